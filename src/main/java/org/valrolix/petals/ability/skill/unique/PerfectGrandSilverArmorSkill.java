/*
 * Defines a three-mode unique skill that works from presses and delegates to PeterHelper, with
 * per-player state read from PeterConfigData. Each press first passes a debounce check; then
 * Hammer and Dome toggle on and off, and Attack either summons fragments, commands them, or
 * recalls them. Hammer and Attack size their effect as the smaller of the selected piece count and
 * the armor pieces actually worn. On the server, a per-tick passive runs for players, and death
 * reverts all effects.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.peter.PeterConfigData;
import org.valrolix.petals.peter.PeterHelper;

/**
 * Perfect Grand Silver Armor (퍼펙트 그랜드 실버 아머) — an unique skill built on the caster's
 * worn armor pieces. Three modes: Hammer, Dome, Attack.
 */
public class PerfectGrandSilverArmorSkill extends Skill {

    private static final double LEARN_COST = 3000d;

    public PerfectGrandSilverArmorSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/skill/unique/perfect_grand_silver_armor.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_grand_silver_armor");
    }

    @Override
    public MutableComponent getColoredName() {
        return this.getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_grand_silver_armor.description");
    }

    @Override
    public double getLearningPointRequirement(
            ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    @Override
    public int nextMode(
            LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        int numModes = getModes(instance);
        if (reverse) {
            return mode == 0 ? numModes - 1 : mode - 1;
        }
        return mode == numModes - 1 ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_grand_silver_armor.hammer");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_grand_silver_armor.dome");
            case 2 -> Component.translatable("valrolix.skill.mode.perfect_grand_silver_armor.attack");
            default -> Component.empty();
        };
    }

    /**
     * No mode costs magicule, so every effect here is limited only by worn armor and PeterHelper's
     * own checks.
     */
    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0d;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.level().isClientSide();
    }

    /**
     * canTick restricts this to the server. The passive runs only for players, while the channel 1
     * countdown runs for any entity.
     */
    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        instance.decreaseCoolDown(1, 1);
        if (entity instanceof Player player) PeterHelper.tickPassive(player);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof ServerPlayer player)) return;
        // Presses from entities other than server players are ignored, and a true result from
        // debouncePress swallows the press.
        if (PeterHelper.debouncePress(instance, entity)) return;

        // A mode outside 0 to 2 matches no case and does nothing.
        switch (mode) {
            case 0 -> pressHammer(instance, player);
            case 1 -> pressDome(player);
            case 2 -> pressAttack(instance, player);
        }
    }

    /**
     * If the hammer is active, the press reverts it without granting mastery. Otherwise the piece
     * count is the smaller of selected and worn; for example, 4 selected while wearing 2 forges
     * with 2. A count of zero returns silently.
     */
    private void pressHammer(ManasSkillInstance instance, ServerPlayer player) {
        if (PeterConfigData.getFrom(player).isHammerActive()) {
            PeterHelper.revertHammer(player);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.grand_silver_armor.reverted")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true);
            return;
        }
        int count = Math.min(PeterConfigData.getFrom(player).getSelectedPieceCount(),
                PeterHelper.countWornArmorPieces(player));
        if (count <= 0) return;
        double power = PeterHelper.commitHammer(player, count);
        if (instance instanceof TensuraSkillInstance ti) addMasteryPoint(ti, player);
        player.displayClientMessage(
                Component.translatable("valrolix.skill.grand_silver_armor.forged",
                        count, String.format("%.1f", power))
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
    }

    /**
     * Toggles the dome. When raising, the returned pool decides the message: a positive pool is
     * shown to one decimal, while zero or less shows the no-power message. No mastery is granted
     * in this mode.
     */
    private void pressDome(ServerPlayer player) {
        if (PeterConfigData.getFrom(player).isDomeActive()) {
            PeterHelper.endDome(player);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_grand_silver_armor.dome_lowered")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true);
            return;
        }
        double pool = PeterHelper.startDome(player);
        if (pool > 0d) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_grand_silver_armor.dome_raised",
                            String.format("%.1f", pool))
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
        } else {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_grand_silver_armor.dome_no_power")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
        }
    }

    private void pressAttack(ManasSkillInstance instance, ServerPlayer player) {
        // Any floating fragments switch the press from summoning to commanding them: crouching
        // orders an attack, and standing recalls them all.
        boolean hasFloating = !PeterConfigData.getFrom(player).getFloatingFragments().isEmpty();
        if (!hasFloating) {
            // Uses the same smaller-of-selected-and-worn count as the hammer, and a zero count
            // summons nothing and returns without a message.
            int count = Math.min(PeterConfigData.getFrom(player).getSelectedPieceCount(),
                    PeterHelper.countWornArmorPieces(player));
            if (count <= 0) return;
            PeterHelper.spawnFragments(player, count);
            if (instance instanceof TensuraSkillInstance ti) addMasteryPoint(ti, player);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_grand_silver_armor.attack_summoned",
                            count).setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
            return;
        }
        if (player.isCrouching()) {
            PeterHelper.commandFragmentsAttack(player);
        } else {
            PeterHelper.revertAllFragments(player);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_grand_silver_armor.attack_reverted")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true);
        }
    }

    @Override
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, DamageSource source) {
        // Only server players are reverted, and the method returns true for every entity.
        if (entity instanceof ServerPlayer player) PeterHelper.revertEverythingOnDeath(player);
        return true;
    }
}

/*
 * Defines a unique skill that, when a player presses it on the server, pays a magicule cost,
 * starts a cooldown and throws a ring of dice entities out from the player. onPressed runs its
 * checks in order (instance type, player, server side, cooldown, magicules), then deducts the cost
 * and sets cooldown slot 0. It then asks PetalsWeapons for group numbers and passes them to
 * spawnDice, which gives one to each die. Mastery sets three values: the cost (150 or 80), the
 * cooldown (30 or 20) and the dice count from getDiceCount. Each successful cast adds a mastery
 * point.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.entity.skill.DiceEntity;
import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class HeroTestamentSkill extends Skill {

    /**
     * Learning points needed to acquire the skill, returned unchanged for every mode.
     */
    private static final double LEARN_COST    = 3000.0;
    /**
     * Magicule cost per cast before mastery; onPressed switches to the mastered cost of 80 once
     * the instance reports mastered.
     */
    private static final double MP_COST_BASE  = 150.0;
    private static final double MP_COST_MASTERED = 80.0;
    public  static final int    COOLDOWN_BASE    = 30; // seconds
    public  static final int    COOLDOWN_MASTERED = 20; // seconds
    public  static final int    WEAPON_LIFETIME  = 2400; // ticks = 2 minutes

    public HeroTestamentSkill() {
        super(SkillType.UNIQUE);
    }

    @Override public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/hero_testament.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.hero_testament");
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // The real cost depends on mastery and is only paid after the cooldown check passes, so
        // onPressed deducts it itself.
        return 0; // manual consumption
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Only a TensuraSkillInstance has the cooldown slots and mastery used below, and only a
        // player on the server side goes on; any other caller returns without effect.
        if (!(instance instanceof TensuraSkillInstance ti)) return;
        if (!(entity instanceof net.minecraft.world.entity.player.Player player)) return;
        if (player.level().isClientSide) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Cooldown check
        if (ti.getCoolDown(0) > 0) {
            long secondsLeft = ti.getCoolDown(0);
            player.displayClientMessage(Component.literal("Hero's Testament on cooldown! " + secondsLeft + "s remaining.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Magic check
        double mpCost = ti.isMastered(player) ? MP_COST_MASTERED : MP_COST_BASE;
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(Component.literal("Not enough magicules for Hero's Testament!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // The new value is clamped at 0, so the stored magicules never drop below zero.
        IExistence existence = TensuraStorages.getExistenceFrom(player); if (existence != null) { existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost)); };

        int diceCount = getDiceCount(ti, player);
        int cooldown  = ti.isMastered(player) ? COOLDOWN_MASTERED : COOLDOWN_BASE;

        // Set cooldown
        ti.setCoolDown(cooldown, 0);
        ti.markDirty();

        // Spawn dice
        int[] groups = PetalsWeapons.allocateGroups(level.random, diceCount);
        spawnDice(level, player, diceCount, WEAPON_LIFETIME, groups);

        // VFX/SFX
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6F, 1.4F);

        player.displayClientMessage(Component.literal("The dice are cast! (" + diceCount + " dice)")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);

        // Mastery progress
        addMasteryPoint(ti, player);
    }

    /**
     * Returns number of dice based on mastery progress (2 to 5).
     */
    public static int getDiceCount(TensuraSkillInstance ti, net.minecraft.world.entity.player.Player player) {
        // Percent is mastery over max mastery times 100; for example 60 of 100 gives 60, which
        // passes the 50 check but not the 75 check and yields 3 dice.
        if (ti.isMastered(player)) return 5;
        double percent = ti.getMastery() / ti.getMaxMastery() * 100.0;
        if (percent >= 75) return 4;
        if (percent >= 50) return 3;
        return 2;
    }

    private void spawnDice(ServerLevel level, net.minecraft.world.entity.player.Player player,
                           int count, int lifetime, int[] groups) {
        // Dice are spread evenly on a circle that starts at the player's yaw, converted to
        // radians; with 4 dice the step is π/2, so they leave at yaw, yaw+90°, yaw+180° and
        // yaw+270°.
        double angleStep = (Math.PI * 2) / count;
        double baseAngle = player.getYRot() * (Math.PI / 180.0);

        for (int i = 0; i < count; i++) {
            double angle = baseAngle + angleStep * i;
            DiceEntity dice = new DiceEntity(
                    PetalsEntityTypes.DICE.get(), level,
                    player.getUUID(), lifetime, groups[i]);
            // Each die starts 1.5 blocks above the player's feet with zero rotation, then gets
            // horizontal speed 0.25 along its angle plus a fixed upward speed of 0.15.
            dice.moveTo(player.getX(), player.getY() + 1.5, player.getZ(), 0, 0);
            double speed = 0.25;
            dice.setDeltaMovement(
                    Math.cos(angle) * speed,
                    0.15,
                    Math.sin(angle) * speed
            );
            level.addFreshEntity(dice);
        }
    }
}

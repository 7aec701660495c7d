/*
 * Lets a player turn worn armor into a hammer with one press and undo it with the next. onPressed
 * is debounced and then reads the hammer flag kept in PeterConfigData. If the flag is set, it
 * reverts through PeterHelper; otherwise it forges from the smaller of the selected and worn piece
 * counts and awards mastery. Passive server ticks and the revert on death are also delegated to
 * PeterHelper, which changes the armor state.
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
 * <b>Grand Silver Armor</b> 유니크 스킬.
 *
 * <p>누르면 착용 중인 갑옷 부위로 해머를 만들고, 이미 해머가 활성이면 되돌린다.
 * 사망 시 {@link #onDeath} 에서 갑옷을 복원한다.
 */
public class GrandSilverArmorSkill extends Skill {

    /** 최초 습득 비용. */
    private static final double LEARN_COST = 2000.0;

    public GrandSilverArmorSkill() {
        super(SkillType.UNIQUE);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/skill/unique/grand_silver_armor.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.grand_silver_armor");
    }

    @Override
    public MutableComponent getColoredName() {
        return getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.grand_silver_armor.description");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 10000.0D;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        return 0; // 모드 전환 불가
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return Component.translatable("valrolix.skill.mode.grand_silver_armor.hammer");
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // Using the skill costs no magicules; only learning and acquiring it carry a cost.
        return 0.0;
    }

    // 서버에서만 패시브 틱.
    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Returns true only on the server side, so client copies are not enabled for the passive
        // tick.
        return !entity.level().isClientSide();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Non-player entities that have the skill get no passive effect.
        if (entity instanceof Player player) {
            PeterHelper.tickPassive(player);
        }
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Only server players go on, so every hammer state change happens on the server.
        if (!(entity instanceof ServerPlayer player)) return;

        // 한 번의 누름이 여러 번 처리되지 않도록 디바운스.
        if (PeterHelper.debouncePress(instance, entity)) return;

        // 이미 활성 → 되돌림
        if (PeterConfigData.getFrom(player).isHammerActive()) {
            // The revert runs whenever the flag is set, whatever armor is worn now, and it grants
            // no mastery.
            PeterHelper.revertHammer(player);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.grand_silver_armor.reverted")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true);
            return;
        }

        // 선택한 부위 수와 착용 중인 부위 수 중 작은 값.
        int count = Math.min(
                PeterConfigData.getFrom(player).getSelectedPieceCount(),
                PeterHelper.countWornArmorPieces(player));
        // For example, with 4 pieces selected and 2 worn, the hammer forges with 2. With none worn
        // or none selected, the press does nothing: no message and no mastery.
        if (count <= 0) return;

        // commitHammer returns the power, which the message shows to one decimal place (12.345
        // shows as 12.3).
        double power = PeterHelper.commitHammer(player, count);

        if (instance instanceof TensuraSkillInstance ti) {
            // Mastery is awarded once for each successful forge.
            addMasteryPoint(ti, player);
        }

        player.displayClientMessage(
                Component.translatable("valrolix.skill.grand_silver_armor.forged",
                        count, String.format("%.1f", power))
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
    }

    @Override
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, DamageSource source) {
        // 사망 시 갑옷 복원
        if (entity instanceof ServerPlayer player) {
            // Runs for every dying server player that has the skill, whether or not a hammer is
            // active, and the method returns true in all cases.
            PeterHelper.revertHammer(player);
        }
        return true;
    }

}

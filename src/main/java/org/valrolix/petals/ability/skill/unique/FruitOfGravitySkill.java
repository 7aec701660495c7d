/*
 * Runs a held gravity aura for a player: each onHeld call advances a counter kept in the skill
 * instance's tag, passes an aura pulse to GravityAuraHelper on every tenth call and awards mastery
 * on every twentieth. This class picks the apple type, radii and damage, and mastery switches to
 * the higher damage and lower magicule values. Targeting, effects and particles are handled in the
 * helper. onRelease zeroes the counter, so each new hold counts from the start.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * <b>Fruit of Gravity</b> 유니크 스킬.
 *
 * <p>헬드 중 선택된 사과 종류의 중력 오라를 유지한다.
 *
 * <ul>
 *   <li>{@code CRUSH} — 피해 + 중압/감속 디버프
 *   <li>{@code PUSH} — 밀어내기, 밀려난 대상이 충돌하면 추가 피해
 *   <li>{@code PULL} — 중심으로 끌어당기기, 안쪽 범위에서만 피해
 * </ul>
 */
public class FruitOfGravitySkill extends Skill {

    /** 최초 습득 비용. */
    private static final double LEARN_COST = 2000.0;

    /** 헬드 중 MP 소모. */
    private static final double MP_PER_HELD_TICK_BASE = 5.0;
    /**
     * getMagiculeCost chooses between the two values by mastery alone.
     */
    private static final double MP_PER_HELD_TICK_MASTERED = 3.0;

    /** 오라 범위 (바깥/안쪽). */
    public static final double AURA_RADIUS_OUTER = 4.0;
    /**
     * A target up to 2 blocks away takes the inner damage. A target beyond 2 and up to 4 blocks
     * takes the outer damage, as decided in GravityAuraHelper.applyAura.
     */
    public static final double AURA_RADIUS_INNER = 2.0;

    /** 오라 적용 당 피해 (바깥/안쪽 밴드). */
    private static final float DAMAGE_OUTER_BASE = 4.0F;
    private static final float DAMAGE_OUTER_MASTERED = 7.0F;
    private static final float DAMAGE_INNER_BASE = 9.0F;
    private static final float DAMAGE_INNER_MASTERED = 14.0F;

    /** 헬드 틱 카운터 키 — CompoundTag 안. */
    private static final String KEY_TICK = "gravityTick";

    /** 스킬 아이콘 애니메이션 프레임 수. */
    private static final int ICON_FRAME_COUNT = 11;
    /** 프레임 당 밀리초. */
    private static final long ICON_FRAME_DURATION_MS = 100L;

    public FruitOfGravitySkill() {
        super(SkillType.UNIQUE);
    }

    /** 시간 기반으로 애니메이션 프레임 선택. */
    public ResourceLocation getSkillIcon() {
        // Wall-clock time is cut into 100 ms steps and wrapped to 0..10. For example, at 1,234 ms
        // the step is 12, and 12 % 11 selects frame_01, so the loop repeats every 1.1 seconds.
        int frame = (int) ((System.currentTimeMillis() / ICON_FRAME_DURATION_MS) % ICON_FRAME_COUNT);
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                String.format("textures/skill/unique/fruit_of_gravity_anim/frame_%02d.png", frame));
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.fruit_of_gravity");
    }

    @Override
    public MutableComponent getColoredName() {
        return getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 150000.0D;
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
        return 1; // 모드 전환 불가 (1 고정)
    }

    @Override
    public net.minecraft.network.chat.Component getModeName(ManasSkillInstance instance, int curMode) {
        return net.minecraft.network.chat.Component.translatable(
                "valrolix.skill.mode.fruit_of_gravity.aura");
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return instance.isMastered(entity) ? MP_PER_HELD_TICK_MASTERED : MP_PER_HELD_TICK_BASE;
    }

    // 오라는 onHeld 에서만 동작하므로 틱 비활성.
    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Non-players and client-side calls return false without touching the counter.
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return false; // 서버에서만 실행
        if (!(player.level() instanceof ServerLevel level)) return false;

        // MP 가 없으면 중단.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() <= 0) {
            // The true flag sends the warning to the action bar, and the counter is left as it
            // was.
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.fruit_of_gravity.no_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return false;
        }

        CompoundTag tag = instance.getOrCreateTag();
        // A missing key reads as 0, so the first call after a release stores 1. The aura first
        // fires on the 10th call and mastery on the 20th.
        int tick = tag.getInt(KEY_TICK) + 1;
        tag.putInt(KEY_TICK, tick);

        boolean mastered = instance.isMastered(player);

        // 10틱마다 오라 적용.
        if (tick % 10 == 0) {
            // Mastered holders deal 7/14 damage instead of 4/9. The apple type is read from the
            // tag on each pulse, so a type cycled mid-hold applies from the next pulse.
            GravityAuraHelper.applyAura(
                    level,
                    player.position(),
                    player,
                    GravityAuraHelper.getAppleType(instance),
                    AURA_RADIUS_OUTER,
                    AURA_RADIUS_INNER,
                    mastered ? DAMAGE_OUTER_MASTERED : DAMAGE_OUTER_BASE,
                    mastered ? DAMAGE_INNER_MASTERED : DAMAGE_INNER_BASE,
                    mastered);
        }

        // 20틱마다 숙달도 포인트 부여.
        if (tick % 20 == 0 && instance instanceof TensuraSkillInstance ti) {
            // Only TensuraSkillInstance holders earn mastery, though other instance types still
            // get the aura.
            addMasteryPoint(ti, player);
        }

        // The counter changed, so the instance is marked dirty on every successful call, including
        // calls with no pulse.
        instance.markDirty();
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        // Zeroing the counter keeps the 10- and 20-call cadence aligned to the start of the next
        // hold.
        instance.getOrCreateTag().putInt(KEY_TICK, 0);
        instance.markDirty();
    }
}

/*
 * Defines a two-mode unique skill that runs on the server. In mode 0, holding the skill counts
 * ticks in the instance tag. Every tenth counted tick it applies a gravity aura around the player
 * through GravityAuraHelper, and every twentieth it grants a mastery point; releasing resets the
 * count. In mode 1, a press pays magicule, starts cooldown channel 1 and launches a
 * GravityAppleEntity that carries the same radii and damage values. onTick lowers that channel by
 * one each server tick, so toss cooldowns are measured in ticks.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.entity.skill.GravityAppleEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Perfect Fruit of Gravity (퍼펙트 후르츠 오브 그래비티).
 *
 * <p>Two modes switched in the skill list:
 *
 * <ul>
 *   <li><b>Gravity Zone</b> (HELD, mode 0): applies the gravity aura around the caster's position
 *       every 10 held ticks via {@link GravityAuraHelper}.</li>
 *   <li><b>Gravity Apple</b> (PRESSED, mode 1): tosses a {@link GravityAppleEntity} projectile.
 *       Consumes magicule at toss time and has its own cooldown independent of the zone cost.</li>
 * </ul>
 */
public class PerfectFruitOfGravitySkill extends Skill {

    private static final double LEARN_COST = 3000d;

    /**
     * Per-held-tick magicule cost for mode 0, reported through getMagiculeCost. onHeld itself only
     * checks that magicule is above zero and takes nothing here.
     */
    private static final double MP_PER_HELD_TICK_BASE = 4d;
    private static final double MP_PER_HELD_TICK_MASTERED = 2d;

    /**
     * Both radii are passed unchanged to the held aura and to every tossed apple, so changing them
     * affects both modes.
     */
    public static final double AURA_RADIUS_OUTER = 6d;
    public static final double AURA_RADIUS_INNER = 3d;

    /**
     * Mastery selects which pair of damages is sent as the outer and inner damage arguments; the
     * apple gets the same values as the held aura.
     */
    private static final float DAMAGE_OUTER_BASE = 7f;
    private static final float DAMAGE_OUTER_MASTERED = 11f;
    private static final float DAMAGE_INNER_BASE = 14f;
    private static final float DAMAGE_INNER_MASTERED = 20f;

    private static final double TOSS_MP_COST_BASE = 800d;
    private static final double TOSS_MP_COST_MASTERED = 400d;
    /** Toss cooldown in ticks (cooldown channel 1). */
    private static final int TOSS_COOLDOWN_BASE = 20;
    private static final int TOSS_COOLDOWN_MASTERED = 10;

    /**
     * Lifespan in ticks and health are passed straight into the GravityAppleEntity constructor.
     */
    private static final int APPLE_LIFESPAN_TICKS = 3000;
    private static final float APPLE_HEALTH = 40f;
    private static final float APPLE_TOSS_SPEED = 1.1f;

    /**
     * Tag key for the held-tick counter. The counter is kept separately from the heldTicks
     * parameter and is zeroed on release.
     */
    private static final String KEY_TICK = "gravityTick";

    public PerfectFruitOfGravitySkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/skill/unique/perfect_fruit_of_gravity.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_fruit_of_gravity");
    }

    @Override
    public MutableComponent getColoredName() {
        return this.getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public double getLearningPointRequirement(
            ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    /**
     * Cycles with wrap-around. With two modes, forward from 1 gives 0 and reverse from 0 gives 1.
     */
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
            case 0 ->
                    Component.translatable("valrolix.skill.mode.perfect_fruit_of_gravity.aura");
            case 1 ->
                    Component.translatable("valrolix.skill.mode.perfect_fruit_of_gravity.toss");
            default -> Component.empty();
        };
    }

    /**
     * Mode 1 returns the toss cost and every other mode returns the per-tick cost. For example,
     * unmastered mode 0 costs 4 and mastered mode 1 costs 400.
     */
    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        boolean mastered = instance.isMastered(entity);
        if (mode == 1) return mastered ? TOSS_MP_COST_MASTERED : TOSS_MP_COST_BASE;
        return mastered ? MP_PER_HELD_TICK_MASTERED : MP_PER_HELD_TICK_BASE;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.level().isClientSide();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Counts down the dedicated toss cooldown channel (1).
        instance.decreaseCoolDown(1, 1);
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (mode != 0) return false;
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return false;
        if (!(player.level() instanceof ServerLevel level)) return false;

        // At zero or negative magicule the hold stops and a red message appears on the action bar
        // (overlay flag true).
        if (TensuraStorages.getExistenceFrom(player).getMagicule() <= 0) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.fruit_of_gravity.no_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return false;
        }

        CompoundTag tag = instance.getOrCreateTag();
        // getInt yields 0 for a missing key, so the first held tick counts as 1. The aura then
        // fires at counts 10, 20, 30, and mastery is granted at 20, 40.
        int tick = tag.getInt(KEY_TICK) + 1;
        tag.putInt(KEY_TICK, tick);

        boolean mastered = instance.isMastered(player);

        if (tick % 10 == 0) {
            GravityAuraHelper.applyAura(
                    level, player.position(), player,
                    GravityAuraHelper.getAppleType(instance),
                    AURA_RADIUS_OUTER, AURA_RADIUS_INNER,
                    mastered ? DAMAGE_OUTER_MASTERED : DAMAGE_OUTER_BASE,
                    mastered ? DAMAGE_INNER_MASTERED : DAMAGE_INNER_BASE,
                    mastered);
        }
        // Mastery is granted only when the instance is a TensuraSkillInstance; other instance
        // types still get the aura.
        if (tick % 20 == 0 && instance instanceof TensuraSkillInstance ti) {
            addMasteryPoint(ti, player);
        }

        // Flags the instance as changed after the counter write on every held tick.
        instance.markDirty();
        return true;
    }

    @Override
    public void onRelease(
            ManasSkillInstance instance,
            LivingEntity entity,
            int heldTicks,
            int mode,
            int releaseMode) {
        // Zeroing here makes each new hold wait ten ticks before its first aura.
        instance.getOrCreateTag().putInt(KEY_TICK, 0);
        instance.markDirty();
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (mode != 1) return;
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Only channel 1 gates the toss, and the message shows the remaining ticks.
        if (instance.getCoolDown(1) > 0) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_fruit_of_gravity.toss_on_cooldown",
                                    instance.getCoolDown(1))
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        boolean mastered = instance.isMastered(player);
        double mpCost = mastered ? TOSS_MP_COST_MASTERED : TOSS_MP_COST_BASE;
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        // The full cost must be available. Unmastered with 799 magicule fails; mastered with 500
        // passes and leaves 100, and Math.max keeps the result from going below zero.
        if (ex == null || ex.getMagicule() < mpCost) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_fruit_of_gravity.toss_no_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        ex.setMagicule(Math.max(0d, ex.getMagicule() - mpCost));

        // The cooldown starts only after payment succeeds: 20 ticks unmastered, 10 mastered,
        // counted down by onTick.
        instance.setCoolDown(mastered ? TOSS_COOLDOWN_MASTERED : TOSS_COOLDOWN_BASE, 1);
        instance.markDirty();

        Vec3 look = player.getLookAngle();
        // getLookAngle is a unit vector, so the apple appears 0.6 blocks ahead of the eyes and
        // moves 1.1 blocks per tick along the view.
        Vec3 startPos = player.getEyePosition().add(look.scale(0.6d));
        Vec3 velocity = look.scale(APPLE_TOSS_SPEED);

        GravityAppleEntity apple = new GravityAppleEntity(
                PetalsEntityTypes.GRAVITY_APPLE.get(), level, player, startPos, velocity,
                GravityAuraHelper.getAppleType(instance),
                AURA_RADIUS_OUTER, AURA_RADIUS_INNER,
                mastered ? DAMAGE_OUTER_MASTERED : DAMAGE_OUTER_BASE,
                mastered ? DAMAGE_INNER_MASTERED : DAMAGE_INNER_BASE,
                mastered,
                APPLE_LIFESPAN_TICKS, APPLE_HEALTH);
        level.addFreshEntity(apple);
    }
}

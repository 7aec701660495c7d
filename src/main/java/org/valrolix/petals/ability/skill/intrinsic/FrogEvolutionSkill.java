/*
 * Gives the frog evolution a tongue attack. A server-side press looks for a small living entity
 * roughly in front of the player, pulls it toward them, and shortly afterwards deals lethal-sized
 * damage and feeds the player. onPressed drives the flow: findEatableTarget picks the target using
 * isSmallEnoughToEat and a view-cone test, and eatEntity applies the pull, schedules the delayed
 * bite and plays sound and particles. The cooldown is set only after a target was found.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Frog Evolution Intrinsic Skill / Frog Evolution固有スキル.
 * 舌で小さい生き物をペロッといく — Tongue out and eat small creatures.
 * 5ブロック以内の自分より小さい対象を舌で捕まえて食べる。
 */
public class FrogEvolutionSkill extends Skill {

    /**
     * Tongue reach. The search box stretches this far along the look vector, and a candidate must
     * be strictly closer than this, measured from the player's position.
     */
    private static final double TONGUE_RANGE = 5.0;
    private static final int COOLDOWN_TICKS = 10; // 0.5秒

    public FrogEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/frog.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.frog");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int i) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity livingEntity) {
        return false;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Only players act, and only on the server. This also makes the ServerLevel cast in
        // eatEntity hold.
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        LivingEntity target = findEatableTarget(player);
        // A miss shows an action-bar message and returns before the cooldown is set, so the player
        // can retry at once.
        if (target == null) {
            player.displayClientMessage(Component.translatable("valrolix.skill.frog.no_target"), true);
            return;
        }

        eatEntity(player, target, instance);
        instance.setCoolDown(0, COOLDOWN_TICKS);
    }

    /**
     * 視線方向の近くにある自分より小さいエンティティを探す。
     */
    private LivingEntity findEatableTarget(Player player) {
        Vec3 start = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 end = start.add(lookVec.scale(TONGUE_RANGE));

        // The box spans from the eyes to the tongue tip and is padded by 2 blocks so entities
        // beside the line are collected; the size, range and angle checks below narrow it down.
        AABB searchBox = new AABB(start, end).inflate(2.0);
        List<LivingEntity> entities = player.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e != player && e.isAlive() && !e.isSpectator());

        LivingEntity closest = null;
        double closestDist = TONGUE_RANGE;

        for (LivingEntity entity : entities) {
            // 自分より小さい対象のみ
            if (!isSmallEnoughToEat(player, entity)) continue;

            double dist = player.distanceTo(entity);
            if (dist < closestDist) {
                // 視線方向と内積チェック
                Vec3 toEntity = entity.position().subtract(start).normalize();
                double dot = toEntity.dot(lookVec);
                // A dot product above 0.5 keeps targets within about 60 degrees of the look
                // direction, measured from the eyes to the target's feet.
                if (dot > 0.5) {
                    closest = entity;
                    closestDist = dist;
                }
            }
        }
        return closest;
    }

    /**
     * 自分より小さい対象か判定。
     */
    private boolean isSmallEnoughToEat(Player player, LivingEntity target) {
        // Example: a 1.8-tall player can eat targets up to 0.72 tall, so a 0.7-tall mob qualifies
        // and a 0.9-tall one does not.
        double playerHeight = player.getBbHeight();
        double targetHeight = target.getBbHeight();
        // 自分の身長の40%以下の対象のみ食べられる
        return targetHeight <= playerHeight * 0.4;
    }

    /**
     * 対象を舌で引き寄せて食べる。
     */
    private void eatEntity(Player player, LivingEntity target, ManasSkillInstance instance) {
        // ペロッと引き寄せる
        Vec3 direction = player.position().subtract(target.position()).normalize();
        // Sets a speed of 1.5 blocks per tick toward the player's feet; hurtMarked makes the
        // server send this new motion to clients.
        target.setDeltaMovement(direction.scale(1.5));
        target.hurtMarked = true;

        // 少し待ってから吸収
        CompletableFuture.runAsync(() -> {
            // The delayed executor hands this task to the server's executor after 200 ms, so the
            // bite runs on the server thread. The alive check skips targets that died or were
            // removed in the meantime.
            if (target.isAlive()) {
                // Damage is current health plus one, with the heart-eat damage type, so an
                // unreduced hit drops the target below zero. The player then gains 2 hunger and a
                // 0.5 saturation modifier.
                target.hurt(createSource(instance, player, TensuraDamageTypes.HEART_EAT, 0), target.getHealth() + 1f);
                player.getFoodData().eat(2, 0.5f);
            }
        }, CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS, player.level().getServer()));

        // 効果音
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FROG_EAT, SoundSource.PLAYERS, 1.0f, 1.0f);

        // パーティクル
        for (int i = 0; i < 15; i++) {
            ((ServerLevel) player.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    target.getX() + (player.level().random.nextDouble() - 0.5) * 0.5,
                    target.getY() + target.getBbHeight() / 2,
                    target.getZ() + (player.level().random.nextDouble() - 0.5) * 0.5,
                    0,
                    (player.level().random.nextDouble() - 0.5) * 0.2,
                    player.level().random.nextDouble() * 0.2,
                    (player.level().random.nextDouble() - 0.5) * 0.2,
                    1.0);
        }
    }
}

/*
 * Implements a charged laser for the guardian evolution, with the charge state kept in the skill
 * instance's tag across ticks. A server-side press needs enough magicule (100, or 50 once
 * mastered) and an aimed target, then stores a charging flag and the current game time. A second
 * press while charging clears the flag and fizzles. canTick is true only while the flag is set, so
 * onTick runs during the charge, drawing shrinking spark rings; after 30 ticks it clears the flag
 * and fires at whatever is aimed at then. fireBeam draws the beam, deals damage and mining
 * fatigue, splashes nearby entities when mastered, and grants mastery.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Guardian Evolution Intrinsic Skill / Guardian Evolution固有スキル.
 * 魔力収束放射（レーザー） — Magic convergence radiation (laser beam).
 * 発射にはMP100以上が必要(習得済みは50)。
 *
 * Mechanics:
 * - Press: 照準中のエンティティを見つけてチャージ開始
 * - チャージ中にもう一度押すとキャンセル
 * - 30tick(1.5秒)のチャージ完了後、自動でレーザー発射
 */
public class GuardianEvolutionSkill extends Skill {

    /**
     * Magicule that must be available to start a charge; halved to 50 when mastered.
     */
    private static final double LASER_MP_COST   = 100.0;
    /**
     * Length of the look line used to build the search box; the box padding lets targets slightly
     * beyond it still be found.
     */
    private static final double LASER_RANGE     = 15.0;
    /**
     * Base hit damage. Mastered beams deal 16, and their splash deals half of that.
     */
    private static final float  LASER_DAMAGE    = 8.0f;
    private static final int    CHARGE_TICKS    = 30; // 1.5s
    private static final String KEY_CHARGING    = "guardianCharging";
    private static final String KEY_CHARGE_START = "guardianChargeStart";
    private static final String KEY_CHARGE_TARGET = "guardianChargeTarget";

    public GuardianEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/guardian.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.guardian");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int i) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity livingEntity) {
        // The client never ticks. The server ticks only while the charging flag is set; onPressed
        // sets it, and onTick or a second press clears it.
        if (livingEntity.level().isClientSide) return false;
        // チャージ中のみティック
        return instance.getOrCreateTag().getBoolean(KEY_CHARGING);
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;
        // The ServerLevel binding is needed for sendParticles in the effects below.
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        CompoundTag tag = instance.getOrCreateTag();
        // Charge timing uses the world game time stored at press, so elapsed is the number of
        // ticks since the charge started.
        long chargeStart = tag.getLong(KEY_CHARGE_START);
        long now = player.level().getGameTime();
        long elapsed = now - chargeStart;

        // チャージ進行率 (0.0 → 1.0)
        double progress = (double) elapsed / CHARGE_TICKS;

        // チャージ演出のパーティクル — リングが増えながら収束していく
        int ringCount = 3 + (int)(progress * 5); // 3→8リング
        // Example: at elapsed 15, progress 0.5 gives 3 + 2 = 5 rings at radius 0.95; at elapsed 30
        // it reaches 8 rings at radius 0.7.
        double radius = 1.2 - progress * 0.5;    // 1.2→0.7へ収束

        for (int i = 0; i < ringCount; i++) {
            // Points are spread evenly around the ring, and the whole ring turns 0.3 radians per
            // game tick while its height bobs by up to 0.2.
            double angle = (2 * Math.PI * i / ringCount) + (now * 0.3);
            double px = player.getX() + radius * Math.cos(angle);
            double py = player.getY() + 1.2 + Math.sin(now * 0.2) * 0.2; // 微妙に上下
            double pz = player.getZ() + radius * Math.sin(angle);
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz,
                    1, 0, 0, 0, 0.02);
        }

        // チャージ音 — 進行に合わせてピッチが上がる
        if (elapsed % 8 == 0) {
            // Sounds play at elapsed 0, 8, 16 and 24, so pitch climbs from 0.8 through about 1.23
            // at elapsed 16 to 1.44 at elapsed 24.
            float pitch = 0.8f + (float)(progress * 0.8f);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.GUARDIAN_AMBIENT, SoundSource.PLAYERS, 0.4f, pitch);
        }

        // チャージ完了 → 自動発射
        if (elapsed >= CHARGE_TICKS) {
            // Clearing the flag first makes canTick false from here on, so the shot happens once
            // even when no target is found.
            tag.putBoolean(KEY_CHARGING, false);
            instance.markDirty();

            // 発射
            boolean isMastered = instance.isMastered(player);
            // The target is searched for again at fire time, so it may differ from the one seen on
            // press, or be gone.
            LivingEntity target = getTargetEntity(player);
            if (target == null) {
                // ターゲット消失 — チャージ無駄打ち
                spawnFizzleEffect(serverLevel, player);
                player.displayClientMessage(
                        Component.literal("No target in sight!")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                        true);
                return;
            }
            fireBeam(serverLevel, player, target, instance, isMastered);
        }
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        boolean isMastered = instance.isMastered(player);
        // The magicule check is skipped while charging, so a cancel press works even after the
        // pool has dropped.
        double mpCost = isMastered ? LASER_MP_COST / 2.0 : LASER_MP_COST;

        // MP残量チェック
        if (!instance.getOrCreateTag().getBoolean(KEY_CHARGING)
                && TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) return;

        CompoundTag tag = instance.getOrCreateTag();

        // チャージ中に押した場合 → キャンセル
        if (tag.getBoolean(KEY_CHARGING)) {
            // Cancel path: clearing the flag stops the ticking; no target or magicule checks
            // apply.
            tag.putBoolean(KEY_CHARGING, false);
            instance.markDirty();
            player.displayClientMessage(
                    Component.literal("Beam charge cancelled.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)),
                    true);
            spawnFizzleEffect(serverLevel, player);
            return;
        }

        // ターゲット確認
        LivingEntity target = getTargetEntity(player);
        // With no target, nothing is stored, so this press leaves no charge behind.
        if (target == null) {
            player.displayClientMessage(
                    Component.literal("No target in range!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true);
            return;
        }

        // MP初期チェック
        if (TensuraStorages.getExistenceFrom(player).getMagicule() <= 0) return;

        // チャージ開始
        tag.putBoolean(KEY_CHARGING, true);
        // The start time is written together with the flag because onTick measures elapsed from
        // it. markDirty records the tag change.
        tag.putLong(KEY_CHARGE_START, player.level().getGameTime());
        instance.markDirty();

        player.displayClientMessage(
                Component.literal("Charging guardian beam...")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)),
                true);

        // チャージ開始音 — 低音のエネルギー音
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GUARDIAN_AMBIENT_LAND, SoundSource.PLAYERS, 0.6f, 0.7f);
    }

    /**
     * ビーム発射。チャージ完了後に即座に実行。
     */
    private void fireBeam(ServerLevel level, Player player, LivingEntity target,
                          ManasSkillInstance instance, boolean isMastered) {
        float damage = isMastered ? LASER_DAMAGE * 2.0f : LASER_DAMAGE;

        // ビーム描画 — ELECTRIC_SPARKで線を引く。パーティクルを密に敷き詰め=太く見える
        Vec3 start = player.getEyePosition();
        // The beam runs from eye to eye. If the two points coincide, dist is 0 and only the start
        // point is drawn.
        Vec3 end = target.getEyePosition();
        Vec3 dir = end.subtract(start);
        double dist = dir.length();
        Vec3 step = dir.normalize();

        // メインビーム — ELECTRIC_SPARKを数パーティクルずつ敷き詰める。隙間ができないよう細かく刻む
        int steps = (int)(dist / 0.4); // 0.4ブロック刻みで埋める
        // Example: a 10-block beam gives 25 steps, so 26 points 0.4 apart run from the eyes to the
        // target's eyes, with END_ROD at every third point.
        for (int i = 0; i <= steps; i++) {
            double t = i * 0.4;
            double px = start.x + step.x * t;
            double py = start.y + step.y * t;
            double pz = start.z + step.z * t;
            // 外枠: ELECTRIC_SPARKを多めに
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz,
                    2, 0.03, 0.03, 0.03, 0.01);
            // 内側: コアのエネルギー感（END_RODを少量）
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, px, py, pz,
                        1, 0.05, 0.05, 0.05, 0.0);
            }
        }

        // 着弾エフェクト
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                20, 0.3, 0.3, 0.3, 0.15);
        level.sendParticles(ParticleTypes.END_ROD,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                8, 0.2, 0.2, 0.2, 0.05);

        // ダメージ適用
        target.hurt(player.damageSources().indirectMagic(player, player), damage);

        // 採掘速度低下 (5秒)
        int fatigueAmplifier = isMastered ? 3 : 2; // 習得済みはIV、未習得はIII
        target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 100, fatigueAmplifier, false, true));

        // 習得済みのみ: 着弾点周辺にもダメージ分散（拡散攻撃）
        if (isMastered) {
            Vec3 impactPos = target.position();
            // The splash covers a 6 by 4 by 6 box centred on the target's feet and excludes the
            // caster and the main target.
            AABB splashBox = new AABB(
                    impactPos.x - 3, impactPos.y - 2, impactPos.z - 3,
                    impactPos.x + 3, impactPos.y + 2, impactPos.z + 3);
            List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, splashBox,
                    e -> e != player && e != target && e.isAlive());
            for (LivingEntity nearbyEntity : nearby) {
                // Each bystander takes half the main damage (8 when mastered) and 3 seconds of
                // Mining Fatigue II, and a spark line is drawn to it every 0.5 blocks from the
                // target's eyes.
                float splashDmg = damage * 0.5f;
                nearbyEntity.hurt(player.damageSources().indirectMagic(player, player), splashDmg);
                nearbyEntity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, 1, false, true));

                // 分散ビームのエフェクト — ELECTRIC_SPARKで線を引く
                Vec3 sStart = target.getEyePosition();
                Vec3 sEnd = nearbyEntity.getEyePosition();
                Vec3 sDir = sEnd.subtract(sStart).normalize();
                double sDist = sStart.distanceTo(sEnd);
                for (double t = 0; t < sDist; t += 0.5) {
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            sStart.x + sDir.x * t, sStart.y + sDir.y * t, sStart.z + sDir.z * t,
                            1, 0.02, 0.02, 0.02, 0.01);
                }
            }
        }

        // 発射音
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GUARDIAN_ATTACK, SoundSource.PLAYERS, 1.0f, 1.0f);

        // 着弾音
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.GUARDIAN_HURT, SoundSource.HOSTILE, 0.8f, 1.2f);

        // Mastery is added only when the instance is a TensuraSkillInstance; a plain instance
        // still fires normally.
        if (instance instanceof TensuraSkillInstance tensuraInstance) {
            addMasteryPoint(tensuraInstance, player);
        }
    }

    /**
     * 空振りエフェクト。
     */
    private void spawnFizzleEffect(ServerLevel level, Player player) {
        // 小さなスパーク
        for (int i = 0; i < 12; i++) {
            // Twelve sparks are placed 30 degrees apart on a 0.8-block ring, 1.2 above the
            // player's feet.
            double angle = (2 * Math.PI * i / 12);
            double px = player.getX() + 0.8 * Math.cos(angle);
            double py = player.getY() + 1.2;
            double pz = player.getZ() + 0.8 * Math.sin(angle);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz,
                    1, 0.05, 0.1, 0.05, 0.05);
        }
        // 無駄打ち音
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GUARDIAN_FLOP, SoundSource.PLAYERS, 0.5f, 1.5f);
    }

    /**
     * 照準中のエンティティを取得。
     */
    private LivingEntity getTargetEntity(Player player) {
        Vec3 start = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 end = start.add(lookVec.scale(LASER_RANGE));

        // Padding the box by 2 blocks collects entities near the look line; the cone test below
        // then decides.
        AABB searchBox = new AABB(start, end).inflate(2.0);
        List<LivingEntity> entities = player.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e != player && e.isAlive());

        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;

        for (LivingEntity e : entities) {
            Vec3 toEntity = e.position().subtract(start).normalize();
            double dot = toEntity.dot(lookVec);
            // A dot product above 0.95 keeps only entities within about 18 degrees of the look
            // direction. The direction runs from the eyes to the entity's feet, so a close target
            // may need to be aimed at low.
            if (dot > 0.95) {
                double dist = player.distanceTo(e);
                // Among those, the nearest by distance from the player's position wins; the method
                // returns null if none pass.
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = e;
                }
            }
        }

        return closest;
    }
}

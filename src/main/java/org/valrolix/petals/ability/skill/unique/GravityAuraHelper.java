/*
 * Holds the aura logic shared by both gravity skills. It stores the selected apple type as an
 * ordinal in the skill instance's tag, cycles it and tells the client, and runs one aura pulse on
 * request. applyAura collects living entities in a cube around the center and keeps those inside
 * the sphere that are hostile or closer than one block. It applies CRUSH, PUSH or PULL by distance
 * band, then draws rotating boundary rings and type particles. PUSH hits go into a static map
 * keyed by UUID, which the server post-tick handler checks for wall, ceiling or entity collisions,
 * dealing bonus damage once or dropping the entry after fifteen checks.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.NewtonAppleTypePacket;
import org.valrolix.petals.registry.particle.PetalsParticleTypes;

/**
 * Fruit of Gravity / Perfect Fruit of Gravity 공용 오라 처리. 사과 종류 저장/순환,
 * 오라 적용, 파티클, PUSH 충돌 추적.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class GravityAuraHelper {

    /** 현재 사과 종류를 보관하는 NBT 키. */
    private static final String KEY_APPLE_TYPE = "gravityAppleType";

    /** 고리 당 파티클 수. */
    private static final int ARCS_PER_RING = 24;
    /** 왜곡 고리 회전 각속도 (rad/tick). */
    private static final double ANGULAR_SPEED = 0.031415926535897934;

    /** PUSH 후 충돌을 추적하는 틱 수. */
    private static final int PUSH_TRACK_TICKS = 15;

    /** 사과 종류. */
    public enum AppleType {
        /**
         * The tag and NewtonAppleTypePacket both carry ordinals, so reordering these constants
         * changes what stored values mean.
         */
        CRUSH,
        PUSH,
        PULL;

        /** 다음 종류로 순환. */
        public AppleType next() {
            AppleType[] values = values();
            // Wraps at the end: PULL (ordinal 2) gives 3 % 3 = 0, which is CRUSH.
            return values[(this.ordinal() + 1) % values.length];
        }

        /** 표시 이름. */
        public Component displayName() {
            // The lowercased constant name ends the translation key, as in ...apple_type.push.
            return Component.translatable(
                    "valrolix.skill.mode.fruit_of_gravity.apple_type." +
                            this.name().toLowerCase());
        }

        /** GUI 아이콘 텍스처. */
        public ResourceLocation icon() {
            return ResourceLocation.fromNamespaceAndPath(
                    "valrolix_tensura_addon",
                    "textures/gui/newton_apple/" + this.name().toLowerCase() + "_apple.png");
        }
    }

    /** 스킬 instance 에 저장된 사과 종류. */
    public static AppleType getAppleType(ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        AppleType[] values = AppleType.values();
        // floorMod keeps any stored integer in range: a missing key reads as 0 (CRUSH), 4 maps to
        // 1 (PUSH) and -1 maps to 2 (PULL).
        return values[Math.floorMod(tag.getInt(KEY_APPLE_TYPE), values.length)];
    }

    /** 사과 종류를 저장하고 mark dirty. */
    public static void setAppleType(ManasSkillInstance instance, AppleType type) {
        instance.getOrCreateTag().putInt(KEY_APPLE_TYPE, type.ordinal());
        instance.markDirty();
    }

    /**
     * 사과 종류를 다음으로 순환. {@code entity} 가 {@link ServerPlayer} 이면 액션바 메시지와
     * 패킷도 보낸다.
     */
    public static void cycleAppleType(ManasSkillInstance instance, LivingEntity entity) {
        // The new type is saved before the message and packet go out, so both report the stored
        // value.
        AppleType next = getAppleType(instance).next();
        setAppleType(instance, next);
        if (entity instanceof ServerPlayer sp) {
            sp.displayClientMessage(
                    Component.translatable(
                            "valrolix.skill.fruit_of_gravity.apple_selected",
                            next.displayName())
                            .setStyle(Style.EMPTY.withColor(
                                    ChatFormatting.AQUA)),
                    true);
            // The packet carries the ordinal, the same encoding the tag uses.
            PetalsNetworkHandler.sendToPlayer(
                    new NewtonAppleTypePacket(next.ordinal()), sp);
        }
    }

    /** 습득한 {@link FruitOfGravitySkill} 또는 {@link PerfectFruitOfGravitySkill} instance (없으면 null). */
    public static TensuraSkillInstance findGravityInstance(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        // Returns the first match in the order getLearnedSkills yields, so if both gravity skills
        // are learned, only one of them is found.
        for (ManasSkillInstance si : storage.getLearnedSkills()) {
            if (si instanceof TensuraSkillInstance ti &&
                    (ti.getSkill() instanceof FruitOfGravitySkill ||
                            ti.getSkill() instanceof PerfectFruitOfGravitySkill)) {
                return ti;
            }
        }
        return null;
    }

    /**
     * {@code center} 주변 {@code outerRadius} 안의 대상에 사과 종류별 효과를 적용하고
     * 파티클을 뿌린다. {@code innerRadius} 안쪽은 안쪽 피해를 쓴다.
     */
    public static void applyAura(ServerLevel level, Vec3 center,
            Player owner, AppleType apple,
            double outerRadius, double innerRadius,
            float damageOuter, float damageInner, boolean mastered) {
        // A cube of side 2 × outerRadius. Its corners reach past the radius, and the distance
        // check below trims the selection to a sphere.
        AABB box = new AABB(center.x - outerRadius, center.y - outerRadius, center.z - outerRadius,
                center.x + outerRadius, center.y + outerRadius, center.z + outerRadius);

        for (LivingEntity target : level.getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e != owner && e.isAlive())) {

            // Distance runs from the target's position to the center. For example, a target 3
            // blocks away with radii 4 and 2 falls in the outer band.
            double dist = target.position().distanceTo(center);
            if (dist > outerRadius) continue;

            // 적이거나 아주 가까운 (dist < 1) 대상만.
            boolean isEnemy = owner == null || !owner.isAlliedTo(target);
            boolean tooClose = dist < 1.0;
            if (!isEnemy && !tooClose) continue;

            // The boundary is inclusive, so a target exactly 2.0 blocks away still counts as
            // inner.
            boolean inner = dist <= innerRadius;
            float damage = inner ? damageInner : damageOuter;

            switch (apple) {
                case CRUSH -> applyCrush(owner, target, damage, inner, mastered);
                case PUSH -> applyPush(owner, target, center, damage, inner);
                case PULL -> applyPull(owner, target, center, damage, inner);
            }
        }

        // Particles are sent on every pulse, even when no target was affected.
        spawnRangeDistortion(level, center, outerRadius);
        spawnTypeParticles(level, center, apple, outerRadius);
    }

    // =========================================================================
    //  범위 경계 왜곡 고리
    // =========================================================================

    /** 고리 평면의 법선 축. */
    private enum Axis {
        X, Y, Z
    }

    /** 세 축 각각에 대해 회전하는 고리를 범위 경계에 그린다. */
    private static void spawnRangeDistortion(ServerLevel level, Vec3 c, double r) {
        // ANGULAR_SPEED is π/100 rad per tick, so the rings complete a full turn every 200 game
        // ticks. All three rings share one phase.
        double phase = level.getGameTime() * ANGULAR_SPEED;
        spawnDistortionRing(level, c, r, phase, Axis.Y);
        spawnDistortionRing(level, c, r, phase, Axis.X);
        spawnDistortionRing(level, c, r, phase, Axis.Z);
    }

    /** 고리 하나: 원 위 점마다 접선 방향 속도를 가진 GRAVITY_ARC 파티클. */
    private static void spawnDistortionRing(ServerLevel level, Vec3 c, double r,
            double phase, Axis m) {
        // Linear speed is ω·r; for example, r = 4 gives about 0.126 blocks per tick.
        double tangentialSpeed = ANGULAR_SPEED * r;
        for (int i = 0; i < ARCS_PER_RING; i++) {
            // Points sit 2π/24 (15 degrees) apart, offset by the phase so the ring appears rotated
            // from one pulse to the next.
            double theta = phase + (2 * Math.PI * i) / ARCS_PER_RING;
            double cosT = Math.cos(theta);
            double sinT = Math.sin(theta);

            double nx;
            double ny;
            double nz;
            double tx;
            double ty;
            double tz;
            // n is the unit radius vector and t the unit tangent 90 degrees ahead of it in the
            // ring's plane, so each particle moves along the circle.
            switch (m) {
                case Y -> { // X-Z 평면
                    nx = cosT;
                    ny = 0;
                    nz = sinT;
                    tx = -sinT;
                    ty = 0;
                    tz = cosT;
                }
                case X -> { // Y-Z 평면
                    nx = 0;
                    ny = cosT;
                    nz = sinT;
                    tx = 0;
                    ty = -sinT;
                    tz = cosT;
                }
                default -> { // Z: X-Y 평면
                    nx = cosT;
                    ny = sinT;
                    nz = 0;
                    tx = -sinT;
                    ty = cosT;
                    tz = 0;
                }
            }

            double px = c.x + nx * r;
            double py = c.y + ny * r;
            double pz = c.z + nz * r;

            // count 0 → 속도 필드가 파티클 속도로 쓰임.
            double vx = tx * tangentialSpeed;
            double vy = ty * tangentialSpeed;
            double vz = tz * tangentialSpeed;
            level.sendParticles(
                    PetalsParticleTypes.GRAVITY_ARC.get(),
                    px, py, pz, 0,
                    vx, vy, vz, 1.0);
        }
    }

    // =========================================================================
    //  사과 종류별 효과
    // =========================================================================

    private static DamageSource physicalSource(Player owner, LivingEntity target) {
        // With an owner, the damage is attributed to that player; without one, the source has no
        // attacker.
        return owner != null
                ? TensuraDamageTypes.getEntityDamageSource(
                        target.level(), TensuraDamageTypes.GRAVITY_ELEMENTAL, owner)
                : TensuraDamageTypes.getDamageSource(
                        target.level(), TensuraDamageTypes.GRAVITY_ELEMENTAL);
    }

    // CRUSH — 피해 + BURDEN / 감속 디버프 (3초).
    private static void applyCrush(Player owner, LivingEntity target,
            float damage, boolean inner, boolean mastered) {
        target.hurt(physicalSource(owner, target), damage);

        // BURDEN 증폭: 바깥 0, 안쪽 1, 안쪽 + 숙달 2.
        target.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.BURDEN),
                60, inner ? (mastered ? 2 : 1) : 0, false, true));
        // Both effects last 60 ticks (3 seconds). The slowness amplifier is 1 outside and 2
        // inside, meaning Slowness II and III.
        target.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN,
                60, inner ? 2 : 1, false, true));
    }

    // PUSH — 바깥으로 밀어내고 약한 피해, 이후 충돌 추적.
    private static void applyPush(Player owner, LivingEntity target,
            Vec3 center, float hitDamage, boolean inner) {
        Vec3 dir = target.position().subtract(center);
        // A target within 0.01 blocks of the center (squared length below 1e-4) is pushed along
        // +Z, because a zero vector cannot be normalized.
        dir = dir.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : dir.normalize();
        double power = inner ? 1.4 : 0.9;
        double lift  = inner ? 0.35 : 0.2;
        // The push is added to the existing velocity, so repeated pushes stack. Inner targets get
        // 1.4 outward and 0.35 lift; outer targets get 0.9 and 0.2.
        target.setDeltaMovement(target.getDeltaMovement()
                .add(dir.scale(power))
                .add(0, lift, 0));
        // hurtMarked flags the changed motion to be sent to clients.
        target.hurtMarked = true;
        // The direct hit is 40% of the band damage (outer base 4 gives 1.6), and the full 4 is
        // kept as the collision bonus.
        target.hurt(physicalSource(owner, target), hitDamage * 0.4f);

        trackPush(target, owner, hitDamage);
    }

    // PULL — 중심으로 끌어당김, 안쪽 범위에서만 피해.
    private static void applyPull(Player owner, LivingEntity target,
            Vec3 center, float damage, boolean inner) {
        Vec3 dir = center.subtract(target.position());
        // At the center the direction is zero, so the target is stopped rather than pulled.
        dir = dir.lengthSqr() < 1.0e-4 ? Vec3.ZERO : dir.normalize();
        // The velocity is replaced, not added: inner targets move at 0.5 per tick, outer targets
        // at 0.8.
        target.setDeltaMovement(dir.scale(inner ? 0.5 : 0.8));
        target.hurtMarked = true;
        if (inner) {
            target.hurt(physicalSource(owner, target), damage);
        }
    }

    // =========================================================================
    //  사과 종류별 파티클
    // =========================================================================
    private static void spawnTypeParticles(ServerLevel level, Vec3 center,
            AppleType apple, double radius) {
        // Each type sends one burst around the center, spread horizontally by a fraction of the
        // radius. The last argument is the particle speed.
        switch (apple) {
            case CRUSH -> level.sendParticles(ParticleTypes.CRIT,
                    center.x, center.y + 0.2, center.z,
                    12, radius * 0.4, 0.3, radius * 0.4, 0.02);
            case PUSH -> level.sendParticles(ParticleTypes.CLOUD,
                    center.x, center.y + 0.5, center.z,
                    10, radius * 0.3, 0.4, radius * 0.3, 0.05);
            case PULL -> level.sendParticles(ParticleTypes.PORTAL,
                    center.x, center.y + 0.5, center.z,
                    14, radius * 0.4, 0.5, radius * 0.4, 0.1);
        }
    }

    // =========================================================================
    //  PUSH 추적 — 밀려난 대상이 블록이나 다른 엔티티에 부딪히면 추가 피해.
    // =========================================================================

    /** 추적 중인 대상 (UUID 별). */
    private static final Map<UUID, PushTrack> PUSHED = new HashMap<>();

    /**
     * One tracking record: the entity and owner held directly, the full band damage to deal on
     * collision, and the checks remaining.
     */
    private static final class PushTrack {
        final LivingEntity target;
        final Player owner;
        final float bonusDamage;
        int ticksLeft;

        PushTrack(LivingEntity target, Player owner, float bonusDamage, int ticksLeft) {
            this.target = target;
            this.owner = owner;
            this.bonusDamage = bonusDamage;
            this.ticksLeft = ticksLeft;
        }
    }

    private static void trackPush(LivingEntity target, Player owner, float bonusDamage) {
        // put replaces any earlier record for the same UUID, so pushing a tracked target again
        // restarts its 15-check window with the new owner and damage. The map is static and holds
        // strong references until an entry is removed.
        PUSHED.put(target.getUUID(), new PushTrack(target, owner, bonusDamage, PUSH_TRACK_TICKS));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after every server tick and returns at once when nothing is tracked.
        if (PUSHED.isEmpty()) return;

        // An explicit iterator allows entries to be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, PushTrack>> it = PUSHED.entrySet().iterator();
        while (it.hasNext()) {
            PushTrack track = it.next().getValue();
            LivingEntity target = track.target;
            if (!target.isAlive()) { it.remove(); continue; }

            // 블록 충돌.
            // Flags from before the push are stale, so the first check after a push ignores them.
            boolean blockCollision = track.ticksLeft < PUSH_TRACK_TICKS
                    && (target.horizontalCollision
                            || (target.verticalCollision && !target.verticalCollisionBelow));

            // 약간 넓힌 바운딩 박스 안의 다른 엔티티와 충돌.
            List<Entity> mobHits = target.level().getEntitiesOfClass(
                    Entity.class,
                    target.getBoundingBox().inflate(0.15),
                    e -> e != target && e != track.owner && e.isPickable());
            // Any pickable entity within 0.15 blocks of the target's box counts, except the target
            // and the owner. Unlike block hits, this check applies from the first tick.
            boolean entityCollision = !mobHits.isEmpty();

            // 충돌하면 추가 피해 후 추적 종료, 아니면 남은 틱 감소.
            if (blockCollision || entityCollision) {
                // Landing on or standing on the ground does not count as a hit; only walls and
                // ceilings do. The bonus is applied once, then tracking stops.
                target.hurt(physicalSource(track.owner, target), track.bonusDamage);
                it.remove();
            } else {
                track.ticksLeft--;
                // A target that never collides is checked 15 times (ticksLeft 15 down to 1), with
                // block hits counted on the last 14.
                if (track.ticksLeft <= 0) it.remove();
            }
        }
    }
}

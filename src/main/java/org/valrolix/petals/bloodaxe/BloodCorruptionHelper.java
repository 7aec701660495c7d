package org.valrolix.petals.bloodaxe;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.particle.PetalsParticleTypes;

/**
 * Server-side state for the Corruption mode of the Blood Axe. Every per-tick zone effect runs off
 * {@link #tick(MinecraftServer)} below.
 *
 * <p>Each press:
 * <ol>
 *   <li>debits {@link BloodAxeHelper#MAX_BLOOD_PERFECT} {@code × CORRUPTION_COST_FRACTION} blood,</li>
 *   <li>puts the skill on cooldown for {@link #CORRUPTION_COOLDOWN_SECONDS}s,</li>
 *   <li>opens a server-side tracker keyed by owner UUID with a game-time endpoint.</li>
 * </ol>
 *
 * <p>Each tick the session ticks against every {@link LivingEntity} within
 * {@link #CORRUPTION_RADIUS} of the cast position and applies {@code BLOOD_DISEASE}. Madness state
 * is applied via Tensura's {@code RAMPAGE} on eligible targets.
 */
public class BloodCorruptionHelper {

    /**
     * Sessions live only in this in-memory map, keyed by owner, so each player has at most one
     * zone. A server restart clears them all.
     */
    private static final Map<UUID, BloodCorruptionSession> ACTIVE_SESSIONS = new HashMap<>();

    /**
     * This mode index also keys the skill's cooldown slot.
     */
    private static final int CORRUPTION_MODE = 3;
    /** Blood cost = {@link BloodAxeHelper#MAX_BLOOD_PERFECT} × this fraction. */
    private static final double CORRUPTION_COST_FRACTION = 0.5;
    /** Skill cooldown (seconds) after a cast. */
    private static final int CORRUPTION_COOLDOWN_SECONDS = 120;
    /** Zone radius around the player at press time (blocks). */
    private static final double CORRUPTION_RADIUS = 12.0;
    /** Zone duration (ticks). */
    private static final int CORRUPTION_DURATION_TICKS = 300;
    /**
     * Duration of the {@link org.valrolix.petals.registry.effect.PetalsEffects#BLOOD_DISEASE}
     * applied each tick. Shorter than the overall session duration so targets who walk out of the
     * zone shed the effect.
     */
    private static final int DISEASE_DURATION_TICKS = 60;
    /**
     * Duration of the RAMPAGE effect (madness) applied each tick. Short enough to bleed off quickly
     * when targets walk out of the zone.
     */
    private static final int RAMPAGE_DURATION_TICKS = 60;
    private static final int RAMPAGE_AMPLIFIER = 2;

    /** Madness applies when the target's EP is below caster EP × this fraction. */
    private static final double MADNESS_EP_THRESHOLD = 0.4;
    /** Same threshold for targets with {@code ABNORMAL_CONDITION_RESISTANCE}. */
    private static final double MADNESS_EP_THRESHOLD_RESISTED = 0.2;

    /** Visual: this many mist particles per active session per server tick (split across the radius). */
    private static final int MIST_PARTICLES_PER_TICK = 24;

    /** Opens a fresh zone unless one is already active for the player. */
    public static void pressCorruption(final ServerPlayer player) {
        // Checked before any blood is spent, so a repeated press costs nothing.
        if (ACTIVE_SESSIONS.containsKey(player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.corruption_already_active")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        Optional<ManasSkillInstance> instanceOpt = BloodAxeHelper.findInstance(player);
        if (instanceOpt.isEmpty()) return;
        ManasSkillInstance instance = instanceOpt.get();
        // The cooldown is checked before spending, for the same reason.
        if (instance.onCoolDown(CORRUPTION_MODE)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.on_cooldown")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // The cost is always based on Perfect's gauge cap.
        double cost = BloodAxeHelper.maxBlood(true) * CORRUPTION_COST_FRACTION;
        // 2000 × 0.5 = 1000 blood, which is the entire Basic gauge.
        if (!BloodAxeHelper.spendBlood(player, cost)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.no_blood")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) return;
        // 300 ticks is 15 seconds. The zone stops on the tick the game time reaches end.
        long end = level.getGameTime() + CORRUPTION_DURATION_TICKS;
        ACTIVE_SESSIONS.put(player.getUUID(),
                new BloodCorruptionSession(player.getUUID(), level.dimension(),
                        player.position(), CORRUPTION_RADIUS, end));
        // The 120-second cooldown starts only once the zone is open.
        instance.setCoolDown(CORRUPTION_COOLDOWN_SECONDS, CORRUPTION_MODE);
        instance.markDirty();
    }

    /** Per-server-tick update of all active zones; expired zones are removed. */
    public static void tick(final MinecraftServer server) {
        if (ACTIVE_SESSIONS.isEmpty()) return;

        // Iterates over a copy of the keys because sessions are removed inside the loop.
        for (UUID ownerUuid : new ArrayList<>(ACTIVE_SESSIONS.keySet())) {
            BloodCorruptionSession session = ACTIVE_SESSIONS.get(ownerUuid);
            if (session == null) continue;
            ServerLevel level = server.getLevel(session.levelKey());
            // If the dimension is no longer available, the session is dropped.
            if (level == null) {
                ACTIVE_SESSIONS.remove(ownerUuid);
                continue;
            }
            // Expiry is checked before the caster lookup, so a zone always ends on time.
            if (level.getGameTime() >= session.endGameTime()) {
                ACTIVE_SESSIONS.remove(ownerUuid);
                continue;
            }

            Player caster = level.getPlayerByUUID(ownerUuid);
            // If the caster is offline or in another dimension, the zone stays open but idle until
            // it expires.
            if (caster == null) continue;

            applyToZone(level, session, caster);
            spawnMistParticles(level, session);
        }
    }

    private static void applyToZone(final ServerLevel level, final BloodCorruptionSession session,
                                      final Player caster) {
        IExistence casterExistence = TensuraStorages.getExistenceFrom(caster);
        // A caster with no EP data applies nothing that tick, not even the disease.
        if (casterExistence == null) return;
        double casterEp = casterExistence.getEP();

        // The zone is a 24 × 24 × 24 cube around the centre, so its corners reach beyond the
        // radius.
        AABB box = AABB.ofSize(session.center(),
                session.radius() * 2.0,
                session.radius() * 2.0,
                session.radius() * 2.0);
        // Spares the caster, dead entities, and creative or spectator players.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != caster && e.isAlive() && !(e instanceof Player p && (p.isCreative() || p.isSpectator())))) {
            // Always apply the disease (refreshed every tick).
            target.addEffect(new MobEffectInstance(
                    PetalsEffects.BLOOD_DISEASE, DISEASE_DURATION_TICKS, 0, false, true));

            // The disease is always applied. Madness is applied only to targets that pass the EP
            // test.
            if (isMadnessEligible(target, casterEp)) {
                target.addEffect(new MobEffectInstance(
                        TensuraMobEffects.getReference(TensuraMobEffects.RAMPAGE),
                        RAMPAGE_DURATION_TICKS, RAMPAGE_AMPLIFIER, false, true));
            }
        }
    }

    /**
     * Nullification wins over resistance. For a caster with 1000 EP, targets need under 400 EP, or
     * under 200 if resistant.
     */
    private static boolean isMadnessEligible(final LivingEntity target, final double casterEp) {
        boolean hasNullification = SkillAPI.getSkillsFrom(target)
                .getSkill(ResistanceSkills.ABNORMAL_CONDITION_NULLIFICATION.get()).isPresent();
        if (hasNullification) return false;

        boolean hasResistance = SkillAPI.getSkillsFrom(target)
                .getSkill(ResistanceSkills.ABNORMAL_CONDITION_RESISTANCE.get()).isPresent();
        double threshold = hasResistance ? MADNESS_EP_THRESHOLD_RESISTED : MADNESS_EP_THRESHOLD;

        IExistence targetExistence = TensuraStorages.getExistenceFrom(target);
        // Targets without EP data never go mad.
        if (targetExistence == null) return false;
        // The comparison is strict, so a target at exactly the threshold is spared.
        return targetExistence.getEP() < casterEp * threshold;
    }

    /** Emits a sparse mist-particle stream across the zone each server tick. */
    private static void spawnMistParticles(final ServerLevel level, final BloodCorruptionSession session) {
        Vec3 c = session.center();
        for (int i = 0; i < MIST_PARTICLES_PER_TICK; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            // Taking the square root spreads particles evenly over the disc's area instead of
            // clustering them at the centre.
            double dist = Math.sqrt(level.random.nextDouble()) * session.radius();
            double x = c.x + Math.cos(angle) * dist;
            double z = c.z + Math.sin(angle) * dist;
            // Particles spawn from the centre height up to 2.2 blocks above it.
            double y = c.y + level.random.nextDouble() * 2.2;
            level.sendParticles(PetalsParticleTypes.BLOOD_MIST.get(),
                    x, y, z, 1, 0.2, 0.2, 0.2, 0.0);
        }
    }

}

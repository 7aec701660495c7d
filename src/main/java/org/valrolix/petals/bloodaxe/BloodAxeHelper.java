package org.valrolix.petals.bloodaxe;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.unique.BloodAxeSkill;
import org.valrolix.petals.ability.skill.unique.PerfectBloodAxeSkill;
import org.valrolix.petals.entity.skill.BloodBeamVisualEntity;
import org.valrolix.petals.item.custom.BloodAxeItem;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BloodAxeGaugeSyncPacket;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Server-side gauge / charge / creation / beam helpers for the Blood Axe skill. The skill instance
 * of the player's current Blood progression (Basic or Perfect — see
 * {@link org.valrolix.petals.ability.skill.unique.PerfectBloodAxeSkill}) holds the
 * gauge state in its NBT so it persists with the skill.
 */
public class BloodAxeHelper {

    // ─── Gauge & blood gain ───────────────────────────────────────────────────

    /** Gauge cap for the Basic Blood Axe. */
    public static final double MAX_BLOOD = 1000.0;
    /** Gauge cap for the Perfect Blood Axe. */
    public static final double MAX_BLOOD_PERFECT = 2000.0;
    /** Blood gained per point of damage dealt. */
    public static final double BLOOD_PER_DAMAGE = 0.1;
    /** Blood gained per point of the victim's max HP on a kill. */
    public static final double BLOOD_PER_MAX_HP_ON_KILL = 2.5;
    /** Floor for the on-kill blood gain so trash mobs still feed the gauge. */
    public static final double BLOOD_ON_KILL_MIN = 10.0;

    /** On-kill blood gain for a victim ({@code max(BLOOD_ON_KILL_MIN, maxHP × 2.5)}). */
    public static double bloodOnKill(final LivingEntity victim) {
        // For example, a victim with 20 max HP yields 50 blood, while one with 2 max HP would
        // yield 5 and is raised to the 10 floor.
        return Math.max(BLOOD_ON_KILL_MIN, victim.getMaxHealth() * BLOOD_PER_MAX_HP_ON_KILL);
    }

    /**
     * These keys live in the skill instance's NBT, so renaming one drops the value saved under the
     * old key.
     */
    private static final String BLOOD_STORED_KEY = "BloodStored";
    private static final String CHARGE_PERCENT_KEY = "BloodAxeChargePercent";
    /**
     * Used only while the key is absent. 20 % gives tier 1 on Basic and tier 2 on Perfect.
     */
    private static final double DEFAULT_CHARGE_PERCENT = 20.0;

    /** Basic mode's max axe tier (Basic Blood Axe). */
    public static final int MAX_TIER_BASE = 5;
    /** Perfect mode's max axe tier (Perfect Blood Axe). */
    public static final int MAX_TIER_PERFECT = 10;

    // ─── Beam stats ───────────────────────────────────────────────────────────
    /** Minimum beam raycast range (1 block = 1 m). */
    public static final double BEAM_MIN_RANGE = 10.0;
    /** Added to {@link #BEAM_MIN_RANGE} at 100 % charge (10 m → 40 m). Scales linearly with charge. */
    public static final double BEAM_MAX_RANGE_BONUS = 30.0;
    /** Minimum beam damage. */
    public static final float BEAM_MIN_DAMAGE = 8.0f;
    /** Added to {@link #BEAM_MIN_DAMAGE} at 100 % charge (8 → 100). Scales linearly with charge. */
    public static final float BEAM_MAX_DAMAGE_BONUS = 92.0f;
    /** At or above this beam tier the beam pierces all targets within range. */
    public static final int BEAM_PIERCE_TIER = 3;

    /** Visual beam size at tier 1. */
    private static final float BEAM_VISUAL_MIN_SIZE = 0.12f;
    /** How much bigger than {@link #BEAM_VISUAL_MIN_SIZE} the visual grows by tier 10. */
    private static final float BEAM_VISUAL_SIZE_BONUS = 0.3f;

    // ─── Perfect Blood Axe auto-heal ──────────────────────────────────────────
    /** Auto-heal triggers when HP ratio drops to or below this fraction. */
    private static final double HEAL_HP_THRESHOLD = 0.3;
    /** Heal amount as a fraction of max HP. */
    private static final double HEAL_PERCENT = 0.5;
    /** Blood cost per auto-heal proc. */
    private static final double HEAL_BLOOD_COST = 500.0;
    /** Cooldown between auto-heal procs (server ticks). */
    private static final long HEAL_COOLDOWN_TICKS = 200L;
    /**
     * Holds the game time of the last heal. While the key is absent it reads as 0.
     */
    private static final String LAST_HEAL_TICK_KEY = "BloodAxeLastHealTick";

    /**
     * Resolves the entity's active Blood Axe instance, preferring the Perfect variant if present.
     */
    public static Optional<ManasSkillInstance> findInstance(final LivingEntity entity) {
        // If both variants are present, every gauge read and write goes to the Perfect instance
        // and the Basic gauge is ignored.
        SkillStorage skills = SkillAPI.getSkillsFrom(entity);
        Optional<ManasSkillInstance> perfect = skills.getSkill(AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        if (perfect.isPresent()) return perfect;
        return skills.getSkill(AllSkills.BLOOD_AXE.get());
    }

    /** Whether the supplied instance is the Perfect variant. */
    public static boolean isPerfect(final ManasSkillInstance instance) {
        // This decides both the gauge cap and the tier ceiling for the instance.
        return instance.getSkill() instanceof PerfectBloodAxeSkill;
    }

    /** Max blood (gauge cap) for the supplied progression. */
    public static double maxBlood(final boolean perfect) {
        return perfect ? MAX_BLOOD_PERFECT : MAX_BLOOD;
    }

    /** Current stored blood (NBT). Defaults to {@code 0} for a fresh instance. */
    public static double getBloodStored(final ManasSkillInstance instance) {
        // An absent key reads as 0, so a fresh instance starts empty.
        return instance.getOrCreateTag().getDouble(BLOOD_STORED_KEY);
    }

    /**
     * Sets the stored blood (clamped to {@code [0, cap]} for the instance's progression).
     * Does NOT resync — callers should call {@link #resync(LivingEntity, ManasSkillInstance)}
     * themselves, or use {@link #addBlood(LivingEntity, double)} / {@link #spendBlood(LivingEntity, double)}.
     */
    private static void setBloodStored(final ManasSkillInstance instance, final double value) {
        // The cap comes from the instance's own progression. Anything above it is discarded, not
        // carried over.
        double cap = maxBlood(isPerfect(instance));
        double clamped = Math.max(0.0, Math.min(cap, value));
        CompoundTag tag = instance.getOrCreateTag();
        tag.putDouble(BLOOD_STORED_KEY, clamped);
        instance.markDirty();
    }

    /** Adds blood to the gauge (clamped to cap) and resyncs the client; no-op if no Blood Axe instance. */
    public static void addBlood(final LivingEntity entity, final double amount) {
        // Zero and negative amounts are ignored, so this can only fill the gauge.
        if (amount <= 0.0) return;
        findInstance(entity).ifPresent(instance -> {
            setBloodStored(instance, getBloodStored(instance) + amount);
            resync(entity, instance);
        });
    }

    /** Attempts to spend blood; returns {@code true} on success and resyncs the client. */
    public static boolean spendBlood(final LivingEntity entity, final double amount) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(entity);
        if (instanceOpt.isEmpty()) return false;
        ManasSkillInstance instance = instanceOpt.get();
        // Spending is all or nothing: nothing is debited unless the full amount is available.
        if (getBloodStored(instance) < amount) return false;
        setBloodStored(instance, getBloodStored(instance) - amount);
        resync(entity, instance);
        return true;
    }

    // ─── Charge percent ────────────────────────────────────────────────────────

    /** Player's currently-configured charge percent (defaults to {@link #DEFAULT_CHARGE_PERCENT}). */
    public static double getChargePercent(final ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        // The contains check is needed because getDouble would return 0 for a missing key instead
        // of the default.
        return tag.contains(CHARGE_PERCENT_KEY) ? tag.getDouble(CHARGE_PERCENT_KEY) : DEFAULT_CHARGE_PERCENT;
    }

    /** Adjusts the charge percent by {@code delta} (clamped to {@code [1, 100]}). Marks dirty + resyncs. */
    public static void adjustChargePercent(final ManasSkillInstance instance, final LivingEntity entity,
                                            final double delta) {
        // The floor of 1 keeps the cost above zero and the tier at 1 or more. For example, 95 + 10
        // clamps to 100.
        double next = Math.max(1.0, Math.min(100.0, getChargePercent(instance) + delta));
        instance.getOrCreateTag().putDouble(CHARGE_PERCENT_KEY, next);
        instance.markDirty();
        resync(entity, instance);
    }

    /**
     * Whether the entity has the Creation / Beam mode (mode 0 or 1) selected on a Blood Axe skill
     * (Basic or Perfect) in any of its ability slots.
     */
    public static boolean hasChargeableModeSelected(final LivingEntity entity) {
        // Returns at the first matching slot. Modes 2 and up on the same skill don't count.
        var storage = TensuraStorages.getAbilityFrom(entity);
        for (var slot : storage.getAbilitySlots()) {
            ManasSkill skill = slot.getSkill();
            boolean ours = skill instanceof BloodAxeSkill || skill instanceof PerfectBloodAxeSkill;
            if (!ours) continue;
            int mode = slot.getMode();
            if (mode == 0 || mode == 1) return true;
        }
        return false;
    }

    /**
     * Computes the tier produced by the current charge percent and the progression's max tier.
     * Each tier covers an equal slice of the percent range: Perfect → 10 tiers × 10 %, Basic →
     * 5 tiers × 20 %. The result is clamped to {@code [1, maxTier]}.
     */
    public static int tierForPercent(final double percent, final boolean perfect) {
        int maxTier = perfect ? MAX_TIER_PERFECT : MAX_TIER_BASE;
        // Basic gives 20 and Perfect gives 10. At 45 %, Basic gets ceil(2.25) = tier 3 and Perfect
        // gets ceil(4.5) = tier 5.
        double breakpoint = 100.0 / maxTier;
        // The lower clamp covers 0 %, and the upper clamp covers rounding at exactly 100 %.
        return Math.max(1, Math.min(maxTier, (int) Math.ceil(percent / breakpoint)));
    }

    // ─── Creation ──────────────────────────────────────────────────────────────

    /**
     * Consumes the configured charge percent's worth of blood and spawns a tier-stamped axe item
     * into the player's inventory (dropped at the player if the inventory is full). The cost is
     * {@code maxBlood(perfect) * (percent / 100)}; tier is derived from
     * {@link #tierForPercent(double, boolean)}.
     */
    public static void commitCreation(final ServerPlayer player) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;
        ManasSkillInstance instance = instanceOpt.get();
        boolean perfect = isPerfect(instance);

        double percent = getChargePercent(instance);
        // At the default 20 %, this costs 200 blood on Basic and 400 on Perfect.
        double cost = maxBlood(perfect) * (percent / 100.0);
        // Short-circuits so that a non-positive cost never reaches spendBlood.
        if (cost <= 0.0 || !spendBlood(player, cost)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.no_blood")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // The tier is computed from the same percent that was just paid for.
        int tier = tierForPercent(percent, perfect);
        ItemStack axe = BloodAxeItem.createFor(tier, player);
        // If the stack can't go into the inventory, it drops at the player's feet.
        if (!player.getInventory().add(axe)) {
            player.drop(axe, false);
        }
    }

    // ─── Beam ──────────────────────────────────────────────────────────────────

    /**
     * Fires a nearest-target / piercing hitscan beam along the player's view vector. Range and
     * damage scale linearly with the configured charge percent. Visual size scales with the tier
     * derived from the same charge percent — Basic tops out at tier 5, Perfect at tier 10.
     */
    public static void fireBeam(final ServerPlayer player) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;
        ManasSkillInstance instance = instanceOpt.get();
        boolean perfect = isPerfect(instance);

        double percent = getChargePercent(instance);
        double cost = maxBlood(perfect) * (percent / 100.0);
        if (cost <= 0.0 || !spendBlood(player, cost)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.no_blood")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        int tier = tierForPercent(percent, perfect);
        // Piercing starts above 40 % on Basic and above 20 % on Perfect.
        boolean piercing = tier >= BEAM_PIERCE_TIER;
        // Range is uncapped by max tier — scales linearly with the configured percent.
        double range = BEAM_MIN_RANGE + BEAM_MAX_RANGE_BONUS * (percent / 100.0);
        // At 50 %, the beam reaches 25 blocks and deals 8 + 46 = 54 damage.
        float damage = BEAM_MIN_DAMAGE + BEAM_MAX_DAMAGE_BONUS * (float) (percent / 100.0);

        Vec3 eyePos = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 endPos = eyePos.add(look.scale(range));

        // The first solid block shortens the beam, so entities behind a wall are filtered out by
        // maxDistance below.
        HitResult blockHit = player.level().clip(new ClipContext(
                eyePos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double maxDistance = blockHit.getType() == HitResult.Type.MISS
                ? range : eyePos.distanceTo(blockHit.getLocation());
        // The visual ends at the block hit, or at full range on a miss.
        Vec3 beamEnd = blockHit.getType() == HitResult.Type.MISS ? endPos : blockHit.getLocation();

        // A coarse broad-phase box along the ray, padded by 2 so entities just beside the ray are
        // still tested. The exact test is the per-entity clip below.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(look.scale(range))
                .inflate(2.0);
        List<LivingEntity> hits = new ArrayList<>();
        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e != player && e.isAlive())) {
            // The padding of 0.3 makes thin targets easier to hit. The clip runs to full range, so
            // the distance check is what enforces the block limit.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, endPos);
            if (hit.isEmpty()) continue;
            double distance = eyePos.distanceTo(hit.get());
            // Hits past the first block are dropped.
            if (distance > maxDistance) continue;
            if (piercing) {
                hits.add(candidate);
            } else if (distance < closestDistance) {
                closestDistance = distance;
                closest = candidate;
            }
        }
        // Without piercing, only the nearest entity along the ray is damaged.
        if (!piercing && closest != null) hits.add(closest);

        for (LivingEntity target : hits) {
            // Magic damage credited to the player, applied once per target.
            target.hurt(player.damageSources().source(DamageTypes.MAGIC, player), damage);
        }

        // Damage has already been applied. Only the sound and the visual depend on this check.
        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_RIPTIDE_1.value(), SoundSource.PLAYERS, 0.9f, 1.4f);
            // Visual size scales 0.12 (tier 1) → 0.42 (tier 10).
            // The divisor uses the Perfect ceiling so Basic tops out short of Perfect.
            float visualSize = BEAM_VISUAL_MIN_SIZE
                    + BEAM_VISUAL_SIZE_BONUS * (tier - 1) / (float) (MAX_TIER_PERFECT - 1);
            // Basic tier 5 gives 0.12 + 0.3 × 4 / 9 ≈ 0.253, and Perfect tier 10 gives 0.42.
            BloodBeamVisualEntity.spawn(serverLevel, eyePos, beamEnd, visualSize);
        }
    }

    // ─── Perfect Blood Axe auto-heal ──────────────────────────────────────────

    /**
     * If the player has Perfect Blood Axe toggled on, is alive and at or below the HP threshold,
     * and has enough blood with the cooldown elapsed, heals for {@link #HEAL_PERCENT} max HP at a
     * {@link #HEAL_BLOOD_COST} blood cost.
     */
    public static void tryAutoHeal(final ServerPlayer player) {
        // This looks up only the Perfect skill. spendBlood below prefers Perfect too, so the blood
        // comes from this same instance.
        Optional<ManasSkillInstance> instanceOpt = SkillAPI.getSkillsFrom(player)
                .getSkill(AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        if (instanceOpt.isEmpty()) return;
        ManasSkillInstance instance = instanceOpt.get();
        if (!instance.isToggled()) return;
        // The health check skips dead players. With 20 max HP, healing triggers at 6 HP or below.
        if (player.getHealth() <= 0.0f || player.getHealth() > player.getMaxHealth() * HEAL_HP_THRESHOLD) return;

        long now = player.level().getGameTime();
        CompoundTag tag = instance.getOrCreateTag();
        // 200 ticks is 10 seconds at 20 ticks per second. A missing key counts as tick 0.
        if (now - tag.getLong(LAST_HEAL_TICK_KEY) < HEAL_COOLDOWN_TICKS) return;
        // The spend happens before the tick is stamped, so a failed spend doesn't start the
        // cooldown.
        if (!spendBlood(player, HEAL_BLOOD_COST)) return;
        tag.putLong(LAST_HEAL_TICK_KEY, now);
        instance.markDirty();
        // Heals half of max HP, for example 10 of 20.
        player.heal((float) (player.getMaxHealth() * HEAL_PERCENT));
    }

    // ─── Client resync ────────────────────────────────────────────────────────

    private static void resync(final LivingEntity entity, final ManasSkillInstance instance) {
        // Only server players get the sync packet. Other entities update their NBT silently.
        if (entity instanceof ServerPlayer player) {
            double stored = getBloodStored(instance);
            double cap = maxBlood(isPerfect(instance));
            double chargePercent = getChargePercent(instance);
            PetalsNetworkHandler.sendToPlayer(new BloodAxeGaugeSyncPacket(stored, cap, chargePercent), player);
        }
    }
}

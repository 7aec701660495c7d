package org.valrolix.petals.walker;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.unique.PerfectWalkerSkill;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.WalkerSteepsSyncPacket;
import org.valrolix.petals.network.packet.WalkerStepsSyncPacket;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * Shared Walker logic for both Walker and Perfect Walker. Reads the concrete skill class off the
 * player to decide the differences: Perfect Walker has no cap on steps and no cap on Steep Step
 * points.
 */
public class WalkerHelper {

    // Attribute modifier IDs for the Lone Step slots
    private static final ResourceLocation LONE_STEP_ID_0 =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "lone_step_slot_0");
    private static final ResourceLocation LONE_STEP_ID_1 =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "lone_step_slot_1");

    // How far Walker can mark a target (blocks)
    private static final double MARK_RANGE = 30.0;
    // How far Lone Step can pick a target (blocks)
    private static final double LONE_STEP_RANGE = 30.0;
    // cap of steps for normal Walker
    public static final int MAX_STEPS = 100;
    // Bonus damage per step on the marked target
    public static final double DAMAGE_PER_STEP = 1.0;
    // Walked distance per mastery point
    private static final float MASTERY_WALK_BLOCKS = 1.0F;

    // Steep Step: distance band per gained point.
    private static final float STEEP_WALK_BLOCKS = 2.0F;
    // Bonus damage per spent Steep-Step point
    public static final double DAMAGE_PER_STEEP = 0.5;
    // default-Cap of Steeps
    public static final int MAX_STEEPS = 100;
    // Time the player has to kill the Lone Step target before the stolen stats fade
    public static final long LONE_STEP_WINDOW_TICKS = 4800L;
    // Seconds of Cooldown after a failed Lone Step attempt
    private static final int LONE_STEP_FAIL_COOLDOWN_SECONDS = 900;

    // Stats Lone Step can take over; humanoidOnly stats only count against players and human-like targets.
    public enum WalkerStat {
        /**
         * Order matters: ordinals are stored per Lone Step slot and read back through values() in
         * clearLoneStepSlot.
         */
        MAX_HEALTH(Attributes.MAX_HEALTH, false),
        MAX_SPIRITUAL_HEALTH(TensuraAttributes.MAX_SPIRITUAL_HEALTH, false),
        MAX_MAGICULE(TensuraAttributes.MAX_MAGICULE, false),
        MAX_AURA(TensuraAttributes.MAX_AURA, false),
        ATTACK_DAMAGE(Attributes.ATTACK_DAMAGE, true),
        ATTACK_SPEED(Attributes.ATTACK_SPEED, true),
        MOVEMENT_SPEED(Attributes.MOVEMENT_SPEED, true);

        private final Holder<Attribute> attribute;
        private final boolean humanoidOnly;

        WalkerStat(Holder<Attribute> attribute, boolean humanoidOnly) {
            this.attribute = attribute;
            this.humanoidOnly = humanoidOnly;
        }

        public Holder<Attribute> attribute() {
            return attribute;
        }

        public boolean humanoidOnly() {
            return humanoidOnly;
        }
    }

    // ---------- internal helper methods ----------

    /**
     * The player's active Walker-family skill - whichever one they hold. Preference to Perfect
     * Walker, if both are present.
     */
    public static Optional<ManasSkillInstance> findInstance(LivingEntity entity) {
        SkillStorage skills = SkillAPI.getSkillsFrom(entity);
        // Perfect Walker is checked first, so its uncapped rules win when both skills are held.
        Optional<ManasSkillInstance> perfect = skills.getSkill(AllSkills.PERFECT_WALKER_SKILL.get());
        if (perfect.isPresent()) return perfect;
        return skills.getSkill(AllSkills.WALKER.get());
    }

    /**
     * Shoots a Ray out of the player's look-vector. Returns the first living entity inside the
     * straight line-of-sight, or null.
     **/
    public static LivingEntity findTargetEntity(LivingEntity looker, double range) {
        Vec3 eyePos = looker.getEyePosition();
        Vec3 lookVec = looker.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.x * range, lookVec.y * range, lookVec.z * range);

        // The box covers the whole ray path plus one block, so every entity the ray could touch is
        // a candidate.
        AABB aabb = looker.getBoundingBox()
                .expandTowards(lookVec.scale(range))
                .inflate(1.0);
        List<LivingEntity> candidates = looker.level().getEntitiesOfClass(LivingEntity.class, aabb,
                e -> e != looker && e.isAlive() && e.isPickable());

        // Returns the candidate nearest to the eye whose box the ray crosses.
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // The 0.3 margin lets a near miss still count as aiming at the entity.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, endPos);
            if (hit.isPresent()) {
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < nearestDist) {
                    nearest = candidate;
                    nearestDist = dist;
                }
            }
        }
        return nearest;
    }

    // ---------- mark ----------

    /**
     * Marks what the player looks at as Walker target. Consumes magicule, sets the distance
     * baseline, starts the cooldown.
     */
    public static void tryMark(ServerPlayer player, ManasSkillInstance instance,
                               double magiculeCost, int cooldownSeconds) {
        LivingEntity target = findTargetEntity(player, MARK_RANGE);
        if (target == null || target == player) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.no_target")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        if (ex == null || ex.getMagicule() < magiculeCost) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.not_enough_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Clamped at zero even though the check above already ensured enough magicule.
        ex.setMagicule(Math.max(0.0, ex.getMagicule() - magiculeCost));
        ex.markDirty();

        WalkerConfigData data = WalkerConfigData.getFrom(player);
        data.setMarkedTarget(target.getUUID());
        // Sets the distance baseline that approach steps are measured against.
        data.setLastDistance(player.distanceTo(target));

        // The cooldown only starts after a successful mark.
        instance.setCoolDown(cooldownSeconds, 0);

        resyncSteps(player, 0, true, target.getUUID());

        player.displayClientMessage(
                Component.translatable("valrolix.skill.walker.marked", target.getDisplayName())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true);
    }

    // ---------- step tracking ----------

    /**
     * Per-tick update: mastery and Steeps from the total distance walked, steps from approaching
     * the marked enemy, and the Lone Step timeout.
     */
    public static void tick(ServerPlayer player) {
        // Without a Walker skill nothing is tracked, so lastWalkDist goes stale and the first tick
        // after gaining the skill counts all distance since then.
        findInstance(player).ifPresent(instance -> tickInternal(instance, player));
    }

    private static void tickInternal(ManasSkillInstance instance, ServerPlayer player) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        boolean perfect = isPerfect(instance);

        // Mastery from the player's own walk distance (independent of the mark), Approach steps
        // only with a mark. Both read the same WalkDist delta maintained here.
        float walkDist = player.walkDist;
        Float lastWalkDist = data.getLastWalkDist();
        float walkDelta = 0f;
        // The first tick has no baseline and only records walkDist.
        if (lastWalkDist != null) {
            walkDelta = walkDist - lastWalkDist;
            // walkDist can drop, for example after respawn; a drop counts as zero rather than
            // subtracting.
            if (walkDelta < 0f) walkDelta = 0f; // negative-delta guard on respawn/teleport
        }
        data.setLastWalkDist(walkDist);

        if (walkDelta > 0) {
            float accum = data.getWalkAccum() + walkDelta;
            // Whole blocks become mastery points and the rest carries over, e.g. 0.4 stored + 1.7
            // walked gives two points and leaves 0.1.
            while (accum >= MASTERY_WALK_BLOCKS) {
                accum -= MASTERY_WALK_BLOCKS;
                ((Skill) instance.getSkill()).addMasteryPoint(instance, player);
            }
            data.setWalkAccum(accum);
        }

        // Steep Step: the whole walked distance (not only approach) feeds a second accumulator,
        // independent of the mark/step rules.
        if (walkDelta > 0) {
            tickSteeps(player, data, perfect, walkDelta);
        }

        UUID markUuid = data.getMarkedTarget();
        if (markUuid == null) {
            tickLoneStep(instance, player);
            return;
        }
        LivingEntity target = resolveEntity(player.level(), markUuid);

        // While unloaded, lastDistance keeps its old value, so the first tick back compares
        // against the distance from before.
        if (target == null) {
            // Target not loaded this tick (unloaded chunk, dimension change) - keep the mark.
            tickLoneStep(instance, player);
            return;
        }
        if (!target.isAlive()) {
            // Dead target: drop the mark.
            data.clearMark();
            resyncSteps(player, 0, false, null);
            tickLoneStep(instance, player);
            return;
        }

        double currentDistance = player.distanceTo(target);
        Double lastDistance = data.getLastDistance();
        int stepsBefore = data.getSteps();

        // Only walking that shrinks the distance to the target feeds the approach accumulator;
        // every full block walked this way gains one step, up to the cap.
        if (lastDistance != null && walkDelta > 0 && currentDistance < lastDistance) {
            double accum = data.getApproachAccum() + walkDelta;
            int steps = stepsBefore;
            int cap = perfect ? Integer.MAX_VALUE : MAX_STEPS;
            // At the cap the loop stops but accum keeps growing until a strike resets it to zero.
            while (accum >= 1.0 && steps < cap) {
                accum -= 1.0;
                steps++;
            }
            data.setApproachAccum(accum);
            data.setSteps(steps);
        }
        // The baseline is refreshed every tick the target is loaded, so the next comparison is
        // tick-to-tick.
        data.setLastDistance(currentDistance);

        // Sends a packet only when the count changed, not every tick.
        if (data.getSteps() != stepsBefore) {
            resyncSteps(player, data.getSteps(), true, markUuid);
        }

        tickLoneStep(instance, player);
    }

    // Perfect Walker lifts the step and Steep caps
    private static boolean isPerfect(ManasSkillInstance instance) {
        return instance.getSkill() instanceof PerfectWalkerSkill;
    }

    /**
     * If the hit enemy matches the marked target, deal steps * DAMAGE_PER_STEP extra Severance
     * damage and reset the step counter. Does nothing for non-marked targets.
     */
    public static void consumeStepsBonusAndStrike(ServerPlayer player, LivingEntity victim, ManasSkillInstance instance) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        UUID mark = data.getMarkedTarget();
        if (mark == null || !mark.equals(victim.getUUID())) return;

        int steps = data.getSteps();
        if (steps <= 0) return;

        // One damage per step, e.g. 25 steps gives 25 bonus damage.
        float bonus = (float) (steps * DAMAGE_PER_STEP);
        // Steps are zeroed before hurt(), so if this hit leads back into this method it finds no
        // steps and returns early.
        data.setSteps(0);
        // Reset the distance accumulator together with the step counter.
        data.setApproachAccum(0.0);
        resyncSteps(player, 0, true, mark);

        // Severance damage that bypasses resistances, dodging and barriers.
        DamageSource severance = player.damageSources().source(TensuraDamageTypes.SEVERANCE, player);
        // The bypass and Space element are only set when the source is a Tensura one; otherwise
        // the bonus is dealt as plain Severance damage.
        if (severance instanceof TensuraDamageSource tds) {
            tds.tensura$setResistanceBypassLevel(1.0F);
            tds.tensura$setDodgeBypass();
            tds.tensura$setBarrierBypassLevel(1.0F);
            tds.tensura$setElement(Element.SPACE);
        }
        victim.hurt(severance, bonus);
    }

    public static void clearMarkIfDead(ServerPlayer player, UUID deadUuid) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        UUID mark = data.getMarkedTarget();
        if (mark != null && mark.equals(deadUuid)) {
            data.clearMark();
            resyncSteps(player, 0, false, null);
        }
    }

    // ---------- client synchronisation ----------

    // Sends the player's current step count and marked target to their own client.
    private static void resyncSteps(ServerPlayer player, int steps, boolean visible, UUID markedTarget) {
        int maxSteps = findInstance(player).map(WalkerHelper::isPerfect).orElse(false) ? Integer.MAX_VALUE : MAX_STEPS;
        PetalsNetworkHandler.sendToPlayer(
                new WalkerStepsSyncPacket(steps, maxSteps, visible, markedTarget), player);
    }

    /** Re-pushes the current display values on a (re)connect. */
    public static void resyncOnReconnect(ServerPlayer player) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        UUID mark = data.getMarkedTarget();
        resyncSteps(player, data.getSteps(), mark != null, mark);
        // Steep values are only re-sent when the player still holds a Walker-family skill.
        findInstance(player).ifPresent(instance -> resyncSteeps(player,
                data.getSteeps(), isPerfect(instance) ? Integer.MAX_VALUE : MAX_STEPS, data.getSteepsSelected()));
    }

    // ---------- Steep Step ----------

    /**
     * Called from {@link #tick} with the walked distance - feeds the total-distance accumulator
     * and resyncs whenever this changes the banked value.
     */
    private static void tickSteeps(ServerPlayer player, WalkerConfigData data, boolean perfect,
                                   float walkDelta) {
        float accum = data.getSteepsWalkAccum() + walkDelta;
        int steeps = data.getSteeps();
        int steepsBefore = steeps;
        int cap = perfect ? Integer.MAX_VALUE : MAX_STEEPS;

        // Two blocks per Steep, e.g. 1.5 stored + 3.0 walked gives two Steeps and leaves 0.5.
        while (accum >= STEEP_WALK_BLOCKS && steeps < cap) {
            accum -= STEEP_WALK_BLOCKS;
            steeps++;
        }
        // The remainder is kept even at the cap, so distance walked while capped is converted once
        // spending leaves room.
        data.setSteepsWalkAccum(accum);

        if (steeps != steepsBefore) {
            data.setSteeps(steeps);
            resyncSteeps(player, steeps, cap, data.getSteepsSelected());
        }
    }

    /**
     * Moves the player's chosen allocation up/down one steep at a time (clamped to the currently
     * banked total, whatever the scroll delta's magnitude), and resyncs the overlay if it actually
     * moved.
     */
    public static void adjustSelectedSteeps(ServerPlayer player, ManasSkillInstance instance, double delta) {
        // Scrolling only changes the selection while the skill is toggled on.
        if (!instance.isToggled() || delta == 0) return;

        WalkerConfigData data = WalkerConfigData.getFrom(player);
        int banked = data.getSteeps();
        int current = data.getSteepsSelected();
        // Moves by exactly one whatever the delta's size, and never past 0 or the banked total;
        // with nothing banked it stays at 0.
        int next = Mth.clamp(current + (delta > 0 ? 1 : -1), 0, banked);
        if (next == current) return;

        data.setSteepsSelected(next);
        resyncSteeps(player, banked, isPerfect(instance) ? Integer.MAX_VALUE : MAX_STEEPS, next);
    }

    /**
     * Spends the selected Steeps (at most the banked amount) and returns the resulting bonus
     * damage, or 0 if nothing is selected.
     */
    public static float consumeSteepsBonus(ServerPlayer player, ManasSkillInstance instance) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        int selected = data.getSteepsSelected();
        if (selected <= 0) return 0;

        int banked = data.getSteeps();
        // Spending is capped at what is banked, e.g. 10 selected with 6 banked spends 6.
        int spend = Math.min(selected, banked);
        if (spend <= 0) return 0;

        int newBanked = banked - spend;
        // The selection survives if enough is left, e.g. 10 selected from 30 leaves 20 banked and
        // 10 still selected.
        int newSelected = Math.min(selected, newBanked);
        data.setSteeps(newBanked);
        data.setSteepsSelected(newSelected);
        resyncSteeps(player, newBanked, isPerfect(instance) ? Integer.MAX_VALUE : MAX_STEEPS, newSelected);

        // Each spent Steep adds 0.5 damage, so 10 Steeps give 5.
        return (float) (spend * DAMAGE_PER_STEEP);
    }

    private static void resyncSteeps(ServerPlayer player, int steeps, int maxSteeps, int selected) {
        PetalsNetworkHandler.sendToPlayer(new WalkerSteepsSyncPacket(steeps, maxSteeps, selected), player);
    }

    // Looks the entity up by UUID on the server; non-living results are rejected.
    private static LivingEntity resolveEntity(Level level, UUID uuid) {
        // Outside a ServerLevel this returns null, which tick treats like an unloaded target.
        if (level instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(uuid);
            return entity instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    // ---------- Lone Step ----------

    /** Stats the target currently has an advantage in over {@code player}. */
    public static List<WalkerStat> eligibleStats(LivingEntity player, LivingEntity target) {
        boolean humanoid = target instanceof Player || target.getType().is(TensuraEntityTags.HUMAN_LIKE);
        List<WalkerStat> eligible = new ArrayList<>();

        for (WalkerStat stat : WalkerStat.values()) {
            if (stat.humanoidOnly() && !humanoid) continue;
            AttributeInstance playerAttr = player.getAttribute(stat.attribute());
            AttributeInstance targetAttr = target.getAttribute(stat.attribute());
            // Stats missing on either entity are skipped, which is what lets excess() read both
            // attributes without null checks.
            if (playerAttr == null || targetAttr == null) continue;
            if (targetAttr.getValue() > playerAttr.getValue()) eligible.add(stat);
        }
        return eligible;
    }

    private static double excess(LivingEntity player, LivingEntity target, WalkerStat stat) {
        AttributeInstance playerAttr = player.getAttribute(stat.attribute());
        AttributeInstance targetAttr = target.getAttribute(stat.attribute());
        // Only called for stats that passed eligibleStats, so both attributes exist and the result
        // is positive.
        return targetAttr.getValue() - playerAttr.getValue();
    }

    /**
     * Try to activate Lone Step: whatever the player looks at becomes the Lone Step target, and the
     * player gains its biggest attribute advantages up to the slot count (2 if mastered, else 1).
     * Fails if a Lone Step is already active, there is no valid target, the target was already
     * used, or none of its stats beats the player's own.
     */
    public static void tryActivateLoneStep(ServerPlayer player, ManasSkillInstance instance) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        long now = player.level().getGameTime();

        // Only one Lone Step at a time; a new one needs the current one to end by kill or timeout.
        if (data.getLoneStepTarget() != null) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.lone_step_already_active")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        LivingEntity target = findTargetEntity(player, LONE_STEP_RANGE);
        if (target == null || target == player) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.no_target")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        if (data.getUsedLoneStepTargets().contains(target.getUUID())) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.lone_step_already_used")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        boolean mastered = instance.isMastered(player);

        List<WalkerStat> eligible = eligibleStats(player, target);
        // Sorted largest advantage first (b before a). For example, a target with 40 max health
        // against the player's 20 (excess 20) and 10 attack against 4 (excess 6) gives MAX_HEALTH
        // first, ATTACK_DAMAGE second.
        eligible.sort((a, b) -> Double.compare(excess(player, target, b), excess(player, target, a)));
        // Slot count is 2 when mastered, else 1, never more than the eligible stats.
        List<WalkerStat> picks = eligible.subList(0, Math.min(mastered ? 2 : 1, eligible.size()));

        if (picks.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.lone_step_not_stronger")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Both slots are reset to stat -1 before filling, so a one-pick activation never leaves an
        // earlier second slot behind. clearLoneStepSlot skips index -1 on timeout.
        data.setLoneStepSlot(0, -1, 0);
        data.setLoneStepSlot(1, -1, 0);
        for (int slot = 0; slot < picks.size(); slot++) {
            WalkerStat stat = picks.get(slot);
            // The stolen amount is the excess at activation time, e.g. target 40 health vs player
            // 20 adds a flat +20.
            double amount = excess(player, target, stat);
            applyLoneStepSlot(player, slot, stat, amount);
            // The slot stores the enum ordinal, so reordering WalkerStat would remap stored slots
            // to other attributes.
            data.setLoneStepSlot(slot, stat.ordinal(), amount);
        }
        // 4800 ticks is 240 seconds at the normal 20 ticks per second.
        data.startLoneStepAttempt(target.getUUID(), now + LONE_STEP_WINDOW_TICKS);

        player.displayClientMessage(
                Component.translatable("valrolix.skill.walker.lone_step_activated")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
    }

    /**
     * Per-tick bookkeeping from {@link #tickInternal} - handles the timeout: once the window has
     * passed, the stolen stats are removed and the fail cooldown starts.
     */
    private static void tickLoneStep(ManasSkillInstance instance, ServerPlayer player) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        UUID target = data.getLoneStepTarget();
        if (target == null) return;

        long now = player.level().getGameTime();
        // Strictly after the expiry tick, so the last window tick still counts as active.
        if (now > data.getLoneStepExpiryTick()) {
            // Both slots are visited; unused ones hold -1 and are skipped.
            for (int slot = 0; slot < 2; slot++) {
                int statIndex = data.getLoneStepSlotStat(slot);
                clearLoneStepSlot(player, slot, statIndex, data.getLoneStepSlotAmount(slot));
            }
            data.clearLoneStepSlots();
            data.clearLoneStepAttempt();
            instance.setCoolDown(LONE_STEP_FAIL_COOLDOWN_SECONDS, 1);
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.walker.lone_step_faded")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), false);
        }
    }

    /**
     * Returns {@code true} if the dead entity was this player's active Lone Step target; the
     * stolen stats are then kept and the attempt ends.
     */
    public static boolean onLoneStepTargetDeath(ServerPlayer player, UUID deadUuid) {
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        UUID target = data.getLoneStepTarget();
        if (target == null || !target.equals(deadUuid)) return false;

        // Only the attempt is cleared; the permanent modifiers stay on the player and the slot
        // data is left untouched.
        data.clearLoneStepAttempt();
        player.displayClientMessage(
                Component.translatable("valrolix.skill.walker.lone_step_kept")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);
        return true;
    }

    // Fixed per-slot ID; a bonus kept from an earlier Lone Step under it is added to, not replaced.
    private static void applyLoneStepSlot(LivingEntity player, int slot, WalkerStat stat, double amount) {
        AttributeInstance attr = player.getAttribute(stat.attribute());
        if (attr == null) return;
        ResourceLocation id = slot == 0 ? LONE_STEP_ID_0 : LONE_STEP_ID_1;
        AttributeModifier kept = attr.getModifier(id);
        // The old modifier under this ID is removed first, because vanilla rejects adding a
        // modifier whose ID is already applied.
        attr.removeModifier(id);
        attr.addPermanentModifier(new AttributeModifier(id, amount + (kept == null ? 0 : kept.amount()), AttributeModifier.Operation.ADD_VALUE));
    }

    // Takes back only this attempt's amount, so a bonus kept from an earlier Lone Step stays.
    private static void clearLoneStepSlot(LivingEntity player, int slot, int statIndex, double amount) {
        if (statIndex < 0) return;
        // statIndex is the ordinal saved at activation; it must still be in range of values().
        WalkerStat stat = WalkerStat.values()[statIndex];
        AttributeInstance attr = player.getAttribute(stat.attribute());
        if (attr == null) return;
        ResourceLocation id = slot == 0 ? LONE_STEP_ID_0 : LONE_STEP_ID_1;
        AttributeModifier current = attr.getModifier(id);
        attr.removeModifier(id);
        if (current != null && current.amount() != amount)
            attr.addPermanentModifier(new AttributeModifier(id, current.amount() - amount, AttributeModifier.Operation.ADD_VALUE));
    }

}

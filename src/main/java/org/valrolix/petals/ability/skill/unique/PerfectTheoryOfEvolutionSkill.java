/*
 * Implements a unique skill with three modes, cycled by nextMode: observation, opening the
 * evolution menu, and a timed overload, each run server-side from onPressed. Observation adds a
 * random, capped number of points per entity type to an observations compound that is merged with,
 * and written back to, the base TheoryOfEvolutionSkill's tag under the same key. Fully observed
 * types can become evolution skills, either one at a time through the public menu methods or all
 * together during overload. All state lives in the skill instance's tag: active evolutions, locked
 * ids, the overload flag, its end tick and a snapshot. onTick ends the overload once the game time
 * reaches the stored end tick, and endOverload then strips only the overload-granted entries.
 */
package org.valrolix.petals.ability.skill.unique;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.intrinsic.BatEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.EvolutionSkillFactory;
import org.valrolix.petals.ability.skill.intrinsic.HellMothEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.OrcEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.RavagerEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.ShizuEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SissieEvolutionSkill;
import org.valrolix.petals.ability.skill.intrinsic.SpiderEvolutionSkill;
import org.valrolix.petals.menu.EvolutionMenu;
import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Every mutation of the instance tag is followed by markDirty so that the change is saved and
 * synced. Methods that remove evolutions call removeEvolutionSkillFromPlayer so the tracked list
 * and the player's learned skills stay in step.
 */
public class PerfectTheoryOfEvolutionSkill extends Skill {
    /**
     * Learning-point requirement returned for every mode, independent of the entity.
     */
    private final double learnCost = 100_000;
    /**
     * Mode count used by getModes and by nextMode's wrap-around. Modes 0, 1 and 2 are observation,
     * evolution menu and overload.
     */
    private final int numModes = 3;

    // Costs
    private static final double OBSERVATION_MP_COST = 250.0;

    // Cooldowns and durations
    private static final int OBSERVATION_COOLDOWN = 6;        // Seconds
    /**
     * Cooldowns here are in seconds, because they go straight to setCoolDown.
     */
    private static final int OBSERVATION_COOLDOWN_MASTERED = 3; // Seconds (mastered)

    // Observation gain range
    private static final int MIN_OBSERVATION_GAIN = 5;
    /**
     * Upper bound for an unmastered gain. Mastered observation uses a range of 10 to 25 that is
     * coded in handleObservation.
     */
    private static final int MAX_OBSERVATION_GAIN = 15;
    /**
     * Length in blocks of the look ray used by getTargetEntity.
     */
    private static final double OBSERVATION_RANGE = 30.0;

    // Overload duration
    private static final int OVERLOAD_DURATION_TICKS = 3600;        // 3 minutes
    /**
     * 3600 ticks is 180 s and 7200 ticks is 360 s at 20 ticks per second. The activation message
     * divides by 20 to show seconds.
     */
    private static final int OVERLOAD_DURATION_MASTERED_TICKS = 7200; // 6 minutes (mastered)
    /**
     * endOverload sets its cooldown in seconds (180, or 90 when mastered) rather than from this
     * value.
     */
    private static final int OVERLOAD_COOLDOWN_TICKS = 12000;       // 10 minutes

    // Debuff duration (after overload)
    private static final int DEBUFF_DURATION_TICKS = 12000;  // 10 minutes

    // NBT keys
    private static final String KEY_OBSERVATIONS = "observations";
    /**
     * Key for a list of compounds, each holding entityType, createdTime and optionally
     * overloadOnly.
     */
    private static final String KEY_ACTIVE_EVOS = "activeEvolutions";
    /**
     * Key for a list of plain entity-type id strings that overload skips.
     */
    private static final String KEY_LOCKED_EVOS = "lockedEvolutions";
    /**
     * The flag, end tick and snapshot are written together in handleOverload and cleared together
     * in endOverload and cancelOverloadOnDeath.
     */
    private static final String KEY_OVERLOAD_ACTIVE = "overloadActive";
    private static final String KEY_OVERLOAD_END = "overloadEndTick";
    /**
     * Holds a copy of the active list taken when overload starts. It is only written and removed
     * in this class.
     */
    private static final String KEY_OVERLOAD_SNAPSHOT = "overloadSnapshot";

    public PerfectTheoryOfEvolutionSkill() {
        super(SkillType.UNIQUE);
    }

    /**
     * Translation key for the skill's display name.
     */
    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_theory_of_evolution");
    }

    /**
     * Icon path under this addon's resource namespace.
     */
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/unique/perfect_theory_of_evolution.png");
    }

    /**
     * Magicule cost to acquire the skill, independent of the entity.
     */
    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 200_000;
    }

    /**
     * The mode argument is ignored, so the same learning requirement applies to all three modes.
     */
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return learnCost;
    }

    public int getModes(ManasSkillInstance instance) {
        return numModes;
    }

    /**
     * Cycles through the modes with wrap-around. With 3 modes, going forward from 2 gives 0, and
     * going in reverse from 0 gives 2.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? numModes - 1 : mode - 1;
        }
        return mode == numModes - 1 ? 0 : mode + 1;
    }

    /**
     * Any mode outside 0 to 2 gets an empty name instead of throwing.
     */
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_theory_of_evolution.observation");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_theory_of_evolution.evolution");
            case 2 -> Component.translatable("valrolix.skill.mode.perfect_theory_of_evolution.overload");
            default -> Component.empty();
        };
    }

    /**
     * Reports 250 magicules for observation and 0 for the other modes. The halved mastered cost is
     * only applied in handleObservation's own MP check.
     */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case 0 -> OBSERVATION_MP_COST; // Observation
            default -> 0;                  // Evolution and Overload
        };
    }

    /**
     * Ticking is limited to the server, so overload expiry only runs where the tag is
     * authoritative.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.level().isClientSide();
    }

    /**
     * Runs every server tick. It returns early unless overload is active, so the common path is a
     * single boolean read.
     */
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;

        // Handle Overload expiration
        CompoundTag tag = instance.getOrCreateTag();
        if (!tag.getBoolean(KEY_OVERLOAD_ACTIVE)) return;

        // The end tick is absolute game time, set in handleOverload as start tick plus duration.
        long endTick = tag.getLong(KEY_OVERLOAD_END);
        long now = player.level().getGameTime();

        // Uses >= so a skipped tick still ends the overload on the next check rather than missing
        // an exact match.
        if (now >= endTick) {
            endOverload(instance, player);
        }
    }

    /**
     * Dispatches on the current mode. Client-side presses and non-player entities are ignored, and
     * modes outside 0 to 2 do nothing.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        switch (mode) {
            case 0 -> handleObservation(instance, player);
            case 1 -> openEvolutionMenu(instance, player);
            case 2 -> handleOverload(instance, player);
        }
    }

    // ==================== SKILL 1: OBSERVATION ====================
    private void handleObservation(ManasSkillInstance instance, Player player) {
        // Check cooldown
        if (instance.getCoolDown(0) > 0) {
            // Cooldown slot 0 belongs to observation and slot 2 to overload, so the two do not
            // block each other.
            player.displayClientMessage(Component.literal("Observation on cooldown! " +
                            instance.getCoolDown(0) + "s remaining.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Determine cost: 125 if mastered, 250 if not
        boolean isMastered = instance.isMastered(player);
        // Mastered cost is 250 / 2 = 125.
        double mpCost = isMastered ? OBSERVATION_MP_COST / 2 : OBSERVATION_MP_COST;

        // Check MP
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            // Only checks that enough MP is available. This method does not deduct any magicules.
            player.displayClientMessage(Component.translatable("valrolix.skill.theory_of_evolution.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Target detection
        LivingEntity target = getTargetEntity(player);
        // A null target means no living entity lay in the look cone within range.
        if (target == null) {
            player.displayClientMessage(Component.literal("No valid target found!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Excludes players by type, in addition to isValidTarget's id-substring filter.
        if (target instanceof Player) {
            player.displayClientMessage(Component.literal("Cannot observe other players!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Stop if the player has no MP left
        if (TensuraStorages.getExistenceFrom(player).getMagicule() <= 0) {
            // Stops silently with no message when the player's magicules are zero or below.
            return;
        }

        // Get entity type ID
        String entityTypeId = EntityType.getKey(target.getType()).toString();

        // Calculate observation gain with Schrödinger bonus check
        int minGain = isMastered ? 10 : MIN_OBSERVATION_GAIN;
        // nextInt(max - min + 1) yields 0 to max - min inclusive. Unmastered, nextInt(11) gives 5
        // to 15; mastered, nextInt(16) gives 10 to 25.
        int maxGain = isMastered ? 25 : MAX_OBSERVATION_GAIN;
        int gain = minGain + new Random().nextInt(maxGain - minGain + 1);

        // Schrödinger check: enhanced observation by the category's percent bonus
        Optional<SchrodingerAccess> schrodingerAccess = SchrodingerAccess.get(player);
        // Absent access or a bonus of 0 or less leaves the gain unchanged and awards no
        // Schrodinger mastery point.
        if (schrodingerAccess.isPresent()) {
            float bonus = schrodingerAccess.get().getPercent(SchrodingerCategory.OBSERVATION_GAIN);
            if (bonus > 0) {
                // The bonus is a percentage. For example, a gain of 12 with a 20 bonus gives
                // round(12 * 1.2) = round(14.4) = 14.
                gain = Math.round(gain * (1.0f + bonus / 100.0f));
                schrodingerAccess.get().addMasteryPoint(player);
            }
        }

        // Update observations (shared with the base Theory of Evolution skill)
        CompoundTag observations = getSharedObservations(instance, player);
        // Missing ids read as 0, so the first observation of a type starts from zero.
        int current = observations.getInt(entityTypeId);
        // Clamps to the type's health-derived maximum, so repeated observation past the cap leaves
        // the value at the cap. For example, at 70 of 75 with a gain of 12, the stored value
        // becomes 75.
        int updated = Math.min(current + gain, getMaxObservation(target));
        // This writes into the merged copy, so the sync call below is needed to persist it in
        // either skill.
        observations.putInt(entityTypeId, updated);

        // Write back to base skill and markDirty
        syncObservationsToBase(instance, player, observations);

        // Set cooldown
        instance.setCoolDown(instance.isMastered(player) ? OBSERVATION_COOLDOWN_MASTERED : OBSERVATION_COOLDOWN, 0);

        // Feedback
        player.displayClientMessage(Component.literal(String.format(
                        "Observed %s: +%d (%d/%d)",
                        target.getType().getDescription().getString(),
                        gain,
                        updated,
                        getMaxObservation(target)))
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), false);

        // A null player argument plays the sound to everyone nearby, including the observer.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5F, 1.5F);

        // Add mastery point
        addMasteryPoint(instance, player);
    }

    // ==================== SKILL 2: EVOLUTION MENU ====================
    private void openEvolutionMenu(ManasSkillInstance instance, Player player) {
        // openMenu with an extra-data writer needs a ServerPlayer, so other player types are
        // ignored.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        CompoundTag tag = instance.getOrCreateTag();
        long now = player.level().getGameTime();

        // Pass data to menu
        CompoundTag observations = getSharedObservations(instance, player);
        // Computed now and sent to the client, so the menu shows the limit at opening time.
        int maxEvolutions = getMaxActiveEvolutions(instance, player);
        boolean overloadActive = tag.getBoolean(KEY_OVERLOAD_ACTIVE);
        // Converts the remaining overload cooldown from seconds to an absolute tick. For example,
        // 90 s left at tick 1000 gives 1000 + 90 * 20 = 2800. A value of 0 means no cooldown.
        long overloadCdEnd = instance.getCoolDown(2) > 0 ? now + instance.getCoolDown(2) * 20L : 0;

        // The menu is built on the server with just the id, inventory and player. Its data travels
        // in the buffer written below.
        serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new EvolutionMenu(id, inv, p),
                Component.translatable("valrolix.menu.evolution")
        ), buf -> {
            // Copies keep the sent snapshot independent of later edits to the instance tag. Type
            // 10 reads a list of compounds and type 8 a list of strings.
            CompoundTag screenTag = new CompoundTag();
            screenTag.put(KEY_ACTIVE_EVOS, tag.getList(KEY_ACTIVE_EVOS, 10).copy());
            screenTag.put(KEY_LOCKED_EVOS, tag.getList(KEY_LOCKED_EVOS, 8).copy());

            // Write order is the wire layout: byte, observations NBT, int, screen NBT, boolean,
            // long, long. The reading side must consume them in the same order.
            buf.writeByte(1);
            buf.writeNbt(observations);          // observations
            buf.writeInt(maxEvolutions);         // maxActive
            buf.writeNbt(screenTag);             // screen data
            buf.writeBoolean(overloadActive);    // overloadActive (boolean)
            buf.writeLong(overloadCdEnd);        // overloadCdEnd (long)
            // Sending the server's current tick lets the client turn overloadCdEnd back into a
            // remaining time.
            buf.writeLong(now);                  // now (long)
        });
        // playNotifySound is heard only by this player.
        serverPlayer.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    // ==================== SKILL 3: COMPLETE OVERLOAD ====================
    private void handleOverload(ManasSkillInstance instance, Player player) {
        // Overload toggles: pressing while active ends it, otherwise it starts it after the
        // cooldown check.
        CompoundTag tag = instance.getOrCreateTag();
        long now = player.level().getGameTime();

        // Cancel if already active
        if (tag.getBoolean(KEY_OVERLOAD_ACTIVE)) {
            // Early cancellation goes through endOverload, so the cooldown and debuffs still
            // apply.
            endOverload(instance, player);
            player.displayClientMessage(Component.literal("Evolution Overload cancelled early.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
            return;
        }

        // Check dedicated overload cooldown
        if (instance.getCoolDown(2) > 0) {
            // The value is in seconds, because endOverload sets this slot in seconds.
            long secondsLeft = instance.getCoolDown(2);
            player.displayClientMessage(Component.literal("Overload on cooldown! " + secondsLeft + "s remaining.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Get all observations and locked evolutions
        CompoundTag observations = getSharedObservations(instance, player);
        // Type 8 reads the string list and type 10 the compound list. Missing lists come back
        // empty.
        ListTag lockedEvos = tag.getList(KEY_LOCKED_EVOS, 8);
        ListTag currentActive = tag.getList(KEY_ACTIVE_EVOS, 10);

        // Build locked set for quick lookup
        Set<String> lockedIds = new HashSet<>();
        // A set gives constant-time lookups for each observed id in the loop below.
        for (int i = 0; i < lockedEvos.size(); i++) {
            lockedIds.add(lockedEvos.getString(i));
        }

        // Save snapshot of existing active evolutions (these will NOT be removed)
        ListTag snapshot = currentActive.copy();
        // Stores a copy, so the additions to currentActive below do not alter the snapshot.
        tag.put(KEY_OVERLOAD_SNAPSHOT, snapshot);

        // Find and activate all maxed observations NOT locked and NOT already active
        int activated = 0;
        // Walks every observed type. Only types at or above their maximum, not locked, not already
        // active and with a factory skill get granted. The max-active limit is not checked on this
        // path.
        for (String entityTypeId : observations.getAllKeys()) {
            // Skip locked evolutions
            if (lockedIds.contains(entityTypeId)) continue;
            // Skip if observation is not complete
            int maxObs = getMaxObservationForId(entityTypeId);
            // Same threshold as manual creation, so overload only adds types that could also be
            // evolved by hand.
            if (observations.getInt(entityTypeId) < maxObs) continue;

            // Linear scan of the active list by entityType string. Ids already active, whether
            // created by hand or earlier, are left untouched.
            boolean alreadyActive = false;
            for (int i = 0; i < currentActive.size(); i++) {
                if (currentActive.getCompound(i).getString("entityType").equals(entityTypeId)) {
                    alreadyActive = true;
                    break;
                }
            }

            if (!alreadyActive) {
                // Grant evolution
                ManasSkill evoSkill = EvolutionSkillFactory.createEvolutionSkill(entityTypeId);
                // A null from the factory means no evolution skill exists for this id, so the type
                // is skipped without a message.
                if (evoSkill == null) continue; // No implemented skill for this entity yet

                TensuraSkillInstance evoInstance = new TensuraSkillInstance((TensuraSkill) evoSkill);
                boolean learned = SkillHelper.learnSkill(player, evoInstance);
                // Only a successful learn is tracked, so a failed learn leaves neither an entry
                // nor a count.
                if (learned) {
                    CompoundTag newEvo = new CompoundTag();
                    newEvo.putString("entityType", entityTypeId);
                    newEvo.putLong("createdTime", now);
                    // overloadOnly marks entries that endOverload and cancelOverloadOnDeath
                    // remove. Entries created by hand lack it and survive the overload.
                    newEvo.putBoolean("overloadOnly", true);
                    currentActive.add(newEvo);
                    activated++;
                }
            }
        }

        // Save active evolutions (snapshot + newly activated)
        tag.put(KEY_ACTIVE_EVOS, currentActive);

        // Set overload state
        int duration = instance.isMastered(player) ? OVERLOAD_DURATION_MASTERED_TICKS : OVERLOAD_DURATION_TICKS;
        // The overload starts even when no new evolution was activated, and the message then
        // reports 0.
        tag.putBoolean(KEY_OVERLOAD_ACTIVE, true);
        tag.putLong(KEY_OVERLOAD_END, now + duration);
        // The end tick must be stored together with the flag, because onTick only reads it while
        // the flag is true.
        instance.markDirty();

        // Feedback
        player.displayClientMessage(Component.literal("\u00e2\u0161\u00a1 Evolution Overload activated! " +
                        activated + " additional evolutions active for " + (duration / 20) + "s!")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);
        // Pitch 0.5 lowers the level-up sound.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 0.5F);
    }

    /**
     * Shared by natural expiry in onTick and by manual cancel. Unlike cancelOverloadOnDeath, it
     * also sets the cooldown and applies debuffs.
     */
    private void endOverload(ManasSkillInstance instance, Player player) {
    CompoundTag tag = instance.getOrCreateTag();
    long now = player.level().getGameTime();

    // Remove ONLY overload-only evolutions
    ListTag activeEvos = tag.getList(KEY_ACTIVE_EVOS, 10);
    // Walks backwards so removing index i does not shift the entries still to be visited.
    for (int i = activeEvos.size() - 1; i >= 0; i--) {
        CompoundTag evo = activeEvos.getCompound(i);
        // Only entries flagged overloadOnly are dropped. Evolutions created through the menu stay.
        if (evo.getBoolean("overloadOnly")) {
            removeEvolutionSkillFromPlayer(player, evo.getString("entityType"));
            activeEvos.remove(i);
        }
    }
    // Puts the pruned list back under its key so the instance tag holds the result.
    tag.put(KEY_ACTIVE_EVOS, activeEvos);

    // Clear overload state
    tag.putBoolean(KEY_OVERLOAD_ACTIVE, false);
    // Both keys are removed rather than zeroed, matching a tag that never had an overload.
    tag.remove(KEY_OVERLOAD_END);
    tag.remove(KEY_OVERLOAD_SNAPSHOT);
    
    // Apply dedicated overload cooldown (halved if mastered)
    int cdSeconds = instance.isMastered(player) ? 90 : 180;
    // Slot 2 is read by handleOverload's cooldown check and by openEvolutionMenu.
    instance.setCoolDown(cdSeconds, 2); // setCoolDown takes seconds, not ticks
    // Persists the cleared flag and the new cooldown before the effects are applied.
    instance.markDirty();
    
    // Apply 10-minute debuffs
    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, DEBUFF_DURATION_TICKS, 1, false, true));
    player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, DEBUFF_DURATION_TICKS, 1, false, true));
    player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, DEBUFF_DURATION_TICKS, 1, false, true));
    
    // Feedback
    player.displayClientMessage(Component.literal("Evolution Overload ended. You feel drained... (10 min debuff)")
            .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_RED)), false);
    // A null player argument makes the sound audible to everyone nearby, including this player.
    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.WITHER_DEATH, SoundSource.PLAYERS, 0.5F, 1.5F);
}
    // ==================== PUBLIC API FOR MENU ====================

    public int getMaxActiveEvolutions(ManasSkillInstance instance, Player player) {
        // Tiers: mastered gives 5, mastery of 50 or more gives 4, anything lower gives 3. This
        // limit is enforced only by createEvolutionSkill.
        if (instance.isMastered(player)) return 5;
        if (instance.getMastery() >= 50) return 4;
        return 3;
    }

    /**
     * Toggles whether overload will grant this id. The first matching string is removed if
     * present, otherwise the id is appended.
     */
    public void toggleLockEvolution(ManasSkillInstance instance, Player player, String entityTypeId) {
        CompoundTag tag = instance.getOrCreateTag();
        ListTag lockedEvos = tag.getList(KEY_LOCKED_EVOS, 8);

        // Check if currently locked
        for (int i = 0; i < lockedEvos.size(); i++) {
            // Returns right after the first removal, so at most one copy is removed per call.
            if (lockedEvos.getString(i).equals(entityTypeId)) {
                lockedEvos.remove(i);
                tag.put(KEY_LOCKED_EVOS, lockedEvos);
                instance.markDirty();
                player.displayClientMessage(Component.literal("Evolution unlocked from Overload exclusion.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
                return;
            }
        }

        // Lock it
        lockedEvos.add(StringTag.valueOf(entityTypeId));
        tag.put(KEY_LOCKED_EVOS, lockedEvos);
        instance.markDirty();
        player.displayClientMessage(Component.literal("Evolution locked \u00e2\u20ac\u201d Overload will not activate this.")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true);
    }

    /**
     * Grants one evolution chosen from the menu after checking the id, the observation total, the
     * active limit, the factory and whether the skill is already learned. Any exception is caught,
     * logged and reported to the player instead of propagating.
     */
    public void createEvolutionSkill(ManasSkillInstance instance, Player player, String entityTypeId) {
        LogUtils.getLogger().info("[PerfectTheory] createEvolutionSkill called for: {} thread={}", entityTypeId, Thread.currentThread().getName());

        try {
            CompoundTag tag = instance.getOrCreateTag();
            // Validation works on copies; the tag's active list is replaced when an existing entry
            // is removed or once learnSkill succeeds.
            CompoundTag observations = getSharedObservations(instance, player).copy();
            ListTag activeEvolutions = tag.getList(KEY_ACTIVE_EVOS, 10).copy();

            // Validate entity type
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(entityTypeId)).orElse(null);
            // ResourceLocation.parse throws on a malformed id. That case lands in the catch block,
            // while a well-formed but unregistered id lands here.
            if (entityType == null) {
                player.displayClientMessage(Component.literal("Invalid entity type!")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            // Check observation requirement
            int maxObs = getMaxObservationById(entityTypeId);
            // The requirement is the same health-derived maximum used when observing, so a type
            // only qualifies once it is capped.
            if (observations.getInt(entityTypeId) < maxObs) {
                player.displayClientMessage(Component.literal("Observation not complete! (" +
                                observations.getInt(entityTypeId) + "/" + maxObs + ")")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            // Check max active limit
            int maxEvolutions = getMaxActiveEvolutions(instance, player);
            // Counts every active entry, including overload-only ones, against the limit.
            if (activeEvolutions.size() >= maxEvolutions) {
                player.displayClientMessage(Component.literal("Maximum active evolutions reached! (" + maxEvolutions + ")")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            // Remove an existing evolution of the same entity type before re-creating it
            for (int i = activeEvolutions.size() - 1; i >= 0; i--) {
                if (activeEvolutions.getCompound(i).getString("entityType").equals(entityTypeId)) {
                    // Found existing, remove it
                    activeEvolutions.remove(i);
                    removeEvolutionSkillFromPlayer(player, entityTypeId);
                    tag.put(KEY_ACTIVE_EVOS, activeEvolutions);
                    instance.markDirty();
                }
            }

            // Create the correct evolution skill based on entity type
            ManasSkill evolutionSkill = EvolutionSkillFactory.createEvolutionSkill(entityTypeId);
            // Factory null means the type is valid but has no evolution skill, which is reported
            // in yellow rather than as an error.
            if (evolutionSkill == null) {
                player.displayClientMessage(Component.literal("No evolution skill available for this entity yet!")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
                return;
            }

            // Check if player already has this skill
            if (SkillAPI.getSkillsFrom(player).getSkill(evolutionSkill).isPresent()) {
                player.displayClientMessage(Component.literal("You already have this evolution skill!")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            // Grant the evolution skill
            TensuraSkillInstance evoInstance = new TensuraSkillInstance((TensuraSkill) evolutionSkill);
            // A false result leaves the tag unchanged and only shows the failure message.
            boolean learned = SkillHelper.learnSkill(player, evoInstance);

            if (learned) {
                // Track in our NBT
                CompoundTag newEvo = new CompoundTag();
                newEvo.putString("entityType", entityTypeId);
                // No overloadOnly flag is set, so this entry survives the end of an overload.
                newEvo.putLong("createdTime", player.level().getGameTime());
                activeEvolutions.add(newEvo);
                tag.put(KEY_ACTIVE_EVOS, activeEvolutions);
                instance.markDirty();

                // Set mastery of the gained skill
                SkillAPI.getSkillsFrom(player).getSkill(evolutionSkill).ifPresent(evoInst -> {
                    if (evoInst instanceof TensuraSkillInstance ti) {
                        ti.setMastery(instance.isMastered(player) ? 100 : 100);
                    }
                });

                player.displayClientMessage(Component.literal("Evolved! Gained abilities of: " + entityType.getDescription().getString())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.2F);
                // Mastery is only awarded after a successful grant.
                addMasteryPoint(instance, player);
            } else {
                player.displayClientMessage(Component.literal("Failed to grant evolution skill!")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            }
        } catch (Exception ex) {
            // Passing ex as the final argument makes the logger include the stack trace.
            LogUtils.getLogger().error("[PerfectTheory] createEvolutionSkill crashed for {}: {}",
                    entityTypeId, ex.getMessage(), ex);
            player.displayClientMessage(Component.literal("Evolution error: " + ex.getMessage())
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_RED)), false);
        }
    }

    /**
     * Removes the tracked entry for one id and then the skill itself. If no entry exists, it only
     * reports that and leaves the player's skills alone.
     */
    public void forgetEvolutionSkill(ManasSkillInstance instance, Player player, String entityTypeId) {
        CompoundTag tag = instance.getOrCreateTag();
        ListTag activeEvolutions = tag.getList(KEY_ACTIVE_EVOS, 10);

        // Remove from active list
        boolean found = false;
        // Breaks after the first hit from the end, so if duplicates exist only the last one is
        // removed.
        for (int i = activeEvolutions.size() - 1; i >= 0; i--) {
            if (activeEvolutions.getCompound(i).getString("entityType").equals(entityTypeId)) {
                activeEvolutions.remove(i);
                found = true;
                break;
            }
        }

        if (!found) {
            player.displayClientMessage(Component.literal("Evolution not found!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Update our NBT
        tag.put(KEY_ACTIVE_EVOS, activeEvolutions);
        instance.markDirty();

        // Remove the evolution skill itself from the player
        removeEvolutionSkillFromPlayer(player, entityTypeId);

        player.displayClientMessage(Component.literal("Evolution forgotten!")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5F, 1.0F);
    }

    /**
     * Forgets every tracked evolution and empties the list. It does not touch the overload flag,
     * end tick or snapshot.
     */
    public void clearEvolutions(ManasSkillInstance instance, Player player) {
        CompoundTag tag = instance.getOrCreateTag();
        ListTag activeEvolutions = tag.getList(KEY_ACTIVE_EVOS, 10);

        // Remove all tracked evolution skills from inventory
        for (int i = 0; i < activeEvolutions.size(); i++) {
            removeEvolutionSkillFromPlayer(player, activeEvolutions.getCompound(i).getString("entityType"));
        }

        activeEvolutions.clear();
        tag.put(KEY_ACTIVE_EVOS, activeEvolutions);
        instance.markDirty();
    }

    // ==================== HELPER METHODS ====================

    private LivingEntity getTargetEntity(Player player) {
        // The box spans from the eye to 30 blocks along the look vector and is grown by 2 blocks
        // on every side. This collects candidates that the dot test below then narrows.
        Vec3 start = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 end = start.add(lookVec.scale(OBSERVATION_RANGE));

        AABB box = new AABB(start, end).inflate(2.0);
        // The filter excludes the caller, dead entities, spectators and anything isValidTarget
        // rejects.
        List<LivingEntity> entities = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator() && isValidTarget(e));

        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;

        for (LivingEntity e : entities) {
            // Uses the unit vector from the eye to the entity's feet position. A dot product above
            // 0.95 means within about 18 degrees of the look direction.
            double dot = e.position().subtract(start).normalize().dot(lookVec);
            if (dot > 0.95) {
                // Among entities inside the cone, the nearest by straight-line distance wins. Ties
                // keep the first one found.
                double dist = player.distanceTo(e);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = e;
                }
            }
        }

        return closest;
    }

    /**
     * Armor stands are rejected by type. Other entities are rejected when their id contains player
     * or villager as a substring, which also covers ids such as minecraft:zombie_villager.
     */
    private boolean isValidTarget(LivingEntity e) {
        if (e.getType() == EntityType.ARMOR_STAND) return false;
        String id = EntityType.getKey(e.getType()).toString();
        return !id.contains("player") && !id.contains("villager");
    }

    public int getMaxObservation(LivingEntity entity) {
        // Resolves the entity's registry id and defers to the id-based lookup, so live entities
        // and stored ids get the same maximum.
        return getMaxObservationById(EntityType.getKey(entity.getType()).toString());
    }

    /**
     * Prefers a value derived from the type's default max-health attribute. Ids that are unknown,
     * unparsable or lack that attribute fall back to substring rules.
     */
    public int getMaxObservationById(String entityTypeId) {
        // Health-based, from the entity's default max health
        try {
            EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(entityTypeId)).orElse(null);
            if (et != null) {
                AttributeSupplier supplier = DefaultAttributes.getSupplier(et);
                if (supplier != null && supplier.hasAttribute(Attributes.MAX_HEALTH)) {
                    double health = supplier.getBaseValue(Attributes.MAX_HEALTH);
                    return healthToObservation(health);
                }
            }
        } catch (Exception ignored) {}

        // Fallback for special/unknown entities
        String id = entityTypeId.toLowerCase();
        // elder_guardian is tested here before the plain guardian check, because it also contains
        // guardian and would otherwise get 150 instead of 300.
        if (id.contains("ender_dragon") || id.contains("wither") || id.contains("elder_guardian")) return 300;
        if (id.contains("iron_golem") || id.contains("ravager") || id.contains("guardian")) return 150;
        return 100;
    }

    private static int healthToObservation(double health) {
        // ~75 obs for 25 HP, ~250-300 for 100 HP, capped at 500
        int raw = (int) Math.round(health * 3.0);
        // Triples health and clamps it to 75..500, then rounds to the nearest 25. For example, 20
        // HP gives 60, clamped to 75, then (75+12)/25*25 = 75; 40 HP gives 120, then 132/25*25 =
        // 125; 100 HP gives 300.
        int capped = Math.max(75, Math.min(500, raw));
        // Round to nearest 25 for clean numbers
        return ((capped + 12) / 25) * 25;
    }

    /**
     * Returns getMaxObservationById's result unchanged.
     */
    private int getMaxObservationForId(String entityTypeId) {
        return getMaxObservationById(entityTypeId);
    }

    // Ends the overload without applying the debuffs
    public void cancelOverloadOnDeath(ManasSkillInstance instance, Player player) {
        // Does nothing unless overload is active, so calling it on every death is harmless.
        CompoundTag tag = instance.getOrCreateTag();
        if (!tag.getBoolean(KEY_OVERLOAD_ACTIVE)) return;

        // Remove all overload-grown evolutions
        ListTag activeEvos = tag.getList(KEY_ACTIVE_EVOS, 10);
        // Same backward removal of overloadOnly entries as endOverload, but it sets no cooldown,
        // adds no debuffs and sends no messages.
        for (int i = activeEvos.size() - 1; i >= 0; i--) {
            CompoundTag evo = activeEvos.getCompound(i);
            if (evo.getBoolean("overloadOnly")) {
                removeEvolutionSkillFromPlayer(player, evo.getString("entityType"));
                activeEvos.remove(i);
            }
        }
        tag.put(KEY_ACTIVE_EVOS, activeEvos);

        // Clear overload state (no debuff on death)
        tag.putBoolean(KEY_OVERLOAD_ACTIVE, false);
        tag.remove(KEY_OVERLOAD_END);
        tag.remove(KEY_OVERLOAD_SNAPSHOT);
        instance.markDirty();
    }

    /**
     * Returns the per-key maximum of the base skill's and this skill's observations. For example,
     * a base value of 40 and a local value of 60 merge to 60. Without the base skill, or on error,
     * it returns the local compound.
     */
    private CompoundTag getSharedObservations(ManasSkillInstance perfectInstance, Player player) {
        try {
            // 1. Find Base Theory skill to get obs
            Optional<ManasSkillInstance> baseOpt = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof TheoryOfEvolutionSkill)
                    .findFirst();

            if (baseOpt.isPresent()) {
                // getCompound yields an empty compound when the key is absent, so a skill with no
                // observations yet merges cleanly.
                CompoundTag baseObs = baseOpt.get().getOrCreateTag().getCompound(KEY_OBSERVATIONS);
                CompoundTag perfectObs = perfectInstance.getOrCreateTag().getCompound(KEY_OBSERVATIONS);

                // 2. Maximize progress across both
                CompoundTag merged = new CompoundTag();
                // Base values are copied first and then raised by local ones, so keys present in
                // only one source are kept.
                for (String key : baseObs.getAllKeys()) merged.putInt(key, baseObs.getInt(key));
                for (String key : perfectObs.getAllKeys()) {
                    merged.putInt(key, Math.max(merged.getInt(key), perfectObs.getInt(key)));
                }
                // The merged compound is new and not attached to either tag, so callers must save
                // it via syncObservationsToBase.
                return merged;
            }
        } catch (Exception e) {
            LogUtils.getLogger().error("[PerfectTheory] getSharedObservations failed: {}", e.getMessage(), e);
        }

        // Fallback to local if base skill is missing or something went wrong
        return perfectInstance.getOrCreateTag().getCompound(KEY_OBSERVATIONS);
    }

    /**
     * Writes the given compound under the observations key of this skill and, when learned, of the
     * base skill too, so both hold the same totals afterwards.
     */
    private void syncObservationsToBase(ManasSkillInstance perfectInstance, Player player, CompoundTag observations) {
        // 1. Save to local instance
        CompoundTag perfectTag = perfectInstance.getOrCreateTag();
        perfectTag.put(KEY_OBSERVATIONS, observations);
        perfectInstance.markDirty();
        
        // 2. Find and save to BASE Theory skill
        Optional<ManasSkillInstance> baseOpt = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof TheoryOfEvolutionSkill)
                .findFirst();
                
        // Without a learned base skill only the local copy is updated.
        baseOpt.ifPresent(baseInstance -> {
            CompoundTag baseTag = baseInstance.getOrCreateTag();
            baseTag.put(KEY_OBSERVATIONS, observations);
            baseInstance.markDirty();
        });
    }

    /**
     * Finds the learned skill of the same class that the factory returns for this id and forgets
     * it. Matching is by class because the factory builds a fresh object each call.
     */
    private void removeEvolutionSkillFromPlayer(Player player, String entityTypeId) {
        // Resolve which skill class corresponds to this entity and forget it
    ManasSkill targetSkill = EvolutionSkillFactory.createEvolutionSkill(entityTypeId);
    // A null factory result means nothing can be removed, so the method returns without changing
    // the player.
    if (targetSkill == null) {
        return;
    } else {
        // Find skill instance by class match

        SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill().getClass().equals(targetSkill.getClass()))
                .findFirst()
                .ifPresent(skillInstance -> {
                    // Run cleanup logic before forgetting
                    if (skillInstance.getSkill() instanceof ShizuEvolutionSkill shizu) {
                        // Each type-specific hook runs before forgetSkill so its effects on the
                        // player are undone while the skill is still known.
                        shizu.removeBlessedStatus(player);
                    }
                    if (skillInstance.getSkill() instanceof OrcEvolutionSkill orc) {
                        orc.removeHPBoost(player);
                    }
                    if (skillInstance.getSkill() instanceof HellMothEvolutionSkill hellMoth) {
                        hellMoth.removeMothFur(player);
                    }
                    if (skillInstance.getSkill() instanceof SissieEvolutionSkill sissie) {
                        sissie.removeSissieHorn(player);
                    }
                    if (skillInstance.getSkill() instanceof SpiderEvolutionSkill spider) {
                        spider.removeSpiderLegs(player);
                    }
                    if (skillInstance.getSkill() instanceof BatEvolutionSkill bat) {
                        bat.removeBatWings(player);
                    }
                    if (skillInstance.getSkill() instanceof ChickenEvolutionSkill chicken) {
                        chicken.removeChickenWings(player);
                    }
                    if (skillInstance.getSkill() instanceof RavagerEvolutionSkill ravager) {
                        ravager.removeGoatHorns(player);
                    }
                    // markDirty after forgetting ensures the player's skill storage saves and
                    // syncs the removal.
                    SkillAPI.getSkillsFrom(player).forgetSkill(skillInstance.getSkill());
                    SkillAPI.getSkillsFrom(player).markDirty();
                });
    }
    }
}

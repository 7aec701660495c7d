package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.AttributeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.valrolix.petals.ability.skill.unique.PerfectEnigmaSkill;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.registry.effect.PetalsEffects;

/**
 * Runs the cooperation line effects in both directions:
 *
 * <h3>Direction 1 — Doer BUFFS (helpers strengthen doer)</h3>
 * <p>
 * Every {@link #BUFF_INTERVAL_TICKS}, scans all players with Perfect Enigma cooperation toggled active.
 * For each helper currently bound to a doer, adds a permanent armor/damage/EP bonus to
 * the doer scaled by helper EP. When a doer no longer has helpers, its bonuses are
 * removed on the next pass.
 *
 * <h3>Direction 2 — Helper INCAPACITATION (doer strangles helper)</h3>
 * <p>
 * Every {@link #INCAPACITATION_INTERVAL_TICKS}, finds every active bound helper and applies
 * {@link PetalsEffects#WEAK_INFINITE_IMPRISONMENT} to it. Helpers who were incapacitated on
 * the previous tick but no longer are (doer toggled off, link broken) get their effect cleared.
 *
 * <p>Active doers are determined by iterating every online player and checking whether
 * their {@link HariseDoralConfigData#getActiveHelpers()} set is non-empty AND they have
 * cooperation toggled on. Entities are looked up by UUID across all server levels.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class CooperationHandler {

    /**
     * Incapacitation must run more often than INCAPACITATION_DURATION_TICKS (40), or the effect
     * lapses between passes. Buffs are recomputed once per 20 ticks.
     */
    private static final int BUFF_INTERVAL_TICKS         = 20;
    private static final int INCAPACITATION_INTERVAL_TICKS = 1;

    // Multipliers
    private static final double COEFF_ARMOR  = 0.15;
    /**
     * Example: helpers contributing 1000 EP to a doer with 500 EP give a relative value of 2.0.
     * That means +30% armor and +30% damage, and +100 max aura and +100 max magicule.
     */
    private static final double COEFF_DAMAGE = 0.15;
    private static final double COEFF_EP     = 0.10;

    // Upper limits for the armor and damage multipliers.
    private static final double CAP_ARMOR  = 2.0;
    /**
     * The caps are reached at a relative value of about 13.3 (2.0 / 0.15). Multiplied-total
     * modifiers then at most triple the attribute, while the EP bonus has no cap.
     */
    private static final double CAP_DAMAGE = 2.0;

    // Helper incapacitation effect: 2 seconds, re-applied every incapacitation pass.
    // Visible with an icon so the helper can see they are imprisoned.
    private static final int INCAPACITATION_DURATION_TICKS = 40;
    /**
     * The effect is non-ambient and shows both particles and an icon.
     */
    private static final int INCAPACITATION_AMPLIFIER      = 0;

    /**
     * Modifiers are keyed by these IDs. Changing one leaves permanent modifiers saved under the
     * old ID on entities.
     */
    private static final ResourceLocation ARMOR_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_cooperation_armor");
    private static final ResourceLocation DAMAGE_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_cooperation_damage");
    private static final ResourceLocation EP_AURA_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_cooperation_aura");
    private static final ResourceLocation EP_MAGICULE_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "enigma_cooperation_magicule");

    /** Non-player doers buffed on the last pass. Replaced each pass. */
    private static final Set<UUID> BUFFED_NON_PLAYER_DOERS = new HashSet<>();
    /** Helpers we've flagged with the incapacitation effect. Replaced each refresh pass. */
    private static final Set<UUID> INCAPACITATED_HELPERS = new HashSet<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Both cadences are taken from the server tick count, so every level shares the same pass.
        MinecraftServer server = event.getServer();
        // Tick incapacitation at its own cadence (continuous re-application) and
        // the doer-buff pass at its own (slower) cadence — `if/if`, not `else`,
        // so they're independent.
        if (server.getTickCount() % INCAPACITATION_INTERVAL_TICKS == 0) refreshIncapacitation(server);
        if (server.getTickCount() % BUFF_INTERVAL_TICKS == 0)            refreshBuffs(server);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity living) || living instanceof ServerPlayer) return;
        if (BUFFED_NON_PLAYER_DOERS.contains(living.getUUID())) return;
        // Saved modifiers on an untracked non-player doer are stale; active doers regain them on the next pass.
        if (living.getAttribute(Attributes.ARMOR) != null
                && living.getAttribute(Attributes.ARMOR).hasModifier(ARMOR_ID)) {
            clearDoerBuffs(living);
        }
    }

    /**
     * Every {@link #INCAPACITATION_INTERVAL_TICKS}: collect every helper UUID across
     * every active doer, apply the incapacitation effect to each, and clear the effect
     * from helpers who were flagged last pass but aren't anymore.
     */
    private static void refreshIncapacitation(MinecraftServer server) {
        // A set, so a helper bound to several doers is affected only once.
        Set<UUID> helperUuids = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!isActiveDoerToggle(player)) continue;
            helperUuids.addAll(HariseDoralConfigData.getFrom(player).getActiveHelpers());
        }

        for (UUID helperUuid : helperUuids) {
            LivingEntity helper = findEntityAnyLevel(server, helperUuid);
            if (helper == null) continue;
            // Re-apply each pass so the effect never runs out while bound.
            incapacitateHelper(helper);
        }

        // Sweep last pass's incapacitated set: anyone not currently flagged gets their
        // effect cleared.
        for (UUID uuid : INCAPACITATED_HELPERS) {
            if (helperUuids.contains(uuid)) continue;
            // A stale helper that cannot be found here is dropped from tracking, and its effect is
            // left to run out.
            LivingEntity stale = findEntityAnyLevel(server, uuid);
            if (stale != null) {
                stale.removeEffect(incapacitationHolder());
            }
        }
        // The tracked set is replaced only after the sweep, because the sweep reads last pass's
        // contents.
        INCAPACITATED_HELPERS.clear();
        INCAPACITATED_HELPERS.addAll(helperUuids);
    }

    /**
     * Every {@link #BUFF_INTERVAL_TICKS}: scan every player; for each active doer with
     * at least one bound helper, apply the scaled bonuses; clear any non-player doers
     * left from the previous pass that aren't drawing on a helper anymore.
     */
    private static void refreshBuffs(MinecraftServer server) {
        // Helpers may be in a different dimension than their doer — entities are
        // resolved via UUID scanning across all levels.
        Map<LivingEntity, Set<UUID>> doerHelpers = new LinkedHashMap<>();
        // Counts how many doers draw on each helper, across all players. Each helper's EP is split
        // by this count.
        Map<UUID, Integer> helperDrawCount = new HashMap<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Inactive or helperless players are stripped on every pass, so buffs end within 20
            // ticks of toggling off.
            if (!isActiveDoerToggle(player)) {
                clearDoerBuffs(player);
                continue;
            }
            HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);
            Set<UUID> helpers = data.getActiveHelpers();
            if (helpers.isEmpty()) {
                clearDoerBuffs(player);
                continue;
            }

            // Resolve any additional doers by scanning all levels.
            // The player themselves is also a "doer".
            List<LivingEntity> doers = new ArrayList<>();
            // The player and each extra doer found get the same helper set. A player with two
            // found extra doers sharing helper H gives H a draw count of 3.
            doers.add(player);
            for (UUID doerUuid : data.getActiveDoers()) {
                LivingEntity doerEntity = findEntityAnyLevel(server, doerUuid);
                // Extra doers that are not loaded are skipped and do not dilute the split.
                if (doerEntity != null) doers.add(doerEntity);
            }
            for (LivingEntity doer : doers) {
                doerHelpers.put(doer, helpers);
                for (UUID helperUuid : helpers) {
                    helperDrawCount.merge(helperUuid, 1, Integer::sum);
                }
            }
        }

        // Apply / refresh buffs.
        Set<UUID> nextBuffedNonPlayers = new HashSet<>();
        for (Map.Entry<LivingEntity, Set<UUID>> entry : doerHelpers.entrySet()) {
            LivingEntity doer = entry.getKey();
            applyDoerBuffs(server, doer, entry.getValue(), helperDrawCount);
            // Players are cleared in the loop above, so only non-player doers need the stale set.
            if (!(doer instanceof ServerPlayer)) {
                nextBuffedNonPlayers.add(doer.getUUID());
            }
        }

        // Clear stale non-player doers that were not buffed this pass.
        for (UUID uuid : BUFFED_NON_PLAYER_DOERS) {
            if (nextBuffedNonPlayers.contains(uuid)) continue;
            LivingEntity stale = findEntityAnyLevel(server, uuid);
            // Non-player doers not found here are dropped from tracking and cleared when they next join a level.
            if (stale != null) clearDoerBuffs(stale);
        }
        BUFFED_NON_PLAYER_DOERS.clear();
        BUFFED_NON_PLAYER_DOERS.addAll(nextBuffedNonPlayers);
    }

    /** True iff {@code player} has Perfect Enigma's cooperation toggle on. */
    private static boolean isActiveDoerToggle(ServerPlayer player) {
        // Any learned Perfect Enigma instance with cooperation on is enough.
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (instance.getSkill() instanceof PerfectEnigmaSkill
                    && PerfectEnigmaSkill.isCooperationActive(instance)) {
                return true;
            }
        }
        return false;
    }

    private static void applyDoerBuffs(MinecraftServer server, LivingEntity doer,
                                       Set<UUID> helpers, Map<UUID, Integer> helperDrawCount) {
        // Sum each helper's contribution: EP / max(1, # of doers their EP is split among).
        double totalContribution = 0.0;
        for (UUID helperUuid : helpers) {
            LivingEntity helper = findEntityAnyLevel(server, helperUuid);
            if (helper == null) continue;
            IExistence existence = TensuraStorages.getExistenceFrom(helper);
            if (existence == null) continue;
            // Helpers with no draw count are treated as undivided. max(1, ...) also rules out
            // division by zero.
            int drawCount = helperDrawCount.getOrDefault(helperUuid, 1);
            totalContribution += existence.getEP() / Math.max(1, drawCount);
        }

        IExistence doerExistence = TensuraStorages.getExistenceFrom(doer);
        double doerEp = doerExistence != null ? doerExistence.getEP() : 0.0;
        // Doer EP is floored at 1. A doer with 0 EP or no existence data uses the raw contribution
        // as its relative value.
        double relative = totalContribution / Math.max(1.0, doerEp);

        double armorBonus  = Math.min(CAP_ARMOR,  COEFF_ARMOR  * relative);
        double damageBonus = Math.min(CAP_DAMAGE, COEFF_DAMAGE * relative);
        // Unlike armor and damage, this grows with absolute helper EP and ignores the doer's own
        // EP.
        double epBonus     = COEFF_EP * totalContribution;

        // Rewritten every pass from current EP, so the bonuses follow changes in helper EP and
        // draw counts.
        AttributeHelper.addPermanentAttribute(doer, Attributes.ARMOR,       ARMOR_ID,       armorBonus,  AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        AttributeHelper.addPermanentAttribute(doer, Attributes.ATTACK_DAMAGE, DAMAGE_ID,    damageBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        AttributeHelper.addPermanentAttribute(doer, TensuraAttributes.MAX_AURA,     EP_AURA_ID,     epBonus, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttribute(doer, TensuraAttributes.MAX_MAGICULE, EP_MAGICULE_ID, epBonus, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Strip every cooperation attribute modifier from a doer.
     */
    public static void clearDoerBuffs(LivingEntity doer) {
        AttributeHelper.removeAttribute(doer, Attributes.ARMOR,         ARMOR_ID);
        AttributeHelper.removeAttribute(doer, Attributes.ATTACK_DAMAGE, DAMAGE_ID);
        AttributeHelper.removeAttribute(doer, TensuraAttributes.MAX_AURA,     EP_AURA_ID);
        AttributeHelper.removeAttribute(doer, TensuraAttributes.MAX_MAGICULE, EP_MAGICULE_ID);
    }

    private static Holder<MobEffect> incapacitationHolder() {
        return PetalsEffects.WEAK_INFINITE_IMPRISONMENT;
    }

    private static void incapacitateHelper(LivingEntity helper) {
        // Each call restarts the full 40-tick duration.
        helper.addEffect(new MobEffectInstance(
                incapacitationHolder(), INCAPACITATION_DURATION_TICKS,
                INCAPACITATION_AMPLIFIER, false, true, true));
    }

    /**
     * Returns the first living match across all levels. Non-living entities with the UUID are
     * skipped, and null means the entity is not loaded anywhere.
     */
    private static LivingEntity findEntityAnyLevel(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity instanceof LivingEntity living) return living;
        }
        return null;
    }
}

package org.valrolix.petals.nobel;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.ability.skill.unique.PerfectPriceOfProgressSkill;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.NobelUpgradesSyncPacket;

/**
 * Shared upgrade logic for {@link NobelCasingData}: requirement checks, feeding materials into the
 * active upgrade or the casing upgrade, and applying the effects of owned {@link NobelUpgrade}s.
 */
public class NobelModdingHelper {
    private NobelModdingHelper() {
    }

    // Stable modifier ids so re-applying an upgrade replaces rather than stacks.
    private static final ResourceLocation ID_ANTIMAGIC_PLATING = id("nobel_antimagic_plating");
    private static final ResourceLocation ID_ANALYSIS_LEVEL = id("nobel_analysis_level");
    private static final ResourceLocation ID_ANALYSIS_DISTANCE = id("nobel_analysis_distance");
    private static final ResourceLocation ID_WATER_RESISTANCE = id("nobel_water_resistance");
    private static final ResourceLocation ID_CHANT_SPEED = id("nobel_chant_speed");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", path);
    }

    /**
     * Selectable only while not yet owned and, if there is a prerequisite, only once that
     * prerequisite is owned; no prerequisite counts as met.
     */
    public static boolean canSelectActive(NobelCasingData data, NobelUpgrade upgrade) {
        if (data.isUpgradeOwned(upgrade)) return false;
        return upgrade.prerequisite().map(data::isUpgradeOwned).orElse(true);
    }

    /**
     * Casing upgrade cost: 4000 base, growing 1.6x per level. The cost is the construction
     * points needed to advance from {@code currentLevel}.
     */
    private static final double CASING_UPGRADE_BASE_COST = 4_000;
    private static final double CASING_UPGRADE_GROWTH = 1.6;
    public static final double CASING_UPGRADE_BONUS_PER_LEVEL = 0.15;

    /**
     * The level is the exponent: level 0 costs 4000, level 1 costs 6400 and level 2 costs 10240
     * points. The cost has no cap and only grows.
     */
    public static double casingUpgradeCost(int currentLevel) {
        return CASING_UPGRADE_BASE_COST * Math.pow(CASING_UPGRADE_GROWTH, currentLevel);
    }

    public static boolean setActiveUpgrade(NobelCasingData data, NobelUpgrade upgrade) {
        if (!canSelectActive(data, upgrade)) return false;
        data.setActiveUpgrade(upgrade);
        return true;
    }

    public static void setActiveCasingUpgrade(NobelCasingData data) {
        data.setActiveCasingUpgrade();
    }

    /**
     * Spend one material: it adds its construction points to the active upgrade (or the casing
     * upgrade bank) and costs 50 MP. Completing an upgrade adds it to the owned set and applies
     * its effect; completing the casing upgrade advances the casing upgrade level. Returns true if
     * the material was consumed.
     */
    public static boolean feedActiveUpgrade(ServerPlayer player, NobelCasingData data, ItemStack stack) {
        // An empty id means nothing is selected, so no material is taken.
        String activeId = data.getActiveUpgradeId();
        if (activeId.isEmpty()) return false;
        // The casing upgrade has no NobelUpgrade constant and is selected under the reserved id
        // "casing_upgrade".
        boolean casingUpgrade = "casing_upgrade".equals(activeId);
        Optional<NobelUpgrade> activeOpt = casingUpgrade
                ? Optional.empty() : data.getActiveUpgrade();
        // Checked again on every feed, so an upgrade that is already owned, or whose prerequisite
        // is missing, gets no more points.
        if (!casingUpgrade && (activeOpt.isEmpty() || !canSelectActive(data, activeOpt.get()))) return false;

        // Every check that can fail runs before the stack shrinks or MP is spent, so a rejected
        // feed consumes nothing.
        if (!NobelCasingHelper.isRecognizedMaterial(stack, true)) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        final double mpCost = 50.0;
        if (existence == null || existence.getMagicule() < mpCost) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.menu.nobel_casing.no_magicule"), true);
            return false;
        }

        // Points are read before the shrink because a stack of one becomes empty after it.
        double points = NobelCasingHelper.pointsFor(stack);
        stack.shrink(1);
        // The check above already ensures at least 50 MP, so the clamp only guards against a
        // negative result.
        existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));

        if (casingUpgrade) {
            data.addCasingUpgradeProgress(points);
            // The cost is taken at the level before the increment, and at most one level is gained
            // per feed.
            if (data.getCasingUpgradeProgress() >= casingUpgradeCost(data.getCasingUpgradeLevel())) {
                data.resetCasingUpgradeProgress();
                data.setCasingUpgradeLevel(data.getCasingUpgradeLevel() + 1);
                // Stats are applied again with the new level so the gain takes effect at once.
                NobelCasingHelper.applyPhaseStats(player, data.getPhase(), data.getCasingUpgradeLevel());
            }
        } else {
            NobelUpgrade active = activeOpt.get();
            data.addUpgradeProgress(active, points);
            if (data.getUpgradeProgress(active) >= active.requiredPoints()) {
                // The upgrade must be owned before applyAllOwnedEffects runs, or its effect and
                // the synced set would leave it out.
                data.addUpgrade(active);
                data.clearActiveUpgrade();
                applyAllOwnedEffects(player, data);
                awardModdingMasteryPoint(player);
            }
        }
        return true;
    }

    /** Each finished upgrade grants a mastery point to Perfect Price Of Progress, if learned. */
    private static void awardModdingMasteryPoint(ServerPlayer player) {
        SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof PerfectPriceOfProgressSkill)
                .findFirst().ifPresent(inst -> inst.addMasteryPoint(player));
    }

    /**
     * Rebuilds every effect from the owned set, so calling it again gives the same result and
     * removes modifiers of upgrades that are not owned.
     */
    public static void applyAllOwnedEffects(LivingEntity entity, NobelCasingData data) {
        // Flat additions: +20 magic resistance, analysis level +5 and distance +16, +20 water
        // resistance, +0.30 chant speed.
        setOrRemove(entity, TensuraAttributes.MAGIC_RESISTANCE, ID_ANTIMAGIC_PLATING,
                data.isUpgradeOwned(NobelUpgrade.ANTIMAGIC_PLATING) ? 20.0 : 0.0);
        boolean analytic = data.isUpgradeOwned(NobelUpgrade.ANALYTIC_PROCESSOR);
        setOrRemove(entity, TensuraAttributes.ANALYSIS_LEVEL, ID_ANALYSIS_LEVEL, analytic ? 5.0 : 0.0);
        setOrRemove(entity, TensuraAttributes.ANALYSIS_DISTANCE, ID_ANALYSIS_DISTANCE, analytic ? 16.0 : 0.0);
        setOrRemove(entity, TensuraAttributes.WATER_RESISTANCE, ID_WATER_RESISTANCE,
                data.isUpgradeOwned(NobelUpgrade.WATERPROOF_ISOLATION) ? 20.0 : 0.0);
        setOrRemove(entity, TensuraAttributes.CHANT_SPEED, ID_CHANT_SPEED,
                data.isUpgradeOwned(NobelUpgrade.FORMULA_CALCULATOR) ? 0.30 : 0.0);
        NobelCasingHelper.applyPhaseStats(entity, data.getPhase(), data.getCasingUpgradeLevel());
        // Push the owned set to the client.
        if (entity instanceof ServerPlayer serverPlayer) {
            PetalsNetworkHandler.sendToPlayer(
                    new NobelUpgradesSyncPacket(
                            data.getPurchasedUpgrades()),
                    serverPlayer);
        }
    }

    /** Remove the modifier when the value is 0, otherwise add/replace a permanent modifier. */
    private static void setOrRemove(LivingEntity entity, Holder<Attribute> attribute,
                                    ResourceLocation id, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // An entity without this attribute is skipped.
        if (instance == null) return;
        // Removing by id first lets a changed amount replace the old modifier instead of stacking,
        // and an amount of 0 leaves no modifier.
        instance.removeModifier(id);
        if (amount != 0) {
            instance.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}

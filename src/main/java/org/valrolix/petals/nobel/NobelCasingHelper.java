/*
 * Turns items fed into the casing menu into progress and power. feedMaterial checks an item
 * against the material table, charges a flat magicule cost from the player's existence storage,
 * consumes one item and banks its points. addPoints then recomputes the phase from the banked
 * total and, when the phase changes, swaps the attribute modifiers through applyPhaseStats.
 * feedCore separately turns fuel items into build-core fuel, capped per core. Per-player casing
 * state is read from and written to NobelCasingData, and openMenu and resync both rebuild a
 * snapshot from it so the menu shows current values.
 */
package org.valrolix.petals.nobel;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.block.TensuraBlocks;
import io.github.manasmods.tensura.registry.item.TensuraMaterialItems;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.valrolix.petals.ability.skill.unique.PriceOfProgressSkill;
import org.valrolix.petals.menu.NobelCasingMenu;

/**
 * All Nobel Casing gameplay logic: the material table, the fuel table, the phase transitions,
 * attribute application, menu resync and opening. Pure static helpers.
 */
public class NobelCasingHelper {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private NobelCasingHelper() {}

    /**
     * isRecognizedMaterial rejects MUNDANE entries whenever the perfect flag is set, so only MAGIC
     * items can be fed to a perfect casing.
     */
    private enum MaterialTier { MUNDANE, MAGIC }

    /**
     * points is what one single item adds to the banked total; tier decides whether a perfect
     * casing accepts the item.
     */
    private record MaterialEntry(double points, MaterialTier tier) {}

    /** Insertion-ordered material table. */
    private static final Map<Item, MaterialEntry> MATERIALS = new LinkedHashMap<>();

    /**
     * A second put for the same item overwrites its entry but keeps the item's original position
     * in the LinkedHashMap.
     */
    private static void put(Item item, double points, MaterialTier tier) {
        MATERIALS.put(item, new MaterialEntry(points, tier));
    }

    static {
        // item -> {points, tier}.
        put(Items.RAW_IRON, 1, MaterialTier.MUNDANE);
        // Storage blocks are worth nine of their base item, and ingots twice the raw item: raw
        // iron 1, ingot 2, raw block 9, iron block 9 × 2 = 18.
        put(Items.RAW_IRON_BLOCK, 9, MaterialTier.MUNDANE);
        put(Items.IRON_INGOT, 2, MaterialTier.MUNDANE);
        put(Items.IRON_BLOCK, 18, MaterialTier.MUNDANE);
        put(Items.RAW_COPPER, 0.5, MaterialTier.MUNDANE);
        put(Items.RAW_COPPER_BLOCK, 4.5, MaterialTier.MUNDANE);
        put(Items.COPPER_INGOT, 1, MaterialTier.MUNDANE);
        put(Items.COPPER_BLOCK, 9, MaterialTier.MUNDANE);
        put(Items.RAW_GOLD, 5, MaterialTier.MUNDANE);
        put(Items.RAW_GOLD_BLOCK, 45, MaterialTier.MUNDANE);
        put(Items.GOLD_INGOT, 10, MaterialTier.MUNDANE);
        put(Items.GOLD_BLOCK, 90, MaterialTier.MUNDANE);

        // The netherite block follows the same nine-to-one rule: 9 × 100 = 900.
        put(Items.NETHERITE_SCRAP, 20, MaterialTier.MUNDANE);
        put(Items.NETHERITE_INGOT, 100, MaterialTier.MUNDANE);
        put(Items.NETHERITE_BLOCK, 900, MaterialTier.MUNDANE);

        // Tensura blocks are registered as blocks, so asItem() is needed for the key to match what
        // stack.getItem() returns.
        put(TensuraMaterialItems.RAW_SILVER.get(), 4, MaterialTier.MUNDANE);
        put(TensuraBlocks.RAW_SILVER_BLOCK.get().asItem(), 36, MaterialTier.MUNDANE);
        put(TensuraMaterialItems.SILVER_INGOT.get(), 6, MaterialTier.MUNDANE);
        put(TensuraBlocks.SILVER_BLOCK.get().asItem(), 54, MaterialTier.MUNDANE);

        // MAGIC entries are the only ones a perfect casing accepts; each block is again nine
        // ingots, e.g. low magisteel 9 × 120 = 1080.
        put(TensuraMaterialItems.LOW_MAGISTEEL_INGOT.get(), 120, MaterialTier.MAGIC);
        put(TensuraBlocks.LOW_MAGISTEEL_BLOCK.get().asItem(), 1080, MaterialTier.MAGIC);
        put(TensuraMaterialItems.HIGH_MAGISTEEL_INGOT.get(), 250, MaterialTier.MAGIC);
        put(TensuraBlocks.HIGH_MAGISTEEL_BLOCK.get().asItem(), 2250, MaterialTier.MAGIC);
        put(TensuraMaterialItems.PURE_MAGISTEEL_INGOT.get(), 400, MaterialTier.MAGIC);
        put(TensuraBlocks.PURE_MAGISTEEL_BLOCK.get().asItem(), 3600, MaterialTier.MAGIC);
        put(TensuraMaterialItems.MITHRIL_INGOT.get(), 600, MaterialTier.MAGIC);
        put(TensuraBlocks.MITHRIL_BLOCK.get().asItem(), 5400, MaterialTier.MAGIC);
        put(TensuraMaterialItems.ORICHALCUM_INGOT.get(), 900, MaterialTier.MAGIC);
        put(TensuraBlocks.ORICHALCUM_BLOCK.get().asItem(), 8100, MaterialTier.MAGIC);
        put(TensuraMaterialItems.ADAMANTITE_INGOT.get(), 1400, MaterialTier.MAGIC);
        put(TensuraBlocks.ADAMANTITE_BLOCK.get().asItem(), 12600, MaterialTier.MAGIC);
        put(TensuraMaterialItems.HIHIIROKANE_INGOT.get(), 2200, MaterialTier.MAGIC);
        put(TensuraBlocks.HIHIIROKANE_BLOCK.get().asItem(), 19800, MaterialTier.MAGIC);

        // Magic stone is also in CORE_FUEL, so it is worth 80 points when fed as a material and
        // 200 fuel when fed to a core; which applies depends on whether feedMaterial or feedCore
        // is called.
        put(TensuraMaterialItems.MAGIC_ORE.get(), 1000, MaterialTier.MAGIC);
        put(TensuraBlocks.MAGIC_ORE_BLOCK.get().asItem(), 1200, MaterialTier.MAGIC);
        put(TensuraMaterialItems.MAGIC_STONE.get(), 80, MaterialTier.MAGIC);
    }

    /** Fixed magicule cost. */
    public static final double FIXED_MAGICULE_COST = 50.0;

    /** Max fuel per build core. */
    public static final double CORE_MAX_FUEL = 2000.0;

    /** Fuel value per item fed into a build core. */
    private static final Map<Item, Double> CORE_FUEL = new LinkedHashMap<>();
    static {
        // Element cores, black fire charges, warp cores and daemon cores appear only here, so they
        // can fuel a core but are never accepted as casing material.
        CORE_FUEL.put(TensuraBlocks.LOW_QUALITY_MAGIC_CRYSTAL_BLOCK.get().asItem(), 15.0);
        CORE_FUEL.put(TensuraBlocks.MEDIUM_QUALITY_MAGIC_CRYSTAL_BLOCK.get().asItem(), 40.0);
        CORE_FUEL.put(TensuraBlocks.HIGH_QUALITY_MAGIC_CRYSTAL_BLOCK.get().asItem(), 90.0);
        CORE_FUEL.put(TensuraMaterialItems.MAGIC_STONE.get(), 200.0);
        CORE_FUEL.put(TensuraMaterialItems.LOW_MAGISTEEL_INGOT.get(), 50.0);
        CORE_FUEL.put(TensuraMaterialItems.HIGH_MAGISTEEL_INGOT.get(), 100.0);
        CORE_FUEL.put(TensuraMaterialItems.PURE_MAGISTEEL_INGOT.get(), 300.0);
        CORE_FUEL.put(TensuraMaterialItems.MITHRIL_INGOT.get(), 500.0);
        CORE_FUEL.put(TensuraMaterialItems.ORICHALCUM_INGOT.get(), 500.0);
        CORE_FUEL.put(TensuraMaterialItems.ADAMANTITE_INGOT.get(), 500.0);
        CORE_FUEL.put(TensuraMaterialItems.HIHIIROKANE_INGOT.get(), 1000.0);
        CORE_FUEL.put(TensuraMaterialItems.ELEMENT_CORE_EMPTY.get(), 100.0);
        CORE_FUEL.put(TensuraMaterialItems.ELEMENT_CORE_EARTH.get(), 700.0);
        CORE_FUEL.put(TensuraMaterialItems.ELEMENT_CORE_FIRE.get(), 700.0);
        CORE_FUEL.put(TensuraMaterialItems.ELEMENT_CORE_SPACE.get(), 700.0);
        CORE_FUEL.put(TensuraMaterialItems.ELEMENT_CORE_WATER.get(), 700.0);
        CORE_FUEL.put(TensuraMaterialItems.ELEMENT_CORE_WIND.get(), 700.0);
        CORE_FUEL.put(TensuraMaterialItems.BLACK_FIRE_CHARGE.get(), 250.0);
        CORE_FUEL.put(TensuraMaterialItems.WARP_CORE.get(), 1000.0);
        CORE_FUEL.put(TensuraMaterialItems.DAEMON_CORE.get(), 5000.0);
    }

    /**
     * feedCore checks this first, so an item that is not in the table is rejected before anything
     * is consumed.
     */
    public static boolean isCoreFuelMaterial(ItemStack stack) {
        return CORE_FUEL.containsKey(stack.getItem());
    }

    /**
     * Unknown items give 0.0; feedCore only calls this after isCoreFuelMaterial has passed.
     */
    public static double coreFuelFor(ItemStack stack) {
        return CORE_FUEL.getOrDefault(stack.getItem(), 0.0);
    }

    /**
     * Tops up a core. Fills core 1 first, then core 2 if the Second Core upgrade is owned.
     * Without Build Core there's no fuel store at all.
     */
    public static boolean feedCore(ServerPlayer player, ItemStack stack) {
        // Fails without consuming anything when the item is not fuel or Build Core is not owned.
        if (!isCoreFuelMaterial(stack)) return false;
        NobelCasingData data = NobelCasingData.getFrom(player);
        if (!data.isUpgradeOwned(NobelUpgrade.BUILD_CORE)) return false;
        boolean secondCore = data.isUpgradeOwned(NobelUpgrade.SECOND_CORE);
        boolean core1Full = data.getCoreFuel() >= CORE_MAX_FUEL;
        // Without the Second Core upgrade, core 2 counts as full, so the method fails as soon as
        // core 1 reaches CORE_MAX_FUEL.
        boolean core2Full = !secondCore || data.getCoreFuel2() >= CORE_MAX_FUEL;
        if (core1Full && core2Full) return false;
        double fuel = coreFuelFor(stack);
        // The item is consumed only after at least one core is known to have room.
        stack.shrink(1);
        // Fuel goes to core 1 until it is full and never splits across cores; overflow is clamped
        // away. Example: core 1 at 1900 fed a warp core ends at 2000, and the other 900 is lost.
        if (!core1Full) {
            data.setCoreFuel(Math.min(CORE_MAX_FUEL, data.getCoreFuel() + fuel));
        } else {
            data.setCoreFuel2(Math.min(CORE_MAX_FUEL, data.getCoreFuel2() + fuel));
        }
        return true;
    }

    // Fixed modifier ids so reapplication replaces instead of stacking.
    private static final ResourceLocation ID_ATTACK = id("nobel_casing_attack");
    private static final ResourceLocation ID_HEALTH = id("nobel_casing_health");
    private static final ResourceLocation ID_SPIRITUAL_HEALTH = id("nobel_casing_spiritual_health");
    private static final ResourceLocation ID_ATTACK_SPEED = id("nobel_casing_attack_speed");
    private static final ResourceLocation ID_SCALE = id("nobel_casing_scale");
    private static final ResourceLocation ID_ARMOR = id("nobel_casing_armor");
    private static final ResourceLocation ID_ARMOR_TOUGHNESS = id("nobel_casing_armor_toughness");
    private static final ResourceLocation ID_SPEED_PENALTY = id("nobel_casing_speed_penalty");

    /**
     * All modifier ids share one namespace, so only the path must stay unique per modifier.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", path);
    }

    /**
     * Unknown items are rejected for both casing kinds; a known item passes unless perfect is set
     * and its tier is MUNDANE.
     */
    public static boolean isRecognizedMaterial(ItemStack stack, boolean perfect) {
        MaterialEntry entry = MATERIALS.get(stack.getItem());
        if (entry == null) return false;
        return !perfect || entry.tier() == MaterialTier.MAGIC;
    }

    /**
     * Unknown items score 0; feedMaterial checks recognition first, so this default is never
     * banked there.
     */
    public static double pointsFor(ItemStack stack) {
        MaterialEntry entry = MATERIALS.get(stack.getItem());
        return entry == null ? 0 : entry.points();
    }

    /** Magicules eaten per feeding—fixed at 50, independent of the material. */
    public static double magiculeCostFor(ItemStack stack) {
        // The stack argument is not consulted.
        return 50.0;
    }

    /** Finds the player's Price of Progress skill instance, or null if not learned. */
    public static ManasSkillInstance findInstance(ServerPlayer player) {
        // Takes the first learned instance whose skill is a PriceOfProgressSkill. A null result
        // can be passed to feedMaterial, in which case reaching Finish does not set mastery.
        return SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof PriceOfProgressSkill)
                .findFirst().orElse(null);
    }

    /** Shared snapshot refresh: authoritative state goes back to the client after any change. */
    public static NobelCasingSnapshot resync(ServerPlayer player, NobelCasingMenu menu) {
        // The perfect flag comes from the open menu, not from NobelCasingData.
        NobelCasingSnapshot snapshot = NobelCasingSnapshot.of(NobelCasingData.getFrom(player), menu.isPerfect());
        menu.onSynced(snapshot);
        return snapshot;
    }

    /** Builds the snapshot and opens the casing menu. */
    public static void openMenu(ServerPlayer player, boolean perfect) {
        // One snapshot feeds both the server-side menu constructor and the extra data written to
        // the client, so both sides start from the same state.
        NobelCasingData data = NobelCasingData.getFrom(player);
        NobelCasingSnapshot snapshot = NobelCasingSnapshot.of(data, perfect);
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new NobelCasingMenu(containerId, inventory, snapshot),
                Component.translatable("valrolix.menu.nobel_casing")),
                snapshot::write);
        // The anvil sound is played to this player only, after the open request.
        player.playNotifySound(SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /** Feeds one item. Drains 50 MP (whole feed blocked if short), adds points, may advance. */
    public static boolean feedMaterial(ServerPlayer player, ItemStack stack, ManasSkillInstance instance,
                                       boolean perfect) {
        // Order matters: recognition, then the magicule check, and only then are the item and
        // magicules taken, so a refused feed costs nothing.
        if (!isRecognizedMaterial(stack, perfect)) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        double mpCost = magiculeCostFor(stack);
        // A missing existence storage counts as having too few magicules. Example: 40 magicules
        // against the cost of 50 is refused and the message goes to the action bar.
        if (existence == null || existence.getMagicule() < mpCost) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.menu.nobel_casing.no_magicule"), true);
            return false;
        }
        double points = pointsFor(stack);
        stack.shrink(1);
        // Example: 70 magicules drop to 20; Math.max keeps the value from going below zero.
        existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        // The return value means the phase changed, not that the feed succeeded: a consumed item
        // that crosses no threshold also yields false.
        return addPoints(player, points, instance);
    }

    /**
     * Adds feed points and advances the phase if a threshold was crossed. On reaching Finish the
     * mastery bar is filled. Returns true if the phase changed.
     */
    private static boolean addPoints(ServerPlayer player, double points, ManasSkillInstance instance) {
        // The phase before the feed is captured so that stats and mastery are touched only on an
        // actual phase change.
        NobelCasingData data = NobelCasingData.getFrom(player);
        NobelPhase before = data.getPhase();
        data.addBankedPoints(points);
        // The new phase is derived from the whole banked total, not from the points of this feed
        // alone.
        NobelPhase after = NobelPhase.fromPoints(data.getBankedPoints());
        if (after != before) {
            data.setPhase(after);
            applyPhaseStats(player, after, data.getCasingUpgradeLevel());
            // Mastery is filled only on the change into FINISH, and only when a skill instance was
            // supplied.
            if (after == NobelPhase.FINISH && instance != null) {
                instance.setMastery(instance.getMaxMastery());
            }
        }
        return after != before;
    }

    /**
     * Swaps the per-phase attribute set so exactly one casing phase is active at a time.
     * Armature: +1 atk, +20 max HP, +20 spiritual HP, +0.2 atk speed, +0.05 scale.
     * Content and Finish: +2.5 atk, +60 max HP, +60 spiritual HP, +0.4 atk speed, +0.1 scale.
     * All scaled by (1 + 0.15 × casing upgrade level).
     */
    public static void applyPhaseStats(LivingEntity entity, NobelPhase phase, int casingUpgradeLevel) {
        // Any phase other than ARMATURE, CONTENT or FINISH gives 0 for every stat, which removes
        // all the casing modifiers.
        boolean atArmature = phase == NobelPhase.ARMATURE;
        boolean atContentOrFinish = phase == NobelPhase.CONTENT || phase == NobelPhase.FINISH;
        // Example: casing upgrade level 2 gives 1.3, so Content attack is 2.5 × 1.3 = 3.25 and max
        // HP is 60 × 1.3 = 78.
        double upgradeMultiplier = 1.0 + casingUpgradeLevel * 0.15;
        double attack = (atArmature ? 1 : atContentOrFinish ? 2.5 : 0) * upgradeMultiplier;
        double hp = (atArmature ? 20 : atContentOrFinish ? 60 : 0) * upgradeMultiplier;
        double spiritual = (atArmature ? 20 : atContentOrFinish ? 60 : 0) * upgradeMultiplier;
        double speed = (atArmature ? 0.2 : atContentOrFinish ? 0.4 : 0) * upgradeMultiplier;
        double scale = (atArmature ? 0.05 : atContentOrFinish ? 0.1 : 0) * upgradeMultiplier;
        setOrRemove(entity, Attributes.ATTACK_DAMAGE, ID_ATTACK, attack);
        setOrRemove(entity, Attributes.MAX_HEALTH, ID_HEALTH, hp);
        setOrRemove(entity, TensuraAttributes.MAX_SPIRITUAL_HEALTH, ID_SPIRITUAL_HEALTH, spiritual);
        setOrRemove(entity, Attributes.ATTACK_SPEED, ID_ATTACK_SPEED, speed);
        setOrRemove(entity, Attributes.SCALE, ID_SCALE, scale);
        // Finish phase adds armor and toughness and a slight movement speed penalty.
        boolean atFinish = phase == NobelPhase.FINISH;
        // At level 2, Finish armor is 12 × 1.3 = 15.6 and toughness is 6 × 1.3 = 7.8.
        setOrRemove(entity, Attributes.ARMOR, ID_ARMOR,
                atFinish ? 12.0 * upgradeMultiplier : 0.0);
        setOrRemove(entity, Attributes.ARMOR_TOUGHNESS, ID_ARMOR_TOUGHNESS,
                atFinish ? 6.0 * upgradeMultiplier : 0.0);
        // Unlike the other stats, the speed penalty is not scaled by the upgrade multiplier.
        setOrRemove(entity, Attributes.MOVEMENT_SPEED, ID_SPEED_PENALTY,
                atFinish ? -0.02 : 0.0);
    }

    private static void setOrRemove(LivingEntity entity, Holder<Attribute> attr,
                                    ResourceLocation id, double amount) {
        // Entities without the attribute are skipped silently.
        AttributeInstance inst = entity.getAttribute(attr);
        if (inst == null) return; // attribute not present on this entity
        // The modifier is removed by its fixed id before it is re-added, so repeated calls replace
        // it instead of failing or stacking; an amount of 0 leaves it absent.
        inst.removeModifier(id);
        if (amount != 0.0) {
            inst.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}

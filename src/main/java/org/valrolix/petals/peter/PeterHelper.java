package org.valrolix.petals.peter;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.ability.skill.unique.GrandSilverArmorSkill;
import org.valrolix.petals.ability.skill.unique.PerfectGrandSilverArmorSkill;
import org.valrolix.petals.entity.skill.GrandSilverDomeShardEntity;
import org.valrolix.petals.entity.skill.GrandSilverFragmentEntity;
import org.valrolix.petals.item.custom.GrandSilverHammerItem;
import org.valrolix.petals.item.custom.GrandSilverShieldItem;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.skill.AllSkills;
import org.slf4j.Logger;

/**
 * Static helper for the Peter skills: passive bonus armor and unbreakable
 * marks, the hammer convert/revert, floating fragments and the dome.
 */
public class PeterHelper {

    private PeterHelper() {
    }

    // ===== State Constants =====================================================================

    /** The four worn-armor slots. */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Slot priority order for selecting which pieces become fragments/hammer. Boots first. */
    private static final List<EquipmentSlot> ATTACK_PICK_ORDER = List.of(
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    );

    // ===== Bonus Armor (passive) ===============================================================

    /** Fraction of the armor value contributed as a bonus. 0.30 = +30% armor. */
    public static final double BONUS_ARMOR_PERCENT = 0.30;

    /**
     * The fixed id lets each tick remove and re-add the same modifier, so the bonus is replaced
     * rather than stacked.
     */
    private static final ResourceLocation BONUS_ARMOR_ID =
            id("grand_silver_bonus_armor");

    // ===== Unbreakable (passive) ===============================================================

    /**
     * Custom-data tag marking armor pieces this helper made unbreakable, so
     * the Unbreakable component is only removed again from marked pieces.
     */
    private static final String UNBREAKABLE_MARK_TAG = "PeterUnbreakableMark";

    // ===== Hammer ==============================================================================

    /** Base attack damage added by a fresh Grand Silver Hammer, before power scaling. */
    public static final double HAMMER_BASE_DAMAGE_BONUS = 5.0;
    /** Multiplier on hammer power for the additional damage component. */
    public static final double HAMMER_DAMAGE_PER_POWER = 1.2;

    /** Attack speed modifier of the hammer. */
    public static final double HAMMER_ATTACK_SPEED_MODIFIER = -3.0;

    /** Per-player per-skill press debounce, in ticks. */
    public static final int PRESS_DEBOUNCE_TICKS = 10;

    // ===== Perfect Grand Silver Armor Floating Dome ============================================

    /** Damage absorption scale: {@code max(25 × power, 10)}. */
    public static final double DOME_ABSORPTION_PER_POWER = 25.0;
    /** Absolute floor for dome absorption pool (power ≤ 0.4). */
    public static final float DOME_MIN_ABSORPTION = 10.0F;
    /** Dome duration before natural expiry (no breakthrough). */
    public static final int DOME_DURATION_SECONDS = 8;
    /** Skill cooldown after dome breakthrough. */
    public static final int DOME_BREAK_COOLDOWN_SECONDS = 60;

    // ===== Fragment baseline ===================================================================

    /** HP a fragment has at power = 0. */
    public static final double FRAGMENT_HEALTH_BASE = 10.0;
    /** Extra fragment HP per unit of armor power. */
    public static final double FRAGMENT_HEALTH_PER_POWER = 1.5;
    /** Fragment attack damage at power = 0. */
    public static final double FRAGMENT_DAMAGE_BASE = 2.0;
    /** Extra fragment damage per unit of armor power. */
    public static final double FRAGMENT_DAMAGE_PER_POWER = 1.0;

    // ===== Fragment Command ====================================================================

    /** Maximum range the caster's crosshair can be used to target a fragment command. */
    public static final double FRAGMENT_ATTACK_RANGE = 20.0;

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Number of shard entities spawned around the dome. */
    private static final int DOME_SHARD_COUNT = 40;

    // ===== Helper Functions ====================================================================

    private static ResourceLocation id(String path) {
        // Namespace shared by every id this helper creates.
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", path);
    }

    // ===== Tick (Passive) ======================================================================

    /**
     * Top-level passive tick. Re-applies bonus armor and unbreakable marks,
     * runs the safety-net revert check, and ticks dome duration for the
     * server player.
     */
    public static void tickPassive(Player player) {
        // The bonus is recomputed each tick from current gear, and the dome is ticked only on the
        // server.
        applyBonusArmor(player);
        applyUnbreakable(player);
        safetyNetRevertCheck(player);
        if (player instanceof ServerPlayer sp) {
            tickDome(sp);
        }
    }

    /**
     * Returns {@code true} if the skill press is too soon after the previous
     * one (within {@link #PRESS_DEBOUNCE_TICKS}); the caller should treat this
     * as a cancel. Otherwise stamps the current game time as the new
     * "last press" and returns {@code false}.
     */
    public static boolean debouncePress(ManasSkillInstance instance, LivingEntity entity) {
        long now = entity.level().getGameTime();
        CompoundTag tag = instance.getOrCreateTag();
        // A missing tag reads as 0, so "last" is 0 before the first accepted press.
        long last = tag.getLong("lastPressTick");
        long delta = now - last;
        LOGGER.info("PeterDebounce: entity={} now={} last={} delta={} blocked={}",
                entity.getName().getString(), now, last, delta, delta < PRESS_DEBOUNCE_TICKS);
        // A blocked press does not update the stamp, so the delay is measured from the last
        // accepted press. Example: last = 100, now = 105 is blocked; now = 110 passes.
        if (delta < PRESS_DEBOUNCE_TICKS) {
            return true;
        }
        tag.putLong("lastPressTick", now);
        instance.markDirty();
        return false;
    }

    private static void applyBonusArmor(Player player) {
        AttributeInstance inst = player.getAttribute(Attributes.ARMOR);
        if (inst == null) {
            return;
        }
        // Remove our modifier first so the value we read doesn't include it (no double counting).
        inst.removeModifier(BONUS_ARMOR_ID);
        // getValue includes the base and every other modifier, so the bonus scales with all other
        // armor sources too. Example: 20 armor gives a 6.0 bonus and 26 total.
        double gearArmor = inst.getValue();
        double bonus = gearArmor * BONUS_ARMOR_PERCENT;
        if (bonus > 0.0) {
            inst.addPermanentModifier(new AttributeModifier(
                    BONUS_ARMOR_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void applyUnbreakable(Player player) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            // Already-marked pieces are skipped so the components are not rewritten every tick.
            if (stack.isEmpty() || hasUnbreakableMark(stack) || stack.has(DataComponents.UNBREAKABLE)) {
                continue;
            }
            // The false flag hides the unbreakable tooltip line.
            stack.set(DataComponents.UNBREAKABLE, new Unbreakable(false));
            CustomData.update(DataComponents.CUSTOM_DATA, stack,
                    tag -> tag.putBoolean(UNBREAKABLE_MARK_TAG, true));
        }
    }

    /** True if the given stack was previously marked by this skill. */
    public static boolean hasUnbreakableMark(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // The key must be present and true; a false value counts as unmarked.
        return cd != null && cd.contains(UNBREAKABLE_MARK_TAG)
                && cd.getUnsafe().getBoolean(UNBREAKABLE_MARK_TAG);
    }

    /**
     * Strips the Unbreakable component (and our tracking tag) from a stack we
     * had previously marked. No-op for stacks we never marked.
     */
    public static void stripUnbreakableMark(ItemStack stack) {
        // Unmarked stacks are left untouched, including ones that carry Unbreakable from
        // elsewhere.
        if (!hasUnbreakableMark(stack)) {
            return;
        }
        stack.remove(DataComponents.UNBREAKABLE);
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.remove(UNBREAKABLE_MARK_TAG));
    }

    // ===== Power Calculation ===================================================================

    /**
     * Sums the armor and armor-toughness modifier amounts of the items in the
     * four worn-armor slots.
     */
    public static double computeArmorPower(Player player) {
        double total = 0.0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            total += powerOf(player.getItemBySlot(slot));
        }
        return total;
    }

    private static double powerOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0.0;
        }
        double value = 0.0;
        // Amounts are summed as stored, whatever their operation or slot group. Example: a piece
        // with armor 8 and toughness 2 gives 10.
        for (ItemAttributeModifiers.Entry entry : stack.getAttributeModifiers().modifiers()) {
            if (!entry.attribute().equals(Attributes.ARMOR)
                    && !entry.attribute().equals(Attributes.ARMOR_TOUGHNESS)) {
                continue;
            }
            value += entry.modifier().amount();
        }
        return value;
    }

    // ===== Hammer Mode: Commit =================================================================

    /**
     * Converts {@code count} worn-armor pieces into a single Grand Silver
     * Hammer in the MAINHAND slot. The original mainhand item is stashed in
     * the config data and replaced. Returns {@code 0} if the hammer is already
     * active or no pieces are eligible.
     *
     * @return the total hammer power on success, or 0 on cancel
     */
    public static double commitHammer(ServerPlayer player, int count) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        LOGGER.info("PeterCommitHammer: player={} gameTime={} alreadyActive={} count={}",
                player.getName().getString(), player.level().getGameTime(),
                data.isHammerActive(), count);
        // Returning early keeps a second commit from overwriting the stored armor and mainhand of
        // the first.
        if (data.isHammerActive()) {
            return 0.0;
        }

        // A count of 0 or less, or no worn armor, yields an empty list and cancels.
        List<EquipmentSlot> slots = pickSlotsToConvert(player, count);
        if (slots.isEmpty()) {
            return 0.0;
        }

        HolderLookup.Provider registries = player.level().registryAccess();
        double power = 0.0;
        for (EquipmentSlot slot : slots) {
            ItemStack worn = player.getItemBySlot(slot);
            power += powerOf(worn);
            // Power is read before the mark is stripped, and the stripped copy is what gets
            // stored, so restored armor comes back without the Unbreakable component until
            // applyUnbreakable marks it again.
            stripUnbreakableMark(worn);
            data.setStoredArmor(slot, worn, registries);
            player.setItemSlot(slot, ItemStack.EMPTY);
        }
        data.setHammerConvertedSlots(slots);

        // Stash the player's mainhand and replace it with the hammer.
        ItemStack originalMainhand = player.getMainHandItem();
        data.setStoredMainhand(originalMainhand, registries);
        data.setHammerActive(true);

        ItemStack hammer = GrandSilverHammerItem.create(power, player.getUUID());
        player.setItemInHand(InteractionHand.MAIN_HAND, hammer);
        return power;
    }

    // ===== Hammer Mode: Revert =================================================================

    /** Restores all hammer-converted armor pieces and the stashed mainhand item. */
    public static void revertHammer(ServerPlayer player) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        if (!data.isHammerActive()) {
            return;
        }
        HolderLookup.Provider registries = player.level().registryAccess();
        for (EquipmentSlot slot : data.getHammerConvertedSlots()) {
            ItemStack stored = data.getStoredArmor(slot, registries);
            // Never clobber a piece the player equipped manually while the hammer was held.
            if (player.getItemBySlot(slot).isEmpty()) {
                player.setItemSlot(slot, stored);
            } else {
                giveOrDrop(player, stored);
            }
            data.clearStoredArmor(slot);
        }
        data.clearHammerConvertedSlots();

        // Strip every owned Grand Silver hammer (or shield) from the player's
        // inventory, then restore the stashed mainhand.
        removeHammerOrShieldFromInventory(player);
        ItemStack originalMainhand = data.getStoredMainhand(registries);
        if (!originalMainhand.isEmpty()) {
            if (player.getMainHandItem().isEmpty()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, originalMainhand);
            } else {
                giveOrDrop(player, originalMainhand);
            }
        }
        data.clearStoredMainhand();
        data.setHammerActive(false);
    }

    // ===== Hammer Mode: Helpers ================================================================

    /** True if the stack is a Grand Silver Hammer or Shield belonging to the given player. */
    private static boolean isOwnedHammerOrShield(ItemStack stack, Player player) {
        if (stack.getItem() instanceof GrandSilverHammerItem) {
            return GrandSilverHammerItem.isOwnedBy(stack, player);
        }
        if (stack.getItem() instanceof GrandSilverShieldItem) {
            // Comparing from the player's UUID means a shield with no owner never matches.
            return player.getUUID().equals(GrandSilverShieldItem.getOwner(stack));
        }
        return false;
    }

    /** Removes every Grand Silver hammer/shield owned by the player from the main inventory and offhand. */
    private static void removeHammerOrShieldFromInventory(ServerPlayer player) {
        // items is the main inventory including the hotbar; the offhand is handled separately and
        // armor slots are not searched.
        List<ItemStack> items = player.getInventory().items;
        for (int i = 0; i < items.size(); i++) {
            if (isOwnedHammerOrShield(items.get(i), player)) {
                items.set(i, ItemStack.EMPTY);
            }
        }
        if (isOwnedHammerOrShield(player.getOffhandItem(), player)) {
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
    }

    /** True if any hammer OR shield stack belonging to the player is in the main inventory or offhand. */
    private static boolean isHammerOrShieldAnywhereInInventory(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) {
            if (isOwnedHammerOrShield(stack, player)) {
                return true;
            }
        }
        return isOwnedHammerOrShield(player.getOffhandItem(), player);
    }

    private static void safetyNetRevertCheck(Player player) {
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        PeterConfigData data = PeterConfigData.getFrom(player);
        // While the dome holds the hammer, its absence from the inventory is expected.
        if (data.isHammerActive() && !data.isDomeConsumedHammer() && !isHammerOrShieldAnywhereInInventory(sp)) {
            revertHammer(sp);
        }
    }

    // ===== Mode Detection ======================================================================

    /**
     * True when a Grand Silver Armor or Perfect Grand Silver Armor skill is
     * equipped in an ability slot and none of those slots has mode 1 or 2
     * selected.
     */
    public static boolean hasHammerModeSelected(LivingEntity entity) {
        boolean skillEquipped = false;
        for (AbilitySlot slot : TensuraStorages.getAbilityFrom(entity).getAbilitySlots()) {
            if (!(slot.getSkill() instanceof GrandSilverArmorSkill)
                    && !(slot.getSkill() instanceof PerfectGrandSilverArmorSkill)) {
                continue;
            }
            skillEquipped = true;
            // Any matching slot on mode 1 or 2 rules out hammer mode for the whole entity; with no
            // matching skill equipped the result is false.
            if (slot.getMode() == 1 || slot.getMode() == 2) {
                return false;
            }
        }
        return skillEquipped;
    }

    /** True when Perfect Grand Silver Armor's mode is Attack (mode 2). */
    public static boolean hasAttackModeSelected(LivingEntity entity) {
        for (AbilitySlot slot : TensuraStorages.getAbilityFrom(entity).getAbilitySlots()) {
            if (!(slot.getSkill() instanceof PerfectGrandSilverArmorSkill)) {
                continue;
            }
            if (slot.getMode() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps the player's selected armor-piece count up or down by one
     * depending on the sign of {@code delta}, clamped to
     * {@code [1, wornArmorCount]}. Only applies while no hammer and no
     * floating fragments are active.
     *
     * Shows an action-bar message with the new selection.
     */
    public static void adjustSelectedPieceCount(ServerPlayer player, double delta) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        if (data.isHammerActive() || !data.getFloatingFragments().isEmpty()) {
            return;
        }
        // The maximum is at least 1 even with no armor worn.
        int maxCount = Math.max(1, countWornArmorPieces(player));
        // Clamps a stored selection that exceeds the armor now worn. Example: 3 worn, 4 stored
        // gives current 3; a positive delta stays at 3, otherwise 2.
        int current = Math.min(data.getSelectedPieceCount(), maxCount);
        // A delta of zero counts as a decrease.
        int next = delta > 0 ? Math.min(maxCount, current + 1) : Math.max(1, current - 1);
        data.setSelectedPieceCount(next);
        player.displayClientMessage(Component.translatable(
                "valrolix.skill.perfect_grand_silver_armor.piece_count_selected",
                next).setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true);
    }

    // ===== Dome Mode ===========================================================================

    /**
     * Starts the floating dome.
     *
     * <p><b>Power sources:</b>
     * <ul>
     *   <li>If hammer mode is active: the held hammer's (or shield's) power
     *       is consumed; worn armor is left alone.</li>
     *   <li>Otherwise: every worn armor piece is stashed in the config data
     *       and its armor power is used.</li>
     *   <li>In both cases every active fragment is paused and its damage is
     *       added.</li>
     * </ul>
     *
     * <p>If nothing yields any power, returns {@code 0} and no dome is started.
     *
     * @return the computed dome absorption pool, or {@code 0} on cancel
     */
    public static double startDome(ServerPlayer player) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        // A running dome cannot be started again, which keeps its stored slots and shards from
        // being overwritten.
        if (data.isDomeActive()) {
            return 0.0;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return 0.0;
        }
        double power = 0.0;
        boolean consumedHammer = false;
        double hammerPower = 0.0;
        List<EquipmentSlot> consumedArmorSlots = new ArrayList<>();

        // In hammer mode only the main hand counts; if it holds neither a hammer nor a shield, the
        // hammer adds nothing and stays in place.
        if (data.isHammerActive()) {
            // Hammer mode: use the held hammer's power and leave worn armor as it is.
            ItemStack main = player.getMainHandItem();
            if (main.getItem() instanceof GrandSilverHammerItem) {
                hammerPower = GrandSilverHammerItem.getPower(main);
            } else if (main.getItem() instanceof GrandSilverShieldItem) {
                hammerPower = GrandSilverShieldItem.getPower(main);
            }
            if (hammerPower > 0) {
                power += hammerPower;
                consumedHammer = true;
            }
        } else {
            // Otherwise: stash all worn armor and use its power.
            double listedPower = computeArmorPower(player);
            // Armor is stashed only when it has power. A slot whose original piece is away as a
            // floating fragment keeps what is worn there now, and only stashed pieces add power.
            if (listedPower > 0) {
                HolderLookup.Provider registries = player.level().registryAccess();
                for (EquipmentSlot slot : ARMOR_SLOTS) {
                    ItemStack stack = player.getItemBySlot(slot);
                    if (stack.isEmpty() || !data.getStoredArmor(slot, registries).isEmpty()) {
                        continue;
                    }
                    power += powerOf(stack);
                    stripUnbreakableMark(stack);
                    data.setStoredArmor(slot, stack, registries);
                    player.setItemSlot(slot, ItemStack.EMPTY);
                    consumedArmorSlots.add(slot);
                }
            }
        }

        // Absorb every active fragment: add its damage, pause it and remember its
        // slot. The stored armor stays in the config data so endDome can re-spawn
        // a fragment per consumed slot.
        List<EquipmentSlot> consumedFragmentSlots = new ArrayList<>();
        for (PeterConfigData.FloatingFragment f : data.getFloatingFragments()) {
            // Fragments whose entity is not loaded are skipped and stay in the floating list.
            if (!(level.getEntity(f.entityId()) instanceof GrandSilverFragmentEntity fragment)) {
                continue;
            }
            power += fragment.getDamage();
            fragment.pauseForDome();
            consumedFragmentSlots.add(f.slot());
            data.removeFloatingFragment(f.entityId());
        }

        // Fragments found above are already paused and delisted when this abort happens.
        if (power <= 0.0) {
            // Nothing to dome off — abort.
            return 0.0;
        }

        // Commit the consume operations now that we know we'll proceed.
        if (consumedHammer) {
            // Consumption happens only after the power check passes, so an aborted start leaves
            // the held hammer in place. Every owned hammer and shield is removed, not only the
            // held one.
            removeHammerOrShieldFromInventory(player);
            data.setDomeConsumedHammer(true);
            data.setDomeHammerPower(hammerPower);
        }
        data.setDomeConsumedArmorSlots(consumedArmorSlots);
        data.setDomeConsumedFragmentSlots(consumedFragmentSlots);

        // Example: power 12 gives a pool of 300; power 0.3 gives 7.5, which is raised to the floor
        // of 10. The floor only applies at power 0.4 and below.
        double pool = Math.max(DOME_MIN_ABSORPTION, power * DOME_ABSORPTION_PER_POWER);
        data.setDomePool(pool);
        spawnDomeShards(player);
        data.setDomeActive(true);
        data.setDomeRemainingSeconds(DOME_DURATION_SECONDS);
        return pool;
    }

    /**
     * Ends the dome. Despawns the shard entities, restores any consumed
     * hammer, restores worn armor absorbed in the non-hammer branch, and
     * re-spawns each fragment that {@link #startDome} absorbed from the
     * {@link ItemStack} still stored in the config data.
     */
    public static void endDome(ServerPlayer player) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        // Shards go first; every later step is keyed on stored flags and lists, so calling this
        // with no dome active only clears empty state.
        despawnDomeShards(player);

        // Restore consumed hammer (hammer-mode dome path).
        if (data.isDomeConsumedHammer()) {
            double power = data.getDomeHammerPower();
            // The hammer is rebuilt from the saved power and owner instead of the removed stack,
            // so only those two values carry over.
            ItemStack hammer = GrandSilverHammerItem.create(power, player.getUUID());
            if (player.getMainHandItem().isEmpty()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, hammer);
            } else {
                giveOrDrop(player, hammer);
            }
            data.setDomeConsumedHammer(false);
            data.setDomeHammerPower(0.0);
        }

        // Restore worn armor absorbed in the non-hammer dome path. Never clobber
        // a piece the player equipped manually while the dome was active.
        HolderLookup.Provider registries = player.level().registryAccess();
        for (EquipmentSlot slot : data.getDomeConsumedArmorSlots()) {
            ItemStack stored = data.getStoredArmor(slot, registries);
            if (player.getItemBySlot(slot).isEmpty()) {
                player.setItemSlot(slot, stored);
            } else {
                giveOrDrop(player, stored);
            }
            data.clearStoredArmor(slot);
        }
        data.clearDomeConsumedArmorSlots();

        // Re-spawn the fragments absorbed by startDome from their stored armor.
        if (player.level() instanceof ServerLevel level) {
            for (EquipmentSlot slot : data.getDomeConsumedFragmentSlots()) {
                respawnFragmentFromStorage(player, level, slot);
            }
        }
        data.clearDomeConsumedFragmentSlots();

        data.setDomeActive(false);
        data.setDomeRemainingSeconds(0);
        data.setDomePool(0.0);
    }

    /**
     * Re-creates a fragment entity for the given slot using the armor stack
     * still stored in the config data at that slot, with the same stats as
     * {@link #spawnFragments}. Does not clear the stored entry.
     */
    private static void respawnFragmentFromStorage(ServerPlayer player, ServerLevel level, EquipmentSlot slot) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        HolderLookup.Provider registries = level.registryAccess();
        ItemStack stack = data.getStoredArmor(slot, registries);
        // An empty stored slot spawns no fragment.
        if (stack.isEmpty()) {
            return;
        }
        double power = powerOf(stack);
        GrandSilverFragmentEntity fragment = new GrandSilverFragmentEntity(
                PetalsEntityTypes.GRAND_SILVER_FRAGMENT.get(),
                level,
                player,
                slot,
                (float) (FRAGMENT_HEALTH_BASE + power * FRAGMENT_HEALTH_PER_POWER),
                FRAGMENT_DAMAGE_BASE + power * FRAGMENT_DAMAGE_PER_POWER
        );
        // Spawns 1.5 blocks above the player's feet, the same height as spawnFragments.
        fragment.moveTo(player.getX(), player.getY() + 1.5, player.getZ(), 0.0F, 0.0F);
        level.addFreshEntity(fragment);
        data.addFloatingFragment(fragment.getUUID(), slot);
    }

    /**
     * Drains up to {@code amount} HP from the dome pool. Returns the actual
     * absorbed amount (≤ pool).
     */
    public static double drainDomePool(ServerPlayer player, double amount) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        double pool = data.getDomePool();
        // Example: pool 10, amount 15 absorbs 10 and leaves the pool at 0.
        double absorbed = Math.min(pool, amount);
        data.setDomePool(pool - absorbed);
        return absorbed;
    }

    /** Puts the Perfect Grand Silver Armor skill on its dome-break cooldown. */
    public static void applyDomeBreakCooldown(ServerPlayer player) {
        SkillAPI.getSkillsFrom(player)
                .getSkill(AllSkills.PERFECT_GRAND_SILVER_ARMOR_SKILL.get())
                .ifPresent(instance -> {
                    instance.setCoolDown(DOME_BREAK_COOLDOWN_SECONDS, 1);
                    instance.markDirty();
                });
    }

    /** Decrements the dome duration; expires when it hits zero. Called from {@link #tickPassive}. */
    private static void tickDome(ServerPlayer player) {
        PeterConfigData data = PeterConfigData.getFrom(player);
        if (!data.isDomeActive()) {
            return;
        }
        // The counter drops by one per tickPassive call, so DOME_DURATION_SECONDS matches real
        // seconds only if tickPassive runs once per second.
        int remaining = data.getDomeRemainingSeconds() - 1;
        // Example: with 1 left this reaches 0 and ends the dome, so a fresh dome ends on its 8th
        // call.
        if (remaining <= 0) {
            endDome(player);
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.perfect_grand_silver_armor.dome_expired")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true);
        } else {
            data.setDomeRemainingSeconds(remaining);
        }
    }

    // ===== Dome Shard Spawn / Despawn ============================================================

    /** Spawns the {@link #DOME_SHARD_COUNT} shard entities arranged on a Fibonacci hemisphere. */
    private static void spawnDomeShards(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Make sure no stale shards exist before spawning a new batch.
        despawnDomeShards(player);
        PeterConfigData data = PeterConfigData.getFrom(player);
        List<UUID> ids = new ArrayList<>();
        // Golden angle, about 2.39996 rad; rotating each shard by it keeps neighbouring indices
        // from lining up in columns.
        double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < DOME_SHARD_COUNT; i++) {
            double t = (i + 0.5) / DOME_SHARD_COUNT;
            // t runs from 0.0125 (i = 0) to 0.9875 (i = 39), so phi goes from near 0 (top of the
            // dome) to near π/2 (the horizon); stepping evenly in cos(phi) spreads the shards over
            // roughly equal areas.
            double phi = Math.acos(1.0 - t);      // [0, π/2] polar
            double theta = goldenAngle * i;        // azimuth
            GrandSilverDomeShardEntity shard = new GrandSilverDomeShardEntity(
                    PetalsEntityTypes.GRAND_SILVER_DOME_SHARD.get(),
                    level, player, theta, phi);
            shard.moveTo(player.getX(), player.getY() + 1.0, player.getZ(), 0.0F, 0.0F);
            level.addFreshEntity(shard);
            ids.add(shard.getUUID());
        }
        data.setDomeShards(ids);
    }

    private static void despawnDomeShards(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        PeterConfigData data = PeterConfigData.getFrom(player);
        for (UUID id : data.getDomeShards()) {
            Entity e = level.getEntity(id);
            // Entities that are unloaded or already gone return null; their ids are still cleared
            // below.
            if (e != null) {
                e.discard();
            }
        }
        data.clearDomeShards();
    }

    // ===== Slot Selection ======================================================================

    /** Returns the number of non-empty worn-armor slots. */
    public static int countWornArmorPieces(Player player) {
        int n = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (!player.getItemBySlot(slot).isEmpty()) n++;
        }
        return n;
    }

    /** Picks up to {@code count} worn slots in {@link #ATTACK_PICK_ORDER} priority. */
    private static List<EquipmentSlot> pickSlotsToConvert(Player player, int count) {
        List<EquipmentSlot> picked = new ArrayList<>();
        for (EquipmentSlot slot : ATTACK_PICK_ORDER) {
            // A count of 0 or less picks nothing. Empty slots are skipped without using up the
            // count, so count 2 with only chest and head worn gives CHEST then HEAD.
            if (picked.size() >= count) {
                break;
            }
            if (!player.getItemBySlot(slot).isEmpty()) {
                picked.add(slot);
            }
        }
        return picked;
    }

    // ===== Fragment Spawn / Revert =============================================================

    /**
     * Converts up to {@code count} worn armor pieces, picked in
     * {@link #ATTACK_PICK_ORDER} priority, into floating fragment entities.
     * Each fragment's health and damage scale with its own piece's power;
     * the piece itself is stored in the config data.
     */
    public static void spawnFragments(ServerPlayer player, int count) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        HolderLookup.Provider registries = level.registryAccess();
        PeterConfigData data = PeterConfigData.getFrom(player);
        for (EquipmentSlot slot : pickSlotsToConvert(player, count)) {
            ItemStack worn = player.getItemBySlot(slot);
            if (worn.isEmpty()) {
                continue;
            }
            // Example: piece power 8 gives a fragment with 22 HP and 10 damage.
            double pieceLevel = powerOf(worn);
            stripUnbreakableMark(worn);
            data.setStoredArmor(slot, worn, registries);
            player.setItemSlot(slot, ItemStack.EMPTY);

            GrandSilverFragmentEntity fragment = new GrandSilverFragmentEntity(
                    PetalsEntityTypes.GRAND_SILVER_FRAGMENT.get(),
                    level,
                    player,
                    slot,
                    (float) (FRAGMENT_HEALTH_BASE + pieceLevel * FRAGMENT_HEALTH_PER_POWER),
                    FRAGMENT_DAMAGE_BASE + pieceLevel * FRAGMENT_DAMAGE_PER_POWER
            );
            fragment.moveTo(player.getX(), player.getY() + 1.5, player.getZ(), 0.0F, 0.0F);
            level.addFreshEntity(fragment);
            data.addFloatingFragment(fragment.getUUID(), slot);
        }
    }

    /**
     * Reverts a single fragment back to its owner's armor slot. If the slot
     * is occupied, the piece goes to the inventory or is dropped instead of
     * overwriting.
     */
    public static void revertFragment(ServerPlayer owner, EquipmentSlot slot, UUID fragmentId) {
        PeterConfigData data = PeterConfigData.getFrom(owner);
        HolderLookup.Provider registries = owner.level().registryAccess();
        ItemStack stored = data.getStoredArmor(slot, registries);
        if (owner.getItemBySlot(slot).isEmpty()) {
            owner.setItemSlot(slot, stored);
        } else {
            giveOrDrop(owner, stored);
        }
        data.clearStoredArmor(slot);
        data.removeFloatingFragment(fragmentId);
    }

    /**
     * Force-reverts every floating fragment of the player. Live fragments are
     * told to {@code forceRevert}; for missing entities the stored armor is
     * restored directly.
     */
    public static void revertAllFragments(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        PeterConfigData data = PeterConfigData.getFrom(player);
        for (PeterConfigData.FloatingFragment f : data.getFloatingFragments()) {
            Entity e = level.getEntity(f.entityId());
            if (e instanceof GrandSilverFragmentEntity fragment) {
                fragment.forceRevert();
            } else {
                // Entity already gone — still need to restore the stored armor.
                revertFragment(player, f.slot(), f.entityId());
            }
        }
    }

    // ===== Fragment Commands ===================================================================

    /** Sends every active fragment to attack the entity the player is looking at. */
    public static void commandFragmentsAttack(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        LivingEntity target = raycastTarget(player, level, FRAGMENT_ATTACK_RANGE);
        if (target == null) {
            return;
        }
        PeterConfigData data = PeterConfigData.getFrom(player);
        for (PeterConfigData.FloatingFragment f : data.getFloatingFragments()) {
            if (level.getEntity(f.entityId()) instanceof GrandSilverFragmentEntity fragment) {
                fragment.commandAttack(target);
            }
        }
    }

    // ===== Raycast =============================================================================

    /**
     * Returns the closest alive {@link LivingEntity} the player is looking at
     * within {@code range} blocks, or {@code null} if nothing is hit.
     *
     * <p>Uses {@link ProjectileUtil#getEntityHitResult} so per-entity
     * hitboxes are honored.
     */
    private static LivingEntity raycastTarget(Player player, Level level, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        // The player's box is swept the full range along the look vector and widened by 1, so
        // entities near the ray are tested.
        AABB box = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, player, eye, end, box,
                e -> e instanceof LivingEntity && e.isAlive() && e != player);
        return (hit != null && hit.getEntity() instanceof LivingEntity living) ? living : null;
    }

    // ===== Cross-Cutting Hooks =================================================================

    /** Reverts every Peter-skills side effect: hammer restore, fragment force-revert and dome end. */
    public static void revertEverythingOnDeath(ServerPlayer player) {
        endDome(player);
        revertHammer(player);
        revertAllFragments(player);
    }

    /**
     * Adds the given stack to the player's inventory; if there is no room,
     * drops it as an item entity.
     */
    public static void giveOrDrop(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // Whatever could not be inserted is dropped at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}

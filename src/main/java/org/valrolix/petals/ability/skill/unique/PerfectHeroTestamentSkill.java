/*
 * Server-side unique skill that pairs a toggled armor effect with two pressable modes. Toggling on
 * fills only the empty armor slots with Testament pieces marked by a custom-data boolean. Toggling
 * off strips every stack carrying that marker from the armor slots and the inventory. Mode 0 pays
 * magicules, starts cooldown slot 0 and throws five dice in a ring around the player. Mode 1
 * plants or recalls a red banner; its active flag and position live in the instance's CompoundTag,
 * so the public static forceRemoveBanner can later find the block and clear the buffs. canTick
 * returns false and onTick is empty.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.valrolix.petals.entity.skill.BannerEntity;
import org.valrolix.petals.entity.skill.DiceEntity;
import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.AllArmorItems;

/**
 * <b>Perfect Hero's Testament</b>
 *
 * <ul>
 *   <li><b>Armor of Command (toggle):</b> Fills empty armor slots with tagged
 *       Testament armor pieces; toggling off removes them again.</li>
 *   <li><b>Mode 1 — Cast Dice:</b> Throws 5 Dice entities around the player.
 *       Cooldown 30s / 20s (mastered).</li>
 *   <li><b>Mode 2 — Banner of Command:</b> Press to plant a red banner at the
 *       player's feet; press again to recall it.</li>
 * </ul>
 *
 * <p>Persistent toggle state stored via {@link CompoundTag} on a skill instance.</p>
 */
public class PerfectHeroTestamentSkill extends Skill {

    // ───── Costs ─────
    private static final double LEARN_COST = 5000.0;
    /**
     * Magicules taken per dice cast; a mastered instance pays MP_COST_MASTERED instead.
     */
    private static final double MP_COST_BASE = 100.0;
    private static final double MP_COST_MASTERED = 50.0;

    // ───── Dice config ─────
    private static final int DICE_COOLDOWN_BASE = 30;
    /**
     * Value handed to setCoolDown for slot 0; the cooldown message shows it with an "s" suffix.
     */
    private static final int DICE_COOLDOWN_MASTERED = 20;
    /**
     * Passed unchanged as the lifetime argument of every DiceEntity spawned by one cast.
     */
    private static final int WEAPON_LIFETIME = 2400; // 2 minutes

    // ───── Banner config ─────
    private static final double MP_BANNER_PER_TICK = 3.0;
    /**
     * Distance the banner block's box is grown on each side when buffs are cleared. Range 20 turns
     * the one-block box into a 41-block-wide cube.
     */
    private static final int BANNER_RANGE_BASE = 20;
    private static final int BANNER_RANGE_MASTERED = 40;

    // ───── Persistent NBT keys ─────
    private static final String KEY_ARMOR_EQUIPPED = "htArmorEquipped";
    /**
     * The active flag decides between deploy and recall, and it gates forceRemoveBanner. The three
     * position keys below only mean something while this flag is true.
     */
    private static final String KEY_BANNER_ACTIVE = "htBannerActive";
    private static final String KEY_BANNER_POS_X = "htBannerX";
    private static final String KEY_BANNER_POS_Y = "htBannerY";
    private static final String KEY_BANNER_POS_Z = "htBannerZ";
    /**
     * Reset to 0 both when a banner is planted and when it is removed.
     */
    private static final String KEY_TICK = "htTick";

    /** Marker key identifying phantom Testament armor pieces. */
    public static final String PHANTOM_ARMOR_TAG = "PerfectTestamentArmor";

    public PerfectHeroTestamentSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/skill/unique/perfect_hero_testament.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_hero_testament");
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    @Override public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) { return true; }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Armor is donned as tagged phantom items placed only into empty
        // equipment slots; occupied slots are left untouched.
        if (!(entity instanceof Player player)) {return;}
        // Item slots and the instance tag are changed only on the server side.
        if (player.level().isClientSide) {return;}

        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack current = player.getItemBySlot(slot);
            // Occupied slots are kept. A player already wearing a helmet gets only the chest, legs
            // and feet pieces, and toggling off leaves that helmet alone because it carries no
            // marker.
            if (current.isEmpty()) {
                player.setItemSlot(slot, phantomArmorFor(slot));
            }
        }

        CompoundTag tag = instance.getOrCreateTag();
        // The flag is set even when every slot was already full and nothing was placed.
        tag.putBoolean(KEY_ARMOR_EQUIPPED, true);
        instance.markDirty();

        player.displayClientMessage(
                Component.literal("Hero's Testament: Armor of Command donned.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                true);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        // Remove all phantom armor items from our slots (server side only).
        if (!(entity instanceof Player player)) {return;}
        if (player.level().isClientSide) {return;}

        // Sweeps the armor slots and every inventory slot, so marked pieces the player moved out
        // of an armor slot are removed too.
        removePhantomArmor(player);

        CompoundTag tag = instance.getOrCreateTag();
        tag.putBoolean(KEY_ARMOR_EQUIPPED, false);
        instance.markDirty();

        player.displayClientMessage(
                Component.literal("Hero's Testament: Armor of Command removed.")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)),
                true);
    }

    // ═══════ MODES ═══════

    @Override public int getModes(ManasSkillInstance instance) { return 2; }

    /**
     * Wraps in both directions. With two modes, forward from 1 gives 0 and reverse from 0 gives 1.
     */
    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        int n = getModes(instance);
        if (reverse) return (mode == 0) ? n - 1 : mode - 1;
        return (mode == n - 1) ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_hero_testament.dice");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_hero_testament.banner");
            // Any mode index outside 0 and 1 gets an empty name.
            default -> Component.empty();
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // A TensuraSkillInstance is required for the cooldown and mastery calls. Non-players and
        // client-side calls are ignored.
        if (!(instance instanceof TensuraSkillInstance tensuraInstance)) {return;}
        if (!(entity instanceof Player player)) {return;}
        if (player.level().isClientSide) {return;}
        // Binds the ServerLevel that the dice spawner and block placement need.
        if (!(player.level() instanceof ServerLevel level)) {return;}

        // Mode indices other than 0 and 1 do nothing.
        switch (mode) {
            case 0 -> pressMode1Dice(tensuraInstance, player, level);
            case 1 -> pressMode2BannerToggle(tensuraInstance, player, level);
        }
    }

    // ═══════ TICK ═══════

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    // ──────────────────────────────
    //   MODE 1: DICE
    // ──────────────────────────────

    private void pressMode1Dice(TensuraSkillInstance tensuraInstance, Player player, ServerLevel level) {
        // ── Cooldown check ──
        if (tensuraInstance.getCoolDown(0) > 0) {
            // Shows the remaining cooldown of slot 0 and stops before any magicules are spent.
            player.displayClientMessage(
                    Component.literal("Hero's Testament on cooldown! " + tensuraInstance.getCoolDown(0) + "s remaining.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // One mastery check chooses both the magicule cost and the cooldown length.
        boolean mastered = tensuraInstance.isMastered(player);
        double mpCost = mastered ? MP_COST_MASTERED : MP_COST_BASE;

        // A pool smaller than mpCost stops the cast.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(Component.literal("Not enough magicules!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            // Clamped at zero. For example, 120 magicules minus a cost of 100 leaves 20.
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }

        // Cooldown: base 30, mastered 20
        tensuraInstance.setCoolDown(mastered ? DICE_COOLDOWN_MASTERED : DICE_COOLDOWN_BASE, 0);
        // Marks the instance as changed after the new cooldown is stored.
        tensuraInstance.markDirty();

        // ── Spawn dice ──
        int count = 5;
        // Yields one group per die. spawnDice reads groups[i] for i below count, so the array must
        // hold at least count entries.
        int[] groups = PetalsWeapons.allocateGroups(level.random, count);
        spawnDice(level, player, count, WEAPON_LIFETIME, groups);

        // A null player argument means the sound is also sent to the caster, not only to others
        // nearby.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6F, 1.4F);
        player.displayClientMessage(
                Component.literal("The dice are cast! (" + count + " dice)")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);

        // A mastery point is earned only after a cast that passed the cooldown and magicule
        // checks.
        addMasteryPoint(tensuraInstance, player);
    }

    // ──────────────────────────────
    //   MODE 2: BANNER TOGGLE
    // ──────────────────────────────

    private void pressMode2BannerToggle(TensuraSkillInstance tensuraInstance, Player player, ServerLevel level) {
        CompoundTag tag = tensuraInstance.getOrCreateTag();
        boolean active = tag.getBoolean(KEY_BANNER_ACTIVE);

        // Recall costs nothing and needs no magicules. Only deploying checks the pool.
        if (active) {
            // ── Recall banner ──
            removeBannerBlock(tensuraInstance, player, level);
            player.displayClientMessage(
                    Component.literal("Banner of Command recalled.")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GRAY)), true);
        } else {
            // ── Deploy banner ──
            if (TensuraStorages.getExistenceFrom(player).getMagicule() <= 0) {
                player.displayClientMessage(Component.literal("Not enough magicules!")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }

            BlockPos pos = player.blockPosition();
            BlockPos placePos = pos;
            // Any non-air block at the feet (water, tall grass, a snow layer) moves the banner up
            // one block.
            if (!level.getBlockState(pos).isAir()) {
                placePos = pos.above(); // place one block higher if the player's block is occupied
            }

            // Yaw is turned into sixteenths of a turn, and 8 adds half a turn; & 15 wraps the
            // result into 0–15. Yaw 0 gives 8, yaw 90 gives 12, yaw -90 gives 4, and yaw 180 gives
            // 16, which wraps to 0.
            BlockState bannerState = Blocks.RED_BANNER.defaultBlockState()
                    .setValue(BannerBlock.ROTATION, Math.round((player.getYRot() / 22.5F) + 8.0F) & 15);
            // Flag 3 triggers a block update and sends the change to clients.
            level.setBlock(placePos, bannerState, 3);

            // The placed position is saved so a later recall or forceRemoveBanner finds the block
            // even after the player walks away.
            tag.putBoolean(KEY_BANNER_ACTIVE, true);
            tag.putInt(KEY_BANNER_POS_X, placePos.getX());
            tag.putInt(KEY_BANNER_POS_Y, placePos.getY());
            tag.putInt(KEY_BANNER_POS_Z, placePos.getZ());
            tag.putInt(KEY_TICK, 0);
            tensuraInstance.markDirty();

            level.playSound(null, placePos.getX(), placePos.getY(), placePos.getZ(),
                    SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 0.8F);
            player.displayClientMessage(
                    Component.literal("Banner of Command planted!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
        }
    }

    /**
     * Recall goes through the same path as forced removal, so both clear the block, the buffs and
     * the flags the same way.
     */
    private void removeBannerBlock(TensuraSkillInstance tensuraInstance, Player player, ServerLevel level) {
        forceRemoveBanner(tensuraInstance, player, level);
    }

    /**
     * Centralised banner removal: removes the banner block if one is active and
     * clears the banner armor buff from living entities in range and the player.
     */
    public static void forceRemoveBanner(TensuraSkillInstance tensuraInstance, Player player, ServerLevel level) {
        CompoundTag tag = tensuraInstance.getOrCreateTag();
        // Returns early when no banner is active, so repeated calls do nothing.
        if (!tag.getBoolean(KEY_BANNER_ACTIVE)) {return;}

        // Rebuilt from the saved coordinates, not from the player's current position.
        BlockPos pos = new BlockPos(tag.getInt(KEY_BANNER_POS_X), tag.getInt(KEY_BANNER_POS_Y), tag.getInt(KEY_BANNER_POS_Z));
        BlockState state = level.getBlockState(pos);
        // Only a red banner at the saved position is removed. If the spot holds anything else,
        // only the buffs and the flags are cleared.
        if (state.is(Blocks.RED_BANNER)) {
            // The false argument is the isMoving flag of removeBlock.
            level.removeBlock(pos, false);
        }

        // Remove buffs on any remaining entity
        boolean mastered = tensuraInstance.isMastered(player);
        int range = mastered ? BANNER_RANGE_MASTERED : BANNER_RANGE_BASE;
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(pos).inflate(range);
        // Every living entity in the box loses the banner armor buff, whether or not it ever had
        // it.
        level.getEntitiesOfClass(LivingEntity.class, area, e -> e.isAlive())
                .forEach(BannerEntity::removeArmorBuff);
        // The player is cleared separately, so the buff goes even when they stand outside the box.
        BannerEntity.removeArmorBuff(player);

        // The flag is cleared after the block and buffs, which keeps the saved position readable
        // until then.
        tag.putBoolean(KEY_BANNER_ACTIVE, false);
        tag.putInt(KEY_TICK, 0);
        tensuraInstance.markDirty();
    }

    // ═══════════════════════════════════════════════════════════════════
    //   ARMOR HELPERS
    // ═══════════════════════════════════════════════════════════════════

    /**
     * Returns the Perfect Hero's Testament armor piece that {@code slot}
     * accepts, tagged with {@link #PHANTOM_ARMOR_TAG}.
     */
    public static ItemStack phantomArmorFor(EquipmentSlot slot) {
        // Hand and other non-armor slots yield ItemStack.EMPTY, which gets no marker.
        ItemStack s = switch (slot) {
            case HEAD  -> new ItemStack(AllArmorItems.TESTAMENT_HELMET.get());
            case CHEST -> new ItemStack(AllArmorItems.TESTAMENT_CHESTPLATE.get());
            case LEGS  -> new ItemStack(AllArmorItems.TESTAMENT_LEGGINGS.get());
            case FEET  -> new ItemStack(AllArmorItems.TESTAMENT_BOOTS.get());
            default -> ItemStack.EMPTY;
        };
        if (!s.isEmpty()) {
            // Writes the boolean marker into the stack's custom data component that
            // removePhantomArmor later checks.
            CustomData.update(DataComponents.CUSTOM_DATA, s, tag -> tag.putBoolean(PHANTOM_ARMOR_TAG, true));
        }
        return s;
    }

    /** Safely removes all phantom-tagged Testament armor pieces from {@code player}. */
    public static void removePhantomArmor(Player player) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack current = player.getItemBySlot(slot);
            CustomData cd = current.get(DataComponents.CUSTOM_DATA);
            // A stack is removed only if it has custom data that holds the marker key set to true.
            // Ordinary armor is never touched.
            if (!current.isEmpty() && cd != null
                    && cd.contains(PHANTOM_ARMOR_TAG)
                    && cd.getUnsafe().getBoolean(PHANTOM_ARMOR_TAG)) {
                player.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        // Covers every slot of the inventory container, so marked pieces stored away from the
        // armor slots are also deleted.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (!stack.isEmpty() && data != null
                    && data.contains(PHANTOM_ARMOR_TAG)
                    && data.getUnsafe().getBoolean(PHANTOM_ARMOR_TAG)) {
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    //   DICE SPAWNER (spread evenly around the player)
    // ═══════════════════════════════════════════════════════════════════

    private void spawnDice(ServerLevel level, Player player, int count, int lifetime, int[] groups) {
        // Five dice give 2π/5, which spaces them 72° apart.
        double spread = Math.PI * 2.0 / count;
        // The ring starts at the player's yaw, so the pattern turns with the player's facing.
        double baseAngle = Math.toRadians(player.getYRot());
        for (int i = 0; i < count; i++) {
            double angle = baseAngle + spread * i;

            // Each die carries the owner's UUID, the shared lifetime and its own group from the
            // allocated array.
            DiceEntity dice = new DiceEntity(PetalsEntityTypes.DICE.get(), level, player.getUUID(), lifetime, groups[i]);
            // Every die starts 1.5 blocks above the player's feet before it is pushed outward.
            dice.moveTo(player.getX(), player.getY() + 1.5, player.getZ(), 0, 0);
            // Each die moves 0.25 outward and 0.15 up. At yaw 0, die 1 sits at 72°: x ≈ 0.077 and
            // z ≈ 0.238.
            dice.setDeltaMovement(Math.cos(angle) * 0.25, 0.15, Math.sin(angle) * 0.25);
            level.addFreshEntity(dice);
        }
    }
}

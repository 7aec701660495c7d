// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

/**
 * The enchanting table's menu: an item slot and a lapis slot over the player's inventory. When the slots change it
 * works out the three offers' level costs (each posted as EnchantmentLevelSetEvent); clicking offer n enchants the
 * item, takes n+1 lapis and levels, and posts PlayerEnchantItemEvent. The stand-in has no bookshelves (power 0).
 */
public class EnchantmentMenu extends AbstractContainerMenu {
    /** The enchantments the table offers (the game's tag data). */
    private static final TagKey<Enchantment> IN_ENCHANTING_TABLE =
            TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("in_enchanting_table"));

    private final Container enchantSlots = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    @Nullable private final Level level;
    @Nullable private final BlockPos pos;
    private final Player player;
    private final RandomSource random = RandomSource.create();
    public final int[] costs = new int[3];

    /** The client's menu (no table behind it). */
    public EnchantmentMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, null, null);
    }

    public EnchantmentMenu(int containerId, Inventory inventory, @Nullable Level level, @Nullable BlockPos pos) {
        super(MenuType.ENCHANTMENT, containerId);
        this.level = level;
        this.pos = pos;
        this.player = inventory.player;
        addSlot(new Slot(enchantSlots, 0, 15, 47) {
            @Override public int getMaxStackSize() { return 1; }
        });
        addSlot(new Slot(enchantSlots, 1, 35, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(Items.LAPIS_LAZULI); }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    /** Works out the three offers for the item in the slot (none for an empty or unenchantable item). */
    public void slotsChanged(Container container) {
        if (container != enchantSlots || level == null) return;
        ItemStack item = container.getItem(0);
        if (item.isEmpty() || !item.getItem().isEnchantable(item) || item.isEnchanted()) {
            java.util.Arrays.fill(costs, 0);
        } else {
            int power = 0;
            random.setSeed(player.getEnchantmentSeed());
            for (int row = 0; row < 3; row++) costs[row] = baseCost(row, power, item);
            for (int row = 0; row < 3; row++) {
                int cost = NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(level, pos, row, power, item, costs[row])).getEnchantLevel();
                costs[row] = cost < row + 1 ? 0 : cost;
            }
        }
        broadcastChanges();
    }

    /** The level cost of an offer row: a random base grown by the power, smallest for the first row. */
    private int baseCost(int row, int power, ItemStack item) {
        if (item.getItem().getEnchantmentValue() <= 0) return 0;
        power = Math.min(power, 15);
        int base = random.nextInt(8) + 1 + (power >> 1) + random.nextInt(power + 1);
        return row == 0 ? Math.max(base / 3, 1) : row == 1 ? base * 2 / 3 + 1 : Math.max(base, power * 2);
    }

    /** Enchants the item with offer id if the player has the lapis and levels it costs. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length || level == null) return false;
        ItemStack item = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int needed = id + 1;
        boolean free = player.hasInfiniteMaterials();
        if (lapis.getCount() < needed && !free) return false;
        if (costs[id] <= 0 || item.isEmpty() || player.experienceLevel < Math.max(needed, costs[id]) && !free) return false;
        random.setSeed(player.getEnchantmentSeed() + id);
        List<EnchantmentInstance> chosen = select(item, costs[id]);
        if (chosen.isEmpty()) return true;
        player.onEnchantmentPerformed(item, needed);
        for (EnchantmentInstance e : chosen) item.enchant(e.enchantment, e.level);
        if (!free) lapis.shrink(needed);
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(player, item, chosen));
        enchantSlots.setChanged();
        return true;
    }

    /** Weighted picks among the table's enchantments that fit the item at the (item-shifted) cost; each further pick is rarer. */
    private List<EnchantmentInstance> select(ItemStack item, int cost) {
        List<EnchantmentInstance> chosen = new ArrayList<>();
        int value = item.getItem().getEnchantmentValue();
        if (value <= 0) return chosen;
        int power = cost + 1 + random.nextInt(value / 4 + 1) + random.nextInt(value / 4 + 1);
        power = Math.max(1, Math.round(power + power * (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F));
        List<EnchantmentInstance> available = new ArrayList<>();
        for (Holder<Enchantment> holder : level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getTagOrEmpty(IN_ENCHANTING_TABLE)) {
            if (!item.isPrimaryItemFor(holder)) continue;
            Enchantment.EnchantmentDefinition def = holder.value().definition();
            for (int lvl = def.maxLevel(); lvl >= 1; lvl--) {
                if (power >= def.minCost().calculate(lvl) && power <= def.maxCost().calculate(lvl)) {
                    available.add(new EnchantmentInstance(holder, lvl));
                    break;
                }
            }
        }
        while (!available.isEmpty()) {
            int total = available.stream().mapToInt(e -> e.enchantment.value().getWeight()).sum();
            int r = random.nextInt(total);
            EnchantmentInstance pick = available.get(0);
            for (EnchantmentInstance e : available) {
                if ((r -= e.enchantment.value().getWeight()) < 0) { pick = e; break; }
            }
            chosen.add(pick);
            EnchantmentInstance last = pick;
            available.removeIf(e -> e.enchantment.equals(last.enchantment) || e.enchantment.value().exclusiveSet().contains(last.enchantment)
                    || last.enchantment.value().exclusiveSet().contains(e.enchantment));
            if (random.nextInt(50) > power) break;
            power /= 2;
        }
        return chosen;
    }

    /** Shift-click: table slots to the inventory; lapis to its slot; anything else alone into the item slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (index < 2) {
            if (!moveItemStackTo(stack, 2, 38, true)) return ItemStack.EMPTY;
        } else if (stack.is(Items.LAPIS_LAZULI)) {
            if (!moveItemStackTo(stack, 1, 2, true)) return ItemStack.EMPTY;
        } else {
            if (slots.get(0).hasItem()) return ItemStack.EMPTY;
            slots.get(0).setByPlayer(stack.split(1));
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return level == null || level.getBlockState(pos).is(Blocks.ENCHANTING_TABLE)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    /** Closing gives the item and lapis back. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (level != null) clearContainer(player, enchantSlots);
    }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.extensions.IItemExtension;

/** An item type: default components from its Properties and the vanilla default behaviour. */
public class Item implements ItemLike, IItemExtension {
    /** The item that places each block (filled by BlockItem). */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private final Map<DataComponentType<?>, Object> components;
    private final Item craftingRemainingItem;
    private final boolean canRepair;
    private final boolean fireResistant;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.canRepair = properties.canRepair;
        this.fireResistant = properties.fireResistant;
    }

    /** The default components every stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() { return components; }

    @Override public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public Item getCraftingRemainingItem() { return craftingRemainingItem; }
    /** Fire-resistant items (netherite) are not hurt by fire damage. */
    @SuppressWarnings("unchecked")
    <T> T defaultComponent(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            // The game turns slashes in the path into dots; this stub keeps them.
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public MutableComponent getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }
    // ---- vanilla default behaviour (overridden by subclasses)
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (player.canEat(food.canAlwaysEat())) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) { return true; }
    /**
     * The game answers from the stack's TOOL component; this stub returns false, so only a
     * subclass override can make an item the right tool.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }
    /**
     * The game returns false when the stack has no TOOL component and otherwise damages the stack
     * per block mined; this stub always returns true and damages nothing.
     */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { return true; }

    /** Food is eaten (LivingEntity.eat); other items come back unchanged. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? entity.eat(level, stack, food) : stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    public boolean isEnchantable(ItemStack stack) { return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE); }
    public int getEnchantmentValue() { return 0; }
    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }
    public int getBarColor(ItemStack stack) {
        float f = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    /** @deprecated as in the game: use the stack-aware IItemExtension method. */
    @Deprecated
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        ItemAttributeModifiers mods = defaultComponent(DataComponents.ATTRIBUTE_MODIFIERS);
        return mods == null ? ItemAttributeModifiers.EMPTY : mods;
    }

    /** NeoForge: hands the client-side extensions (custom renderers, armor models) to the consumer. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    /** Context for tooltips: the registries and the tick rate. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
            @Override public HolderLookup.Provider registries() { return null; }
            @Override public float tickRate() { return 20.0F; }
        };

        HolderLookup.Provider registries();
        float tickRate();
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private Item craftingRemainingItem;
        private boolean canRepair = true;
        private boolean fireResistant;

        /**
         * The game starts every item from its common components, which also include empty
         * enchantments, empty lore, empty attribute modifiers and a repair cost of 0; this stub
         * seeds only the stack size and the rarity.
         */
        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE); components.put(DataComponents.RARITY, Rarity.COMMON); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }
        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }
        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        /**
         * The game adds the FIRE_RESISTANT component here; this stub only records a flag, so no
         * stack of the item carries that component.
         */
        public Properties fireResistant() { this.fireResistant = true; return this; }
        public Properties setNoRepair() { this.canRepair = false; return this; }
    }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.item.enchantment;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * Vanilla enchantment keys and their data (the game loads it from its data pack; here bootstrap() puts it
 * into the enchantment registry the first time a level is made). Which items take one is decided by item class.
 */
public class Enchantments {
    /**
     * Only 27 vanilla keys are defined here; the game has more, such as aqua_affinity,
     * depth_strider and the curses.
     */
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> RESPIRATION = key("respiration");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    private static boolean bootstrapped;

    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name)); }

    /** Registers the vanilla enchantments once (no-op afterwards). */
    @SuppressWarnings("unchecked")
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        // Vanilla reads these definitions from its data pack, but here they are registered once in
        // code. If the registry is missing, the flag is already set, so they are never registered.
        Registry<Enchantment> reg = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.get(Registries.ENCHANTMENT.location());
        if (reg == null) return;
        // Support is decided by item class or item identity here, where the game uses item tags.
        Predicate<Item> armor = i -> i instanceof ArmorItem;
        Predicate<Item> sword = i -> i instanceof SwordItem;
        Predicate<Item> melee = i -> i instanceof SwordItem || i instanceof AxeItem;
        Predicate<Item> digger = i -> i instanceof DiggerItem || i == Items.SHEARS;
        Predicate<Item> bow = i -> i instanceof BowItem;
        Predicate<Item> fishing = i -> i == Items.FISHING_ROD;
        Predicate<Item> trident = i -> i instanceof TridentItem;
        Predicate<Item> durable = i -> i.getDefaultInstance().isDamageableItem();
        Predicate<Item> helmet = i -> i instanceof ArmorItem a && a.getType() == ArmorItem.Type.HELMET;
        Predicate<Item> boots = i -> i instanceof ArmorItem a && a.getType() == ArmorItem.Type.BOOTS;
        register(reg, PROTECTION, armor, armor, 10, 4, EquipmentSlotGroup.ARMOR);
        register(reg, FIRE_PROTECTION, armor, armor, 5, 4, EquipmentSlotGroup.ARMOR);
        register(reg, FEATHER_FALLING, boots, boots, 5, 4, EquipmentSlotGroup.ARMOR);
        register(reg, BLAST_PROTECTION, armor, armor, 2, 4, EquipmentSlotGroup.ARMOR);
        register(reg, PROJECTILE_PROTECTION, armor, armor, 5, 4, EquipmentSlotGroup.ARMOR);
        register(reg, RESPIRATION, helmet, helmet, 2, 3, EquipmentSlotGroup.HEAD);
        register(reg, THORNS, armor, i -> i instanceof ArmorItem a && a.getType() == ArmorItem.Type.CHESTPLATE, 1, 3, EquipmentSlotGroup.ANY);
        register(reg, SHARPNESS, melee, sword, 10, 5, EquipmentSlotGroup.MAINHAND);
        register(reg, SMITE, melee, sword, 5, 5, EquipmentSlotGroup.MAINHAND);
        register(reg, BANE_OF_ARTHROPODS, melee, sword, 5, 5, EquipmentSlotGroup.MAINHAND);
        register(reg, KNOCKBACK, sword, sword, 5, 2, EquipmentSlotGroup.MAINHAND);
        register(reg, FIRE_ASPECT, sword, sword, 2, 2, EquipmentSlotGroup.MAINHAND);
        register(reg, LOOTING, sword, sword, 2, 3, EquipmentSlotGroup.MAINHAND);
        register(reg, SWEEPING_EDGE, sword, sword, 2, 3, EquipmentSlotGroup.MAINHAND);
        register(reg, EFFICIENCY, digger, digger, 10, 5, EquipmentSlotGroup.MAINHAND);
        register(reg, SILK_TOUCH, digger, digger, 1, 1, EquipmentSlotGroup.MAINHAND);
        register(reg, UNBREAKING, durable, durable, 5, 3, EquipmentSlotGroup.ANY);
        register(reg, FORTUNE, digger, digger, 2, 3, EquipmentSlotGroup.MAINHAND);
        register(reg, POWER, bow, bow, 10, 5, EquipmentSlotGroup.MAINHAND);
        register(reg, PUNCH, bow, bow, 2, 2, EquipmentSlotGroup.MAINHAND);
        register(reg, FLAME, bow, bow, 2, 1, EquipmentSlotGroup.MAINHAND);
        register(reg, INFINITY, bow, bow, 1, 1, EquipmentSlotGroup.MAINHAND);
        register(reg, LUCK_OF_THE_SEA, fishing, fishing, 2, 3, EquipmentSlotGroup.MAINHAND);
        register(reg, LURE, fishing, fishing, 2, 3, EquipmentSlotGroup.MAINHAND);
        register(reg, LOYALTY, trident, trident, 5, 3, EquipmentSlotGroup.MAINHAND);
        register(reg, IMPALING, trident, trident, 2, 5, EquipmentSlotGroup.MAINHAND);
        register(reg, MENDING, durable, durable, 2, 1, EquipmentSlotGroup.ANY);
    }

    private static void register(Registry<Enchantment> reg, ResourceKey<Enchantment> key, Predicate<Item> supported, Predicate<Item> primary,
                                 int weight, int maxLevel, EquipmentSlotGroup slot) {
        Component name = Component.translatable("enchantment." + key.location().getNamespace() + "." + key.location().getPath());
        // Every enchantment gets the same min and max costs and an anvil cost of 1 here, where
        // each vanilla enchantment has its own.
        Enchantment.EnchantmentDefinition def = Enchantment.definition(new ItemsMatching(supported), new ItemsMatching(primary),
                weight, maxLevel, new Enchantment.Cost(1, 10), new Enchantment.Cost(21, 10), 1, slot);
        // The exclusive set is empty, so no enchantments exclude each other, unlike vanilla, where
        // for example sharpness, smite and bane of arthropods do.
        Registry.register(reg, key, new Enchantment(name, def, HolderSet.direct()));
    }

    /** The registered items a test accepts, as a holder set. */
    private record ItemsMatching(Predicate<Item> test) implements HolderSet<Item> {
        @Override public Stream<Holder<Item>> stream() { return BuiltInRegistries.ITEM.holders().filter(h -> test.test(h.value())).map(h -> (Holder<Item>) h); }
        @Override public int size() { return (int) stream().count(); }
        @Override public boolean contains(Holder<Item> holder) { return holder.isBound() && test.test(holder.value()); }
        @Override public Optional<TagKey<Item>> unwrapKey() { return Optional.empty(); }
    }
}

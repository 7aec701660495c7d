/*
 * Holds the one armor material used by the THEM armor: defense per slot, enchantability 12, the
 * iron equip sound, a valrolix:them texture layer, toughness 3.0 and knockback resistance 0.2,
 * wrapped in a direct holder.
 */
package org.valrolix.petals.item.them;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public final class ThemArmorMaterial {
    private ThemArmorMaterial() {}

    /**
     * The repair ingredient is EMPTY, which matches no item.
     */
    public static final Holder<ArmorMaterial> THEM = Holder.direct(
            new ArmorMaterial(
                    buildDefenseMap(),
                    12,
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.EMPTY,
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("valrolix", "them")
                    )),
                    3.0f,
                    0.2f
            )
    );

    /**
     * A full humanoid set adds up to 10 + 20 + 16 + 8 = 54 armor; BODY is the slot used by armor
     * worn by animals.
     */
    private static Map<ArmorItem.Type, Integer> buildDefenseMap() {
        EnumMap<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.HELMET, 10);
        map.put(ArmorItem.Type.CHESTPLATE, 20);
        map.put(ArmorItem.Type.LEGGINGS, 16);
        map.put(ArmorItem.Type.BOOTS, 8);
        map.put(ArmorItem.Type.BODY, 20);
        return map;
    }
}

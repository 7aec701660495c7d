/*
 * Defines one shared Testament armor material with per-type defense, enchantability 10, the iron
 * equip sound, an empty repair ingredient, a single texture layer at valrolix:testament, toughness
 * 4 and knockback resistance 0.4.
 */
package org.valrolix.petals.item.armor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The armor material of the Testament set, with no repair ingredient.
 */
public final class TestamentArmorMaterial {
    /**
     * Holder.direct wraps the material in place instead of binding it to a registry entry.
     */
    public static final Holder<ArmorMaterial> TESTAMENT = Holder.direct(new ArmorMaterial(
            buildDefenseMap(),
            10,
            SoundEvents.ARMOR_EQUIP_IRON,
            () -> Ingredient.EMPTY,
            List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("valrolix", "testament"))),
            4,
            0.4f
    ));

    private static Map<ArmorItem.Type, Integer> buildDefenseMap() {
        // The helmet, chestplate, leggings and boots values add up to 28 armor points for a full
        // set; BODY holds the value for the body-armor type.
        EnumMap<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.HELMET, 5);
        map.put(ArmorItem.Type.CHESTPLATE, 10);
        map.put(ArmorItem.Type.LEGGINGS, 8);
        map.put(ArmorItem.Type.BOOTS, 5);
        map.put(ArmorItem.Type.BODY, 8);
        return map;
    }

    private TestamentArmorMaterial() {
    }
}

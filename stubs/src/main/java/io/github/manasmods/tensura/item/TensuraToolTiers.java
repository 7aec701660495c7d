// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.item;

import io.github.manasmods.tensura.registry.item.TensuraMaterialItems;
import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/** Tensura's tool tiers (durability, mining speed, damage bonus, enchantability, repair material). */
public enum TensuraToolTiers implements Tier {
    LOW_MAGISTEEL(1200, 7.0F, 3.0F, 14, "low_magisteel", () -> Ingredient.of(TensuraMaterialItems.LOW_MAGISTEEL_INGOT.get())),
    HIGH_MAGISTEEL(1800, 8.5F, 4.0F, 16, "high_magisteel", () -> Ingredient.of(TensuraMaterialItems.HIGH_MAGISTEEL_INGOT.get())),
    PURE_MAGISTEEL(2400, 9.5F, 5.0F, 18, "pure_magisteel", () -> Ingredient.of(TensuraMaterialItems.PURE_MAGISTEEL_INGOT.get())),
    HIHIIROKANE(4000, 12.0F, 8.0F, 22, "hihiirokane", () -> Ingredient.of(TensuraMaterialItems.HIHIIROKANE_INGOT.get()));

    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final TagKey<Block> incorrectBlocks;
    private final Supplier<Ingredient> repair;

    TensuraToolTiers(int uses, float speed, float damage, int enchantmentValue, String name, Supplier<Ingredient> repair) {
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.incorrectBlocks = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("tensura", "incorrect_for_" + name + "_tool"));
        this.repair = repair;
    }

    @Override public int getUses() { return uses; }
    @Override public float getAttackDamageBonus() { return damage; }
    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return incorrectBlocks; }
    @Override public int getEnchantmentValue() { return enchantmentValue; }
}

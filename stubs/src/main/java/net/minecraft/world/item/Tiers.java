// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    /**
     * Wood, stone and diamond repair with an empty ingredient, which matches no stack, unlike
     * Minecraft, where they repair with planks, stone tool materials and diamonds.
     */
    WOOD("incorrect_for_wooden_tool", 59, 2.0F, 0.0F, 15, () -> Ingredient.EMPTY),
    STONE("incorrect_for_stone_tool", 131, 4.0F, 1.0F, 5, () -> Ingredient.EMPTY),
    IRON("incorrect_for_iron_tool", 250, 6.0F, 2.0F, 14, () -> Ingredient.of(Items.IRON_INGOT)),
    DIAMOND("incorrect_for_diamond_tool", 1561, 8.0F, 3.0F, 10, () -> Ingredient.EMPTY),
    GOLD("incorrect_for_gold_tool", 32, 12.0F, 0.0F, 22, () -> Ingredient.of(Items.GOLD_INGOT)),
    NETHERITE("incorrect_for_netherite_tool", 2031, 9.0F, 4.0F, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));

    private final TagKey<Block> incorrectBlocks;
    private final int uses;
    /**
     * Nothing reads speed or repair, unlike Minecraft, where Tier exposes them through getSpeed
     * and getRepairIngredient.
     */
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repair;

    Tiers(String tag, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repair) {
        this.incorrectBlocks = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(tag));
        this.uses = uses; this.speed = speed; this.damage = damage;
        this.enchantmentValue = enchantmentValue; this.repair = repair;
    }

    @Override public int getUses() { return uses; }
    @Override public float getAttackDamageBonus() { return damage; }
    @Override public TagKey<Block> getIncorrectBlocksForDrops() { return incorrectBlocks; }
    @Override public int getEnchantmentValue() { return enchantmentValue; }
}

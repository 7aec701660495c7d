package org.valrolix.petals.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import javax.annotation.Nonnull;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * Global loot modifier that, with the configured chance, adds one {@code item} to the
 * existing loot of mob deaths and block breaks, without removing the original loot.
 */
public class AddItemModifier extends LootModifier {

    /**
     * Stores the item by its registry id. codecStart adds the conditions field, and decoding goes
     * through the constructor, so the item lookup runs when the modifier is loaded.
     */
    public static final MapCodec<AddItemModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> codecStart(inst)
            .and(ResourceLocation.CODEC.fieldOf("item")
                    .forGetter(m -> BuiltInRegistries.ITEM.getKey(m.item)))
            .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
            .apply(inst, AddItemModifier::new));

    private final Item item;
    private final float chance;

    protected AddItemModifier(LootItemCondition[] conditionsIn, ResourceLocation itemRL, float chance) {
        super(conditionsIn);
        this.item = BuiltInRegistries.ITEM.get(itemRL);
        // An unregistered id rejects the modifier at load time with the offending id in the message.
        if (!BuiltInRegistries.ITEM.containsKey(itemRL)) {
            throw new IllegalStateException("Invalid item in AddItemModifier: " + itemRL);
        }
        this.chance = chance;
    }

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Only mob deaths and block breaks are affected:
        // DAMAGE_SOURCE implies a death context, BLOCK_STATE implies a block break.
        // Any other loot table (chests etc.) passes through unchanged.
        boolean isEntityDrop = context.hasParam(LootContextParams.DAMAGE_SOURCE);
        boolean isBlockDrop = context.hasParam(LootContextParams.BLOCK_STATE);
        if (!isEntityDrop && !isBlockDrop) return generatedLoot;

        // nextFloat is in [0, 1): a chance of 0.25 adds the item on about one drop in four. A
        // chance of 0 or less never adds it, and 1 or more always does.
        if (context.getRandom().nextFloat() < this.chance) {
            // Appends a single stack of count 1 to the same list it returns. Existing drops are
            // kept.
            generatedLoot.add(new ItemStack(this.item));
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

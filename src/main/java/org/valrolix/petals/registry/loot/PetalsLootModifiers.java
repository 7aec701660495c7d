package org.valrolix.petals.registry.loot;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.valrolix.petals.loot.AddItemModifier;

public class PetalsLootModifiers {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
        DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
            "valrolix_tensura_addon");

    /**
     * Loot modifier JSON selects this codec with type
     * valrolix_tensura_addon:add_branch_of_reincarnation. The supplier returns the
     * shared AddItemModifier.CODEC instead of building a new one.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<AddItemModifier>>
            ADD_BRANCH = LOOT_MODIFIERS.register("add_branch_of_reincarnation", () -> AddItemModifier.CODEC);
}

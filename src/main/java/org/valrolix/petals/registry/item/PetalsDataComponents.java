package org.valrolix.petals.registry.item;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item data components of the mod. Every type is persistent (saved with the stack) and network
 * synchronized, because client HUDs and screens read them from the held stack.
 */
public class PetalsDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "valrolix_tensura_addon");

    /**
     * Owner UUIDs. A stack without one belongs to no one, and the guard handlers delete it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> BLOOD_AXE_OWNER =
            DATA_COMPONENTS.register("blood_axe_owner", () -> DataComponentType.<UUID>builder()
                    .persistent(UUIDUtil.CODEC)
                    .networkSynchronized(UUIDUtil.STREAM_CODEC)
                    .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> JAPANESE_RIFLE_OWNER =
            DATA_COMPONENTS.register("japanese_rifle_owner", () -> DataComponentType.<UUID>builder()
                    .persistent(UUIDUtil.CODEC)
                    .networkSynchronized(UUIDUtil.STREAM_CODEC)
                    .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> SIMO_RIFLE_OWNER =
            DATA_COMPONENTS.register("simo_rifle_owner", () -> DataComponentType.<UUID>builder()
                    .persistent(UUIDUtil.CODEC)
                    .networkSynchronized(UUIDUtil.STREAM_CODEC)
                    .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> GRAND_SILVER_OWNER =
            DATA_COMPONENTS.register("grand_silver_owner", () -> DataComponentType.<UUID>builder()
                    .persistent(UUIDUtil.CODEC)
                    .networkSynchronized(UUIDUtil.STREAM_CODEC)
                    .build());

    /**
     * The power the Grand Silver hammer or shield was created with.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> GRAND_SILVER_POWER =
            DATA_COMPONENTS.register("grand_silver_power", () -> DataComponentType.<Double>builder()
                    .persistent(Codec.DOUBLE)
                    .networkSynchronized(ByteBufCodecs.DOUBLE)
                    .build());

    /**
     * The rifle's or magazine's loaded ammo in LoadedAmmo's encoded text form.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SIMO_AMMO_DATA =
            DATA_COMPONENTS.register("simo_ammo_data", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                    .build());

    /**
     * Schrödinger picks stored on an item: enchantment ids, at most three, in pick order.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> CHOSEN_ENCHANT_BIAS =
            DATA_COMPONENTS.register("chosen_enchant_bias", () -> DataComponentType.<List<String>>builder()
                    .persistent(Codec.STRING.listOf())
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()))
                    .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> CHOSEN_ENGRAVING =
            DATA_COMPONENTS.register("chosen_engraving", () -> DataComponentType.<List<String>>builder()
                    .persistent(Codec.STRING.listOf())
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()))
                    .build());

    /**
     * Attach this to the mod event bus before registration runs, or none of the holders above can
     * be resolved.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}

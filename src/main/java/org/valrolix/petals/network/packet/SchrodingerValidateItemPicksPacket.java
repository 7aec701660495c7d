package org.valrolix.petals.network.packet;

import io.github.manasmods.tensura.data.TensuraTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.menu.SchrodingerEnchantMenu;

/**
 * Client -> server request to write BIAS or ENGRAVE picks onto the open menu's input item
 * ({@code PetalsDataComponents.CHOSEN_ENCHANT_BIAS} / {@code PetalsDataComponents.CHOSEN_ENGRAVING}).
 * SPIRIT requests are ignored.
 *
 * <p>Each id must resolve in the enchantment registry, satisfy the mode tag (ENGRAVING for
 * engrave; nothing for bias), and have the input item as a primary item. Invalid entries are
 * dropped silently — no chat spam — at most three are kept, and the surviving set is written
 * to the component.</p>
 */
public record SchrodingerValidateItemPicksPacket(SchrodingerEnchantMenu.Mode mode, List<String> picks)
        implements CustomPacketPayload {
    public static final Type<SchrodingerValidateItemPicksPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_validate_item_picks"));
    public static final StreamCodec<FriendlyByteBuf, SchrodingerValidateItemPicksPacket> STREAM_CODEC =
        StreamCodec.composite(
            net.minecraft.network.codec.ByteBufCodecs.BYTE.map(
                    SchrodingerValidateItemPicksPacket::modeOf,
                    m -> (byte) m.ordinal()),
                SchrodingerValidateItemPicksPacket::mode,
            net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8.apply(net.minecraft.network.codec.ByteBufCodecs.list()),
                SchrodingerValidateItemPicksPacket::picks,
            SchrodingerValidateItemPicksPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Maps a mode ordinal to its entry, or {@code null} when the ordinal is out of range. */
    private static SchrodingerEnchantMenu.Mode modeOf(byte b) {
        SchrodingerEnchantMenu.Mode[] modes = SchrodingerEnchantMenu.Mode.values();
        return b >= 0 && b < modes.length ? modes[b] : null;
    }

    public static void handle(SchrodingerValidateItemPicksPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            if (packet.mode == null) return;
            if (packet.mode == SchrodingerEnchantMenu.Mode.SPIRIT) return; // not stored on the item
            AbstractContainerMenu container = player.containerMenu;
            if (!(container instanceof SchrodingerEnchantMenu menu)) return;
            if (menu.getMode() != packet.mode) return;
            ItemStack stack = menu.getInputItem();
            if (stack.isEmpty()) return;

            TagKey<Enchantment> requiredTag =
                packet.mode == SchrodingerEnchantMenu.Mode.ENGRAVE ? TensuraTags.Enchantments.ENGRAVING : null;

            List<String> validated = new ArrayList<>();
            for (String id : packet.picks) {
                if (validated.size() >= 3) break;
                Holder<Enchantment> holder = resolve(player, id, requiredTag, stack);
                if (holder == null) continue;
                validated.add(id);
            }

            net.minecraft.core.component.DataComponentType<java.util.List<String>> component =
                packet.mode == SchrodingerEnchantMenu.Mode.BIAS
                    ? org.valrolix.petals.registry.item.PetalsDataComponents.CHOSEN_ENCHANT_BIAS.get()
                    : org.valrolix.petals.registry.item.PetalsDataComponents.CHOSEN_ENGRAVING.get();
            stack.set(component, validated);
        });
    }

    private static Holder<Enchantment> resolve(ServerPlayer player, String id,
                                                TagKey<Enchantment> requiredTag,
                                                ItemStack stack) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return null;
        Holder<Enchantment> holder = player.level().registryAccess().lookup(Registries.ENCHANTMENT)
                .flatMap(reg -> reg.get(ResourceKey.create(Registries.ENCHANTMENT, rl)))
                .orElse(null);
        if (holder == null) return null;
        if (requiredTag != null && !holder.is(requiredTag)) return null;
        if (!stack.isPrimaryItemFor(holder)) return null;
        return holder;
    }
}

/*
 * Adds or removes one pick in the player's stored list for the category that matches the open
 * enchant menu's mode, then sends the resulting list back to the client. The handler runs queued
 * work that needs an open SchrodingerEnchantMenu and a SchrodingerAccess, copies the stored list,
 * and removes the id if present or adds it after the room, item and isValidPick checks pass.
 * isValidPick chooses by mode between resolveEnchant, which reads the item from the player's open
 * menu through menuInputOf, and isValidSpiritPick. Once the category is chosen, the handler sends
 * a SchrodingerPicksSyncPacket even when a pick is rejected, so the client's list is replaced with
 * the server's.
 */
package org.valrolix.petals.network.packet;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Optional;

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
import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;
import org.slf4j.Logger;

/**
 * Client -> server toggle of a single pick for the currently open menu. The server figures
 * out which category to mutate based on the open menu's mode (bias / engrave / spirit),
 * then validates the pick before accepting.
 *
 * <p>Pick-id format is mode-dependent:</p>
 * <ul>
 *   <li>BIAS / ENGRAVE: enchantment registry id, e.g. {@code minecraft:fire_aspect}.</li>
 *   <li>SPIRIT: {@code <element>:<level>}. The element and level must
 *       both be valid enum entries.</li>
 * </ul>
 */
public record SchrodingerPickTogglePacket(String pickId) implements CustomPacketPayload {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final Type<SchrodingerPickTogglePacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_pick_toggle"));
    /**
     * The pick id travels as a single UTF string, and the no-argument readUtf applies the buffer's
     * default length cap.
     */
    public static final StreamCodec<FriendlyByteBuf, SchrodingerPickTogglePacket> STREAM_CODEC =
        StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.pickId),
            buf -> new SchrodingerPickTogglePacket(buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SchrodingerPickTogglePacket packet, IPayloadContext ctx) {
        // Queued work runs on the main server thread, so reading containerMenu and changing the
        // stored picks do not race the game tick.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            AbstractContainerMenu container = player.containerMenu;
            // A request that arrives after the menu closed, or while another menu is open, is
            // dropped and no sync is sent.
            if (!(container instanceof SchrodingerEnchantMenu menu)) return;

            Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
            if (accessOpt.isEmpty()) return;

            // The switch covers every mode with no default, so a new mode will not compile until
            // it is mapped to a category.
            SchrodingerCategory category = switch (menu.getMode()) {
                case BIAS -> SchrodingerCategory.ENCHANT_BIAS;
                case ENGRAVE -> SchrodingerCategory.ENGRAVING;
                case SPIRIT -> SchrodingerCategory.SPIRIT_CHANCE;
            };
            SchrodingerConfigData data = accessOpt.get().data;
            // The handler edits a copy, so the stored list changes only through setPicks.
            List<String> current = new java.util.ArrayList<>(data.getPicks(category));
            // Removal skips all checks, so a stored id can still be cleared after it has stopped
            // validating, for example after the input item changed.
            if (current.contains(packet.pickId)) {
                current.remove(packet.pickId);
                data.setPicks(category, current);
            } else {
                // With three picks stored, size 3 is not below 3 and any new id is rejected.
                boolean roomLeft = current.size() < 3;
                // This passes when the menu has no item tile, or when the tile holds an item.
                boolean itemOk = !menu.hasItemTile() || !menu.getInputItem().isEmpty();
                // The && chain runs isValidPick only after the cheaper checks pass, and the same
                // order picks the reason text below.
                boolean validPick = roomLeft && itemOk && isValidPick(player, menu, packet.pickId);
                if (validPick) {
                    current.add(packet.pickId);
                    data.setPicks(category, current);
                } else {
                    // Logged and sent to the player's chat so a rejected click is explained.
                    String reason = !roomLeft ? "3 already chosen"
                            : !itemOk ? "no applicable item in the tile"
                            : "pick did not validate (" + packet.pickId + ")";
                    LOGGER.warn("Schrodinger pick rejected for {}: mode={} pickId={} reason={}",
                            player.getGameProfile().getName(), menu.getMode(), packet.pickId, reason);
                    // Passing false sends the message to chat rather than the action bar.
                    player.displayClientMessage(
                            net.minecraft.network.chat.Component.literal("[Choice of the Cat] pick rejected: " + reason),
                            false);
                }
            }
            // Send the server-side pick list back to the client.
            org.valrolix.petals.network.PetalsNetworkHandler.sendToPlayer(
                    new SchrodingerPicksSyncPacket(data.getPicks(category)), player);
        });
    }

    private static boolean isValidPick(ServerPlayer player, SchrodingerEnchantMenu menu, String pickId) {
        return switch (menu.getMode()) {
            case BIAS -> resolveEnchant(player, pickId, null) != null;
            // ENGRAVE also requires the enchantment to carry the ENGRAVING enchantment tag.
            case ENGRAVE -> resolveEnchant(player, pickId, io.github.manasmods.tensura.data.TensuraTags.Enchantments.ENGRAVING) != null;
            // Spirit picks are checked by text alone, without looking at the input item.
            case SPIRIT -> isValidSpiritPick(pickId);
        };
    }

    private static Holder<Enchantment> resolveEnchant(ServerPlayer player, String id, TagKey<Enchantment> requiredTag) {
        // tryParse returns null for an id that is not a valid resource location, such as one with
        // spaces or capitals, and that rejects the pick.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return null;
        // The id is looked up in the enchantment registry from the player's level, and an
        // unregistered id becomes null.
        Holder<Enchantment> holder = player.level().registryAccess().lookup(Registries.ENCHANTMENT)
                .flatMap(reg -> reg.get(ResourceKey.create(Registries.ENCHANTMENT, rl)))
                .orElse(null);
        if (holder == null) return null;
        if (requiredTag != null && !holder.is(requiredTag)) return null;
        ItemStack stack = menuInputOf(player);
        // An empty stack skips the primary-item check, so with no item any registered enchantment
        // that matches the tag passes.
        if (!stack.isEmpty() && !stack.isPrimaryItemFor(holder)) return null;
        return holder;
    }

    private static ItemStack menuInputOf(ServerPlayer player) {
        AbstractContainerMenu cm = player.containerMenu;
        if (cm instanceof SchrodingerEnchantMenu sm) {
            return sm.getInputItem();
        }
        return ItemStack.EMPTY;
    }

    /** SPIRIT pickId is "&lt;Element&gt;:&lt;SpiritLevel&gt;" with valid enum names on both sides. */
    private static boolean isValidSpiritPick(String pickId) {
        // The limit of 2 splits only at the first colon: "A:B:C" gives ["A", "B:C"], and an id
        // with no colon gives one part and is rejected.
        String[] parts = pickId.split(":", 2);
        if (parts.length != 2) return false;
        try {
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name;
            // its result is used only as a check.
            io.github.manasmods.tensura.ability.magic.Element.valueOf(parts[0]);
            io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic.SpiritLevel.valueOf(parts[1]);
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }
}

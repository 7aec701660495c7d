/*
 * Carries one gliding flag from the client to the server. On the server, the handler stores it as
 * a boolean in the sender's persistent data, but only if that player has learned the bat evolution
 * skill. The codec writes and reads exactly one boolean. The handler's checks run on the main
 * thread through the payload context's work queue.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.intrinsic.BatEvolutionSkill;

public record BatGlidePacket(boolean isGliding) implements CustomPacketPayload {
    /**
     * Key for the gliding state in persistent data: the key being present with value true means
     * gliding, and stopping removes the key instead of storing false.
     */
    private static final String BAT_GLIDE_TAG = "petals:bat_gliding";
    public static final Type<BatGlidePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "bat_glide"));
    public static final StreamCodec<FriendlyByteBuf, BatGlidePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeBoolean(pkt.isGliding()),
            buf -> new BatGlidePacket(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BatGlidePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // Scans every learned skill; a player without the bat skill has the request ignored,
            // so the flag is neither set nor cleared.
            boolean hasBatSkill = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .anyMatch(inst -> inst.getSkill() instanceof BatEvolutionSkill);
            if (!hasBatSkill) return;
            if (packet.isGliding()) {
                player.getPersistentData().putBoolean(BAT_GLIDE_TAG, true);
            } else {
                player.getPersistentData().remove(BAT_GLIDE_TAG);
            }
        });
    }
}

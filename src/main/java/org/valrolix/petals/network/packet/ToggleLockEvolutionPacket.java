/*
 * Forwards a string id to the player's learned PerfectTheoryOfEvolutionSkill, which toggles an
 * evolution lock for it. The codec sends the id as a length-prefixed UTF-8 string. The handler
 * runs on the main thread through enqueueWork and searches the player's learned skills. It then
 * passes the id unchanged to the first matching skill instance.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ToggleLockEvolutionPacket(String entityTypeId) implements CustomPacketPayload {

    public static final Type<ToggleLockEvolutionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "toggle_lock_evolution")
    );

    public static final StreamCodec<FriendlyByteBuf, ToggleLockEvolutionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.entityTypeId()),
            buf -> new ToggleLockEvolutionPacket(buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final ToggleLockEvolutionPacket packet, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The cast assumes the packet is handled where the context player is a ServerPlayer. A
            // null player passes the cast and is stopped by the check below.
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            java.util.Optional<io.github.manasmods.manascore.skill.api.ManasSkillInstance> opt =
                    io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                            .filter(inst -> inst.getSkill() instanceof org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill)
                            .findFirst();

            // If the player has not learned the skill, the Optional is empty and the packet has no
            // effect.
            opt.ifPresent(instance -> {
                org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill skill =
                        (org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill) instance.getSkill();
                skill.toggleLockEvolution(instance, player, packet.entityTypeId());
            });
        });
    }
}

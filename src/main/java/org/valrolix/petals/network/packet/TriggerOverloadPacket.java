/*
 * Handles a client request to fire the evolution skill once in mode 2 without changing the mode
 * the player has chosen. On the server the handler queues work on the main thread and finds the
 * player's first learned instance of that skill. It writes mode 2 into the instance tag, calls
 * onPressed, and then writes back the earlier mode. Nothing happens if the context has no player
 * or the skill is not learned.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill;

/**
 * C2S packet: runs one press of {@link PerfectTheoryOfEvolutionSkill} in its Overload mode (2),
 * then restores the previously stored mode.
 */
public record TriggerOverloadPacket() implements CustomPacketPayload {
    public static final Type<TriggerOverloadPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "trigger_overload"));

    /**
     * The payload has no fields, so the encoder writes nothing and the decoder just builds a new
     * empty record.
     */
    public static final StreamCodec<FriendlyByteBuf, TriggerOverloadPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                    },
                    buf -> new TriggerOverloadPacket()
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TriggerOverloadPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof PerfectTheoryOfEvolutionSkill)
                    .findFirst()
                    .ifPresent(instance -> {
                        PerfectTheoryOfEvolutionSkill skill = (PerfectTheoryOfEvolutionSkill) instance.getSkill();
                        // getInt yields 0 when the key is missing, so a tag without "mode" ends up
                        // holding an explicit 0 after the restore below.
                        int prevMode = instance.getOrCreateTag().getInt("mode");
                        instance.getOrCreateTag().putInt("mode", 2);
                        skill.onPressed(instance, player, 0, 2);
                        // The restore runs straight after onPressed, so the forced mode 2 lasts
                        // for this one press only and the stored selection is left as it was.
                        instance.getOrCreateTag().putInt("mode", prevMode);
                    });
        });
    }
}

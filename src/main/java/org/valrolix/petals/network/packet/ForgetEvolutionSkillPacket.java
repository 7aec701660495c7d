/*
 * Asks the player's Theory of Evolution skill to forget the evolution skill tied to an entity type
 * id string. The handler scans the player's learned skills from SkillAPI at most twice: first for
 * a PerfectTheoryOfEvolutionSkill, and only if none is found, for a TheoryOfEvolutionSkill. The
 * matching skill's forgetEvolutionSkill receives the skill instance, the player and the id from
 * the packet. If the player has learned neither skill, nothing changes.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill;
import org.valrolix.petals.ability.skill.unique.TheoryOfEvolutionSkill;

public record ForgetEvolutionSkillPacket(String entityTypeId) implements CustomPacketPayload {

    public static final Type<ForgetEvolutionSkillPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "forget_evolution_skill"));

    /**
     * The id travels as a UTF string through writeUtf and readUtf and is not parsed here, so the
     * skill receives it exactly as sent.
     */
    public static final StreamCodec<FriendlyByteBuf, ForgetEvolutionSkillPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeUtf(pkt.entityTypeId()),
                    buf -> new ForgetEvolutionSkillPacket(buf.readUtf())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ForgetEvolutionSkillPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            // Prefer the Perfect variant; fall back to the ordinary skill only if it is absent.
            Optional<ManasSkillInstance> perfectOpt = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof PerfectTheoryOfEvolutionSkill)
                    .findFirst();
            // The early return means a player who holds both skills forgets only through the
            // Perfect instance, never through both.
            if (perfectOpt.isPresent()) {
                var skill = (PerfectTheoryOfEvolutionSkill) perfectOpt.get().getSkill();
                skill.forgetEvolutionSkill(perfectOpt.get(), player, packet.entityTypeId());
                return;
            }

            // findFirst means that if several learned instances match, only the first one in
            // getLearnedSkills order is used.
            SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof TheoryOfEvolutionSkill)
                    .findFirst()
                    .ifPresent(instance -> {
                        var skill = (TheoryOfEvolutionSkill) instance.getSkill();
                        skill.forgetEvolutionSkill(instance, player, packet.entityTypeId());
                    });
        });
    }
}

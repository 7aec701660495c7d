/*
 * Asks the server to create an evolution skill for an entity type, identified by a string id sent
 * from the client. The handler searches the sender's learned skills, preferring
 * PerfectTheoryOfEvolutionSkill and falling back to TheoryOfEvolutionSkill. It passes the skill
 * instance, the player and the id to whichever skill it finds. If the player has neither skill,
 * nothing happens.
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

public record CreateEvolutionSkillPacket(String entityTypeId) implements CustomPacketPayload {
    public static final Type<CreateEvolutionSkillPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "create_evolution_skill"));
    /**
     * The id is written with writeUtf and read back with readUtf. It is not parsed or checked
     * here, so interpreting it is left to createEvolutionSkill.
     */
    public static final StreamCodec<FriendlyByteBuf, CreateEvolutionSkillPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeUtf(pkt.entityTypeId()),
            buf -> new CreateEvolutionSkillPacket(buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CreateEvolutionSkillPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // Search for Perfect Theory of Evolution first, then TheoryOfEvolutionSkill as fallback
            Optional<ManasSkillInstance> perfectInst = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(i -> i.getSkill() instanceof PerfectTheoryOfEvolutionSkill)
                    .findFirst();
            // Returning after the perfect skill handles the request means a player who has both
            // skills triggers exactly one creation, never two.
            if (perfectInst.isPresent()) {
                PerfectTheoryOfEvolutionSkill skill = (PerfectTheoryOfEvolutionSkill) perfectInst.get().getSkill();
                skill.createEvolutionSkill(perfectInst.get(), player, packet.entityTypeId());
                return;
            }
            // The learned skill list is fetched a second time here. Because of findFirst, if
            // several instances match, only the first is used.
            SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(i -> i.getSkill() instanceof TheoryOfEvolutionSkill)
                    .findFirst()
                    .ifPresent(inst -> {
                        TheoryOfEvolutionSkill skill = (TheoryOfEvolutionSkill) inst.getSkill();
                        skill.createEvolutionSkill(inst, player, packet.entityTypeId());
                    });
        });
    }
}

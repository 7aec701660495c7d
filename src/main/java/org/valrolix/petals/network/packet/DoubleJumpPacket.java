package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;

/**
 * Empty client-to-server request for the chicken evolution mid-air jump. The server grants it only
 * when the player has the skill and still holds the jump that ChickenDoubleJumpMixin arms on each
 * landing; using it clears the flag, so there is one air jump per landing.
 */
public record DoubleJumpPacket() implements CustomPacketPayload {
    private static final String DOUBLE_JUMP_TAG = "ChickenDoubleJumpAvailable";
    /**
     * Upward speed of the air jump, the same as a normal jump from the ground.
     */
    private static final double JUMP_VELOCITY = 0.42;

    public static final Type<DoubleJumpPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "double_jump"));

    public static final StreamCodec<FriendlyByteBuf, DoubleJumpPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> {}, buf -> new DoubleJumpPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DoubleJumpPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            boolean hasChickenSkill = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .anyMatch(inst -> inst.getSkill() instanceof ChickenEvolutionSkill);
            if (!hasChickenSkill) return;
            // The flag is consumed here, so the jump works only once until the next landing.
            CompoundTag data = player.getPersistentData();
            if (!data.getBoolean(DOUBLE_JUMP_TAG)) return;
            data.putBoolean(DOUBLE_JUMP_TAG, false);

            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x, JUMP_VELOCITY, motion.z);
            // Motion is changed on the server; hurtMarked sends it to the client.
            player.hurtMarked = true;
        });
    }
}

/*
 * Carries an origin point and an orbit angle from server to client, where the handler spawns one
 * black petal particle near that point. The public constructor raises the origin by 1.2 blocks.
 * The codec writes the raised values, and the private decoding constructor stores them unchanged,
 * so the raise is applied once per packet. Each handled packet adds one particle, placed and moved
 * at random inside a cone around the angle.
 */
package org.valrolix.petals.network.packet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.registry.particle.PetalsParticleTypes;

/**
 * Server -> Client: spawn a directional black petal particle
 * around the origin, spread around orbitAngle.
 */
public class ShadowPetalPacket implements CustomPacketPayload {

    public static final Type<ShadowPetalPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "shadow_petal"));

    private final double originX;
    private final double originY;
    private final double originZ;
    private final float orbitAngle;

    public ShadowPetalPacket(double x, double y, double z, float orbitAngle) {
        this.originX = x;
        // The 1.2 offset is applied only here: for y = 64 the packet carries 65.2, and decoding
        // keeps 65.2.
        this.originY = y + 1.2;
        this.originZ = z;
        this.orbitAngle = orbitAngle;
    }

    // Decoding constructor: takes the already offset origin as is
    private ShadowPetalPacket(double x, double y, double z, float orbitAngle, boolean ignored) {
        this.originX = x; this.originY = y; this.originZ = z; this.orbitAngle = orbitAngle;
    }

    /**
     * The wire order is x, y, z, then angle, and the reader must consume them in that same order.
     */
    public static final StreamCodec<FriendlyByteBuf, ShadowPetalPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> { buf.writeDouble(pkt.originX); buf.writeDouble(pkt.originY); buf.writeDouble(pkt.originZ); buf.writeFloat(pkt.orbitAngle); },
            buf -> new ShadowPetalPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), true)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Work is queued onto the client main thread before the level is read; with no loaded level
     * the petal is simply not spawned.
     */
    public static void handle(ShadowPetalPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) return;

            // Tight cone spread around orbitAngle
            double angle  = pkt.orbitAngle + (level.random.nextDouble() - 0.5) * 1.2;
            // The radius falls in [0.1, 0.55) blocks, so a petal never starts exactly on the
            // origin.
            double radius = 0.1 + level.random.nextDouble() * 0.45;
            double px = pkt.originX + Math.cos(angle) * radius;
            double pz = pkt.originZ + Math.sin(angle) * radius;

            // Drift outward + slight sideways scatter, then fall down
            double vx = Math.cos(angle) * 0.02 + (level.random.nextDouble() - 0.5) * 0.012;
            // vy lies in (−0.012, −0.007], so every petal sinks. x and z drift 0.02 along the
            // angle plus up to ±0.006 of scatter.
            double vy = -0.007 - level.random.nextDouble() * 0.005; // fall
            double vz = Math.sin(angle) * 0.02 + (level.random.nextDouble() - 0.5) * 0.012;

            level.addParticle(PetalsParticleTypes.BLACK_PETAL.get(), px, pkt.originY, pz, vx, vy, vz);
        });
    }
}

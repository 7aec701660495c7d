package org.valrolix.petals.network.packet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.registry.particle.PetalsParticleTypes;

/**
 * S2C packet: spawns red petal particles around an origin point.
 *
 * <p>The client spawns 2 particles per packet near the origin with a gentle downward drift.
 */
public class ReturnerPetalPacket implements CustomPacketPayload {

    public static final Type<ReturnerPetalPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "returner_petal")
    );

    /**
     * Decoding uses the private constructor so the 1.4 offset is not added again. For example,
     * origin Y 70.0 becomes 71.4 on the sender and stays 71.4 on the client.
     */
    public static final StreamCodec<FriendlyByteBuf, ReturnerPetalPacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeDouble(pkt.originX);
                buf.writeDouble(pkt.originY);
                buf.writeDouble(pkt.originZ);
                // The angle is sent as a float, so the client sees it at float precision.
                buf.writeFloat(pkt.orbitAngle);
            },
            buf -> new ReturnerPetalPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), true)
    );

    private final double originX;
    private final double originY;
    private final double originZ;
    private final float orbitAngle;

    /**
     * @param originX world X of the origin.
     * @param originY world Y; we spawn 1.4 blocks above this.
     * @param originZ world Z of the origin.
     * @param orbitAngle starting angle in radians around which the petals are placed.
     */
    public ReturnerPetalPacket(double originX, double originY, double originZ, float orbitAngle) {
        this.originX = originX;
        // Offset upward so petals appear above the origin
        this.originY = originY + 1.4;
        this.originZ = originZ;
        this.orbitAngle = orbitAngle;
    }

    // Private constructor for the codec decoder (values already offset)
    private ReturnerPetalPacket(double originX, double originY, double originZ, float orbitAngle, boolean alreadyOffset) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.orbitAngle = orbitAngle;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Spawns 2 falling petals near the origin with a gentle outward drift.
     */
    public static void handle(ReturnerPetalPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) return;

            for (int i = 0; i < 2; i++) {
                // Place the petals on opposite sides of the orbit angle, with some jitter
                double angle = pkt.orbitAngle + i * Math.PI + (level.random.nextDouble() - 0.5) * 1.2;
                // The horizontal distance from the origin lies in [0.1, 0.7) blocks.
                double radius = 0.1 + level.random.nextDouble() * 0.6;

                double px = pkt.originX + Math.cos(angle) * radius;
                double pz = pkt.originZ + Math.sin(angle) * radius;

                // Gentle outward drift while slowly falling
                double vx = Math.cos(angle) * 0.025 + (level.random.nextDouble() - 0.5) * 0.015;
                // The vertical speed lies in (-0.014, -0.008], so petals always start moving
                // downward.
                double vy = -0.008 - level.random.nextDouble() * 0.006;
                double vz = Math.sin(angle) * 0.025 + (level.random.nextDouble() - 0.5) * 0.015;

                // Both petals spawn at the offset origin Y. Only X and Z are spread.
                level.addParticle((ParticleOptions) PetalsParticleTypes.RED_PETAL.get(), px, pkt.originY, pz, vx, vy, vz);
            }
        });
    }
}

package org.valrolix.petals.network.packet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C packet: spawns converging particles around a charging player.
 */
public class NodachiChargeParticlePacket implements CustomPacketPayload {

    public static final Type<NodachiChargeParticlePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "nodachi_charge_particle")
    );

    /**
     * Decoding goes through the private constructor so the 1.2 Y offset is not applied twice. For
     * example, origin Y 64.0 becomes 65.2 on the sender and stays 65.2 on the client.
     */
    public static final StreamCodec<FriendlyByteBuf, NodachiChargeParticlePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeDouble(pkt.originX);
                        buf.writeDouble(pkt.originY);
                        buf.writeDouble(pkt.originZ);
                        // The write order x, y, z, ticks must match the decoder's read order
                        // exactly.
                        buf.writeInt(pkt.ticksCharged);
                    },
                    buf -> new NodachiChargeParticlePacket(
                            buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(),
                            true // Y offset was already applied by the sender
                    )
            );

    private final double originX;
    private final double originY;
    private final double originZ;
    private final int ticksCharged;

    /** Convenience constructor — raises Y by 1.2. */
    public NodachiChargeParticlePacket(double originX, double originY, double originZ, int ticksCharged) {
        this.originX = originX;
        // The offset is applied once, at construction on the sending side. It is already in the
        // value that gets written.
        this.originY = originY + 1.2;
        this.originZ = originZ;
        this.ticksCharged = ticksCharged;
    }

    /** Private decoder constructor — Y is already offset. */
    private NodachiChargeParticlePacket(double originX, double originY, double originZ, int ticksCharged, boolean rawY) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.ticksCharged = ticksCharged;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Spawns converging sparks around the origin.
     *
     * <p>Particles are placed at a random point on a sphere whose radius depends on the
     * charge phase, then given a velocity that points toward the origin so they
     * visually converge.
     *
     * <ul>
     *   <li>Phase 1 (0–20 ticks): radius 2.0, 3 crit sparks, weaker pull.</li>
     *   <li>Phase 2 (20–40 ticks): radius 1.5, 5 sparks, stronger pull, enchanted hits mixed in.</li>
     *   <li>Phase 3 (40+ ticks): radius 1.0, 8 sparks, stronger pull, enchanted hits mixed in.</li>
     * </ul>
     *
     * @param pkt server-sent charge data
     * @param ctx network context (enqueues to main thread)
     */
    public static void handle(NodachiChargeParticlePacket pkt, IPayloadContext ctx) {
        // This runs on the client main thread because it reads the client level and adds
        // particles.
        ctx.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) return;

            // --- Phase-dependent parameters ---
            // radius: sphere on which particles are born
            // count:  spawns per packet
            // enchanted: true = every other particle is ENCHANTED_HIT, false = CRIT only
            double radius;
            int count;
            boolean enchanted;

            // The boundaries are exclusive upper bounds: 19 ticks is phase 1, 20 is phase 2, and
            // 40 or more is phase 3. Negative tick counts fall into phase 1.
            if (pkt.ticksCharged < 20) {
                // Phase 1 (0–1s): slow energy gathering — large radius
                radius = 2.0;
                count = 3;
                enchanted = false;
            } else if (pkt.ticksCharged < 40) {
                // Phase 2 (1–2s): building tension — tighter, more particles
                radius = 1.5;
                count = 5;
                enchanted = true;
            } else {
                // Phase 3 (2s+): ready to strike — tightest, most particles
                radius = 1.0;
                count = 8;
                enchanted = true;
            }

            for (int i = 0; i < count; i++) {
                // Random point on a sphere shell
                double theta = level.random.nextDouble() * Math.PI * 2;
                double phi   = level.random.nextDouble() * Math.PI;

                // Every spark starts exactly `radius` blocks from the origin.
                double px = pkt.originX + radius * Math.sin(phi) * Math.cos(theta);
                double py = pkt.originY + radius * Math.cos(phi);
                double pz = pkt.originZ + radius * Math.sin(phi) * Math.sin(theta);

                // Velocity: direction from spawn point toward the origin, scaled by phase
                double moveScale = pkt.ticksCharged < 20 ? 0.08 : 0.14;
                double vx = (pkt.originX - px) * moveScale;
                double vy = (pkt.originY - py) * moveScale;
                double vz = (pkt.originZ - pz) * moveScale;

                // Even indices get ENCHANTED_HIT. Phase 2 (5 sparks) gives 3 enchanted and 2 crit,
                // and phase 3 (8 sparks) gives 4 of each.
                SimpleParticleType type =
                        (enchanted && i % 2 == 0) ? ParticleTypes.ENCHANTED_HIT : ParticleTypes.CRIT;

                level.addParticle(type, px, py, pz, vx, vy, vz);
            }
        });
    }
}

package org.valrolix.petals.network.packet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C packet that spawns an arc-shaped particle wave during sweep attacks.
 * <p>
 * The wave shape depends on the weapon type:
 * <ul>
 *   <li>{@link SweepType#NAGINATA}  — 180° frontal arc</li>
 *   <li>{@link SweepType#SCYTHE}    — 360° ring</li>
 *   <li>{@link SweepType#NODACHI}   — 360° wide ring</li>
 * </ul>
 * <p>
 * Optionally, the server can also send one particle burst per struck entity
 * (pass a non-empty hit target list, at most 16 are kept) to mark confirmed hits.
 */
public class SweepParticlePacket implements CustomPacketPayload {

    public static final Type<SweepParticlePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "sweep_particle")
    );
    /**
     * The writer and reader must keep the same field order: origin, yaw, sweep type, a one-byte
     * hit count, then one x/y/z triple per hit.
     */
    public static final StreamCodec<FriendlyByteBuf, SweepParticlePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeDouble(pkt.originX);
                        buf.writeDouble(pkt.originY);
                        buf.writeDouble(pkt.originZ);
                        buf.writeFloat(pkt.yaw);
                        buf.writeEnum(pkt.type);
                        // Hit targets (optional, may be empty)
                        buf.writeByte(pkt.hitX.length);
                        // The count is written as a single byte. The public constructor caps it at
                        // 16, so the length always fits.
                        for (int i = 0; i < pkt.hitX.length; i++) {
                            buf.writeDouble(pkt.hitX[i]);
                            buf.writeDouble(pkt.hitY[i]);
                            buf.writeDouble(pkt.hitZ[i]);
                        }
                    },
                    buf -> {
                        double ox = buf.readDouble();
                        double oy = buf.readDouble();
                        double oz = buf.readDouble();
                        float yaw = buf.readFloat();
                        SweepType type = buf.readEnum(SweepType.class);
                        // Masking with 0xFF reads the byte as unsigned, 0 to 255, so a count above
                        // 127 would not turn negative.
                        int count = buf.readByte() & 0xFF;
                        double[] hx = new double[count];
                        double[] hy = new double[count];
                        double[] hz = new double[count];
                        for (int i = 0; i < count; i++) {
                            hx[i] = buf.readDouble();
                            hy[i] = buf.readDouble();
                            hz[i] = buf.readDouble();
                        }
                        return new SweepParticlePacket(ox, oy, oz, yaw, type, hx, hy, hz);
                    }
            );

    private final double originX, originY, originZ;
    private final float  yaw;
    private final SweepType type;
    private final double[] hitX, hitY, hitZ;

    /** Full constructor with optional hit positions for impact bursts. */
    public SweepParticlePacket(double x, double y, double z, float yaw,
                               SweepType type, List<? extends Entity> hitTargets) {
        // The origin is raised 1.0 above the given y. Decoded packets take the raised value as-is,
        // so the offset is applied only once.
        originX = x; originY = y + 1.0; originZ = z;
        this.yaw  = yaw;
        this.type = type;
        // At most 16 hits are kept; any further entities are dropped. An empty list gives
        // zero-length arrays and no impact bursts.
        int count = Math.min(hitTargets.size(), 16);
        hitX = new double[count];
        hitY = new double[count];
        hitZ = new double[count];
        for (int i = 0; i < count; i++) {
            hitX[i] = hitTargets.get(i).getX();
            // Hit height is the vertical middle of the bounding box; a 1.8-tall entity at y=64
            // gives 64.9.
            hitY[i] = hitTargets.get(i).getY() + hitTargets.get(i).getBbHeight() * 0.5;
            hitZ[i] = hitTargets.get(i).getZ();
        }
    }

    /**
     * Used only by the decoder. The three arrays are all created with the same count, which
     * spawnHitSparks relies on.
     */
    private SweepParticlePacket(double ox, double oy, double oz, float yaw,
                                SweepType type,
                                double[] hx, double[] hy, double[] hz) {
        originX = ox; originY = oy; originZ = oz;
        this.yaw  = yaw;
        this.type = type;
        hitX = hx; hitY = hy; hitZ = hz;
    }
    /** The shape of the particle sweep to render. */
    public enum SweepType { NAGINATA, SCYTHE, NODACHI }
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
    // =========================================================================
    // Client handler
    // =========================================================================

    public static void handle(SweepParticlePacket pkt, IPayloadContext ctx) {
        // The particles are spawned later on the game thread. The level is null while no world is
        // loaded, and then nothing is drawn.
        ctx.enqueueWork(() -> {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) return;

            // 1. Sweep arc
            switch (pkt.type) {
                case NAGINATA -> spawnArc(level, pkt, 180, 5.0, 120, ArcStyle.CRIT_ONLY);
                case SCYTHE   -> spawnArc(level, pkt, 360, 4.5, 160, ArcStyle.SOUL);
                case NODACHI  -> spawnArc(level, pkt, 360, 7.0, 240, ArcStyle.THUNDER);
            }

            // 2. Impact bursts on confirmed-hit entities
            spawnHitSparks(level, pkt);
        });
    }
    // =========================================================================
    // Visual helpers
    // =========================================================================

    /**
     * Spawn an arc of particles representing the sweep wave.
     *
     * @param arcDegrees  total swept angle (180 or 360)
     * @param radius      blocks from player centre to spawn particles
     * @param count       particles per wave
     * @param style       visual style
     */
    private static void spawnArc(ClientLevel level, SweepParticlePacket pkt,
                                 double arcDegrees, double radius,
                                 int count, ArcStyle style) {
        // Player's facing angle in world space (yaw 0 = south/+Z, so convert)
        double centreRad = Math.toRadians(pkt.yaw + 90.0); // vanilla yaw → math angle
        double halfArc   = Math.toRadians(arcDegrees / 2.0);
        // The count must be at least 2. For 180° and 120 particles the step is 180/119 ≈ 1.51°, so
        // the first particle sits at -90° and the last at +90° from the centre. For 360° the last
        // particle lands on the same angle as the first.
        double step      = (arcDegrees <= 180 ? arcDegrees : 360.0) / (count - 1);

        for (int i = 0; i < count; i++) {
            double angle  = centreRad - halfArc + Math.toRadians(step * i);
            // Ring/arc position ± small random jitter for organicism
            double r = radius + (level.random.nextDouble() - 0.5) * radius * 0.3;
            double px = pkt.originX + Math.cos(angle) * r;
            double pz = pkt.originZ + Math.sin(angle) * r;
            // The height runs from 0.9 below the origin to 0.1 above it. With the +1.0 origin
            // offset, that is 0.1 to 1.1 above the sender's y.
            double py = pkt.originY - 0.9 + level.random.nextDouble() * 1.0;
            // The velocity points outward along the same angle, so the wave expands away from the
            // centre.
            double vx = Math.cos(angle) * 0.12;
            double vz = Math.sin(angle) * 0.12;

            SimpleParticleType particle = switch (style) {
                case CRIT_ONLY ->
                        ParticleTypes.CRIT;
                case SOUL ->
                        (i % 2 == 0) ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.CRIT;
                case THUNDER ->
                        (i % 2 == 0) ? ParticleTypes.ENCHANTED_HIT : ParticleTypes.CRIT;
            };

            level.addParticle(particle, px, py, pz, vx, 0.01, vz);
        }
    }

    /**
     * Small burst of sparks at each confirmed hit location.
     * Uses ENCHANTED_HIT and CRIT for a satisfying feedback flash.
     */
    private static void spawnHitSparks(ClientLevel level, SweepParticlePacket pkt) {
        // The loop uses the length of hitX alone; the y and z arrays always have the same length.
        for (int i = 0; i < pkt.hitX.length; i++) {
            double x = pkt.hitX[i], y = pkt.hitY[i], z = pkt.hitZ[i];
            // Star burst — 24 sparks
            for (int s = 0; s < 24; s++) {
                // Each offset falls within ±0.3 of the hit point. The velocity is 0.3 × the
                // offset, so sparks fly outward from the centre.
                double ox = (level.random.nextDouble() - 0.5) * 0.6;
                double oy = (level.random.nextDouble() - 0.5) * 0.6;
                double oz = (level.random.nextDouble() - 0.5) * 0.6;
                level.addParticle(ParticleTypes.CRIT,
                        x + ox, y + oy, z + oz,
                        ox * 0.3, oy * 0.3, oz * 0.3);
            }
            // Short vertical column of enchanted hit flashes at the impact point
            level.addParticle(ParticleTypes.ENCHANTED_HIT,
                    x, y - 0.4, z, 0, 0.05, 0);
            level.addParticle(ParticleTypes.ENCHANTED_HIT,
                    x, y, z, 0, 0.05, 0);
            level.addParticle(ParticleTypes.ENCHANTED_HIT,
                    x, y + 0.4, z, 0, 0.05, 0);
        }
    }

    // =========================================================================
    // Enums
    // =========================================================================

    private enum ArcStyle { CRIT_ONLY, SOUL, THUNDER }
}

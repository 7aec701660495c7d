// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public static AABB ofSize(Vec3 c, double sx, double sy, double sz) {
        return new AABB(c.x - sx / 2, c.y - sy / 2, c.z - sz / 2, c.x + sx / 2, c.y + sy / 2, c.z + sz / 2);
    }

    public AABB inflate(double v) { return inflate(v, v, v); }
    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB deflate(double v) { return inflate(-v); }
    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }
    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }
    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }
    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }

    /** Slab test of the segment from->to against this box; the first entry point if any. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // When the start lies inside the box this returns the start point; Minecraft's clip finds
        // no hit then, as it only counts entry through a face.
        double[] hit = clipT(from, to);
        return hit == null ? Optional.empty() : Optional.of(from.lerp(to, hit[0]));
    }

    /** First hit of from->to among boxes (already in world coordinates) of the block at pos, or null. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = null;
        for (AABB box : boxes) {
            // Boxes are tested as given; Minecraft first moves each block-local box by pos.
            double[] hit = box.clipT(from, to);
            if (hit != null && (best == null || hit[0] < best[0])) best = hit;
        }
        if (best == null) return null;
        Direction face = switch ((int) best[1]) {
            case 0 -> Direction.WEST; case 1 -> Direction.EAST; case 2 -> Direction.DOWN;
            case 3 -> Direction.UP; case 4 -> Direction.NORTH; case 5 -> Direction.SOUTH;
            default -> Direction.UP;
        };
        // Here inside is true, with face UP, for a segment starting in a box; Minecraft skips such
        // boxes and always passes false.
        return new BlockHitResult(from.lerp(to, best[0]), face, pos, best[1] < 0);
    }

    /** {entry fraction in [0,1], face: 0/1 min/max X, 2/3 Y, 4/5 Z, -1 started inside} or null on a miss. */
    private double[] clipT(Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        double tMin = 0, tMax = 1; int face = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
            } else {
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                int f = d[i] > 0 ? i * 2 : i * 2 + 1;
                if (t1 > t2) { double s = t1; t1 = t2; t2 = s; }
                if (t1 > tMin) { tMin = t1; face = f; }
                if (t2 < tMax) tMax = t2;
                if (tMin > tMax) return null;
            }
        }
        return new double[]{tMin, face};
    }

    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}

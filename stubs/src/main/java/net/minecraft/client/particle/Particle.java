// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** A client-side particle: position, velocity, age/lifetime; tick() moves it and removes it at the end of life. */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    /** Velocity is the given one plus a small random spread, as the game's particles start. */
    public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.xd = xSpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.yd = ySpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.zd = zSpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        double speed = (Math.random() + Math.random() + 1.0) * 0.15F;
        double length = Math.sqrt(xd * xd + yd * yd + zd * zd);
        if (length > 0) {
            this.xd = xd / length * speed * 0.4F;
            this.yd = yd / length * speed * 0.4F + 0.1F;
            this.zd = zd / length * speed * 0.4F;
        }
    }

    public void setColor(float r, float g, float b) {
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    public void tick() {
        this.xo = x;
        this.yo = y;
        this.zo = z;
        // This stub lacks Minecraft's speedUpWhenYMotionIsBlocked step, which after the move
        // boosts horizontal speed when y did not change.
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04D * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() { this.removed = true; }

    public boolean isAlive() { return !removed; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    /** Moves by the delta; with physics, a downward move stops on a non-air block below (onGround). */
    public void move(double dx, double dy, double dz) {
        // Minecraft collides the particle's bounding box with block shapes on every axis; this
        // stub only checks a downward move against the block at the destination, where any non-air
        // block stops it at its top, and leaves onGround unchanged when the check is skipped.
        if (hasPhysics && dy < 0 && level != null) {
            net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.containing(x + dx, y + dy, z + dz);
            if (!level.getBlockState(below).isAir()) {
                dy = below.getY() + 1.0D - y;
                if (dy > 0) dy = 0;
                this.yd = 0;
                this.onGround = true;
            } else {
                this.onGround = false;
            }
        }
        setPos(x + dx, y + dy, z + dz);
    }
}

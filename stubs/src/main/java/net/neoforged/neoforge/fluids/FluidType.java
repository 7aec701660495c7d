// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** Shared physical properties of a fluid (source + flowing), queried by entity movement code. */
public class FluidType {
    private final String descriptionId;
    /**
     * canPushEntity, canSwim, canDrown, density, viscosity and motionScale are stored but have no
     * getter in this stub, unlike NeoForge's FluidType, which exposes each through methods such as
     * canPushEntity(Entity), getDensity() and motionScale(Entity).
     */
    private final boolean canPushEntity;
    private final boolean canSwim;
    private final boolean canDrown;
    private final float fallDistanceModifier;
    private final boolean canExtinguish;
    private final boolean canConvertToSource;
    private final int density;
    private final int viscosity;
    private final double motionScale;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.canPushEntity = properties.canPushEntity;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.fallDistanceModifier = properties.fallDistanceModifier;
        this.canExtinguish = properties.canExtinguish;
        this.canConvertToSource = properties.canConvertToSource;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        this.motionScale = properties.motionScale;
    }

    /**
     * Custom movement of a living entity inside this fluid; return true when handled (the default
     * fluid movement is then skipped), false to use the default.
     */
    public boolean move(FluidState state, LivingEntity entity, Vec3 movementVector, double gravity) {
        return false;
    }

    public float getFallDistanceModifier(Entity entity) { return fallDistanceModifier; }

    public boolean canExtinguish(Entity entity) { return canExtinguish; }

    public boolean canConvertToSource(FluidState state) { return canConvertToSource; }

    @Override
    public String toString() { return "FluidType[" + descriptionId + "]"; }

    public static final class Properties {
        private String descriptionId;
        private boolean canPushEntity = true;
        private boolean canSwim = true;
        private boolean canDrown;
        private float fallDistanceModifier = 0.5F;
        private boolean canExtinguish;
        private boolean canConvertToSource;
        private int density = 1000;
        private int viscosity = 1000;
        private double motionScale = 0.014D;

        private Properties() {
        }

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }

        public Properties canPushEntity(boolean canPushEntity) { this.canPushEntity = canPushEntity; return this; }

        public Properties canSwim(boolean canSwim) { this.canSwim = canSwim; return this; }

        public Properties canDrown(boolean canDrown) { this.canDrown = canDrown; return this; }

        public Properties fallDistanceModifier(float fallDistanceModifier) { this.fallDistanceModifier = fallDistanceModifier; return this; }

        public Properties canExtinguish(boolean canExtinguish) { this.canExtinguish = canExtinguish; return this; }

        public Properties canConvertToSource(boolean canConvertToSource) { this.canConvertToSource = canConvertToSource; return this; }

        public Properties density(int density) { this.density = density; return this; }

        public Properties viscosity(int viscosity) { this.viscosity = viscosity; return this; }

        public Properties motionScale(double motionScale) { this.motionScale = motionScale; return this; }
    }
}

// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** An animatable rendered in place of an existing entity type. */
public interface GeoReplacedEntity extends SingletonGeoAnimatable {
    EntityType<?> getReplacingEntityType();

    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).tickCount;
    }
}

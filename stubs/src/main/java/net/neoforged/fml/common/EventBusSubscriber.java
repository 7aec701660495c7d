// Stand-in for FML (net.neoforged.fml): a plain replacement written from this project's callers.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/** Class whose static @SubscribeEvent methods the loader registers on the bus named by bus(). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** Sides on which to register. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** Owning mod id; empty means the mod whose jar holds the class. */
    String modid() default "";

    Bus bus() default Bus.GAME;

    enum Bus {
        /** NeoForge.EVENT_BUS: game events. */
        GAME,
        /** The mod's own bus: registration and lifecycle events. */
        MOD
    }
}

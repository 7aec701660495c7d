// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: every game event (ticks, damage, interaction, ...) is posted here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}

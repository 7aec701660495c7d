// Stand-in for FML (net.neoforged.fml): a plain replacement written from this project's callers.
package net.neoforged.fml.event;

/** Marker for events posted on a mod's own bus (registration, setup). */
public interface IModBusEvent {
}

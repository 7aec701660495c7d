// Stand-in for NeoForge (net.neoforged.api.distmarker): a plain replacement written from this project's callers.
package net.neoforged.api.distmarker;

/** The physical side a piece of code is meant for. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}

// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.config.api;

/** A section of a config: its public fields are saved inside the parent config's file. */
public abstract class ManasSubConfig {
}

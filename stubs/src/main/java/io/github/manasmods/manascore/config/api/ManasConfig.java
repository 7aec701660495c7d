// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.config.api;

import io.github.manasmods.manascore.config.ConfigRegistry;

/** A config file: public fields (and nested ManasSubConfig sections) are saved as JSON. */
public abstract class ManasConfig {
    /** Path of the file under the run folder's config/ directory, without extension. */
    public abstract String getFileName();

    public void save() {
        ConfigRegistry.save(this);
    }
}

// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.config.entity;

import io.github.manasmods.manascore.config.api.ManasConfig;

/** Tensura's player settings (no field is read by this project). */
public class PlayerConfig extends ManasConfig {
    @Override
    public String getFileName() {
        return "tensura/entity/player_config";
    }
}

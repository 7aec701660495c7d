// Stand-in for Mysticism (io.github.Memoires): a plain replacement written from this project's callers.
package io.github.Memoires.mysticism.config.race;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.tensura.config.race.RaceConfig;

/** Mysticism's angel race line config (one RaceConfig.Default section per stage). */
public class AngelConfig extends ManasConfig {
    public RaceConfig.Default LesserAngel = new RaceConfig.Default();
    public RaceConfig.Default Angel = new RaceConfig.Default();
    public RaceConfig.Default Archangel = new RaceConfig.Default();

    @Override
    public String getFileName() {
        return "mysticism/race/angel_config";
    }
}

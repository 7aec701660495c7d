/*
 * Holds one client toggle, saved to petals/client_text, and a helper that picks one of two
 * translation keys according to that toggle.
 */
package org.valrolix.petals.config.client;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PetalsClientTextConfig extends ManasConfig {
    @Comment("If true, skill/menu text that normally uses a foreign word for flavor (e.g. Enigma's \"Vorherrschaft\" mode) "
            + "is shown with an alternative, plain translation instead.")
    public boolean useAlternativeText = false;

    @Override
    public String getFileName() {
        return "petals/client_text";
    }

    /** Returns the alternative translation when the player has opted in, otherwise the default one. */
    public static MutableComponent pick(String defaultKey, String alternativeKey) {
        // Looks the config up on each call rather than caching it, so a changed setting affects
        // the next text built. This needs the config to be registered first, which
        // PetalsConfig.init does.
        boolean alternative = ConfigRegistry.getConfig(PetalsClientTextConfig.class).useAlternativeText;
        return Component.translatable(alternative ? alternativeKey : defaultKey);
    }
}

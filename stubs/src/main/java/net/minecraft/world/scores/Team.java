// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.scores;

import java.util.Collection;
import javax.annotation.Nullable;

public abstract class Team {
    public boolean isAlliedTo(@Nullable Team other) { return other != null && this == other; }

    public abstract String getName();
    public abstract boolean isAllowFriendlyFire();
    public abstract Collection<String> getPlayers();

    /**
     * Unlike Minecraft's, each constant holds only its name, with no id or lookup by name.
     */
    public enum Visibility {
        ALWAYS("always"), NEVER("never"), HIDE_FOR_OTHER_TEAMS("hideForOtherTeams"), HIDE_FOR_OWN_TEAM("hideForOwnTeam");
        public final String name;
        Visibility(String name) { this.name = name; }
    }
}

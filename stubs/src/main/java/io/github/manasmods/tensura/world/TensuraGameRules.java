// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.world;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** Tensura's game rules, kept per server (or per level when it has no server). */
public final class TensuraGameRules {
    private TensuraGameRules() {}

    /** Game rule tensura:skillSteal — whether abilities may steal skills (default true). */
    private static final Map<Object, Boolean> SKILL_STEAL = new WeakHashMap<>();

    public static boolean canStealSkill(Level level) {
        return SKILL_STEAL.getOrDefault(scope(level), true);
    }

    private static Object scope(Level level) {
        MinecraftServer server = level.getServer();
        return server != null ? server : level;
    }
}

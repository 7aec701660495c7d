package org.valrolix.petals;

import com.mojang.authlib.GameProfile;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.Game;

/** Test helper: the game booted once per JVM through the stand-in loader, and fresh players in it. */
public final class TestHost {
    private static int players;

    private TestHost() {
    }

    public static Game game() {
        return FMLLoader.launch();
    }

    public static ServerLevel level() {
        return game().overworld();
    }

    /** Runs whole game ticks (server, then client). */
    public static void tick(int ticks) {
        game().tick(ticks);
    }

    /** A new player logged in on the overworld's floor, away from the players made before. */
    public static ServerPlayer newPlayer() {
        Game game = game();
        int n = ++players % 81 == 40 ? ++players : players; // spot 40 is the game player's spawn
        ServerPlayer player = new ServerPlayer(game.server(), game.overworld(),
                new GameProfile(UUID.randomUUID(), "tester" + n), ClientInformation.createDefault());
        player.moveTo((n % 9) * 10 - 40 + 0.5, 64, (n / 9 % 9) * 10 - 40 + 0.5, 0.0F, 0.0F);
        game.server().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Learns the skill the way the host does and returns the entity's instance of it. */
    public static ManasSkillInstance learn(LivingEntity entity, ManasSkill skill) {
        SkillAPI.getSkillsFrom(entity).learnSkill(skill);
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).orElseThrow();
    }
}

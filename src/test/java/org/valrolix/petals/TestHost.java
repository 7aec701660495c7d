package org.valrolix.petals;

import com.mojang.authlib.GameProfile;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.Game;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Test helper: the game booted once per JVM through the stand-in loader, and fresh players in it. Every test starts
 * from the same world: {@link Isolation} (registered for all tests in src/test/resources) clears what a test leaves.
 */
public final class TestHost {
    private static Vec3 clientHome;
    private static int made;
    private static int spots;
    /** The spots of newPlayer, in tens of blocks from the client's spawn: the ring at 2, then 1, 3 and 4. */
    private static final List<int[]> SPOTS = new ArrayList<>();

    static {
        for (int ring : new int[] {2, 1, 3, 4}) {
            for (int z = -ring; z <= ring; z++) {
                for (int x = -ring; x <= ring; x++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) == ring) SPOTS.add(new int[] {x, z});
                }
            }
        }
    }

    private TestHost() {
    }

    public static Game game() {
        Game game = FMLLoader.launch();
        if (clientHome == null) clientHome = game.player().position();
        return game;
    }

    public static ServerLevel level() {
        return game().overworld();
    }

    /** Runs whole game ticks (server, then client). */
    public static void tick(int ticks) {
        game().tick(ticks);
    }

    /**
     * A new player logged in on the overworld's floor, facing +z, on the next of this test's spots: 10 blocks apart, the
     * first sixteen 20 blocks from the client's player and 27 from the floor's edges, then nearer, then farther. Every test
     * hands out the same spots in the same order, so where its players stand does not depend on the tests before it.
     */
    public static ServerPlayer newPlayer() {
        Game game = game();
        int[] spot = SPOTS.get(spots++ % SPOTS.size());
        ServerPlayer player = new ServerPlayer(game.server(), game.overworld(),
                new GameProfile(UUID.randomUUID(), "tester" + ++made), ClientInformation.createDefault());
        player.moveTo(clientHome.x + spot[0] * 10, 64, clientHome.z + spot[1] * 10, 0.0F, 0.0F);
        game.server().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Learns the skill the way the host does and returns the entity's instance of it. */
    public static ManasSkillInstance learn(LivingEntity entity, ManasSkill skill) {
        SkillAPI.getSkillsFrom(entity).learnSkill(skill);
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).orElseThrow();
    }

    /**
     * After each test: the client closes its screen and lets go of its keys, every player but the client's logs out,
     * every entity that appeared during the test goes, the client's particles fade, the overworld's floor is whole and
     * clear again, and the client's player is back at its spawn, standing still and healed, which the client sees after a
     * tick. So no test finds another
     * test's players, mobs, items, blocks, petals or open screen. A test that kills the client's player fails here.
     */
    public static final class Isolation implements BeforeEachCallback, AfterEachCallback {
        private static final int FLOOR = 48; // the half-width of the stone floor the loader lays at y 63
        private final Set<UUID> before = new HashSet<>();

        @Override
        public void beforeEach(ExtensionContext context) {
            spots = 0;
            before.clear();
            for (ServerLevel level : game().server().getAllLevels()) {
                for (Entity entity : level.getAllEntities()) before.add(entity.getUUID());
            }
        }

        @Override
        public void afterEach(ExtensionContext context) {
            Game game = game();
            Minecraft mc = game.client();
            ServerPlayer client = game.player();
            boolean died = !client.isAlive();
            if (client.containerMenu != null) client.closeContainer();
            mc.setScreen(null);
            for (KeyMapping key : mc.options.keyMappings) key.setDown(false);
            var list = game.server().getPlayerList();
            for (ServerPlayer player : List.copyOf(list.getPlayers())) {
                if (player != client) list.remove(player);
            }
            for (ServerLevel level : game.server().getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    if (!(entity instanceof Player) && !before.contains(entity.getUUID())) entity.discard();
                }
            }
            mc.particleEngine.getParticles().forEach(Particle::remove);
            ServerLevel overworld = game.overworld();
            for (BlockPos pos : BlockPos.betweenClosed(-FLOOR, 60, -FLOOR, FLOOR, 72, FLOOR)) {
                BlockState state = pos.getY() == 63 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
                if (!overworld.getBlockState(pos).equals(state)) overworld.setBlockAndUpdate(pos.immutable(), state);
            }
            client.stopUsingItem();
            client.teleportTo(overworld, clientHome.x, clientHome.y, clientHome.z, 0.0F, 0.0F);
            client.setDeltaMovement(Vec3.ZERO);
            client.fallDistance = 0.0F;
            client.removeAllEffects();
            client.clearFire();
            client.setHealth(client.getMaxHealth());
            game.tick(1); // the client sees the cleared world
            if (died) throw new AssertionError("the test killed the client's player, whom every test shares");
        }
    }
}

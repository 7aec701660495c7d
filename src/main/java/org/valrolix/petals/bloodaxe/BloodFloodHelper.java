/*
 * Runs the blood flood ability for each player. A press checks for an existing flood, the skill's
 * cooldown and the blood cost, then lays one layer of blood fluid over open ground around the
 * caster, spawns a ring of leeches and stores a session keyed by the caster's UUID. tick ends each
 * session once its level's game time reaches the stored end. endSessionOnLogout ends one at once.
 * Ending puts back only the tiles that still hold blood, marks the tracked leeches as decaying and
 * removes the session.
 */
package org.valrolix.petals.bloodaxe;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.fluid.PetalsFluids;

/**
 * Per-player lifecycle for Blood Axe Mode 2 (the blood flood).
 * Each in-progress flood has a {@link BloodFloodSession} held in
 * {@link #ACTIVE_SESSIONS} between press and 1200-tick expiry.
 */
public class BloodFloodHelper {
    /**
     * Held only in memory. The key is the caster's UUID, and pressFlood refuses a second press
     * while a key exists, so there is at most one session per player. An entry lives from a
     * successful press until endSession runs, or until its level can no longer be found.
     */
    private static final Map<UUID, BloodFloodSession> ACTIVE_SESSIONS = new HashMap<>();

    /**
     * Mode index passed to the skill instance for both the cooldown check and setCoolDown, so the
     * flood's cooldown is kept apart from the skill's other modes.
     */
    private static final int FLOOD_MODE = 2;
    /**
     * Half of the maximum gauge: if maxBlood returned 200, a press would cost 100.
     */
    private static final double FLOOD_COST_FRACTION = 0.5;
    private static final int FLOOD_COOLDOWN_SECONDS = 120;
    /**
     * Used twice: as the circle radius for tile placement (24 blocks), and scaled by 0.6 for the
     * leech ring (14.4 blocks from the caster).
     */
    private static final double FLOOD_RADIUS = 24.0;
    /**
     * At 20 ticks per second this is 60 seconds of flood.
     */
    private static final int FLOOD_DURATION_TICKS = 1200;
    private static final int FLOOD_LEECH_COUNT = 12;
    /**
     * Caps both tiles and leeches: a column whose surface lies more than 2 blocks above the
     * caster's block gets no blood, and a leech's y is clamped to the caster's y plus 2.
     */
    private static final int FLOOD_MAX_HEIGHT_ABOVE_CASTER = 2;

    /**
     * True from a successful press until the session is ended by tick, by logout, or dropped
     * because its level is gone.
     */
    public static boolean isActiveOwner(UUID playerUuid) {
        return ACTIVE_SESSIONS.containsKey(playerUuid);
    }

    /**
     * The checks run in a fixed order: existing session, skill instance, cooldown, blood payment,
     * server level. An early return before the end never sets the cooldown.
     */
    public static void pressFlood(ServerPlayer player) {
        if (ACTIVE_SESSIONS.containsKey(player.getUUID())) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.flood_already_active"
            ).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        Optional<ManasSkillInstance> instanceOpt = BloodAxeHelper.findInstance(player);
        // A player without the skill gets no message.
        if (instanceOpt.isEmpty()) return;
        ManasSkillInstance instance = instanceOpt.get();

        if (instance.onCoolDown(FLOOD_MODE)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.on_cooldown"
            ).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // The cost is half of maxBlood(true). A false result from spendBlood stops the press with
        // the no-blood message.
        double maxBlood = BloodAxeHelper.maxBlood(true);
        double cost = maxBlood * FLOOD_COST_FRACTION;
        if (!BloodAxeHelper.spendBlood(player, cost)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.skill.blood_axe.no_blood"
            ).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) return;
        // The map returned here holds the state each tile had before it became blood. It goes into
        // the session so that endSession can put those states back.
        Map<BlockPos, BlockState> priorStates = placeFlood(level, player.blockPosition());
        List<UUID> leechUuids = spawnLeeches(level, player);
        // The end is an absolute game time. For example, a press at game time 5000 ends on the
        // first tick that sees 6200 or later.
        long endTime = level.getGameTime() + FLOOD_DURATION_TICKS;
        ACTIVE_SESSIONS.put(player.getUUID(),
                new BloodFloodSession(player.getUUID(), level.dimension(),
                        priorStates, leechUuids, endTime));

        // Set only after the flood and the session exist, so a press refused by any earlier check
        // costs no cooldown.
        instance.setCoolDown(FLOOD_COOLDOWN_SECONDS, FLOOD_MODE);
        instance.markDirty();
    }

    /**
     * Scans the square of columns from -24 to 24 around the centre and keeps those inside the
     * circle. In each column it tries the single position returned by the
     * MOTION_BLOCKING_NO_LEAVES heightmap, which is the first free y above that column's top
     * motion-blocking block. Each column is visited once, so the returned map has no repeated
     * keys.
     */
    private static Map<BlockPos, BlockState> placeFlood(ServerLevel level, BlockPos center) {
        Map<BlockPos, BlockState> prior = new HashMap<>();
        int radius = (int) Math.ceil(FLOOD_RADIUS);
        int maxY = center.getY() + FLOOD_MAX_HEIGHT_ABOVE_CASTER;
        BlockState bloodState = PetalsFluids.BLOOD_BLOCK.get().defaultBlockState();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // A circle test on whole-block offsets: dx=24, dz=0 gives 576, which is not above
                // 24*24=576, so it is kept; dx=17, dz=17 gives 578, which is skipped.
                if (dx * dx + dz * dz > FLOOD_RADIUS * FLOOD_RADIUS) continue;
                int worldX = center.getX() + dx;
                int worldZ = center.getZ() + dz;
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX, worldZ);
                if (surfaceY > maxY) continue;
                BlockPos pos = new BlockPos(worldX, surfaceY, worldZ);
                BlockState existing = level.getBlockState(pos);
                // Only replaceable states such as air are overwritten, so solid blocks at that
                // height are never lost.
                if (!existing.canBeReplaced()) continue;
                BlockState below = level.getBlockState(pos.below());
                // Needs solid support underneath; a position over air or over another replaceable
                // block is skipped, so no blood floats.
                if (below.isAir() || below.canBeReplaced()) continue;
                // The key is made immutable before storing, because the map is later used to look
                // up and restore exact positions.
                prior.put(pos.immutable(), existing);
                // Flag 3 sends a block update to neighbours and sends the change to clients.
                level.setBlock(pos, bloodState, 3);
            }
        }
        return prior;
    }

    /**
     * Places the leeches evenly on a circle of 14.4 blocks around the caster, 2π/12 (30°) apart.
     * For i = 3 the angle is π/2, so the leech lands at x + 0 and z + 14.4. Its y is the lower of
     * the column's heightmap value and the caster's y plus 2.
     */
    private static List<UUID> spawnLeeches(ServerLevel level, ServerPlayer owner) {
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < FLOOD_LEECH_COUNT; i++) {
            double angle = (Math.PI * 2.0 / FLOOD_LEECH_COUNT) * i;
            double dist = FLOOD_RADIUS * 0.6;
            double x = owner.getX() + Math.cos(angle) * dist;
            double z = owner.getZ() + Math.sin(angle) * dist;
            double y = Math.min(
                    level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z)),
                    owner.getY() + FLOOD_MAX_HEIGHT_ABOVE_CASTER);
            BloodLeechEntity leech = PetalsEntityTypes.BLOOD_LEECH.get().create(level);
            // A failed create skips that slot, so the returned list can hold fewer than 12 UUIDs.
            if (leech == null) continue;
            leech.moveTo(x, y, z, level.random.nextFloat() * 360f, 0f);
            leech.setOwner(owner.getUUID());
            // The summoner is set on the Tensura existence data only when that data exists for the
            // leech. The owner UUID on the leech itself is always set.
            var leechExistence = TensuraStorages.getExistenceFrom(leech);
            if (leechExistence != null) {
                leechExistence.setSummoner(owner.getUUID());
            }
            // finalizeSpawn runs before addFreshEntity so the leech is initialised as a summoned
            // mob before it joins the world.
            leech.finalizeSpawn(level, level.getCurrentDifficultyAt(leech.blockPosition()),
                    MobSpawnType.MOB_SUMMONED, null);
            level.addFreshEntity(leech);
            // Only UUIDs are kept, so endSession must look each leech up again and skips any that
            // are no longer found.
            uuids.add(leech.getUUID());
        }
        return uuids;
    }

    /**
     * Per-server-tick: ends every session whose end game time has been reached,
     * restoring tiles and setting leeches to decay. Sessions whose level is gone are dropped.
     */
    public static void tick(MinecraftServer server) {
        if (ACTIVE_SESSIONS.isEmpty()) return;
        // Iterates a copy of the keys, because endSession and the dropped-level branch remove
        // entries from the map during the loop.
        for (UUID ownerUuid : new ArrayList<>(ACTIVE_SESSIONS.keySet())) {
            BloodFloodSession session = ACTIVE_SESSIONS.get(ownerUuid);
            if (session == null) continue;
            ServerLevel level = server.getLevel(session.levelKey());
            // When the level is missing, the session is dropped without restoring tiles or
            // touching leeches, because there is no level to act on.
            if (level == null) {
                ACTIVE_SESSIONS.remove(ownerUuid);
                continue;
            }
            if (level.getGameTime() < session.endGameTime()) continue;
            endSession(level, ownerUuid, session);
        }
    }

    /**
     * Player logout during flood: ends the session immediately so tiles and
     * leeches revert instead of waiting for the timed end.
     */
    public static void endSessionOnLogout(ServerPlayer player) {
        BloodFloodSession session = ACTIVE_SESSIONS.get(player.getUUID());
        if (session == null) return;
        MinecraftServer server = player.server;
        ServerLevel level = server.getLevel(session.levelKey());
        // Same rule as in tick: with no level to restore into, the session is simply removed.
        if (level == null) {
            ACTIVE_SESSIONS.remove(player.getUUID());
            return;
        }
        endSession(level, player.getUUID(), session);
    }

    /**
     * Restores each recorded position only if it still holds the blood block, so anything placed
     * there since the flood is kept. Leeches are marked as decaying rather than removed. The map
     * entry is removed last, after both loops.
     */
    private static void endSession(ServerLevel level, UUID ownerUuid, BloodFloodSession session) {
        for (Map.Entry<BlockPos, BlockState> entry : session.priorBlockStates().entrySet()) {
            if (level.getBlockState(entry.getKey()).is(PetalsFluids.BLOOD_BLOCK.get())) {
                level.setBlock(entry.getKey(), entry.getValue(), 3);
            }
        }
        for (UUID leechUuid : session.leechUuids()) {
            // getEntity returns null for leeches that are unloaded or gone, and dead ones fail
            // isAlive; both are skipped.
            if (level.getEntity(leechUuid) instanceof BloodLeechEntity leech && leech.isAlive()) {
                leech.setDecaying(true);
            }
        }
        ACTIVE_SESSIONS.remove(ownerUuid);
    }
}

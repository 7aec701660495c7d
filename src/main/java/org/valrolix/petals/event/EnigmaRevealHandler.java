/*
 * Highlights living entities and reveals chests and trap blocks around each online player's Enigma
 * field sources, which are their marked entities and placed markers. The field radius comes from
 * the best Enigma skill the player has learned. The server tick drives two refreshes: every 10
 * ticks nearby entities are classified, put on a coloured scoreboard team and given the glowing
 * tag, and every 100 ticks block positions are scanned and the full set is sent to the owner when
 * it changes. The join and logout handlers remove team membership that the refreshes could not
 * reach.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraBlockTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.valrolix.petals.ability.skill.unique.EnigmaSkill;
import org.valrolix.petals.ability.skill.unique.PerfectEnigmaSkill;
import org.valrolix.petals.entity.decoration.EnigmaMarkerEntity;
import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.harisedoral.RevealCategory;
import org.valrolix.petals.item.custom.EnigmaMarkItem;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.EnigmaRevealBlocksPacket;

/**
 * All state lives in the static maps below and is only changed from the server tick, logout and
 * entity join handlers.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class EnigmaRevealHandler {

    /**
     * At 20 ticks per second, entities refresh twice a second and blocks every five seconds. Tick
     * 0 and every multiple of 100 run both refreshes, with the entity refresh first.
     */
    private static final int ENTITY_INTERVAL_TICKS = 10;
    private static final int BLOCK_INTERVAL_TICKS = 100;

    /**
     * Radii in blocks. zoneRadius takes the largest one that applies, so a player with both skills
     * gets the Perfect value.
     */
    private static final double ZONE_RADIUS_BASE = 8.0;
    private static final double ZONE_RADIUS_BASE_MASTERED = 12.0;
    private static final double ZONE_RADIUS_PERFECT = 16.0;
    private static final double ZONE_RADIUS_PERFECT_MASTERED = 24.0;
    /**
     * Caps the trap sphere on its own because the trap scan visits every block in a cube around
     * each source.
     */
    private static final double TRAP_SCAN_RADIUS = 12.0;

    /**
     * Every team this class creates starts with this prefix, and the prefix is how leftover teams
     * are told apart from foreign ones.
     */
    private static final String TEAM_PREFIX = "petals_enigma_";

    /**
     * Keyed by revealed entity and holding the category last applied to it. It is shared by all
     * owners, so an entity carries one highlight at a time.
     */
    private static final Map<UUID, RevealCategory> REVEALED_ENTITIES = new HashMap<>();
    /**
     * Keyed by owner and holding the positions last sent to that owner. Each new scan is compared
     * against it to decide whether to send a packet.
     */
    private static final Map<UUID, Set<GlobalBlockPos>> REVEALED_BLOCKS = new HashMap<>();

    /**
     * Pairs a position with its dimension so equal coordinates in different levels stay distinct
     * set members.
     */
    private record GlobalBlockPos(ResourceKey<Level> level, BlockPos pos) {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        int tick = server.getTickCount();

        if (tick % ENTITY_INTERVAL_TICKS == 0) {
            refreshEntities(server);
        }
        if (tick % BLOCK_INTERVAL_TICKS == 0) {
            refreshBlocks(server);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The per-owner block state is dropped and the player's own highlight is cleared before
        // the player is saved. Other entity highlights are rebuilt on the next entity refresh.
        REVEALED_BLOCKS.remove(player.getUUID());
        // A logging-out player may itself be a revealed entity of another owner. Removing the
        // entry here means the next diff does not look for it again.
        if (REVEALED_ENTITIES.remove(player.getUUID()) != null) {
            clearHighlight(player.server.getScoreboard(), player);
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Entities still in the map keep their team, because the refresh manages them.
        if (event.getLevel().isClientSide() || REVEALED_ENTITIES.containsKey(entity.getUUID())) return;
        // An entity loaded with a leftover enigma team (unloaded chunk or restart) loses it here.
        PlayerTeam team = entity.getTeam();
        if (team != null && team.getName().startsWith(TEAM_PREFIX)) {
            clearHighlight(entity.level().getScoreboard(), entity);
        }
    }

    /**
     * Returns all entities that project Enigma fields: marked targets and placed markers.
     */
    private static List<Entity> zoneSources(ServerPlayer owner) {
        List<Entity> sources = new ArrayList<>();
        HariseDoralConfigData data = HariseDoralConfigData.getFrom(owner);
        // Marked entities that findLivingEntity cannot return are left out of the sources.
        for (UUID uuid : data.getMarkedEntities()) {
            LivingEntity living = EnigmaMenuHelper.findLivingEntity(owner, uuid);
            if (living != null) sources.add(living);
        }
        // Each placed marker UUID is looked up level by level until one holds an
        // EnigmaMarkerEntity with it. Markers that are unloaded or resolve to another entity type
        // add nothing.
        for (UUID uuid : data.getPlacedMarkers()) {
            for (ServerLevel level : owner.server.getAllLevels()) {
                Entity marker = level.getEntity(uuid);
                if (marker instanceof EnigmaMarkerEntity) {
                    sources.add(marker);
                    break;
                }
            }
        }
        return sources;
    }

    private static double zoneRadius(ServerPlayer player) {
        // Starts at 0, so a player with neither Enigma skill gets 0, which both refreshes treat as
        // having no field.
        double best = 0.0;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            boolean mastered = instance.isMastered(player);
            double candidate;
            if (instance.getSkill() instanceof EnigmaSkill) {
                candidate = mastered ? ZONE_RADIUS_BASE_MASTERED : ZONE_RADIUS_BASE;
            } else if (instance.getSkill() instanceof PerfectEnigmaSkill) {
                candidate = mastered ? ZONE_RADIUS_PERFECT_MASTERED : ZONE_RADIUS_PERFECT;
            } else {
                continue;
            }
            if (candidate > best) best = candidate;
        }
        return best;
    }

    private static void refreshEntities(MinecraftServer server) {
        Map<UUID, RevealCategory> next = new HashMap<>();

        for (ServerPlayer owner : server.getPlayerList().getPlayers()) {
            double radius = zoneRadius(owner);
            if (radius <= 0) continue;

            for (Entity source : zoneSources(owner)) {
                // The area is the source's box grown by the radius on every side, so it is a box
                // rather than a sphere. For example, radius 12 reaches 12 blocks past the box
                // edges on each axis, corners included.
                AABB area = source.getBoundingBox().inflate(radius);
                // getEntities leaves out the source itself, so a marked target is only highlighted
                // when it lies in another source's area.
                for (Entity candidate : source.level().getEntities(source, area, e -> e instanceof LivingEntity)) {
                    if (!(candidate instanceof LivingEntity living) || living == owner) continue;
                    // putIfAbsent keeps the first classification. When several owners cover one
                    // entity, the owner earlier in the player list decides its category.
                    next.putIfAbsent(living.getUUID(), EnigmaMarkItem.classify(owner, living));
                }
            }
        }

        applyEntityDiff(server, next);
    }

    private static void applyEntityDiff(MinecraftServer server, Map<UUID, RevealCategory> next) {
        var scoreboard = server.getScoreboard();

        // First pass: entities that dropped out of every field lose their highlight. Those not
        // loaded in any level are skipped here and handled by onEntityJoinLevel when they load
        // again.
        for (Map.Entry<UUID, RevealCategory> old : REVEALED_ENTITIES.entrySet()) {
            if (next.containsKey(old.getKey())) continue;
            Entity entity = findEntity(server, old.getKey());
            if (entity == null) continue;
            clearHighlight(scoreboard, entity);
        }

        for (Map.Entry<UUID, RevealCategory> entry : next.entrySet()) {
            RevealCategory previous = REVEALED_ENTITIES.get(entry.getKey());
            // Enum constants compare by identity. An entity that keeps its category is left
            // untouched.
            if (previous == entry.getValue()) continue;
            Entity entity = findEntity(server, entry.getKey());
            if (entity == null) continue;
            applyHighlight(scoreboard, entity, entry.getValue());
        }

        // The map is replaced only after both passes, because each pass reads the previous
        // contents.
        REVEALED_ENTITIES.clear();
        REVEALED_ENTITIES.putAll(next);
    }

    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) return entity;
        }
        return null;
    }

    private static PlayerTeam ensureTeam(Scoreboard scoreboard, RevealCategory category) {
        // For example, HOSTILE gives "petals_enigma_hostile". The team is created once and then
        // reused as found.
        String name = TEAM_PREFIX + category.name().toLowerCase();
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
            // The glowing outline takes the team colour, which is how the category shows. The
            // switch has no default, so a new RevealCategory constant needs a case here before the
            // class compiles.
            team.setColor(switch (category) {
                case HOSTILE -> ChatFormatting.RED;
                case PASSIVE -> ChatFormatting.AQUA;
                case ALLY -> ChatFormatting.GREEN;
            });
            team.setNameTagVisibility(Team.Visibility.NEVER);
        }

        return team;
    }

    /**
     * True when the entity already belongs to a scoreboard team that is not one of our
     * enigma teams. Such entities are left alone.
     */
    private static boolean isForeignTeam(Entity entity) {
        PlayerTeam team = entity.getTeam();
        return team != null && !team.getName().startsWith(TEAM_PREFIX);
    }

    private static void applyHighlight(Scoreboard scoreboard, Entity entity, RevealCategory category) {
        if (isForeignTeam(entity)) return;
        // addPlayerToTeam first takes the entry off its current team, which is how a category
        // change moves the entity to the other team.
        scoreboard.addPlayerToTeam(entity.getScoreboardName(), ensureTeam(scoreboard, category));
        entity.setGlowingTag(true);
    }

    private static void clearHighlight(Scoreboard scoreboard, Entity entity) {
        if (isForeignTeam(entity)) return;
        scoreboard.removePlayerFromTeam(entity.getScoreboardName());
        // The glowing tag stays on when the entity also has the Glowing effect, so clearing the
        // reveal does not strip that effect's outline.
        if (!(entity instanceof LivingEntity living) || !living.hasEffect(MobEffects.GLOWING)) {
            entity.setGlowingTag(false);
        }
    }

    private static void refreshBlocks(MinecraftServer server) {
        for (ServerPlayer owner : server.getPlayerList().getPlayers()) {
            double senseRadius = zoneRadius(owner);
            if (senseRadius <= 0) {
                // A player who lost both skills gets one empty packet if anything was shown, and
                // nothing after that.
                clearBlocksFor(owner);
                continue;
            }

            Set<GlobalBlockPos> found = new HashSet<>();
            for (Entity source : zoneSources(owner)) {
                // Positions from all sources go into one set, so overlapping fields do not produce
                // duplicate entries.
                scanChestsAndTraps(source.level(), source.blockPosition(), senseRadius, found);
            }

            // With no stored entry the previous set is empty, so an empty first scan sends
            // nothing. The packet always carries the full set, not a list of changes.
            Set<GlobalBlockPos> previous = REVEALED_BLOCKS.getOrDefault(owner.getUUID(), Set.of());
            if (!previous.equals(found)) {
                REVEALED_BLOCKS.put(owner.getUUID(), found);
                sendBlocksPacket(owner, found);
            }
        }
    }

    private static void clearBlocksFor(ServerPlayer owner) {
        Set<GlobalBlockPos> previous = REVEALED_BLOCKS.remove(owner.getUUID());
        if (previous != null && !previous.isEmpty()) {
            sendBlocksPacket(owner, Set.of());
        }
    }

    private static void scanChestsAndTraps(Level level, BlockPos center, double senseRadius,
                                           Set<GlobalBlockPos> out) {

        if (!(level instanceof ServerLevel serverLevel)) return;

        ResourceKey<Level> levelKey = serverLevel.dimension();

        // Chunk reach around the centre. Radius 24 gives ceil(1.5)+1 = 3, a 7 by 7 chunk square,
        // and radius 8 gives 2, a 5 by 5 square. The extra chunk covers a centre near a chunk
        // edge.
        int chunkRadius = (int) Math.ceil(senseRadius / 16.0) + 1;
        ChunkPos centerChunk = new ChunkPos(center);
        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                // Only chunks already loaded are read, so the scan never loads or generates
                // terrain.
                if (!serverLevel.hasChunk(centerChunk.x + cx, centerChunk.z + cz)) continue;
                LevelChunk chunk = serverLevel.getChunk(centerChunk.x + cx, centerChunk.z + cz);
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                    BlockPos pos = entry.getKey();
                    // Trapped chests count, because their block entity extends ChestBlockEntity.
                    // Barrels and other containers do not.
                    if (!(entry.getValue() instanceof ChestBlockEntity)) continue;
                    if (pos.distSqr(center) > senseRadius * senseRadius) continue;
                    out.add(new GlobalBlockPos(levelKey, pos.immutable()));
                }
            }
        }

        // Traps are sought in a sphere of at most 12 blocks. At r = 12 the loop visits 25^3 =
        // 15625 positions per source, skipping those outside the sphere or not loaded.
        double trapRadius = Math.min(senseRadius, TRAP_SCAN_RADIUS);
        int r = (int) Math.ceil(trapRadius);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > trapRadius * trapRadius) continue;
                    cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    if (!serverLevel.isLoaded(cursor)) continue;
                    if (serverLevel.getBlockState(cursor).is(TensuraBlockTags.TRAP_BLOCKS)) {
                        // The cursor is reused at each step, so an immutable copy must be stored
                        // or every stored entry would move with it.
                        out.add(new GlobalBlockPos(levelKey, cursor.immutable()));
                    }
                }
            }
        }
    }

    private static void sendBlocksPacket(ServerPlayer owner, Set<GlobalBlockPos> positions) {
        List<EnigmaRevealBlocksPacket.Entry> entries = new ArrayList<>();
        for (GlobalBlockPos pos : positions) {
            // Each entry carries the dimension id and the position. Entries come from a HashSet,
            // so their order is not fixed.
            entries.add(new EnigmaRevealBlocksPacket.Entry(pos.level().location(), pos.pos()));
        }
        PetalsNetworkHandler.sendToPlayer(new EnigmaRevealBlocksPacket(entries), owner);
    }
}

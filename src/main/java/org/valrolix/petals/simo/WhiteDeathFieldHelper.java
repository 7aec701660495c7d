package org.valrolix.petals.simo;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * White Death Field: moves the scoped player and their target into the White Death Field dimension,
 * places them apart, keeps the target's chunk loaded and glowing, and restores both on exit.
 *
 * <p>Entry: trigger while scoped and aiming at a living target.</p>
 * <p>Exit: trigger again, or when the player or the target dies.</p>
 */
public class WhiteDeathFieldHelper {

    /**
     * If this dimension is not loaded, enterField refuses with a message.
     */
    public static final ResourceKey<Level> FIELD_LEVEL_KEY = ResourceKey.create(
            Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "white_death_field")
    );

    /**
     * Ray length in blocks for picking the target, and the reach of the entity search box.
     */
    private static final double MAX_TARGET_RANGE = 250.0;
    /** Duration (in ticks) of the concealment effect, re-applied every tick. */
    private static final int CONCEALMENT_REFRESH_TICKS = 40;

    /** Minimum surface distance from the player's landing spot to the target. */
    private static final double MIN_TARGET_DISTANCE = 150.0;
    /** Random spread on top of {@link #MIN_TARGET_DISTANCE} so every execution lands somewhere new. */
    private static final double TARGET_DISTANCE_JITTER = 60.0;

    /** MP consumed when activating the White Death Field. */
    private static final double FIELD_MP_COST = 14_000.0;

    /** Tracks active field sessions so we can restore on exit. */
    private static final Map<UUID, WhiteDeathFieldSession> ACTIVE_SESSIONS = new HashMap<>();

    public static boolean isActive(UUID playerUuid) {
        return ACTIVE_SESSIONS.containsKey(playerUuid);
    }

    /** True when {@code entityUuid} is the target of an active field session. */
    public static boolean isTrackedInField(UUID entityUuid) {
        // A linear scan over every session; several players may target the same entity.
        for (WhiteDeathFieldSession s : ACTIVE_SESSIONS.values())
            if (s.targetUuid().equals(entityUuid)) return true;
        return false;
    }

    /**
     * Toggles the field: exits an active session, otherwise enters with the scoped target.
     */
    public static void pressField(ServerPlayer player) {
        // The toggle check comes first, so leaving the field costs no MP and needs no scope or
        // target.
        if (ACTIVE_SESSIONS.containsKey(player.getUUID())) {
            exitField(player.server, player.getUUID());
            return;
        }
        if (!ScopeHelper.isScoped(player)) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.field_not_scoped")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        Optional<LivingEntity> targetOpt = raytraceTarget(player);
        if (targetOpt.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.field_no_target")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Charge the MP cost for entering the field, scaled by mastery
        double mpCost = WhiteDeathMasteryHelper.scaledMpCost(player, FIELD_MP_COST);
        var existenceOpt = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(player);
        if (existenceOpt == null || existenceOpt.getMagicule() < mpCost) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.no_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        enterField(player, targetOpt.get());
        if (ACTIVE_SESSIONS.containsKey(player.getUUID())) {
            existenceOpt.setMagicule(Math.max(0, existenceOpt.getMagicule() - mpCost));
        }
    }

    /**
     * Top-of-world position at the given (x, z), so nothing spawns below ground.
     */
    private static net.minecraft.world.phys.Vec3 surfaceSpawnPos(ServerLevel level, double x, double z) {
        int bx = net.minecraft.util.Mth.floor(x);
        int bz = net.minecraft.util.Mth.floor(z);
        net.minecraft.world.level.chunk.ChunkAccess chunk = level.getChunk(
                net.minecraft.core.SectionPos.blockToSectionCoord(bx),
                net.minecraft.core.SectionPos.blockToSectionCoord(bz)
        );
        // Heightmap columns are local to the chunk, so block coordinates are masked to 0-15. For
        // example, x = -3 falls in section -1, local column 13.
        int y = chunk.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, bx & 15, bz & 15);
        // +1 so they stand ON the surface rather than inside it
        return new net.minecraft.world.phys.Vec3(x, y + 1, z);
    }

    private static Optional<LivingEntity> raytraceTarget(ServerPlayer player) {
        net.minecraft.world.phys.Vec3 eyePos = player.getEyePosition();
        net.minecraft.world.phys.Vec3 look = player.getViewVector(1.0f);
        net.minecraft.world.phys.Vec3 endPos = eyePos.add(look.scale(MAX_TARGET_RANGE));

        // Cap ray at the first block hit so targets behind walls don't count
        net.minecraft.world.phys.HitResult blockHit = player.level().clip(new net.minecraft.world.level.ClipContext(
                eyePos, endPos,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE,
                player));
        // On a miss the full range applies; otherwise only entities hit before the first block
        // count.
        double maxDist = blockHit.getType() == net.minecraft.world.phys.HitResult.Type.MISS
                ? MAX_TARGET_RANGE
                : eyePos.distanceTo(blockHit.getLocation());

        // A coarse prefilter covering the whole ray plus 2 blocks; the precise test is the clip
        // against each hitbox.
        net.minecraft.world.phys.AABB searchBox = player.getBoundingBox()
                .expandTowards(look.scale(MAX_TARGET_RANGE))
                .inflate(2);
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : player.level().getEntitiesOfClass(
                LivingEntity.class, searchBox, e -> e != player && e.isAlive())) {
            // Hitbox expansion so edge hits count even if ray passes just outside the visual model
            net.minecraft.world.phys.AABB targetBox = candidate.getBoundingBox().inflate(0.3);
            Optional<net.minecraft.world.phys.Vec3> hitOpt = targetBox.clip(eyePos, endPos);
            if (hitOpt.isEmpty()) continue;
            double dist = eyePos.distanceTo(hitOpt.get());
            if (dist > maxDist) continue; // entity behind a wall
            // The nearest hit along the ray wins, so a closer entity shields any entity behind it.
            if (dist < closestDist) { closestDist = dist; closest = candidate; }
        }
        return Optional.ofNullable(closest);
    }

    /** Set while the player and target are being moved into the field, so the spawn veto is suppressed. */
    private static volatile boolean suppressSpawnVeto = false;

    public static boolean isSuppressingSpawnVeto() { return suppressSpawnVeto; }

    private static void enterField(ServerPlayer player, LivingEntity target) {
        MinecraftServer server = player.server;
        ServerLevel fieldLevel = server.getLevel(FIELD_LEVEL_KEY);
        if (fieldLevel == null) {
            player.displayClientMessage(
                    Component.literal("White Death Field dimension not loaded!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Capture origin state for restore on exit
        ResourceKey<Level> playerOriginLevel = player.level().dimension();
        double px = player.getX(), py = player.getY(), pz = player.getZ();
        float pYRot = player.getYRot(), pXRot = player.getXRot();

        ResourceKey<Level> targetOriginLevel = target.level().dimension();
        double tx = target.getX(), ty = target.getY(), tz = target.getZ();
        float tYRot = target.getYRot(), tXRot = target.getXRot();

        // Target lands at a fresh random distance/angle from the player's landing spot every
        // execution, keeping the player-target pair well apart across the field dimension.
        double angle = fieldLevel.getRandom().nextDouble() * Math.PI * 2;
        // The target lands 150 to 210 blocks from the origin at a random angle. For example, a
        // roll of 0.5 gives 150 + 0.5 * 60 = 180 blocks.
        double dist  = MIN_TARGET_DISTANCE + fieldLevel.getRandom().nextDouble() * TARGET_DISTANCE_JITTER;
        double targetX = Math.cos(angle) * dist;
        double targetZ = Math.sin(angle) * dist;

        // The player always lands at the centre of block (0, 0) in the field, so the target's
        // distance is measured from there.
        net.minecraft.world.phys.Vec3 playerSpawn = surfaceSpawnPos(fieldLevel, 0.5, 0.5);
        net.minecraft.world.phys.Vec3 targetSpawn = surfaceSpawnPos(fieldLevel, targetX, targetZ);

        // Only true across the two changeDimension calls; the finally block clears it even if a
        // teleport throws.
        suppressSpawnVeto = true;
        Entity teleportedTarget;
        try {
            player.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(fieldLevel, playerSpawn, net.minecraft.world.phys.Vec3.ZERO, pYRot, pXRot, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
            teleportedTarget = target.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(fieldLevel, targetSpawn, net.minecraft.world.phys.Vec3.ZERO, tYRot, tXRot, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
        } finally {
            suppressSpawnVeto = false;
        }

        // changeDimension can return null. The session then keeps the original UUID, and no
        // ticket, persistence or glow is applied here.
        UUID actualTargetUuid = teleportedTarget != null ? teleportedTarget.getUUID() : target.getUUID();
        if (teleportedTarget != null) {
            keepLoaded(fieldLevel, teleportedTarget.blockPosition());
            if (teleportedTarget instanceof net.minecraft.world.entity.Mob mob) {
                // Persistence stops the mob from despawning while it waits in the field.
                mob.setPersistenceRequired();
            }
            if (teleportedTarget instanceof LivingEntity lt) {
                applyGlow(lt);
            }
        }

        // Origin values were captured before either teleport, so exit restores the pre-entry
        // positions.
        WhiteDeathFieldSession session = new WhiteDeathFieldSession(
                player.getUUID(), actualTargetUuid,
                playerOriginLevel, px, py, pz, pYRot, pXRot,
                targetOriginLevel, tx, ty, tz, tYRot, tXRot
        );
        ACTIVE_SESSIONS.put(player.getUUID(), session);

        // Hide name-plate visually but keep concealment applied continuously via tick
        player.setCustomNameVisible(false);
        // Fire immediately so the gap before the first tick is covered
        player.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.PRESENCE_CONCEALMENT), CONCEALMENT_REFRESH_TICKS, 1, false, false, false));
    }

    /** Called every server tick; validates exit conditions for all active sessions. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE_SESSIONS.isEmpty()) {
            return;
        }
        // Iterates over a copy because exitField and the offline branch remove entries during the
        // loop.
        for (UUID playerUuid : new ArrayList<>(ACTIVE_SESSIONS.keySet())) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
            // An offline player's session ends, and the target is sent back to its origin.
            if (player == null) {
                exitField(server, playerUuid);
                continue;
            }
            if (!player.isAlive()) {
                exitField(server, playerUuid);
                continue;
            }
            WhiteDeathFieldSession session = ACTIVE_SESSIONS.get(playerUuid);
            LivingEntity target = findLivingEntity(server, session.targetUuid());
            // A dead target, or one not found in any loaded level, ends the session and sends the
            // player back.
            if (target == null || !target.isAlive()) {
                exitField(server, playerUuid);
            } else {
                // Keep target chunk loaded and glowing
                if (target.level() instanceof ServerLevel tl) {
                    // The ticket follows the target's current position, so its chunk stays loaded
                    // as it moves.
                    keepLoaded(tl, target.blockPosition());
                }
                applyGlow(target);
                // Refresh concealment so it never lapses
                player.addEffect(new MobEffectInstance(
                        TensuraMobEffects.getReference(TensuraMobEffects.PRESENCE_CONCEALMENT),
                        CONCEALMENT_REFRESH_TICKS, 1, false, false, false));
            }
        }
    }

    private static void applyGlow(LivingEntity target) {
        // 40-tick duration; refreshed every tick so it never lapses
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false, false));
    }

    private static void keepLoaded(ServerLevel level, BlockPos pos) {
        // PORTAL ticket expires the moment its expiry timestamp passes, so refresh every tick.
        level.getChunkSource().addRegionTicket(
                TicketType.PORTAL, new ChunkPos(pos), 2, pos
        );
    }

    public static void exitField(MinecraftServer server, UUID playerUuid) {
        WhiteDeathFieldSession session = ACTIVE_SESSIONS.remove(playerUuid);
        if (session == null) return;

        ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
        if (player != null) {
            restoreOrigin(server, player,
                    session.playerOriginLevel(),
                    session.playerOriginX(), session.playerOriginY(), session.playerOriginZ(),
                    session.playerOriginYRot(), session.playerOriginXRot());
            // Restore name-plate and remove concealment
            player.setCustomNameVisible(true);
            // Removes concealment whether or not it came from the field.
            player.removeEffect(TensuraMobEffects.PRESENCE_CONCEALMENT);
        }

        // The session is already removed, so isTrackedInField is false while the target is moved
        // back.
        LivingEntity target = findLivingEntity(server, session.targetUuid());
        if (target != null) {
            restoreOrigin(server, target,
                    session.targetOriginLevel(),
                    session.targetOriginX(), session.targetOriginY(), session.targetOriginZ(),
                    session.targetOriginYRot(), session.targetOriginXRot());
        }
    }

    private static void restoreOrigin(MinecraftServer server, Entity entity,
                                       ResourceKey<Level> originLevelKey,
                                       double x, double y, double z,
                                       float yRot, float xRot) {
        ServerLevel originLevel = server.getLevel(originLevelKey);
        // If the origin dimension is not loaded, the entity is left where it is.
        if (originLevel == null) return;
        // Same dimension uses a plain teleport; only a cross-dimension move needs changeDimension.
        if (entity.level() == originLevel) {
            entity.teleportTo(x, y, z);
            entity.setYRot(yRot);
            entity.setXRot(xRot);
        } else {
            entity.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(originLevel, new net.minecraft.world.phys.Vec3(x, y, z), net.minecraft.world.phys.Vec3.ZERO, yRot, xRot, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
        }
    }

    /**
     * Searches every loaded level, since the target may be in the field or its origin. A
     * non-living entity with this UUID yields null.
     */
    private static LivingEntity findLivingEntity(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(uuid);
            if (e instanceof LivingEntity le) return le;
        }
        return null;
    }
}

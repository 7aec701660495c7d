/*
 * Marks the spot a player lights with a flint-and-steel or fire charge as player-started for 200
 * game ticks. Every 20 ticks per player on the server, scans the cube of radius 4 around the
 * player's block for fire, then for sculk, rolling each found block once. Fire uses
 * FIRE_SPREAD_PLAYER_STARTED while its position holds an unexpired mark, and FIRE_SPREAD_PROXIMITY
 * otherwise. A positive result lights an adjacent air block that touches something burnable; a
 * negative one removes the fire. SCULK_SPREAD likewise turns a solid neighbor into sculk, or turns
 * the sculk into stone. Every change adds a mastery point, and expired marks are pruned every 1200
 * player ticks.
 */
package org.valrolix.petals.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Spread mechanic:
 *  - POSITIVE FIRE_SPREAD_PROXIMITY / SCULK_SPREAD: propagate (player does NOT need to ignite/spawn).
 *  - NEGATIVE FIRE_SPREAD_PROXIMITY / SCULK_SPREAD: remove (fire dies out / sculk reverts to plain stone).
 *  - Fire at a spot ignited within 10s by a player right-clicking with a flint-and-steel / fire charge:
 *    tracked and handled via FIRE_SPREAD_PLAYER_STARTED instead.
 */
@EventBusSubscriber
public class SchrodingerSpreadEventHandler {

    private static final int CHECK_INTERVAL = 20;
    /**
     * A radius of 4 makes a cube 9 blocks on a side (729 positions), scanned once for fire and
     * once for sculk.
     */
    private static final int RADIUS = 4;
    private static final long PLAYER_STARTED_WINDOW_TICKS = 200; // 10 seconds

    /**
     * Maps a position to the game time when its mark expires. Keys carry no level, so a mark
     * matches those coordinates in any dimension.
     */
    private static final Map<BlockPos, Long> playerStartedFire = new HashMap<>();

    @SubscribeEvent
    public static void onRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        var item = event.getItemStack().getItem();
        // The mark is recorded on any such right-click, whether or not a fire actually appears.
        if (!(item instanceof FlintAndSteelItem) && !(item instanceof net.minecraft.world.item.FireChargeItem)) return;
        // Fire lands on the block beside the clicked face, so that position is marked; with no
        // face, the clicked block itself is used.
        BlockPos ignitePos = event.getFace() != null ? event.getPos().relative(event.getFace()) : event.getPos();
        // Stored immutable so the key cannot change after insertion. The expiry is the current
        // game time plus 200.
        playerStartedFire.put(ignitePos.immutable(), event.getLevel().getGameTime() + PLAYER_STARTED_WINDOW_TICKS);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % CHECK_INTERVAL != 0) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        SchrodingerAccess.get(player).ifPresent(access -> {
            float proximityChance = access.getPercent(SchrodingerCategory.FIRE_SPREAD_PROXIMITY);
            float startedChance = access.getPercent(SchrodingerCategory.FIRE_SPREAD_PLAYER_STARTED);
            float sculkChance = access.getPercent(SchrodingerCategory.SCULK_SPREAD);
            // With all three percents at zero, the area is not scanned at all.
            if (proximityChance == 0f && startedChance == 0f && sculkChance == 0f) return;

            BlockPos center = player.blockPosition();
            long now = level.getGameTime();

            if (proximityChance != 0f || startedChance != 0f) {
                for (BlockPos pos : BlockPos.betweenClosed(
                        center.offset(-RADIUS, -RADIUS, -RADIUS),
                        center.offset(RADIUS, RADIUS, RADIUS))) {
                    if (!level.getBlockState(pos).is(Blocks.FIRE)) continue;
                    // betweenClosed reuses one mutable position, so it is copied before being used
                    // as a map key or passed on.
                    BlockPos firePos = pos.immutable();
                    Long expires = playerStartedFire.get(firePos);
                    // Strictly later than now, so on its expiry tick a mark no longer counts; this
                    // matches the <= test used when pruning.
                    boolean playerStarted = expires != null && expires > now;
                    float chance = playerStarted ? startedChance : proximityChance;
                    // A zero percent for the chosen category leaves that fire alone, even if the
                    // other fire category is non-zero.
                    if (chance == 0f) continue;
                    // For example, chance 40 gives a 0.4 threshold against nextFloat in [0,1), so
                    // about 40% of fires act; magnitudes of 100 or more always act.
                    if (level.getRandom().nextFloat() >= Math.abs(chance) / 100f) continue;
                    if (chance > 0f) {
                        BlockPos target = pickFlammableNeighbor(level, firePos);
                        if (target != null) {
                            level.setBlockAndUpdate(target, Blocks.FIRE.defaultBlockState());
                            if (playerStarted) {
                                // The new fire inherits the mark with a fresh 200-tick window, so
                                // a chain lit from a player's fire keeps using the player-started
                                // chance.
                                playerStartedFire.put(target, now + PLAYER_STARTED_WINDOW_TICKS);
                            }
                            // No point is given when no neighbor qualifies, because nothing
                            // changed.
                            access.addMasteryPoint(player);
                        }
                    } else {
                        // The fire block is removed outright rather than left to burn out.
                        level.removeBlock(firePos, false); // fire dies out.
                        // The mark is dropped with the fire, so a fire later relit there does not
                        // count as player-started.
                        playerStartedFire.remove(firePos);
                        access.addMasteryPoint(player);
                    }
                }
            }

            if (sculkChance != 0f) {
                for (BlockPos pos : BlockPos.betweenClosed(
                        center.offset(-RADIUS, -RADIUS, -RADIUS),
                        center.offset(RADIUS, RADIUS, RADIUS))) {
                    if (!level.getBlockState(pos).is(Blocks.SCULK)) continue;
                    // Each sculk block gets its own roll against the same percent.
                    if (level.getRandom().nextFloat() >= Math.abs(sculkChance) / 100f) continue;
                    if (sculkChance > 0f) {
                        BlockPos target = pickSculkableNeighbor(level, pos.immutable());
                        if (target != null) {
                            level.setBlockAndUpdate(target, Blocks.SCULK.defaultBlockState());
                            access.addMasteryPoint(player);
                        }
                    } else {
                        level.setBlockAndUpdate(pos.immutable(), Blocks.STONE.defaultBlockState()); // purge
                        access.addMasteryPoint(player);
                    }
                }
            }
        });

        // Pruning runs on each player's 1200-tick phase, so the shared map is swept once per
        // online player on that cadence.
        if (player.tickCount % 1200 == 0) {
            long now = player.level().getGameTime();
            playerStartedFire.entrySet().removeIf(e -> e.getValue() <= now);
        }
    }

    // Picks a random air neighbor of a fire block that is actually ignitable (has a burnable neighbor).
    private static BlockPos pickFlammableNeighbor(ServerLevel level, BlockPos firePos) {
        // The cast gives access to getIgniteOdds, which is greater than zero for blocks that fire
        // can catch.
        FireBlock fireBlock = (FireBlock) Blocks.FIRE;
        List<BlockPos> candidates = new ArrayList<>();
        for (Direction dir : Direction.values()) {
            BlockPos n = firePos.relative(dir);
            // Only empty air neighbors are candidates; solid or liquid neighbors are never
            // replaced.
            if (!level.getBlockState(n).isAir()) continue;
            // is there at least one flammable neighbor around this air block?
            for (Direction d2 : Direction.values()) {
                BlockState adjacent = level.getBlockState(n.relative(d2));
                if (fireBlock.getIgniteOdds(adjacent) > 0) {
                    candidates.add(n.immutable());
                    // The break stops a neighbor from being added once per burnable side, so each
                    // air block has equal odds.
                    break;
                }
            }
        }
        // Null means no neighbor qualifies; the caller then changes nothing.
        if (candidates.isEmpty()) return null;
        return candidates.get(level.getRandom().nextInt(candidates.size()));
    }

    /**
     * Picks a random neighbor that is solid, fluid-free, breakable and not already part of the
     * sculk family.
     */
    private static BlockPos pickSculkableNeighbor(ServerLevel level, BlockPos sculkPos) {
        List<BlockPos> candidates = new ArrayList<>();
        for (Direction dir : Direction.values()) {
            BlockPos n = sculkPos.relative(dir);
            BlockState state = level.getBlockState(n);
            if (state.isAir()) continue;
            if (!state.getFluidState().isEmpty()) continue;
            // Needs a full collision shape and a non-negative destroy speed (unbreakable blocks
            // report a negative one). Blocks with a block entity are excluded so stored contents
            // are never overwritten.
            if (!state.isCollisionShapeFullBlock(level, n) || state.getDestroySpeed(level, n) < 0
                    || state.hasBlockEntity()) continue;
            // Blocks that are already sculk variants are skipped, so spreading never replaces one
            // of them.
            if (state.is(Blocks.SCULK) || state.is(Blocks.SCULK_VEIN)
                    || state.is(Blocks.SCULK_CATALYST) || state.is(Blocks.SCULK_SENSOR)
                    || state.is(Blocks.SCULK_SHRIEKER)) continue;
            candidates.add(n.immutable());
        }
        if (candidates.isEmpty()) return null;
        return candidates.get(level.getRandom().nextInt(candidates.size()));
    }
}

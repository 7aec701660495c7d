package org.valrolix.petals.block;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.valrolix.petals.registry.block.PetalsBlocks;

/**
 * Spreads and advances corruption around a player.
 *
 * Wave system:
 *   The first wave seeds the blocks at the player's feet. After that, new
 *   blocks only attach adjacent to already tracked blocks that have started
 *   corrupting (frontier expansion, not omnidirectional).
 *
 * All state is kept in the given skill tag.
 */
public class CorruptionSpreader {

    /**
     * Each entry in the corrupted list holds x, y, z, stage, ticks and proximity.
     */
    public static final String KEY_CORRUPTED     = "corruptedBlocks";
    public static final String KEY_HOLD_TICKS    = "fruitHoldTicks";
    public static final String KEY_WAVE_TICK     = "fruitWaveTick";

    /**
     * These are base tick thresholds: stage 0→1, 1→2, 2→3 and 3→air. They are scaled down by
     * proximity in advanceTick.
     */
    private static final int TICKS_DARKEN        = 20;
    private static final int TICKS_CRUMBLE        = 600;
    private static final int TICKS_THIN           = 1200;
    private static final int TICKS_DESTROY        = 2400;
    /**
     * Entries at stage 1 or above do not advance until this many advanceTick calls have passed
     * since the last reset.
     */
    private static final int DEGRADE_LOCK         = 200;

    public static final int WAVE_INTERVAL         = 4;

    private static final int MAX_TRACKED          = 4096;

    // ── Pulse a new corruption wave ─────────────────────────────

    public static void pulseWave(CompoundTag skillTag, Player player, ServerLevel level, int range) {
        ListTag list = skillTag.getList(KEY_CORRUPTED, Tag.TAG_COMPOUND);
        // The wave counter only returns to 0 through reset(), so the first pulse after a reset
        // seeds again even if the list still holds entries.
        int tick = skillTag.getInt(KEY_WAVE_TICK) + 1;
        skillTag.putInt(KEY_WAVE_TICK, tick);

        // First pulse or empty list: seed directly under the player's area
        if (list.isEmpty() || tick == 1) {
            // Seeding appends to the existing list and skips positions that are already tracked.
            seedUnderPlayer(list, player, level, range);
            skillTag.put(KEY_CORRUPTED, list);
            return;
        }

        // Build set of already-tracked positions for fast lookup
        Set<Long> tracked = new HashSet<>(list.size() * 2);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            tracked.add(BlockPos.asLong(e.getInt("x"), e.getInt("y"), e.getInt("z")));
        }

        // The frontier: tracked blocks that have already advanced past stage 0
        List<BlockPos> edgeBlocks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // Only blocks at stage 1 or above spread the corruption. If every tracked entry is
            // still at stage 0, this pulse adds nothing.
            if (e.getInt("stage") <= 0) continue;  // only propagate from blocks that have started corrupting
            edgeBlocks.add(new BlockPos(e.getInt("x"), e.getInt("y"), e.getInt("z")));
        }

        // Expand from ALL edge blocks (not random radius sample)
        BlockPos origin = player.blockPosition();

        // How far below the player the spread may reach
        int dyDepth = Math.max(1, range / 4);  // depth below player: range 3 → 1, range 6 → 1, range 12 → 3

        // Collect candidates from each edge block's 26 neighbors
        List<BlockPos> candidates = new ArrayList<>();
        for (BlockPos edge : edgeBlocks) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos neighbor = edge.offset(dx, dy, dz);
                        long key = neighbor.asLong();

                        // Skip already tracked or out-of-range
                        if (tracked.contains(key)) continue;
                        // Only horizontal distance is measured here. The Y limits are enforced
                        // separately below.
                        double distH = Math.sqrt(
                                (double)(neighbor.getX() - origin.getX()) * (neighbor.getX() - origin.getX()) +
                                        (neighbor.getZ() - origin.getZ()) * (neighbor.getZ() - origin.getZ()));
                        if (distH > range) continue;

                        // Y depth filter: limited depth below, up to 3 above
                        int relY = neighbor.getY() - origin.getY();
                        if (relY < -dyDepth || relY > 3) continue;

                        // Below player level, only corrupt exposed surfaces (air/corrupted above)
                        if (relY < 0) {
                            BlockState above = level.getBlockState(neighbor.above());
                            if (!above.isAir() && !(above.getBlock() instanceof CorruptedBlock)) {
                                continue;
                            }
                        }

                        // Destroy immediately or queue for corruption
                        BlockState state = level.getBlockState(neighbor);
                        // Blocks are destroyed here, while candidates are still being collected.
                        // This happens even when the list is already at MAX_TRACKED. Flag 3
                        // updates neighbours and sends the change to clients.
                        if (shouldInstantDestroy(state)) {
                            level.setBlock(neighbor, Blocks.AIR.defaultBlockState(), 3);
                            spawnDestroyParticles(level, neighbor);
                        } else if (isCorruptible(state)) {
                            candidates.add(neighbor);
                            // Adding the key here stops a second edge block from queuing the same
                            // neighbour.
                            tracked.add(key);  // prevent duplicates across edge blocks
                        }
                    }
                }
            }
        }

        // Sort candidates by Y ascending
        candidates.sort(Comparator.comparingInt(Vec3i::getY));

        // Seed ALL candidates as new wave blocks, but enforce the 4096 cap
        for (BlockPos neighbor : candidates) {
            // Candidates beyond the cap are dropped. A later pulse can find them again because
            // they are not tracked.
            if (list.size() >= MAX_TRACKED) break;

            double distH = Math.sqrt(
                    (double)(neighbor.getX() - origin.getX()) * (neighbor.getX() - origin.getX()) +
                            (neighbor.getZ() - origin.getZ()) * (neighbor.getZ() - origin.getZ()));
            // Proximity falls linearly from 1 at the player to 0.05 at the edge of the range. For
            // example, range 8 and distance 4 gives 0.5.
            float proximity = (float) Math.max(0.05, 1.0 - distH / (double) range);

            // Sand, gravel, snow, ice and soul blocks start at stage 2. All other blocks start at
            // stage 0.
            int initialStage = getInitialStage(level.getBlockState(neighbor));

            CompoundTag entry = new CompoundTag();
            entry.putInt("x", neighbor.getX());
            entry.putInt("y", neighbor.getY());
            entry.putInt("z", neighbor.getZ());
            entry.putInt("stage", initialStage);
            entry.putInt("ticks", 0);
            entry.putFloat("proximity", proximity);
            list.add(entry);
        }
        skillTag.put(KEY_CORRUPTED, list);
    }

    /**
     * Seeds corruptible blocks in the 3x3 area around the player at foot
     * level and one below. The range only scales the stored proximity.
     */
    private static void seedUnderPlayer(ListTag list, Player player, ServerLevel level, int range) {
        BlockPos origin = player.blockPosition();
        Set<Long> tracked = new HashSet<>(list.size() * 2);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            tracked.add(BlockPos.asLong(e.getInt("x"), e.getInt("y"), e.getInt("z")));
        }
        // Seed only immediately around the player's footprint
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = -1; dy <= 0; dy++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (isCorruptible(state) && !tracked.contains(pos.asLong())) {
                        double distH = Math.sqrt(dx * dx + dz * dz);
                        float proximity = (float) Math.max(0.05, 1.0 - distH / (double) range);
                        CompoundTag entry = new CompoundTag();
                        entry.putInt("x", pos.getX());
                        entry.putInt("y", pos.getY());
                        entry.putInt("z", pos.getZ());
                        entry.putInt("stage", getInitialStage(state));
                        entry.putInt("ticks", 0);
                        entry.putFloat("proximity", proximity);
                        list.add(entry);
                    }
                }
            }
        }
    }

    // ── Advance all corruption stages ───────────────────────────

    public static void advanceTick(CompoundTag skillTag, Player player, ServerLevel level, boolean mastered) {
        int holdTicks = skillTag.getInt(KEY_HOLD_TICKS) + 1;
        skillTag.putInt(KEY_HOLD_TICKS, holdTicks);
        boolean canDegrade = holdTicks >= DEGRADE_LOCK;

        ListTag list = skillTag.getList(KEY_CORRUPTED, Tag.TAG_COMPOUND);
        Random rng = new Random();
        // At most 8 blocks change per call. Entries over the limit keep counting ticks and fire on
        // a later call.
        int changesLeft = 8;

        // Iterate reverse so index-based removal is safe
        for (int i = list.size() - 1; i >= 0; i--) {
            // The entry is edited as a copy and written back with list.set after each change.
            CompoundTag entry = list.getCompound(i).copy();
            int stage = entry.getInt("stage");
            float prox = entry.getFloat("proximity");
            int ticks = entry.getInt("ticks") + 1;
            entry.putInt("ticks", ticks);
            list.set(i, entry);

            int threshold;
            if (stage == 0) {
                // Darkening: ~20 ticks, proximity shifts by ~30%
                float curve = prox * 0.3f;
                // Darkening takes 14 ticks at proximity 1 (20 × 0.73) and 19 ticks at proximity
                // 0.05. The floor of 5 is never reached.
                threshold = Math.max(5, (int)(TICKS_DARKEN * (1.0f - curve * 0.9f)));
            } else {
                // Ticks were already incremented above, so locked entries keep counting. Several
                // can fire together once the lock opens, up to the 8-change limit.
                if (!canDegrade) continue;
                // Degrading: curve is prox² (near center destroyed fast, edge lingers)
                // Mastery halves the threshold
                float curve = prox * prox;
                int base = switch (stage) {
                    case 1  -> TICKS_CRUMBLE;
                    case 2  -> TICKS_THIN;
                    default -> TICKS_DESTROY;
                };
                float speed = mastered ? 2.0f : 1.0f;
                // At proximity 1, stage 1 takes 600 × 0.1 = 60 ticks, or 30 when mastered. At the
                // edge it takes about 598 ticks. With these constants the floor of 10 never
                // applies.
                threshold = Math.max(10, (int)(base * (1.0f - curve * 0.9f) / speed));
            }

            if (ticks >= threshold && changesLeft > 0) {
                entry.putInt("ticks", 0);
                list.set(i, entry);
                changesLeft--;

                BlockPos pos = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
                BlockState current = level.getBlockState(pos);
                int next = stage + 1;

                // Stage 3 advancing to 4 means the block is replaced with air and the entry is
                // dropped.
                if (next > 3) {
                    // Past level 3 — total destruction, air, remove from tracking
                    if (!current.isAir()) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                        spawnDestroyParticles(level, pos);
                        if (rng.nextInt(5) == 0) {
                            level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                                    SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.BLOCKS, 0.4f, 1.3f);
                        }
                    }
                    // Removing at index i is safe because the loop runs from the end of the list.
                    list.remove(i);
                } else {
                    // The entry's stage and the block's CORRUPTION value can differ. A block that
                    // is already corrupted only gains one level per step.
                    if (applyStage(level, pos, current, next)) {
                        entry.putInt("stage", next);
                        list.set(i, entry);
                        spawnStageParticles(level, pos, next);
                    } else {
                        // Block is gone — remove from tracking
                        list.remove(i);
                    }
                }
            }
        }

        skillTag.put(KEY_CORRUPTED, list);
    }

    /**
     * Resets the hold and wave tick counters.
     */
    public static void reset(CompoundTag skillTag) {
        skillTag.putInt(KEY_HOLD_TICKS, 0);
        skillTag.putInt(KEY_WAVE_TICK, 0);
    }

    /**
     * Applies a corruption stage. Returns false if the block is air,
     * causing the caller to remove it from tracking.
     */
    public static boolean applyStage(ServerLevel level, BlockPos pos, BlockState current, int stage) {
        // A non-air block that replaced the tracked one is converted like any other block.
        if (current.isAir()) return false;

        // Already a CorruptedBlock — increment corruption if below level 3
        if (current.getBlock() instanceof CorruptedBlock) {
            int cur = current.getValue(CorruptedBlock.CORRUPTION);
            // At level 3 the block is left unchanged but still reported as present. This keeps the
            // entry tracked until its destroy step.
            if (cur < 3) {
                level.setBlock(pos, current.setValue(CorruptedBlock.CORRUPTION, cur + 1), 3);
            }
            return true;
        }

        // Convert the block to a corrupted variant at the appropriate level
        BlockState target = PetalsBlocks.CORRUPTED_BLOCK.get().defaultBlockState()
                .setValue(CorruptedBlock.CORRUPTION, Math.min(stage, 3));
        level.setBlock(pos, target, 3);
        return true;
    }

    private static void spawnStageParticles(ServerLevel level, BlockPos pos, int stage) {
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.6, cz = pos.getZ() + 0.5;
        if (stage == 1) {
            level.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 2, 0.2, 0.05, 0.2, 0.01);
        } else if (stage == 2) {
            level.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 3, 0.2, 0.05, 0.2, 0.01);
            level.sendParticles(ParticleTypes.ASH, cx, cy, cz, 2, 0.2, 0.1, 0.2, 0.02);
        } else {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy, cz, 4, 0.2, 0.1, 0.2, 0.02);
            level.sendParticles(ParticleTypes.ASH, cx, cy, cz, 4, 0.3, 0.15, 0.3, 0.03);
        }
    }

    private static void spawnDestroyParticles(ServerLevel level, BlockPos pos) {
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy, cz, 6, 0.3, 0.2, 0.3, 0.02);
        level.sendParticles(ParticleTypes.ASH, cx, cy + 0.5, cz, 8, 0.3, 0.2, 0.3, 0.04);
    }

    // ── Helpers ────────────────────────────────────────────────

    /** Check if a block's registry name contains a substring. */
    private static boolean blockPathContains(BlockState state, String sub) {
        // Only the path is checked, not the namespace, so blocks from any mod with a matching name
        // are included.
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return key != null && key.getPath().contains(sub);
    }

    private static int getInitialStage(BlockState state) {
        Block b = state.getBlock();
        if (b == Blocks.SAND || b == Blocks.RED_SAND || b == Blocks.GRAVEL
                || b == Blocks.SNOW || b == Blocks.SNOW_BLOCK
                || b == Blocks.ICE || b == Blocks.PACKED_ICE
                || b == Blocks.SOUL_SAND || b == Blocks.SOUL_SOIL) {
            return 2;
        }
        return 0;
    }

    private static boolean shouldInstantDestroy(BlockState state) {
        Block b = state.getBlock();
        if (b instanceof TorchBlock || b instanceof WallTorchBlock
                || b == Blocks.LANTERN || b == Blocks.SOUL_LANTERN
                || b == Blocks.CAMPFIRE || b == Blocks.SOUL_CAMPFIRE
                || b == Blocks.REDSTONE_TORCH || b == Blocks.REDSTONE_WALL_TORCH)
            return true;
        // The substring checks also catch names such as sunflower and flowering_azalea_leaves.
        if (b instanceof FlowerBlock || b instanceof FlowerPotBlock
                || blockPathContains(state, "flower") || blockPathContains(state, "potted"))
            return true;
        if (b == Blocks.SHORT_GRASS || b == Blocks.TALL_GRASS
                || b == Blocks.FERN || b == Blocks.LARGE_FERN
                || b == Blocks.DEAD_BUSH || b == Blocks.VINE
                || b == Blocks.SUGAR_CANE || b == Blocks.BAMBOO
                || b == Blocks.KELP || b == Blocks.SEAGRASS
                || b == Blocks.LILY_PAD || b == Blocks.WHEAT
                || b == Blocks.CARROTS || b == Blocks.POTATOES
                || b == Blocks.BEETROOTS || b == Blocks.NETHER_SPROUTS
                || b == Blocks.WARPED_ROOTS || b == Blocks.CRIMSON_ROOTS
                || b == Blocks.WEEPING_VINES || b == Blocks.TWISTING_VINES
                || b == Blocks.GLOW_LICHEN)
            return true;
        if (b == Blocks.OAK_LEAVES || b == Blocks.BIRCH_LEAVES
                || b == Blocks.SPRUCE_LEAVES || b == Blocks.JUNGLE_LEAVES
                || b == Blocks.ACACIA_LEAVES || b == Blocks.DARK_OAK_LEAVES
                || b == Blocks.AZALEA_LEAVES || b == Blocks.FLOWERING_AZALEA_LEAVES
                || b == Blocks.MANGROVE_LEAVES)
            return true;
        // Cobwebs, saplings and mushrooms
        if (b == Blocks.COBWEB || blockPathContains(state, "sapling")
                || blockPathContains(state, "mushroom"))
            return true;
        return false;
    }

    public static boolean isCorruptible(BlockState state) {
        if (state.isAir()) return false;
        if (state.getBlock() == Blocks.WATER) return false;
        if (state.getBlock() == Blocks.LAVA) return false;
        // Any block holding a fluid, such as a waterlogged one, is skipped.
        if (!state.getFluidState().isEmpty()) return false;

        Block b = state.getBlock();

        // Corrupted blocks are not re-added. applyStage advances them directly.
        if (b instanceof CorruptedBlock) return false;
        if (b instanceof SlabBlock) return false;
        if (b == Blocks.BEDROCK) return false;
        if (b == Blocks.END_PORTAL_FRAME) return false;
        if (b == Blocks.END_PORTAL) return false;
        if (b == Blocks.BARRIER) return false;
        if (b == Blocks.COMMAND_BLOCK) return false;
        if (b == Blocks.SPAWNER) return false;
        if (b == Blocks.CHEST) return false;
        if (b == Blocks.ENDER_CHEST) return false;

        // Blocks whose registry id contains one of these names are immune to corruption
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(b);
        if (key != null) {
            // Unlike blockPathContains, this checks the full "namespace:path" string, so a
            // matching namespace also grants immunity.
            String path = key.toString();
            if (path.contains("magic_engine") ||
                    path.contains("smithing_bench") ||
                    // Warp pad, labyrinth, magic crystals, ores
                    path.contains("warp_pad")       ||
                    path.contains("labyrinth")      ||
                    path.contains("magic_crystal")  ||
                    path.contains("magic_ore")      ||
                    // Metals
                    path.contains("silver")         ||
                    path.contains("magisteel")      ||
                    path.contains("mithril")        ||
                    path.contains("orichalcum")     ||
                    path.contains("adamantite")     ||
                    path.contains("hihiirokane")) {
                return false;
            }
        }

        // Flowers, grass, tall grass, vegetation, torches, lanterns, leaves,
        // cobwebs, saplings — all get instantly destroyed instead
        if (shouldInstantDestroy(state)) return false;

        return true;
    }
}

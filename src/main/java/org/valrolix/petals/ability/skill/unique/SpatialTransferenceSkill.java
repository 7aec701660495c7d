/*
 * A two-mode skill. Mode 0 swaps the player's place with every entity in a box around a target
 * point up to 80 blocks away. Mode 1 damages living entities in a smaller box up to 20 blocks
 * away. A non-shift press spawns a SpatialTargetCube owned by the player at a raycast point and
 * records the mode as "activeMode". Holding keeps the cube's size and range in step. Release runs
 * the recorded mode at the cube's position and then discards the cube. The instance tag ("range",
 * "activeMode", "swapBlocks") is the only state kept between calls, and the cube is found again on
 * each call by searching for its owner.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.entity.skill.SpatialTargetCube;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class SpatialTransferenceSkill extends Skill {
    private final double learnCost = 2000.0;
    private final int numModes = 2;
    // MP costs
    private static final double SPATIAL_EXCHANGE_MP_COST = 300.0;
    /**
     * Halved to 200 when mastered. handleAggressiveTransfer deducts it together with starting the
     * mode-1 cooldown.
     */
    private static final double AGGRESSIVE_TRANSFER_MP_COST = 400.0;
    // Range settings
    private static final double MAX_EXCHANGE_RANGE = 80.0;
    /**
     * The mode-1 counterpart: it clamps "range" and limits the release distance to 20 blocks.
     */
    private static final double MAX_AGGRESSIVE_RANGE = 20.0;
    // Cube size settings
    private static final double EXCHANGE_CUBE_SIZE = 2.0;
    /**
     * Half-width of the damage box, so targets must be within 1 block of the cube on each axis.
     */
    private static final double AGGRESSIVE_CUBE_SIZE = 1.0;

    public SpatialTransferenceSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.spatial_transference");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/unique/spatial_transference.png");
    }

    // MP cost to acquire
    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 30000.0;
    }

    /**
     * The same requirement applies whatever the mode or entity.
     */
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 2000.0;
    }

    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    /**
     * Cycles between modes 0 and 1. Going forward from 1 wraps to 0, and going in reverse from 0
     * wraps to 1.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? 1 : mode - 1;
        } else {
            return mode == 1 ? 0 : mode + 1;
        }
    }

    /**
     * A mode other than 0 or 1 gets an empty name instead of an error.
     */
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name;
        switch (curMode) {
            case 0:
                name = Component.translatable("valrolix.skill.mode.spatial_transference.exchange");
                break;
            case 1:
                name = Component.translatable("valrolix.skill.mode.spatial_transference.aggressive");
                break;
            default:
                name = Component.empty();
                break;
        }
        return name;
    }

    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double delta, int mode) {
        CompoundTag tag = instance.getOrCreateTag();

        // Different max ranges for different modes
        double maxRange = mode == 0 ? MAX_EXCHANGE_RANGE : MAX_AGGRESSIVE_RANGE;
        // A missing key reads as 0.0, so 0 means no range has been chosen yet.
        double currentRange = tag.getDouble("range");
        if (currentRange == 0) {
            currentRange = maxRange; // Start at max range if not set
        }

        // Each unit of delta moves the range by 5 blocks, and the result is clamped to [5, mode
        // max]. For example, in mode 1 with no stored range: start at 20, delta -1 gives 15. A
        // range of 60 left from mode 0 plus delta 1 gives 65, which clamps to 20.
        double newRange = currentRange + (delta * 5.0);
        newRange = Math.max(5.0, Math.min(newRange, maxRange));

        // One "range" value is shared by both modes. createTargetingCube and onHeld clamp it again
        // for whichever mode is current.
        tag.putDouble("range", newRange);
        instance.markDirty();
        if (entity instanceof Player player) {
            if (!player.level().isClientSide) {
                // Pushes the new range into the live cube at once, so the preview follows the
                // scroll without waiting for the next held tick.
                SpatialTargetCube cube = findExistingCube(player);
                if (cube != null) {
                    cube.setMaxRange(newRange);
                }
            }
            // Shown in the action bar with one decimal, for example "15.0". This step runs on both
            // sides.
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.range", new Object[]{String.format("%.1f", newRange)}).setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true);
        }
    }

    /**
     * Client-side presses do nothing. All cube handling and tag changes happen on the server.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) {
                return;
            }

            if (player.isShiftKeyDown()) {
                // A shift press only flips the flag. It creates no cube and sets no "activeMode",
                // so the following release finds no cube and both handlers return before any MP is
                // deducted.
                toggleBlockSwapping(instance, player);
                return;
            }

            createTargetingCube(instance, player, mode);
        }
    }

    /**
     * A missing flag reads as false, so the first toggle turns block swapping on. The message
     * colour shows the new state.
     */
    private void toggleBlockSwapping(ManasSkillInstance instance, Player player) {
        CompoundTag tag = instance.getOrCreateTag();

        boolean currentState = tag.getBoolean("swapBlocks");
        tag.putBoolean("swapBlocks", !currentState);
        instance.markDirty();

        if (!currentState) {
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.block_swap_on")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), true);
        } else {
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.block_swap_off")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
        }

        // A null player argument plays the click for everyone nearby, including the player.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                (Holder<SoundEvent>) SoundEvents.UI_BUTTON_CLICK, SoundSource.PLAYERS,
                0.5F, 1.0F);
    }

    /**
     * On the server this returns true for any player, even when no cube exists. Non-player
     * entities get false.
     */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) {
                return true;
            }

            SpatialTargetCube cube = findExistingCube(player);
            // Holding keeps a single cube alive. It is made again on a held tick if it is gone,
            // unless the press only toggled block swapping, and otherwise only resized and re-ranged.
            if (cube == null) {
                // Create cube based on current mode
                if (instance.getOrCreateTag().contains("activeMode")) {
                    createTargetingCube(instance, player, mode);
                }
            } else {
                // Update target cube
                CompoundTag tag = instance.getOrCreateTag();
                // Size and range come from the current mode, not from "activeMode". A mode change
                // during a hold resizes the cube, but release still runs the mode that was
                // recorded.
                double cubeSize = mode == 0 ? EXCHANGE_CUBE_SIZE : AGGRESSIVE_CUBE_SIZE;
                double maxRange = mode == 0 ? MAX_EXCHANGE_RANGE : MAX_AGGRESSIVE_RANGE;
                double currentRange = tag.getDouble("range");

                // Unlike createTargetingCube, this clamp is not written back to the tag.
                if (currentRange == 0 || currentRange > maxRange) {
                    currentRange = maxRange;
                }

                cube.setCubeSize(cubeSize);
                cube.setMaxRange(currentRange);
            }

            return true;
        } else {
            return false;
        }
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide()) {
                return;
            }
            CompoundTag releaseTag = instance.getOrCreateTag();
            // Uses the mode recorded when the cube was made, and falls back to the current mode if
            // none was recorded.
            int activeMode = releaseTag.contains("activeMode") ? releaseTag.getInt("activeMode") : mode;

            // Any other value runs no effect, but the cleanup below still happens.
            switch (activeMode) {
                case 0: // Spatial Exchange
                    handleSpatialExchange(instance, player);
                    break;
                case 1: // Aggressive Transfer
                    handleAggressiveTransfer(instance, player);
                    break;
            }

            // Clearing the mode stops onHeld from making a cube again until the next non-shift
            // press.
            releaseTag.remove("activeMode");
            instance.markDirty();

            // The cube is removed only after the handler, because each handler reads the target
            // position through findExistingCube.
            removeCube(player);
        } else {
            return;
        }
    }

    /**
     * Discards any earlier cube first, so the player has one cube in the search box.
     */
    private void createTargetingCube(ManasSkillInstance instance, Player player, int mode) {
        removeCube(player);

        CompoundTag tag = instance.getOrCreateTag();
        double cubeSize = mode == 0 ? EXCHANGE_CUBE_SIZE : AGGRESSIVE_CUBE_SIZE;
        double maxRange = mode == 0 ? MAX_EXCHANGE_RANGE : MAX_AGGRESSIVE_RANGE;
        double currentRange = tag.getDouble("range");

        // Here the clamp is stored back. A range of 60 kept from mode 0 becomes 20 when a mode-1
        // cube is made.
        if (currentRange == 0 || currentRange > maxRange) {
            currentRange = maxRange;
            tag.putDouble("range", currentRange);
        }

        // This marks that a non-shift press happened. onHeld and onRelease both depend on it.
        tag.putInt("activeMode", mode);
        instance.markDirty();

        SpatialTargetCube cube = new SpatialTargetCube(
                PetalsEntityTypes.SPATIAL_TARGET_CUBE.get(),
                player.level()
        );
        cube.setOwner(player);
        cube.setCubeSize(cubeSize);
        cube.setMaxRange(currentRange);

        // Calculate where to spawn the cube
        Vec3 initialPos = findTargetPosition(player, currentRange);
        cube.setPos(initialPos.x, initialPos.y, initialPos.z);

        // The cube is added only on the server, because onPressed returns early on the client.
        player.level().addFreshEntity(cube);
    }

    /**
     * Finds cubes whose owner is this exact player object within 100 blocks of the player's
     * bounding box. If several match, the first one returned is used, and null means none was
     * found.
     */
    private SpatialTargetCube findExistingCube(Player player) {
        List<SpatialTargetCube> cubes = player.level().getEntitiesOfClass(
                SpatialTargetCube.class,
                player.getBoundingBox().inflate(100),
                cube -> cube.getOwner() == player
        );
        return cubes.isEmpty() ? null : cubes.get(0);
    }

    private void removeCube(Player player) {
        SpatialTargetCube cube = findExistingCube(player);
        if (cube != null) {
            cube.discard();
        }
    }

    private Vec3 findTargetPosition(Player player, double maxRange) {
        Vec3 start = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        // The ray runs from the eyes along the look vector for the full range. With range 20 it
        // ends 20 blocks ahead of the eyes.
        Vec3 end = start.add(lookVec.scale(maxRange));

        // First check for entity collision
        EntityHitResult entityResult = ProjectileUtil.getEntityHitResult(
                player.level(),
                player,
                start,
                end,
                new AABB(start, end).inflate(1.0),
                entity -> !entity.isSpectator() && entity.isAlive() && entity != player
        );

        // The entity test ignores blocks, so the block clip runs only when no entity lies along
        // the ray.
        if (entityResult != null) {
            return entityResult.getLocation();
        }

        // If no entity hit, do block raytrace
        BlockHitResult result = player.level().clip(
                new ClipContext(
                        start,
                        end,
                        ClipContext.Block.OUTLINE,
                        ClipContext.Fluid.NONE,
                        player
                )
        );

        // A MISS leaves the cube at the ray's end point in open air.
        if (result.getType() != HitResult.Type.MISS) {
            return result.getLocation();
        }

        return end;
    }

    /**
     * Spatial Exchange - teleports the player to the target cube and moves the entities there to the player's old position
     */
    private void handleSpatialExchange(ManasSkillInstance instance, Player player) {
        // MP cost is halved when mastered
        boolean isMastered = instance.isMastered(player);
        // A mastered skill pays 150 instead of 300.
        double mpCost = isMastered ? SPATIAL_EXCHANGE_MP_COST * 0.5 : SPATIAL_EXCHANGE_MP_COST;

        // This only tests the MP. Nothing is deducted until a cube is found and its distance
        // passes.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        SpatialTargetCube cube = findExistingCube(player);
        if (cube == null) return;

        Vec3 targetPos = cube.position();
        Vec3 playerPos = player.position();

        // Validate range
        double distance = player.getEyePosition().distanceTo(targetPos);
        if (distance > MAX_EXCHANGE_RANGE) {
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.too_far")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            // Clamped so the magicule total never goes below zero.
            double newMagicule = Math.max(0.0, existence.getMagicule() - mpCost);
            existence.setMagicule(newMagicule);
        }

        if (player.level() instanceof ServerLevel serverLevel) {
            // Store original positions
            Vec3 originalPlayerPos = playerPos;

            // Collect entities at target location
            AABB targetBox = new AABB(
                    targetPos.x - EXCHANGE_CUBE_SIZE, targetPos.y - EXCHANGE_CUBE_SIZE, targetPos.z - EXCHANGE_CUBE_SIZE,
                    targetPos.x + EXCHANGE_CUBE_SIZE, targetPos.y + EXCHANGE_CUBE_SIZE, targetPos.z + EXCHANGE_CUBE_SIZE
            );

            // The first argument excludes the player from the box search. Entities of any kind
            // inside the box are swapped.
            List<Entity> targetEntities = serverLevel.getEntities(player, targetBox);

            // Store all entity positions before teleporting
            Map<Entity, Vec3> entityPositions = new HashMap<>();
            for (Entity e : targetEntities) {
                entityPositions.put(e, e.position());
            }

            // Block swapping only when enabled and mastered
            CompoundTag tag = instance.getOrCreateTag();
            boolean swapBlocks = tag.getBoolean("swapBlocks");

            // Blocks are exchanged only if the flag is on and the skill is mastered, and before
            // the player moves.
            if (swapBlocks && isMastered) {
                exchangeBlocks(serverLevel, originalPlayerPos, targetPos, EXCHANGE_CUBE_SIZE);
            }

            // Teleport player to target location
            player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
            player.setYRot(player.getYRot());
            player.setXRot(player.getXRot());

            // Move the target entities to the player's original position, keeping their offsets
            for (Map.Entry<Entity, Vec3> entry : entityPositions.entrySet()) {
                Entity e = entry.getKey();
                // Each entity keeps its offset from the target. If an entity is at
                // target+(1,0,-0.5) and the player left (10,64,10), it lands at (11,64,9.5).
                Vec3 offset = entry.getValue().subtract(targetPos);
                Vec3 newPos = originalPlayerPos.add(offset);
                e.teleportTo(newPos.x, newPos.y, newPos.z);
            }

            // Spawn particles at both locations
            spawnTeleportEffect(serverLevel, originalPlayerPos);
            spawnTeleportEffect(serverLevel, targetPos);

            // Play sound at both locations
            serverLevel.playSound(null, originalPlayerPos.x, originalPlayerPos.y, originalPlayerPos.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.playSound(null, targetPos.x, targetPos.y, targetPos.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // A mastery point is earned only by an exchange that got past the MP and range checks.
        addMasteryPoint(instance, player);
    }

    /**
     * Block exchange between two areas
     */
    private void exchangeBlocks(ServerLevel level, Vec3 pos1, Vec3 pos2, double radius) {
        // Coordinates are floored, so -3.7 becomes block -4, while 3.7 becomes block 3.
        BlockPos center1 = BlockPos.containing(pos1);
        BlockPos center2 = BlockPos.containing(pos2);

        // A radius of 2.0 gives r = 2, so each side is a 5x5x5 block of 125 positions around its
        // center.
        int r = (int) Math.ceil(radius);
        // Cubes that overlap share blocks, which no swap can send both ways, so their blocks stay.
        if (Math.abs(center1.getX() - center2.getX()) <= 2 * r && Math.abs(center1.getY() - center2.getY()) <= 2 * r
                && Math.abs(center1.getZ() - center2.getZ()) <= 2 * r) return;

        // Create temporary storage for blocks
        Map<BlockPos, BlockState> area1Blocks = new HashMap<>();
        Map<BlockPos, BlockState> area2Blocks = new HashMap<>();
        // Block entity data (a chest's items and the like) goes along with its block.
        Map<BlockPos, CompoundTag> area1Data = new HashMap<>();
        Map<BlockPos, CompoundTag> area2Data = new HashMap<>();

        // Store blocks from both areas
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos offset = new BlockPos(x, y, z);
                    BlockPos blockPos1 = center1.offset(offset);
                    BlockPos blockPos2 = center2.offset(offset);

                    // Both areas are read fully before any write, so neither pass reads a block
                    // the other pass has already replaced.
                    area1Blocks.put(blockPos1, level.getBlockState(blockPos1));
                    area2Blocks.put(blockPos2, level.getBlockState(blockPos2));
                    // saveWithoutMetadata takes a snapshot of the data before the container is
                    // cleared.
                    BlockEntity entity1 = level.getBlockEntity(blockPos1), entity2 = level.getBlockEntity(blockPos2);
                    // Saved, then emptied, so a container that is replaced drops nothing.
                    if (entity1 != null) {
                        area1Data.put(blockPos1, entity1.saveWithoutMetadata(level.registryAccess()));
                        Clearable.tryClear(entity1);
                    }
                    if (entity2 != null) {
                        area2Data.put(blockPos2, entity2.saveWithoutMetadata(level.registryAccess()));
                        Clearable.tryClear(entity2);
                    }
                }
            }
        }

        // Swap the blocks
        for (Map.Entry<BlockPos, BlockState> entry : area1Blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            // Maps a position in area 1 to the position with the same offset from center2.
            BlockPos correspondingPos2 = center2.offset(pos.subtract(center1));
            if (area2Blocks.containsKey(correspondingPos2)) {
                // Flag 3 makes setBlock notify neighbours and send the change to clients.
                level.setBlock(pos, area2Blocks.get(correspondingPos2), 3);
                // Only positions that had block entity data get it loaded back. The block entity
                // loaded is the one setBlock created for the new state.
                BlockEntity moved = area2Data.containsKey(correspondingPos2) ? level.getBlockEntity(pos) : null;
                if (moved != null) {
                    moved.loadWithComponents(area2Data.get(correspondingPos2), level.registryAccess());
                    moved.setChanged();
                }
            }
        }

        // The second pass writes area 2 from the area-1 snapshot. Because the areas don't overlap,
        // the order of the two passes does not matter.
        for (Map.Entry<BlockPos, BlockState> entry : area2Blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockPos correspondingPos1 = center1.offset(pos.subtract(center2));
            if (area1Blocks.containsKey(correspondingPos1)) {
                level.setBlock(pos, area1Blocks.get(correspondingPos1), 3);
                BlockEntity moved = area1Data.containsKey(correspondingPos1) ? level.getBlockEntity(pos) : null;
                if (moved != null) {
                    moved.loadWithComponents(area1Data.get(correspondingPos1), level.registryAccess());
                    moved.setChanged();
                }
            }
        }
    }

    /**
     * Aggressive Transfer with cooldown and damage scaling based on mastery
     */
    private void handleAggressiveTransfer(ManasSkillInstance instance, Player player) {
        // Cooldown check
        if (instance.getCoolDown(1) > 0) {
            player.displayClientMessage(Component.literal("Aggressive Transfer on cooldown! " + instance.getCoolDown(1) + "s remaining.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // MP cost is halved when mastered
        boolean isMastered = instance.isMastered(player);
        // A mastered skill pays 200 instead of 400.
        double mpCost = isMastered ? AGGRESSIVE_TRANSFER_MP_COST * 0.5 : AGGRESSIVE_TRANSFER_MP_COST;

        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        SpatialTargetCube cube = findExistingCube(player);
        if (cube == null) return;

        Vec3 targetPos = cube.position();

        // Check range
        double distance = player.getEyePosition().distanceTo(targetPos);
        // The release distance is limited to 20 blocks, a quarter of the exchange limit.
        if (distance > MAX_AGGRESSIVE_RANGE) {
            player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.too_far")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            double newMagicule = Math.max(0.0, existence.getMagicule() - mpCost);
            existence.setMagicule(newMagicule);
        }

        // Set cooldown, halved when mastered
        int cooldownTime = isMastered ? 5 : 10;
        instance.setCoolDown(cooldownTime, 1);
        instance.markDirty();

        if (player.level() instanceof ServerLevel serverLevel) {
            // Find entity at target location
            AABB targetBox = new AABB(
                    targetPos.x - AGGRESSIVE_CUBE_SIZE, targetPos.y - AGGRESSIVE_CUBE_SIZE, targetPos.z - AGGRESSIVE_CUBE_SIZE,
                    targetPos.x + AGGRESSIVE_CUBE_SIZE, targetPos.y + AGGRESSIVE_CUBE_SIZE, targetPos.z + AGGRESSIVE_CUBE_SIZE
            );

            List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, targetBox,
                    e -> e != player && e.isAlive());

            if (targets.isEmpty()) {
                player.displayClientMessage(Component.translatable("valrolix.skill.spatial_transference.no_target")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
                return;
            }

            // Damage scales with mastery
            float baseDamage = isMastered ? 8.0f : 5.0f;
            // Mastery is cut to a whole number before the bonus is applied.
            int mastery = (int) instance.getMastery();
            float masteryBonus = mastery * 0.05f; // +0.05 damage per mastery point
            // For example, unmastered with mastery 40 gives 5 + 2 = 7 damage, and mastered with
            // mastery 100 gives 8 + 5 = 13.
            float damage = baseDamage + masteryBonus;

            // Apply Space Element damage to each target
            for (LivingEntity target : targets) {
                // Create Space Element damage source
                DamageSource spatialSource = TensuraDamageHelper.getAbilityDamageSource(
                        TensuraDamageTypes.SPACE_ELEMENTAL,
                        player,
                        AbilitySlot.getEmpty()
                );

                target.hurt(spatialSource, damage);

                // Spawn particle effect on target
                spawnDistortionEffect(serverLevel, target.position());
            }

            // Play sound at target location
            serverLevel.playSound(null, targetPos.x, targetPos.y, targetPos.z,
                    SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 0.5F);
        }

        // A mastery point is earned only when at least one target was found.
        addMasteryPoint(instance, player);
    }

    /**
     * Particle effect for teleportation
     */
    private void spawnTeleportEffect(ServerLevel level, Vec3 pos) {
        // Scatters 30 portal particles within ±1 block on each axis, lifted by 1 block. Each
        // sendParticles call sends a single particle at speed 0.1.
        for (int i = 0; i < 30; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * 2.0;
            double offsetY = (level.random.nextDouble() - 0.5) * 2.0;
            double offsetZ = (level.random.nextDouble() - 0.5) * 2.0;
            level.sendParticles(ParticleTypes.PORTAL,
                    pos.x + offsetX, pos.y + offsetY + 1.0, pos.z + offsetZ,
                    1, 0, 0, 0, 0.1);
        }
    }

    /**
     * Particle effect for spatial damage
     */
    private void spawnDistortionEffect(ServerLevel level, Vec3 pos) {
        // Scatters 20 reverse-portal particles within ±0.5 block, lifted by 1 block, at speed
        // 0.05.
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * 1.0;
            double offsetY = (level.random.nextDouble() - 0.5) * 1.0;
            double offsetZ = (level.random.nextDouble() - 0.5) * 1.0;
            level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    pos.x + offsetX, pos.y + offsetY + 1.0, pos.z + offsetZ,
                    1, 0, 0, 0, 0.05);
        }
    }
}

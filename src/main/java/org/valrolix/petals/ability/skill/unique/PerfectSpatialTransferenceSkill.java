/*
 * Implements a four-mode unique skill that moves the caster, nearby entities and optionally blocks
 * through space. It can also hurt creatures inside a small target cube. Modes 0 and 1 run as a
 * press, hold and release cycle: onPressed spawns a SpatialTargetCube and records "activeMode" in
 * the skill's NBT tag, onHeld keeps the cube alive and sized, and onRelease reads "activeMode" to
 * run the exchange or the attack before discarding the cube. Modes 2 and 3 manage a list of saved
 * positions kept as compound tags under "waypoints", with "selectedWaypoint" as the cursor that
 * scrolling and cycling move. Casts check and then deduct magicule from the player's existence
 * storage, and successful casts add mastery, which lowers costs and unlocks extras.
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
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.SimpleMenuProvider;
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
import org.valrolix.petals.menu.WaypointMenu;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class PerfectSpatialTransferenceSkill extends Skill {

    private final double learnCost = 3000D;
    /**
     * getModes reports this count, but nextMode and getModeName hard-code modes 0 to 3, so all
     * three have to change together.
     */
    private final int numModes = 4;

    // Mode 0: Spatial Exchange, mode 1: Aggressive Transfer, mode 2: Register Waypoint, mode 3: Teleport to Waypoint
    private static final double SPATIAL_EXCHANGE_MP_COST = 200D;
    /**
     * Mastery halves each cast cost (400 becomes 200 here), except the waypoint-register cost,
     * which is always charged in full.
     */
    private static final double AGGRESSIVE_TRANSFER_MP_COST = 400D;
    private static final double WAYPOINT_REGISTER_MP_COST = 100D;
    private static final double WAYPOINT_TELEPORT_MP_COST = 1000D;
    /**
     * These caps bound both the range set by scrolling and the eye-to-cube distance checked at
     * release.
     */
    private static final double MAX_EXCHANGE_RANGE = 120D;
    private static final double MAX_AGGRESSIVE_RANGE = 25D;
    /**
     * Cube sizes are half-widths: the target box runs from center minus size to center plus size,
     * so 2.5 gives a 5-block box, which exchangeBlocks rounds up to 3, for 7 blocks per side.
     */
    private static final double EXCHANGE_CUBE_SIZE = 2.5D;
    private static final double AGGRESSIVE_CUBE_SIZE = 1.0D;

    public PerfectSpatialTransferenceSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_spatial_transference");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
            "textures/skill/unique/perfect_spatial_transference.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 4400.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 3000.0;
    }

    public int getModes(ManasSkillInstance instance) {
        return numModes;
    }

    /**
     * Modes wrap in both directions, for example reverse from 0 gives 3 and forward from 3 gives
     * 0.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? 3 : mode - 1;
        }
        return mode == 3 ? 0 : mode + 1;
    }

    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name;
        switch (curMode) {
            case 0 -> name = Component.translatable("valrolix.skill.mode.perfect_spatial_transference.exchange");
            case 1 -> name = Component.translatable("valrolix.skill.mode.perfect_spatial_transference.aggressive");
            case 2 -> name = Component.translatable("valrolix.skill.mode.perfect_spatial_transference.register_waypoint");
            case 3 -> name = Component.translatable("valrolix.skill.mode.perfect_spatial_transference.teleport_waypoint");
            // Any mode outside 0 to 3 gets an empty label.
            default -> name = Component.empty();
        }
        return name;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return;

        // All mode handling runs only on the server, so cube spawning and tag writes happen once
        // rather than on both sides.
        if (player.level().isClientSide) return;

        // Handle different modes on key press
        if (mode == 0 || mode == 1) {
            // Check for shift key to toggle block swapping
            if (player.isShiftKeyDown()) {
                // A shift-press returns before a cube is made or "activeMode" is set, so onHeld
                // will not spawn one. onRelease then falls back to the current mode, and the
                // handler stops at its cube lookup before any MP is spent.
                toggleBlockSwapping(instance, player);
                return;
            }
            
            // Spawn the targeting cube for Spatial Exchange or Aggressive Transfer
            createTargetingCube(instance, player, mode);
        } else if (mode == 2) {
            // Open the waypoint management menu
            openWaypointMenu(instance, player);
        } else if (mode == 3) {
            // Teleport to waypoint or cycle waypoint
            if (player.isShiftKeyDown()) {
                // Shift advances the selection by one, and a plain press teleports to the selected
                // waypoint.
                cycleWaypoint(instance, player);
            } else {
                handleTeleportToWaypoint(instance, player);
            }
        }
    }

    private void toggleBlockSwapping(ManasSkillInstance instance, Player player) {
        // A missing flag reads as false, so the first toggle turns swapping on. The flag only
        // matters to Spatial Exchange when the skill is mastered.
        CompoundTag tag = instance.getOrCreateTag();
        boolean currentState = tag.getBoolean("swapBlocks");
        tag.putBoolean("swapBlocks", !currentState);
        instance.markDirty();

        if (!currentState) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.block_swap_on")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), true);
        } else {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.block_swap_off")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
        }
        
        // Passing null as the player excludes nobody, so the caster hears the click along with
        // anyone nearby.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.UI_BUTTON_CLICK, SoundSource.PLAYERS, 0.5F, 1.0F);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return false;

        // The client reports the hold as handled without doing work; cube state lives only on the
        // server.
        if (player.level().isClientSide) return true;

        // Update cube position while holding for both Mode 0 and Mode 1
        if (mode == 0 || mode == 1) {
            // Find or verify the cube exists
            SpatialTargetCube cube = findExistingCube(player);
            if (cube == null) {
                // Cube doesn't exist, recreate it unless the press only toggled block swapping
                if (instance.getOrCreateTag().contains("activeMode")) {
                    // The cube is respawned only while a press has left "activeMode" set, so a
                    // shift-toggle hold or a hold after release does not create one.
                    createTargetingCube(instance, player, mode);
                }
            } else {
                // Update cube properties with stored values
                CompoundTag tag = instance.getOrCreateTag();
                double cubeSize = mode == 0 ? EXCHANGE_CUBE_SIZE : AGGRESSIVE_CUBE_SIZE;
                double maxRange = mode == 0 ? MAX_EXCHANGE_RANGE : MAX_AGGRESSIVE_RANGE;
                double currentRange = tag.getDouble("range");
                // The stored range is shared by modes 0 and 1, so a value left over from the
                // 120-block mode is capped to 25 here for mode 1. Unlike createTargetingCube, this
                // does not write the capped value back.
                if (currentRange == 0 || currentRange > maxRange) {
                    currentRange = maxRange;
                }
                cube.setCubeSize(cubeSize);
                cube.setMaxRange(currentRange);
            }
        }

        return true;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        if (!(entity instanceof Player player)) return;

        if (player.level().isClientSide()) return;

        // Get the mode the cube was created in, falling back to the current mode
        CompoundTag releaseTag = instance.getOrCreateTag();
        // "activeMode" wins over the current mode so the cast matches the cube even if the mode
        // changed mid-hold. Modes 2 and 3 fall through both branches and only the cube removal
        // runs.
        int activeMode = releaseTag.contains("activeMode") ? releaseTag.getInt("activeMode") : mode;

        if (activeMode == 0) {
            handleSpatialExchange(instance, player);
        } else if (activeMode == 1) {
            handleAggressiveTransfer(instance, player);
        }
        
        // Clear the active mode tag
        releaseTag.remove("activeMode");
        // With "activeMode" gone, a later onHeld that finds no cube will not respawn one until the
        // next press sets it again.
        instance.markDirty();

        // Remove the cube
        removeCube(player);
    }

    /**
     * In mode 3 scrolling moves the waypoint cursor; in any other mode it changes the shared
     * targeting range by 5 blocks per unit of delta.
     */
    public void onScroll(ManasSkillInstance instance, LivingEntity entity, double delta, int mode) {
        if (!(entity instanceof Player player)) return;

        // Handle waypoint selection in mode 3
        if (mode == 3) {
            CompoundTag tag = instance.getOrCreateTag();
            int currentSelection = tag.getInt("selectedWaypoint");
            var waypoints = tag.getList("waypoints", 10);
            
            // Returning on an empty list also keeps the modulo below from dividing by zero.
            if (waypoints.isEmpty()) return;
            
            if (delta > 0) {
                // With 3 waypoints, scrolling up from index 2 gives (2+1)%3 = 0. Scrolling down
                // from 0 gives (0-1+3)%3 = 2, and the added size keeps the result non-negative.
                currentSelection = (currentSelection + 1) % waypoints.size();
            } else {
                currentSelection = (currentSelection - 1 + waypoints.size()) % waypoints.size();
            }
            
            tag.putInt("selectedWaypoint", currentSelection);
            instance.markDirty();
            
            // Display selected waypoint name
            String waypointName = getWaypointName(instance, currentSelection);
            if (waypointName != null) {
                player.displayClientMessage(
                    Component.literal("Selected: " + waypointName)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true
                );
            }
            return;
        }

        CompoundTag tag = instance.getOrCreateTag();

        // Determine max range based on mode
        double maxRange = mode == 0 ? MAX_EXCHANGE_RANGE : MAX_AGGRESSIVE_RANGE;

        // Get current range or default to max range for the mode
        double currentRange = tag.getDouble("range");
        // A missing key reads back as 0, so 0 means no range has been set yet.
        if (currentRange == 0) {
            currentRange = maxRange;
        }

        // Adjust range based on scroll
        double newRange = currentRange + (delta * 5.0);
        // The result is clamped to between 5 and the mode cap. For example, a stored 120 scrolled
        // down once in mode 1 gives 115, which clamps to 25, and scrolling down from 7 gives 2,
        // which clamps to 5.
        newRange = Math.max(5.0, Math.min(newRange, maxRange));

        tag.putDouble("range", newRange);
        instance.markDirty();

        // Update range on server
        if (!player.level().isClientSide) {
            // The tag is written on whichever side calls this, but the live cube is only updated
            // on the server.
            SpatialTargetCube cube = findExistingCube(player);
            if (cube != null) {
                cube.setMaxRange(newRange);
            }
        }

        // Display current range
        player.displayClientMessage(
            Component.translatable("valrolix.skill.spatial_transference.range", String.format("%.1f", newRange))
                .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true
        );
    }

    private int getMaxWaypoints(ManasSkillInstance instance, Player player) {
        // A mastered skill can hold 10 waypoints and an unmastered one 5.
        return instance.isMastered(player) ? 10 : 5;
    }

    private void openWaypointMenu(ManasSkillInstance instance, Player player) {
        // Opening a menu with extra data needs the server-side player.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        
        CompoundTag tag = instance.getOrCreateTag();
        ListTag waypoints = tag.getList("waypoints", 10);
        int maxWaypoints = getMaxWaypoints(instance, player);
        
        // Open the custom waypoint management menu
        serverPlayer.openMenu(
            new SimpleMenuProvider(
                (containerId, inventory, p) -> new WaypointMenu(containerId, inventory, p),
                Component.translatable("valrolix.menu.waypoint_management")
            ),
            buf -> {
                // The buffer carries the cap first and then the whole skill tag, so whatever reads
                // it must take the int before the tag.
                buf.writeInt(maxWaypoints);
                buf.writeNbt(tag);
            }
        );
        
        // This sound is sent only to the caster, not to nearby players.
        serverPlayer.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
    
    private void cycleWaypoint(ManasSkillInstance instance, Player player) {
        CompoundTag tag = instance.getOrCreateTag();
        ListTag waypoints = tag.getList("waypoints", 10);
        
        if (waypoints.isEmpty()) {
            player.displayClientMessage(
                Component.literal("No waypoints registered!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }
        
        int current = tag.getInt("selectedWaypoint");
        // A stored index past the end still wraps correctly, for example 7 with 3 waypoints gives
        // 8%3 = 2.
        int next = (current + 1) % waypoints.size();
        tag.putInt("selectedWaypoint", next);
        instance.markDirty();
        
        String name = getWaypointName(instance, next);
        // The shown position is 1-based, so index 2 of 3 appears as "3/3".
        player.displayClientMessage(
            Component.literal("Waypoint: " + name + " (" + (next + 1) + "/" + waypoints.size() + ")")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true
        );
        
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.UI_BUTTON_CLICK, SoundSource.PLAYERS, 0.5F, 1.2F);
    }
    
    private void handleRegisterWaypoint(ManasSkillInstance instance, Player player) {
        // This cost ignores mastery, unlike every other cast here.
        double mpCost = WAYPOINT_REGISTER_MP_COST;
        
        // Check MP
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }
        
        CompoundTag tag = instance.getOrCreateTag();
        ListTag waypoints = tag.getList("waypoints", 10);
        
        int maxWaypoints = getMaxWaypoints(instance, player);
        
        // Registration stops at the cap before any MP is spent, for example at 5 saved waypoints
        // on an unmastered skill.
        if (waypoints.size() >= maxWaypoints) {
            player.displayClientMessage(
                Component.literal("Maximum waypoints reached! (" + maxWaypoints + ")")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }
        
        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            // The deduction is floored at 0 so magicule never goes negative.
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }
        
        // Create new waypoint
        String waypointName = "Waypoint " + (waypoints.size() + 1);
        CompoundTag waypoint = new CompoundTag();
        waypoint.putString("name", waypointName);
        waypoint.putDouble("x", player.getX());
        waypoint.putDouble("y", player.getY());
        waypoint.putDouble("z", player.getZ());
        // The dimension is saved as its resource location string and later compared with the
        // current one verbatim.
        waypoint.putString("dimension", player.level().dimension().location().toString());
        
        waypoints.add(waypoint);
        // The list is put back explicitly because getList hands back a fresh, unattached list when
        // the key is missing.
        tag.put("waypoints", waypoints);
        instance.markDirty();
        
        player.displayClientMessage(
            Component.literal("Waypoint registered: " + waypointName)
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), false
        );
        
        // Play effect at player location
        if (player.level() instanceof ServerLevel serverLevel) {
            spawnTeleportEffect(serverLevel, player.position());
            serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.5F);
        }
        
        // Mastery is gained only after the waypoint is saved; every early return above skips it.
        addMasteryPoint(instance, player);
    }
    
    private void handleTeleportToWaypoint(ManasSkillInstance instance, Player player) {
        boolean isMastered = instance.isMastered(player);
        // The cost is 1000 MP, or 500 once mastered.
        double mpCost = isMastered ? WAYPOINT_TELEPORT_MP_COST * 0.5D : WAYPOINT_TELEPORT_MP_COST;
        
        // Check MP
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }
        
        CompoundTag tag = instance.getOrCreateTag();
        ListTag waypoints = tag.getList("waypoints", 10);
        int selectedIndex = tag.getInt("selectedWaypoint");
        
        if (waypoints.isEmpty()) {
            player.displayClientMessage(
                Component.literal("No waypoints registered! Use Mode 3 to register.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }
        
        // Ensure selected index is valid
        if (selectedIndex >= waypoints.size()) {
            // An index left past the end, for example after the list shrank, falls back to the
            // first waypoint and is stored as such.
            selectedIndex = 0;
            tag.putInt("selectedWaypoint", 0);
        }
        
        CompoundTag waypoint = waypoints.getCompound(selectedIndex);
        
        double x = waypoint.getDouble("x");
        double y = waypoint.getDouble("y");
        double z = waypoint.getDouble("z");
        // A waypoint from another dimension is refused before any MP is deducted.
        String dimensionStr = waypoint.getString("dimension");
        String name = waypoint.getString("name");
        
        // Check dimension
        if (!player.level().dimension().location().toString().equals(dimensionStr)) {
            player.displayClientMessage(
                Component.literal("Cannot teleport to different dimension!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }
        
        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }
        
        // Teleport the player
        if (player.level() instanceof ServerLevel serverLevel) {
            // Offsets are measured from the position before the move, so they must be taken before
            // teleportTo runs.
            Vec3 originalPos = player.position();
            Vec3 targetPos = new Vec3(x, y, z);
            
            // Find entities within 5 block radius
            AABB searchBox = new AABB(
                originalPos.x - 5.0, originalPos.y - 5.0, originalPos.z - 5.0,
                originalPos.x + 5.0, originalPos.y + 5.0, originalPos.z + 5.0
            );
            // The search box spans 10 blocks per side around the caster. Passing the player as the
            // first argument excludes the caster, and the filter drops dead entities and every
            // other player.
            List<Entity> nearbyEntities = serverLevel.getEntities(player, searchBox,
                entity -> entity.isAlive() && !(entity instanceof Player));
            
            // Calculate relative positions of entities to player
            Map<Entity, Vec3> entityOffsets = new HashMap<>();
            for (Entity e : nearbyEntities) {
                // For example, a mob 3 blocks east of the caster gets the offset (3, 0, 0) and
                // lands 3 blocks east of the waypoint.
                Vec3 offset = e.position().subtract(originalPos);
                entityOffsets.put(e, offset);
            }
            
            // Teleport player
            player.teleportTo(x, y, z);
            player.setYRot(player.getYRot());
            player.setXRot(player.getXRot());
            
            // Teleport entities maintaining relative positions
            for (Map.Entry<Entity, Vec3> entry : entityOffsets.entrySet()) {
                Entity e = entry.getKey();
                Vec3 offset = entry.getValue();
                Vec3 newPos = targetPos.add(offset);
                e.teleportTo(newPos.x, newPos.y, newPos.z);
            }
            
            // Spawn particles at both locations
            spawnTeleportEffect(serverLevel, originalPos);
            spawnTeleportEffect(serverLevel, targetPos);
            
            // Play sound
            serverLevel.playSound(null, originalPos.x, originalPos.y, originalPos.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.playSound(null, x, y, z, SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            
            // The message appends the number of entities brought along, or nothing when none were.
            player.displayClientMessage(
                Component.literal("Teleported to: " + name + (nearbyEntities.isEmpty() ? "" : " (+" + nearbyEntities.size() + " entities)"))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), false
            );
        }
        
        addMasteryPoint(instance, player);
    }
    
    /**
     * Returns null for an index outside the list; onScroll checks for that before showing a name.
     */
    private String getWaypointName(ManasSkillInstance instance, int index) {
        CompoundTag tag = instance.getOrCreateTag();
        ListTag waypoints = tag.getList("waypoints", 10);
        
        if (index >= 0 && index < waypoints.size()) {
            return waypoints.getCompound(index).getString("name");
        }
        return null;
    }

    private void handleSpatialExchange(ManasSkillInstance instance, Player player) {
        boolean isMastered = instance.isMastered(player);
        // The cost is 200 MP, or 100 once mastered.
        double mpCost = isMastered ? SPATIAL_EXCHANGE_MP_COST * 0.5D : SPATIAL_EXCHANGE_MP_COST;
        
        // Check MP
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }

        // Find the cube
        SpatialTargetCube cube = findExistingCube(player);
        // With no cube, for example after a shift-toggle press, the cast ends before spending MP.
        if (cube == null) return;

        Vec3 targetPos = cube.position();
        Vec3 playerPos = player.position();

        // Check range
        double distance = player.getEyePosition().distanceTo(targetPos);
        // Distance is taken from the eyes, not the feet, against the 120-block cap.
        if (distance > MAX_EXCHANGE_RANGE) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.too_far")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }

        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }

        // Perform the exchange
        if (player.level() instanceof ServerLevel serverLevel) {
            // 1. Identify entities in the target area
            Vec3 originalPlayerPos = playerPos;
            
            // Create AABB for entity collection
            AABB targetBox = new AABB(
                targetPos.x - EXCHANGE_CUBE_SIZE, targetPos.y - EXCHANGE_CUBE_SIZE, targetPos.z - EXCHANGE_CUBE_SIZE,
                targetPos.x + EXCHANGE_CUBE_SIZE, targetPos.y + EXCHANGE_CUBE_SIZE, targetPos.z + EXCHANGE_CUBE_SIZE
            );
            // The box spans 5 blocks per side around the cube. The caster is excluded, but
            // entities of any kind, not only living ones, are gathered.
            List<Entity> targetEntities = serverLevel.getEntities(player, targetBox);
            
            // 2. Record their current positions
            Map<Entity, Vec3> entityPositions = new HashMap<>();
            for (Entity e : targetEntities) {
                // Positions are recorded before anything moves, so the offsets below are taken
                // from where entities stood at cast time.
                entityPositions.put(e, e.position());
            }

            // 3. Swap blocks
            // Check if block swapping is enabled
            CompoundTag tag = instance.getOrCreateTag();
            boolean swapBlocks = tag.getBoolean("swapBlocks");
            // Blocks move only when the toggle is on and the skill is mastered; otherwise only
            // entities are exchanged.
            if (swapBlocks && isMastered) {
                // Blocks are swapped before anyone teleports. As a result, the caster lands
                // surrounded by the blocks from their old spot, and the moved entities arrive
                // among the blocks taken from the target.
                exchangeBlocks(serverLevel, originalPlayerPos, targetPos, EXCHANGE_CUBE_SIZE);
            }

            // 4. Teleport entities and player
            // Teleport player
            player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
            player.setYRot(player.getYRot());
            player.setXRot(player.getXRot());

            // Teleport other targets to player's location
            for (Map.Entry<Entity, Vec3> entry : entityPositions.entrySet()) {
                Entity e = entry.getKey();
                Vec3 offset = entry.getValue().subtract(targetPos);
                // Each entity keeps its offset from the target. For example, one at target plus
                // (1, 0, -2) lands at the caster's old spot plus (1, 0, -2).
                Vec3 newPos = originalPlayerPos.add(offset);
                e.teleportTo(newPos.x, newPos.y, newPos.z);
            }

            // Spawn effects
            spawnTeleportEffect(serverLevel, originalPlayerPos);
            spawnTeleportEffect(serverLevel, targetPos);

            // Play sound
            serverLevel.playSound(null, originalPlayerPos.x, originalPlayerPos.y, originalPlayerPos.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.playSound(null, targetPos.x, targetPos.y, targetPos.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // Mastery is gained only on a completed exchange; the MP and range failures return before
        // this.
        addMasteryPoint(instance, player);
    }

    /**
     * Damages living entities inside the small cube. It is gated by the slot-1 cooldown, in
     * seconds, which ManasCore counts down.
     */
    private void handleAggressiveTransfer(ManasSkillInstance instance, Player player) {
        // Check cooldown
        if (instance.getCoolDown(1) > 0) {
            // The remaining time shown is the raw slot-1 cooldown value.
            player.displayClientMessage(
                Component.literal("Aggressive Transfer on cooldown! " + instance.getCoolDown(1) + "s remaining.")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }

        boolean isMastered = instance.isMastered(player);
        // The cost is 400 MP, or 200 once mastered.
        double mpCost = isMastered ? AGGRESSIVE_TRANSFER_MP_COST * 0.5D : AGGRESSIVE_TRANSFER_MP_COST;
        
        // Check MP
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.no_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }

        // Find the cube
        SpatialTargetCube cube = findExistingCube(player);
        if (cube == null) return;

        Vec3 targetPos = cube.position();

        // Check range
        double distance = player.getEyePosition().distanceTo(targetPos);
        // The attack reaches only 25 blocks from the eyes, far short of the exchange range.
        if (distance > MAX_AGGRESSIVE_RANGE) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.spatial_transference.too_far")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true
            );
            return;
        }

        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }

        // Apply effect
        // Set cooldown (10s normal, 5s mastered)
        instance.setCoolDown(isMastered ? 5 : 10, 1);
        // The cooldown (5 s when mastered, otherwise 10 s) and the MP are both spent before
        // targets are looked up, so a cast that hits nothing still pays both.
        instance.markDirty();

        if (player.level() instanceof ServerLevel serverLevel) {
            // Damage targets
            Vec3 centerPos = targetPos;
            
            // Check for target entities
            AABB targetBox = new AABB(
                centerPos.x - AGGRESSIVE_CUBE_SIZE, centerPos.y - AGGRESSIVE_CUBE_SIZE, centerPos.z - AGGRESSIVE_CUBE_SIZE,
                centerPos.x + AGGRESSIVE_CUBE_SIZE, centerPos.y + AGGRESSIVE_CUBE_SIZE, centerPos.z + AGGRESSIVE_CUBE_SIZE
            );
            // The box spans 2 blocks per side, and only living entities other than the caster
            // count.
            List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, targetBox, e -> e != player && e.isAlive());
            
            if (targets.isEmpty()) {
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.spatial_transference.no_target")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true
                );
                // A miss returns here, so it grants no mastery.
                return;
            }

            // Calculate damage (base + 0.05 per mastery point)
            float baseDamage = isMastered ? 16.0F : 8.0F;
            // Mastery is truncated to a whole number first. For example, mastery 100.7 on an
            // unmastered skill gives 8 + 100 × 0.05 = 13 damage.
            int mastery = (int) instance.getMastery();
            float masteryBonus = mastery * 0.05F;
            float damage = baseDamage + masteryBonus;

            for (LivingEntity target : targets) {
                // Each target gets a damage source of the SPACE_ELEMENTAL type with the caster as
                // its source.
                DamageSource spatialSource = TensuraDamageHelper.getAbilityDamageSource(
                    TensuraDamageTypes.SPACE_ELEMENTAL, player, AbilitySlot.getEmpty());
                target.hurt(spatialSource, damage);

                spawnDistortionEffect(serverLevel, target.position());
            }

            // One low-pitched glass-break sound plays at the cube center, however many targets
            // were hit.
            serverLevel.playSound(null, targetPos.x, targetPos.y, targetPos.z,
                    SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 0.5F);
        }

        addMasteryPoint(instance, player);
    }

    private void createTargetingCube(ManasSkillInstance instance, Player player, int mode) {
        // Clearing the old cube first means a repeat press replaces the cube rather than adding a
        // second one.
        removeCube(player);

        // Store the active mode in NBT so onRelease knows where the cube was cast
        CompoundTag tag = instance.getOrCreateTag();
        
        // Get cube size for this mode
        double cubeSize = mode == 0 ? EXCHANGE_CUBE_SIZE : AGGRESSIVE_CUBE_SIZE;

        // Determine max range: use stored value or default based on mode
        double maxRange = mode == 0 ? MAX_EXCHANGE_RANGE : MAX_AGGRESSIVE_RANGE;
        double currentRange = tag.getDouble("range");
        
        // If no range stored or stored range exceeds max for this mode, use max range
        if (currentRange == 0 || currentRange > maxRange) {
            currentRange = maxRange;
            // The capped default is written back, so scrolling afterwards starts from it.
            tag.putDouble("range", currentRange);
        }

        // onRelease and onHeld rely on this key to know a real cast is in progress.
        tag.putInt("activeMode", mode);

        // Create new cube
        SpatialTargetCube cube = new SpatialTargetCube(
                PetalsEntityTypes.SPATIAL_TARGET_CUBE.get(),
                player.level()
        );

        // The owner is what findExistingCube matches on, so it must be set before the cube is
        // added.
        cube.setOwner(player);
        cube.setCubeSize(cubeSize);
        cube.setMaxRange(currentRange);

        // Set initial position
        Vec3 initialPos = findTargetPosition(player, currentRange);
        // The cube starts where the caster is looking, capped at the current range.
        cube.setPos(initialPos.x, initialPos.y, initialPos.z);

        // The cube becomes visible to the world only here, after all its properties are set.
        player.level().addFreshEntity(cube);
    }

    /**
     * Looks for the caster's cube within 120 blocks of the player's box on each axis, which covers
     * both mode ranges.
     */
    private SpatialTargetCube findExistingCube(Player player) {
        // Search for cubes owned by this player within a large enough radius to cover all modes
        List<SpatialTargetCube> cubes = player.level().getEntitiesOfClass(
                SpatialTargetCube.class,
                player.getBoundingBox().inflate(MAX_EXCHANGE_RANGE),
                cube -> cube.getOwner() == player
        );

        // Only the first matching cube is returned when several exist.
        return cubes.isEmpty() ? null : cubes.get(0);
    }

    private void removeCube(Player player) {
        SpatialTargetCube cube = findExistingCube(player);
        if (cube != null) {
            // The cube is removed from the world, not just hidden.
            cube.discard();
        }
    }

    /**
     * Casts a ray from the eyes along the look direction for maxRange blocks and returns the first
     * thing it meets.
     */
    private Vec3 findTargetPosition(Player player, double maxRange) {
        Vec3 start = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 end = start.add(lookVec.scale(maxRange));

        // Check for entity hit first
        EntityHitResult entityResult = ProjectileUtil.getEntityHitResult(player.level(), player, start, end,
                new AABB(start, end).inflate(1.0),
                entity -> !entity.isSpectator() && entity.isAlive() && entity != player);
        // An entity along the ray is chosen over any block hit, whichever is closer. The entity
        // search box is the ray's box grown by 1 block.
        if (entityResult != null) {
            return entityResult.getLocation();
        }

        // Check for block hit
        BlockHitResult result = player.level().clip(new ClipContext(
                start, end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));

        // Blocks are tested by their outline shape and fluids are ignored, so the ray passes
        // through water.
        if (result.getType() != HitResult.Type.MISS) {
            return result.getLocation();
        }

        // With nothing hit, the cube sits in open air at full range.
        return end;
    }

    private void exchangeBlocks(ServerLevel level, Vec3 pos1, Vec3 pos2, double radius) {
        // Coordinates are floored, so -3.7 maps to the block -4 that contains it.
        BlockPos center1 = BlockPos.containing(pos1);
        BlockPos center2 = BlockPos.containing(pos2);
        // A radius of 2.5 rounds up to 3, so each area is 7 × 7 × 7 = 343 blocks around its
        // center.
        int r = (int) Math.ceil(radius);
        // Cubes that overlap share blocks, which no swap can send both ways, so their blocks stay.
        if (Math.abs(center1.getX() - center2.getX()) <= 2 * r && Math.abs(center1.getY() - center2.getY()) <= 2 * r
                && Math.abs(center1.getZ() - center2.getZ()) <= 2 * r) return;

        // Store blocks to prevent overwriting during swap
        Map<BlockPos, BlockState> area1Blocks = new HashMap<>();
        Map<BlockPos, BlockState> area2Blocks = new HashMap<>();
        // Block entity data (a chest's items and the like) goes along with its block.
        Map<BlockPos, CompoundTag> area1Data = new HashMap<>();
        Map<BlockPos, CompoundTag> area2Data = new HashMap<>();

        // Every state and block entity in both areas is read before any block is written, so
        // neither pass below reads a block the other has already overwritten.
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos offset = new BlockPos(x, y, z);

                    BlockPos p1 = center1.offset(offset);
                    BlockPos p2 = center2.offset(offset);

                    area1Blocks.put(p1, level.getBlockState(p1));
                    area2Blocks.put(p2, level.getBlockState(p2));
                    BlockEntity entity1 = level.getBlockEntity(p1), entity2 = level.getBlockEntity(p2);
                    // Saved, then emptied, so a container that is replaced drops nothing.
                    if (entity1 != null) {
                        area1Data.put(p1, entity1.saveWithoutMetadata(level.registryAccess()));
                        Clearable.tryClear(entity1);
                    }
                    if (entity2 != null) {
                        area2Data.put(p2, entity2.saveWithoutMetadata(level.registryAccess()));
                        Clearable.tryClear(entity2);
                    }
                }
            }
        }

        // Set blocks
        for (var entry : area1Blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            // The partner position keeps the same offset from its center, for example center1 plus
            // (1, -2, 0) maps to center2 plus (1, -2, 0).
            BlockPos correspondingPos2 = center2.offset(pos.subtract(center1));
            // Only swap if corresponding block exists in area2
            if (area2Blocks.containsKey(correspondingPos2)) {
                // Flag 3 both updates neighbours and sends the change to clients.
                level.setBlock(pos, area2Blocks.get(correspondingPos2), 3);
                // Saved data is loaded only when the source block had a block entity and the newly
                // placed block also has one.
                BlockEntity moved = area2Data.containsKey(correspondingPos2) ? level.getBlockEntity(pos) : null;
                if (moved != null) {
                    moved.loadWithComponents(area2Data.get(correspondingPos2), level.registryAccess());
                    moved.setChanged();
                }
            }
        }

        // The second pass writes area 1's saved states into area 2 the same way, completing the
        // swap.
        for (var entry : area2Blocks.entrySet()) {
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
     * Sends 30 portal particles, each offset by up to 1 block on each axis and raised by 1 block
     * to sit around body height.
     */
    private void spawnTeleportEffect(ServerLevel level, Vec3 pos) {
        for (int i = 0; i < 30; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * 2.0;
            double offsetY = (level.random.nextDouble() - 0.5) * 2.0;
            double offsetZ = (level.random.nextDouble() - 0.5) * 2.0;

            level.sendParticles(
                    ParticleTypes.PORTAL,
                    pos.x + offsetX,
                    pos.y + offsetY + 1.0,
                    pos.z + offsetZ,
                    1, 0, 0, 0, 0.1
            );
        }
    }

    /**
     * A tighter, smaller burst: 20 reverse-portal particles within half a block, raised by 1 block
     * over the damaged target.
     */
    private void spawnDistortionEffect(ServerLevel level, Vec3 pos) {
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * 1.0;
            double offsetY = (level.random.nextDouble() - 0.5) * 1.0;
            double offsetZ = (level.random.nextDouble() - 0.5) * 1.0;

            level.sendParticles(
                    ParticleTypes.REVERSE_PORTAL,
                    pos.x + offsetX,
                    pos.y + offsetY + 1.0,
                    pos.z + offsetZ,
                    1, 0, 0, 0, 0.05
            );
        }
    }
}

/*
 * A unique skill with three modes, cycled by nextMode and run server-side through onPressed.
 * Replication spends magicule to spawn one clone beside the player and records its UUID as a
 * backup key in the skill instance tag. As One sets every nearby owned clone on the entity the
 * player is looking at. Army of One spawns a ring of clones flagged as army clones with a tick
 * timer. Every clone comes from summonClone, and onDeath later reads the backup keys to move a
 * dying player onto a recorded clone.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PerfectReplicatorSkill extends Skill {

    /**
     * Base magicule price of one Replication clone; handleReplicationMode halves it when mastered,
     * so 500 becomes 250.
     */
    private static final double CLONE_MP_COST = 500;
    /**
     * Cap on Replication clones, counted only within 50 blocks of the player and ignoring army
     * clones; mastery raises it to the next constant.
     */
    private static final int MAX_CLONES = 15;
    private static final int MAX_CLONES_MASTERED = 25;

    /**
     * Clones spawned per Army of One cast, before and after mastery.
     */
    private static final int ARMY_CLONE_COUNT = 50;
    private static final int ARMY_CLONE_COUNT_MASTERED = 100;

    /**
     * Army of One price; unlike the Replication cost, mastery does not reduce it.
     */
    private static final double ARMY_MP_COST = 5000;

    /**
     * Written into each army clone's ArmyCloneTimer tag; at the standard 20 ticks per second it is
     * 20 seconds.
     */
    private static final int ARMY_DURATION_TICKS = 400;

        /**
         * Drives getModes and the wrap-around in nextMode, so it must match the cases handled in
         * getModeName and onPressed.
         */
        private final int numModes = 3;

    public PerfectReplicatorSkill() {
        super(SkillType.UNIQUE);
    }

    /**
     * Flat requirement; the entity and mode arguments do not change it.
     */
    public double getLearningPointRequirement(
            ManasSkillInstance instance,
            LivingEntity entity,
            int mode
    ) {
        return 3000;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 1000;
    }

    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    /**
     * Steps through modes with wrap-around: forward from 2 gives 0, reverse from 0 gives numModes
     * - 1 = 2.
     */
    public int nextMode(
            LivingEntity entity,
            ManasSkillInstance instance,
            int mode,
            boolean reverse
    ) {
        if (reverse) {
            return mode == 0
                    ? numModes - 1
                    : mode - 1;
        }
        return mode == numModes - 1
                ? 0
                : mode + 1;
    }

    /**
     * Any mode outside 0 to 2 yields an empty name rather than throwing.
     */
    public Component getModeName(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case 0 -> Component.translatable(
                    "valrolix.skill.mode.perfect_replicator.replication"
            );
            case 1 -> Component.translatable(
                    "valrolix.skill.mode.perfect_replicator.as_one"
            );
            case 2 -> Component.translatable(
                    "valrolix.skill.mode.perfect_replicator.army_of_one"
            );
            default -> Component.empty();
        };
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_replicator");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/perfect_replicator.png"
        );
    }

    /**
     * Runs only for players and only on the server; an unknown mode number falls through the
     * switch and does nothing.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int unusedFirst, int mode) {
        if (!(entity instanceof Player player)) return;
        Level level = entity.level();
        if (level.isClientSide) return;

        switch (mode) {
            case 0 -> handleReplicationMode(player, instance, level);
            case 1 -> handleAsOneMode(player, instance, level);
            case 2 -> handleArmyOfOneMode(player, instance, level);
        }
    }

        /**
         * Checks the clone cap, then the magicule, and only then charges, grants mastery, spawns
         * the clone and records it as a backup, so a refused cast costs nothing.
         */
        private void handleReplicationMode(Player player, ManasSkillInstance instance, Level level) {
        // Counts only clones inside a box 50 blocks around the player, so clones farther away do
        // not count toward the cap; army clones are excluded by their flag.
        long currentClones = level.getEntitiesOfClass(
                CloneEntity.class,
                player.getBoundingBox().inflate(50)
        ).stream()
                .filter(c -> c.isOwnedBy(player) && !c.isRemoved() && !c.getPersistentData().getBoolean("IsArmyClone"))
                .count();

        int maxAllowed = instance.isMastered(player)
                ? MAX_CLONES_MASTERED
                : MAX_CLONES;

        // With no mastery and 15 counted clones the cast is refused; the limit is passed into the
        // message so it can be shown.
        if (currentClones >= maxAllowed) {
            player.displayClientMessage(
                    Component.translatable(
                            "valrolix.skill.perfect_replicator.clone_limit",
                            maxAllowed
                    ).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        double cost = CLONE_MP_COST * (instance.isMastered(player) ? 0.5 : 1.0);
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.perfect_replicator.not_enough_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        if (ex != null) {
            // Math.max keeps the stored magicule from going below zero.
            ex.setMagicule(Math.max(0, ex.getMagicule() - cost));
            ex.markDirty();
        }

        addMasteryPoint(instance, player);

        // The clone appears one block off on both the x and z axes from the player.
        Vec3 pos = player.position().add(1, 0, 1);
        CloneEntity newClone = summonClone(player, level, pos, instance.isMastered(player), false);

        // onDeath checks this owner UUID before falling back to isOwnedBy.
        newClone.getPersistentData().putUUID("PetalsOwner", player.getUUID());

        CompoundTag iTag = instance.getOrCreateTag();
        // The key embeds the clone's UUID; onDeath only tests whether the key exists. Army clones
        // never get one, so they can never serve as backups.
        iTag.putUUID("Backup_" + newClone.getUUID().toString(), newClone.getUUID());
        instance.markDirty();

        player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_replicator.summoned")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), true);

        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL,
                SoundSource.PLAYERS,
                1F,
                1F
        );
    }

        /**
         * Needs at least one owned clone within 50 blocks (army clones count here, unlike the
         * Replication cap) and a target within 30 blocks; each failure sends its own message and
         * stops.
         */
        private void handleAsOneMode(Player player, ManasSkillInstance instance, Level level) {
        List<CloneEntity> clones = level.getEntitiesOfClass(
                        CloneEntity.class,
                        player.getBoundingBox().inflate(50)
                ).stream()
                .filter(c -> c.isOwnedBy(player) && !c.isRemoved())
                .collect(Collectors.toList());

        if (clones.isEmpty()) {
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_replicator.no_clone")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        LivingEntity target = findTargetEntity(player, 30);
        if (target == null) {
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_replicator.no_target")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Keeps clones from being set on another clone or on their own owner.
        if (target instanceof CloneEntity || target == player) {
            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_replicator.invalid_target")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        for (CloneEntity clone : clones) {
            clone.setTarget(target);
        }

        player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_replicator.as_one_active")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)),
                true
        );

        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.PLAYERS,
                0.5F,
                1.2F
        );

    }

        /**
         * Magicule is checked and charged and mastery granted before any target is sought, so the
         * cast is paid even when nothing is in view.
         */
        private void handleArmyOfOneMode(Player player, ManasSkillInstance instance, Level level) {
        double cost = ARMY_MP_COST;
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                    Component.translatable(
                            "valrolix.skill.perfect_replicator.not_enough_mp_army"
                    ).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        if (ex != null) {
            ex.setMagicule(Math.max(0, ex.getMagicule() - cost));
            ex.markDirty();
        }

        addMasteryPoint(instance, player);

        LivingEntity target = findTargetEntity(player, 50);
        // findTargetEntity may return null; a clone or the player as target is also dropped, and
        // the army then spawns without a target.
        if (target instanceof CloneEntity || target == player) target = null;

        int armySize = instance.isMastered(player)
                ? ARMY_CLONE_COUNT_MASTERED
                : ARMY_CLONE_COUNT;

        for (int i = 0; i < armySize; i++) {
            // The angle steps by 2π/20, so every 20 clones complete a full turn, while the radius
            // grows 0.1 per clone. For example, i = 0 sits 2.5 blocks out at angle 0, i = 20 sits
            // 4.5 blocks out in the same direction, and with 100 clones the last is 12.4 blocks
            // out.
            double angle = 2 * Math.PI * i / 20.0D;
            double radius = 2.5 + (i / 10.0);
            Vec3 pos = player.position().add(
                    Math.cos(angle) * radius,
                    0,
                    Math.sin(angle) * radius
            );

            CloneEntity clone = summonClone(player, level, pos, instance.isMastered(player), true);
            CompoundTag cloneTag = clone.getPersistentData();

            // The flag keeps army clones out of the Replication cap and out of backup selection in
            // onDeath.
            cloneTag.putInt("ArmyCloneTimer", ARMY_DURATION_TICKS);
            cloneTag.putBoolean("IsArmyClone", true);

            if (target != null) {
                clone.setTarget(target);
            }

            // Five cloud puffs per clone, spread up to half a block either side horizontally and
            // up to two blocks up; the ServerLevel cast relies on onPressed having returned on the
            // client.
            for (int j = 0; j < 5; j++) {
                ((ServerLevel) level).sendParticles(
                        ParticleTypes.CLOUD,
                        clone.getX() + (level.random.nextDouble() - 0.5),
                        clone.getY() + level.random.nextDouble() * 2.0,
                        clone.getZ() + (level.random.nextDouble() - 0.5),
                        1,
                        0,
                        0,
                        0,
                        0
                );
            }
        }

        player.displayClientMessage(
                Component.translatable(
                        "valrolix.skill.perfect_replicator.army_summoned",
                        armySize
                ).setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                true
        );
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.WITHER_SPAWN,
                SoundSource.PLAYERS,
                1F,
                0.8F
        );
    }

    /**
     * Picks a living, pickable entity along the looker's line of sight, up to range blocks away.
     * The box is swept along the look vector and widened by 1 to gather candidates cheaply. Each
     * candidate is then confirmed by the eye ray hitting its box grown by 0.3. The hit nearest to
     * the eyes wins.
     */
    @Nullable
    private LivingEntity findTargetEntity(LivingEntity looker, double range) {
        Vec3 eyePos = looker.getEyePosition();
        Vec3 lookVec = looker.getLookAngle();
        // The ray runs from the eyes to range blocks along the unit look vector.
        Vec3 endPos = eyePos.add(lookVec.x * range, lookVec.y * range, lookVec.z * range);
        AABB aabb = looker.getBoundingBox()
                .expandTowards(lookVec.scale(range))
                .inflate(1.0D);

        // The filter drops the looker itself and anything dead or not pickable before any ray
        // test.
        List<LivingEntity> candidates = looker.level().getEntitiesOfClass(
                LivingEntity.class,
                aabb,
                e -> e != looker && e.isAlive() && e.isPickable()
        );

        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // clip returns an empty Optional when the eye-to-end segment misses the grown box.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, endPos);
            if (hit.isPresent()) {
                // Squared distance is enough to compare hits, so no square root is taken.
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < nearestDist) {
                    nearest = candidate;
                    nearestDist = dist;
                }
            }
        }
        return nearest;
    }

        /**
         * Builds one clone fully before adding it to the level: taming, race and stats, zeroed
         * magicule, equipment, zeroed defensive attributes, position, rotation and health, then
         * spawns it and zeroes its magicule once more.
         */
        private CloneEntity summonClone(
            LivingEntity owner,
            Level level,
            Vec3 pos,
            boolean isMastered,
            boolean isArmyClone
    ) {
        CloneEntity clone = new CloneEntity(
                (EntityType) HumanEntityTypes.CLONE.get(),
                level
        );

        if (owner instanceof Player player) {
            // Only a player owner tames the clone, which is what isOwnedBy checks elsewhere in
            // this class rely on.
            clone.tame(player);
        }

        // Copy the race and stats, without skills
        clone.copyRace(owner);
        clone.copyStatsAndSkills(owner, CloneEntity.CopySkill.NONE, false);
        IExistence cloneExPre = TensuraStorages.getExistenceFrom(clone);
        if (cloneExPre != null) {
            // The clone's magicule is cleared right after the stats copy.
            cloneExPre.setMagicule(0.0);
        }

        // Copy the equipment, stripped of its modifiers and enchantments
        for (EquipmentSlot slot: EquipmentSlot.values()) {
            ItemStack item   = owner.getItemBySlot(slot).copy();
            // The original modifiers are read before the stack's modifier component is replaced,
            // so they can be removed from the clone's attributes by id below.
            ItemAttributeModifiers originalMods = item.getAttributeModifiers();
            // Empty stacks keep their components but are still placed, which leaves that clone
            // slot empty.
            if (!item.isEmpty()) {
                item.set(
                        DataComponents.ATTRIBUTE_MODIFIERS,
                        ItemAttributeModifiers.builder().build()
                );
                item.set(
                        DataComponents.ENCHANTMENTS,
                        ItemEnchantments.EMPTY
                );
            }
            clone.setItemSlot(slot, item);
            originalMods.modifiers().forEach(
                    entry -> {
                        AttributeInstance attrInst = clone.getAttribute(entry.attribute());
                        if (attrInst != null) {
                            attrInst.removeModifier(entry.modifier().id());
                        }
                    }
            );
        }

        // Armor, armor toughness and knockback resistance base values are set to zero, regardless
        // of what the stats copy gave the clone.
        AttributeInstance armorAttr = clone.getAttribute(
                Attributes.ARMOR
        );
        if (armorAttr != null) {
            armorAttr.setBaseValue(0.0D);
        }
        AttributeInstance armorToughnessAttr = clone.getAttribute(
                Attributes.ARMOR_TOUGHNESS
        );
        if (armorToughnessAttr != null) {
            armorToughnessAttr.setBaseValue(0.0D);
        }
        AttributeInstance knockbackAttr = clone.getAttribute(
                Attributes.KNOCKBACK_RESISTANCE
        );
        if (knockbackAttr != null) {
            knockbackAttr.setBaseValue(0.0D);
        }

        clone.setPos(pos);
        CloneEntity.copyRotation(owner, clone);
        // The clone starts at the owner's current health, not its maximum.
        clone.setHealth(owner.getHealth());

        level.addFreshEntity(clone);

        IExistence ownerEx = TensuraStorages.getExistenceFrom(owner);
        double ownerMP = ownerEx != null ? ownerEx.getMagicule() : 0.0;
        double cloneMP = ownerMP / (isArmyClone ? 10.0 : 4.0);
        if (isMastered && !isArmyClone) cloneMP *= 2.0;

        IExistence cloneEx = TensuraStorages.getExistenceFrom(clone);
        if (cloneEx != null) {
            // Magicule is set to zero again after spawning and marked dirty.
            cloneEx.setMagicule(0.0);
            cloneEx.markDirty();
        }
        return clone;
    }

    /**
     * Returns true in every case except a successful swap onto a backup clone, where it returns
     * false.
     */
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, DamageSource source) {
        if (!(entity instanceof Player player)) return true;
        Level level = entity.level();
        if (!(level instanceof ServerLevel serverLevel)) return true;

        UUID playerUUID = player.getUUID();

        // Searches a 500-block box around the dying player and keeps only living, non-army clones
        // owned by this player.
        List<CloneEntity> allClones = serverLevel.getEntitiesOfClass(
                        CloneEntity.class,
                        entity.getBoundingBox().inflate(500.0)
                ).stream()
                .filter(c -> {
                    if (!c.isAlive() || c.isRemoved()) {
                        return false;
                    }
                    CompoundTag cTag = c.getPersistentData();
                    if (cTag.getBoolean("IsArmyClone")) return false;

                    // A stored owner UUID decides ownership outright; only clones without it fall
                    // back to isOwnedBy.
                    if (cTag.hasUUID("PetalsOwner")) {
                        return playerUUID.equals(cTag.getUUID("PetalsOwner"));
                    }
                    return c.isOwnedBy(entity);
                })
                .collect(Collectors.toList());

        if (allClones.isEmpty()) return true;

        CompoundTag tag = instance.getOrCreateTag();
        CloneEntity backup = null;
        // Takes the first clone in the search result that has a backup key; the rest are left
        // untouched.
        for (CloneEntity clone : allClones) {
            String key = "Backup_" + clone.getUUID().toString();
            if (tag.contains(key)) {
                backup = clone;
                break;
            }
        }
        if (backup == null) return true;

        addMasteryPoint(instance, entity);
        // The player's effects are reset before the move to the clone.
        TensuraStorages.resetEffect(player);

        // Health, rotation and position are captured before the teleport and before the clone is
        // removed.
        float backupHealth = backup.getHealth();
        float backupYRot = backup.getYRot();
        float backupXRot = backup.getXRot();
        Vec3 backupPos = backup.position();

        if (player instanceof ServerPlayer serverPlayer) {
            if (serverLevel == backup.level()) {
                serverPlayer.teleportTo(backupPos.x, backupPos.y, backupPos.z);
            } else {
                serverPlayer.changeDimension(
                        new DimensionTransition(
                                (ServerLevel) backup.level(),
                                backupPos,
                                Vec3.ZERO,
                                backupYRot,
                                backupXRot,
                                DimensionTransition.DO_NOTHING
                        )
                );
            }
        }

        // The player takes the clone's health but never less than 1; a backup at 0.5 health
        // restores the player to 1.0.
        player.setHealth(Math.max(1.0F, backupHealth));
        player.setYRot(backupYRot);
        player.setXRot(backupXRot);

        // Discarding the clone and deleting its key keeps the same backup from being used twice.
        backup.remove(Entity.RemovalReason.DISCARDED);
        String usedKey = "Backup_" + backup.getUUID().toString();
        if (tag.contains(usedKey)) {
            tag.remove(usedKey);
            instance.markDirty();
        }

        serverLevel.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS,
                1F,
                1F
        );
        // Thirty portal particles, spread up to one block either side horizontally and up to two
        // blocks up around the player's new position.
        for (int i = 0; i < 30; i++) {
            serverLevel.sendParticles(
                    ParticleTypes.PORTAL,
                    player.getX() + (level.random.nextDouble() - 0.5) * 2.0,
                    player.getY() + level.random.nextDouble() * 2.0,
                    player.getZ() + (level.random.nextDouble() - 0.5) * 2.0,
                    1,
                    0,
                    0,
                    0,
                    0
            );
        }

        // Passing false sends this message to chat instead of the action bar used by the skill's
        // other messages.
        player.displayClientMessage(
                Component.translatable("valrolix.skill.perfect_replicator.backup_saved")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false
        );

        return false;
    }
}

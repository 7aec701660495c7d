/*
 * A unique skill with two modes: mode 0 spends magicule to summon a tamed clone of the player
 * beside them and records that clone's UUID in the skill instance's tag as a backup body. Mode 1
 * turns every owned clone within 50 blocks against the living entity the player is looking at.
 * onPressed sends key presses to these handlers, but only for players and only on the server side.
 * When the player dies, onDeath looks for a live owned clone within 500 blocks whose key is in
 * that tag. If it finds one, it moves the player there, takes over the clone's health and
 * rotation, discards the clone, deletes its key and returns false; every other path returns true.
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ReplicatorSkill extends Skill {
    /**
     * Magicule charged per summon; mastery halves it, so 500 becomes 250.
     */
    private static final double CLONE_MP_COST = 500;
    /**
     * Caps on live clones, counted only inside a 50-block box around the player; mastery raises
     * the cap from 5 to 10.
     */
    private static final int MAX_CLONES = 5;
    private static final int MAX_CLONES_MASTERED = 10;
    /**
     * nextMode and getModeName handle only modes 0 and 1, so changing this count means changing
     * both of them too.
     */
    private final int numModes = 2;

    public ReplicatorSkill() {
        super(SkillType.UNIQUE);
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 10000.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 2000.0;
    }

    public int getModes(ManasSkillInstance instance){
        return numModes;
    }

    /**
     * Wraps between the two modes in either direction: forward 0 goes to 1 and 1 goes to 0;
     * reverse 0 goes to 1 and 1 goes to 0.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse){
        if(reverse){
            return (mode == 0) ? 1 : mode - 1;
        }
        return (mode == 1) ? 0 : mode + 1;
    }

    public Component getModeName(ManasSkillInstance instance, int mode){
        MutableComponent name;
        switch (mode) {
            case 0 -> name = Component.translatable("valrolix.skill.mode.replicator.replication");
            case 1 -> name = Component.translatable("valrolix.skill.mode.replicator.as_one");
            // A mode outside 0 and 1 gets an empty name instead of failing.
            default -> name = Component.empty();
        }
        return name;
    }

    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.replicator");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/replicator.png");
    }

    @SuppressWarnings("unused")
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyId, int mode) {
        // Non-player users are ignored, and the client-side return keeps the summon, the magicule
        // charge and the tag writes on the server.
        if (!(entity instanceof Player player)) return;

        Level level = entity.level();
        if (level.isClientSide()) return;

        // Any other mode value does nothing.
        switch (mode) {
            case 0 -> handleReplicationMode(player, instance, level);
            case 1 -> handleAsOneMode(player, level);
        }
    }

    private void handleReplicationMode(Player player, ManasSkillInstance instance, Level level) {
        // A clone more than 50 blocks away, or one already removed, is not counted toward the cap.
        long currentClones = level.getEntitiesOfClass(CloneEntity.class, player.getBoundingBox().inflate(50.0))
                .stream()
                .filter(c -> c.isOwnedBy(player) && !c.isRemoved())
                .count();

        int maxAllowed = instance.isMastered(player) ? MAX_CLONES_MASTERED : MAX_CLONES;

        // Example: an unmastered player with 5 nearby clones is refused at the cap of 5; once
        // mastered, the same player may summon five more.
        if (currentClones >= maxAllowed) {
            player.displayClientMessage(Component.translatable("valrolix.skill.replicator.clone_limit", maxAllowed)
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        double cost = CLONE_MP_COST * (instance.isMastered(player) ? 0.5 : 1.0);
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(Component.translatable("valrolix.skill.replicator.not_enough_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        IExistence ex = TensuraStorages.getExistenceFrom(player);
        if (ex != null) {
            // The result is clamped at zero so the stored magicule never goes negative.
            ex.setMagicule(Math.max(0, ex.getMagicule() - cost));
            ex.markDirty();
        }
        // Each successful summon earns one mastery point, and it is awarded before the clone
        // exists.
        addMasteryPoint(instance, player);

        // The clone appears one block along +X and +Z from the player's feet.
        Vec3 pos = player.position().add(1, 0, 1);
        CloneEntity newClone = summonClone(player, level, pos, instance.isMastered(player));
        // onDeath matches clones by this owner UUID first and falls back to isOwnedBy only when
        // the tag is absent.
        newClone.getPersistentData().putUUID("PetalsOwner", player.getUUID());

        // Remember the clone as a backup body the owner can revive into on death
        CompoundTag iTag = instance.getOrCreateTag();
        // Both the key and the value hold the clone UUID; onDeath checks only whether the key is
        // present.
        iTag.putUUID("Backup_" + newClone.getUUID().toString(), newClone.getUUID());
        instance.markDirty();

        player.displayClientMessage(Component.translatable("valrolix.skill.replicator.summoned")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1f, 1f);
    }

    private void handleAsOneMode(Player player, Level level) {
        List<CloneEntity> clones = level.getEntitiesOfClass(CloneEntity.class, player.getBoundingBox().inflate(50.0))
                .stream()
                .filter(c -> c.isOwnedBy(player) && !c.isRemoved())
                .collect(Collectors.toList());

        if (clones.isEmpty()) {
            player.displayClientMessage(Component.translatable("valrolix.skill.replicator.no_clone")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // The target is found with a 30-block look ray, so it can be closer or farther than the
        // 50-block search used for clones.
        LivingEntity target = findTargetEntity(player, 30.0);
        if (target == null) {
            player.displayClientMessage(Component.translatable("valrolix.skill.replicator.no_target")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        if (target instanceof CloneEntity || target == player) {
            player.displayClientMessage(Component.translatable("valrolix.skill.replicator.invalid_target")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Every nearby owned clone gets the same target; this mode costs no magicule and earns no
        // mastery.
        for (CloneEntity clone : clones) {
            clone.setTarget(target);
        }
        player.displayClientMessage(Component.translatable("valrolix.skill.replicator.as_one_active")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)), true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.5f, 1.2f);
    }

    /**
     * Casts a ray of the given length from the eyes along the look direction. It returns the hit
     * nearest to the eyes, or null when nothing is hit.
     */
    private @Nullable LivingEntity findTargetEntity(LivingEntity looker, double range) {
        Vec3 eyePos = looker.getEyePosition();
        Vec3 lookVec = looker.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.x * range, lookVec.y * range, lookVec.z * range);

        // This coarse box sweeps the looker's bounds along the whole ray, padded by one block, so
        // that only entities near the path are tested precisely below.
        AABB aabb = looker.getBoundingBox().expandTowards(lookVec.scale(range)).inflate(1.0);

        List<LivingEntity> candidates = looker.level().getEntitiesOfClass(LivingEntity.class, aabb,
                e -> e != looker && e.isAlive() && e.isPickable());

        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // Each candidate's box is grown by 0.3 before clipping against the eye-to-end segment,
            // which makes thin targets easier to hit.
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyePos, endPos);
            if (hit.isPresent()) {
                // Squared distances keep the same order as real ones: hits at 4 and 9 blocks
                // compare as 16 and 81, so the 4-block hit wins.
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < nearestDist) {
                    nearest = candidate;
                    nearestDist = dist;
                }
            }
        }
        return nearest;
    }

    private CloneEntity summonClone(LivingEntity owner, Level level, Vec3 pos, boolean isMastered) {
        CloneEntity clone = new CloneEntity(HumanEntityTypes.CLONE.get(), level);
        // Only a Player owner tames the clone.
        if (owner instanceof Player player) clone.tame(player);
        clone.copyRace(owner);
        // CopySkill.NONE is passed, so the clone receives the owner's race and stats but no
        // skills.
        clone.copyStatsAndSkills(owner, CloneEntity.CopySkill.NONE, false);

        // The clone's magicule is zeroed here and again after addFreshEntity below, so the clone
        // starts with none at both points.
        IExistence cloneExPre = TensuraStorages.getExistenceFrom(clone);
        if (cloneExPre != null) {
            cloneExPre.setMagicule(0.0);
        }

        // Copy the owner's equipment without its attribute modifiers and enchantments
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // The stack is copied first, so stripping it below leaves the owner's own gear
            // untouched.
            net.minecraft.world.item.ItemStack item = owner.getItemBySlot(slot).copy();
            // The modifiers are read before they are stripped; the loop below uses their ids to
            // remove matching modifiers from the clone's attributes.
            ItemAttributeModifiers originalMods = item.getAttributeModifiers();

            // Empty slots are still set on the clone, but their components are left alone.
            if (!item.isEmpty()) {
                item.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().build());
                item.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            }

            clone.setItemSlot(slot, item);

            originalMods.modifiers().forEach(entry -> {
                var attrInst = clone.getAttribute(entry.attribute());
                if (attrInst != null) {
                    attrInst.removeModifier(entry.modifier().id());
                }
            });
        }

        // Armor, armor toughness and knockback resistance start at zero, so the clone gets none of
        // these from the copied stats.
        var armorAttr = clone.getAttribute(Attributes.ARMOR);
        if (armorAttr != null) armorAttr.setBaseValue(0);
        var armorToughnessAttr = clone.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (armorToughnessAttr != null) armorToughnessAttr.setBaseValue(0);
        var knockbackAttr = clone.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (knockbackAttr != null) knockbackAttr.setBaseValue(0);

        clone.setPos(pos);
        CloneEntity.copyRotation(owner, clone);
        // The clone starts at the owner's current health, not at full health.
        clone.setHealth(owner.getHealth());
        level.addFreshEntity(clone);

        IExistence cloneEx = TensuraStorages.getExistenceFrom(clone);
        if (cloneEx != null) {
            cloneEx.setMagicule(0.0);
            cloneEx.markDirty();
        }

        // Twenty portal particles are scattered over a 2×2 area, up to two blocks above the clone;
        // the cast holds because onPressed has already returned on the client.
        for(int i = 0; i < 20; i++) {
            ((ServerLevel) level).sendParticles(ParticleTypes.PORTAL, clone.getX() + (level.random.nextDouble() - 0.5) * 2.0,
                    clone.getY() + level.random.nextDouble() * 2.0, clone.getZ() + (level.random.nextDouble() - 0.5) * 2.0,
                    1, 0, 0, 0, 0);
        }
        return clone;
    }

    @SuppressWarnings("unused")
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, DamageSource source) {
        // A non-player, or a death on the client side, leaves death handling untouched by
        // returning true.
        if(!(entity instanceof Player player)) return true;
        Level level = entity.level();
        if(!(level instanceof ServerLevel serverLevel)) return true;

        UUID playerUUID = player.getUUID();
        // The 500-block box is far wider than the 50-block summon checks, so distant backups can
        // still catch the owner.
        List<CloneEntity> allClones = serverLevel.getEntitiesOfClass(CloneEntity.class, entity.getBoundingBox().inflate(500.0))
                .stream()
                .filter(c -> {
                    if (!c.isAlive() || c.isRemoved()) return false;
                    CompoundTag cTag = c.getPersistentData();
                    if (cTag.hasUUID("PetalsOwner")) {
                        return playerUUID.equals(cTag.getUUID("PetalsOwner"));
                    }
                    return c.isOwnedBy(entity);
                })
                .collect(Collectors.toList());

        // With no owned clone nearby, nothing happens and true is returned.
        if (allClones.isEmpty()) return true;

        CompoundTag tag = instance.getOrCreateTag();
        CloneEntity backup = null;

        // The first recorded clone in the list order is chosen; clones summoned without a tag key
        // never qualify.
        for (CloneEntity clone : allClones) {
            String key = "Backup_" + clone.getUUID().toString();
            if (tag.contains(key)) {
                backup = clone;
                break;
            }
        }

        if (backup == null) return true;

        // Revive the player in the backup clone's place and consume the clone
        addMasteryPoint(instance, entity);
        // resetEffect is called on the player before the move, and only when a backup exists.
        TensuraStorages.resetEffect(player);

        // These values are read before the teleport and before the clone is discarded, because
        // both steps can change or end the clone.
        float backupHealth = backup.getHealth();
        float backupYRot = backup.getYRot();
        float backupXRot = backup.getXRot();
        Vec3 backupPos = backup.position();

        if (player instanceof ServerPlayer serverPlayer) {
            // When the player and clone share a level, a plain teleport is enough; otherwise a
            // dimension transition carries the position, zero velocity and the clone's rotation.
            if (serverLevel == backup.level()) {
                serverPlayer.teleportTo(backupPos.x, backupPos.y, backupPos.z);
            } else {
                serverPlayer.changeDimension(new DimensionTransition(
                        (ServerLevel) backup.level(), backupPos, Vec3.ZERO,
                        backupYRot, backupXRot, DimensionTransition.DO_NOTHING
                ));
            }
        }

        // Health is at least 1: a backup at 0.5 health revives the player at 1.0.
        player.setHealth(Math.max(1.0F, backupHealth));
        player.setYRot(backupYRot);
        player.setXRot(backupXRot);

        // The clone is used up, so the same body cannot catch the owner twice.
        backup.remove(Entity.RemovalReason.DISCARDED);

        String usedKey = "Backup_" + backup.getUUID().toString();
        // Only the used clone's key is removed; keys for the other clones stay, so they remain
        // available as backups for later deaths.
        if (tag.contains(usedKey)) {
            tag.remove(usedKey);
            instance.markDirty();
        }

        serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1F, 1F);

        // Thirty portal particles mark the arrival point; they are sent to the player's level
        // after the move.
        for(int i = 0; i < 30; i++) {
            ((ServerLevel) player.level()).sendParticles(ParticleTypes.PORTAL, player.getX() + (level.random.nextDouble() - 0.5) * 2.0,
                    player.getY() + level.random.nextDouble() * 2.0, player.getZ() + (level.random.nextDouble() - 0.5) * 2.0,
                    1, 0, 0, 0, 0);
        }

        player.displayClientMessage(Component.translatable("valrolix.skill.replicator.backup_saved")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), false);

        // false is returned only after a successful revival; every other path returns true.
        return false;
    }
}

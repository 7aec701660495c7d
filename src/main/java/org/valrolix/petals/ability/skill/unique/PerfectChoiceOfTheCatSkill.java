/*
 * Provides a two-mode unique skill. Mode 0 opens a selector menu. Mode 1 pays magicule to save a
 * snapshot of the player's place, vitals, experience and energy into SchrodingerConfigData, then
 * spawns a hidden marker cat at that spot and starts a cooldown in slot 1. When the player dies
 * while a backup exists, onDeath uses up the snapshot, removes the marker and schedules the energy
 * restore through SchrodingerBackupRestoreHandler. It then moves the player back, across
 * dimensions if needed, restores vitals and cancels the death, so each backup works once and must
 * be saved again.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.valrolix.petals.schrodinger.SchrodingerConfigData;
import org.valrolix.petals.schrodinger.SchrodingerMenuHelper;

public class PerfectChoiceOfTheCatSkill extends Skill {

    /**
     * Full magicule price of a backup; saveBackup halves it for a mastered skill, so 2000 becomes
     * 1000.
     */
    private static final double BACKUP_MP_COST = 2000.0;
    /** Backup cooldown; halved once mastered */
    private static final int BACKUP_COOLDOWN_BASE = 60;
    private static final int BACKUP_COOLDOWN_MASTERED = 30;

    /**
     * Mode count shared by getModes and the wrap-around in nextMode.
     */
    private final int numModes = 2;

    public PerfectChoiceOfTheCatSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 8000;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 3000;
    }

    @Override
    public int getModes(ManasSkillInstance skill) {
        return numModes;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            // Wraps at both ends: with 2 modes, reverse from 0 gives 1 and forward from 1 gives 0.
            return mode == 0 ? numModes - 1 : mode - 1;
        } else {
            return mode == numModes - 1 ? 0 : mode + 1;
        }
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int mode) {
        MutableComponent name = switch (mode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_choice_of_the_cat.selector");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_choice_of_the_cat.schrodinger_cat");
            default -> Component.empty();
        };
        return name;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_choice_of_the_cat");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/perfect_choice_of_the_cat.png");
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player powner)) return;
        // Menus, snapshots and entity spawning are server work, so client calls stop here.
        if (powner.level().isClientSide) return;
        if (!(powner instanceof ServerPlayer player)) return;

        switch (mode) {
            case 0 -> {
                SchrodingerMenuHelper.openSelectorMenu(player, true);
                player.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1, 1.4f);
            }
            // Mode 1 uses cooldown slot 1, which saveBackup both checks and sets.
            case 1 -> saveBackup(instance, player);
        }
    }

    private void saveBackup(ManasSkillInstance instance, ServerPlayer player) {
        if (!(instance instanceof TensuraSkillInstance ti)) return;
        // A pending cooldown stops the save before any magicule is charged.
        if (ti.getCoolDown(1) > 0) {
            player.displayClientMessage(Component.translatable(
                            "valrolix.skill.perfect_choice_of_the_cat.on_cooldown")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        boolean mastered = instance.isMastered(player);
        // 2000 × 1.0 = 2000 when not mastered, 2000 × 0.5 = 1000 when mastered.
        double cost = BACKUP_MP_COST * (mastered ? 0.5 : 1.0);
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        // A missing existence store is handled like too little magicule: a red action-bar message
        // and no charge.
        if (ex == null || ex.getMagicule() < cost) {
            player.displayClientMessage(Component.translatable(
                            "valrolix.skill.perfect_choice_of_the_cat.not_enough_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Math.max keeps the pool from dropping below zero.
        ex.setMagicule(Math.max(0, ex.getMagicule() - cost));
        ex.markDirty();

        // These key names are read back in onDeath, so renaming one here means renaming it there
        // too.
        CompoundTag snapshot = new CompoundTag();
        Vec3 pos = player.position();
        snapshot.putDouble("x", pos.x);
        snapshot.putDouble("y", pos.y);
        snapshot.putDouble("z", pos.z);
        snapshot.putString("dimension", player.level().dimension().location().toString());
        snapshot.putFloat("yRot", player.getYRot());
        snapshot.putFloat("xRot", player.getXRot());

        snapshot.putFloat("health", player.getHealth());
        snapshot.putInt("foodLevel", player.getFoodData().getFoodLevel());
        snapshot.putFloat("saturation", player.getFoodData().getSaturationLevel());
        snapshot.putInt("xpLevel", player.experienceLevel);
        snapshot.putFloat("xpProgress", player.experienceProgress);

        snapshot.putDouble("ep", ex.getEP());
        snapshot.putDouble("aura", ex.getAura());
        // Magicule is recorded after the cost is taken, so a restore gives back the reduced
        // amount.
        snapshot.putDouble("magicule", ex.getMagicule());

        AttributeInstance maxAura = player.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance maxMagicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        // Only base values are stored, not modified totals; when an attribute is absent the key is
        // left out and onDeath passes -1 instead.
        if (maxAura != null) snapshot.putDouble("maxAura", maxAura.getBaseValue());
        if (maxMagicule != null) snapshot.putDouble("maxMagicule", maxMagicule.getBaseValue());

        SchrodingerConfigData data = SchrodingerConfigData.getFrom(player);
        data.setBackup(snapshot);
        // Marker spawning also discards the previous marker, so its UUID is replaced in the same
        // data object.
        spawnBackupMarker(player, data);
        addMasteryPoint(instance, player);

        // Cooldown is 60 normally or 30 when mastered, set in slot 1 to match the check above.
        ti.setCoolDown(mastered ? BACKUP_COOLDOWN_MASTERED : BACKUP_COOLDOWN_BASE, 1);

        player.displayClientMessage(Component.translatable(
                        "valrolix.skill.perfect_choice_of_the_cat.backup_saved")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    private void spawnBackupMarker(ServerPlayer player, SchrodingerConfigData data) {
        // Removing the old marker first keeps at most one tracked marker cat per player.
        discardBackupMarker(player, data);
        ServerLevel level = (ServerLevel) player.level();
        Cat cat = EntityType.CAT.create(level);
        // If creation fails, no UUID is stored, so the backup exists without a marker.
        if (cat == null) return;
        cat.setPos(player.getX(), player.getY(), player.getZ());
        cat.setYRot(player.getYRot());
        // Invisible yet glowing, so only its outline shows; no AI, invulnerable, silent and
        // persistence-required so it stays put and is not despawned.
        cat.setInvisible(true);
        cat.setNoAi(true);
        cat.setInvulnerable(true);
        cat.setSilent(true);
        cat.setPersistenceRequired();
        cat.addEffect(new MobEffectInstance(MobEffects.GLOWING, 999999, 0, false, false));
        // Tags in the cat's persistent data mark it as a backup marker and record its owner's
        // UUID.
        cat.getPersistentData().putBoolean("SchrodingerBackupMarker", true);
        cat.getPersistentData().putUUID("SchrodingerBackupOwner", player.getUUID());
        level.addFreshEntity(cat);
        data.setBackupCatUuid(cat.getUUID());
    }

    private void discardBackupMarker(ServerPlayer player, SchrodingerConfigData data) {
        java.util.UUID oldUuid = data.getBackupCatUuid();
        if (oldUuid == null) return;
        // The marker can sit in another dimension from the player, so every loaded server level is
        // searched until the first match.
        for (ServerLevel level : player.server.getAllLevels()) {
            net.minecraft.world.entity.Entity old = level.getEntity(oldUuid);
            if (old != null) {
                old.discard();
                break;
            }
        }
        // The stored UUID is cleared even when no level returned the entity.
        data.clearBackupCatUuid();
    }

    // Returning false cancels the death; the player is restored to the saved backup instead.
    @Override
    public boolean onDeath(ManasSkillInstance instance, LivingEntity entity, net.minecraft.world.damagesource.DamageSource source) {
        // Non-player entities get the normal death.
        if (!(entity instanceof ServerPlayer player)) return true;
        SchrodingerConfigData data = SchrodingerConfigData.getFrom(player);
        if (!data.hasBackup()) {
            return true;
        }

        CompoundTag snapshot = data.getBackup();
        // Clearing before the restore makes the backup single-use, even if later steps do not
        // finish.
        data.clearBackup();
        discardBackupMarker(player, data);
        addMasteryPoint(instance, player);

        TensuraStorages.resetEffect(player);
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        // Energy is restored only when the snapshot has an "ep" key, and it is scheduled rather
        // than set here; a missing aura or magicule key falls back to the current value.
        if (ex != null && snapshot.contains("ep")) {
            double aura = snapshot.contains("aura") ? snapshot.getDouble("aura") : ex.getAura();
            double magicule = snapshot.contains("magicule") ? snapshot.getDouble("magicule") : ex.getMagicule();
            // -1 marks a maximum that was not saved.
            double maxAura = snapshot.contains("maxAura") ? snapshot.getDouble("maxAura") : -1.0;
            double maxMagicule = snapshot.contains("maxMagicule") ? snapshot.getDouble("maxMagicule") : -1.0;
            org.valrolix.petals.event.SchrodingerBackupRestoreHandler.schedule(
                    player, aura, magicule, maxAura, maxMagicule);
        }

        double x = snapshot.getDouble("x");
        double y = snapshot.getDouble("y");
        double z = snapshot.getDouble("z");
        float yRot = snapshot.getFloat("yRot");
        float xRot = snapshot.getFloat("xRot");
        String dimensionId = snapshot.getString("dimension");

        // Rebuilds the dimension key from the saved id; a dimension the server does not have falls
        // back to the player's current level.
        ServerLevel targetLevel = player.server.getLevel(
                net.minecraft.resources.ResourceKey.create(
                        net.minecraft.core.registries.Registries.DIMENSION,
                        net.minecraft.resources.ResourceLocation.parse(dimensionId)));
        if (targetLevel == null) {
            targetLevel = (ServerLevel) player.level();
        }

        // A same-level restore is a plain teleport; otherwise changeDimension moves the player
        // with zero velocity and the saved rotation.
        if (player.level() == targetLevel) {
            player.teleportTo(x, y, z);
        } else {
            ServerLevel finalTargetLevel = targetLevel;
            player.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(
                    finalTargetLevel,
                    new Vec3(x, y, z),
                    Vec3.ZERO,
                    yRot, xRot,
                    net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
        }

        // Health is at least 1 so the player does not come back dead; a saved 0.5 becomes 1.0.
        player.setHealth(Math.max(1.0f, snapshot.getFloat("health")));
        player.setYRot(yRot);
        player.setXRot(xRot);
        player.getFoodData().setFoodLevel(snapshot.getInt("foodLevel"));
        player.getFoodData().setSaturation(snapshot.getFloat("saturation"));
        player.experienceLevel = snapshot.getInt("xpLevel");
        player.experienceProgress = snapshot.getFloat("xpProgress");

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 0.6f);

        player.displayClientMessage(Component.translatable(
                        "valrolix.skill.perfect_choice_of_the_cat.backup_restored")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.LIGHT_PURPLE)), false);

        // false tells the caller to cancel the death.
        return false;
    }

}

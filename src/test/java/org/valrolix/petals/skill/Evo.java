/*
 * Test helpers that give a new server player chosen skills, drive that player's skills through the
 * skill API as a key press would, set or read its magicule reserve, and place entities near
 * another. `holder` has to run first: `instance`, `press` and `release` look the skill up in the
 * entity's skill storage by id, and `instance` throws when the skill was never learned. `spawn`
 * places an entity relative to another and adds it to the host level, and `zombie` builds on it
 * with AI turned off.
 */
package org.valrolix.petals.skill;

import static org.valrolix.petals.TestHost.learn;
import static org.valrolix.petals.TestHost.level;
import static org.valrolix.petals.TestHost.newPlayer;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

/** Shared steps of the intrinsic-skill tests: a player who learned skills, key presses through the host, mobs nearby. */
final class Evo {
    /**
     * Only static helpers, so nothing creates an instance.
     */
    private Evo() {
    }

    /**
     * With no skills given it returns a plain player, which tests use as a bystander or stranger.
     */
    @SafeVarargs
    static ServerPlayer holder(RegistrySupplier<? extends ManasSkill>... skills) {
        ServerPlayer player = newPlayer();
        for (RegistrySupplier<? extends ManasSkill> skill : skills) learn(player, skill.get());
        return player;
    }

    static ManasSkillInstance instance(LivingEntity entity, RegistrySupplier<? extends ManasSkill> skill) {
        // `orElseThrow` raises `NoSuchElementException` when the entity has not learned the skill.
        return SkillAPI.getSkillsFrom(entity).getSkill(skill.getId()).orElseThrow();
    }

    /** The skill key pressed in mode 0, as ManasCore's key packet does; false if the host refused it. */
    static boolean press(LivingEntity entity, RegistrySupplier<? extends ManasSkill> skill) {
        return SkillAPI.getSkillsFrom(entity).handleSkillPress(skill.getId(), 0, 0);
    }

    static void release(LivingEntity entity, RegistrySupplier<? extends ManasSkill> skill) {
        // Uses the same mode 0 and second argument 0 as `press`, so a release matches the press
        // that started the hold.
        SkillAPI.getSkillsFrom(entity).handleSkillRelease(skill.getId(), 0, 0);
    }

    /**
     * Replaces the reserve instead of adding to it, so each test starts from an exact amount.
     */
    static void magicules(LivingEntity entity, double amount) {
        TensuraStorages.getExistenceFrom(entity).setMagicule(amount);
    }

    static double magicules(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getMagicule();
    }

    static <T extends Entity> T spawn(T entity, Entity near, double dx, double dz) {
        // The new entity keeps the height of `near`; `dx` and `dz` shift it along x and z, and yaw
        // and pitch are zero.
        entity.moveTo(near.getX() + dx, near.getY(), near.getZ() + dz, 0.0F, 0.0F);
        level().addFreshEntity(entity);
        return entity;
    }

    /** A zombie without AI next to the entity. */
    static Zombie zombie(Entity near, double dx, double dz) {
        Zombie zombie = new Zombie(level());
        // With no AI the zombie stays where it was put, so distances and "ahead" checks hold.
        zombie.setNoAi(true);
        return spawn(zombie, near, dx, dz);
    }
}

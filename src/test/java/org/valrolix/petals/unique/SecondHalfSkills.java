package org.valrolix.petals.unique;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import org.valrolix.petals.TestHost;

/** Shared driving for the second-half unique skill tests: players with skills, presses, mobs, messages. */
final class SecondHalfSkills {
    private SecondHalfSkills() {
    }

    /** A fresh player who has learned the skills and has plenty of magicules. */
    static ServerPlayer playerWith(ManasSkill... skills) {
        ServerPlayer player = TestHost.newPlayer();
        for (ManasSkill skill : skills) TestHost.learn(player, skill);
        magicules(player, 1_000_000);
        return player;
    }

    /** The player the client plays (for client input and HUD checks), with an empty inventory. */
    static ServerPlayer mainPlayer() {
        ServerPlayer player = TestHost.game().player();
        player.getInventory().clearContent();
        return player;
    }

    /** Leaves the client's player as the other tests expect it: skills forgotten, data of the skills gone. */
    static void cleanUp(ServerPlayer player, String dataRoot, ManasSkill... skills) {
        player.closeContainer();
        for (ManasSkill skill : skills) SkillAPI.getSkillsFrom(player).forgetSkill(skill);
        if (dataRoot != null) player.getPersistentData().remove(dataRoot);
        player.getInventory().clearContent();
        // A plain wheel turn in a test moves the client's hotbar slot.
        player.getInventory().selected = 0;
        Minecraft.getInstance().player.getInventory().selected = 0;
    }

    static void magicules(LivingEntity entity, double amount) {
        TensuraStorages.getExistenceFrom(entity).setMagicule(amount);
    }

    static double magicules(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getMagicule();
    }

    static ManasSkillInstance instance(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).orElseThrow();
    }

    static void master(LivingEntity entity, ManasSkill skill) {
        ManasSkillInstance instance = instance(entity, skill);
        instance.setMastery(instance.getMaxMastery());
    }

    /** The skill key pressed through the host's dispatch in the given mode. */
    static boolean press(LivingEntity entity, ManasSkill skill, int mode) {
        return SkillAPI.getSkillsFrom(entity).handleSkillPress(skill.getRegistryName(), 0, mode);
    }

    static boolean release(LivingEntity entity, ManasSkill skill, int mode) {
        return SkillAPI.getSkillsFrom(entity).handleSkillRelease(skill.getRegistryName(), 0, mode);
    }

    static boolean toggle(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).handleSkillToggle(skill.getRegistryName());
    }

    /** A zombie without AI (it keeps still and leaves the players alone) at the given offset from the entity. */
    static Zombie zombie(Entity near, double dx, double dz) {
        Zombie zombie = EntityType.ZOMBIE.create(near.level());
        zombie.setNoAi(true);
        zombie.moveTo(near.getX() + dx, near.getY(), near.getZ() + dz, 0.0F, 0.0F);
        near.level().addFreshEntity(zombie);
        return zombie;
    }

    /** Turns the entity to look at the other's body centre. */
    static void lookAt(LivingEntity looker, LivingEntity target) {
        double dx = target.getX() - looker.getX();
        double dy = target.getY() + target.getBbHeight() / 2 - looker.getEyeY();
        double dz = target.getZ() - looker.getZ();
        float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        looker.setYRot(yRot);
        looker.setXRot(xRot);
        looker.setYHeadRot(yRot);
    }

    /** The keys/texts of the player's action-bar messages. */
    static List<String> bar(ServerPlayer player) {
        return player.getActionBarMessages().stream().map(Component::getString).toList();
    }

    static List<String> chat(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }
}

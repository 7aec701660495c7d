/*
 * Defines a two-mode unique skill. In mode 0 a key press is passed to WhiteDeathHelper.pressWeapon
 * with a trailing argument of 0, and in mode 1 it opens the SimoAmmoHelper menu for a server
 * player. nextMode cycles between the two indexes and wraps around in both directions, and
 * getModeName maps each index to a translation key. Learning costs 1000 points per mode, acquiring
 * the skill costs ten times that, and toggling is allowed but does nothing.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.simo.SimoAmmoHelper;
import org.valrolix.petals.simo.WhiteDeathHelper;

public class WhiteDeathSkill extends Skill {
    private final double learnCost = 1000.0;
    /**
     * Drives getModes and the wraparound in nextMode. Adding a mode also needs a new case in
     * getModeName and in onPressed.
     */
    private final int numModes = 2;

    public double getDefaultAcquiringMagiculeCost() {
        return this.learnCost * 10.0;
    }

    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.white_death");
    }

    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.white_death.description");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/white_death.png");
    }


    public WhiteDeathSkill() {
        super(SkillType.UNIQUE);
    }

    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            // Going backward, 0 wraps to numModes - 1. With two modes, 0 goes to 1 and 1 goes to
            // 0.
            return mode == 0 ? this.numModes - 1 : mode - 1;
        } else {
            // Going forward, the last index wraps to 0. With two modes this gives the same result
            // as going backward.
            return mode == this.numModes - 1 ? 0 : mode + 1;
        }
    }

    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name;
        switch (curMode) {
            case 0 -> name = Component.translatable("valrolix.skill.mode.white_death.weapon");
            case 1 -> name = Component.translatable("valrolix.skill.mode.white_death.preparation");
            // An index outside 0 and 1 gets an empty name rather than an error.
            default -> name = Component.empty();
        }

        return name;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return this.learnCost;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        return true;
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Mode indexes other than 0 and 1 match no case, so the press does nothing.
        switch (mode) {
            case 0 -> this.pressWeapon(instance, entity);
            case 1 -> this.pressPreparation(instance, entity);
        }

    }


    protected void pressWeapon(ManasSkillInstance skill, LivingEntity entity) {
        // This runs for any living entity, not only players; the entity type is left to the helper
        // to handle.
        WhiteDeathHelper.pressWeapon(skill, entity, 0);
    }


    protected void pressPreparation(ManasSkillInstance skill, LivingEntity entity) {
        // The menu opens only for a server-side player; every other entity is skipped.
        if (entity instanceof ServerPlayer serverPlayer) {
            SimoAmmoHelper.openMenu(serverPlayer);
        }
    }

}

/*
 * Holds a three-mode unique skill whose presses are routed to helpers: a weapon action, an ammo
 * preparation menu and a field action. Each mode calls one protected hook, so a subclass can
 * override a single mode without touching the mode switch. The preparation and field hooks act
 * only for server players. The weapon hook passes any living entity through unchanged. The skill
 * can be toggled, but its toggle hooks are empty.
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
import org.valrolix.petals.simo.WhiteDeathFieldHelper;
import org.valrolix.petals.simo.WhiteDeathHelper;

public class PerfectWhiteDeathSkill extends Skill {

    /**
     * One value serves as both the acquisition magicule cost and the learning point requirement.
     */
    private final double learnCost = 1000;
    /**
     * nextMode hard-codes mode 2 as the last mode, so this count and that method must change
     * together.
     */
    private final int numModes = 3;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return this.learnCost;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_white_death");
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_white_death.description");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon",
            "textures/skill/unique/perfect_white_death.png"
        );
    }

    public PerfectWhiteDeathSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    @Override
    public int nextMode(LivingEntity livingEntity, ManasSkillInstance instance, int curMode, boolean reverse) {
        // Modes wrap in both directions. Going back from 0 gives 2, and going forward from 2 gives
        // 0.
        if (reverse) return curMode == 0 ? 2 : curMode - 1;
        return curMode == 2 ? 0 : curMode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_white_death.weapon");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_white_death.preparation");
            case 2 -> Component.translatable("valrolix.skill.mode.perfect_white_death.field");
            // Any mode outside 0 to 2 shows an empty name.
            default -> Component.empty();
        };
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int curMode) {
        return this.learnCost;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {}

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity, int keyCode, int curMode) {
        // Modes outside 0 to 2 match no case and do nothing.
        switch (curMode) {
            case 0 -> pressWeapon(instance, livingEntity);
            case 1 -> pressPreparation(instance, livingEntity);
            case 2 -> pressField(instance, livingEntity);
        }
    }

    protected void pressWeapon(ManasSkillInstance instance, LivingEntity livingEntity) {
        // Unlike the other two hooks, this one does not filter by entity type. The helper receives
        // any living entity, along with a fixed third argument of 0.
        WhiteDeathHelper.pressWeapon(instance, livingEntity, 0);
    }

    protected void pressPreparation(ManasSkillInstance instance, LivingEntity livingEntity) {
        // The menu is opened only for a server player. Other entities and client-side calls do
        // nothing.
        if (livingEntity instanceof ServerPlayer player) {
            SimoAmmoHelper.openMenu(player);
        }
    }

    protected void pressField(ManasSkillInstance instance, LivingEntity livingEntity) {
        // The field action runs only for a server player, so it never runs for mobs or on the
        // client.
        if (livingEntity instanceof ServerPlayer player) {
            WhiteDeathFieldHelper.pressField(player);
        }
    }
}

/*
 * Defines a unique skill with four modes, creation, beam, flood and corruption, whose effects are
 * carried out by BloodAxeHelper, BloodFloodHelper and BloodCorruptionHelper. onPressed forwards
 * each press to the helper for the current mode, but only when the user is a ServerPlayer, so
 * other entities get no effect. nextMode keeps the fourth mode, corruption, out of the cycle until
 * the skill is mastered. The skill reports itself as toggleable, with toggle hooks that do
 * nothing.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.bloodaxe.BloodAxeHelper;
import org.valrolix.petals.bloodaxe.BloodCorruptionHelper;
import org.valrolix.petals.bloodaxe.BloodFloodHelper;

public class PerfectBloodAxeSkill extends Skill{
    /**
     * Learning-point requirement returned for every mode by getLearningPointRequirement.
     */
    private final double learnCost = 1000;
    /**
     * getModes always reports 4, even before mastery; only nextMode keeps mode 3 out of reach.
     */
    private final int numModes = 4;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 1000;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_blood_axe");
    }

    @Override
    public MutableComponent getColoredName() {
        // Colors the name with the chat formatting of the skill's type, here UNIQUE.
        return this.getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_blood_axe.description");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon","textures/skill/unique/perfect_blood_axe.png");
    }

    public PerfectBloodAxeSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    /**
     * Unmastered cycle is 0, 1, 2, 0 and mastered is 0, 1, 2, 3, 0; reverse mirrors it, so reverse
     * from 0 lands on 3 or 2 depending on mastery.
     */
    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return switch (mode) {
                case 0 -> instance.isMastered(entity) ? 3 : 2;
                case 1 -> 0;
                case 2 -> 1;
                case 3 -> 2;
                // An unknown mode steps to -1 in reverse.
                default -> -1;
            };
        }
        return switch (mode) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> instance.isMastered(entity) ? 3 : 0;
            // Forward from 3 or from any unknown index returns to 0.
            default -> 0;
        };
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        MutableComponent name;
        switch(curMode) {
            case 0:
                name = Component.translatable("valrolix.skill.mode.perfect_blood_axe.creation");
                break;
            case 1:
                name = Component.translatable("valrolix.skill.mode.perfect_blood_axe.beam");
                break;
            case 2:
                name = Component.translatable("valrolix.skill.mode.perfect_blood_axe.flood");
                break;
            case 3:
                name = Component.translatable("valrolix.skill.mode.perfect_blood_axe.corruption");
                break;
            default:
                name = Component.empty();
                break;
        }
        return name;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int Mode) {
        return learnCost;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int ticksHeld, int mode) {
        // The ServerPlayer check keeps every mode to server-side players.
        if (entity instanceof ServerPlayer player) {
            switch(mode) {
                // Creation calls its helper directly, while the other three modes go through
                // protected methods that a subclass can override.
                case 0: BloodAxeHelper.commitCreation(player); break;
                case 1: pressBeam(player); break;
                case 2: pressFlood(player); break;
                case 3: pressCorruption(player); break;
                default: break;
            }
        }
    }

    protected void pressBeam(ServerPlayer player) {
        BloodAxeHelper.fireBeam(player);
    }

    protected void pressFlood(ServerPlayer player) {
        BloodFloodHelper.pressFlood(player);
    }

    protected void pressCorruption(ServerPlayer player) {
        BloodCorruptionHelper.pressCorruption(player);
    }

    /**
     * Always toggleable; both toggle hooks are empty, so toggling runs no code of this class.
     */
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        return true;
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity living) {
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity living) {
    }

}

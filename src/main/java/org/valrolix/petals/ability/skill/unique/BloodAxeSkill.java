/*
 * A two-mode unique skill that hands its work to BloodAxeHelper: mode 0 calls commitCreation and
 * mode 1 fires a beam through pressBeam. Both run only for server-side players. This class
 * overrides no magicule cost or cooldown of its own. nextMode toggles between the two modes in
 * either direction.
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

public class BloodAxeSkill extends Skill {

    private final double learnCost = 1000.0;
    private final int numModes = 2;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 10000.0;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.blood_axe");
    }

    @Override
    public MutableComponent getColoredName() {
        return getName().withStyle(getType().getChatFormatting());
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.blood_axe.description");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/blood_axe.png"
        );
    }

    public BloodAxeSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // With two modes, both directions simply toggle: 0 goes to 1 and 1 goes to 0.
        if (reverse) return mode == 0 ? 1 : mode - 1;
        return mode == 1 ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.blood_axe.creation");
            case 1 -> Component.translatable("valrolix.skill.mode.blood_axe.beam");
            // Any mode other than 0 or 1 shows an empty name.
            default -> Component.empty();
        };
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 1000.0D;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Matching ServerPlayer limits the skill to players on the server; other entities and
        // client calls do nothing.
        if (!(entity instanceof ServerPlayer player)) return;
        switch (mode) {
            case 0 -> BloodAxeHelper.commitCreation(player);
            case 1 -> pressBeam(player);
        }
    }

    /**
     * Protected, so a subclass can change how the beam fires while onPressed keeps the same
     * dispatch.
     */
    protected void pressBeam(ServerPlayer player) {
        BloodAxeHelper.fireBeam(player);
    }
}

/*
 * Declares a free intrinsic skill with an icon and a translated name. The only behaviour in this
 * class is allowing ticks for any living holder; it adds no tick handler of its own.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class BlazeEvolutionSkill extends Skill {

    public BlazeEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/blaze.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.blaze");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    /**
     * Returns true for every entity, unlike the sibling skills that only let players tick.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }
}

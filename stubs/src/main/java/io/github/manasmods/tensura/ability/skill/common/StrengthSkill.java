// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.common;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.AttributeHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Strength: while toggled the owner's attack damage is raised by 2. */
public class StrengthSkill extends Skill {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("tensura", "strength");

    public StrengthSkill() {
        super(SkillType.COMMON);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.addPermanentAttribute(entity, Attributes.ATTACK_DAMAGE, ID, 2.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, Attributes.ATTACK_DAMAGE, ID);
    }
}

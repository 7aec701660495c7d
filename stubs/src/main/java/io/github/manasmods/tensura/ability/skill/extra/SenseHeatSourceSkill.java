// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** Heat Sense: while toggled, the owner's heat sense radius is raised (entities and heat blocks). */
public class SenseHeatSourceSkill extends Skill {
    public static final ResourceLocation HEAT_SENSE = ResourceLocation.fromNamespaceAndPath("tensura", "heat_sense");
    public static final ResourceLocation BLOCK_SENSE = ResourceLocation.fromNamespaceAndPath("tensura", "heat_sense_block");

    public SenseHeatSourceSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.addPermanentAttributeIfHigher(entity, TensuraAttributes.HEAT_SENSE_RADIUS, HEAT_SENSE, 15.0, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttributeIfHigher(entity, TensuraAttributes.HEAT_SENSE_RADIUS, BLOCK_SENSE, 5.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttributeIfCorrect(entity, TensuraAttributes.HEAT_SENSE_RADIUS, HEAT_SENSE, 15.0);
        AttributeHelper.removeAttributeIfCorrect(entity, TensuraAttributes.HEAT_SENSE_RADIUS, BLOCK_SENSE, 5.0);
    }
}

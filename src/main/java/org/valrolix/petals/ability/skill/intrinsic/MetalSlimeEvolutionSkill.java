/*
 * Grants a player a flat armor bonus for as long as this intrinsic skill ticks for them. canTick
 * limits ticking to players. On the server only, onTick adds a permanent ADD_VALUE modifier under
 * ARMOR_RL whenever the armor attribute lacks one. Because the modifier has a fixed id, a later
 * tick finds it already present and does nothing, so the bonus does not stack.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class MetalSlimeEvolutionSkill extends Skill {
    /**
     * Fixed id of the armor modifier; onTick checks for this id to decide whether the bonus still
     * has to be added.
     */
    private static final ResourceLocation ARMOR_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "metalslime_armor");

    public MetalSlimeEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/metal_slime.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.metal_slime");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0.0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        var armorAttr = player.getAttribute(Attributes.ARMOR);
        if (armorAttr != null && !armorAttr.hasModifier(ARMOR_RL)) {
            armorAttr.removeModifier(ARMOR_RL);
            // ADD_VALUE puts 15 straight onto the base armor, so a player with 0 armor reads 15
            // afterwards.
            armorAttr.addPermanentModifier(new AttributeModifier(
                    ARMOR_RL, 15.0D, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}

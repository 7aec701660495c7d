/*
 * Intrinsic skill that gives players a flat +25 armor through an attribute modifier identified by
 * ARMOR_RL. canTick limits ticking to players, and onTick runs on the server only. onTick adds the
 * modifier only when it is missing, so repeated ticks keep one copy rather than stacking.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class ElementalColossusEvolutionSkill extends Skill {
    
    /**
     * The fixed id is how the modifier is found again, since hasModifier and removeModifier both
     * look it up by this key. Changing it would leave modifiers added under the old key in place.
     */
    private static final ResourceLocation ARMOR_RL = ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "elementalcolossus_armor");

    public ElementalColossusEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/elemental_colossus.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.elemental_colossus");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int maxUnlock) {
        return 0.0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Non-player entities never tick this skill, so only players get the armor.
        return entity instanceof Player;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // +25 armor
        AttributeInstance armorAttr = player.getAttribute(Attributes.ARMOR);
        // A null armor attribute skips the bonus. When the modifier is already present the tick
        // does nothing, which keeps the +25 from being added again every tick.
        if (armorAttr != null && !armorAttr.hasModifier(ARMOR_RL)) {
            armorAttr.removeModifier(ARMOR_RL);
            // ADD_VALUE adds a flat 25 to the armor value. A permanent modifier is saved with the
            // player, so it is still present after a reload.
            armorAttr.addPermanentModifier(new AttributeModifier(
                ARMOR_RL,
                25.0,
                AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }
}

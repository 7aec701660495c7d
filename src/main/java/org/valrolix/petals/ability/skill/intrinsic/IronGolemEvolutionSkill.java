/*
 * Provides static helpers that put a flat +5 knockback-resistance modifier on any living entity,
 * or take it off, keyed by one fixed id. applyKnockbackResistance removes an existing copy before
 * adding a fresh transient one, so repeated calls leave exactly one. removeKnockbackResistance
 * takes it off if present. The skill class itself ticks only for players and has no tick body.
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
import net.minecraft.world.entity.player.Player;

public class IronGolemEvolutionSkill extends Skill {
    private static final net.minecraft.resources.ResourceLocation IRON_GOLEM_KNOCKBACK_RL = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "irongolem_iron-golem-knockback");
    /**
     * Knockback resistance is a ranged attribute held between 0 and 1, so adding 5.0 to a base of
     * 0 gives full resistance.
     */
    private static final double KNOCKBACK_RESISTANCE_BONUS = 5.0; // ノックバック耐性の加算値

    public IronGolemEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/iron_golem.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.iron_golem");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    /**
     * ノックバック耐性を適用
     */
    public static void applyKnockbackResistance(LivingEntity entity) {
        AttributeInstance knockbackAttribute = entity.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE);
        // Entities without this attribute are skipped with no change.
        if (knockbackAttribute != null) {
            // すでに修飾子がある場合は削除
            if (knockbackAttribute.getModifier(IRON_GOLEM_KNOCKBACK_RL) != null) {
                // Removing first matters because vanilla AttributeInstance throws when a modifier
                // with an id already present is added.
                knockbackAttribute.removeModifier(IRON_GOLEM_KNOCKBACK_RL);
            }

            AttributeModifier knockbackModifier = new AttributeModifier(
                IRON_GOLEM_KNOCKBACK_RL,
                KNOCKBACK_RESISTANCE_BONUS,
                AttributeModifier.Operation.ADD_VALUE
            );
            // A transient modifier is not written to save data, so it must be applied again after
            // the entity reloads.
            knockbackAttribute.addTransientModifier(knockbackModifier);
        }
    }

    /**
     * ノックバック耐性を削除
     */
    public static void removeKnockbackResistance(LivingEntity entity) {
        AttributeInstance knockbackAttribute = entity.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE);
        // Calling this with no modifier present, or on an entity without the attribute, does
        // nothing.
        if (knockbackAttribute != null && knockbackAttribute.getModifier(IRON_GOLEM_KNOCKBACK_RL) != null) {
            knockbackAttribute.removeModifier(IRON_GOLEM_KNOCKBACK_RL);
        }
    }
}

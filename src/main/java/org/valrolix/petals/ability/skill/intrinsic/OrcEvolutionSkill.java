/*
 * Keeps a max-health modifier on a player while this skill ticks, and offers a way to take it off
 * again. On the server, onTick adds the modifier under HP_BOOST_RL only when it is absent, so
 * repeated ticks do not stack it. removeHPBoost deletes the same id and is the only method here
 * that undoes onTick's change. While the skill keeps ticking, the next tick adds the modifier
 * back.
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

/**
 * Orc Evolution Skill
 *
 * Description: Increases the player's max HP by 10
 */
public class OrcEvolutionSkill extends Skill {
    /**
     * Shared by onTick and removeHPBoost; both must use this exact id, or removal would miss the
     * modifier that onTick added.
     */
    private static final ResourceLocation HP_BOOST_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "orc_evolution_hp_boost");

    private static final double HP_BOOST = 10.0d;

    public OrcEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/orc.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.orc");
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

        var healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        // getAttribute can return null when the entity has no such attribute instance, so the
        // method returns early instead of dereferencing null.
        if (healthAttr == null) return;

        if (!healthAttr.hasModifier(HP_BOOST_RL)) {
            // A permanent modifier is saved with the player's data, so the extra health survives a
            // reload even before the next tick runs.
            healthAttr.addPermanentModifier(new AttributeModifier(HP_BOOST_RL, HP_BOOST, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    public void removeHPBoost(LivingEntity living) {
        if (!(living instanceof Player player)) return;
        var healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            healthAttr.removeModifier(HP_BOOST_RL);
        }
    }
}

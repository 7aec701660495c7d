/*
 * Declares a free intrinsic skill that keeps a hidden Strength II effect on each player who holds
 * it, while the skill ticks on the server.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class BearEvolutionSkill extends Skill {

    public BearEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/bear.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.bear");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    /**
     * Adds a fresh 100-tick (5 second) Strength II on every server tick instead of checking the
     * current effect, so its remaining time keeps being topped up and it lapses within 5 seconds
     * once ticking stops.
     */
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            if (player.level().isClientSide) {
                return;
            }

            // Amplifier 1 means level II; the two false flags make the effect non-ambient and hide
            // its particles.
            player.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_BOOST,
                    100,
                    1,
                    false,
                    false));
        }
    }
}

/*
 * Declares a free intrinsic skill that scales combat damage both ways: hits the holder deals are
 * multiplied by 1.5, and damage the holder takes is halved.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class AkashEvolutionSkill extends Skill {

    public AkashEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/akash.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.akash");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    /**
     * Learning points and magicule cost are both zero, so learning and acquiring this skill cost
     * nothing.
     */
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /**
     * Scales the amount of the attacker's hit before later handlers see it, so a 10-point hit
     * becomes 15.
     */
    public void onDamageEntity(ManasSkillInstance instance, LivingEntity attacker, LivingIncomingDamageEvent event) {
        event.setAmount(event.getAmount() * 1.5f);
    }

    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent.Pre event) {
        DamageSource source = event.getSource();

        // Reads the damage as already adjusted by earlier pre-damage handlers, so the halving
        // applies on top of them: 8 becomes 4, and 1 becomes 0.5.
        float originalDamage = event.getNewDamage();
        float reducedDamage = originalDamage * 0.5F;
        event.setNewDamage(reducedDamage);
    }
}

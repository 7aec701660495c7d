/*
 * Declares an intrinsic evolution skill with an icon, a translated name, zero acquiring magicule
 * cost and no learning point requirement. It asks to tick, and its two damage hooks leave their
 * events unchanged: one has an empty body and the other only reads the damage source.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class UndineEvolutionSkill extends Skill {

    public UndineEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    /**
     * Icon texture under the mod namespace, in the same evolution folder as the other evolution
     * skills.
     */
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/undine.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.undine");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int type) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Returns true regardless of the instance or entity passed in.
        return true;
    }

    public void onDamageEntity(ManasSkillInstance instance, LivingEntity entity, LivingIncomingDamageEvent event) {

    }

    /**
     * The source is read and discarded, so the event passes on with its damage as it was.
     */
    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent.Pre event) {
        event.getSource();
    }
}

// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.common;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.world.entity.LivingEntity;

/** Self Regeneration: while toggled the owner heals 1 health a second. */
public class SelfRegenerationSkill extends Skill {
    public SelfRegenerationSkill() {
        super(SkillType.COMMON);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity.tickCount % 20 == 0 && entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
    }
}

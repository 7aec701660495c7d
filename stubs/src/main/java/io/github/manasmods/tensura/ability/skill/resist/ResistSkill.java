// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import java.util.List;
import java.util.Locale;

/**
 * A resistance skill: while toggled on, damage whose type id names one of its kinds is reduced
 * (resistance: by damageFactor) or removed (nullification). Learned toggled on.
 */
public abstract class ResistSkill extends Skill {
    private final List<String> kinds;
    private final float damageFactor;

    protected ResistSkill(float damageFactor, String... kinds) {
        super(SkillType.RESISTANCE);
        this.damageFactor = damageFactor;
        this.kinds = List.of(kinds);
    }

    @Override
    public ManasSkillInstance createDefaultInstance() {
        ManasSkillInstance instance = super.createDefaultInstance();
        instance.setToggled(true);
        return instance;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /** Whether the damage is of a kind this skill resists (matched on the damage type's message id). */
    public boolean isResisted(DamageSource source) {
        String id = source.getMsgId().toLowerCase(Locale.ROOT);
        for (String kind : kinds) if (id.contains(kind)) return true;
        return false;
    }

    @Override
    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent.Pre event) {
        if (instance.isToggled() && isResisted(event.getSource())) event.setNewDamage(event.getNewDamage() * damageFactor);
    }
}

// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.effect.template;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import javax.annotation.Nullable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Base of Tensura's mob effects. */
public class TensuraMobEffect extends MobEffect {
    public TensuraMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /** Applies the effect to the target on behalf of the source (and the skill that caused it); true if it was applied. */
    public static boolean addEffect(LivingEntity target, MobEffectInstance instance, @Nullable Entity source, @Nullable ManasSkill skill) {
        return target.addEffect(instance, source);
    }
}

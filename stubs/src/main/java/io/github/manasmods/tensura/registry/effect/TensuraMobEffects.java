// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.registry.effect;

import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.registry.TensuraRegistration;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Tensura's mob effects, registered in BuiltInRegistries.MOB_EFFECT as tensura:<name>. */
public final class TensuraMobEffects {
    private TensuraMobEffects() {}

    public static final Holder<MobEffect> BURDEN = register("burden", new TensuraMobEffect(MobEffectCategory.HARMFUL, 0x5B4A3A)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, TensuraRegistration.id("effect.burden"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(Attributes.JUMP_STRENGTH, TensuraRegistration.id("effect.burden"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> PARALYSIS = register("paralysis", new TensuraMobEffect(MobEffectCategory.HARMFUL, 0xE5E54C)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, TensuraRegistration.id("effect.paralysis"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(Attributes.JUMP_STRENGTH, TensuraRegistration.id("effect.paralysis"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> CORROSION = register("corrosion", new DamageOverTime(MobEffectCategory.HARMFUL, 0x7A8F2B, true));
    public static final Holder<MobEffect> FATAL_POISON = register("fatal_poison", new DamageOverTime(MobEffectCategory.HARMFUL, 0x3D6B1F, false));
    public static final Holder<MobEffect> SELF_REGENERATION = register("self_regeneration", new Regeneration(50));
    public static final Holder<MobEffect> INSTANT_REGENERATION = register("instant_regeneration", new Regeneration(5));
    public static final Holder<MobEffect> RAMPAGE = register("rampage", new TensuraMobEffect(MobEffectCategory.BENEFICIAL, 0xB01E1E)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, TensuraRegistration.id("effect.rampage"), 0.3, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, TensuraRegistration.id("effect.rampage"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /** Hides the entity's presence (senses and targeting check for it; no tick of its own). */
    public static final Holder<MobEffect> PRESENCE_CONCEALMENT = register("presence_concealment",
            new TensuraMobEffect(MobEffectCategory.BENEFICIAL, 0x3B3B5C));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, TensuraRegistration.id(name), effect);
    }

    /** The registry's reference holder of a Tensura effect. */
    public static Holder<MobEffect> getReference(Holder<MobEffect> effect) {
        return effect.unwrapKey().<Holder<MobEffect>>flatMap(BuiltInRegistries.MOB_EFFECT::getHolder).orElse(effect);
    }

    /** Damage every (40 >> amplifier) ticks: corrosion (its own damage type) or fatal poison (magic; can kill). */
    private static final class DamageOverTime extends TensuraMobEffect {
        private final boolean corrosion;

        DamageOverTime(MobEffectCategory category, int color, boolean corrosion) {
            super(category, color);
            this.corrosion = corrosion;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.level().isClientSide()) return true;
            entity.hurt(corrosion ? TensuraDamageTypes.getDamageSource(entity.level(), TensuraDamageTypes.CORROSION)
                    : entity.damageSources().magic(), 1.0F + amplifier);
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int interval = Math.max(40 >> amplifier, 1);
            return duration % interval == 0;
        }
    }

    /** Heals 1 + amplifier every (interval >> amplifier) ticks. */
    private static final class Regeneration extends TensuraMobEffect {
        private final int interval;

        Regeneration(int interval) {
            super(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
            this.interval = interval;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F + amplifier);
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return duration % Math.max(interval >> amplifier, 1) == 0;
        }
    }
}

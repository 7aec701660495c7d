// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Max aura / magicules are the MAX_AURA / MAX_MAGICULE attributes (base value = the entity's own, modifiers
 * add bonuses); base max EP is the sum of both base values. Entities without these attributes keep their
 * base values here.
 */
public final class EnergyHelper {
    private static final Map<UUID, double[]> BASE_WITHOUT_ATTRIBUTE = new HashMap<>();

    private EnergyHelper() {
    }

    public static double getMaxAura(LivingEntity entity) {
        AttributeInstance attribute = entity.getAttribute(TensuraAttributes.MAX_AURA);
        return attribute != null ? attribute.getValue() : fallback(entity)[0];
    }

    public static double getMaxMagicule(LivingEntity entity) {
        AttributeInstance attribute = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        return attribute != null ? attribute.getValue() : fallback(entity)[1];
    }

    public static double getBaseMaxAura(LivingEntity entity) {
        return getBase(entity, TensuraAttributes.MAX_AURA, 0);
    }

    public static double getBaseMaxMagicule(LivingEntity entity) {
        return getBase(entity, TensuraAttributes.MAX_MAGICULE, 1);
    }

    public static void setBaseMaxAura(LivingEntity entity, double value) {
        setBase(entity, TensuraAttributes.MAX_AURA, 0, value);
    }

    public static void setBaseMaxMagicule(LivingEntity entity, double value) {
        setBase(entity, TensuraAttributes.MAX_MAGICULE, 1, value);
    }

    public static double getBaseMaxEP(LivingEntity entity) {
        return getBaseMaxAura(entity) + getBaseMaxMagicule(entity);
    }

    /** Sets base max EP, split between aura and magicules in their current proportion (half each if both are 0). */
    public static void setBaseMaxEP(LivingEntity entity, double ep) {
        double aura = getBaseMaxAura(entity);
        double magicule = getBaseMaxMagicule(entity);
        double auraShare = aura + magicule > 0 ? aura / (aura + magicule) : 0.5;
        setBaseMaxAura(entity, ep * auraShare);
        setBaseMaxMagicule(entity, ep - ep * auraShare);
    }

    private static double[] fallback(LivingEntity entity) {
        return BASE_WITHOUT_ATTRIBUTE.computeIfAbsent(entity.getUUID(), id -> new double[2]);
    }

    private static double getBase(LivingEntity entity, Holder<Attribute> attribute, int index) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance != null ? instance.getBaseValue() : fallback(entity)[index];
    }

    private static void setBase(LivingEntity entity, Holder<Attribute> attribute, int index, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.setBaseValue(value);
        else fallback(entity)[index] = value;
    }
}

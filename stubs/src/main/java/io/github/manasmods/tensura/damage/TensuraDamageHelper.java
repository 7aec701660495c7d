// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/** Damage sources for abilities. */
public final class TensuraDamageHelper {
    private TensuraDamageHelper() {}

    /** A source of this damage type caused by the entity through the ability in the given slot (its element set for elemental types). */
    public static DamageSource getAbilityDamageSource(ResourceKey<DamageType> key, LivingEntity entity, AbilitySlot slot) {
        return TensuraDamageTypes.getEntityDamageSource(entity.level(), key, entity);
    }
}

// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * A race whose stats come from a RaceConfig.Default section (getDefaultConfig). With
 * applyDefaultAttributeModifiers the section's stats are added as attribute modifiers while the entity
 * has the race; its aura / magicule ranges give the EP rolled when the race is set.
 */
public class DefaultRace extends TensuraRace {
    public static final ResourceLocation RACE_MODIFIER = ResourceLocation.fromNamespaceAndPath("tensura", "race");
    private static final RaceConfig.Default DEFAULT_CONFIG = new RaceConfig.Default();
    private boolean defaultAttributeModifiers;

    public DefaultRace(Difficulty difficulty) {
        super(difficulty);
    }

    public RaceConfig.Default getDefaultConfig() {
        return DEFAULT_CONFIG;
    }

    /** Marks the race to add its config stats as attribute modifiers (applied when the race is set). */
    public void applyDefaultAttributeModifiers() {
        this.defaultAttributeModifiers = true;
    }

    /** Host: adds this race's stat modifiers to the entity (replacing those of a previous race). */
    public void addAttributeModifiers(LivingEntity entity) {
        removeAttributeModifiers(entity);
        if (!defaultAttributeModifiers) return;
        RaceConfig.Default config = getDefaultConfig();
        AttributeModifier.Operation add = AttributeModifier.Operation.ADD_VALUE;
        AttributeHelper.addPermanentAttribute(entity, Attributes.MAX_HEALTH, RACE_MODIFIER, config.getMaxHealth(), add);
        AttributeHelper.addPermanentAttribute(entity, Attributes.ATTACK_DAMAGE, RACE_MODIFIER, config.getAttack(), add);
        AttributeHelper.addPermanentAttribute(entity, Attributes.ATTACK_SPEED, RACE_MODIFIER, config.getAttackSpeed(), add);
        AttributeHelper.addPermanentAttribute(entity, Attributes.KNOCKBACK_RESISTANCE, RACE_MODIFIER, config.getKnockbackResistance(), add);
        AttributeHelper.addPermanentAttribute(entity, Attributes.MOVEMENT_SPEED, RACE_MODIFIER, config.getMovementSpeed(), add);
        AttributeHelper.addPermanentAttribute(entity, Attributes.SCALE, RACE_MODIFIER, config.getSize(), add);
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.MAX_SPIRITUAL_HEALTH, RACE_MODIFIER, config.getMaxSpiritualHealth(), add);
    }

    public static void removeAttributeModifiers(LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, Attributes.MAX_HEALTH, RACE_MODIFIER);
        AttributeHelper.removeAttribute(entity, Attributes.ATTACK_DAMAGE, RACE_MODIFIER);
        AttributeHelper.removeAttribute(entity, Attributes.ATTACK_SPEED, RACE_MODIFIER);
        AttributeHelper.removeAttribute(entity, Attributes.KNOCKBACK_RESISTANCE, RACE_MODIFIER);
        AttributeHelper.removeAttribute(entity, Attributes.MOVEMENT_SPEED, RACE_MODIFIER);
        AttributeHelper.removeAttribute(entity, Attributes.SCALE, RACE_MODIFIER);
        AttributeHelper.removeAttribute(entity, TensuraAttributes.MAX_SPIRITUAL_HEALTH, RACE_MODIFIER);
    }
}

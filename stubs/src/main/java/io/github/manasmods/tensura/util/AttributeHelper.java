// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/** Permanent attribute modifiers keyed by id, the analysis attributes and presence sense. */
public final class AttributeHelper {
    private static final String PRESENCE_SENSE = "tensura.presence_sense";

    private AttributeHelper() {
    }

    /** Replaces the modifier with this id by a permanent one of the given amount. */
    public static void addPermanentAttribute(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        instance.removeModifier(id);
        instance.addPermanentModifier(new AttributeModifier(id, amount, operation));
    }

    /** Like addPermanentAttribute, but keeps an existing modifier with this id whose amount is already higher or equal. */
    public static void addPermanentAttributeIfHigher(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.getModifier(id);
        if (existing != null && existing.amount() >= amount) return;
        addPermanentAttribute(entity, attribute, id, amount, operation);
    }

    public static void removeAttribute(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.removeModifier(id);
    }

    /** Removes the modifier with this id only if its amount is the given one. */
    public static void removeAttributeIfCorrect(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.getModifier(id);
        if (existing != null && existing.amount() == amount) instance.removeModifier(id);
    }

    /** Analysis level and distance modifiers (id TensuraGlobalAttributeIds.ANALYSIS). */
    public static void addAnalysisAttributes(LivingEntity entity, int level, int distance) {
        addPermanentAttribute(entity, TensuraAttributes.ANALYSIS_LEVEL, TensuraGlobalAttributeIds.ANALYSIS, level, AttributeModifier.Operation.ADD_VALUE);
        addPermanentAttribute(entity, TensuraAttributes.ANALYSIS_DISTANCE, TensuraGlobalAttributeIds.ANALYSIS, distance, AttributeModifier.Operation.ADD_VALUE);
    }

    /** Removes the chosen analysis modifiers; resetMode also puts a player's analysis mode back to 0. */
    public static void removeAnalysisAttributes(LivingEntity entity, boolean level, boolean distance, boolean resetMode) {
        if (level) removeAttribute(entity, TensuraAttributes.ANALYSIS_LEVEL, TensuraGlobalAttributeIds.ANALYSIS);
        if (distance) removeAttribute(entity, TensuraAttributes.ANALYSIS_DISTANCE, TensuraGlobalAttributeIds.ANALYSIS);
        if (resetMode && entity instanceof Player player) TensuraStorages.getPlayerDataFrom(player).setAnalysisMode(0);
    }

    /** Presence sense level of the entity (kept in its persistent data; the highest granted level counts). */
    public static void addPresenceSense(LivingEntity entity, double level) {
        CompoundTag data = entity.getPersistentData();
        if (data.getDouble(PRESENCE_SENSE) < level) data.putDouble(PRESENCE_SENSE, level);
    }

    public static void removePresenceSense(LivingEntity entity, double level) {
        CompoundTag data = entity.getPersistentData();
        if (data.getDouble(PRESENCE_SENSE) == level) data.remove(PRESENCE_SENSE);
    }
}

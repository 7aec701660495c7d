// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Thought Acceleration: while toggled the owner is marked accelerated (one mark per source id in its persistent data). */
public class ThoughtAccelerationSkill extends Skill {
    public static final ResourceLocation ACCELERATION = ResourceLocation.fromNamespaceAndPath("tensura", "thought_acceleration");
    private static final String KEY = "tensura.thought_acceleration";

    public ThoughtAccelerationSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        onToggle(instance, entity, ACCELERATION, true);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        onToggle(instance, entity, ACCELERATION, false);
    }

    /** Adds or removes the acceleration mark of the given source id. */
    public static void onToggle(ManasSkillInstance instance, LivingEntity entity, ResourceLocation id, boolean on) {
        CompoundTag data = entity.getPersistentData();
        CompoundTag marks = data.getCompound(KEY);
        if (on) marks.putBoolean(id.toString(), true);
        else marks.remove(id.toString());
        data.put(KEY, marks);
    }

    public static boolean isAccelerated(LivingEntity entity) {
        return !entity.getPersistentData().getCompound(KEY).isEmpty();
    }
}

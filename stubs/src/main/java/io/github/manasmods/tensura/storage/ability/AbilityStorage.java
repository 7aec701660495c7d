// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The ability key slots of an entity. Host entries (what Tensura's ability keys do): bind an ability to
 * a slot, press / release its key, switch its mode.
 */
public class AbilityStorage {
    public static final int SLOTS = 9;
    private LivingEntity owner;
    private final List<AbilitySlot> slots = new ArrayList<>();

    /** The entity the values belong to (the server-side copy once it has been seen). */
    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public AbilityStorage(LivingEntity owner) {
        this.owner = owner;
        for (int i = 0; i < SLOTS; i++) slots.add(AbilitySlot.getEmpty());
    }

    public List<AbilitySlot> getAbilitySlots() {
        return Collections.unmodifiableList(slots);
    }

    /** Binds a learned ability (or null to clear) to the slot, in the given mode. */
    public void setSlot(int index, @Nullable ManasSkill skill, int mode) {
        AbilitySlot slot = slots.get(index);
        slot.setSkill(skill);
        slot.setMode(mode);
    }

    /** Host: the slot's key is pressed -> SkillStorage.handleSkillPress(skill, slot, mode). */
    public boolean pressSlot(int index) {
        AbilitySlot slot = slots.get(index);
        ResourceLocation id = slot.getSkill() == null ? null : slot.getSkill().getRegistryName();
        return id != null && SkillAPI.getSkillsFrom(owner).handleSkillPress(id, index, slot.getMode());
    }

    /** Host: the slot's key is released -> SkillStorage.handleSkillRelease. */
    public boolean releaseSlot(int index) {
        AbilitySlot slot = slots.get(index);
        ResourceLocation id = slot.getSkill() == null ? null : slot.getSkill().getRegistryName();
        return id != null && SkillAPI.getSkillsFrom(owner).handleSkillRelease(id, index, slot.getMode());
    }

    /** Host: the mode key -> the slot's mode becomes the ability's nextMode. */
    public int switchMode(int index, boolean reverse) {
        AbilitySlot slot = slots.get(index);
        if (!(slot.getSkill() instanceof TensuraSkill skill)) return slot.getMode();
        SkillStorage storage = SkillAPI.getSkillsFrom(owner);
        Optional<ManasSkillInstance> instance = storage.getSkill(skill);
        if (instance.isEmpty()) return slot.getMode();
        slot.setMode(skill.nextMode(owner, instance.get(), slot.getMode(), reverse));
        return slot.getMode();
    }
}

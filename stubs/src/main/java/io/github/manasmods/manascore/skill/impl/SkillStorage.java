// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.impl;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * The learned skills of one entity (kept per UUID). Besides the API the code calls, it holds the host
 * side of ManasCore: key press / hold / release / scroll / toggle entries and the per-tick update.
 */
public class SkillStorage {
    private static final Map<UUID, SkillStorage> STORAGES = new HashMap<>();

    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    /** Skills whose key is down: id -> [keyNumber, mode, heldTicks, holding(1/0)]. */
    private final Map<ResourceLocation, int[]> heldKeys = new LinkedHashMap<>();
    private Entity owner;
    private boolean dirty;
    private int ticks;

    protected SkillStorage(Entity owner) {
        this.owner = owner;
    }

    /** The storage of an entity; the server-side entity becomes the owner the callbacks get. */
    public static SkillStorage of(Entity entity) {
        SkillStorage storage = STORAGES.computeIfAbsent(entity.getUUID(), id -> new SkillStorage(entity));
        if (storage.owner != entity && (entity.level() == null || !entity.level().isClientSide)) storage.owner = entity;
        return storage;
    }

    @Nullable
    private LivingEntity living() {
        return owner instanceof LivingEntity living ? living : null;
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return skills.values();
    }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) {
        return Optional.ofNullable(skills.get(id));
    }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        ResourceLocation id = skill.getRegistryName();
        return id == null ? Optional.empty() : getSkill(id);
    }

    public boolean learnSkill(ManasSkill skill) {
        return learnSkill(skill.createDefaultInstance(), null);
    }

    public boolean learnSkill(ManasSkillInstance instance) {
        return learnSkill(instance, null);
    }

    /** Fires UNLOCK_SKILL (false refuses); refuses a skill already learned; then onLearnSkill. */
    public boolean learnSkill(ManasSkillInstance instance, @Nullable MutableComponent unlockMessage) {
        ResourceLocation id = instance.getSkill().getRegistryName();
        if (id == null || skills.containsKey(id)) return false;
        LivingEntity entity = living();
        Changeable<MutableComponent> message = Changeable.of(unlockMessage);
        if (entity != null) {
            EventResult result = SkillEvents.UNLOCK_SKILL.invoker().unlockSkill(instance, entity, message);
            if (result.isFalse()) return false;
        }
        skills.put(id, instance);
        instance.markDirty();
        markDirty();
        if (entity != null) {
            if (message.get() != null && entity instanceof Player player) player.sendSystemMessage(message.get());
            instance.onLearnSkill(entity);
        }
        return true;
    }

    public void forgetSkill(ManasSkill skill) {
        ResourceLocation id = skill.getRegistryName();
        if (id != null) forgetSkill(id, null);
    }

    /** Fires REMOVE_SKILL (false keeps the skill), removes it, then onForgetSkill. */
    public void forgetSkill(ResourceLocation id, @Nullable MutableComponent forgetMessage) {
        ManasSkillInstance instance = skills.get(id);
        if (instance == null) return;
        LivingEntity entity = living();
        Changeable<MutableComponent> message = Changeable.of(forgetMessage);
        if (entity != null && SkillEvents.REMOVE_SKILL.invoker().removeSkill(instance, entity, message).isFalse()) return;
        skills.remove(id);
        heldKeys.remove(id);
        markDirty();
        if (entity != null) {
            if (message.get() != null && entity instanceof Player player) player.sendSystemMessage(message.get());
            instance.onForgetSkill(entity);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    // ---------------- host side (what ManasCore's keybind packets and tick hooks do) ----------------

    /** Skill key pressed: needs the skill learned, canInteractSkill, no cooldown on the mode and its cost paid. */
    public boolean handleSkillPress(ResourceLocation id, int keyNumber, int mode) {
        ManasSkillInstance instance = skills.get(id);
        LivingEntity entity = living();
        if (instance == null || entity == null) return false;
        if (!instance.canInteractSkill(entity) || instance.onCoolDown(mode)) return false;
        if (!instance.getSkill().consumeActivationCost(instance, entity, mode)) return false;
        heldKeys.put(id, new int[]{keyNumber, mode, 0, 1});
        instance.getSkill().addHeldAttributeModifiers(instance, entity);
        instance.onPressed(entity, keyNumber, mode);
        return true;
    }

    /** Runs one held tick now (the per-tick update calls it for every key still down). */
    public boolean handleSkillHeld(ResourceLocation id, int heldTicks, int mode) {
        ManasSkillInstance instance = skills.get(id);
        LivingEntity entity = living();
        if (instance == null || entity == null) return false;
        if (!instance.canInteractSkill(entity) || instance.onCoolDown(mode)) return false;
        if (!instance.getSkill().consumeActivationCost(instance, entity, mode)) return false;
        return instance.onHeld(entity, heldTicks, mode);
    }

    /** Skill key released: onRelease with the ticks it was held. */
    public boolean handleSkillRelease(ResourceLocation id, int keyNumber, int mode) {
        ManasSkillInstance instance = skills.get(id);
        LivingEntity entity = living();
        int[] held = heldKeys.remove(id);
        if (instance == null || entity == null) return false;
        instance.getSkill().removeHeldAttributeModifiers(instance, entity);
        if (!instance.canInteractSkill(entity)) return false;
        int heldTicks = held == null ? 0 : held[2];
        int pressMode = held == null ? mode : held[1];
        instance.onRelease(entity, heldTicks, pressMode, mode);
        return true;
    }

    public boolean handleSkillScroll(ResourceLocation id, double delta, int mode) {
        ManasSkillInstance instance = skills.get(id);
        LivingEntity entity = living();
        if (instance == null || entity == null || !instance.canInteractSkill(entity)) return false;
        instance.onScroll(entity, delta, mode);
        return true;
    }

    /** Toggle key: flips a skill whose canBeToggled is true and runs onToggleOn / onToggleOff. */
    public boolean handleSkillToggle(ResourceLocation id) {
        ManasSkillInstance instance = skills.get(id);
        LivingEntity entity = living();
        if (instance == null || entity == null) return false;
        if (instance.isToggled()) {
            instance.setToggled(false);
            instance.onToggleOff(entity);
        } else {
            if (!instance.canBeToggled(entity)) return false;
            instance.setToggled(true);
            instance.onToggleOn(entity);
        }
        markDirty();
        return true;
    }

    /** Per server tick: held keys, canTick -> onTick; once a second cooldowns and temporary skills' remove time (seconds) go down. */
    public void tick() {
        LivingEntity entity = living();
        if (entity == null) return;
        ticks++;
        for (Map.Entry<ResourceLocation, int[]> e : new ArrayList<>(heldKeys.entrySet())) {
            int[] held = e.getValue();
            if (held[3] == 0) continue;
            held[2]++;
            if (!handleSkillHeld(e.getKey(), held[2], held[1])) held[3] = 0;
        }
        for (ManasSkillInstance instance : new ArrayList<>(skills.values())) {
            ResourceLocation id = instance.getSkill().getRegistryName();
            if (skills.get(id) != instance) continue;
            if (instance.canTick(entity)) instance.onTick(entity);
            if (ticks % 20 != 0) continue;
            instance.decreaseAllCoolDowns();
            if (instance.isTemporarySkill()) {
                instance.setRemoveTime(Math.max(0, instance.getRemoveTime() - 1));
                if (instance.getRemoveTime() == 0) forgetSkill(id, null);
            }
        }
    }
}

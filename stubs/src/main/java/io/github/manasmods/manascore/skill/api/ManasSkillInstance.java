// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The learned state of one skill on one entity; forwards the callbacks to its skill. */
public class ManasSkillInstance {
    private final ManasSkill skill;
    @Nullable
    private CompoundTag tag;
    private double mastery;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private boolean toggled;
    /** Seconds left before a temporary skill is removed; -1 for a permanent skill. */
    private int removeTime = -1;
    private boolean dirty;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() {
        dirty = true;
    }

    // ---- mastery ----
    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = mastery;
        markDirty();
    }

    public int getMaxMastery() {
        return skill.getMaxMastery();
    }

    public boolean isMastered(LivingEntity entity) {
        return mastery >= getMaxMastery();
    }

    /** Adds one mastery point (SKILL_MASTERY listeners may change or cancel it); onSkillMastered on reaching max. */
    public void addMasteryPoint(LivingEntity entity) {
        addMasteryPoint(entity, 1.0);
    }

    public void addMasteryPoint(LivingEntity entity, double points) {
        if (isMastered(entity)) return;
        Changeable<Double> amount = Changeable.of(points);
        EventResult result = SkillEvents.SKILL_MASTERY.invoker().addMastery(this, entity, amount);
        if (result.isFalse() || amount.get() == null) return;
        setMastery(Math.min(getMaxMastery(), mastery + amount.get()));
        if (isMastered(entity)) onSkillMastered(entity);
    }

    // ---- cooldowns (seconds, one per mode) ----
    public int getCoolDown(int mode) {
        return coolDowns.getOrDefault(mode, 0);
    }

    public void setCoolDown(int coolDown, int mode) {
        if (coolDown <= 0) coolDowns.remove(mode);
        else coolDowns.put(mode, coolDown);
        markDirty();
    }

    public void decreaseCoolDown(int amount, int mode) {
        setCoolDown(getCoolDown(mode) - amount, mode);
    }

    public boolean onCoolDown(int mode) {
        return getCoolDown(mode) > 0;
    }

    /** Host: one second passed, every mode's cooldown goes down by one. */
    public void decreaseAllCoolDowns() {
        for (Integer mode : new java.util.ArrayList<>(coolDowns.keySet())) decreaseCoolDown(1, mode);
    }

    // ---- toggle / temporary ----
    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        markDirty();
    }

    public int getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(int removeTime) {
        this.removeTime = removeTime;
        markDirty();
    }

    public boolean isTemporarySkill() {
        return removeTime != -1;
    }

    // ---- NBT ----
    public CompoundTag toNBT() {
        CompoundTag nbt = new CompoundTag();
        ResourceLocation id = skill.getRegistryName();
        nbt.putString("skill", id == null ? "" : id.toString());
        nbt.putDouble("Mastery", mastery);
        nbt.putBoolean("Toggled", toggled);
        nbt.putInt("RemoveTime", removeTime);
        CompoundTag cds = new CompoundTag();
        coolDowns.forEach((mode, cd) -> cds.putInt(String.valueOf(mode), cd));
        nbt.put("CoolDowns", cds);
        if (tag != null) nbt.put("tag", tag.copy());
        return nbt;
    }

    public void deserialize(CompoundTag nbt) {
        mastery = nbt.getDouble("Mastery");
        toggled = nbt.getBoolean("Toggled");
        removeTime = nbt.contains("RemoveTime") ? nbt.getInt("RemoveTime") : -1;
        coolDowns.clear();
        CompoundTag cds = nbt.getCompound("CoolDowns");
        for (String key : cds.getAllKeys()) coolDowns.put(Integer.parseInt(key), cds.getInt(key));
        tag = nbt.contains("tag") ? nbt.getCompound("tag").copy() : null;
        markDirty();
    }

    public ManasSkillInstance copy() {
        ManasSkillInstance copy = skill.createDefaultInstance();
        copy.deserialize(toNBT());
        return copy;
    }

    // ---- callbacks forwarded to the skill ----
    public boolean canBeToggled(LivingEntity entity) {
        return skill.canBeToggled(this, entity);
    }

    public boolean canTick(LivingEntity entity) {
        return skill.canTick(this, entity);
    }

    public boolean canInteractSkill(LivingEntity entity) {
        return skill.canInteractSkill(this, entity);
    }

    public void onToggleOn(LivingEntity entity) {
        skill.onToggleOn(this, entity);
    }

    public void onToggleOff(LivingEntity entity) {
        skill.onToggleOff(this, entity);
    }

    public void onTick(LivingEntity entity) {
        skill.onTick(this, entity);
    }

    public void onPressed(LivingEntity entity, int keyNumber, int mode) {
        skill.onPressed(this, entity, keyNumber, mode);
    }

    public boolean onHeld(LivingEntity entity, int heldTicks, int mode) {
        return skill.onHeld(this, entity, heldTicks, mode);
    }

    public void onRelease(LivingEntity entity, int heldTicks, int mode, int releaseMode) {
        skill.onRelease(this, entity, heldTicks, mode, releaseMode);
    }

    public void onScroll(LivingEntity entity, double delta, int mode) {
        skill.onScroll(this, entity, delta, mode);
    }

    public void onLearnSkill(LivingEntity entity) {
        skill.onLearnSkill(this, entity);
    }

    public void onForgetSkill(LivingEntity entity) {
        skill.onForgetSkill(this, entity);
    }

    public void onSkillMastered(LivingEntity entity) {
        skill.onSkillMastered(this, entity);
    }

    public boolean onBeingDamaged(LivingEntity entity, DamageSource source, float amount) {
        return skill.onBeingDamaged(this, entity, source, amount);
    }

    public void onDamageEntity(LivingEntity entity, LivingIncomingDamageEvent event) {
        skill.onDamageEntity(this, entity, event);
    }

    public void onTakenDamage(LivingDamageEvent.Pre event) {
        skill.onTakenDamage(this, event);
    }

    public boolean onDeath(LivingEntity entity, DamageSource source) {
        return skill.onDeath(this, entity, source);
    }
}

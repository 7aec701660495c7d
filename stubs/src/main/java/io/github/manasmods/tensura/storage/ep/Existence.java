// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/** The stored existence data of one entity. */
public class Existence implements IExistence {
    private LivingEntity owner;
    private double aura;
    private double magicule;
    private double spiritualHealth;
    private Alignment alignment = Alignment.NEUTRAL;
    private boolean blessed;
    @Nullable
    private UUID summoner;
    @Nullable
    private UUID permanentOwner;
    private boolean dirty;

    /** The entity the values belong to (the server-side copy once it has been seen). */
    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public Existence(LivingEntity owner) {
        this.owner = owner;
    }

    @Override
    public double getEP() {
        return aura + magicule;
    }

    @Override
    public void setEP(double ep) {
        double maxAura = EnergyHelper.getMaxAura(owner);
        double maxMagicule = EnergyHelper.getMaxMagicule(owner);
        double auraShare = maxAura + maxMagicule > 0 ? maxAura / (maxAura + maxMagicule) : 0.5;
        this.aura = ep * auraShare;
        this.magicule = ep - this.aura;
        markDirty();
    }

    @Override
    public double getAura() {
        return aura;
    }

    @Override
    public void setAura(double aura) {
        this.aura = aura;
        markDirty();
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public void setMagicule(double magicule) {
        this.magicule = magicule;
        markDirty();
    }

    @Override
    public double getSpiritualHealth() {
        return spiritualHealth;
    }

    @Override
    public void setSpiritualHealth(double spiritualHealth) {
        this.spiritualHealth = spiritualHealth;
        markDirty();
    }

    @Override
    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        markDirty();
    }

    @Override
    public boolean isBlessed() {
        return blessed;
    }

    @Override
    public void setBlessed(boolean blessed) {
        this.blessed = blessed;
        markDirty();
    }

    @Override
    public void setSummoner(@Nullable UUID summoner) {
        this.summoner = summoner;
        markDirty();
    }

    @Nullable
    @Override
    public UUID getPermanentOwner() {
        return permanentOwner;
    }

    @Override
    public void setPermanentOwner(@Nullable UUID owner) {
        this.permanentOwner = owner;
        markDirty();
    }

    @Override
    public void markDirty() {
        dirty = true;
    }
}

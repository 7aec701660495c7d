// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/** Existence data of an entity: aura, magicules (EP = aura + magicules), spiritual health, alignment, ownership. */
public interface IExistence {
    double getEP();

    /** Sets EP by filling aura and magicules in the proportion of their max values. */
    void setEP(double ep);

    double getAura();

    void setAura(double aura);

    double getMagicule();

    void setMagicule(double magicule);

    double getSpiritualHealth();

    void setSpiritualHealth(double spiritualHealth);

    Alignment getAlignment();

    void setAlignment(Alignment alignment);

    boolean isBlessed();

    void setBlessed(boolean blessed);

    void setSummoner(@Nullable UUID summoner);

    @Nullable
    UUID getPermanentOwner();

    void setPermanentOwner(@Nullable UUID owner);

    void markDirty();
}

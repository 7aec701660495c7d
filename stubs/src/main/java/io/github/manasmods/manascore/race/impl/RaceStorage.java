// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.impl;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** The race of one entity (kept per UUID); also the host's race-ability key entry and per-tick race update. */
public class RaceStorage {
    private static final Map<UUID, RaceStorage> STORAGES = new HashMap<>();

    @Nullable
    private ManasRaceInstance race;
    private Entity owner;
    private boolean dirty;

    protected RaceStorage(Entity owner) {
        this.owner = owner;
    }

    public static RaceStorage of(Entity entity) {
        RaceStorage storage = STORAGES.computeIfAbsent(entity.getUUID(), id -> new RaceStorage(entity));
        if (storage.owner != entity && (entity.level() == null || !entity.level().isClientSide)) storage.owner = entity;
        return storage;
    }

    public Optional<ManasRaceInstance> getRace() {
        return Optional.ofNullable(race);
    }

    /** Stores a new instance of the race. */
    public ManasRaceInstance setRace(ManasRace race) {
        return setRace(race.createDefaultInstance());
    }

    public ManasRaceInstance setRace(ManasRaceInstance instance) {
        this.race = instance;
        markDirty();
        return instance;
    }

    public void markDirty() {
        dirty = true;
    }

    /** Host: the race ability key. ACTIVATE_ABILITY listeners run first (false cancels), then the race's onActivateAbility. */
    public boolean activateRaceAbility() {
        if (race == null || !(owner instanceof LivingEntity living)) return false;
        if (RaceEvents.ACTIVATE_ABILITY.invoker().activateAbility(race, living).isFalse()) return false;
        race.onActivateAbility(living);
        return true;
    }

    /** Host: per server tick, the race's onTick. */
    public void tick() {
        if (race != null && owner instanceof LivingEntity living) race.onTick(living);
    }
}

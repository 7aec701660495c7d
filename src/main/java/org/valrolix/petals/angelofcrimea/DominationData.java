/*
 * Stores each entity's domination state in a compound inside its persistent data. A caster can be
 * recorded in one of two ways. Passive recording stores the caster's UUID and clears any target a
 * mob holds on that caster. Full domination sets the Tensura permanent owner, raises a flag, and
 * makes a mob drop its target and protect. getCasterUuid prefers the subordinate owner while the
 * flag is set and otherwise falls back to the passive UUID. Instances are thin wrappers that cache
 * nothing.
 */
package org.valrolix.petals.angelofcrimea;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.util.BrainUtils;

public class DominationData {
    /**
     * Name of the sub-compound; clear deletes all domination state by removing this single key.
     */
    private static final String ROOT_KEY = "AngelOfCrimeaDomination";
    private static final String PASSIVE_CASTER_KEY = "passiveCasterUuid";
    private static final String DOMINATED_KEY = "dominated";

    private final LivingEntity entity;
    private DominationData(LivingEntity entity) { this.entity = entity; }
    /**
     * Each call builds a new wrapper, so every read and write goes straight to the entity's data.
     */
    public static DominationData getFrom(LivingEntity entity) { return new DominationData(entity); }

    /** Returns the domination compound in the entity's persistent data, creating it if absent. */
    private CompoundTag root() {
        CompoundTag parent = this.entity.getPersistentData();
        CompoundTag sub = parent.getCompound(ROOT_KEY);
        // getCompound returns a new, detached empty tag when the key is missing. Putting that tag
        // back is what makes later writes through sub persist.
        parent.put(ROOT_KEY, sub);
        return sub;
    }

    public UUID getCasterUuid() {
        // If the flag is set but the owner lookup returns null, the code falls through to the
        // passive UUID. The dominated branch of setCaster never writes that UUID.
        if (root().getBoolean(DOMINATED_KEY)) {
            UUID byOwner = SubordinateHelper.getSubordinateOwnerUUID(this.entity);
            if (byOwner != null) return byOwner;
        }
        // Returns null when neither source holds a caster, and isFlagged then reports false.
        return root().hasUUID(PASSIVE_CASTER_KEY) ? root().getUUID(PASSIVE_CASTER_KEY) : null;
    }

    public boolean isFlagged() { return getCasterUuid() != null; }
    public boolean isPassiveToward(UUID casterUuid) {
        // casterUuid must not be null, since equals is called on it. A dominated entity also
        // counts as passive toward its owner, because getCasterUuid returns that owner.
        return casterUuid.equals(getCasterUuid());
    }
    public boolean isDominatedBy(UUID casterUuid) {
        // Needs both a matching owner and the flag, so an entity owned by the caster without the
        // flag is not counted as dominated.
        return casterUuid.equals(SubordinateHelper.getSubordinateOwnerUUID(this.entity))
                && root().getBoolean(DOMINATED_KEY);
    }
    public boolean isDominated() {
        return SubordinateHelper.getSubordinateOwnerUUID(this.entity) != null
                && root().getBoolean(DOMINATED_KEY);
    }

    public void setCaster(UUID casterUuid, boolean dominated) {
        if (dominated) {
            IExistence ep = TensuraStorages.getExistenceFrom(this.entity);
            // If the entity has no existence storage, no owner is set but the flag is still
            // written. getCasterUuid then falls back to any passive UUID.
            if (ep != null) ep.setPermanentOwner(casterUuid);
            root().putBoolean(DOMINATED_KEY, true);

            if (this.entity instanceof Mob mob) {
                SubordinateHelper.removeTarget(mob);
                SubordinateHelper.setProtect(mob);
            }
        } else {
            // The passive branch writes the UUID and resets the flag, but it leaves any permanent
            // owner from an earlier domination in place.
            root().putUUID(PASSIVE_CASTER_KEY, casterUuid);
            root().putBoolean(DOMINATED_KEY, false);
            // Only targets aimed at this caster are cleared; a mob targeting anyone else keeps its
            // target.
            stripTargetIfMatches(this.entity, casterUuid);
        }
    }

    /** Static helper so callers can clear targets without building a [DominationData]. */
    public static void stripTargetIfMatches(LivingEntity entity, UUID casterUuid) {
        // Only a Mob holds goal and brain targets; other living entities are ignored.
        if (!(entity instanceof Mob mob)) return;

        // Clear the mob's goal-based target
        if (mob.getTarget() != null && mob.getTarget().getUUID().equals(casterUuid)) {
            mob.setTarget(null);
        }

        // Clear the SmartBrainLib brain target as well
        try {
            // Any IllegalStateException from the brain lookup or update is swallowed, so the
            // goal-target clear above still takes effect.
            LivingEntity brainTarget = BrainUtils.getTargetOfEntity(mob);
            if (brainTarget != null && brainTarget.getUUID().equals(casterUuid)) {
                BrainUtils.setTargetOfEntity(mob, null);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public void clear() {
        IExistence ep = TensuraStorages.getExistenceFrom(this.entity);
        // The owner is cleared along with the compound, so afterwards the entity fails both the
        // owner check and the flag check.
        if (ep != null) ep.setPermanentOwner(null);
        // Removes the passive UUID and the flag together. The next call to root() recreates an
        // empty compound.
        this.entity.getPersistentData().remove(ROOT_KEY);
    }
}

// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.race.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

/** The race state of one entity. */
public class ManasRaceInstance {
    private final ManasRace race;
    @Nullable
    private CompoundTag tag;
    private boolean dirty;

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void onTick(LivingEntity entity) {
        race.onTick(this, entity);
    }

    public void onActivateAbility(LivingEntity entity) {
        race.onActivateAbility(this, entity);
    }

    public CompoundTag toNBT() {
        CompoundTag nbt = new CompoundTag();
        ResourceLocation id = race.getRegistryName();
        nbt.putString("race", id == null ? "" : id.toString());
        if (tag != null) nbt.put("tag", tag.copy());
        return nbt;
    }

    @Nullable
    public static ManasRaceInstance fromNBT(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.tryParse(nbt.getString("race"));
        ManasRace race = id == null ? null : RaceAPI.getRaceRegistry().get(id);
        if (race == null) return null;
        ManasRaceInstance instance = race.createDefaultInstance();
        if (nbt.contains("tag")) instance.tag = nbt.getCompound("tag").copy();
        return instance;
    }
}

// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.effect.IEffect;
import io.github.manasmods.tensura.storage.ep.Existence;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import io.github.manasmods.tensura.storage.spirit.ISpiritWielder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Tensura's per-entity data, kept per entity UUID (shared by the client and server copies of an entity). */
public final class TensuraStorages {
    private static final Map<UUID, Data> DATA = new HashMap<>();

    private TensuraStorages() {
    }

    private static Data data(LivingEntity entity) {
        Data data = DATA.computeIfAbsent(entity.getUUID(), id -> new Data(entity));
        if (data.owner != entity && (entity.level() == null || !entity.level().isClientSide)) {
            data.owner = entity;
            data.existence.setOwner(entity);
            data.ability.setOwner(entity);
        }
        return data;
    }

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return data(entity).existence;
    }

    public static ITensuraPlayer getPlayerDataFrom(Player player) {
        return data(player).player;
    }

    public static AbilityStorage getAbilityFrom(LivingEntity entity) {
        return data(entity).ability;
    }

    public static IEffect getEffectFrom(LivingEntity entity) {
        return data(entity).effect;
    }

    public static ISpiritWielder getSpiritFrom(LivingEntity entity) {
        return data(entity).spirit;
    }

    /** Clears the entity's Tensura effect data (severance). */
    public static void resetEffect(LivingEntity entity) {
        Effect effect = data(entity).effect;
        effect.severance = 0;
        effect.severanceRemoveTime = 0;
        effect.markDirty();
    }

    /** Host: per server tick, severance wears off when its time runs out. */
    public static void tick(LivingEntity entity) {
        Data data = DATA.get(entity.getUUID());
        if (data == null) return;
        Effect effect = data.effect;
        if (effect.severanceRemoveTime > 0 && --effect.severanceRemoveTime == 0) {
            effect.severance = 0;
            effect.markDirty();
        }
    }

    private static final class Data {
        LivingEntity owner;
        final Existence existence;
        final AbilityStorage ability;
        final Effect effect = new Effect();
        final PlayerData player = new PlayerData();
        final Spirit spirit = new Spirit();

        Data(LivingEntity owner) {
            this.owner = owner;
            this.existence = new Existence(owner);
            this.ability = new AbilityStorage(owner);
        }
    }

    private static final class Effect implements IEffect {
        float severance;
        int severanceRemoveTime;
        boolean dirty;

        @Override public float getSeveranceAmount() { return severance; }
        @Override public void setSeveranceAmount(float amount) { severance = amount; markDirty(); }
        @Override public void setSeveranceRemoveTime(int ticks) { severanceRemoveTime = ticks; markDirty(); }
        @Override public void markDirty() { dirty = true; }
    }

    private static final class PlayerData implements ITensuraPlayer {
        int analysisMode;
        final Set<ResourceLocation> schematics = new HashSet<>();
        boolean dirty;

        @Override public int getAnalysisMode() { return analysisMode; }
        @Override public void setAnalysisMode(int mode) { analysisMode = mode; }
        @Override public boolean hasSchematic(ItemStack stack) { return schematics.contains(BuiltInRegistries.ITEM.getKey(stack.getItem())); }
        @Override public void unlockSchematic(ItemStack stack) { schematics.add(BuiltInRegistries.ITEM.getKey(stack.getItem())); markDirty(); }
        @Override public void markDirty() { dirty = true; }
    }

    private static final class Spirit implements ISpiritWielder {
        final Map<Element, SpiritualMagic.SpiritLevel> levels = new EnumMap<>(Element.class);
        boolean dirty;

        @Override public int getSpiritLevelId(Element element) {
            SpiritualMagic.SpiritLevel level = levels.get(element);
            return level == null ? 0 : level.getId();
        }
        @Override public void setSpiritLevel(Element element, SpiritualMagic.SpiritLevel level) { levels.put(element, level); markDirty(); }
        @Override public void markDirty() { dirty = true; }
    }
}

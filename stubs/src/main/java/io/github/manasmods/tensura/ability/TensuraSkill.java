// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.config.ability.skill.SkillConfig;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/** Base of every Tensura ability (skills, magic, battlewill): modes, magicule cost, learning, icons. */
public abstract class TensuraSkill extends ManasSkill {
    public static final SoundSource ABILITY_SOUND = SoundSource.PLAYERS;
    /** Tensura's shared ability settings (registered by TensuraConfigs before any ability class loads). */
    public static final SkillConfig BASE_CONFIG = ConfigRegistry.getConfig(SkillConfig.class);

    public ManasSkillInstance createDefaultInstance() {
        return new TensuraSkillInstance(this);
    }

    /** The instance an entity gets when it learns this ability by itself (not yet mastered). */
    public TensuraSkillInstance createLearningInstance(LivingEntity entity) {
        return new TensuraSkillInstance(this);
    }

    @Nullable
    public MutableComponent getColoredName() {
        MutableComponent name = getName();
        return name == null ? null : name.withStyle(ChatFormatting.WHITE);
    }

    @Nullable
    public MutableComponent getSkillDescription() {
        ResourceLocation id = getRegistryName();
        return id == null ? null : Component.translatable(id.getNamespace() + ".skill." + id.getPath() + ".description");
    }

    @Nullable
    public ResourceLocation getSkillIcon() {
        ResourceLocation id = getRegistryName();
        return id == null ? null : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/skill/" + id.getPath() + ".png");
    }

    /** Magicules needed to acquire this ability. */
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    /** Learning points needed before the entity learns the ability. */
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 100.0;
    }

    /** Magicules paid on a press (and each held tick) in the given mode. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0.0;
    }

    public int getModes(ManasSkillInstance instance) {
        return 1;
    }

    /** The mode after the current one (the mode-switch key), wrapping around. */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        int modes = Math.max(1, getModes(instance));
        return reverse ? (mode - 1 + modes) % modes : (mode + 1) % modes;
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        return Component.empty();
    }

    public void addMasteryPoint(ManasSkillInstance instance, LivingEntity entity) {
        instance.addMasteryPoint(entity);
    }

    /** A damage source of the given type caused by the entity through this ability. */
    public DamageSource createSource(ManasSkillInstance instance, LivingEntity entity, ResourceKey<DamageType> type, int mode) {
        return entity.damageSources().source(type, entity);
    }

    /** Pays getMagiculeCost from the entity's magicules; false (and nothing paid) if it has too few. */
    @Override
    public boolean consumeActivationCost(ManasSkillInstance instance, LivingEntity entity, int mode) {
        double cost = getMagiculeCost(entity, instance, mode);
        if (cost <= 0) return true;
        if (entity instanceof Player player && player.getAbilities().instabuild) return true;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getMagicule() < cost) {
            if (entity instanceof Player player) player.displayClientMessage(
                    Component.translatable("tensura.skill.lack_magicule").withStyle(ChatFormatting.RED), true);
            return false;
        }
        existence.setMagicule(existence.getMagicule() - cost);
        existence.markDirty();
        return true;
    }
}

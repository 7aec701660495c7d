/*
 * Implements a two-mode unique skill: mode 0 toggles a concealment effect that drains magicules
 * every tick, and mode 1 spends magicules and aura to put an insecticide item into an empty hand.
 * A shared set of holders links the methods: onPressed adds or removes the entity, canTick reports
 * membership, and onTick drains the cost and refreshes the effect. When magicules fall short,
 * onTick drops the entity from the set. Mastery halves every cost.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class TheWatcherSkill extends Skill {
    public double getDefaultAcquiringMagiculeCost() { return 10000.0D; }
    private final double learnCost = 1000.0D;
    private final int numModes = 2;
    private static final double INVISIBILITY_ACTIVATION_COST = 100.0;
    private static final double INVISIBILITY_DRAIN_PER_TICK = 1.5;
    private static final double ITEM_CREATION_MP_COST = 50.0;
    private static final double ITEM_CREATION_AP_COST = 100.0;
    /**
     * Entities whose concealment is switched on, shared by onPressed, canTick and onTick. Weak
     * keys let unloaded entities be collected without an explicit removal. The synchronized
     * wrapper guards against concurrent access.
     */
    private final Set<LivingEntity> invisibilityActiveHolders = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.the_watcher");
    }

    public net.minecraft.resources.ResourceLocation getSkillIcon() {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/the_watcher.png");
    }

    public TheWatcherSkill() {
        super(SkillType.UNIQUE);
    }

    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    /**
     * Cycles through the two modes with wrap-around. Without sneaking, 0 goes to 1 and 1 wraps to
     * 0. With sneaking, 0 wraps to 1 and 1 goes to 0.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean sneaking) {
        if (sneaking) {
            return currentMode == 0 ? 1 : currentMode - 1;
        } else {
            return currentMode == 1 ? 0 : currentMode + 1;
        }
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case 0 -> Component.translatable("valrolix.skill.mode.the_watcher.to_hide");
            case 1 -> Component.translatable("valrolix.skill.mode.the_watcher.the_dose");
            default -> Component.empty();
        };
    }

    /**
     * Only mode 0 reports a cost: 100, or 50 when mastered. Mode 1 returns 0 because onPressed
     * checks and charges the item-creation costs itself.
     */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return mode == 0 ? (instance.isMastered(entity) ? INVISIBILITY_ACTIVATION_COST * 0.5 : INVISIBILITY_ACTIVATION_COST) : 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return this.learnCost;
    }

    /**
     * Reports whether the entity's concealment is on, so ticking stops once onTick or onPressed
     * removes the entity from the set.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return this.invisibilityActiveHolders.contains(entity);
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (this.invisibilityActiveHolders.contains(entity)) {
            double currentEP = TensuraStorages.getExistenceFrom(entity).getMagicule();
            boolean mastered = instance.isMastered(entity);
            // The per-tick drain is 1.5, or 0.75 when mastered. For example, a holder with 1.0
            // magicules and no mastery fails the check below and loses concealment.
            double cost = mastered ? INVISIBILITY_DRAIN_PER_TICK * 0.5 : INVISIBILITY_DRAIN_PER_TICK;
            if (currentEP >= cost) {
                IExistence existence = TensuraStorages.getExistenceFrom(entity);
                if (existence != null) {
                    // Clamped at zero so subtracting the cost can never leave a negative magicule
                    // value.
                    existence.setMagicule(Math.max(0.0, existence.getMagicule() - cost));
                }
                // Reapplied every tick with a 240-tick duration, amplifier 1 and all visual flags
                // off. This keeps the effect from expiring while the skill stays active.
                entity.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.PRESENCE_CONCEALMENT), 240, 1, false, false, false));
            } else {
                // Removing the entity first means canTick returns false afterwards, so this
                // message and sound happen once.
                this.invisibilityActiveHolders.remove(entity);
                entity.removeEffect(TensuraMobEffects.PRESENCE_CONCEALMENT);
                entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.3F, 0.8F);
                if (entity instanceof net.minecraft.world.entity.player.Player player) {
                    player.sendSystemMessage(Component.literal("§cThe Watcher: Out of magicules!"));
                }
            }
        }
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int ticksHeld, int mode) {
        switch (mode) {
            case 0 -> {
                // A press while active switches concealment off without any charge or cost check.
                if (this.invisibilityActiveHolders.contains(entity)) {
                    this.invisibilityActiveHolders.remove(entity);
                    entity.removeEffect(TensuraMobEffects.PRESENCE_CONCEALMENT);
                    entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                            SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5F, 1.2F);
                } else {
                    double activationCost = this.getMagiculeCost(entity, instance, 0);
                    double currentMp = TensuraStorages.getExistenceFrom(entity).getMagicule();
                    // Only checks that current magicules reach the activation cost (100, or 50
                    // when mastered). If they fall short, the method returns before adding the
                    // entity or granting a mastery point.
                    if (currentMp < activationCost) return;
                    this.invisibilityActiveHolders.add(entity);
                    entity.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.PRESENCE_CONCEALMENT), 240, 1, false, false, false));
                    entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                            SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 0.3F, 1.5F);
                }
                // Reached both when switching off and when switching on, so either toggle earns
                // mastery.
                addMasteryPoint(instance, entity);
            }
            case 1 -> {
                // Item creation needs at least one empty hand. With both hands full it stops
                // before any cost is checked.
                if (!entity.getMainHandItem().isEmpty() && !entity.getOffhandItem().isEmpty()) {
                    if (entity instanceof net.minecraft.world.entity.player.Player player) {
                        player.sendSystemMessage(Component.literal("§cThe Watcher: Both hands are full!"));
                    }
                    return;
                }
                boolean mastered = instance.isMastered(entity);
                // Mastery halves both costs, from 50 magicules and 100 aura down to 25 and 50.
                double mpCost = mastered ? ITEM_CREATION_MP_COST * 0.5 : ITEM_CREATION_MP_COST;
                double apCost = mastered ? ITEM_CREATION_AP_COST * 0.5 : ITEM_CREATION_AP_COST;
                double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
                double currentAP = TensuraStorages.getExistenceFrom(entity).getAura();
                // Both resources are checked before either is drained, so a shortfall in aura
                // never leaves magicules partly spent.
                if (currentMP < mpCost) {
                    if (entity instanceof net.minecraft.world.entity.player.Player player) {
                        player.sendSystemMessage(Component.literal("§cThe Watcher: Not enough magicules!"));
                    }
                    return;
                }
                if (currentAP < apCost) {
                    if (entity instanceof net.minecraft.world.entity.player.Player player) {
                        player.sendSystemMessage(Component.literal("§cThe Watcher: Not enough aura!"));
                    }
                    return;
                }
                // Drain costs
                IExistence existence = TensuraStorages.getExistenceFrom(entity);
                if (existence != null) {
                    existence.setMagicule(Math.max(0.0, existence.getMagicule() - mpCost));
                    existence.setAura(Math.max(0.0, existence.getAura() - apCost));
                }
                // Spawn item
                if (entity.getMainHandItem().isEmpty()) {
                    spawnInsecticide(instance, entity, InteractionHand.MAIN_HAND);
                } else if (entity.getOffhandItem().isEmpty()) {
                    spawnInsecticide(instance, entity, InteractionHand.OFF_HAND);
                }
                addMasteryPoint(instance, entity);
            }
        }
    }

    /**
     * Creates a fresh insecticide stack and places it in the given hand, overwriting whatever is
     * there. Callers pass only a hand they have just seen empty. An equip sound then plays at the
     * entity's position for nearby listeners.
     */
    private void spawnInsecticide(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {
        ItemStack insecticide = new ItemStack(ReincarnationToolItems.INSECTICIDE.get());
        if (entity instanceof net.minecraft.world.entity.player.Player player) {
            player.setItemInHand(hand, insecticide);
        } else {
            entity.setItemInHand(hand, insecticide);
        }
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}

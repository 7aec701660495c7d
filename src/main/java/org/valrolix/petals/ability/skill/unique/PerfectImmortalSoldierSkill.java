/*
 * Unique skill that applies thought acceleration under its own id while toggled, and whose onTick
 * applies instant regeneration to the holder. Pressing runs one of two handlers with the same
 * sequence: refuse when both hands are full, refuse when magicules fall short of the cost, deduct
 * the cost, then put the item into the main hand or else the offhand and grant a mastery point.
 * Mode 0 makes a japanese grenade and mode 1 a japanese rifle. Mastery halves each cost.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.extra.ThoughtAccelerationSkill;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * <p>
 *         <b>Perfect Immortal Soldier</b>
 *         <p>Toggling applies Thought Acceleration. Pressing places a japanese grenade (mode 0)
 *         or a japanese rifle (mode 1) into a free hand for magicules; mastery halves the cost.
 *         While ticking, grants instant regeneration.
 */
public class PerfectImmortalSoldierSkill extends Skill {
    /**
     * The same id is passed when toggling on and when toggling off, so the off call removes
     * exactly what the on call applied.
     */
    protected static final ResourceLocation ACCELERATION =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "perfect_immortal_soldier_acceleration");
    private final double learnCost = 3000.0;

    /**
     * Sets both the reported mode count and the wrap point used by nextMode.
     */
    private final int numModes = 2;
    
    /**
     * A mastered instance pays half: 75 for the rifle and 50 for the grenade.
     */
    private static final double WEAPON_CREATION_MP_COST = 150.0;
    private static final double GRENADE_CREATION_MP_COST = 100.0;

    public PerfectImmortalSoldierSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_immortal_soldier");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/perfect_immortal_soldier.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 4000;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return learnCost;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Turns on thought acceleration under the ACCELERATION id.
        ThoughtAccelerationSkill.onToggle(instance, entity, ACCELERATION, true);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        ThoughtAccelerationSkill.onToggle(instance, entity, ACCELERATION, false);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return this.numModes; // Two modes
    }

    /**
     * With two modes, forward from 1 wraps to 0 and reverse from 0 wraps to 1.
     */
    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? this.numModes - 1 : mode - 1; // Wrap
        }
        return mode == this.numModes - 1 ? 0 : mode + 1; // Wrap
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_immortal_soldier.grenada");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_immortal_soldier.gun");
            default -> Component.empty();
        };
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Always allows ticking, so onTick keeps reapplying regeneration.
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    	// 240 ticks long with amplifier 1. The three false flags make it non-ambient, hide its
    	// particles and hide its icon.
    	MobEffectInstance regeneration = new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION), 240, 1, false, false, false);
	    // The entity is passed as its own source, together with this skill.
	    TensuraMobEffect.addEffect(entity, regeneration, entity, this); 
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Mode indices other than 0 and 1 do nothing.
        switch (mode) {
            case 0 -> {
                handleSpawnGrenade(instance, entity);
            }
            case 1 -> {
                handleSpawnRifle(instance, entity);
            }
        }
    }
    
    private void handleSpawnGrenade(ManasSkillInstance instance, LivingEntity entity) {
	    // Both hands full stops the press before any cost is paid. Only players are told why.
	    if (!entity.getMainHandItem().isEmpty() && !entity.getOffhandItem().isEmpty()) {
	        if (entity instanceof Player player) {
	            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_immortal_soldier.hands_full").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
	        }
	        return;
	    }
	
	    boolean isMastered = instance.isMastered(entity);
	    double mpCost = isMastered ? GRENADE_CREATION_MP_COST / 2.0 : GRENADE_CREATION_MP_COST;
	    double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
	    
	
	    // A strict comparison lets a pool exactly equal to the cost pay. With 50 magicules and a
	    // mastered cost of 50, the pool ends at 0.
	    if (currentMP < mpCost) {
	        if (entity instanceof Player player) {
	            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_immortal_soldier.no_mp").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
	        }
	        return;
	    }
	    
	    IExistence existence = TensuraStorages.getExistenceFrom(entity);
	            if (existence != null) {
	                // Clamped so the pool never goes below zero.
	                existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
	            }
	
	    // The main hand is preferred. The hands-full check above guarantees that one of these two
	    // branches runs.
	    if (entity.getMainHandItem().isEmpty()) {
	        spawnJapaneseGrenade(instance, entity, InteractionHand.MAIN_HAND);
	    } else if (entity.getOffhandItem().isEmpty()) {
	        spawnJapaneseGrenade(instance, entity, InteractionHand.OFF_HAND);
	    }
	
	    // Mastery comes only after the cost was paid and the item placed.
	    addMasteryPoint(instance, entity);
	}

	private void handleSpawnRifle(ManasSkillInstance instance, LivingEntity entity) {
	    // Same free-hand rule as the grenade handler. No magicules are taken when both hands are
	    // occupied.
	    if (!entity.getMainHandItem().isEmpty() && !entity.getOffhandItem().isEmpty()) {
	        if (entity instanceof Player player) {
	            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_immortal_soldier.hands_full").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
	        }
	        return;
	    }
	
	    boolean isMastered = instance.isMastered(entity);
	    // Rifle cost is 150, or 75 once mastered.
	    double mpCost = isMastered ? WEAPON_CREATION_MP_COST / 2.0 : WEAPON_CREATION_MP_COST;
	    double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
	    
	
	    if (currentMP < mpCost) {
	        if (entity instanceof Player player) {
	            player.displayClientMessage(Component.translatable("valrolix.skill.perfect_immortal_soldier.no_mp").setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
	        }
	        return;
	    }
	    
	    IExistence existence = TensuraStorages.getExistenceFrom(entity);
	            if (existence != null) {
	                existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
	            }
	
	    // Same hand order as the grenade: main hand first, then offhand.
	    if (entity.getMainHandItem().isEmpty()) {
	        spawnJapaneseRifle(instance, entity, InteractionHand.MAIN_HAND);
	    } else if (entity.getOffhandItem().isEmpty()) {
	        spawnJapaneseRifle(instance, entity, InteractionHand.OFF_HAND);
	    }
	
	    addMasteryPoint(instance, entity);
	}

    private void spawnJapaneseRifle(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {
        // The rifle stack is built for this specific entity by JapaneseRifle.createFor.
        final ItemStack japanese_rifle = JapaneseRifle.createFor(entity);

        if (entity instanceof Player player) {
            // Replaces whatever is in the chosen hand, which the handler has already checked is
            // empty.
            player.setItemInHand(hand, japanese_rifle);
        } else {
            entity.setItemInHand(hand, japanese_rifle);
        }
        // A null player argument sends the sound to everyone nearby, the holder included.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                                 SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void spawnJapaneseGrenade(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {
        // A single plain grenade stack with no extra data.
        final ItemStack japanese_grenade = new ItemStack(ReincarnationToolItems.JAPANESE_GRENADE.get());

        if (entity instanceof Player player) {
            player.setItemInHand(hand, japanese_grenade);
        } else {
            entity.setItemInHand(hand, japanese_grenade);
        }
        // Plays the same equip sound as the rifle.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                                 SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}

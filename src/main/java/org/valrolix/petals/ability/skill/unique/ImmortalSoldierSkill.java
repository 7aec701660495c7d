/*
 * Defines a two-mode unique skill that can also be toggled on and off. canTick lets onTick run
 * only while the skill is toggled on. Each tick then reapplies a hidden instant-regeneration
 * effect and counts calls in the instance tag, awarding mastery every sixth call. Pressing the
 * skill runs the current mode: mode 0 conjures a grenade and mode 1 a rifle, each only after
 * checking and deducting a magicule cost that halves once the skill is mastered. The conjured
 * stack goes into the main hand, and a player gets the stack held before back in the inventory, or
 * dropped.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class ImmortalSoldierSkill extends Skill {

    /**
     * Learning points to acquire the skill, returned for every mode.
     */
    private final double learnCost = 2000.0D;
    /**
     * Two modes, 0 and 1; nextMode, getModeName and onPressed all handle just these two values.
     */
    private final int numModes = 2;
    /**
     * Rifle cost; mastery halves it to 100.
     */
    private static final double WEAPON_CREATION_MP_COST = 200D;
    /**
     * Grenade cost; mastery halves it to 75.
     */
    private static final double GRENADE_CREATION_MP_COST = 150D;

    public ImmortalSoldierSkill() {
        super(SkillType.UNIQUE);
    }

    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.immortal_soldier");
    }

    @Override
    public net.minecraft.resources.ResourceLocation getSkillIcon() {
        return net.minecraft.resources.ResourceLocation
                .fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/immortal_soldier.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        // Magicule cost reported as the default for acquiring this skill.
        return 15000D;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return learnCost;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return numModes;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            // Modes wrap around: going back from 0 gives 1, going forward from 1 gives 0, and
            // forward from 0 gives 1, so the cycle alternates between the two modes.
            return mode == 0 ? numModes - 1 : mode - 1;
        } else {
            return mode == 1 ? 0 : mode + 1;
        }
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        // Mode 0 is named for the grenade and mode 1 for the gun, matching the dispatch in
        // onPressed; any other value gets an empty name.
        MutableComponent name = switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.immortal_soldier.grenada");
            case 1 -> Component.translatable("valrolix.skill.mode.immortal_soldier.gun");
            default -> Component.empty();
        };
        return name;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true; // This skill can be toggled on/off
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled(); // Only tick when the skill is active
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;

        // activatedTimes reads as 0 in a new tag, so the first tick already earns a mastery point,
        // and after that every sixth tick does (0, 6, 12, ...).
        var tag = instance.getOrCreateTag();
        int time = tag.getInt("activatedTimes");
        if (time % 6 == 0) addMasteryPoint(instance, entity);

        // Increment activated times for tracking
        tag.putInt("activatedTimes", time + 1);

        // Apply instant regeneration for 240 ticks (12 seconds)
        MobEffectInstance regeneration = new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.INSTANT_REGENERATION),
                240, // 12 seconds duration
                0,   // Level 1
                false, // Not ambient
                false, // No particles
                false  // No icon
        );
        // The entity is passed as its own source and this skill as the cause, and the effect is
        // applied again on every tick while the skill stays toggled on.
        TensuraMobEffect.addEffect(entity, regeneration, entity, this);
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Notify player when the skill is toggled on
        if (entity instanceof Player player) {
            // §a and §c are formatting codes that colour these messages green and red.
            player.sendSystemMessage(
                    Component.literal("§aImmortal Soldier: Regeneration activated!"));
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        // Notify player when the skill is toggled off
        if (entity instanceof Player player) {
            player.sendSystemMessage(
                    Component.literal("§cImmortal Soldier: Regeneration deactivated!"));
        }
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Any mode value other than 0 or 1 falls through the switch and does nothing.
        switch (mode) {
            case 0 -> handleSpawnGrenade(instance, entity);
            case 1 -> handleSpawnRifle(instance, entity);
        }
    }

    private void handleSpawnGrenade(ManasSkillInstance instance, LivingEntity entity) {
        boolean isMastered = instance.isMastered(entity);
        // Cost is 150, or 75 when mastered; current magicules are read before anything is spent,
        // so a player who is short is told and nothing is taken.
        double mpCost = isMastered ? GRENADE_CREATION_MP_COST / 2 : GRENADE_CREATION_MP_COST;
        double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();

        if (currentMP < mpCost) {
            if (entity instanceof Player player) {
                player.sendSystemMessage(Component.literal("§cThe Immortal Soldier: Not enough magicules!"));
            }
            return;
        }

        // The deduction is clamped at 0, and the grenade and a mastery point follow only after
        // payment.
        IExistence existence = TensuraStorages.getExistenceFrom(entity); if (existence != null) { existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost)); };

        spawnJapaneseGrenade(instance, entity, InteractionHand.MAIN_HAND);
        addMasteryPoint(instance, entity);
    }

    private void handleSpawnRifle(ManasSkillInstance instance, LivingEntity entity) {
        boolean isMastered = instance.isMastered(entity);
        // Same flow as the grenade, with a cost of 200, or 100 when mastered.
        double mpCost = isMastered ? WEAPON_CREATION_MP_COST / 2 : WEAPON_CREATION_MP_COST;
        double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();

        if (currentMP < mpCost) {
            if (entity instanceof Player player) {
                player.sendSystemMessage(Component.literal("§cThe Immortal Soldier: Not enough magicules!"));
            }
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(entity); if (existence != null) { existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost)); };

        spawnJapaneseRifle(instance, entity, InteractionHand.MAIN_HAND);
        addMasteryPoint(instance, entity);
    }

    private void spawnJapaneseRifle(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {

        // JapaneseRifle.createFor builds the stack for this particular entity.
        ItemStack japanese_rifle = JapaneseRifle.createFor(entity);

        // The new stack replaces whatever was held in that hand. A player gets that stack back in
        // the inventory, or dropped if the inventory is full.
        ItemStack replaced = entity.getItemInHand(hand);
        if (entity instanceof Player player) player.setItemInHand(hand, japanese_rifle);
        else entity.setItemInHand(hand, japanese_rifle);
        // Only players get the old stack back; for any other entity the replaced stack is
        // overwritten and lost.
        if (entity instanceof Player player && !replaced.isEmpty() && !player.getInventory().add(replaced)) {
            player.drop(replaced, false);
        }
        // Passing null as the player sends the equip sound to every nearby listener, the user
        // included.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void spawnJapaneseGrenade(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {
        // A fresh grenade stack is made on each press.
        ItemStack japanese_grenade = new ItemStack(ReincarnationToolItems.JAPANESE_GRENADE.get());

        // The held stack is read before the swap, because afterwards the hand holds the grenade
        // and the old stack could no longer be returned.
        ItemStack replaced = entity.getItemInHand(hand);
        if (entity instanceof Player player) player.setItemInHand(hand, japanese_grenade);
        else entity.setItemInHand(hand, japanese_grenade);
        if (entity instanceof Player player && !replaced.isEmpty() && !player.getInventory().add(replaced)) {
            player.drop(replaced, false);
        }
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}

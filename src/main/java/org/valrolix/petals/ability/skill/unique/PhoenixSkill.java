/*
 * Defines a unique skill that, when learned, gives the holder 22 resistance skills flagged to cost
 * no magicules, then ties those resistances to the holder's magicule pool. Toggling the skill on
 * or off switches every learned skill whose class name contains ".skill.resist.". onTick and
 * onBeingDamaged share a 1000-magicule floor and call disableAllResistances when the pool falls
 * below it, and each hit costs 100. Pressing the skill spends magicules to put an MG34 item in an
 * empty hand and adds mastery, which halves that cost. Resistance toggling and messages apply only
 * to players, but granting and spawning work for any living entity.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class PhoenixSkill extends Skill {
    /**
     * Learning points returned by getLearningPointRequirement, separate from the 20000-magicule
     * acquisition cost.
     */
    private final double learnCost = 2000.0;
    /**
     * There is only one mode, so getModes, nextMode and getModeName never vary.
     */
    private final int numModes = 1;
    /**
     * Full cost of creating the weapon, which drops to 500 once the instance is mastered.
     */
    private static final double MG34_CREATION_MP_COST = 1000.0;
    /**
     * Deducted on each hit taken by a player who has at least this much.
     */
    private static final double MP_DRAIN_ON_HIT = 100.0;
    /**
     * Floor shared by the toggle-on check, the periodic tick check and the after-hit check;
     * toggle-on needs at least this value, and the other two disable below it.
     */
    private static final double MIN_MP_THRESHOLD = 1000.0;

    public PhoenixSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.phoenix");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", 
            "textures/skill/unique/phoenix.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 20000.0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return this.learnCost;
    }

    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    /**
     * Returns 1 whatever the direction or current mode, since the skill has a single mode.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        return 1;
    }

    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return Component.translatable("valrolix.skill.mode.phoenix.mg34");
    }

    /**
     * Runs for any living entity; only players get the gold confirmation, sent with overlay false
     * so it appears in chat rather than the action bar.
     */
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        // Automatically grant all 22 resistance skills
        grantAllResistances(entity);
        
        if (entity instanceof Player player) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.phoenix.resistances_granted")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                false
            );
        }
    }
    
    /**
     * An acquisition message is sent only for resistances where SkillHelper.learnSkill returns
     * true; a false result is skipped silently and the loop continues with the next one.
     */
    private void grantAllResistances(LivingEntity entity) {
        // Create all 22 resistance skill instances and learn them with no magicule cost
        TensuraSkillInstance[] resistances = {
            createResistanceSkill(ResistanceSkills.ABNORMAL_CONDITION_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.COLD_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.CORROSION_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.EARTH_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.ELECTRICITY_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.FLAME_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.GRAVITY_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.HEAT_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.HOLY_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.LIGHT_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.MAGIC_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.PAIN_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.PARALYSIS_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.PIERCE_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.POISON_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.SPATIAL_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.SPIRITUAL_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.THERMAL_FLUCTUATION_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.WATER_ATTACK_RESISTANCE.get()),
            createResistanceSkill(ResistanceSkills.WIND_ATTACK_RESISTANCE.get()),
        };
        
        for (TensuraSkillInstance resistance : resistances) {
            if (SkillHelper.learnSkill(entity, resistance)) {
                if (entity instanceof Player player) {
                    player.displayClientMessage(
                        Component.translatable("tensura.skill.acquire", resistance.getSkill().getName())
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                        false
                    );
                }
            }
        }
    }
    
    /**
     * Builds a new instance and sets NoMagiculeCost in its tag before it is handed to learnSkill,
     * so the flag is already present when the skill is learned.
     */
    private TensuraSkillInstance createResistanceSkill(ManasSkill skill) {
        TensuraSkillInstance instance = new TensuraSkillInstance(skill);
        CompoundTag tag = instance.getOrCreateTag();
        tag.putBoolean("NoMagiculeCost", true);
        return instance;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /**
     * Reads the pool once. With 1000 or more, resistances are switched on and a green action-bar
     * line confirms it; otherwise only a red warning is shown and resistance states stay as they
     * are. For example, 999.5 is refused and 1000 passes.
     */
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // Check if player has enough MP to activate resistances
            double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
            if (currentMP >= MIN_MP_THRESHOLD) {
                // Activate all resistance skills
                enableAllResistances(entity);
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.phoenix.resistances_enabled")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)),
                    true
                );
            } else {
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.phoenix.insufficient_mp_toggle")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
                );
            }
        }
    }

    /**
     * Disables resistances whatever the current magicules are; for non-players nothing happens, so
     * their resistance toggles stay as they were.
     */
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            disableAllResistances(entity);
            player.displayClientMessage(
                Component.translatable("valrolix.skill.phoenix.resistances_disabled")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)),
                true
            );
        }
    }

    /**
     * Resistances are found by a substring of the skill class's fully qualified name, not from the
     * granted list, so any matching learned TensuraSkillInstance is switched. Those already on are
     * left alone, and markDirty runs once after the loop even if nothing changed.
     */
    private void enableAllResistances(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                String className = tensuraSkill.getSkill().getClass().getName();
                if (className.contains(".skill.resist.") && !tensuraSkill.isToggled()) {
                    tensuraSkill.setToggled(true);
                }
            }
        }
        storage.markDirty();
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /**
     * The counter lives in the instance's tag and is incremented after the check, so the first
     * call (count 0) checks at once and later checks fall on 5, 10, 15 and so on. The
     * hasAnyResistanceToggled guard stops the warning from repeating on every check while
     * magicules stay low.
     */
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // Check MP every 5 ticks (0.25 seconds)
            CompoundTag tag = instance.getOrCreateTag();
            int tickCount = tag.getInt("phoenix_tick_count");
            
            if (tickCount % 5 == 0) {
                double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
                
                // If MP drops below threshold, auto-disable resistances
                if (currentMP < MIN_MP_THRESHOLD && hasAnyResistanceToggled(entity)) {
                    disableAllResistances(entity);
                    player.displayClientMessage(
                        Component.translatable("valrolix.skill.phoenix.low_mp_warning")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                        true
                    );
                }
            }
            
            tag.putInt("phoenix_tick_count", tickCount + 1);
        }
    }

    /**
     * Returns false on every path; its only effects are the drain and the toggling. For example,
     * 1050 magicules drop to 950, which is under 1000, so resistances turn off with a warning. At
     * 80, nothing is drained because the early branch disables resistances and returns first.
     */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        if (entity instanceof Player player) {
            double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
            
            // Not enough MP left to pay for this hit
            if (currentMP < MP_DRAIN_ON_HIT) {
                // Auto-disable resistances when MP is depleted
                disableAllResistances(entity);
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.phoenix.no_mp")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
                );
                return false;
            }
            
            // Drain MP when hit
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            if (existence != null) {
                // Math.max keeps the pool from going negative, although the early return already
                // ensures at least 100 here.
                existence.setMagicule(Math.max(0, existence.getMagicule() - MP_DRAIN_ON_HIT));
            }
            
            // Check if MP drained below minimum threshold
            double newMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
            if (newMP < MIN_MP_THRESHOLD) {
                // Disable all resistances
                disableAllResistances(entity);
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.phoenix.low_mp_warning")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
                );
            }
            
            return false;
        }
        return false;
    }

    /**
     * Uses the same class-name test as enableAllResistances, returns at the first toggled match,
     * and returns false when no learned skill matches.
     */
    private boolean hasAnyResistanceToggled(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                String className = tensuraSkill.getSkill().getClass().getName();
                if (className.contains(".skill.resist.") && tensuraSkill.isToggled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switches off only matching resistances that are currently on; markDirty runs even when none
     * were.
     */
    private void disableAllResistances(LivingEntity entity) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        int disabledCount = 0;
        
        for (ManasSkillInstance skillInstance : storage.getLearnedSkills()) {
            if (skillInstance instanceof TensuraSkillInstance tensuraSkill) {
                String className = tensuraSkill.getSkill().getClass().getName();
                if (className.contains(".skill.resist.") && tensuraSkill.isToggled()) {
                    tensuraSkill.setToggled(false);
                    disabledCount++;
                }
            }
        }
        storage.markDirty();
    }

    /**
     * Every press tries to spawn the weapon, whatever the mode or hold time.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        handleSpawnMG34(instance, entity);
    }

    private void handleSpawnMG34(ManasSkillInstance instance, LivingEntity entity) {
        // Check if hands are full
        if (!entity.getMainHandItem().isEmpty() && !entity.getOffhandItem().isEmpty()) {
            if (entity instanceof Player player) {
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.phoenix.hands_full")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
                );
            }
            // Past this return at least one hand is empty, so one of the spawn branches below
            // always runs once magicules are paid.
            return;
        }
        
        // Calculate MP cost based on mastery
        boolean isMastered = instance.isMastered(entity);
        // Mastery halves the cost. With 700 magicules, an unmastered skill is refused, while a
        // mastered one pays 500 and leaves 200.
        double mpCost = isMastered ? MG34_CREATION_MP_COST / 2.0 : MG34_CREATION_MP_COST;
        
        double currentMP = TensuraStorages.getExistenceFrom(entity).getMagicule();
        // The refusal happens before anything is spent, so a failed press costs nothing and adds
        // no mastery.
        if (currentMP < mpCost) {
            if (entity instanceof Player player) {
                player.displayClientMessage(
                    Component.translatable("valrolix.skill.phoenix.no_mp_weapon")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true
                );
            }
            return;
        }
        
        // Consume MP
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
        }
        
        // Create weapon item in an empty hand, main hand first
        if (entity.getMainHandItem().isEmpty()) {
            // The main hand is preferred; the off hand is used only when the main hand already
            // holds something.
            spawnMG34(instance, entity, InteractionHand.MAIN_HAND);
        } else if (entity.getOffhandItem().isEmpty()) {
            spawnMG34(instance, entity, InteractionHand.OFF_HAND);
        }
        
        // Add mastery proficiency
        this.addMasteryPoint(instance, entity);
    }

    /**
     * Overwrites the chosen hand, which the caller has just seen empty; both branches make the
     * same setItemInHand call. The sound is played with a null player, so no nearby player is left
     * out of hearing it.
     */
    private void spawnMG34(ManasSkillInstance instance, LivingEntity entity, InteractionHand hand) {
        ItemStack mg34 = new ItemStack(ReincarnationToolItems.MG34.get());
        
        if (entity instanceof Player player) {
            player.setItemInHand(hand, mg34);
        } else {
            entity.setItemInHand(hand, mg34);
        }
        
        // Play sound effect
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}

/*
 * Runs a unique skill with three jobs. Pressing it charges magicules and puts a conjured tool in
 * the main hand: mode 0 gives the cleaver and mode 1 the belt. Every tick it strips Hunger and
 * Poison. On raw meat it grants a stacking Lunatic Behavior effect, counts meals in the skill
 * instance's tag and, once the skill is mastered, turns that count into a permanent max-health
 * modifier. onPlayerAteRawMeat and removeHpBonusOnDeath share the two tag keys and the health
 * modifier id, so clearing them on death restarts the bonus from zero.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class LunaticBehaviorSkill extends Skill {


    @Override
    public double getDefaultAcquiringMagiculeCost() { return 100000; }



    private static final double LEARN_COST = 2000;

    /**
     * Sets the mode count for getModes and the wrap point in nextMode, so it must match the cases
     * handled in getModeName and onPressed.
     */
    private static final int numModes = 2;
    private static final double CLEAVER_CREATE_MP_COST = 150;
    private static final double BELT_CREATE_MP_COST    = 120;
    /**
     * Counted in ticks, so 600 is 30 seconds at 20 ticks per second before the meat multiplier is
     * applied.
     */
    private static final int BASE_BUFF_DURATION = 600;
    /**
     * Caps both the health modifier added in updateHealthBonus and the number shown to the player.
     */
    private static final double MAX_MASTER_HP_BONUS = 100;

    /**
     * Fixed ids let each modifier be found and removed before it is re-added, so at most one of
     * each sits on the attribute.
     */
    private static final ResourceLocation HEALTH_MODIFIER_RL = ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "lunaticbehavior_health-modifier");
    private static final ResourceLocation SIZE_MODIFIER_RL   = ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "lunaticbehavior_size-modifier");

    /**
     * Keys into the skill instance's own tag, so the count and flag persist with the skill rather
     * than the player.
     */
    private static final String TAG_EAT_COUNT = "lunatic_eaten_count";
    private static final String TAG_HP_BONUS_APPLIED = "lunatic_hp_bonus_applied";




    public LunaticBehaviorSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.lunatic_behavior");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/lunatic_behavior.png");
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    public int getModes(ManasSkillInstance instance) {
        return numModes;
    }

    /**
     * Cycles with wrap-around. With two modes, forward goes 1 to 0 and reverse goes 0 to 1.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        if (reverse) {
            return mode == 0 ? numModes - 1 : mode - 1;
        }
        return mode == numModes - 1 ? 0 : mode + 1;
    }

    /**
     * Any mode outside 0 and 1 shows an empty name.
     */
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.lunatic_behavior.cleaver");
            case 1 -> Component.translatable("valrolix.skill.mode.lunatic_behavior.instrument");
            default -> Component.empty();
        };
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // canTick always returns true, so this runs on every tick and removes either effect soon
        // after it is applied.
        for (int i = 0; i < 3; i++) {
            if (entity.hasEffect(MobEffects.HUNGER)) {
                entity.removeEffect(MobEffects.HUNGER);
            }
            if (entity.hasEffect(MobEffects.POISON)) {
                entity.removeEffect(MobEffects.POISON);
            }
        }

        // Ties the size modifier to Strength: once Strength is gone, the modifier is removed on
        // the next tick.
        if (entity instanceof Player player) {
            if (!player.hasEffect(MobEffects.DAMAGE_BOOST)) {
                AttributeInstance sizeAttribute = player.getAttribute(Attributes.SCALE);
                if (sizeAttribute != null && sizeAttribute.getModifier(SIZE_MODIFIER_RL) != null) {
                    sizeAttribute.removeModifier(SIZE_MODIFIER_RL);
                }
            }
        }
    }
    /**
     * heldTicks is ignored, non-players do nothing, and modes other than 0 and 1 fall through the
     * switch without effect.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (!(entity instanceof Player player)) return;

        Level level = player.level();
        switch (mode) {
            case 0 -> spawnCleaver(instance, player, level);
            case 1 -> spawnStuddedBelt(instance, player, level);
        }
    }

    private void spawnCleaver(ManasSkillInstance instance, Player player, Level level) {
        boolean isMastered = instance.isMastered(player);
        // Mastery halves the price, from 150 to 75.
        double cost = isMastered ? CLEAVER_CREATE_MP_COST / 2 : CLEAVER_CREATE_MP_COST;

        // The balance is checked before anything is spent, so a failed press costs nothing and
        // gives no mastery point.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                    Component.literal("Lunatic Behavior: Not enough magicules!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true);
            return;

        }
                IExistence existence = TensuraStorages.getExistenceFrom(player);
            if (existence != null) {
                // Math.max keeps the stored magicule count from going below zero.
                existence.setMagicule(Math.max(0, existence.getMagicule() - cost));
            }
        // A mastery point is earned only after the payment succeeds.
        addMasteryPoint(instance, player);

        ItemStack cleaver = new ItemStack(ReincarnationToolItems.LUNATIC_CLEAVER.get());
        // The cleaver replaces the stack in the main hand. That stack is moved to the inventory,
        // or dropped if the inventory is full.
        ItemStack replaced = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, cleaver);
        if (!replaced.isEmpty() && !player.getInventory().add(replaced)) {
            player.drop(replaced, false);
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void spawnStuddedBelt(ManasSkillInstance instance, Player player, Level level) {
        boolean isMastered = instance.isMastered(player);
        // Mastery halves the price, from 120 to 60.
        double cost = isMastered ? BELT_CREATE_MP_COST / 2 : BELT_CREATE_MP_COST;

        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost) {
            player.displayClientMessage(
                    Component.literal("Lunatic Behavior: Not enough magicules!")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true);
            return;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            existence.setMagicule(Math.max(0, existence.getMagicule() - cost));
        }
        addMasteryPoint(instance, player);

        ItemStack belt = new ItemStack(ReincarnationToolItems.INSTRUMENT_OF_HELL.get());
        // The previous main-hand stack is kept in the same way as for the cleaver; an empty hand
        // moves nothing.
        ItemStack replaced = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, belt);
        if (!replaced.isEmpty() && !player.getInventory().add(replaced)) {
            player.drop(replaced, false);
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Matches meatType case-insensitively, and any unlisted type falls back to the weakest tier
     * (multiplier 1, amplifier 0).
     */
    public void onPlayerAteRawMeat(ManasSkillInstance instance, Player player, String meatType) {
        if (instance == null || player == null) return;

        int durationMultiplier;
        int amplifier;

        switch (meatType.toLowerCase()) {
            case "porkchop":
            case "mutton":
            case "rabbit":
                durationMultiplier = 1;
                amplifier = 0;
                break;
            case "chicken":
            case "cod":
                durationMultiplier = 2;
                amplifier = 0;
                break;
            case "beef":
            case "salmon":
                durationMultiplier = 3;
                amplifier = 0;
                break;
            case "bulldeer_beef":
            case "spear_toro_fin":
            case "raw_giant_bat_meat":
            case "raw_giant_ant_leg":
            case "raw_spear_toro_meat":
                durationMultiplier = 3;
                amplifier = 1;
                break;
            case "raw_serpent_meat":
            case "raw_knight_spider_leg":
            case "raw_armoursaurus_meat":
            case "raw_blade_tiger_meat":
            case "sissie_fin":
            case "raw_sissie_meat":
                durationMultiplier = 4;
                amplifier = 2;
                break;
            case "raw_megalodon_meat":
                durationMultiplier = 5;
                amplifier = 3;
                break;
            case "raw_charybdis_meat":
                durationMultiplier = 6;
                amplifier = 4;
                break;
            default:
                durationMultiplier = 1;
                amplifier = 0;
                break;
        }

        // For example, beef gives 600 × 3 = 1800 ticks (90 seconds) at amplifier 0.
        int duration = BASE_BUFF_DURATION * durationMultiplier;

        MobEffectInstance existingEffect = player.getEffect(PetalsEffects.LUNATIC_BEHAVIOR);
        // For example, with 400 ticks left at amplifier 2, eating salmon gives 400 + 1800 = 2200
        // ticks at max(0, 2) = 2.
        if (existingEffect != null) {
            // Stack onto the running effect: extend its duration and keep the stronger amplifier
            duration = existingEffect.getDuration() + duration;
            amplifier = Math.max(amplifier, existingEffect.getAmplifier());
        }

        // The flags mean not ambient, particles visible and icon shown.
        player.addEffect(new MobEffectInstance(
                PetalsEffects.LUNATIC_BEHAVIOR,
                duration,
                amplifier,
                false,
                true,
                true));

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.6F, 1.0F);

        // The cast requires this to run on the server side. With a count of 0, the three offsets
        // act as a motion vector, so each particle drifts upward at 0.05 scaled by speed 1.0.
        for (int i = 0; i < 10; i++) {
            ((ServerLevel) player.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    player.getX() + (player.level().random.nextDouble() - 0.5) * 0.5,
                    player.getY() + 1 + player.level().random.nextDouble() * 0.5,
                    player.getZ() + (player.level().random.nextDouble() - 0.5) * 0.5,
                    0, 0, 0.05, 0, 1.0);
        }
        addMasteryPoint(instance, player);

        // getInt returns 0 for a missing key, so the first meal stores 1.
        CompoundTag tag = instance.getOrCreateTag();
        int eaten = tag.getInt(TAG_EAT_COUNT);
        eaten++;
        tag.putInt(TAG_EAT_COUNT, eaten);
        instance.markDirty();

        // Meals are counted whether or not the skill is mastered, so meals eaten before mastery
        // count toward the bonus at the first meal afterwards. The flag tells removeHpBonusOnDeath
        // there is something to undo.
        if (instance.isMastered(player)) {
            updateHealthBonus(player, eaten);
            tag.putBoolean(TAG_HP_BONUS_APPLIED, true);
            instance.markDirty();
            // Integer division: 37 meals shows 18 while the bonus is 18.5. The shown number is
            // capped at 100.
            player.displayClientMessage(Component.translatable("valrolix.skill.lunatic_behavior.hp_bonus", Math.min((int) MAX_MASTER_HP_BONUS, eaten / 2))
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);
        }
    }

    /**
     * Any existing modifier is removed first because adding one whose id is already on the
     * attribute throws. ADD_MULTIPLIED_TOTAL with 0.2 multiplies the final scale by 1.2, so 1.0
     * becomes 1.2. A transient modifier is not saved with the entity.
     */
    private void applySizeIncrease(Player player, int duration) {
        AttributeInstance sizeAttribute = player.getAttribute(Attributes.SCALE);
        if (sizeAttribute == null) return;

        if (sizeAttribute.getModifier(SIZE_MODIFIER_RL) != null) {
            sizeAttribute.removeModifier(SIZE_MODIFIER_RL);
        }

        AttributeModifier modifier = new AttributeModifier(
                SIZE_MODIFIER_RL,
                0.2,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        sizeAttribute.addTransientModifier(modifier);

    }

    /**
     * Rebuilds the modifier from the full count rather than adding to it, so repeated calls never
     * stack. Each meal is worth 0.5 health, which reaches the cap of 100 at 200 meals; 37 meals
     * give 18.5. A permanent modifier is saved with the entity, which is why it has to be removed
     * on death.
     */
    private void updateHealthBonus(Player player, int eatenCount) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;

        if (maxHealth.getModifier(HEALTH_MODIFIER_RL) != null) {
            maxHealth.removeModifier(HEALTH_MODIFIER_RL);
        }

        double bonus = Math.min(MAX_MASTER_HP_BONUS, eatenCount * 0.5);
        AttributeModifier modifier = new AttributeModifier(
                HEALTH_MODIFIER_RL,
                bonus,
                AttributeModifier.Operation.ADD_VALUE);
        maxHealth.addPermanentModifier(modifier);
    }

    /**
     * Does nothing unless the flag was set. Otherwise it removes the modifier and both tag keys,
     * so the next meal counts from 1 again.
     */
    public void removeHpBonusOnDeath(ManasSkillInstance instance, Player player) {
        if (instance == null || player == null) return;

        CompoundTag tag = instance.getOrCreateTag();
        if (!tag.getBoolean(TAG_HP_BONUS_APPLIED)) return;

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null && maxHealth.getModifier(HEALTH_MODIFIER_RL) != null) {
            maxHealth.removeModifier(HEALTH_MODIFIER_RL);
        }

        tag.remove(TAG_HP_BONUS_APPLIED);
        tag.remove(TAG_EAT_COUNT);
        instance.markDirty();
    }

}

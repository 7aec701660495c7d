/*
 * Throws a splash potion from the user's eyes in the direction they face each time the skill is
 * pressed. On a coin flip, the potion holds either one random vanilla potion from a fixed list or
 * a single random effect from the Tensura library. A press does nothing if the user's magicule
 * total is not positive or if cooldown slot 0 is still running. Each throw sets that slot to a few
 * ticks and adds a mastery point. getMagiculeCost reports a flat 100 per use, while onPressed
 * itself only checks that the total is above zero.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

public class WitchEvolutionSkill extends Skill {

    /**
     * The same cooldown slot 0 is read in onPressed and set after each throw.
     */
    private static final int COOLDOWN_TICKS = 4; // ~5 throws per second
    private static final double MAGICULE_COST = 100.0D;

    // Vanilla potions picked from at random
    private static final List<Holder<Potion>> THROWABLE_POTIONS = Arrays.asList(
            Potions.HEALING,
            Potions.STRONG_HEALING,
            Potions.REGENERATION,
            Potions.STRONG_REGENERATION,
            Potions.SWIFTNESS,
            Potions.STRONG_SWIFTNESS,
            Potions.STRENGTH,
            Potions.STRONG_STRENGTH,
            Potions.HARMING,
            Potions.STRONG_HARMING,
            Potions.POISON,
            Potions.STRONG_POISON,
            Potions.WEAKNESS,
            Potions.SLOWNESS,
            Potions.STRONG_SLOWNESS,
            Potions.WATER_BREATHING,
            Potions.FIRE_RESISTANCE,
            Potions.NIGHT_VISION,
            Potions.INVISIBILITY,
            Potions.TURTLE_MASTER,
            Potions.STRONG_TURTLE_MASTER
    );

    public WitchEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/witch.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.witch");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int type) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Returns false, so the skill does not ask to tick; it acts only through onPressed.
        return false;
    }

    /**
     * Returns the same 100 whatever entity, instance or mode is passed.
     */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int ignored) {
        return MAGICULE_COST;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        var existence = TensuraStorages.getExistenceFrom(entity);
        // Only positivity is checked here, so a user with 50 magicule can still throw.
        if (existence.getMagicule() <= 0.0) return;
        // A throw within 4 ticks of the last one returns here.
        if (instance.getCoolDown(0) > 0) return;

        throwRandomPotion(instance, entity);
    }

    private void throwRandomPotion(ManasSkillInstance instance, LivingEntity entity) {
        // True picks the Tensura branch and false picks the vanilla list, each about half the
        // time.
        boolean useTensuraPotion = entity.getRandom().nextBoolean();

        ThrownPotion thrownPotion = new ThrownPotion(entity.level(), entity);
        ItemStack potionStack = new ItemStack(Items.SPLASH_POTION);

        if (useTensuraPotion) {
            MobEffectInstance customEffect = getRandomTensuraEffect(entity);
            // No base potion and no custom color are given, so the stack carries just the one
            // generated effect.
            potionStack.set(DataComponents.POTION_CONTENTS, new PotionContents(
                    Optional.empty(),
                    Optional.empty(),
                    Collections.singletonList(customEffect)
            ));
        } else {
            // nextInt(size) yields an index from 0 to 20, covering every entry in the list.
            Holder<Potion> randomPotion = THROWABLE_POTIONS.get(
                    entity.getRandom().nextInt(THROWABLE_POTIONS.size()));
            potionStack.set(DataComponents.POTION_CONTENTS, new PotionContents(randomPotion));
        }

        // The item must be set before the entity is added, so the projectile carries these
        // contents when it spawns and when it shatters.
        thrownPotion.setItem(potionStack);

        // Spawn just below eye height
        thrownPotion.setPos(entity.getX(), entity.getEyeY() - 0.1, entity.getZ());

        // Shoot in the direction the entity is looking, tilted slightly upward
        thrownPotion.shootFromRotation(entity, entity.getXRot(), entity.getYRot(), -20.0F, 0.75F, 1.0F);

        entity.level().addFreshEntity(thrownPotion);

        // Pitch varies from 0.8 to 1.2, so repeated throws do not sound identical.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.WITCH_THROW, SoundSource.PLAYERS, 1.0F,
                0.8F + entity.getRandom().nextFloat() * 0.4F);

        // The cooldown and mastery point come only after a throw has actually spawned.
        instance.setCoolDown(0, COOLDOWN_TICKS);
        addMasteryPoint(instance, entity);
    }

    private MobEffectInstance getRandomTensuraEffect(LivingEntity entity) {
        int choice = entity.getRandom().nextInt(3);
        // nextInt(100) gives 0 to 99, so the duration is 100 to 199 ticks; a roll of 37 gives 137
        // ticks, about 6.9 seconds.
        int duration = 100 + entity.getRandom().nextInt(100); // 5-10 seconds
        int amplifier = entity.getRandom().nextInt(2); // 0 or 1

        // Each branch builds the effect with ambient, particles and icon all turned off, so the
        // hit shows no particle or icon from it.
        return switch (choice) {
            case 0 -> new MobEffectInstance(
                    TensuraMobEffects.getReference(TensuraMobEffects.PARALYSIS),
                    duration, amplifier, false, false, false);
            case 1 -> new MobEffectInstance(
                    TensuraMobEffects.getReference(TensuraMobEffects.FATAL_POISON),
                    duration, amplifier, false, false, false);
            case 2 -> new MobEffectInstance(
                    TensuraMobEffects.getReference(TensuraMobEffects.CORROSION),
                    duration, amplifier, false, false, false);
            default -> new MobEffectInstance(MobEffects.POISON, duration, amplifier, false, false, false);
        };
    }

}

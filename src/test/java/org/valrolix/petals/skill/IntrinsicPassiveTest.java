/*
 * Checks passive intrinsic skills: effects kept topped up, attribute modifiers, flight, hunger
 * refunds and a blessing on learning. Most tests learn one skill on a fresh holder, run a few
 * ticks so the skill's per-tick work happens, then read effects, attributes, food or abilities.
 * keeps holds the shared pattern for effect-granting skills and returns the player for extra
 * checks. One test learns several of these skills on a zombie to show they do nothing for
 * non-players.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.learn;
import static org.valrolix.petals.TestHost.tick;
import static org.valrolix.petals.skill.Evo.holder;
import static org.valrolix.petals.skill.Evo.zombie;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 65, 67, 70 (slow fall), 72, 76, 85, 87, 89, 90, 91, 92, 95, 98 (jump boost), 100, 103 (speed): passive intrinsic skills. */
class IntrinsicPassiveTest {
    /** The holder has the effect at this level one tick after learning, and it is still fresh 60 ticks later. */
    private static ServerPlayer keeps(RegistrySupplier<? extends ManasSkill> skill, Holder<MobEffect> effect, int amplifier) {
        ServerPlayer player = holder(skill);
        tick(1);
        assertEquals(amplifier, player.getEffect(effect).getAmplifier());
        int duration = player.getEffect(effect).getDuration();
        tick(60);
        // A refreshed effect loses at most one tick of duration across the 60 ticks; one left
        // alone would be about 60 ticks shorter.
        assertTrue(player.getEffect(effect).getDuration() >= duration - 1);
        return player;
    }

    @Test
    void axolotlKeepsRegenerationTwo() {
        ServerPlayer axolotl = holder(IntrinsicPetalsSkill.AXOLOTL_EVOLUTION);
        // below 18 food the food bar heals nothing, so only the effect does
        axolotl.getFoodData().setFoodLevel(17);
        axolotl.setHealth(5.0F);
        // 51 ticks give about two heals at 25 ticks each, so health lands near 7 from 5, and the
        // tolerance of 1 absorbs the timing.
        tick(51);
        // Regeneration II heals one point every 25 ticks, not one every tick
        assertEquals(7.0F, axolotl.getHealth(), 1.0F);
        tick(70);
        // Still amplifier 1 after 121 ticks in all, so the effect is being kept, not just applied
        // once.
        assertEquals(1, axolotl.getEffect(MobEffects.REGENERATION).getAmplifier());
    }

    @Test
    void bearKeepsStrengthTwo() {
        // Amplifier 1 is Strength II.
        keeps(IntrinsicPetalsSkill.BEAR_EVOLUTION, MobEffects.DAMAGE_BOOST, 1);
    }

    @Test
    void magmaCubeKeepsFireResistance() {
        keeps(IntrinsicPetalsSkill.MAGMA_CUBE_EVOLUTION, MobEffects.FIRE_RESISTANCE, 0);
    }

    @Test
    void rabbitKeepsJumpBoostThree() {
        // Amplifier 2 is Jump Boost III.
        keeps(IntrinsicPetalsSkill.RABBIT_EVOLUTION, MobEffects.JUMP, 2);
    }

    @Test
    void spiderKeepsSpeedOne() {
        keeps(IntrinsicPetalsSkill.SPIDER_EVOLUTION, MobEffects.MOVEMENT_SPEED, 0);
    }

    @Test
    void pandaKeepsItsSizeEffect() {
        ServerPlayer panda = keeps(IntrinsicPetalsSkill.PANDA_EVOLUTION, PetalsEffects.PANDA_SIZE, 0);
        // The size effect scales the player to 1.5 and adds exactly 1 to entity interaction range
        // above its base.
        assertEquals(1.5F, panda.getScale(), 1e-6);
        assertEquals(1.0, panda.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) - panda.getAttributeBaseValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
    }

    @Test
    void chickenFallsSlowlyAndNeverGathersFallDistance() {
        ServerPlayer chicken = keeps(IntrinsicPetalsSkill.CHICKEN_EVOLUTION, MobEffects.SLOW_FALLING, 0);
        // Within one tick the skill resets a fall distance of 10 to 0, so no fall damage can
        // build.
        chicken.fallDistance = 10.0F;
        tick(1);
        assertEquals(0.0F, chicken.fallDistance);
    }

    @Test
    void effectKeepersActOnPlayersOnly() {
        Zombie zombie = zombie(holder(), 2, 0);
        // Six skills, among them Creeper's resistance and Orc's extra health, are learned by a
        // zombie, which must gain no effect and keep its 20 max health.
        for (RegistrySupplier<? extends ManasSkill> skill : java.util.List.of(IntrinsicPetalsSkill.AXOLOTL_EVOLUTION,
                IntrinsicPetalsSkill.MAGMA_CUBE_EVOLUTION, IntrinsicPetalsSkill.SPIDER_EVOLUTION, IntrinsicPetalsSkill.CREEPER_EVOLUTION,
                IntrinsicPetalsSkill.BEAR_EVOLUTION, IntrinsicPetalsSkill.ORC_EVOLUTION)) learn(zombie, skill.get());
        tick(2);
        assertTrue(zombie.getActiveEffects().isEmpty());
        assertEquals(20.0F, zombie.getMaxHealth());
    }

    @Test
    void armourSkillsAddTheirArmourOnce() {
        ServerPlayer colossus = holder(IntrinsicPetalsSkill.ELEMENTAL_COLOSSUS_EVOLUTION);
        ServerPlayer metal = holder(IntrinsicPetalsSkill.METAL_SLIME_EVOLUTION);
        tick(3);
        // A player's base armour is 0, so 25 and 15 are the skills' own armour; a modifier stacked
        // anew each tick would show more after three ticks.
        assertEquals(25.0, colossus.getAttributeValue(Attributes.ARMOR));
        assertEquals(15.0, metal.getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void orcAddsTenMaxHealth() {
        ServerPlayer orc = holder(IntrinsicPetalsSkill.ORC_EVOLUTION);
        tick(3);
        // 20 base health plus the skill's 10.
        assertEquals(30.0F, orc.getMaxHealth());
    }

    @Test
    void megalodonMayFly() {
        ServerPlayer megalodon = holder(IntrinsicPetalsSkill.MEGALODON_EVOLUTION);
        // Flight is granted on the first tick after learning, not at learning itself.
        assertFalse(megalodon.getAbilities().mayfly);
        tick(1);
        assertTrue(megalodon.getAbilities().mayfly);
    }

    @Test
    void horseIsFasterOnlyWhileSprinting() {
        ServerPlayer horse = holder(IntrinsicPetalsSkill.HORSE_EVOLUTION);
        double base = horse.getAttributeValue(Attributes.MOVEMENT_SPEED);
        horse.setSprinting(true);
        tick(1);
        // sprinting's own +30% applies on top of the skill's +0.05
        assertTrue(horse.getAttribute(Attributes.MOVEMENT_SPEED).getModifiers().stream().anyMatch(m -> m.amount() == 0.05));
        horse.setSprinting(false);
        tick(1);
        // Once sprinting stops, speed is exactly back to its earlier value, so the skill's
        // modifier is gone as well.
        assertEquals(base, horse.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void ironGolemResistsKnockbackWhileLearned() {
        ServerPlayer golem = holder(IntrinsicPetalsSkill.IRON_GOLEM_EVOLUTION);
        tick(40);
        // +5 on an attribute capped at 1: full knockback resistance
        assertEquals(1.0, golem.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        SkillAPI.getSkillsFrom(golem).forgetSkill(IntrinsicPetalsSkill.IRON_GOLEM_EVOLUTION.get());
        tick(40);
        // Forgetting the skill removes its modifier within 40 ticks, leaving only the base value.
        assertEquals(golem.getAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE), golem.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
    }

    @Test
    void coldBloodedRefundsMostLostHunger() {
        ServerPlayer cold = holder(IntrinsicPetalsSkill.COLD_BLOODED_EVOLUTION);
        cold.getFoodData().setFoodLevel(18);
        tick(1);
        // On tick, the skill marks its holder with the ColdBlooded flag in persistent data.
        assertTrue(cold.getPersistentData().getBoolean("ColdBlooded"));
        cold.getFoodData().setFoodLevel(13);
        tick(1);
        // A 5-point drop, 18 to 13, refunds 0.8 × 5 = 4, giving 17.
        assertEquals(17, cold.getFoodData().getFoodLevel());
        // a one-point loss refunds 0.8, carried until it adds up to a whole point
        cold.getFoodData().setFoodLevel(16);
        tick(1);
        assertEquals(16, cold.getFoodData().getFoodLevel());
        cold.getFoodData().setFoodLevel(15);
        tick(1);
        // The carried 0.8 plus this loss's 0.8 makes 1.6, so one point comes back, 15 to 16, and
        // 0.6 stays carried.
        assertEquals(16, cold.getFoodData().getFoodLevel());
    }

    @Test
    void shizuBlessesOnLearningButNotWhenTemporary() {
        ServerPlayer shizu = holder(IntrinsicPetalsSkill.SHIZU_EVOLUTION);
        // Learning the skill blesses the holder at once, with no tick needed.
        assertTrue(TensuraStorages.getExistenceFrom(shizu).isBlessed());
        ServerPlayer borrowed = holder();
        ManasSkillInstance temporary = IntrinsicPetalsSkill.SHIZU_EVOLUTION.get().createDefaultInstance();
        // An instance given a remove time counts as temporary, and learning it leaves the player
        // unblessed.
        temporary.setRemoveTime(30);
        SkillAPI.getSkillsFrom(borrowed).learnSkill(temporary);
        assertFalse(TensuraStorages.getExistenceFrom(borrowed).isBlessed());
    }
}

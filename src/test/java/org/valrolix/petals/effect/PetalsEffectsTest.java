/*
 * Checks the mod's mob effects by looking each one up in the effect registry under the
 * valrolix_tensura_addon namespace and adding it to a zombie or to a new player. Server ticks then
 * run the effects, and the test compares health, food and attribute values at chosen remaining
 * durations. A static counter gives each zombie its own spot, and most tests discard their zombies
 * at the end.
 */
package org.valrolix.petals.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;

/** Job 142: the mod's mob effects, taken from the effect registry, added to entities and run by their ticks. */
class PetalsEffectsTest {
    /**
     * Counts zombies made so far; zombie() uses it to place each one 4 blocks further along z,
     * repeating every 20.
     */
    private static int zombies;

    @Test
    void bleedAndBloodDiseaseHurtOnceASecondByAmplifier() {
        Zombie bleeding = zombie();
        Zombie diseased = zombie();
        // Duration 41 and amplifier 1 for both effects; the hits come at remaining durations 40
        // and 20.
        bleeding.addEffect(new MobEffectInstance(effect("bleed"), 41, 1));
        diseased.addEffect(new MobEffectInstance(effect("blood_disease"), 41, 1));
        TestHost.tick(1);
        // No damage on the first tick; a new zombie still has its full 20 health.
        assertEquals(20.0F, bleeding.getHealth());
        TestHost.tick(1); // remaining duration 40: first hit, 4 + 0.5 and 3 + 0.5
        // The bleed hit takes 20 - 4.5 = 15.5; the blood disease hit takes 20 - 3.5 = 16.5.
        assertEquals(15.5F, bleeding.getHealth(), 1e-4);
        assertEquals(16.5F, diseased.getHealth(), 1e-4);
        // No hit at the remaining durations between the two checked ones.
        TestHost.tick(19);
        assertEquals(15.5F, bleeding.getHealth(), 1e-4);
        TestHost.tick(1); // remaining 20: second hit
        // Second hits: 15.5 - 4.5 = 11 for bleed and 16.5 - 3.5 = 13 for blood disease.
        assertEquals(11.0F, bleeding.getHealth(), 1e-4);
        assertEquals(13.0F, diseased.getHealth(), 1e-4);
        // That makes 1 + 1 + 19 + 1 + 20 = 42 ticks in all, so the 41-tick effect is over and
        // gives no third hit.
        TestHost.tick(20);
        assertFalse(bleeding.hasEffect(effect("bleed")));
        assertEquals(11.0F, bleeding.getHealth(), 1e-4);
        bleeding.discard();
        diseased.discard();
    }

    /** Armor debuff, Uomo Universale activation and panda size set their modifiers while active and take them off at the end. */
    @Test
    void statEffectsHoldTheirModifiersOnlyWhileActive() {
        Zombie armored = zombie();
        armored.getAttribute(Attributes.ARMOR).setBaseValue(10.0);
        armored.addEffect(new MobEffectInstance(effect("armor_debuff"), 20, 0));
        // The reduction applies as soon as the effect is added, with no tick needed: 10 becomes 4
        // at amplifier 0.
        assertEquals(4.0, armored.getAttributeValue(Attributes.ARMOR), 1e-6);
        // A stronger application replaces the reduction instead of stacking it.
        armored.addEffect(new MobEffectInstance(effect("armor_debuff"), 20, 1));
        assertEquals(0.0, armored.getAttributeValue(Attributes.ARMOR), 1e-6);

        ServerPlayer activated = TestHost.newPlayer();
        double aura = activated.getAttributeValue(TensuraAttributes.MAX_AURA);
        double magicule = activated.getAttributeValue(TensuraAttributes.MAX_MAGICULE);
        activated.addEffect(new MobEffectInstance(effect("uomo_universale_activation"), 20, 4));
        // At amplifier 4, armor goes from 0 to 2 and attack damage from the player's base of 1.0
        // to 2.2.
        assertEquals(2.0, activated.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(2.2, activated.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        // Both maximums rise by exactly 200 from the values read before the effect was added.
        assertEquals(aura + 200, activated.getAttributeValue(TensuraAttributes.MAX_AURA), 1e-6);
        assertEquals(magicule + 200, activated.getAttributeValue(TensuraAttributes.MAX_MAGICULE), 1e-6);

        ServerPlayer panda = TestHost.newPlayer();
        double blockReach = panda.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
        double entityReach = panda.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        panda.addEffect(new MobEffectInstance(effect("panda_size"), 20, 0));
        // Scale goes from 1 to 1.5, and each reach rises by one block.
        assertEquals(1.5, panda.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(blockReach + 1, panda.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        assertEquals(entityReach + 1, panda.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);

        // 21 ticks is past the 20-tick duration, so every modifier must be gone.
        TestHost.tick(21);
        assertEquals(10.0, armored.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(0.0, activated.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(1.0, activated.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(aura, activated.getAttributeValue(TensuraAttributes.MAX_AURA), 1e-6);
        assertEquals(1.0, panda.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(blockReach, panda.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        armored.discard();
    }

    /** Lunatic behaviour: its stat bonuses scale with the amplifier, and once a second it feeds and heals. */
    @Test
    void lunaticBehaviorBoostsFeedsAndHeals() {
        ServerPlayer player = TestHost.newPlayer();
        player.getFoodData().setFoodLevel(10);
        player.setHealth(10.0F);
        player.addEffect(new MobEffectInstance(effect("lunatic_behavior"), 21, 1));
        // Amplifier 1: attack rises by 6 over the base 1.0, scale is 1.4, and movement speed is
        // 1.3 times the base 0.1.
        assertEquals(1.0 + 6.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(1.4, player.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(0.1 * 1.3, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        TestHost.tick(2); // remaining 20: feeds amplifier + 1, heals 0.5 + 0.5 * amplifier
        // Food 10 + (1 + 1) = 12; health 10 + 0.5 + 0.5 × 1 = 11.
        assertEquals(12, player.getFoodData().getFoodLevel());
        assertEquals(11.0F, player.getHealth(), 1e-4);
        // 22 ticks in all pass the 21-tick duration, and the food level staying 12 shows there was
        // no second feed.
        TestHost.tick(20);
        assertEquals(1.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(12, player.getFoodData().getFoodLevel());
    }

    /** Supermassive slime size re-applies its size and reach every tick from the current amplifier. */
    @Test
    void supermassiveSlimeSizeFollowsTheAmplifier() {
        ServerPlayer player = TestHost.newPlayer();
        double blockReach = player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
        player.addEffect(new MobEffectInstance(effect("supermassive_slime_size"), 100, 0));
        TestHost.tick(1);
        // At amplifier 0, scale is 0.25 and block reach drops by 0.75, which is scale minus 1.
        assertEquals(0.25, player.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(blockReach - 0.75, player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        // The stronger re-application must take effect after one tick, without waiting for the
        // first instance to end.
        player.addEffect(new MobEffectInstance(effect("supermassive_slime_size"), 100, 5));
        TestHost.tick(1);
        // At amplifier 5, scale is 1.5 and block reach rises by 0.5, again scale minus 1.
        assertEquals(1.5, player.getAttributeValue(Attributes.SCALE), 1e-6);
        assertEquals(blockReach + 0.5, player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
    }

    /** Weak infinite imprisonment: the holder neither walks nor deals melee damage until it ends. */
    @Test
    void weakInfiniteImprisonmentStopsWalkingAndHitting() {
        ServerPlayer player = TestHost.newPlayer();
        Zombie target = zombie();
        TestHost.tick(1); // lands on the floor first (moving in the air ignores the speed attribute)
        player.addEffect(new MobEffectInstance(effect("weak_infinite_imprisonment"), 20, 0));
        // Movement speed is zero as soon as the effect is added.
        assertEquals(0.0, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player.attack(target);
        // The zombie keeps its full 20 health, so the attack did no damage.
        assertEquals(20.0F, target.getHealth());
        TestHost.tick(1); // the player's walking speed follows its attribute from the next tick, as in the game
        Vec3 start = player.position();
        walk(player, 9);
        // After 9 ticks of forward input, no horizontal movement at all.
        assertEquals(0.0, horizontalDistance(start, player.position()), 1e-9);

        // 1 + 9 + 10 = 20 ticks since the effect was added, equal to its duration, so it must have
        // ended.
        TestHost.tick(10);
        assertFalse(player.hasEffect(effect("weak_infinite_imprisonment")));
        start = player.position();
        walk(player, 5);
        // Five ticks of forward input must now move the player more than 0.1 blocks.
        assertTrue(horizontalDistance(start, player.position()) > 0.1);
        player.attack(target);
        assertTrue(target.getHealth() < 20.0F);
        target.discard();
    }

    private static void walk(LivingEntity entity, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Forward input is set before every tick, not once before the loop.
            entity.zza = 1.0F;
            TestHost.tick(1);
        }
    }

    private static double horizontalDistance(Vec3 a, Vec3 b) {
        // Height is left out, so falling or stepping up does not count as walking.
        return Math.hypot(a.x - b.x, a.z - b.z);
    }

    private static Holder<MobEffect> effect(String path) {
        // orElseThrow fails the test if the id is not registered.
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", path)).orElseThrow();
    }

    private static Zombie zombie() {
        ServerLevel level = TestHost.level();
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // For example, the first zombie goes to z = -44.5, the fourth to -32.5, and the
        // twenty-first back to -44.5; x is always -44.5 and yaw and pitch are 0.
        zombie.moveTo(-44.5, 64, -44.5 + 4 * (zombies++ % 20), 0, 0);
        // The zombie is added to the level before it is returned, so the ticks that follow run it.
        level.addFreshEntity(zombie);
        return zombie;
    }
}

/*
 * Tests the lunatic skills on a live server player. Pressing the skill swaps weapons into the main
 * hand, eating raw meat starts or lengthens a frenzy effect, mastered meals raise maximum health
 * until death, cleaver kills drop flesh that feeds the effect, and the perfect variant's third
 * ability devours only weakened targets. Each meal goes through the eat helper. The tests then
 * check the magicule balance, the effect's amplifier and duration, and attribute values.
 * TestHost.tick advances the server so that item use, effects and cooldowns can progress.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.InstrumentOfHell;
import org.valrolix.petals.item.custom.LunaticCleaver;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 40: Lunatic Behavior / Perfect Lunatic Behavior. */
class LunaticBehaviorTest {
    /** The player eats one of the item to the end (right click held until the food is finished). */
    private static void eat(ServerPlayer p, Item food) {
        // A food level of 2 leaves the player hungry, so ordinary food such as beef or an apple
        // can be eaten at all.
        p.getFoodData().setFoodLevel(2);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(food));
        p.useItem(InteractionHand.MAIN_HAND);
        // Forty ticks is longer than the standard 32-tick eating time, so the assertion below
        // confirms that the meal finished rather than stalled mid-use.
        TestHost.tick(40);
        assertFalse(p.isUsingItem());
    }

    @Test
    void weaponsAreMadeAndRawMeatStacksTheFrenzy() {
        ServerPlayer p = U.player(1000, 0, AllSkills.LUNATIC_BEHAVIOR);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        U.press(p, AllSkills.LUNATIC_BEHAVIOR, 0);
        assertTrue(p.getMainHandItem().getItem() instanceof LunaticCleaver);
        assertEquals(1, U.count(p, Items.APPLE), "the apple it replaced went to the inventory");
        U.press(p, AllSkills.LUNATIC_BEHAVIOR, 1);
        assertTrue(p.getMainHandItem().getItem() instanceof InstrumentOfHell);
        // The expected 730 is the starting 1000, less 150 for the cleaver press and 120 for the
        // instrument press.
        assertEquals(1000 - 150 - 120, U.mp(p), 1e-6);

        eat(p, Items.BEEF);
        MobEffectInstance frenzy = p.getEffect(PetalsEffects.LUNATIC_BEHAVIOR);
        assertEquals(0, frenzy.getAmplifier());
        // The bound is 100 below beef's 1800 ticks, which leaves room for the ticks that pass
        // after the meal completes inside the 40-tick wait.
        assertTrue(frenzy.getDuration() > 1700, "beef gives 1800 ticks");
        eat(p, Items.CHICKEN);
        // Durations add rather than reset: 1800 + 1200 = 3000, less the ticks elapsed since, which
        // stays above 2900.
        assertTrue(p.getEffect(PetalsEffects.LUNATIC_BEHAVIOR).getDuration() > 2900, "chicken adds 1200");
        // Subtracting the base value isolates the modifiers, so two meat meals leave exactly 3
        // extra attack damage.
        assertEquals(3, p.getAttributeValue(Attributes.ATTACK_DAMAGE) - p.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), 1e-6);

        eat(p, Items.APPLE);
        // The mastery stays at 4 after the apple, so a meal that is not meat adds nothing.
        assertEquals(4, U.inst(p, AllSkills.LUNATIC_BEHAVIOR).getMastery(), 1e-6, "an apple is no meat");

        // Hunger and poison are applied while the frenzy runs, and both must be gone a single tick
        // later.
        p.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200));
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        TestHost.tick(1);
        assertFalse(p.hasEffect(MobEffects.HUNGER));
        assertFalse(p.hasEffect(MobEffects.POISON));
    }

    @Test
    void masteredMealsRaiseMaxHealthUntilDeath() {
        ServerPlayer p = U.player(0, 0, AllSkills.LUNATIC_BEHAVIOR);
        U.press(p, AllSkills.LUNATIC_BEHAVIOR, 0);
        // With zero magicules the press must leave the hand empty, which shows the cost is checked
        // before the weapon is made.
        assertTrue(p.getMainHandItem().isEmpty(), "no magicules, no cleaver");
        eat(p, Items.PORKCHOP);
        U.master(p, AllSkills.LUNATIC_BEHAVIOR);
        eat(p, Items.MUTTON);
        // Both the porkchop and the mutton count: 20 + 2 × 0.5 = 21.
        assertEquals(21, p.getMaxHealth(), 1e-6, "two meals, half a point each");
        // The 1000 damage is lethal, and the maximum health dropping back to 20 shows that the
        // meal bonus ends with death.
        p.hurt(p.damageSources().generic(), 1000);
        assertEquals(20, p.getMaxHealth(), 1e-6);
    }

    @Test
    void theCleaverReapsHumanoidFleshThatFeedsTheSkill() {
        ServerPlayer p = U.player(1000, 0, AllSkills.LUNATIC_BEHAVIOR);
        U.press(p, AllSkills.LUNATIC_BEHAVIOR, 0);
        ServerPlayer victim = TestHost.newPlayer();
        victim.moveTo(p.getX(), p.getY(), p.getZ() + 1.5, 0, 0);
        // The 20 ticks let the swing charge recover after the weapon swap, so the attack below
        // lands at full strength.
        TestHost.tick(20);
        // At 1 health a single cleaver hit is enough to kill the victim.
        victim.setHealth(1);
        p.attack(victim);
        assertTrue(victim.isDeadOrDying());
        // The search covers 3 blocks around the attacker and keeps only humanoid flesh; get(0)
        // fails the test if nothing dropped.
        ItemEntity flesh = p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(3),
                e -> e.getItem().is(ReincarnationToolItems.HUMANOID_FLESH.get())).get(0);
        eat(p, flesh.getItem().getItem());
        // Flesh gives 600 ticks; the tolerance of 40 covers the ticks that pass during and after
        // eating.
        assertEquals(600, p.getEffect(PetalsEffects.LUNATIC_BEHAVIOR).getDuration(), 40);
    }

    @Test
    void perfectWeaponsPutTheHeldStackIntoTheInventory() {
        ServerPlayer p = U.player(1000, 0, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 5));
        U.press(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, 0);
        assertTrue(p.getMainHandItem().getItem() instanceof LunaticCleaver);
        U.press(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, 1);
        assertTrue(p.getMainHandItem().getItem() instanceof InstrumentOfHell);
        assertEquals(5, U.count(p, Items.GOLD_INGOT));
        assertEquals(1, p.getInventory().items.stream().filter(stack -> stack.getItem() instanceof LunaticCleaver).count());
    }

    @Test
    void perfectPredationDevoursOnlyAWeakerTarget() {
        ServerPlayer p = U.player(10000, 0, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL);
        // The zombie is placed 2 blocks away so that the look-at and press below can pick it as
        // the target.
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 2);
        U.lookAt(p, zombie);
        U.press(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, 2);
        // At full health the zombie counts as too strong, and the unchanged 10000 magicules show
        // that a refused devour costs nothing.
        assertTrue(zombie.isAlive(), "too strong at full health");
        assertEquals(10000, U.mp(p), 1e-6);
        zombie.setHealth(9);
        U.press(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, 2);
        assertFalse(zombie.isAlive());
        // A successful devour costs 2000: 10000 becomes 8000.
        assertEquals(8000, U.mp(p), 1e-6);
        assertEquals(1, p.getEffect(PetalsEffects.LUNATIC_BEHAVIOR).getAmplifier(), "20 max health gives level 1");
        assertTrue(U.inst(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL).onCoolDown(2));

        Zombie next = U.spawn(p, EntityType.ZOMBIE, 0, 0, 2);
        next.setHealth(5);
        U.press(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, 2);
        assertTrue(next.isAlive(), "on cooldown");
        next.discard();
        // Looking steeply upward leaves no target in view. The 20 ticks are a wait, and the
        // unchanged 8000 shows that a press with no target spends nothing.
        U.lookAt(p, p.getX(), p.getEyeY() + 10, p.getZ() + 1);
        TestHost.tick(20);
        U.press(p, AllSkills.PERFECT_LUNATIC_BEHAVIOR_SKILL, 2);
        assertEquals(8000, U.mp(p), 1e-6, "no target, nothing spent");
    }
}

/*
 * Kills victims with the Lunatic Cleaver as a player who learned LUNATIC_BEHAVIOR, then counts the
 * Humanoid Flesh dropped near each body. Victims are new players moved next to the killer with
 * their health set, so a single hit decides whether they die. The cases are a hit that does not
 * kill, a killed armor stand, a killed player, and a killed player after the skill's mastery is
 * raised to its maximum. The second test eats the flesh and checks the food level it restores.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 119: a humanoid killed with the Lunatic Cleaver drops Humanoid Flesh (two for a mastered Lunatic Behavior). */
class LunaticCleaverTest {
    private static int flesh(LivingEntity around) {
        // Adds up stack counts within 3 blocks of the body, so one stack of two and two single
        // drops both count as 2.
        return Support.level().getEntitiesOfClass(ItemEntity.class, around.getBoundingBox().inflate(3)).stream()
                .filter(e -> e.getItem().is(ReincarnationToolItems.HUMANOID_FLESH.get()))
                .mapToInt(e -> e.getItem().getCount()).sum();
    }

    /**
     * The victim stands 1.5 blocks along +z from the killer; health 20 outlasts one hit here,
     * while health 1 dies to it.
     */
    private static ServerPlayer victimBefore(ServerPlayer killer, float health) {
        ServerPlayer victim = TestHost.newPlayer();
        victim.moveTo(killer.getX(), killer.getY(), killer.getZ() + 1.5);
        victim.setHealth(health);
        return victim;
    }

    @Test
    void killingAHumanoidDropsFlesh() {
        ServerPlayer killer = TestHost.newPlayer();
        var lunatic = TestHost.learn(killer, AllSkills.LUNATIC_BEHAVIOR.get());
        Support.hold(killer, new ItemStack(ReincarnationToolItems.LUNATIC_CLEAVER.get()));

        ServerPlayer wounded = victimBefore(killer, 20);
        killer.attack(wounded);
        assertTrue(wounded.isAlive());
        assertEquals(0, flesh(wounded), "a hit that does not kill drops nothing");

        ArmorStand notHumanoid = Support.dummy(killer, -1.5, 1);
        // Twenty ticks between attacks refill attack strength, so each hit lands at full force.
        TestHost.tick(20);
        killer.attack(notHumanoid);
        assertTrue(notHumanoid.isDeadOrDying());
        assertEquals(0, flesh(notHumanoid));

        ServerPlayer victim = victimBefore(killer, 1);
        TestHost.tick(20);
        killer.attack(victim);
        assertTrue(victim.isDeadOrDying());
        assertEquals(1, flesh(victim));

        // The skill instance returned by learn is changed in place, so the next kill uses the
        // maximum mastery.
        lunatic.setMastery(lunatic.getMaxMastery());
        ServerPlayer another = victimBefore(killer, 1);
        // Moved away from the earlier bodies, so flesh that already dropped there is not counted
        // for this kill.
        another.moveTo(killer.getX() + 1.5, killer.getY(), killer.getZ() - 3);
        TestHost.tick(20);
        killer.attack(another);
        assertEquals(2, flesh(another), "mastered: two");
    }

    @Test
    void humanoidFleshIsFood() {
        ServerPlayer player = TestHost.newPlayer();
        // Food level 10 leaves room to rise; 40 ticks cover the eating time, and the level must
        // end at 13, a gain of 3.
        player.getFoodData().setFoodLevel(10);
        Support.hold(player, new ItemStack(ReincarnationToolItems.HUMANOID_FLESH.get()));
        player.useItem(net.minecraft.world.InteractionHand.MAIN_HAND);
        TestHost.tick(40);
        assertEquals(13, player.getFoodData().getFoodLevel());
        assertTrue(player.getMainHandItem().isEmpty());
    }
}

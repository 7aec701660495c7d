/*
 * Exercises Walker's marked approach, the steeps it banks while walking, and Perfect Walker's Lone
 * Step, all through key presses, simulated walking and direct attacks. Walking sets the forward
 * input for a number of ticks, during which the skill counts steps and steeps into the player's
 * WalkerConfigData. The next attack spends them as extra damage. The steeps test uses the shared
 * main player and the real client input handlers, whose state is mirrored to WalkerClientData, so
 * it toggles the skill off and cleans up the stored config at the end.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.walker.WalkerClientData;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.walker.WalkerConfigData;

/** Job 60: Walker / Perfect Walker - Severing Stride steps, Steep Steps, Lone Step. */
class WalkerSkillTest {
    @BeforeAll
    static void boot() {
        // Starts the shared game once before any test.
        TestHost.game();
    }

    /** Walks forward (the way the movement input does) for the given ticks. */
    private static void walk(ServerPlayer player, int ticks) {
        // Forward input is set on every tick and zeroed afterwards, so the player stands still
        // once the walk ends.
        for (int i = 0; i < ticks; i++) {
            player.zza = 1.0F;
            TestHost.tick(1);
        }
        player.zza = 0.0F;
    }

    private static Zombie sturdyZombie(ServerPlayer player, double dz, double maxHealth) {
        Zombie zombie = zombie(player, 0, dz);
        // The base maximum is raised first because current health is capped by it. Full health
        // keeps the zombie alive through the hits in these tests.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        zombie.setHealth((float) maxHealth);
        return zombie;
    }

    @Test
    void markedApproachBanksStepsThatTheNextHitSpendsAsSeverance() {
        ServerPlayer player = playerWith(AllSkills.WALKER.get());
        // With nothing in view, mode 0 reports that there is no target.
        press(player, AllSkills.WALKER.get(), 0);
        assertTrue(bar(player).contains("valrolix.skill.walker.no_target"));

        Zombie target = sturdyZombie(player, 12, 500);
        lookAt(player, target);
        double before = magicules(player);
        // Marking the zombie 12 blocks ahead costs 1000 magicules and stores its UUID. A repeat
        // press while it is marked returns false.
        press(player, AllSkills.WALKER.get(), 0);
        assertEquals(before - 1000, magicules(player), 1e-6);
        assertEquals(target.getUUID(), WalkerConfigData.getFrom(player).getMarkedTarget());
        assertFalse(press(player, AllSkills.WALKER.get(), 0));

        // Forty ticks of walking bank both steps and steeps.
        walk(player, 40);
        int steps = WalkerConfigData.getFrom(player).getSteps();
        assertTrue(steps > 0);
        assertTrue(WalkerConfigData.getFrom(player).getSteeps() > 0);
        float health = target.getHealth();
        // With s steps banked, the zombie must lose more than s - 1 health to this hit, and the
        // step bank is spent down to 0.
        player.attack(target);
        // The bonus lands inside the hit's invulnerability window, so it adds what exceeds the hit.
        assertTrue(health - target.getHealth() > steps - 1);
        assertEquals(0, WalkerConfigData.getFrom(player).getSteps());

        // Killing the marked target clears the mark.
        target.kill();
        assertEquals(null, WalkerConfigData.getFrom(player).getMarkedTarget());
    }

    @Test
    void steepsPickedByShiftScrollWhileToggledAddToTheNextHitAndComeBackOnLogin() {
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.WALKER.get());
        // Sixty ticks bank at least two steeps, enough for the two picked below.
        walk(player, 60);
        WalkerConfigData data = WalkerConfigData.getFrom(player);
        int banked = data.getSteeps();
        assertTrue(banked >= 2);
        Minecraft mc = Minecraft.getInstance();
        // The key goes down before the scrolls, and the finally block always releases it so a
        // failed assertion can't leave it held for later tests.
        mc.keyboardHandler.keyPress(340, 0, 1, 0);
        try {
            // Scrolling before the skill is toggled on picks nothing.
            mc.mouseHandler.onScroll(0, 1);
            TestHost.tick(2);
            assertEquals(0, data.getSteepsSelected());
            // Once toggled on, two scroll steps pick 2 steeps, which are mirrored into the client
            // HUD data.
            toggle(player, AllSkills.WALKER.get());
            mc.mouseHandler.onScroll(0, 1);
            mc.mouseHandler.onScroll(0, 1);
            TestHost.tick(2);
        } finally {
            mc.keyboardHandler.keyPress(340, 0, 0, 0);
        }
        assertEquals(2, data.getSteepsSelected());
        assertEquals(2, WalkerClientData.steepsSelected);

        Zombie target = sturdyZombie(player, 2, 500);
        TestHost.tick(10);
        float health = target.getHealth();
        player.attack(target);
        // A bare-handed hit does 1 damage plus 0.5 per selected steep, so 1 + 2 × 0.5 = 2, and the
        // two steeps leave the bank.
        assertEquals(1 + 2 * 0.5, health - target.getHealth(), 0.1);
        assertEquals(banked - 2, data.getSteeps());

        // The client comes back (its HUD data reset) and the host announces the login.
        WalkerClientData.updateSteeps(0, 1, 0);
        // The login event sends the server's count again, so the reset client shows the bank minus
        // 2.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        TestHost.tick(1);
        assertEquals(banked - 2, WalkerClientData.steeps);
        // Toggles the skill back off and removes the stored config so the shared player starts
        // clean.
        toggle(player, AllSkills.WALKER.get());
        target.discard();
        cleanUp(player, "WalkerConfig", AllSkills.WALKER.get());
    }

    @Test
    void loneStepTakesTheTargetsBiggerStatAndKeepsItWhenTheTargetDies() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_WALKER_SKILL.get());
        Zombie weak = sturdyZombie(player, 4, 10);
        lookAt(player, weak);
        // A 10-health zombie is not stronger than the player's default 20, so Lone Step in mode 1
        // refuses.
        press(player, AllSkills.PERFECT_WALKER_SKILL.get(), 1);
        assertTrue(bar(player).contains("valrolix.skill.walker.lone_step_not_stronger"));
        weak.discard();

        Zombie strong = sturdyZombie(player, 4, 50);
        lookAt(player, strong);
        // Against 50 maximum health, the player's maximum becomes 50, and a second press reports
        // that Lone Step is already active.
        press(player, AllSkills.PERFECT_WALKER_SKILL.get(), 1);
        assertEquals(50, player.getMaxHealth(), 1e-6);
        press(player, AllSkills.PERFECT_WALKER_SKILL.get(), 1);
        assertTrue(bar(player).contains("valrolix.skill.walker.lone_step_already_active"));

        // Killing the target while Lone Step is active keeps the bonus, which is announced in chat
        // and still holds 5 ticks later.
        strong.kill();
        assertTrue(chat(player).contains("valrolix.skill.walker.lone_step_kept"));
        TestHost.tick(5);
        assertEquals(50, player.getMaxHealth(), 1e-6);

        Zombie stronger = sturdyZombie(player, 4, 80);
        lookAt(player, stronger);
        // A new Lone Step against an 80-health zombie raises the player's maximum to 80.
        press(player, AllSkills.PERFECT_WALKER_SKILL.get(), 1);
        assertEquals(80, player.getMaxHealth(), 1e-6, "the new bonus comes on top of the kept one");
        // After 4801 ticks the active Lone Step has faded, and the maximum drops back to the kept
        // 50.
        TestHost.tick(4801);
        assertTrue(chat(player).contains("valrolix.skill.walker.lone_step_faded"));
        assertEquals(50, player.getMaxHealth(), 1e-6, "a faded Lone Step leaves the kept bonus");
    }
}

/*
 * Tests the Choice of the Cat skills. Mode 0 opens the selector on the client, where isPerfect
 * tells the two variants apart, and the Perfect skill's mode 1 sets a backup that brings the
 * player back from a lethal hit. The backup appears as an invisible, glowing cat flagged in its
 * persistent data, which markers finds. The death test checks what the backup restores and when,
 * and the last test checks the magicule price, its halving once mastered, and the cooldown.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Cat;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.SchrodingerSelectorScreen;
import org.valrolix.petals.menu.SchrodingerSelectorMenu;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 46: Choice of the Cat / Perfect Choice of the Cat. */
class ChoiceOfTheCatTest {
    private static List<Cat> markers(ServerPlayer p) {
        // Searches 60 blocks around the player's box and keeps only cats whose persistent data has
        // the backup flag; getBoolean reads false when the tag is absent.
        return p.level().getEntitiesOfClass(Cat.class, p.getBoundingBox().inflate(60),
                c -> c.getPersistentData().getBoolean("SchrodingerBackupMarker"));
    }

    @Test
    void pressOpensTheSelectorOnTheClient() {
        // Uses the host game's own player so the screen and menu appear on the single client.
        ServerPlayer p = TestHost.game().player();
        Minecraft mc = Minecraft.getInstance();
        TestHost.learn(p, AllSkills.CHOICE_OF_THE_CAT.get());
        U.press(p, AllSkills.CHOICE_OF_THE_CAT, 0);
        assertTrue(mc.screen instanceof SchrodingerSelectorScreen);
        assertFalse(((SchrodingerSelectorMenu) mc.player.containerMenu).isPerfect());
        // The menu is closed and the skill forgotten before the Perfect one is learned, so the
        // second press can only open the Perfect selector.
        mc.player.closeContainer();
        U.forget(p, AllSkills.CHOICE_OF_THE_CAT);

        TestHost.learn(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL.get());
        U.press(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL, 0);
        assertTrue(((SchrodingerSelectorMenu) mc.player.containerMenu).isPerfect());
        mc.player.closeContainer();
        U.forget(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL);
    }

    @Test
    void perfectBackupRestoresThePlayerInsteadOfDying() {
        ServerPlayer p = U.player(3000, 500, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL);
        double x = p.getX(), z = p.getZ();
        p.experienceLevel = 7;
        U.press(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL, 1);
        // Worked: 3000 magicules less the 2000 cost leaves 1000, and the mode's cooldown is set to
        // 60.
        assertEquals(1000, U.mp(p), 1e-6);
        List<Cat> marker = markers(p);
        assertEquals(1, marker.size());
        assertTrue(marker.get(0).isInvisible());
        assertTrue(marker.get(0).hasEffect(MobEffects.GLOWING));
        assertEquals(60, U.inst(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL).getCoolDown(1));

        // Moving 15 blocks and changing level, food, magicules and severance gives each restored
        // value something to differ from.
        p.teleportTo(x + 15, p.getY(), z);
        p.experienceLevel = 1;
        p.getFoodData().setFoodLevel(3);
        U.setMp(p, 5);
        TensuraStorages.getEffectFrom(p).setSeveranceAmount(4);
        // The restore happens inside the hurt call itself: every check below runs before any tick
        // except the magicule one.
        p.hurt(p.damageSources().generic(), 1000);
        assertTrue(p.isAlive());
        assertEquals(x, p.getX(), 1e-6);
        assertEquals(z, p.getZ(), 1e-6);
        assertEquals(20, p.getHealth(), 1e-6);
        assertEquals(20, p.getFoodData().getFoodLevel());
        assertEquals(7, p.experienceLevel);
        assertEquals(0, TensuraStorages.getEffectFrom(p).getSeveranceAmount(), "Tensura effects are reset");
        assertTrue(markers(p).isEmpty());
        // Magicules return only after a few ticks, unlike the other values, which are restored at
        // once.
        TestHost.tick(4);
        assertEquals(1000, U.mp(p), 1e-6, "the magicules come back a few ticks later");
        assertEquals(500, U.ap(p), 1e-6);

        TestHost.tick(11);
        // After 11 more ticks a second lethal hit kills, because the backup was used up.
        p.hurt(p.damageSources().generic(), 1000);
        assertFalse(p.isAlive(), "one backup saves one death");
    }

    @Test
    void backupRefusesWithoutMagiculesOrWhileCoolingDown() {
        // 1999 is one short of the 2000 cost, so the press does nothing and leaves the magicules
        // untouched.
        ServerPlayer p = U.player(1999, 0, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL);
        U.press(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL, 1);
        assertTrue(markers(p).isEmpty());
        assertEquals(1999, U.mp(p), 1e-6);
        U.master(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL);
        U.press(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL, 1);
        // Worked: mastery halves the cost to 1000 (1999 → 999) and the cooldown from 60 to 30.
        assertEquals(999, U.mp(p), 1e-6, "half cost once mastered");
        assertEquals(30, U.inst(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL).getCoolDown(1));
        U.setMp(p, 5000);
        // With 5000 magicules but the cooldown still running, the press spends nothing and adds no
        // second marker.
        U.press(p, AllSkills.PERFECT_CHOICE_OF_THE_CAT_SKILL, 1);
        assertEquals(5000, U.mp(p), 1e-6, "cooling down");
        assertEquals(1, markers(p).size());
        // Discards the marker so it does not linger in the shared world.
        markers(p).forEach(net.minecraft.world.entity.Entity::discard);
    }
}

/*
 * Tests the phoenix skills on a server player. The base skill grants resistance skills that toggle
 * together and charge magicules per hit; its press hands out an MG34. The perfect skill grants
 * nullifications that drain magicules every tick while on, and its wing press either launches the
 * player or bombs the ground below. The learned helper finds the granted skills by type, and most
 * checks compare their toggle state with the magicule balance after each hit, tick or press.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.NullificationSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistanceSkill;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.MG34;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 41: Phoenix / Perfect Phoenix. */
class PhoenixTest {
    /**
     * Filters the player's learned skill instances by the class of their skill, so resistances and
     * nullifications can be counted and toggled as groups.
     */
    private static List<ManasSkillInstance> learned(ServerPlayer p, Class<?> type) {
        return SkillAPI.getSkillsFrom(p).getLearnedSkills().stream().filter(i -> type.isInstance(i.getSkill())).toList();
    }

    @Test
    void resistancesAreGrantedToggledTogetherAndPaidPerHit() {
        ServerPlayer p = U.player(2050, 0, AllSkills.PHOENIX_SKILL);
        List<ManasSkillInstance> resistances = learned(p, ResistanceSkill.class);
        // The test requires exactly 22 resistance skills to be granted.
        assertEquals(22, resistances.size());
        // Every resistance is switched off first, so that one toggle of the skill can be seen
        // switching all of them back on.
        resistances.forEach(r -> r.setToggled(false));
        U.toggle(p, AllSkills.PHOENIX_SKILL);
        assertTrue(resistances.stream().allMatch(ManasSkillInstance::isToggled));

        p.hurt(p.damageSources().generic(), 1);
        // Each hit costs 100 magicules (2050 becomes 1950), and the resistances stay on while the
        // balance is above 1000.
        assertEquals(1950, U.mp(p), 1e-6);
        assertTrue(resistances.stream().allMatch(ManasSkillInstance::isToggled));
        // Waiting 11 ticks outlasts the vanilla 10-tick window in which a new hit is ignored, so
        // the next hit really lands.
        TestHost.tick(11);
        p.hurt(p.damageSources().generic(), 1);
        assertEquals(1850, U.mp(p), 1e-6);
        U.setMp(p, 1050);
        TestHost.tick(11);
        p.hurt(p.damageSources().generic(), 1);
        // From 1050, a hit takes the balance to 950, which is below 1000, so every resistance is
        // switched off.
        assertEquals(950, U.mp(p), 1e-6);
        assertTrue(resistances.stream().noneMatch(ManasSkillInstance::isToggled), "under 1000 all are switched off");

        U.toggle(p, AllSkills.PHOENIX_SKILL);
        // Two toggles run the off-and-on cycle, but with 950 magicules the switch-on is refused
        // and all resistances stay off.
        U.toggle(p, AllSkills.PHOENIX_SKILL);
        assertTrue(resistances.stream().noneMatch(ManasSkillInstance::isToggled), "too few magicules to switch them on");
    }

    @Test
    void pressPutsAnMg34InAFreeHand() {
        ServerPlayer p = U.player(2500, 0, AllSkills.PHOENIX_SKILL);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        U.press(p, AllSkills.PHOENIX_SKILL, 0);
        // The apple occupies the main hand, so the MG34 goes to the free off hand, at a cost of
        // 1000 (2500 becomes 1500).
        assertTrue(p.getOffhandItem().getItem() instanceof MG34);
        assertEquals(1500, U.mp(p), 1e-6);
        U.press(p, AllSkills.PHOENIX_SKILL, 0);
        assertEquals(1500, U.mp(p), 1e-6, "both hands full");
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        U.setMp(p, 999);
        // 999 is one short of the 1000 cost, so even with the main hand free, no gun appears.
        U.press(p, AllSkills.PHOENIX_SKILL, 0);
        assertTrue(p.getMainHandItem().isEmpty());
    }

    @Test
    void perfectNullificationsDrainWhileOnAndWingsLaunchOrBomb() {
        ServerPlayer p = U.player(5300, 0, AllSkills.PERFECT_PHOENIX_SKILL);
        List<ManasSkillInstance> nullifications = learned(p, NullificationSkill.class);
        // The perfect skill grants exactly 22 nullification skills.
        assertEquals(22, nullifications.size());
        nullifications.forEach(r -> r.setToggled(false));
        U.toggle(p, AllSkills.PERFECT_PHOENIX_SKILL);
        assertTrue(nullifications.stream().allMatch(ManasSkillInstance::isToggled));
        TestHost.tick(2);
        // The drain is 100 per tick, so two ticks take 5300 down to 5100.
        assertEquals(5100, U.mp(p), 1e-6, "100 per tick while on");
        TestHost.tick(1);
        assertTrue(nullifications.stream().allMatch(ManasSkillInstance::isToggled), "5000 is still enough");
        TestHost.tick(1);
        // The third tick leaves 5000, which still keeps them on; the fourth leaves 4900, which is
        // below 5000, so all switch off.
        assertTrue(nullifications.stream().noneMatch(ManasSkillInstance::isToggled), "off under 5000");
        U.toggle(p, AllSkills.PERFECT_PHOENIX_SKILL);

        U.setMp(p, 10000);
        assertTrue(p.onGround());
        U.press(p, AllSkills.PERFECT_PHOENIX_SKILL, 1);
        // On the ground, the press sets an upward speed of 2.5 for 200 magicules.
        assertEquals(2.5, p.getDeltaMovement().y, 1e-6);
        assertEquals(9800, U.mp(p), 1e-6);

        p.moveTo(p.getX(), 70, p.getZ(), 0, 0);
        p.setOnGround(false);
        p.setDeltaMovement(0, 0, 0);
        BlockPos below = BlockPos.containing(p.getX(), 63, p.getZ());
        U.press(p, AllSkills.PERFECT_PHOENIX_SKILL, 1);
        // In the air at y 70, the same press drops bombs instead, for 5000 magicules: 9800 becomes
        // 4800.
        assertEquals(4800, U.mp(p), 1e-6);
        int broken = 0;
        // The scan covers a 9 × 9 square of the y 63 layer centred under the player; any air block
        // in it counts as broken.
        for (BlockPos pos : BlockPos.betweenClosed(below.offset(-4, 0, -4), below.offset(4, 0, 4))) {
            if (p.level().getBlockState(pos).isAir()) broken++;
        }
        assertTrue(broken > 0, "the bombs hit the ground below");
    }
}

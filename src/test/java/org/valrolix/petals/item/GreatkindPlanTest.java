/*
 * Uses the Greatkind Plan as a player without the skill and as one who learned
 * PERFECT_ANGEL_OF_CRIMEA_SKILL. Each time, it reads the schematic state from the Tensura player
 * data. The refused use must keep the single item and show "needs_skill" on the action bar. The
 * accepted use must unlock the schematic, empty the hand and show "unlocked".
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.item.ThemItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 115: using the Greatkind Plan unlocks its schematic for an Angel of Crimea holder and uses it up. */
class GreatkindPlanTest {
    private static boolean unlocked(ServerPlayer player) {
        // A fresh one-item stack of the plan is the query, since the used stack is gone by the
        // time this is asked for the successful player.
        return TensuraStorages.getPlayerDataFrom(player).hasSchematic(new ItemStack(ThemItems.GREATKIND_PLAN.get()));
    }

    @Test
    void onlyAnAngelOfCrimeaHolderUnlocksThePlan() {
        ServerPlayer stranger = TestHost.newPlayer();
        Support.hold(stranger, new ItemStack(ThemItems.GREATKIND_PLAN.get()));
        stranger.useItem(InteractionHand.MAIN_HAND);
        assertFalse(unlocked(stranger));
        assertEquals(1, stranger.getMainHandItem().getCount(), "kept");
        assertTrue(Support.actionBar(stranger).contains("needs_skill"));

        ServerPlayer nurse = TestHost.newPlayer();
        // The skill is learned before the plan is held and used, so the unlock check sees it.
        TestHost.learn(nurse, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get());
        Support.hold(nurse, new ItemStack(ThemItems.GREATKIND_PLAN.get()));
        nurse.useItem(InteractionHand.MAIN_HAND);
        assertTrue(unlocked(nurse));
        assertTrue(nurse.getMainHandItem().isEmpty(), "used up");
        assertTrue(Support.actionBar(nurse).contains("unlocked"));
    }
}

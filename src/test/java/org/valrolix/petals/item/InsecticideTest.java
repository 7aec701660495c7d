/*
 * Holds a fresh Insecticide, reads the player's attack speed and hits an armor stand once to check
 * the damage. It also checks that the stack holds only one item.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/** Job 120: the Insecticide is an unstackable iron-tier sword (3 damage, -2.4 speed). */
class InsecticideTest {
    @Test
    void hitsLikeAnIronTierSword() {
        ServerPlayer player = TestHost.newPlayer();
        ItemStack insecticide = new ItemStack(ReincarnationToolItems.INSECTICIDE.get()); // what The Watcher hands out
        assertEquals(1, insecticide.getMaxStackSize());
        Support.hold(player, insecticide);
        TestHost.tick(1);
        // A player's base attack speed of 4 minus the sword's 2.4 gives 1.6.
        assertEquals(4.0 - 2.4, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);
        ArmorStand target = Support.dummy(player, 1.5, 100);
        // Twenty ticks refill attack strength so the hit is not scaled down before Support.lost is
        // compared with 6.
        TestHost.tick(20);
        player.attack(target);
        assertEquals(1 + 3 + 2, Support.lost(target), 0.01F, "base 1 + 3 + iron's 2");
        target.discard();
    }
}

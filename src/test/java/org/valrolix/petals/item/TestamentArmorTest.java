/*
 * Equips all four Testament pieces on a new player and checks the armor total. A second player
 * then strikes with a greatsword, and the test checks that the hit hurt but left every piece
 * undamaged.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.item.AllArmorItems;

/** Job 113: the Testament armor set protects like armor but never wears down. */
class TestamentArmorTest {
    @Test
    void wornSetProtectsAndNeverTakesDamage() {
        ServerPlayer wearer = TestHost.newPlayer();
        ServerPlayer attacker = TestHost.newPlayer();
        List<ItemStack> set = List.of(new ItemStack(AllArmorItems.TESTAMENT_HELMET.get()),
                new ItemStack(AllArmorItems.TESTAMENT_CHESTPLATE.get()), new ItemStack(AllArmorItems.TESTAMENT_LEGGINGS.get()),
                new ItemStack(AllArmorItems.TESTAMENT_BOOTS.get()));
        wearer.setItemSlot(EquipmentSlot.HEAD, set.get(0));
        wearer.setItemSlot(EquipmentSlot.CHEST, set.get(1));
        wearer.setItemSlot(EquipmentSlot.LEGS, set.get(2));
        wearer.setItemSlot(EquipmentSlot.FEET, set.get(3));
        // The worn pieces count toward the armor value only after a tick has processed the
        // equipment change.
        TestHost.tick(1);
        assertEquals(28, wearer.getArmorValue());

        // Puts the attacker 1.5 blocks in front of the wearer, within melee reach.
        attacker.moveTo(wearer.getX(), wearer.getY(), wearer.getZ() + 1.5);
        Support.hold(attacker, PetalsWeapons.createStack("greatsword"));
        attacker.attack(wearer);
        float lost = Support.lost(wearer);
        // Any loss above 0 and below 1 + 7 + 3 = 11 passes.
        assertTrue(lost > 0 && lost < 1 + 7 + 3, "the hit lands, reduced by the armor");
        // A hit normally costs worn armor durability; here every piece must still be at 0, with no
        // durability bar shown.
        for (ItemStack piece : set) {
            assertEquals(0, piece.getDamageValue());
            assertFalse(piece.getItem().isBarVisible(piece));
        }
    }
}

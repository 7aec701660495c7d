/*
 * Checks Them gear on the test server. Them armor stays on a ThemEntity but is stripped from a
 * player within a tick. Of the two Them swords, one adds Bleed and the other Slowness, each at
 * amplifier 1.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.ThemItems;

/** Job 114: Them armor is for Them soldiers only; the two Them swords bleed or slow what they hit. */
class ThemGearTest {
    @Test
    void themArmorStaysOnAThemAndFallsOffAnyoneElse() {
        ServerPlayer player = TestHost.newPlayer();
        // Spawns 3 blocks along x from the player, outside the 2-block box that is searched for
        // the dropped helmet.
        ThemEntity them = Support.spawn(new ThemEntity(PetalsEntityTypes.THEM.get(), Support.level()),
                player.getX() + 3, player.getY(), player.getZ());
        them.equipGear(EquipmentSlot.CHEST, new ItemStack(ThemItems.THEM_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ThemItems.THEM_HELMET.get()));
        // One tick lets the wear check run on both wearers.
        TestHost.tick(1);
        assertTrue(them.getItemBySlot(EquipmentSlot.CHEST).is(ThemItems.THEM_CHESTPLATE.get()));
        // The chestplate alone gives the Them soldier 20 armor.
        assertEquals(20, them.getArmorValue());
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty(), "taken off the player");
        // Dropped at the player's feet (and, like any loose item, picked up again into the bag).
        assertTrue(Support.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(2))
                .stream().anyMatch(e -> e.getItem().is(ThemItems.THEM_HELMET.get()))
                || player.getInventory().items.stream().anyMatch(s -> s.is(ThemItems.THEM_HELMET.get())));
        them.discard();
    }

    @Test
    void bleedSwordBleedsAndSlowSwordSlows() {
        ServerPlayer player = TestHost.newPlayer();
        ArmorStand first = Support.dummy(player, 1.5, 200);
        Support.hold(player, new ItemStack(ThemItems.THEM_BLEED_WEAPON.get()));
        TestHost.tick(1);
        // Holding the bleed sword raises the reach from the base 3 by 2.5, to 5.5 blocks. The
        // preceding tick applies the held item's modifier before the check.
        assertEquals(3.0 + 2.5, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6, "longer reach");
        player.attack(first);
        // Amplifier 1 is the second level of Bleed.
        assertEquals(1, first.getEffect(PetalsEffects.BLEED).getAmplifier());
        assertFalse(first.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));

        // A second dummy, so the Bleed already on the first one cannot be mistaken for a
        // slow-sword effect.
        ArmorStand second = Support.dummy(player, -1.5, 200);
        Support.hold(player, new ItemStack(ThemItems.THEM_SLOW_WEAPON.get()));
        // Twenty ticks let the attack charge refill after the item switch, so the slow sword hits
        // at full strength.
        TestHost.tick(20);
        player.attack(second);
        assertEquals(1, second.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertFalse(second.hasEffect(PetalsEffects.BLEED));
        first.discard();
        second.discard();
    }
}

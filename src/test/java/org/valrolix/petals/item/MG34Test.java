/*
 * Drives the MG34 through a player's held use on the test server and checks what each round costs.
 * The first test holds use for ten ticks and expects one round per cooldown, each costing 50
 * magicules and one point of durability, damage on a dummy, and no more rounds after release. The
 * second expects use to end when there are no magicules, and the gun to break when only one point
 * of durability is left.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.projectile.MG34Projectile;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/** Job 111: the MG34 fires while use is held, each round costing MP and durability. */
class MG34Test {
    /**
     * Counts MG34 projectiles in a box 40 blocks around the player, wide enough to include rounds
     * that have already flown past the 4-block target.
     */
    private static int bullets(ServerPlayer player) {
        return Support.level().getEntitiesOfClass(MG34Projectile.class, player.getBoundingBox().inflate(40)).size();
    }

    @Test
    void heldUseFiresOneRoundPerCooldownForMpAndDurability() {
        ServerPlayer player = TestHost.newPlayer();
        ItemStack mg34 = new ItemStack(ReincarnationToolItems.MG34.get()); // what Phoenix hands out
        Support.hold(player, mg34);
        TensuraStorages.getExistenceFrom(player).setMagicule(1000);
        ArmorStand target = Support.dummy(player, 4, 500);

        player.useItem(InteractionHand.MAIN_HAND);
        TestHost.tick(1);
        assertEquals(1, bullets(player));
        // One round costs 50 magicules: 1000 - 50 = 950.
        assertEquals(950, TensuraStorages.getExistenceFrom(player).getMagicule(), 1e-6);
        assertEquals(1, mg34.getDamageValue());
        TestHost.tick(9);
        // Ticks 1 to 10 with a 3-tick cooldown fire at ticks 1, 4, 7 and 10. That is four rounds,
        // so the damage value is 4 and 1000 - 4 x 50 = 800 magicules are left.
        assertEquals(4, mg34.getDamageValue(), "one round per 3-tick cooldown while held");
        assertEquals(800, TensuraStorages.getExistenceFrom(player).getMagicule(), 1e-6);
        assertTrue(Support.lost(target) > 0);
        assertTrue(mg34.getItem().isBarVisible(mg34));

        player.releaseUsingItem();
        // Six ticks after release would cover two more cooldowns, so an unchanged damage value
        // shows that firing stopped.
        TestHost.tick(6);
        assertEquals(4, mg34.getDamageValue(), "released: no more rounds");
        target.discard();
    }

    @Test
    void withoutMagiculesOrDurabilityTheGunStops() {
        ServerPlayer player = TestHost.newPlayer();
        ItemStack mg34 = new ItemStack(ReincarnationToolItems.MG34.get());
        Support.hold(player, mg34);
        TensuraStorages.getExistenceFrom(player).setMagicule(0);
        player.useItem(InteractionHand.MAIN_HAND);
        TestHost.tick(2);
        assertFalse(player.isUsingItem());
        assertEquals(0, mg34.getDamageValue());

        TensuraStorages.getExistenceFrom(player).setMagicule(1000);
        // One point short of breaking, so the next round uses it up. The test expects the
        // magicules to stay at 1000, so the gun breaks without a charge.
        mg34.setDamageValue(mg34.getMaxDamage() - 1);
        player.useItem(InteractionHand.MAIN_HAND);
        TestHost.tick(2);
        assertFalse(player.isUsingItem());
        assertTrue(player.getMainHandItem().isEmpty(), "the worn-out gun breaks");
        assertEquals(1000, TensuraStorages.getExistenceFrom(player).getMagicule(), 1e-6);
    }
}

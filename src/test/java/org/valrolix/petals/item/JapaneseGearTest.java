package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;
import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.JapaneseRifleFirePacket;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/** Job 110: the Immortal Soldier's Japanese rifle (aim + fire packet) and grenade. */
class JapaneseGearTest {
    @AfterEach
    void logOut() {
        Support.logOutPlayers();
    }

    private static void fire() {
        PetalsNetworkHandler.sendToServer(new JapaneseRifleFirePacket());
        TestHost.tick(5);
    }

    @Test
    void aimedRifleFiresABulletPerCooldownAndOnlyWhileAiming() {
        ServerPlayer player = TestHost.game().player();
        Vec3 home = player.position();
        player.moveTo(-34.5, 64, -4.5, 0.0F, 0.0F); // between the rows of the other tests' players
        ItemStack rifle = JapaneseRifle.createFor(player); // what Immortal Soldier hands out
        Support.hold(player, rifle);
        ArmorStand target = Support.dummy(player, 6, 500);
        try {
            fire();
            assertEquals(0, Support.lost(target), 0.0F, "not aiming: the packet fires nothing");
            player.useItem(InteractionHand.MAIN_HAND);
            assertTrue(player.isUsingItem());
            fire();
            float shot = Support.lost(target);
            assertEquals(16.0F * 3, shot, 1.01F, "16 damage at speed 3 (the spread changes the speed a little)");
            fire();
            assertEquals(shot, Support.lost(target), 0.0F, "one shot per 20-tick cooldown");
            TestHost.tick(20);
            fire();
            assertTrue(Support.lost(target) > shot);
        } finally {
            target.discard();
            player.stopUsingItem();
            Support.hold(player);
            player.moveTo(home.x, home.y, home.z);
        }
    }

    @Test
    void riflesOnTheGroundOrWithNonOwnersAreDeleted() {
        ServerPlayer owner = Support.newPlayer();
        ServerPlayer other = Support.newPlayer();
        Support.hold(owner, JapaneseRifle.createFor(owner));
        Support.hold(other, JapaneseRifle.createFor(owner));
        ItemEntity dropped = owner.drop(JapaneseRifle.createFor(owner), false);
        TestHost.tick(21);
        assertTrue(dropped.isRemoved());
        assertTrue(other.getMainHandItem().isEmpty());
        assertFalse(owner.getMainHandItem().isEmpty());
    }

    @Test
    void thrownGrenadeArcsAndExplodesWhereItLands() {
        ServerPlayer player = Support.newPlayer();
        Support.hold(player, new ItemStack(ReincarnationToolItems.JAPANESE_GRENADE.get(), 2));
        ArmorStand target = Support.dummy(player, 5, 100);
        player.setXRot(-10.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
        JapaneseGrenadeProjectile grenade = Support.level().getEntitiesOfClass(JapaneseGrenadeProjectile.class,
                player.getBoundingBox().inflate(3)).get(0);
        assertTrue(grenade.getDeltaMovement().y > 0, "thrown upwards along the aim");
        TestHost.tick(40);
        assertTrue(grenade.isRemoved(), "detonated on landing");
        assertTrue(Support.lost(target) > 0, "the blast hurts what stands near");
        assertFalse(Support.level().getBlockState(new net.minecraft.core.BlockPos(grenade.getBlockX(), 63, grenade.getBlockZ())).isAir(), "the blast breaks no block");
        target.discard();
    }
}

/*
 * Mixes server and client. The rifle test takes the player from TestHost.game() and reads field of
 * view, mouse turning and the drawn hand pose from the client Minecraft instance MC. A
 * lowest-priority RenderHandEvent listener stores the pose after all other listeners have changed
 * it, and handOffset renders a frame to refresh it. The other two tests use new players. One
 * checks that rifles on the ground or with a non-owner are removed; the other throws a grenade and
 * checks its arc, its blast and that the ground block stays.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;
import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/** Job 110: the Immortal Soldier's Japanese rifle (aimed on the client, fired with its attack key) and grenade. */
class JapaneseGearTest {
    /**
     * Read when the class loads, so TestHost.game() has run before any test here starts.
     */
    private static final Minecraft MC = TestHost.game().client();
    /** The pose of the hand holding the rifle in the last frame, as it is drawn: after every RenderHandEvent listener. */
    private static Matrix4f handPose;

    static {
        // LOWEST priority makes this listener run after those at higher priorities, so the stored
        // pose includes their changes; new Matrix4f copies it so later changes to the stack do not
        // alter the stored value.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderHandEvent.class, event -> {
            // Only frames that draw a JapaneseRifle update handPose; before the first such frame
            // it is null.
            if (event.getItemStack().getItem() instanceof JapaneseRifle) handPose = new Matrix4f(event.getPoseStack().last().pose());
        });
    }

    /** Where the last frame drew the rifle's hand, relative to its place at the hip. */
    private static Vector3f handOffset() {
        // Rendering one frame fires RenderHandEvent and refreshes handPose; getTranslation then
        // reads only the matrix's translation part.
        MC.renderFrame(0.0F);
        return handPose.getTranslation(new Vector3f());
    }

    /** How far a mouse movement turns the client's player. */
    private static float turn() {
        float yaw = MC.player.getYRot();
        // The same fixed input is used on every call, so comparing two results shows whether
        // aiming changed the turn rate.
        MC.mouseHandler.turnPlayer(100, 0);
        return MC.player.getYRot() - yaw;
    }

    @Test
    void aimingZoomsSlowsTheMouseRaisesTheGunAndTheAttackKeyFiresOncePerCooldown() {
        ServerPlayer player = TestHost.game().player();
        ItemStack rifle = JapaneseRifle.createFor(player); // what Immortal Soldier hands out
        Support.hold(player, rifle);
        ArmorStand target = Support.dummy(player, 6, 500);
        try {
            TestHost.tick(1);
            assertEquals(1.0F, MC.player.getFieldOfViewModifier());
            float hipTurn = turn();
            // Pressed before any use, so it must fire nothing while the rifle is only held.
            Support.attackKey();
            assertEquals(0, Support.lost(target), 0.0F, "not aiming: the attack key fires nothing");

            // Using the rifle starts aiming; the shots come from the attack key below.
            player.useItem(InteractionHand.MAIN_HAND); // use only aims
            TestHost.tick(1);
            assertEquals(0.85F, MC.player.getFieldOfViewModifier(), 1.0E-6F);
            assertTrue(turn() < hipTurn, "aiming turns slower");
            // Six more ticks let the raise finish before the pose is read; the 7-tick wait further
            // down covers the lowering the same way.
            TestHost.tick(6);
            Vector3f raised = handOffset();
            assertEquals(-0.2F, raised.x, 1.0E-5F);
            assertEquals(0.35F, raised.y, 1.0E-5F, "the gun is raised");
            assertEquals(0.2F, raised.z, 1.0E-5F);
            // For a rotation about the x axis, m11 is the cosine and m12 the sine, so atan2(m12,
            // m11) gives the tilt angle.
            assertEquals(-15.0, Math.toDegrees(Math.atan2(handPose.m12(), handPose.m11())), 1.0E-3, "and tilted 15 degrees");

            Support.attackKey();
            float shot = Support.lost(target);
            // Damage grows with projectile speed: 16 times 3 is 48, and the 1.01 tolerance absorbs
            // the spread's effect on speed.
            assertEquals(16.0F * 3, shot, 1.01F, "16 damage at speed 3 (the spread changes the speed a little)");
            assertTrue(player.getCooldowns().isOnCooldown(rifle.getItem()));
            Support.attackKey();
            // The second press falls inside the cooldown, so the total lost must still equal the
            // first shot.
            assertEquals(shot, Support.lost(target), 0.0F, "one shot per 20-tick cooldown");
            TestHost.tick(20);
            Support.attackKey();
            // After 20 ticks the cooldown has ended, so a third press must add damage.
            assertTrue(Support.lost(target) > shot);

            player.stopUsingItem();
            TestHost.tick(7);
            assertEquals(1.0F, MC.player.getFieldOfViewModifier());
            assertEquals(0.0F, handOffset().length(), 1.0E-6F, "back at the hip");
        } finally {
            // Repeated in finally so the shared client player is not left aiming if an assertion
            // fails.
            player.stopUsingItem();
            Support.hold(player);
        }
    }

    @Test
    void riflesOnTheGroundOrWithNonOwnersAreDeleted() {
        ServerPlayer owner = TestHost.newPlayer();
        ServerPlayer other = TestHost.newPlayer();
        Support.hold(owner, JapaneseRifle.createFor(owner));
        Support.hold(other, JapaneseRifle.createFor(owner));
        // drop(stack, false) returns the spawned ItemEntity. After 21 ticks it and the non-owner's
        // copy must be gone, while the owner's held rifle stays.
        ItemEntity dropped = owner.drop(JapaneseRifle.createFor(owner), false);
        TestHost.tick(21);
        assertTrue(dropped.isRemoved());
        assertTrue(other.getMainHandItem().isEmpty());
        assertFalse(owner.getMainHandItem().isEmpty());
    }

    @Test
    void thrownGrenadeArcsAndExplodesWhereItLands() {
        ServerPlayer player = TestHost.newPlayer();
        Support.hold(player, new ItemStack(ReincarnationToolItems.JAPANESE_GRENADE.get(), 2));
        ArmorStand target = Support.dummy(player, 5, 100);
        // A pitch of -10 looks slightly upward, so the throw must start with a positive y
        // velocity.
        player.setXRot(-10.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        // The two grenades become one after a single throw.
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

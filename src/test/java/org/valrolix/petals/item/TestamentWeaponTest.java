/*
 * Exercises Testament weapons on the test server. A weapon on the ground is a
 * TestamentWeaponEntity tied to an owner's UUID and a weapon key. It moves into the owner's empty
 * selected slot as a TestamentWeaponItem, with a companion in the off hand, and turns back into a
 * ground entity when dropped or swapped away. Stacks from PetalsWeapons.createStack are then
 * checked for what each key does on a hit, on use, while held and on release, including the
 * rapier's parry window.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.projectile.RibaudequinBolt;
import org.valrolix.petals.entity.skill.TestamentWeaponEntity;
import org.valrolix.petals.item.testament.TestamentWeaponItem;
import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/** Job 112: Testament weapons - the ground weapon, the item traits on hit / use / hold / release, and dropping. */
class TestamentWeaponTest {
    /** A weapon lying on the ground for its owner, the way the dice and thrown weapons leave it. */
    private static TestamentWeaponEntity groundWeapon(ServerPlayer owner, String key, int lifetime, double x, double z) {
        // Spawns at the given x and z at the owner's height. The lifetime is in ticks, after which
        // an unclaimed weapon is removed.
        TestamentWeaponEntity weapon = new TestamentWeaponEntity(PetalsEntityTypes.TESTAMENT_WEAPON.get(), Support.level(),
                x, owner.getY(), z, owner.getUUID(), key, lifetime);
        Support.level().addFreshEntity(weapon);
        return weapon;
    }

    private static List<TestamentWeaponEntity> groundWeapons(ServerPlayer near) {
        // Finds the ground weapons within 8 blocks of the player's bounding box.
        return Support.level().getEntitiesOfClass(TestamentWeaponEntity.class, near.getBoundingBox().inflate(8));
    }

    @Test
    void groundWeaponGoesToItsOwnersEmptyHandAndTurnsBackWhenDroppedOrSwapped() {
        ServerPlayer owner = TestHost.newPlayer();
        ServerPlayer other = TestHost.newPlayer();
        Support.hold(other);
        // Placed at the other player's feet but owned by the first player, with a lifetime of only
        // 100 ticks.
        TestamentWeaponEntity atOther = groundWeapon(owner, "dagger", 100, other.getX(), other.getZ());
        Support.hold(owner, new ItemStack(Items.APPLE));
        TestamentWeaponEntity weapon = groundWeapon(owner, "dagger", 2400, owner.getX(), owner.getZ());
        // Two ticks let the pickup check run. The other player is not the owner, and the owner's
        // selected slot holds an apple, so neither takes the weapon.
        TestHost.tick(2);
        assertTrue(other.getMainHandItem().isEmpty(), "only the owner picks it up");
        assertTrue(owner.getMainHandItem().is(Items.APPLE), "not into a full hand");
        assertFalse(weapon.isRemoved());

        // Slot 1 is empty, so the next check moves the weapon into it and removes the entity.
        owner.getInventory().selected = 1;
        TestHost.tick(2);
        assertTrue(weapon.isRemoved());
        ItemStack dagger = owner.getMainHandItem();
        assertInstanceOf(TestamentWeaponItem.class, dagger.getItem());
        assertEquals("dagger", ((TestamentWeaponItem) dagger.getItem()).getWeaponKey());
        assertTrue(owner.getOffhandItem().is(dagger.getItem()), "the dagger's companion fills the off hand");

        ArmorStand target = Support.dummy(owner, 1.5, 100);
        owner.attack(target);
        assertTrue(target.hasEffect(PetalsEffects.BLEED), "dagger hits bleed");
        assertTrue(Support.lost(target) >= 2.0F);

        // Dropping the whole stack leaves no ordinary item. The dagger becomes a ground weapon
        // again, and the off-hand companion goes with it.
        owner.drop(true);
        assertTrue(owner.getMainHandItem().isEmpty());
        assertTrue(owner.getOffhandItem().isEmpty(), "the companion leaves with it");
        assertEquals(List.of("dagger"), groundWeapons(owner).stream().map(TestamentWeaponEntity::getWeaponKey).toList());

        // Back in hand, then a hotbar swap away from it drops it again.
        groundWeapons(owner).get(0).moveTo(owner.getX(), owner.getY(), owner.getZ());
        // Moved back under the owner, the ground weapon returns to the still-selected slot 1
        // within two ticks.
        TestHost.tick(2);
        assertInstanceOf(TestamentWeaponItem.class, owner.getMainHandItem().getItem());
        owner.getInventory().setItem(2, new ItemStack(Items.APPLE));
        owner.getInventory().selected = 2;
        // Selecting slot 2 leaves slot 1 behind, so the weapon is dropped from it as a ground
        // entity again.
        TestHost.tick(1);
        assertTrue(owner.getInventory().getItem(1).isEmpty());
        assertEquals(1, groundWeapons(owner).size());

        // By now 2 + 2 + 2 + 1 + 100 = 107 ticks have passed, more than the 100-tick lifetime of
        // the weapon left at the other player.
        TestHost.tick(100);
        assertTrue(atOther.isRemoved(), "an unclaimed weapon expires");
        target.discard();
    }

    @Test
    void hitTraitsFollowTheWeapon() {
        ServerPlayer player = TestHost.newPlayer();
        ServerPlayer victim = TestHost.newPlayer();
        victim.moveTo(player.getX(), player.getY(), player.getZ() + 1.5);
        Support.hold(player, PetalsWeapons.createStack("axe"));
        player.attack(victim);
        // Five seconds is 100 ticks; this only checks that the cooldown is running.
        assertTrue(victim.getCooldowns().isOnCooldown(Items.SHIELD), "the axe knocks the shield out for 5 s");

        // Stands behind the player at -1.5, apart from the earlier victim.
        ArmorStand armored = Support.dummy(player, -1.5, 100);
        Support.hold(player, PetalsWeapons.createStack("flail"));
        // Switching the held item resets the attack charge; 40 ticks let it refill, so the flail
        // hits at full strength.
        TestHost.tick(40);
        player.attack(armored);
        assertTrue(armored.hasEffect(PetalsEffects.ARMOR_DEBUFF));
        assertFalse(armored.hasEffect(PetalsEffects.BLEED));
        armored.discard();
    }

    @Test
    void theExecutionersBonusForMissingHealthLandsWithTheHit() {
        ServerPlayer player = TestHost.newPlayer();
        ArmorStand wounded = Support.dummy(player, 1.5, 100);
        // At 40 of 100 health, 60 is already missing before the hit.
        wounded.setHealth(40);
        Support.hold(player, PetalsWeapons.createStack("executioner"));
        TestHost.tick(40);
        float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        player.attack(wounded);
        // The bonus is worked out from the health left after the base hit, cut to an int. With an
        // attack damage of 10: (40 - 10) / 100 = 0.3, 1 - 0.3 = 0.7, times 10 gives 7, so the
        // dummy must have lost 60 + 10 + 7 = 77.
        int bonus = (int) ((1.0F - (40 - damage) / 100.0F) * 10);
        assertEquals(60 + damage + bonus, Support.lost(wounded), 0.01F);
        wounded.discard();
    }

    @Test
    void useHoldAndReleaseTraits() {
        ServerPlayer player = TestHost.newPlayer();
        // Scythe: a sweep all around, 8 to everything within 4.5 blocks, then an 8 s cooldown.
        ArmorStand front = Support.dummy(player, 3, 100);
        ArmorStand back = Support.dummy(player, -3, 100);
        // At 7 blocks this dummy is outside the sweep; it is reused afterwards as the lance
        // target.
        ArmorStand far = Support.dummy(player, 7, 100);
        Support.hold(player, PetalsWeapons.createStack("scythe"));
        // The sweep resolves during the use call itself, with no tick in between.
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(8.0F, Support.lost(front), 0.01F);
        assertEquals(8.0F, Support.lost(back), 0.01F);
        assertEquals(0.0F, Support.lost(far), 0.0F);
        assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem().getItem()));
        List.of(front, back).forEach(ArmorStand::discard);

        // Five Fire Lance: five burning bolts along the aim.
        Support.hold(player, PetalsWeapons.createStack("five_fire_lance"));
        player.useItem(InteractionHand.MAIN_HAND);
        // Four ticks let the bolts cover the 7 blocks to the far dummy; each bolt deals 4 times
        // its speed of 4.
        TestHost.tick(4);
        assertTrue(Support.lost(far) >= 16.0F, "bolts hit: 4 x speed 4 each");
        assertTrue(far.isOnFire());
        far.discard();

        // Ribaudequin: a volley of four bolts side by side.
        ArmorStand wall = Support.dummy(player, 6, 100);
        Support.hold(player, PetalsWeapons.createStack("ribaudequin"));
        player.useItem(InteractionHand.MAIN_HAND);
        // All four bolts exist right after the use call, before any tick has moved them out of the
        // 3-block box.
        assertEquals(4, Support.level().getEntitiesOfClass(RibaudequinBolt.class, player.getBoundingBox().inflate(3)).size());
        TestHost.tick(3);
        assertTrue(Support.lost(wall) >= 5.0F * 5, "5 x speed 5 a bolt");
        wall.discard();

        // Pavois: slowed while raised.
        Support.hold(player, PetalsWeapons.createStack("pavois"));
        // Six ticks of holding the shield up come before the slowness check. The release
        // afterwards ends the use, so the longbow starts from a clear state.
        player.useItem(InteractionHand.MAIN_HAND);
        TestHost.tick(6);
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        player.releaseUsingItem();

        // Longbow: a short draw shoots nothing, a full draw looses an arrow that cannot be picked up.
        Support.hold(player, PetalsWeapons.createStack("longbow"));
        player.useItem(InteractionHand.MAIN_HAND);
        // A one-tick draw is too short to shoot.
        TestHost.tick(1);
        player.releaseUsingItem();
        assertTrue(arrows(player).isEmpty());
        player.useItem(InteractionHand.MAIN_HAND);
        // Twenty ticks is a full draw; the arrow then leaves at 3 blocks per tick, within 0.1.
        TestHost.tick(20);
        player.releaseUsingItem();
        Arrow arrow = arrows(player).get(0);
        assertEquals(Arrow.Pickup.DISALLOWED, arrow.pickup);
        assertEquals(3.0, arrow.getDeltaMovement().length(), 0.1);

        // Tomahawk: thrown, it lands and lies on the ground as the weapon again.
        Support.hold(player, PetalsWeapons.createStack("tomahawk"));
        // A pitch of 30 aims downward, so the thrown tomahawk lands within the 8-block search of
        // groundWeapons during the 20 ticks.
        player.setXRot(30);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        TestHost.tick(20);
        TestamentWeaponEntity landed = groundWeapons(player).stream().filter(w -> "tomahawk".equals(w.getWeaponKey()))
                .findFirst().orElse(null);
        assertNotNull(landed);
        assertEquals(player.getUUID(), landed.getOwnerUUID());
    }

    private static List<Arrow> arrows(ServerPlayer player) {
        // Looks 30 blocks out, enough to find an arrow still in flight after release.
        return Support.level().getEntitiesOfClass(Arrow.class, player.getBoundingBox().inflate(30));
    }

    @Test
    void rapierMainGaucheParryCancelsTheHitAndCountersTheAttacker() {
        ServerPlayer defender = TestHost.newPlayer();
        ServerPlayer attacker = TestHost.newPlayer();
        attacker.moveTo(defender.getX(), defender.getY(), defender.getZ() + 1.5);
        Support.hold(defender, PetalsWeapons.createStack("rapier_maingauche"));
        Support.hold(attacker, new ItemStack(Items.APPLE));
        // Using the rapier opens the parry window, and the attacker strikes in the same tick.
        defender.useItem(InteractionHand.MAIN_HAND);
        attacker.attack(defender);
        assertEquals(defender.getMaxHealth(), defender.getHealth(), 0.0F, "parried");
        assertEquals(8.0F, Support.lost(attacker), 0.01F, "the riposte");
        assertTrue(attacker.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));

        // After 30 ticks the window has closed, so the next hit reaches the defender.
        TestHost.tick(30);
        attacker.attack(defender);
        assertTrue(defender.getHealth() < defender.getMaxHealth(), "the window closed");
    }
}

/*
 * Builds Grand Silver items from a power value and an owner UUID and checks how the hammer and the
 * shield swap. Using the hammer replaces the held stack with a shield of the same power and starts
 * using it. Releasing the use puts a hammer back in the same hand with power and owner kept. The
 * first test also checks the hammer's attack damage and that only the shield stops a frontal hit.
 * The other two cover the off hand, and non-owners who can neither swap the item nor drop it on
 * the ground.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.GrandSilverHammerItem;
import org.valrolix.petals.item.custom.GrandSilverShieldItem;
import org.valrolix.petals.registry.item.GrandSilverItems;

/** Job 117: the Grand Silver hammer turns into a blocking shield of the same power and back. */
class GrandSilverItemTest {
    @Test
    void ownerRaisesTheShieldBlocksAndGetsTheHammerBackOnRelease() {
        ServerPlayer peter = TestHost.newPlayer();
        ServerPlayer attacker = TestHost.newPlayer();
        // Attack damage with the hammer held is the base 1 plus 5 plus power 10 times 1.2, which
        // is 18.
        attacker.moveTo(peter.getX(), peter.getY(), peter.getZ() + 1.5); // in front of Peter (yaw 0 looks to +z)
        Support.hold(attacker, new ItemStack(Items.IRON_SWORD));
        Support.hold(peter, GrandSilverHammerItem.create(10.0, peter.getUUID())); // what Peter's hammer mode hands out
        // One tick lets the held item's attribute modifiers apply before ATTACK_DAMAGE is read.
        TestHost.tick(1);
        assertEquals(1.0 + 5.0 + 10 * 1.2, peter.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);

        peter.useItem(InteractionHand.MAIN_HAND);
        ItemStack shield = peter.getMainHandItem();
        assertTrue(shield.is(GrandSilverItems.GRAND_SILVER_SHIELD.get()));
        assertEquals(10.0, GrandSilverShieldItem.getPower(shield));
        assertTrue(peter.isUsingItem());
        // Five ticks of use pass before the hit, since a raised shield blocks only after a short
        // use time.
        TestHost.tick(5);
        attacker.attack(peter);
        // A delta of 0 means any damage at all fails the check.
        assertEquals(peter.getMaxHealth(), peter.getHealth(), 0.0F, "blocked from the front");

        peter.releaseUsingItem();
        ItemStack hammer = peter.getMainHandItem();
        assertTrue(hammer.is(GrandSilverItems.GRAND_SILVER_HAMMER.get()));
        assertEquals(10.0, GrandSilverHammerItem.getPower(hammer));
        assertTrue(GrandSilverHammerItem.isOwnedBy(hammer, peter));
        // Twenty ticks refill the attacker's attack strength, so the second hit lands at full
        // force.
        TestHost.tick(20);
        attacker.attack(peter);
        assertTrue(peter.getHealth() < peter.getMaxHealth(), "the hammer does not block");
    }

    @Test
    void aShieldRaisedInTheOffHandTurnsBackThereAndLeavesTheMainHandAlone() {
        ServerPlayer peter = TestHost.newPlayer();
        Support.hold(peter, new ItemStack(Items.APPLE));
        // The shield goes in the off hand while an apple fills the main hand, so a swap into the
        // wrong hand would show.
        peter.setItemInHand(InteractionHand.OFF_HAND, GrandSilverShieldItem.create(10.0, peter.getUUID()));
        peter.useItem(InteractionHand.OFF_HAND);
        assertTrue(peter.isUsingItem());
        peter.releaseUsingItem();
        // The hammer comes back in the off hand that raised the shield, and the apple is
        // untouched.
        assertTrue(peter.getMainHandItem().is(Items.APPLE));
        assertTrue(peter.getOffhandItem().is(GrandSilverItems.GRAND_SILVER_HAMMER.get()));
    }

    @Test
    void othersCannotTransformItAndATossIsIntercepted() {
        ServerPlayer peter = TestHost.newPlayer();
        ServerPlayer other = TestHost.newPlayer();
        // The other player holds a hammer owned by the first player's UUID, so using it must
        // neither swap it nor start a use.
        Support.hold(other, GrandSilverHammerItem.create(4.0, peter.getUUID()));
        other.useItem(InteractionHand.MAIN_HAND);
        assertTrue(other.getMainHandItem().is(GrandSilverItems.GRAND_SILVER_HAMMER.get()));
        assertFalse(other.isUsingItem());

        Support.hold(peter, GrandSilverHammerItem.create(4.0, peter.getUUID()));
        // drop(true) throws the whole stack; the search then finds no item entity of any kind
        // within 4 blocks.
        peter.drop(true);
        assertTrue(Support.level().getEntitiesOfClass(ItemEntity.class, peter.getBoundingBox().inflate(4)).isEmpty(),
                "the tossed hammer never reaches the ground");
    }
}

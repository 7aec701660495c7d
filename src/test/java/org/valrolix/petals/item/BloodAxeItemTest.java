/*
 * Tests Blood Axe stacks made by BloodAxeItem.createFor for a given tier and owner. When the owner
 * has the Blood Axe skill, the axe adds tier-based damage, bleed level and reach bonuses. It deals
 * nothing when the skill is missing or the holder is not the owner, and the item is removed when
 * it is away from its owner.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.custom.BloodAxeItem;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 116: owner-bound Blood Axes, tier-scaled, bleeding what the owner hits. */
class BloodAxeItemTest {
    @Test
    void ownersAxeHitsHarderAndBleedsByTier() {
        ServerPlayer owner = TestHost.newPlayer();
        TestHost.learn(owner, AllSkills.BLOOD_AXE.get());
        ArmorStand first = Support.dummy(owner, 1.5, 500);
        Support.hold(owner, BloodAxeItem.createFor(3, owner)); // what Blood Axe creation hands out
        TestHost.tick(1);
        // The default block reach is 4.5, so the tier-3 axe adds 1.0.
        assertEquals(4.5 + 1.0, owner.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-6);
        owner.attack(first);
        assertEquals(1 + 12 + 3, Support.lost(first), 0.01F, "base 1 + tier 3's 12 + the tier's 3");
        // In both cases shown, the bleed amplifier is the tier minus one: 2 for tier 3 and 9 for
        // tier 10.
        assertEquals(2, first.getEffect(PetalsEffects.BLEED).getAmplifier());

        ArmorStand second = Support.dummy(owner, -1.5, 500);
        Support.hold(owner, BloodAxeItem.createFor(10, owner));
        // Forty ticks let the attack cooldown refill after the weapon swap. The swing should then
        // deal 1 + 32 + 3, which is 36.
        TestHost.tick(40);
        owner.attack(second);
        assertEquals(1 + 32 + 3, Support.lost(second), 0.01F);
        assertEquals(9, second.getEffect(PetalsEffects.BLEED).getAmplifier());
        // The default entity reach is 3.0, so the tier-10 axe adds 5.0.
        assertEquals(3.0 + 5.0, owner.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        first.discard();
        second.discard();
    }

    @Test
    void othersAndTheUnskilledDealNothingAndLooseAxesVanish() {
        ServerPlayer owner = TestHost.newPlayer();
        ServerPlayer thief = TestHost.newPlayer();
        TestHost.learn(thief, AllSkills.BLOOD_AXE.get());
        ArmorStand target = Support.dummy(owner, 1.5, 500);
        Support.hold(owner, BloodAxeItem.createFor(5, owner));
        owner.attack(target);
        // This owner never learned BLOOD_AXE, so the hit must deal 0 and apply no bleed.
        assertEquals(0.0F, Support.lost(target), 0.0F, "an owner without the skill deals nothing");
        assertFalse(target.hasEffect(PetalsEffects.BLEED));

        thief.moveTo(owner.getX(), owner.getY(), owner.getZ());
        // The thief has the skill, but an axe bound to the owner still deals nothing in his hands.
        Support.hold(thief, BloodAxeItem.createFor(5, owner));
        thief.attack(target);
        assertEquals(0.0F, Support.lost(target), 0.0F, "nor does someone else's axe");

        ItemEntity dropped = owner.drop(BloodAxeItem.createFor(5, owner), false);
        // 21 ticks are allowed for the dropped axe entity to remove itself and for the thief's
        // held copy to be taken away, while the owner's axe stays.
        TestHost.tick(21);
        assertTrue(dropped.isRemoved());
        assertTrue(thief.getMainHandItem().isEmpty(), "taken from the non-owner");
        assertFalse(owner.getMainHandItem().isEmpty());
        target.discard();
    }
}

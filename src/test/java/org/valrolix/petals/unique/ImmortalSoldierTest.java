/*
 * JUnit checks for the immortal soldier skills: a toggle that regenerates and builds mastery,
 * presses that put a Japanese grenade or rifle in hand, and the perfect version's thought
 * acceleration and free-hand rule. The last test throws the grenade and follows the projectile
 * until it is gone, checking the zombie's damage and the stone under it. Costs are checked as U.mp
 * values after each press against the starting 1000.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.ability.skill.extra.ThoughtAccelerationSkill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;
import org.valrolix.petals.item.custom.JapaneseGrenade;
import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 38: Immortal Soldier / Perfect Immortal Soldier, with the Japanese grenade and rifle they create. */
class ImmortalSoldierTest {
    @Test
    void toggleRegeneratesAndPressesArmTheMainHand() {
        ServerPlayer p = U.player(1000, 0, AllSkills.IMMORTAL_SOLDIER);
        // The player is hurt first so the regeneration has health to restore.
        p.hurt(p.damageSources().generic(), 10);
        U.toggle(p, AllSkills.IMMORTAL_SOLDIER);
        TestHost.tick(1);
        assertTrue(p.hasEffect(TensuraMobEffects.INSTANT_REGENERATION));
        TestHost.tick(40);
        assertEquals(p.getMaxHealth(), p.getHealth(), 1e-4);
        // Mastery must be 7 after the 41 ticks run since the toggle.
        assertEquals(7, U.inst(p, AllSkills.IMMORTAL_SOLDIER).getMastery(), 1e-6, "a point every 6 ticks");
        U.toggle(p, AllSkills.IMMORTAL_SOLDIER);

        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        // Slot 0 gives the grenade, replacing the apple. Slot 1 then gives the rifle, which
        // carries the owner's UUID in JAPANESE_RIFLE_OWNER.
        U.press(p, AllSkills.IMMORTAL_SOLDIER, 0);
        assertTrue(p.getMainHandItem().getItem() instanceof JapaneseGrenade, "replaces what the main hand held");
        U.press(p, AllSkills.IMMORTAL_SOLDIER, 1);
        assertTrue(p.getMainHandItem().getItem() instanceof JapaneseRifle);
        assertEquals(p.getUUID(), p.getMainHandItem().get(PetalsDataComponents.JAPANESE_RIFLE_OWNER.get()));
        // 1000 - 150 - 200 = 650: 150 for the grenade and 200 for the rifle.
        assertEquals(1000 - 150 - 200, U.mp(p), 1e-6);

        // 199 is one short of the rifle's 200, so the press must give nothing and cost nothing.
        U.setMp(p, 199);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        U.press(p, AllSkills.IMMORTAL_SOLDIER, 1);
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(199, U.mp(p), 1e-6);
    }

    @Test
    void perfectAcceleratesAndFillsOnlyAFreeHand() {
        ServerPlayer p = U.player(1000, 0, AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL);
        TestHost.tick(1);
        // The perfect skill, untoggled, must give instant regeneration at amplifier 1 after one
        // tick.
        assertEquals(1, p.getEffect(TensuraMobEffects.INSTANT_REGENERATION).getAmplifier());
        U.toggle(p, AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL);
        assertTrue(ThoughtAccelerationSkill.isAccelerated(p));
        U.toggle(p, AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL);
        assertFalse(ThoughtAccelerationSkill.isAccelerated(p));

        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        // With the main hand holding the apple, the rifle must go to the off hand.
        U.press(p, AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL, 1);
        assertTrue(p.getOffhandItem().getItem() instanceof JapaneseRifle);
        assertTrue(p.getMainHandItem().is(Items.APPLE));
        U.press(p, AllSkills.PERFECT_IMMORTAL_SOLDIER_SKILL, 0);
        // Both hands are now full, so the grenade press is refused. The reading stays at 850,
        // where the rifle press left it.
        assertEquals(850, U.mp(p), 1e-6, "both hands full: no grenade, no cost");
    }

    @Test
    void theGrenadeIsThrownAndBurstsWithoutBreakingBlocks() {
        ServerPlayer p = U.player(1000, 0, AllSkills.IMMORTAL_SOLDIER);
        U.press(p, AllSkills.IMMORTAL_SOLDIER, 0);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 4);
        // Aims at y 64, four blocks along +Z, toward the zombie.
        U.lookAt(p, p.getX(), 64, p.getZ() + 4);
        // Using the grenade throws it: the hand empties, and exactly one projectile appears
        // nearby.
        p.useItem(InteractionHand.MAIN_HAND);
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(1, p.level().getEntitiesOfClass(JapaneseGrenadeProjectile.class, p.getBoundingBox().inflate(3)).size());
        // After 30 ticks no grenade projectile may remain within 30 blocks, and the zombie must
        // have taken damage.
        TestHost.tick(30);
        assertTrue(p.level().getEntitiesOfClass(JapaneseGrenadeProjectile.class, p.getBoundingBox().inflate(30)).isEmpty());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        // The block under the zombie must still be stone, showing the burst broke no blocks.
        assertTrue(p.level().getBlockState(zombie.blockPosition().below()).is(Blocks.STONE));
    }
}

/*
 * Checks the Angel of Crimea and Perfect Angel of Crimea skills through their three abilities.
 * These are held healing of the creature looked at, a Red Shadow Crimea lane that grows ahead of
 * the caster and dominates whoever stands in it, and Making Them, which turns a dominated target
 * into a Them entity. Helpers from SecondHalfSkills build the player, spawn zombies, aim the
 * player, and press or release an ability by index 0, 1 or 2. Tests then tick and read health,
 * severance, targets, domination, shadow-zone casters, action-bar keys and base max EP. Making
 * Them needs the Greatkind Plan used first and a dominated target.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.effect.IEffect;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.entity.otherworlder.OtherworlderPolPot;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.angelofcrimea.DominationData;
import org.valrolix.petals.angelofcrimea.ShadowZoneRegistry;
import org.valrolix.petals.registry.item.ThemItems;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 62: Angel of Crimea / Perfect Angel of Crimea (healing, Red Shadow Crimea, Making Them). */
class AngelOfCrimeaSkillTest {
    @BeforeAll
    static void boot() {
        // Starts the shared game once before any test here uses it.
        TestHost.game();
    }

    private static Zombie woundedTarget(ServerPlayer player) {
        // A zombie 4 blocks south at 6 health, targeting the player and carrying 5 severance,
        // which the player then looks at.
        Zombie zombie = zombie(player, 0, 4);
        zombie.setHealth(6);
        zombie.setTarget(player);
        IEffect effect = TensuraStorages.getEffectFrom(zombie);
        effect.setSeveranceAmount(5);
        lookAt(player, zombie);
        return zombie;
    }

    @Test
    void heldHealingHealsTheTargetedCreatureClearsSeveranceAndCalmsIt() {
        ServerPlayer player = playerWith(AllSkills.ANGEL_OF_CRIMEA.get());
        Zombie zombie = woundedTarget(player);
        double mp = magicules(player);
        press(player, AllSkills.ANGEL_OF_CRIMEA.get(), 0);
        TestHost.tick(10);
        // Ten ticks heal 2, from 6 to 8, clear severance, drop the target and make the zombie
        // passive toward the healer.
        assertEquals(8, zombie.getHealth(), 1e-4);
        assertEquals(0, TensuraStorages.getEffectFrom(zombie).getSeveranceAmount());
        assertNull(zombie.getTarget());
        assertTrue(DominationData.getFrom(zombie).isPassiveToward(player.getUUID()));
        // The expected cost is 220 magicules, written as 20 × 11, over these ten held ticks.
        assertEquals(mp - 20 * 11, magicules(player), 1e-6);
        TestHost.tick(10);
        // Ten more ticks bring it to 10.
        assertEquals(10, zombie.getHealth(), 1e-4);
        release(player, AllSkills.ANGEL_OF_CRIMEA.get(), 0);

        // Turned to face away, the player's held healing finds no target, so the zombie stays at
        // 10.
        player.setYRot(player.getYRot() + 180);
        press(player, AllSkills.ANGEL_OF_CRIMEA.get(), 0);
        TestHost.tick(20);
        release(player, AllSkills.ANGEL_OF_CRIMEA.get(), 0);
        assertEquals(10, zombie.getHealth(), 1e-4);
        zombie.discard();
    }

    @Test
    void perfectHealingIsStrongerAndRedShadowGrowsALaneAhead() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get());
        Zombie zombie = woundedTarget(player);
        press(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 0);
        TestHost.tick(8);
        release(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 0);
        // Perfect healing takes the zombie from 6 to 10 in eight ticks, where the base skill
        // needed twenty.
        assertEquals(10, zombie.getHealth(), 1e-4);
        zombie.discard();

        // Yaw 0 faces south, along +z, so the lane runs over the blocks 12 and 14 south.
        player.setYRot(0);
        BlockPos ahead = player.blockPosition().south(12);
        BlockPos beyond = player.blockPosition().south(14);
        press(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 1);
        TestHost.tick(40);
        // After 40 held ticks the lane has not yet reached 12 blocks.
        assertNull(ShadowZoneRegistry.getCaster(player.level(), ahead));
        TestHost.tick(45);
        release(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 1);
        // After 85 held ticks the zone covers the block 12 ahead and the caster's own block, but
        // not the one 14 ahead.
        assertEquals(player.getUUID(), ShadowZoneRegistry.getCaster(player.level(), ahead));
        assertEquals(player.getUUID(), ShadowZoneRegistry.getCaster(player.level(), player.blockPosition()));
        assertNull(ShadowZoneRegistry.getCaster(player.level(), beyond));
    }

    @Test
    void makingThemNeedsThePlanAndADominatedTarget() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get());
        press(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 2);
        // Without the plan, the ability only posts the no_greatkind_plan key on the action bar.
        assertTrue(bar(player).contains("valrolix.skill.angel_of_crimea.no_greatkind_plan"));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThemItems.GREATKIND_PLAN.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // Using the Greatkind Plan consumes it.
        assertTrue(player.getMainHandItem().isEmpty());
        Zombie zombie = zombie(player, 0, 4);
        lookAt(player, zombie);
        press(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 2);
        // With the plan but an undominated zombie, the ability posts not_dominated and leaves the
        // zombie alive.
        assertTrue(bar(player).contains("valrolix.skill.angel_of_crimea.not_dominated"));
        assertTrue(zombie.isAlive());
        zombie.discard();
    }

    /** A still humanoid (an otherworlder without AI) at the offset from the player, with the given EP in magicules. */
    private static OtherworlderPolPot humanoid(ServerPlayer player, double dx, double dz, double ep) {
        OtherworlderPolPot e = PetalsEntityTypes.OTHERWORLDER_POL_POT.get().create(player.level());
        e.setNoAi(true);
        e.moveTo(player.getX() + dx, player.getY(), player.getZ() + dz, 0.0F, 0.0F);
        player.level().addFreshEntity(e);
        // Aura is set to 0, so the whole EP given is in magicules.
        TensuraStorages.getExistenceFrom(e).setAura(0);
        magicules(e, ep);
        return e;
    }

    @Test
    void redShadowDominatesWhoStandsInTheLaneAndMakingThemTurnsThemIntoThem() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get());
        OtherworlderPolPot weak = humanoid(player, 0, 4, 1000);
        // strong has 2,000,000 EP and Spiritual Attack Nullification; weak has only 1000.
        OtherworlderPolPot strong = humanoid(player, -1, 5, 2_000_000);
        TestHost.learn(strong, ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get());
        player.setYRot(0);
        press(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 1);
        TestHost.tick(40);
        release(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 1);
        // Forty ticks of the lane dominate weak, 4 blocks ahead, while strong is left undominated.
        assertTrue(DominationData.getFrom(weak).isDominatedBy(player.getUUID()));
        assertFalse(DominationData.getFrom(strong).isDominated());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThemItems.GREATKIND_PLAN.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        player.getInventory().add(new ItemStack(ReincarnationToolItems.BRANCH_OF_REINCARNATION.get()));
        // Base max EP is set to 100,000 so the cost of Making Them can be read off it.
        EnergyHelper.setBaseMaxEP(player, 100_000);
        lookAt(player, weak);
        press(player, AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get(), 2);
        // Making Them removes weak and puts a Them entity where it stood, owned and dominated by
        // the player, and uses up the Branch of Reincarnation.
        assertTrue(weak.isRemoved());
        ThemEntity them = player.level().getEntitiesOfClass(ThemEntity.class, weak.getBoundingBox().inflate(1)).get(0);
        assertEquals(player.getUUID(), them.getOwnerUUID());
        assertTrue(DominationData.getFrom(them).isDominatedBy(player.getUUID()));
        assertFalse(player.getInventory().contains(new ItemStack(ReincarnationToolItems.BRANCH_OF_REINCARNATION.get())));
        // The assertion expects 15,000 base max EP taken, 16,000 less weak's 1000 EP, leaving
        // 85,000.
        assertEquals(100_000 - (16_000 - 1000), EnergyHelper.getBaseMaxEP(player), 1e-6);
        them.discard();
        strong.discard();
    }
}

/*
 * JUnit checks for the corruption fruit skills. A shared TestHost ticks the game between steps.
 * Each test builds its own player and zombies, then reads results from the world: corrupted blocks
 * under the player, CORROSION and health on the zombies, the player's movement speed, the U.mp
 * reading, and the fruitTick and fruitRadius values in the skill instance's tag. The tests hold
 * before ticking and release afterwards, so they can compare the active state with the restored
 * one.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.block.CorruptedBlock;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 44: Fruit of Corruption / Perfect Fruit of Corruption. */
class FruitOfCorruptionTest {
    /**
     * Counts CorruptedBlock blocks in the square one level below the player, from offset -3 to +3
     * on both horizontal axes. betweenClosed includes both corners, so the square is 7 by 7 and
     * the count runs from 0 to 49.
     */
    private static int corrupted(ServerPlayer p) {
        int n = 0;
        BlockPos under = p.blockPosition().below();
        for (BlockPos pos : BlockPos.betweenClosed(under.offset(-3, 0, -3), under.offset(3, 0, 3))) {
            if (p.level().getBlockState(pos).getBlock() instanceof CorruptedBlock) n++;
        }
        return n;
    }

    @Test
    void holdingCorruptsTheGroundAndTheNearbyLiving() {
        ServerPlayer p = U.player(1000, 0, AllSkills.FRUIT_OF_CORRUPTION_SKILL);
        Zombie near = U.spawn(p, EntityType.ZOMBIE, 3, 0, 0);
        Zombie far = U.spawn(p, EntityType.ZOMBIE, 15, 0, 0);
        // The speed is read before the hold so it can serve twice: the hold must scale it by 0.8,
        // and the release must restore it exactly.
        double speed = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        U.hold(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        assertEquals(speed * 0.8, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        TestHost.tick(30);
        // 1000 - 6 * 31 = 814. The expected reading counts 31 charges of six, one more than the 30
        // ticks run.
        assertEquals(1000 - 6 * 31, U.mp(p), 1e-6);
        assertTrue(corrupted(p) > 0, "the blocks under the player darken");
        assertTrue(near.hasEffect(TensuraMobEffects.CORROSION));
        assertTrue(near.getHealth() < near.getMaxHealth());
        // The near zombie at 3 blocks is inside the radius of 10 named in the message, and the far
        // one at 15 is outside it.
        assertFalse(far.hasEffect(TensuraMobEffects.CORROSION), "outside the radius of 10");
        U.release(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        assertEquals(speed, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // getInt gives 0 for a missing key as well, so this passes whether fruitTick was reset to
        // 0 or removed.
        assertEquals(0, U.inst(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL).getOrCreateTag().getInt("fruitTick"));
        // Both zombies are discarded so they are not left in the world.
        near.discard();
        far.discard();
    }

    @Test
    void crouchPressPreservesBlocksAndTheHoldEndsWithoutMagicules() {
        // Starting at 200 pays for about 33 charges of six (200 / 6 = 33.3), fewer than the 40
        // ticks run, so the hold must run dry before the ticking ends.
        ServerPlayer p = U.player(200, 0, AllSkills.FRUIT_OF_CORRUPTION_SKILL);
        // Shift is down only around the press. The test expects that crouched press to make the
        // later, uncrouched hold corrode entities without touching blocks.
        p.setShiftKeyDown(true);
        U.press(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        p.setShiftKeyDown(false);
        Zombie near = U.spawn(p, EntityType.ZOMBIE, 2, 0, 0);
        U.hold(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        TestHost.tick(40);
        assertEquals(0, corrupted(p), "aura only");
        assertTrue(near.hasEffect(TensuraMobEffects.CORROSION));
        // Below 6 means not even one more charge of six is left.
        assertTrue(U.mp(p) < 6);
        int tick = U.inst(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL).getOrCreateTag().getInt("fruitTick");
        assertTrue(tick < 40, "the hold stopped when the magicules ran out");
    }

    @Test
    void scrollingWhileHoldingChangesTheRadiusThroughTheClient() {
        // The main player is used here rather than a new one, because the scroll goes through the
        // Minecraft client and needs that client's player.
        ServerPlayer p = TestHost.game().player();
        TestHost.learn(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL.get());
        U.setMp(p, 1000);
        p.setShiftKeyDown(true);
        U.press(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        p.setShiftKeyDown(false);
        Minecraft mc = Minecraft.getInstance();
        // The hotbar slot is recorded so the test can show the scroll changed the radius instead
        // of the selected slot.
        int slot = mc.player.getInventory().selected;
        U.hold(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        TestHost.tick(2);
        // Two upward scroll steps during the hold are expected to leave fruitRadius at 12. The
        // tick(1) after them lets the change reach the server-side instance.
        mc.mouseHandler.onScroll(0, 1);
        mc.mouseHandler.onScroll(0, 1);
        TestHost.tick(1);
        assertEquals(12, U.inst(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL).getOrCreateTag().getInt("fruitRadius"));
        assertEquals(slot, mc.player.getInventory().selected);
        U.release(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL, 0);
        // The main player is shared, so the skill is released and forgotten to leave it as it was.
        U.forget(p, AllSkills.FRUIT_OF_CORRUPTION_SKILL);
    }

    @Test
    void perfectWaveStrikesAlongTheLookAndUnarmedHitsCorrodeWhileToggled() {
        ServerPlayer p = U.player(1000, 0, AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 8);
        // Looking 8 blocks along +Z at one block above foot height aims the press at the zombie
        // spawned at that distance.
        U.lookAt(p, p.getX(), p.getY() + 1, p.getZ() + 8);
        U.press(p, AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL, 0);
        // The wave leaves CORROSION at amplifier 2. The toggled unarmed hit later expects
        // amplifier 1, so the effect level tells the two paths apart.
        assertEquals(2, zombie.getEffect(TensuraMobEffects.CORROSION).getAmplifier());
        float afterWave = zombie.getHealth();
        assertTrue(zombie.getMaxHealth() - afterWave > 5);
        // 1000 - 4 - 200 = 796: one press is expected to make two deductions, 4 and 200.
        assertEquals(1000 - 4 - 200, U.mp(p), 1e-6);
        U.press(p, AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL, 0);
        assertEquals(1000 - 4 - 200, U.mp(p), 1e-6, "the wave is cooling down");

        // The zombie is moved to 1.5 blocks ahead so a melee attack reaches it. Its effects are
        // cleared so leftover corrosion does not change the damage measured.
        zombie.moveTo(p.getX(), p.getY(), p.getZ() + 1.5, 0, 0);
        zombie.removeAllEffects();
        // Twenty ticks let the attack recharge and the zombie's hurt immunity run out before each
        // measured hit.
        TestHost.tick(20);
        float before = zombie.getHealth();
        p.attack(zombie);
        float plain = before - zombie.getHealth();
        U.toggle(p, AllSkills.PERFECT_FRUIT_OF_CORRUPTION_SKILL);
        zombie.removeAllEffects();
        TestHost.tick(20);
        before = zombie.getHealth();
        p.attack(zombie);
        // The toggled hit must exceed the plain one by more than 7, a little slack under the +8
        // bonus.
        assertTrue(before - zombie.getHealth() > plain + 7, "+8 unarmed");
        assertEquals(1, zombie.getEffect(TensuraMobEffects.CORROSION).getAmplifier());
    }
}

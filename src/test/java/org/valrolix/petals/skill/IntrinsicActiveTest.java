/*
 * Drives intrinsic skills by press, hold, release and scroll on a live test host, and checks the
 * magicule cost, action-bar messages, effects, attributes and entities that each one produces.
 * Each test makes its own holder through `Evo`, puts targets on +z ahead of it, moves the server
 * on with `tick`, then asserts. The magicules set before a press decide whether the host accepts
 * it, and a refused press returns false. The two client tests use the shared game player, so they
 * undo the learned skill, shift key, hotbar slot and effects in `finally`.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.game;
import static org.valrolix.petals.TestHost.level;
import static org.valrolix.petals.TestHost.tick;
import static org.valrolix.petals.skill.Evo.holder;
import static org.valrolix.petals.skill.Evo.magicules;
import static org.valrolix.petals.skill.Evo.press;
import static org.valrolix.petals.skill.Evo.release;
import static org.valrolix.petals.skill.Evo.spawn;
import static org.valrolix.petals.skill.Evo.zombie;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.entity.magic.breath.SpatialBreathProjectile;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.ability.skill.intrinsic.SupermassiveSlimeEvolutionSkill;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 77, 80, 81, 82, 83 (silk), 98 (super jump), 101 (dash), 104, 105, 106, 107: intrinsic skills pressed, held and released. */
class IntrinsicActiveTest {
    /**
     * Returns the text of the newest action-bar message, or "" when none was sent, so a `contains`
     * check on a silent skill fails instead of throwing.
     */
    private static String lastActionBar(ServerPlayer player) {
        List<Component> messages = player.getActionBarMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    private static int silk(ServerPlayer player) {
        // Adds up the counts of every silk stack in the main inventory, so silk split over several
        // stacks still totals correctly.
        return player.getInventory().items.stream().filter(s -> s.is(TensuraMobDropItems.HELL_MOTH_SILK.get())).mapToInt(ItemStack::getCount).sum();
    }

    /** Players face +z (south) when made: "ahead" is +z. */
    private static Zombie ahead(ServerPlayer player, double distance) {
        // dx is 0 and dz is the distance, so a negative distance puts the zombie behind the
        // player.
        return zombie(player, 0, distance);
    }

    @Test
    void enderDragonBreathesWhileHeldAndMagiculesLast() {
        ServerPlayer dragon = holder(IntrinsicPetalsSkill.ENDER_DRAGON_EVOLUTION);
        Zombie target = ahead(dragon, 4);
        // The player has no magicules yet, so the host refuses the press.
        assertFalse(press(dragon, IntrinsicPetalsSkill.ENDER_DRAGON_EVOLUTION));
        magicules(dragon, 450);
        assertTrue(press(dragon, IntrinsicPetalsSkill.ENDER_DRAGON_EVOLUTION));
        tick(1);
        // One tick after the press, exactly one breath projectile owned by the dragon lies within
        // 4 blocks of its box.
        assertEquals(1, level().getEntitiesOfClass(SpatialBreathProjectile.class, dragon.getBoundingBox().inflate(4), b -> b.getOwner() == dragon).size());
        // Ten more ticks run well past the four payments that 450 covers (450 − 4 × 100 = 50), so
        // the reserve has stopped changing when it is read.
        tick(10);
        // 100 paid for the press and for each held tick, until less than 100 is left
        assertEquals(50, magicules(dragon), 1e-9);
        assertTrue(target.getHealth() < target.getMaxHealth());
        // Releasing ends the held state on this player.
        release(dragon, IntrinsicPetalsSkill.ENDER_DRAGON_EVOLUTION);
    }

    @Test
    void frogEatsASmallCreatureAheadButNotABigOne() throws InterruptedException {
        ServerPlayer frog = holder(IntrinsicPetalsSkill.FROG_EVOLUTION);
        // Food starts at 10, so the 2 points from eating show as 12 at the end.
        frog.getFoodData().setFoodLevel(10);
        Zombie big = ahead(frog, 3);
        // A zombie 3 blocks ahead is too big to eat, so the press reports `no_target`.
        press(frog, IntrinsicPetalsSkill.FROG_EVOLUTION);
        assertTrue(lastActionBar(frog).contains("no_target"));
        // Removing the zombie leaves the cat as the only creature ahead.
        big.discard();
        Cat cat = new Cat(EntityType.CAT, level());
        cat.setNoAi(true);
        spawn(cat, frog, 0, 3);
        press(frog, IntrinsicPetalsSkill.FROG_EVOLUTION);
        // Measures one tick to show that the 200 ms delay before eating does not block the server
        // tick.
        long start = System.nanoTime();
        tick(1);
        // the server goes on while the cat is pulled in, and eats it 200 ms later
        assertTrue(System.nanoTime() - start < 150_000_000L);
        assertTrue(cat.isAlive());
        // Polls for at most 40 rounds of 50 ms plus a tick (about 2 s) so the delayed eating can
        // run, and stops as soon as the cat dies.
        for (int i = 0; i < 40 && cat.isAlive(); i++) {
            Thread.sleep(50);
            tick(1);
        }
        assertFalse(cat.isAlive());
        assertEquals(12, frog.getFoodData().getFoodLevel());
    }

    @Test
    void ghastFloatsWhileHeldUntilMagiculesRunOut() {
        ServerPlayer ghast = holder(IntrinsicPetalsSkill.GHAST_EVOLUTION);
        // At 5 per payment, 30 magicules pay for the press and five held ticks.
        magicules(ghast, 30);
        assertTrue(press(ghast, IntrinsicPetalsSkill.GHAST_EVOLUTION));
        // Two ticks are enough for levitation to be in place while the skill is held.
        tick(2);
        assertTrue(ghast.hasEffect(MobEffects.LEVITATION));
        tick(10);
        // 5 per press and held tick: the hold ends when the 30 are spent
        assertEquals(0, magicules(ghast), 1e-9);
        // These 25 ticks give the last levitation time to wear off after payments stop.
        tick(25);
        assertFalse(ghast.hasEffect(MobEffects.LEVITATION));
    }

    @Test
    void guardianChargesThirtyTicksThenLasersItsTarget() {
        ServerPlayer guardian = holder(IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        Zombie target = ahead(guardian, 8);
        // 99 is one short of the 100 the laser costs, so the press starts no charge and 40 ticks
        // leave the target unhurt.
        magicules(guardian, 99);
        press(guardian, IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        tick(40);
        assertEquals(target.getMaxHealth(), target.getHealth());
        // Exactly 100 is enough, and the press answers "Charging".
        magicules(guardian, 100);
        press(guardian, IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        assertTrue(lastActionBar(guardian).contains("Charging"));
        // After 29 ticks the charge has not fired; the 30th tick fires it.
        tick(29);
        assertEquals(target.getMaxHealth(), target.getHealth());
        tick(1);
        // The laser does at least 7.5 damage and gives mining fatigue at amplifier 2.
        assertTrue(target.getHealth() <= target.getMaxHealth() - 7.5F);
        assertEquals(2, target.getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier());
    }

    @Test
    void guardianPressedAgainCancelsAndNeedsATarget() {
        ServerPlayer guardian = holder(IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        // 500 magicules rule out cost as the reason the first press fails, so only the missing
        // target explains "No target".
        magicules(guardian, 500);
        press(guardian, IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        assertTrue(lastActionBar(guardian).contains("No target"));
        Zombie target = ahead(guardian, 8);
        // This press starts the charge, and pressing again 5 ticks in cancels it.
        press(guardian, IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        tick(5);
        press(guardian, IntrinsicPetalsSkill.GUARDIAN_EVOLUTION);
        assertTrue(lastActionBar(guardian).contains("cancelled"));
        // 40 ticks is past the 30-tick charge, so an undamaged target shows the cancel held.
        tick(40);
        assertEquals(target.getMaxHealth(), target.getHealth());
    }

    @Test
    void hellMothSpinsSilkWithShearsOnly() {
        ServerPlayer moth = holder(IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION);
        // Empty hands give `need_shears` and no silk.
        press(moth, IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION);
        assertTrue(lastActionBar(moth).contains("need_shears"));
        assertEquals(0, silk(moth));
        moth.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        press(moth, IntrinsicPetalsSkill.HELL_MOTH_EVOLUTION);
        int silk = silk(moth);
        // The amount spun varies, so only the range 1 to 3 is checked.
        assertTrue(silk >= 1 && silk <= 3, "silk " + silk);
        // Each spin costs the shears 1 durability.
        assertEquals(1, moth.getMainHandItem().getDamageValue());
    }

    @Test
    void rabbitSuperJumpsFromTheGroundOnlyThenCoolsDown() {
        ServerPlayer rabbit = holder(IntrinsicPetalsSkill.RABBIT_EVOLUTION);
        // An upward push of 0.5 and two ticks get the rabbit off the ground before the press.
        rabbit.setDeltaMovement(0, 0.5, 0);
        tick(2);
        assertFalse(rabbit.onGround());
        press(rabbit, IntrinsicPetalsSkill.RABBIT_EVOLUTION);
        assertTrue(lastActionBar(rabbit).contains("must_be_grounded"));
        // Vertical speed stays under the 1.5 jump speed, so the refused press launched nothing.
        assertTrue(rabbit.getDeltaMovement().y < 1.5);
        // 40 ticks give the rabbit time to land before the grounded press.
        tick(40);
        assertTrue(rabbit.onGround());
        // the airborne press set no cooldown
        assertTrue(press(rabbit, IntrinsicPetalsSkill.RABBIT_EVOLUTION));
        // A jump sets vertical speed to exactly 1.5.
        assertEquals(1.5, rabbit.getDeltaMovement().y);
        // 5 seconds on mode 0
        assertFalse(press(rabbit, IntrinsicPetalsSkill.RABBIT_EVOLUTION));
        assertEquals(5, Evo.instance(rabbit, IntrinsicPetalsSkill.RABBIT_EVOLUTION).getCoolDown(0));
    }

    @Test
    void sissieDashesThroughWaterHittingWhatIsInTheWay() {
        ServerPlayer sissie = holder(IntrinsicPetalsSkill.SISSIE_EVOLUTION);
        Zombie inTheWay = ahead(sissie, 4);
        // On dry ground the press reports `not_in_water`.
        press(sissie, IntrinsicPetalsSkill.SISSIE_EVOLUTION);
        assertTrue(lastActionBar(sissie).contains("not_in_water"));
        BlockPos feet = sissie.blockPosition();
        // Water at the feet block makes the next press count as in water.
        level().setBlockAndUpdate(feet, Blocks.WATER.defaultBlockState());
        // `finally` puts air back so the water does not stay in the shared level for other tests.
        try {
            press(sissie, IntrinsicPetalsSkill.SISSIE_EVOLUTION);
            // The dash sends the player along +z, the way it faces, faster than 7 blocks per tick,
            // through the zombie 4 blocks ahead.
            assertTrue(sissie.getDeltaMovement().z > 7.0);
            assertTrue(inTheWay.getHealth() < inTheWay.getMaxHealth());
        } finally {
            level().setBlockAndUpdate(feet, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void squidInksWhatIsInFrontForOneHundredAndFiftyMagicules() {
        ServerPlayer squid = holder(IntrinsicPetalsSkill.SQUID_EVOLUTION);
        // One zombie 3 blocks in front and one 3 blocks behind, to show only what is in front gets
        // inked.
        Zombie front = ahead(squid, 3), behind = ahead(squid, -3);
        // 149 is one short of the 150 cost, so the press is refused and nobody is blinded.
        magicules(squid, 149);
        assertFalse(press(squid, IntrinsicPetalsSkill.SQUID_EVOLUTION));
        assertFalse(front.hasEffect(MobEffects.BLINDNESS));
        // From 200 the press pays 150 and leaves the 50 checked below.
        magicules(squid, 200);
        assertTrue(press(squid, IntrinsicPetalsSkill.SQUID_EVOLUTION));
        // Blindness on the front zombie lasts 100 ticks.
        assertEquals(100, front.getEffect(MobEffects.BLINDNESS).getDuration());
        assertFalse(behind.hasEffect(MobEffects.BLINDNESS));
        assertEquals(50, magicules(squid), 1e-9);
    }

    @Test
    void turtleHidesInItsShellWhileHeld() {
        ServerPlayer turtle = holder(IntrinsicPetalsSkill.TURTLE_EVOLUTION);
        // Armor is 20 right after the press, before any tick has run.
        press(turtle, IntrinsicPetalsSkill.TURTLE_EVOLUTION);
        assertEquals(20.0, turtle.getAttributeValue(Attributes.ARMOR));
        tick(3);
        // After 3 ticks the shell adds slowness at amplifier 10 and resistance at amplifier 2.
        assertEquals(10, turtle.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(2, turtle.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        release(turtle, IntrinsicPetalsSkill.TURTLE_EVOLUTION);
        // Release removes the armor and every effect, leaving the turtle's attributes and effects
        // as they were before.
        assertEquals(0.0, turtle.getAttributeValue(Attributes.ARMOR));
        assertTrue(turtle.getActiveEffects().isEmpty());
    }

    @Test
    void supermassiveSlimeKeepsItsSizeAtTheLevelScrolledTo() {
        ServerPlayer slime = holder(IntrinsicPetalsSkill.SUPERMASSIVE_SLIME_EVOLUTION);
        // One tick after learning, the holder has size level 4, which is scale 1.25.
        tick(1);
        assertEquals(4, slime.getEffect(PetalsEffects.SUPERMASSIVE_SLIME_SIZE).getAmplifier());
        assertEquals(1.25, slime.getAttributeValue(Attributes.SCALE), 1e-9);
        // One upward scroll moves the size from level 4 (1.25x) to level 5 (1.50x) and shows it on
        // the action bar.
        SkillAPI.getSkillsFrom(slime).handleSkillScroll(IntrinsicPetalsSkill.SUPERMASSIVE_SLIME_EVOLUTION.getId(), 1.0, 0);
        assertTrue(lastActionBar(slime).contains("1.50x"));
        tick(1);
        assertEquals(5, slime.getEffect(PetalsEffects.SUPERMASSIVE_SLIME_SIZE).getAmplifier());
        // Twenty downward scrolls are more than enough to reach the lowest level, 0, checked
        // below.
        for (int i = 0; i < 20; i++) SkillAPI.getSkillsFrom(slime).handleSkillScroll(IntrinsicPetalsSkill.SUPERMASSIVE_SLIME_EVOLUTION.getId(), -1.0, 0);
        // a smaller size waits for the larger 120-tick effect to run out
        tick(122);
        assertEquals(0, slime.getEffect(PetalsEffects.SUPERMASSIVE_SLIME_SIZE).getAmplifier());
        // once the effect is gone the size and the reach are back to normal
        slime.removeEffect(PetalsEffects.SUPERMASSIVE_SLIME_SIZE);
        assertEquals(1.0, slime.getAttributeValue(Attributes.SCALE), 1e-9);
        // Block reach is back to its base value, so the size leaves no reach modifier behind.
        assertEquals(slime.getAttributeBaseValue(Attributes.BLOCK_INTERACTION_RANGE), slime.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE), 1e-9);
    }

    @Test
    void supermassiveSlimeShiftScrollOnTheClientResizesInsteadOfScrollingTheHotbar() {
        // Uses the shared game player, whose skills and effects also reach the local client
        // player.
        ServerPlayer player = game().player();
        LocalPlayer local = Minecraft.getInstance().player;
        ManasSkillInstance instance = TestHost.learn(player, IntrinsicPetalsSkill.SUPERMASSIVE_SLIME_EVOLUTION.get());
        // Remembers the selected hotbar slot so the scroll checks and `finally` can use it.
        int slot = local.getInventory().selected;
        try {
            // Without shift, scrolling up moves the hotbar back one slot and leaves the size at 4;
            // `floorMod` wraps slot 0 to 8.
            Minecraft.getInstance().mouseHandler.onScroll(0, 1);
            assertEquals(4, SupermassiveSlimeEvolutionSkill.getSizeLevel(instance));
            assertEquals(Math.floorMod(slot - 1, 9), local.getInventory().selected);
            local.setShiftKeyDown(true);
            // With shift held, the same scroll raises the size to 5 and leaves the hotbar where
            // the first scroll put it.
            Minecraft.getInstance().mouseHandler.onScroll(0, 1);
            assertEquals(5, SupermassiveSlimeEvolutionSkill.getSizeLevel(instance));
            assertEquals(Math.floorMod(slot - 1, 9), local.getInventory().selected);
            assertTrue(Minecraft.getInstance().gui.getOverlayMessage().getString().contains("1.50x"));
        } finally {
            // Restores shift, slot, skill and effects so the shared player is as it was for later
            // tests.
            local.setShiftKeyDown(false);
            local.getInventory().selected = slot;
            SkillAPI.getSkillsFrom(player).forgetSkill(IntrinsicPetalsSkill.SUPERMASSIVE_SLIME_EVOLUTION.get());
            player.removeAllEffects();
        }
    }

    @Test
    void witchThrowsASplashPotionForOneHundredMagicules() {
        ServerPlayer witch = holder(IntrinsicPetalsSkill.WITCH_EVOLUTION);
        // With no magicules the throw is refused.
        assertFalse(press(witch, IntrinsicPetalsSkill.WITCH_EVOLUTION));
        magicules(witch, 150);
        assertTrue(press(witch, IntrinsicPetalsSkill.WITCH_EVOLUTION));
        // Exactly one potion owned by the witch lies within 3 blocks of its box right after the
        // press.
        List<ThrownPotion> thrown = level().getEntitiesOfClass(ThrownPotion.class, witch.getBoundingBox().inflate(3), p -> p.getOwner() == witch);
        assertEquals(1, thrown.size());
        assertTrue(thrown.get(0).getItem().is(Items.SPLASH_POTION));
        // The potion carries at least one effect.
        assertTrue(thrown.get(0).getItem().get(DataComponents.POTION_CONTENTS).getAllEffects().iterator().hasNext());
        // 150 minus the 100 cost leaves 50.
        assertEquals(50, magicules(witch), 1e-9);
        // Removes the potion so it cannot splash on later tests.
        thrown.get(0).discard();
    }
}

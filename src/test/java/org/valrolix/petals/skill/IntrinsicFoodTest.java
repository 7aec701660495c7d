/*
 * Checks intrinsic skills that change eating: grazing grass, eating and drinking on the click, a
 * lethal cookie, and extra saturation. hungry sets a player to food 10 and saturation 0 with an
 * item in hand, so food can be eaten and any saturation read afterwards came from the meal. eat
 * then uses the item and waits long enough for a normal meal to finish. Tests read food level,
 * saturation, the held stack and messages after the ticks run.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.level;
import static org.valrolix.petals.TestHost.tick;
import static org.valrolix.petals.skill.Evo.holder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 84, 93 (instant eating), 96, 97: intrinsic skills about eating. */
class IntrinsicFoodTest {
    private static ServerPlayer hungry(ServerPlayer player, ItemStack inHand) {
        player.getFoodData().setFoodLevel(10);
        player.getFoodData().setSaturation(0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, inHand);
        return player;
    }

    /** Right click and hold until the food is eaten. */
    private static void eat(ServerPlayer player) {
        player.useItem(InteractionHand.MAIN_HAND);
        // 40 ticks is more than the 32 a normal food takes, so the meal is finished before eat
        // returns.
        tick(40);
    }

    @Test
    void herbivoreGrazesGrassWhileCrouchingEveryThreeSeconds() {
        ServerPlayer herbivore = hungry(holder(IntrinsicPetalsSkill.HERBIVORE_EVOLUTION), ItemStack.EMPTY);
        BlockPos ground = herbivore.blockPosition().below();
        // Grass goes under the holder's feet; the finally block puts stone there afterwards.
        level().setBlockAndUpdate(ground, Blocks.GRASS_BLOCK.defaultBlockState());
        try {
            tick(2);
            // Standing upright, the holder grazes nothing.
            assertEquals(10, herbivore.getFoodData().getFoodLevel());
            herbivore.setShiftKeyDown(true);
            tick(1);
            // Crouching, one tick is enough to graze: +2 food, and the grass under the holder
            // turns to dirt.
            assertEquals(12, herbivore.getFoodData().getFoodLevel());
            assertTrue(level().getBlockState(ground).is(Blocks.DIRT));
            level().setBlockAndUpdate(ground, Blocks.GRASS_BLOCK.defaultBlockState());
            // After the grass is put back, 59 more ticks stay inside the three-second (60-tick)
            // wait, so there is no second bite; three ticks more cross it, giving 14.
            tick(59);
            assertEquals(12, herbivore.getFoodData().getFoodLevel());
            tick(3);
            assertEquals(14, herbivore.getFoodData().getFoodLevel());
            // on bare dirt there is nothing to graze
            tick(80);
            assertEquals(14, herbivore.getFoodData().getFoodLevel());
        } finally {
            // Runs even when an assertion fails, so no grass is left under players of later tests
            // in the shared level.
            level().setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        }
    }

    @Test
    void orcDisasterEatsAndDrinksOnTheClick() {
        ServerPlayer orc = hungry(holder(IntrinsicPetalsSkill.ORC_DISASTER_EVOLUTION), new ItemStack(Items.PORKCHOP, 2));
        orc.useItem(InteractionHand.MAIN_HAND);
        // Eaten on the click: no use animation, one porkchop gone, and its 3 food added, taking
        // food from 10 to 13.
        assertFalse(orc.isUsingItem());
        assertEquals(1, orc.getMainHandItem().getCount());
        assertEquals(13, orc.getFoodData().getFoodLevel());
        ItemStack potion = new ItemStack(Items.POTION);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.SWIFTNESS));
        orc.setItemInHand(InteractionHand.MAIN_HAND, potion);
        orc.useItem(InteractionHand.MAIN_HAND);
        assertTrue(orc.hasEffect(MobEffects.MOVEMENT_SPEED));
        // The Swiftness potion is drunk at once and leaves a glass bottle in hand.
        assertTrue(orc.getMainHandItem().is(Items.GLASS_BOTTLE));
        orc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MILK_BUCKET));
        orc.useItem(InteractionHand.MAIN_HAND);
        // Milk drunk on the click clears Swiftness along with every other effect.
        assertTrue(orc.getActiveEffects().isEmpty());
        // a full orc refuses food: nothing is eaten
        orc.getFoodData().setFoodLevel(20);
        orc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.PORKCHOP));
        orc.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, orc.getMainHandItem().getCount());
    }

    @Test
    void parrotDiesOfACookieOnly() {
        ServerPlayer parrot = hungry(holder(IntrinsicPetalsSkill.PARROT_EVOLUTION), new ItemStack(Items.PORKCHOP));
        eat(parrot);
        // The porkchop is eaten normally, 10 + 3 = 13, with no harm.
        assertEquals(13, parrot.getFoodData().getFoodLevel());
        assertTrue(parrot.isAlive());
        parrot.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COOKIE));
        eat(parrot);
        // A cookie kills the Parrot holder and sends it a FATAL POISON message.
        assertTrue(parrot.isDeadOrDying());
        assertTrue(parrot.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("FATAL POISON")));
    }

    @Test
    void pigGetsTwiceTheFoodsSaturationOnTop() {
        ServerPlayer pig = hungry(holder(IntrinsicPetalsSkill.PIG_EVOLUTION), new ItemStack(Items.PORKCHOP));
        ServerPlayer plain = hungry(holder(), new ItemStack(Items.PORKCHOP));
        eat(pig);
        eat(plain);
        // Both start at saturation 0, so if the porkchop gives s, the plain player ends at s and
        // the pig at s plus twice s, three times as much.
        assertEquals(13, pig.getFoodData().getFoodLevel());
        assertEquals(3 * plain.getFoodData().getSaturationLevel(), pig.getFoodData().getSaturationLevel(), 1e-4);
    }
}

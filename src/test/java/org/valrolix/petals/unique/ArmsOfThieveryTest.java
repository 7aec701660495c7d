/*
 * Checks the thievery skill's three modes against whatever the player looks at: mode 0 takes a
 * learned skill from a mob, mode 1 takes an item from another player, and mode 2 removes a block
 * and gives its item. Each use is a chance roll, so success is detected through the mode's
 * cooldown, and pressUntilSuccess repeats presses until that cooldown appears. The other tests
 * cover the failure paths: a press with nothing in sight costs magicules without starting the
 * cooldown, a unique skill is out of reach of the base skill, bedrock is refused, and the Perfect
 * skill's item mode reports when the victim carries nothing.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 37: Arms of Thievery / Perfect Arms of Thievery. */
class ArmsOfThieveryTest {
    /** Presses the mode until a success puts it on cooldown (each press is a chance roll). */
    private static void pressUntilSuccess(ServerPlayer p, Supplier<? extends ManasSkill> skill, int mode) {
        // The instance is fetched once and polled on each pass. The loop stops at the first press
        // that puts the mode on cooldown, or after 60 presses; in that case the assertion below
        // fails the test instead of looping forever.
        ManasSkillInstance instance = U.inst(p, skill);
        for (int i = 0; i < 60 && !instance.onCoolDown(mode); i++) {
            U.setMp(p, 100000);
            U.press(p, skill, mode);
        }
        assertTrue(instance.onCoolDown(mode));
    }

    /**
     * Returns the newest message. An empty list makes get(-1) throw IndexOutOfBoundsException,
     * which fails the calling test.
     */
    private static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void talentWealthAndBlocksTakeFromTheLookedAtTarget() {
        ServerPlayer p = U.player(100000, 0, AllSkills.ARMS_OF_THIEVERY);
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 3);
        SkillAPI.getSkillsFrom(zombie).learnSkill(CommonSkills.STRENGTH.get());
        U.lookAt(p, zombie);
        // Success means the thief now holds Strength and the zombie has lost it. Only a move would
        // pass both checks; a copy would not.
        pressUntilSuccess(p, AllSkills.ARMS_OF_THIEVERY, 0);
        assertEquals(50.0, SkillAPI.getSkillsFrom(p).getSkill(CommonSkills.STRENGTH.get()).orElseThrow().getMastery());
        assertTrue(SkillAPI.getSkillsFrom(zombie).getSkill(CommonSkills.STRENGTH.get()).isEmpty(), "stolen, not copied");
        zombie.discard();

        ServerPlayer victim = TestHost.newPlayer();
        // The victim stands 6 blocks along +z at the same height and carries 3 gold ingots, so one
        // successful steal splits them 2 to the victim and 1 to the thief.
        victim.moveTo(p.getX(), p.getY(), p.getZ() + 6, 0, 0);
        victim.getInventory().add(new ItemStack(Items.GOLD_INGOT, 3));
        U.lookAt(p, victim);
        pressUntilSuccess(p, AllSkills.ARMS_OF_THIEVERY, 1);
        assertEquals(2, U.count(victim, Items.GOLD_INGOT));
        assertEquals(1, U.count(p, Items.GOLD_INGOT));
        // The item mode reports through chat messages, while the block mode below reports through
        // the action bar.
        assertTrue(last(p.getReceivedMessages()).contains("Stole: [item.minecraft.gold_ingot]"));

        // Aims at the upper half of the block at y 63, two blocks ahead. The floor position is
        // that same block, which must turn to air while one stone item reaches the thief.
        U.lookAt(p, p.getX(), 63.5, p.getZ() + 2);
        BlockPos floor = BlockPos.containing(p.getX(), 63, p.getZ() + 2);
        pressUntilSuccess(p, AllSkills.ARMS_OF_THIEVERY, 2);
        assertTrue(p.level().getBlockState(floor).isAir());
        assertEquals(1, U.count(p, Blocks.STONE.asItem()));
        assertTrue(last(p.getActionBarMessages()).contains("Stole: [block.minecraft.stone]"));
    }

    @Test
    void talentPaysAndFindsNothingWithoutATargetOrAStealableSkill() {
        ServerPlayer p = U.player(5000, 0, AllSkills.ARMS_OF_THIEVERY);
        // The aim point is 5 blocks above eye height and 1 ahead, so no entity or block is in the
        // line.
        U.lookAt(p, p.getX(), p.getEyeY() + 5, p.getZ() + 1);
        // A single press instead of the retry loop, because with no target the mode must not reach
        // its cooldown on any roll.
        U.press(p, AllSkills.ARMS_OF_THIEVERY, 0);
        // Worked: the player starts with 5000 magicules, and 2000 is spent in total, leaving 3000.
        assertEquals(3000, U.mp(p), 1e-6, "host cost and the skill's own charge are both spent");
        assertFalse(U.inst(p, AllSkills.ARMS_OF_THIEVERY).onCoolDown(0));

        // A unique skill is out of reach of the base skill but not of the Perfect one.
        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, 0, 0, 3);
        SkillAPI.getSkillsFrom(zombie).learnSkill(AllSkills.PHOENIX_SKILL.get());
        U.lookAt(p, zombie);
        // The retry loop still ends here, because the cooldown starts even though Phoenix cannot
        // be taken. The proof of the refusal is the missing skill and the no-skills chat message.
        pressUntilSuccess(p, AllSkills.ARMS_OF_THIEVERY, 0);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AllSkills.PHOENIX_SKILL.get()).isEmpty());
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("no skills to steal")));

        // The Perfect skill is learned alongside the base one and aimed at the same zombie, which
        // still holds Phoenix.
        TestHost.learn(p, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL.get());
        pressUntilSuccess(p, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL, 0);
        assertTrue(SkillAPI.getSkillsFrom(p).getSkill(AllSkills.PHOENIX_SKILL.get()).isPresent());
    }

    @Test
    void blocksRefusesBedrockAndPerfectWealthNeedsItems() {
        ServerPlayer p = U.player(100000, 0, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL);
        BlockPos floor = BlockPos.containing(p.getX(), 63, p.getZ() + 2);
        p.level().setBlockAndUpdate(floor, Blocks.BEDROCK.defaultBlockState());
        U.lookAt(p, p.getX(), 63.5, p.getZ() + 2);
        // Ten plain presses instead of the retry loop: whatever the rolls, the bedrock must stay
        // and no bedrock item may appear.
        for (int i = 0; i < 10; i++) U.press(p, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL, 2);
        assertTrue(p.level().getBlockState(floor).is(Blocks.BEDROCK));
        assertEquals(0, U.count(p, Blocks.BEDROCK.asItem()));
        p.level().setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());

        ServerPlayer victim = TestHost.newPlayer();
        victim.moveTo(p.getX(), p.getY(), p.getZ() + 6, 0, 0);
        U.lookAt(p, victim);
        // Nothing has been added to this victim's inventory yet, so ten presses must leave mode 1
        // off cooldown and produce the no_items message.
        for (int i = 0; i < 10; i++) U.press(p, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL, 1);
        assertFalse(U.inst(p, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL).onCoolDown(1));
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("no_items")));
        // A single gold ingot is enough for the retry loop to succeed. The Perfect skill's message
        // is checked only by its suffix, the stole_item key followed by the item key in brackets.
        victim.getInventory().add(new ItemStack(Items.GOLD_INGOT));
        pressUntilSuccess(p, AllSkills.PERFECT_ARMS_OF_THIEVERY_SKILL, 1);
        assertTrue(last(p.getReceivedMessages()).endsWith("stole_item[item.minecraft.gold_ingot]"));
    }
}

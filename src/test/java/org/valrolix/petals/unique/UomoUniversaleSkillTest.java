/*
 * Checks the learn menu that mode 0 of Uomo Universale opens, the mastery it gains when another
 * skill is mastered, and the perfect form's cheaper rows, activation effect and attribute bonuses.
 * A skill is learned through a client packet naming its id, then one tick for the server to handle
 * it, after which the player's skills, maximum magicules and open container are inspected. Helpers
 * such as playerWith, press, bar and magicules come from the statically imported SecondHalfSkills.
 * The first test works on the shared main player, so it restores maximum magicules and forgets
 * what it learned in a finally block.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.unique.SecondHalfSkills.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.menu.UomoUniversaleMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.UomoUniversaleLearnPacket;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 50: Uomo Universale / Perfect Uomo Universale (learn menu, mastery bonus, activation). */
class UomoUniversaleSkillTest {
    /**
     * Registry id of the strength skill, used both to find its menu row and as the id the learn
     * packet sends.
     */
    private static final ResourceLocation STRENGTH = ResourceLocation.fromNamespaceAndPath("tensura", "strength");

    @BeforeAll
    static void boot() {
        // Starts the shared game once before any test, so the host and its players exist.
        TestHost.game();
    }

    /**
     * orElseThrow makes a missing row fail the test rather than return a cost of 0.
     */
    private static double rowCost(UomoUniversaleMenu menu, ResourceLocation id) {
        return menu.getRows().stream().filter(r -> r.skillId().equals(id)).findFirst().orElseThrow().magiculeCost();
    }

    @Test
    void learnMenuTeachesAnEligibleSkillForMaxMagiculesThenCoolsDown() {
        ServerPlayer player = mainPlayer();
        TestHost.learn(player, AllSkills.UOMO_UNIVERSALE.get());
        // The old base value is kept so the finally block can restore it on the shared player,
        // even if an assertion fails.
        AttributeInstance maxMagicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        double base = maxMagicule.getBaseValue();
        maxMagicule.setBaseValue(100_000);
        magicules(player, 100_000);
        try {
            press(player, AllSkills.UOMO_UNIVERSALE.get(), 0);
            UomoUniversaleMenu menu = assertInstanceOf(UomoUniversaleMenu.class, player.containerMenu);
            // Perfect Walker is not offered as a row, which the packet below relies on.
            assertTrue(menu.getRows().stream().noneMatch(r -> r.skillId().equals(AllSkills.PERFECT_WALKER_SKILL.get().getRegistryName())));
            double cost = rowCost(menu, STRENGTH);

            // An id that is not in the menu is refused with the no-longer-eligible action-bar key
            // and teaches nothing.
            PetalsNetworkHandler.sendToServer(new UomoUniversaleLearnPacket(AllSkills.PERFECT_WALKER_SKILL.get().getRegistryName()));
            TestHost.tick(1);
            assertTrue(bar(player).contains("valrolix.skill.uomo_universale.no_longer_eligible"));
            assertTrue(SkillAPI.getSkillsFrom(player).getSkill(AllSkills.PERFECT_WALKER_SKILL.get()).isEmpty());

            PetalsNetworkHandler.sendToServer(new UomoUniversaleLearnPacket(STRENGTH));
            TestHost.tick(1);
            assertTrue(SkillAPI.getSkillsFrom(player).getSkill(CommonSkills.STRENGTH.get()).isPresent());
            // Learning takes exactly the row's cost off the base of maximum magicules. For
            // example, a row cost of 400 would leave 99600.
            assertEquals(100_000 - cost, maxMagicule.getBaseValue(), 1e-6);
            // The menu closes after learning, and a fresh mode-0 press returns false because the
            // learn has put the skill on cooldown.
            assertNull(player.containerMenu instanceof UomoUniversaleMenu ? player.containerMenu : null);
            assertFalse(press(player, AllSkills.UOMO_UNIVERSALE.get(), 0));
        } finally {
            // Cleanup runs on the shared player whatever happened above.
            player.closeContainer();
            SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.UOMO_UNIVERSALE.get());
            SkillAPI.getSkillsFrom(player).forgetSkill(CommonSkills.STRENGTH.get());
            maxMagicule.setBaseValue(base);
        }
    }

    @Test
    void masteringAnotherSkillAddsTwentyMasteryToUomoUniversale() {
        ServerPlayer player = playerWith(AllSkills.UOMO_UNIVERSALE.get(), AllSkills.WALKER.get());
        // Walker starts just under full mastery. Twenty ticks of forward input push it to
        // mastered, and that one mastering leaves Uomo Universale at mastery 20.
        instance(player, AllSkills.WALKER.get()).setMastery(99.5);
        for (int i = 0; i < 20; i++) {
            player.zza = 1.0F;
            TestHost.tick(1);
        }
        assertTrue(instance(player, AllSkills.WALKER.get()).isMastered(player));
        assertEquals(20, instance(player, AllSkills.UOMO_UNIVERSALE.get()).getMastery(), 1e-6);
    }

    @Test
    void perfectGivesGainBonusesCheaperRowsAndAnActivationScaledByMasteredSkills() {
        ServerPlayer player = playerWith(AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL.get(), AllSkills.WALKER.get());
        // Ability learning gain is read while the perfect skill is known, so the drop after
        // forgetting it can be measured.
        double learning = player.getAttributeValue(TensuraAttributes.ABILITY_LEARNING_GAIN);
        press(player, AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL.get(), 0);
        UomoUniversaleMenu menu = assertInstanceOf(UomoUniversaleMenu.class, player.containerMenu);
        assertTrue(menu.isPerfect());
        player.closeContainer();
        // A plain player's menu is the reference: the perfect menu's strength row costs 0.75 of
        // it. For example, 400 becomes 300.
        ServerPlayer plain = playerWith(AllSkills.UOMO_UNIVERSALE.get());
        press(plain, AllSkills.UOMO_UNIVERSALE.get(), 0);
        assertEquals(0.75 * rowCost((UomoUniversaleMenu) plain.containerMenu, STRENGTH), rowCost(menu, STRENGTH), 1e-6);

        // With Walker mastered, activation in mode 1 gives the activation effect at amplifier 1
        // and 0.5 extra armor.
        master(player, AllSkills.WALKER.get());
        double armor = player.getAttributeValue(Attributes.ARMOR);
        press(player, AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL.get(), 1);
        assertEquals(1, player.getEffect(PetalsEffects.UOMO_UNIVERSALE_ACTIVATION).getAmplifier());
        assertEquals(armor + 0.5, player.getAttributeValue(Attributes.ARMOR), 1e-6);
        // A second activation straight after is refused.
        assertFalse(press(player, AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL.get(), 1));

        SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.PERFECT_UOMO_UNIVERSALE_SKILL.get());
        // Forgetting the perfect skill lowers ability learning gain by 3, which is the bonus it
        // gave while known.
        assertEquals(learning - 3, player.getAttributeValue(TensuraAttributes.ABILITY_LEARNING_GAIN), 1e-6);
    }
}

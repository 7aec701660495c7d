/*
 * Tests the learn browser opened by Uomo Universale mode 0, which teaches a chosen skill in
 * exchange for max magicule. Each test sets the max magicule base value, filters the unique
 * category down to Enigma through the search box, and clicks its single Learn button. boot() saves
 * the original base value and reset() restores it, after forgetting Enigma, which the browser
 * grants outside Ui.learn.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.UomoUniversaleScreen;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 131: Uomo Universale opens the learn browser; Learn teaches the chosen skill for its MP cost, or refuses without it. */
class UomoUniversaleMenuTest {
    /**
     * The max magicule base value from before any test, restored after each test.
     */
    private static double savedMax;

    @BeforeAll
    static void boot() {
        TestHost.game();
        savedMax = maxMagicule().getBaseValue();
    }

    @AfterEach
    void reset() {
        SkillAPI.getSkillsFrom(Ui.player()).forgetSkill(AllSkills.ENIGMA.get());
        Ui.reset();
        maxMagicule().setBaseValue(savedMax);
    }

    private static AttributeInstance maxMagicule() {
        return Ui.player().getAttribute(TensuraAttributes.MAX_MAGICULE);
    }

    /** Opens the browser with this max magicule, picks the Enigma row of the unique category and presses Learn. */
    private ManasSkillInstance learnEnigmaWith(double max) {
        ManasSkill uomo = AllSkills.UOMO_UNIVERSALE.get();
        // The current magicules and the max base value are both set to the same amount.
        ManasSkillInstance instance = Ui.learn(uomo, max);
        maxMagicule().setBaseValue(max);
        Ui.press(uomo, 0);
        Ui.screen(UomoUniversaleScreen.class);
        // The category button's label ends with a bracketed count, so it is matched by prefix.
        Ui.click(Ui.widgetStarting("valrolix.menu.uomo_universale.category.unique ("));
        Ui.click("Search");
        Ui.type("petals.skill.enigma");
        // The search must narrow the list to exactly one Learn button.
        assertEquals(1, Ui.widgets("Learn").size());
        Ui.click("Learn");
        return instance;
    }

    @Test
    void learnTeachesTheSkillForItsCost() {
        ManasSkillInstance instance = learnEnigmaWith(150_000);
        assertTrue(SkillAPI.getSkillsFrom(Ui.player()).getSkill(AllSkills.ENIGMA.get()).isPresent());
        // Starting from a max of 150,000, learning costs 100,000 and leaves 150,000 - 100,000 =
        // 50,000.
        assertEquals(50_000, maxMagicule().getBaseValue(), 1e-6);
        // A successful learn starts a cooldown above 7100 on the browser skill's mode 0.
        assertTrue(instance.getCoolDown(0) > 7100);
        // A successful learn closes both the client screen and the server container.
        assertNull(Ui.mc().screen);
        assertNull(Ui.player().containerMenu);
    }

    @Test
    void learnWithoutTheMaxMagiculeIsRefused() {
        ManasSkillInstance instance = learnEnigmaWith(50_000);
        assertFalse(SkillAPI.getSkillsFrom(Ui.player()).getSkill(AllSkills.ENIGMA.get()).isPresent());
        // At 50,000, below the cost, nothing is taken, no cooldown starts and the browser stays
        // open.
        assertEquals(50_000, maxMagicule().getBaseValue(), 1e-6);
        assertEquals(0, instance.getCoolDown(0));
        assertInstanceOf(UomoUniversaleScreen.class, Ui.mc().screen);
    }
}

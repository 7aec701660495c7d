/*
 * Checks that the Choice of the Cat selector, opened with mode 0, writes each adjustment into the
 * player's SchrodingerConfigData. One test steps a category value and a sampled mob-loot chance
 * with the + button. The other test fills the fishing-loot picks and checks their cap. reset()
 * closes the menu, forgets the skill and removes the stored config.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.SchrodingerSelectorScreen;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.schrodinger.SchrodingerCategory;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;

/** Job 128: Choice of the Cat opens the selector; steps, sampled mob loot and fishing picks reach the player's config. */
class SchrodingerSelectorMenuTest {
    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @AfterEach
    void reset() {
        Ui.reset();
        Ui.player().getPersistentData().remove("SchrodingerConfig");
    }

    private SchrodingerConfigData config() {
        return SchrodingerConfigData.getFrom(Ui.player());
    }

    private void open() {
        ManasSkill skill = AllSkills.CHOICE_OF_THE_CAT.get();
        Ui.learn(skill, 1000);
        Ui.press(skill, 0);
        Ui.screen(SchrodingerSelectorScreen.class);
    }

    @Test
    void stepsAndSampledLootChancesAreStored() {
        open();
        // Seven + clicks on the first row bring crop growth to 25.
        for (int i = 0; i < 7; i++) Ui.click("+");
        assertEquals(25f, config().getValue(SchrodingerCategory.CROP_GROWTH));
        Ui.click("valrolix.schrodinger.category.loot_chance >");
        // Choosing zombie and then pressing + stores one chance keyed as mob/item, here the
        // zombie's iron ingot, above 5.
        Ui.click("zombie");
        Ui.click("+");
        assertEquals(List.of("minecraft:zombie/minecraft:iron_ingot"), List.copyOf(config().getLootChances().getAllKeys()));
        assertTrue(config().getLootChance("minecraft:zombie/minecraft:iron_ingot") > 5f);
    }

    @Test
    void fishingPicksStopAtThree() {
        open();
        Ui.click("valrolix.schrodinger.category.fishing_loot >");
        // The fishing rows have empty labels, so matching the empty label collects exactly those
        // four rows.
        List<net.minecraft.client.gui.components.AbstractWidget> rows = Ui.widgets("");
        assertEquals(4, rows.size());
        // After all four rows are clicked, only three picks are stored: the fourth is refused.
        for (var row : rows) Ui.click(row);
        assertEquals(3, config().getPicks(SchrodingerCategory.FISHING_LOOT).size());
        // Clicking the first row again removes its pick, which leaves two.
        Ui.click(Ui.widgets("").get(0));
        assertEquals(2, config().getPicks(SchrodingerCategory.FISHING_LOOT).size());
    }
}

/*
 * Tests the ammo workshop opened by White Death mode 1. open() learns the skill with 1000
 * magicules, presses mode 1 and returns the screen, so that its menu's active type and
 * crafted-round count can be read. Type rows are found by label prefix, because each row shows the
 * type name padded by two spaces and followed by a bracket. reset() closes the menu, forgets the
 * skill and removes every magazine item from the whole inventory.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.SimoAmmoScreen;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.simo.AmmoType;
import org.valrolix.petals.simo.LoadedAmmo;

/** Job 133: White Death preparation opens the ammo workshop; type, craft and collect act on the skill and hand out a magazine. */
class SimoAmmoMenuTest {
    private static final String CRAFT = "valrolix.simo_ammo.craft";
    private final ServerPlayer player = Ui.player();

    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @AfterEach
    void reset() {
        Ui.reset();
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get())) inventory.setItem(i, ItemStack.EMPTY);
        }
    }

    private SimoAmmoScreen open() {
        ManasSkill skill = AllSkills.WHITE_DEATH.get();
        Ui.learn(skill, 1000);
        Ui.press(skill, 1);
        return Ui.screen(SimoAmmoScreen.class);
    }

    private void clickType(AmmoType type) {
        Ui.click(Ui.widgetStarting("  " + type.displayName().getString() + "  ("));
    }

    @Test
    void craftedRoundsOfTheChosenTypeAreCollectedAsAMagazine() {
        SimoAmmoScreen screen = open();
        clickType(AmmoType.INCENDIARY);
        assertEquals(AmmoType.INCENDIARY, screen.getMenu().getActiveType());
        // Two crafts give two rounds and spend some of the 1000 magicules.
        Ui.click(CRAFT);
        Ui.click(CRAFT);
        assertEquals(2, screen.getMenu().getMagazineCount());
        assertTrue(TensuraStorages.getExistenceFrom(player).getMagicule() < 1000);
        // Collect resets the count to 0 and hands over a magazine item.
        Ui.click("valrolix.simo_ammo.collect");
        assertEquals(0, screen.getMenu().getMagazineCount());
        ItemStack magazine = player.getInventory().items.stream()
                .filter(s -> s.is(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get())).findFirst().orElseThrow();
        // The magazine's ammo component decodes to the type and number of rounds that were
        // collected.
        LoadedAmmo loaded = LoadedAmmo.decode(magazine.get(PetalsDataComponents.SIMO_AMMO_DATA.get()));
        assertEquals(AmmoType.INCENDIARY, loaded.type());
        assertEquals(2, loaded.count());
    }

    @Test
    void switchingTypeWithUncollectedRoundsIsRefused() {
        SimoAmmoScreen screen = open();
        // With one NORMAL round still uncollected, choosing Incendiary is refused: the type stays
        // NORMAL and the round is kept.
        Ui.click(CRAFT);
        clickType(AmmoType.INCENDIARY);
        assertEquals(AmmoType.NORMAL, screen.getMenu().getActiveType());
        assertEquals(1, screen.getMenu().getMagazineCount());
        // The newest action-bar message holds the collect-first key.
        assertEquals("valrolix.skill.white_death.collect_first",
                player.getActionBarMessages().get(player.getActionBarMessages().size() - 1).getString());
    }
}

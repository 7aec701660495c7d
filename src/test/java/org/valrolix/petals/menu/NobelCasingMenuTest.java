/*
 * Tests the casing menu opened by Price of Progress mode 0. Its feed slot takes a material and
 * turns one item per click into points, at a magicule cost. Each test puts two items in hotbar
 * slot 0, opens the menu, and moves them with two slot clicks: a pick-up from the hotbar slot,
 * then a drop onto the feed slot. Results are read from the player's NobelCasingData, the stored
 * magicules and the client's copy of the menu. reset() removes the stored casing data and empties
 * hotbar slot 0.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.item.TensuraMaterialItems;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.NobelCasingScreen;
import org.valrolix.petals.nobel.NobelCasingData;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 132: Price of Progress opens the casing menu; the feed slot's material is fed for 50 MP, leftovers come back on close. */
class NobelCasingMenuTest {
    /**
     * These are menu slot indices, not inventory indices: the feed slot is index 0 and the first
     * hotbar slot is index 29 in this menu.
     */
    private static final int FEED_SLOT = 0, HOTBAR_0 = 29;
    private static final String FEED = "valrolix.menu.nobel_casing.feed";
    private final ServerPlayer player = Ui.player();

    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @AfterEach
    void reset() {
        Ui.reset();
        player.getPersistentData().remove("NobelCasingData");
        player.getInventory().setItem(0, ItemStack.EMPTY);
    }

    /** Opens the casing menu with two of the item in the hotbar, and moves them into the feed slot. */
    private void openWithFeed(ManasSkill skill, double magicules, Item item) {
        Ui.learn(skill, magicules);
        player.getInventory().setItem(0, new ItemStack(item, 2));
        Ui.press(skill, 0);
        Ui.screen(NobelCasingScreen.class);
        // The first left-click lifts the whole stack onto the cursor, and the second places it in
        // the feed slot.
        Ui.clickSlot(HOTBAR_0);
        Ui.clickSlot(FEED_SLOT);
    }

    private double magicules() {
        return TensuraStorages.getExistenceFrom(player).getMagicule();
    }

    private NobelCasingMenu clientMenu() {
        // Read from the client player's open container, so the counts seen here are the ones the
        // server synced back.
        return (NobelCasingMenu) Ui.mc().player.containerMenu;
    }

    @Test
    void feedTakesOneItemForPointsAndLeftoversReturnOnClose() {
        openWithFeed(AllSkills.PRICE_OF_PROGRESS.get(), 1000, Items.GOLD_INGOT);
        // Feeding one gold ingot with 1000 magicules banks 10 points and spends 50 magicules (1000
        // - 50 = 950), leaving 1 of the 2 ingots in the slot.
        Ui.click(FEED);
        assertEquals(10, NobelCasingData.getFrom(player).getBankedPoints(), 1e-9);
        assertEquals(950, magicules(), 1e-9);
        assertEquals(1, clientMenu().getFeedItem().getCount());
        // This key press must close the screen. One tick later, the single leftover ingot is back
        // in hotbar slot 0.
        Ui.mc().keyboardHandler.keyPress(256, 0, 1, 0);
        TestHost.tick(1);
        assertNull(Ui.mc().screen);
        assertEquals(new ItemStack(Items.GOLD_INGOT).getItem(), player.getInventory().getItem(0).getItem());
        assertEquals(1, player.getInventory().getItem(0).getCount());
    }

    @Test
    void leftoversOfAPlayerWhoLeavesFallWhereTheyStood() {
        // A separate player opens the menu through the skill API directly and has two ingots set
        // straight into the feed slot. It is then removed from the player list while the menu is
        // still open.
        ServerPlayer leaving = TestHost.newPlayer();
        TestHost.learn(leaving, AllSkills.PRICE_OF_PROGRESS.get());
        TensuraStorages.getExistenceFrom(leaving).setMagicule(1000);
        SkillAPI.getSkillsFrom(leaving).handleSkillPress(AllSkills.PRICE_OF_PROGRESS.get().getRegistryName(), 0, 0);
        leaving.containerMenu.getSlot(FEED_SLOT).set(new ItemStack(Items.GOLD_INGOT, 2));
        leaving.server.getPlayerList().remove(leaving);
        // the inventory of a player who left is already saved, so the gold is dropped instead
        assertTrue(leaving.getInventory().items.stream().noneMatch(stack -> stack.is(Items.GOLD_INGOT)));
        // Both ingots must lie as item entities within 3 blocks of the player's bounding box.
        assertEquals(2, leaving.level().getEntitiesOfClass(ItemEntity.class, leaving.getBoundingBox().inflate(3),
                item -> item.getItem().is(Items.GOLD_INGOT)).stream().mapToInt(item -> item.getItem().getCount()).sum());
    }

    @Test
    void feedWithoutMagiculesKeepsTheItem() {
        // 20 magicules is below the 50 that a feed costs, so nothing is banked and both items stay
        // in the slot.
        openWithFeed(AllSkills.PRICE_OF_PROGRESS.get(), 20, Items.GOLD_INGOT);
        Ui.click(FEED);
        assertEquals(0, NobelCasingData.getFrom(player).getBankedPoints(), 1e-9);
        assertEquals(2, clientMenu().getFeedItem().getCount());
        // The newest action-bar message carries the no-magicule key.
        assertEquals("valrolix.menu.nobel_casing.no_magicule", player.getActionBarMessages().get(player.getActionBarMessages().size() - 1).getString());
    }

    @Test
    void perfectModdingFeedsTheSelectedCasingUpgrade() {
        openWithFeed(AllSkills.PERFECT_PRICE_OF_PROGRESS_SKILL.get(), 1000, TensuraMaterialItems.LOW_MAGISTEEL_INGOT.get());
        // In modding mode a casing upgrade is selected first, and the back button then returns to
        // the feed view.
        Ui.click("valrolix.menu.nobel_casing.modding");
        Ui.click("Select");
        Ui.click("valrolix.menu.nobel_casing.back");
        var feeds = Ui.widgets(FEED);
        // The last Feed button is clicked. The test relies on that button being the one that feeds
        // the selected upgrade.
        Ui.click(feeds.get(feeds.size() - 1));
        // One low magisteel ingot adds 120 upgrade progress and banks no points.
        assertEquals(120, NobelCasingData.getFrom(player).getCasingUpgradeProgress(), 1e-9);
        assertEquals(0, NobelCasingData.getFrom(player).getBankedPoints(), 1e-9);
        assertEquals(1, clientMenu().getFeedItem().getCount());
    }
}

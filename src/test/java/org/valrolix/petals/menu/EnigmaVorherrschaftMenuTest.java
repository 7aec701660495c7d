/*
 * Drives the Enigma menus end to end on the shared client player. Each test learns the skill, uses
 * mode 0 to mark a freshly spawned cat, then opens mode 1 and clicks buttons by their labels.
 * Results are read from the player's stored HariseDoralConfigData and from the set-camera packets
 * sent on the player's connection. reset() clears sneaking, closes the menu, forgets learned
 * skills, drops the stored config, empties hotbar slot 0 and discards the cat, so that no state
 * reaches the next test.
 */
package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.screen.EnigmaVorherrschaftScreen;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 130: Enigma mode 1 lists the marked entities; Hijack locks the camera until sneaking, Unmark and Helper act on the marks. */
class EnigmaVorherrschaftMenuTest {
    /**
     * Taken from Ui, so every test in the class acts on that helper's player. Anything left on it
     * carries over unless reset() removes it.
     */
    private final ServerPlayer player = Ui.player();
    /**
     * Set by learnAndMarkACat. It stays null in a test that never marks, which is why reset()
     * checks it before discarding.
     */
    private Cat cat;

    @BeforeAll
    static void boot() {
        TestHost.game();
    }

    @AfterEach
    void reset() {
        player.setShiftKeyDown(false);
        Ui.reset();
        player.getPersistentData().remove("HariseDoralConfig");
        player.getInventory().setItem(0, ItemStack.EMPTY);
        if (cat != null) cat.discard();
    }

    /** Learns the skill, makes a mark with mode 0 and uses it on a cat. */
    private ManasSkill learnAndMarkACat(ManasSkill skill) {
        Ui.learn(skill, 5000);
        // Slot 0 is selected and emptied so that the main-hand interaction below is made with
        // nothing in hand.
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, ItemStack.EMPTY);
        Ui.press(skill, 0);
        cat = new Cat(EntityType.CAT, player.level());
        cat.moveTo(player.getX() + 1, player.getY(), player.getZ());
        player.level().addFreshEntity(cat);
        player.interactOn(cat, InteractionHand.MAIN_HAND);
        // The mark list must hold exactly this cat's UUID before the menu part of any test goes
        // on.
        assertEquals(List.of(cat.getUUID()), HariseDoralConfigData.getFrom(player).getMarkedEntities());
        return skill;
    }

    /**
     * Scans the sent packets from newest to oldest and returns the entity id of the latest
     * set-camera packet, or -1 if none was sent. For example, [camera(cat), chat, camera(player)]
     * gives the player's id.
     */
    private int lastCamera() {
        var sent = player.connection.getSentPackets();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i) instanceof ClientboundSetCameraPacket camera) return camera.getCameraId();
        }
        return -1;
    }

    @Test
    void hijackLocksTheCameraUntilSneakAndUnmarkDrops() {
        ManasSkill skill = learnAndMarkACat(AllSkills.ENIGMA.get());
        Ui.press(skill, 1);
        Ui.screen(EnigmaVorherrschaftScreen.class);
        Ui.click("Hijack");
        assertEquals(cat.getId(), lastCamera());
        // The camera must stay on the cat through three further ticks without sneaking.
        TestHost.tick(3);
        assertEquals(cat.getId(), lastCamera());
        // Sneaking for one tick is what hands the camera back to the player.
        player.setShiftKeyDown(true);
        TestHost.tick(1);
        assertEquals(player.getId(), lastCamera());

        Ui.click("Unmark");
        assertTrue(HariseDoralConfigData.getFrom(player).getMarkedEntities().isEmpty());
        // Once the mark list is empty, no Unmark button is left on the screen.
        assertTrue(Ui.widgets("Unmark").isEmpty());
    }

    @Test
    void perfectHelperToggleIsShownAndStored() {
        ManasSkill skill = learnAndMarkACat(AllSkills.PERFECT_ENIGMA_SKILL.get());
        Ui.press(skill, 1);
        Ui.click("valrolix.menu.enigma_vorherrschaft.helper");
        assertEquals(1, Ui.widgets("valrolix.menu.enigma_vorherrschaft.helper \u2713").size());
        assertEquals(Set.of(cat.getUUID()), HariseDoralConfigData.getFrom(player).getActiveHelpers());
    }

    @Test
    void anUnloadedMarkCannotBeHijacked() {
        ManasSkill skill = learnAndMarkACat(AllSkills.ENIGMA.get());
        cat.discard();
        Ui.press(skill, 1);
        // The cat has been discarded, so the mark points to no loaded entity and Hijack is shown
        // inactive.
        assertFalse(Ui.widget("Hijack").active);
        // Clicking the inactive button must send no packet at all: the sent count is unchanged and
        // the Enigma screen stays open.
        int before = player.connection.getSentPackets().size();
        Ui.click("Hijack");
        assertEquals(before, player.connection.getSentPackets().size());
        assertInstanceOf(EnigmaVorherrschaftScreen.class, Ui.mc().screen);
    }
}

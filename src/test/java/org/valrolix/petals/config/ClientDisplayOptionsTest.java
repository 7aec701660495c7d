/*
 * Checks the client display options. The first test rewrites the Blood Axe and walker HUD config
 * files, reloads every config, renders a frame and compares where each label was drawn with
 * positions worked out from the scaled window size and the font widths. The second test finds the
 * alternative-text toggle in Tensura's settings screen, presses it, and checks the saved file and
 * the translation keys of a race name and a skill mode name, then presses it back. The HUD test
 * keeps the original file contents and writes them back in finally, then reloads, so later tests
 * read unchanged configs.
 */
package org.valrolix.petals.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.screen.templates.SettingsOptions;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.network.packet.BloodAxeGaugeSyncPacket;
import org.valrolix.petals.network.packet.WalkerStepsSyncPacket;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 5: the client display options (HUD anchors and offsets, alternative text). */
class ClientDisplayOptionsTest {
    /**
     * Resolved against the working directory; the test reads this file, overwrites it and writes
     * it back.
     */
    private static final Path BLOOD_AXE_HUD = Path.of("config", "petals", "client", "blood_axe_hud.json");
    private static final Path WALKER_HUD = Path.of("config", "petals", "client", "walker_hud.json");

    @Test
    void hudsMoveToTheAnchorAndOffsetsOfTheirConfigFiles() throws IOException {
        ServerPlayer player = TestHost.game().player();
        Minecraft mc = Minecraft.getInstance();
        String bloodAxeBefore = Files.readString(BLOOD_AXE_HUD);
        String walkerBefore = Files.readString(WALKER_HUD);
        TestHost.learn(player, AllSkills.BLOOD_AXE.get());
        // The drawn label "300 / 1000" comes from the first two values of this packet.
        PacketDistributor.sendToPlayer(player, new BloodAxeGaugeSyncPacket(300, 1000, 40));
        // Three steps out of ten produce the label "Steps: 3".
        PacketDistributor.sendToPlayer(player, new WalkerStepsSyncPacket(3, 10, true, null));
        try {
            // Both packets must be handled by the client before the sizes are measured and a frame
            // is drawn.
            TestHost.tick(1);
            // Scaled GUI units, the same units as the positions recorded for drawn texts.
            int w = mc.getWindow().getGuiScaledWidth();
            int h = mc.getWindow().getGuiScaledHeight();
            // Label widths let the expected positions centre the text the same way the layers do.
            int gauge = mc.font.width("300 / 1000");
            int steps = mc.font.width("Steps: 3");

            writeHud(BLOOD_AXE_HUD, "BOTTOM_RIGHT", 5, 4);
            // The lowercase anchor still gives a bottom-left position at 226, so anchor names are
            // expected to match regardless of case.
            writeHud(WALKER_HUD, "bottom_left", 7, 2);
            GuiGraphics frame = frame(mc);
            // Gauge: centred 40 px in from the right edge, its 24 px group above the bottom offset, label 10 px above.
            assertEquals(new GuiGraphics.DrawnText("300 / 1000", w - 5 - 40 - gauge / 2, h - 4 - 24 - 10), text(frame, "300 / 1000"));
            // x is offsetX itself; y is h - 2 - 10, which is 258 for h = 270.
            assertEquals(new GuiGraphics.DrawnText("Steps: 3", 7, h - 2 - 10), text(frame, "Steps: 3"));

            // An anchor the layers do not know centres them, offsets still applying.
            writeHud(BLOOD_AXE_HUD, "MIDDLE", 6, 30);
            writeHud(WALKER_HUD, "MIDDLE", -4, 50);
            frame = frame(mc);
            // Integer division throughout; with w = 480 and a 50 px label, x = 240 + 6 - 25 = 221,
            // and y is offsetY 30 minus the 10 px label lift.
            assertEquals(new GuiGraphics.DrawnText("300 / 1000", w / 2 + 6 - gauge / 2, 20), text(frame, "300 / 1000"));
            // Computed in float, then truncated: with w = 481 and a 41 px label, x = 240.5 - 20.5
            // - 4 = 216; y is offsetY itself.
            assertEquals(new GuiGraphics.DrawnText("Steps: 3", (int) (w / 2f - steps / 2f - 4), 50), text(frame, "Steps: 3"));
        } finally {
            Files.writeString(BLOOD_AXE_HUD, bloodAxeBefore);
            Files.writeString(WALKER_HUD, walkerBefore);
            // Without reloading, the configs in memory would keep the test's anchors after the
            // files are restored.
            ConfigRegistry.loadAllConfigs();
            SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.BLOOD_AXE.get());
            // Sets the walker steps back to 0 and false, and the tick that follows lets the client
            // handle the packet.
            PacketDistributor.sendToPlayer(player, new WalkerStepsSyncPacket(0, 10, false, null));
            TestHost.tick(1);
        }
    }

    /** The alternative-text option of Tensura's settings screen switches the Harise Doral and Enigma names, and is saved. */
    @Test
    void alternativeTextOptionSwitchesTheTranslationKeys() throws IOException {
        // Only the call matters here; its result is unused.
        TestHost.game();
        // The option is matched by its displayed name, which is its key because no language files
        // are loaded; orElseThrow fails the test if no such option exists.
        SettingsOptions.BooleanOption option = SettingsOptions.BuiltinCategories.MISC.getCategory().getOptions().stream()
                .filter(o -> o.getName().getString().equals("valrolix.settings.alternative_text"))
                .map(SettingsOptions.BooleanOption.class::cast).findFirst().orElseThrow();
        var harise = RaceAPI.getRaceRegistry().get(ResourceLocation.fromNamespaceAndPath("valrolix", "harise_doral"));
        assertFalse(option.getValue());
        // Keeps the default key to compare with once the option is switched back.
        String defaultName = key(harise.getName());
        option.press(null, false);
        try {
            assertTrue(option.getValue());
            // The press must also have saved the value, as useAlternativeText, in
            // client_text.json.
            assertTrue(JsonParser.parseString(Files.readString(Path.of("config", "petals", "client_text.json")))
                    .getAsJsonObject().get("useAlternativeText").getAsBoolean());
            assertEquals("valrolix.race.harise_doral_alt", key(harise.getName()));
            assertEquals("valrolix.skill.mode.enigma.vorherrschaft_alt", key(AllSkills.ENIGMA.get().getModeName(null, 1)));
        } finally {
            option.press(null, true);
        }
        // Checked after finally, so the restoring press is itself under test.
        assertFalse(option.getValue());
        assertEquals(defaultName, key(harise.getName()));
        assertEquals("valrolix.skill.mode.enigma.vorherrschaft", key(AllSkills.ENIGMA.get().getModeName(null, 1)));
    }

    /** The text shown (no language files are loaded, so a translated text shows its key). */
    private static String key(Component component) {
        return component.getString();
    }

    /** The player edits the file; the host reads the config files again. */
    private static void writeHud(Path file, String anchor, float offsetX, float offsetY) throws IOException {
        // Only the three layout keys are replaced; every other key in the file is written back as
        // it was read.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        json.addProperty("anchor", anchor);
        json.addProperty("offsetX", offsetX);
        json.addProperty("offsetY", offsetY);
        Files.writeString(file, json.toString());
        // Reloading every config makes the next rendered frame use the new anchor and offsets.
        ConfigRegistry.loadAllConfigs();
    }

    private static GuiGraphics frame(Minecraft mc) {
        mc.renderFrame(0.0F);
        // Returns the GuiGraphics of the frame just rendered, which holds the texts that frame
        // drew.
        return mc.gameRenderer.getLastGuiGraphics();
    }

    private static GuiGraphics.DrawnText text(GuiGraphics frame, String text) {
        // Takes the first drawn text equal to the label; if none matches, it fails with an
        // AssertionError naming the label.
        return frame.getDrawnTexts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
    }
}

package org.valrolix.petals.menu;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import org.valrolix.petals.TestHost;

/** Menu tests drive the client's player (game().player()): learn, press through the ability slot, click widgets by label. */
final class Ui {
    private static final List<ManasSkill> learned = new ArrayList<>();

    private Ui() {
    }

    static ServerPlayer player() {
        return TestHost.game().player();
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** Learns the skill on the client's player and gives it magicules; undone by reset(). */
    static ManasSkillInstance learn(ManasSkill skill, double magicules) {
        learned.add(skill);
        TensuraStorages.getExistenceFrom(player()).setMagicule(magicules);
        return TestHost.learn(player(), skill);
    }

    /** Presses the skill's key (ability slot 0 in the given mode), then one game tick. */
    static boolean press(ManasSkill skill, int mode) {
        var slots = TensuraStorages.getAbilityFrom(player());
        slots.setSlot(0, skill, mode);
        boolean done = slots.pressSlot(0);
        slots.releaseSlot(0);
        TestHost.tick(1);
        return done;
    }

    static <T extends Screen> T screen(Class<T> type) {
        return assertInstanceOf(type, mc().screen);
    }

    /** The widgets showing exactly this label on the open screen, in the screen's order. */
    static List<AbstractWidget> widgets(String label) {
        return mc().screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.visible
                && a.getMessage().getString().equals(label)).map(w -> (AbstractWidget) w).toList();
    }

    static AbstractWidget widgetStarting(String prefix) {
        return mc().screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.visible
                        && a.getMessage().getString().startsWith(prefix)).map(w -> (AbstractWidget) w).findFirst()
                .orElseThrow(() -> new AssertionError("no widget '" + prefix + "...' on " + mc().screen));
    }

    static AbstractWidget widget(String label) {
        return widgets(label).stream().findFirst()
                .orElseThrow(() -> new AssertionError("no widget '" + label + "' on " + mc().screen));
    }

    /** Left-clicks the widget's centre with the mouse, then two game ticks (packets handled, replies and slot changes shown). */
    static void click(AbstractWidget w) {
        mc().mouseHandler.setPos(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
        mc().mouseHandler.onPress(0, 1, 0);
        mc().mouseHandler.onPress(0, 0, 0);
        TestHost.tick(2);
    }

    static void click(String label) {
        click(widget(label));
    }

    /** Left-clicks the menu slot of the open container screen. */
    static void clickSlot(int index) {
        var screen = screen(net.minecraft.client.gui.screens.inventory.AbstractContainerScreen.class);
        var slot = screen.getMenu().getSlot(index);
        mc().mouseHandler.setPos(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8);
        mc().mouseHandler.onPress(0, 1, 0);
        mc().mouseHandler.onPress(0, 0, 0);
        TestHost.tick(1);
    }

    static void type(String text) {
        for (char c : text.toCharArray()) mc().keyboardHandler.charTyped(c, 0);
    }

    /** Closes any open menu and forgets the skills the test learned. */
    static void reset() {
        if (player().containerMenu != null) player().closeContainer();
        mc().setScreen(null);
        for (ManasSkill skill : learned) SkillAPI.getSkillsFrom(player()).forgetSkill(skill);
        learned.clear();
        TensuraStorages.getAbilityFrom(player()).setSlot(0, null, 0);
    }
}

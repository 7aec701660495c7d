// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.client.screen.templates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Tensura's settings screen content: categories of options that mods add to. */
public final class SettingsOptions {
    private SettingsOptions() {}

    public static void addOption(Option option, Category category) {
        category.options.add(option);
    }

    /** A settings category (its options in the order they were added). */
    public static final class Category {
        private final Component name;
        private final List<Option> options = new ArrayList<>();

        public Category(Component name) { this.name = name; }

        public List<Option> getOptions() { return Collections.unmodifiableList(options); }
    }

    public enum BuiltinCategories {
        GENERAL, GAMEPLAY, HUD, MISC;

        private final Category category = new Category(Component.translatable("tensura.settings.category." + name().toLowerCase(java.util.Locale.ROOT)));

        public Category getCategory() { return category; }
    }

    /** One entry of the settings screen. */
    public abstract static class Option {
        protected final Component name;
        @Nullable protected final Component tooltip;

        protected Option(Component name, @Nullable Component tooltip) {
            this.name = name;
            this.tooltip = tooltip;
        }

        public Component getName() { return name; }
    }

    /** An on/off option: shows the getter's value; a left or right click runs the matching press callback. */
    public static class BooleanOption extends Option {
        private final Supplier<Boolean> getter;
        private final Button.OnPress onLeftClick;
        private final Button.OnPress onRightClick;

        public BooleanOption(Component name, Supplier<Boolean> getter, @Nullable Component tooltip,
                             Button.OnPress onLeftClick, Button.OnPress onRightClick) {
            super(name, tooltip);
            this.getter = getter;
            this.onLeftClick = onLeftClick;
            this.onRightClick = onRightClick;
        }

        public boolean getValue() { return getter.get(); }

        /** Clicks the option's button (left or right mouse button). */
        public void press(@Nullable Button button, boolean rightClick) {
            (rightClick ? onRightClick : onLeftClick).onPress(button);
        }
    }
}

/*
 * Client-side container screen for picking the active ammo type, cycling the element, triggering
 * craft or collect, and showing the magazine count. Its buttons only send packets and never change
 * menu state themselves. Server changes come back through the menu, after which onSynced
 * recomputes the layout and rebuilds the buttons. The window height depends on the number of
 * visible rows and on whether elemental magic is active, so recomputeLayout has to run before any
 * positioning.
 */
package org.valrolix.petals.client.screen;

import io.github.manasmods.tensura.ability.magic.Element;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.menu.SimoAmmoMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SimoAmmoCollectPacket;
import org.valrolix.petals.network.packet.SimoAmmoCraftPacket;
import org.valrolix.petals.network.packet.SimoAmmoSetElementPacket;
import org.valrolix.petals.network.packet.SimoAmmoSetTypePacket;
import org.valrolix.petals.simo.AmmoType;

/**
 * Compact screen that lets the player pick the active SimoAmmo type, set an elemental-magic
 * element, craft/collect, and inspect the magazine.
 */
public class SimoAmmoScreen extends AbstractContainerScreen<SimoAmmoMenu> {

    private static final int WIN_W = 220;
    private static final int HEADER_H = 26;
    private static final int ROW_H = 18;
    private static final int LIST_X = 10;
    /**
     * The list starts at y 34, eight pixels below the header.
     */
    private static final int LIST_Y = HEADER_H + 8;

    // Palette: dark flat panel, gold accent
    private static final int COL_BG = 0xEE0D0D14;
    private static final int COL_HEADER = 0xFF1A1A2E;
    private static final int COL_ACCENT = 0xFFC8A951;   // gold
    private static final int COL_ROW = 0x22FFFFFF;
    private static final int COL_ROW_ACTIVE = 0x55C8A951;
    private static final int COL_TEXT_MAIN = 0xFFE8E0D0;

    // Vertical positions; computed from the row count by recomputeLayout()
    private int listBottom;
    private int magY;
    private int elementY;
    private int footerY;
    private int doneY;

    public SimoAmmoScreen(SimoAmmoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIN_W;
        // imageHeight must be set before init, which centres the window using it.
        recomputeLayout();
    }

    private void recomputeLayout() {
        // Example with the six basic types and no element row: listBottom 34 + 108 = 142, magY
        // 154, elementY 168, footerY 174, doneY 198 and height 218. With the element row, footerY
        // becomes 188 and the height 232.
        int rows = visibleTypes().length;
        this.listBottom = LIST_Y + rows * ROW_H;
        this.magY = this.listBottom + 12;
        this.elementY = this.magY + 14;
        boolean showElement = menu.getActiveType() == AmmoType.ELEMENTAL_MAGIC;
        this.footerY = this.elementY + (showElement ? 20 : 6);
        this.doneY = this.footerY + 24;
        this.imageHeight = this.doneY + 20;
    }

    @Override
    protected void init() {
        // Runs before super.init so that init centres the window using the current height.
        recomputeLayout();
        super.init();
        rebuild();
    }

    /** Relayouts and rebuilds the widgets after a menu sync. */
    public void onSynced() {
        recomputeLayout();
        // super.init is not called here, so topPos is re-centred by hand for the new height; the
        // width is fixed, so leftPos stays as it is.
        this.topPos = (this.height - this.imageHeight) / 2;
        rebuild();
    }

    private void rebuild() {
        this.clearWidgets();
        int lx = leftPos;
        int ty = topPos;

        // --- enumerate ammo-type rows ---
        AmmoType[] visible = visibleTypes();
        for (int i = 0; i < visible.length; i++) {
            AmmoType type = visible[i];
            int rowY = ty + LIST_Y + i * ROW_H;
            // A click only asks the server to switch type. The highlight and the "> " marker
            // update after the sync arrives.
            Button row = Button.builder(rowLabel(type), b -> PetalsNetworkHandler.sendToServer(new SimoAmmoSetTypePacket(type.id())))
                    .pos(lx + LIST_X, rowY)
                    .size(WIN_W - LIST_X * 2, ROW_H - 2)
                    .build();
            addRenderableWidget(row);
        }

        // --- element selector (only when Elemental Magic is active) ---
        if (menu.getActiveType() == AmmoType.ELEMENTAL_MAGIC) {
            Element active = menu.getActiveElement();
            // The label shows the current element; a click requests the next one in the cycle.
            Button elem = Button.builder(Component.translatable("valrolix.simo_ammo.element", active.getName()),
                            b -> PetalsNetworkHandler.sendToServer(new SimoAmmoSetElementPacket(nextElement(active).name())))
                    .pos(lx + LIST_X, ty + elementY)
                    .size(WIN_W - LIST_X * 2, 16)
                    .build();
            addRenderableWidget(elem);
        }

        // --- craft / collect ---
        Button craft = Button.builder(Component.translatable("valrolix.simo_ammo.craft"),
                        b -> PetalsNetworkHandler.sendToServer(new SimoAmmoCraftPacket()))
                .pos(lx + LIST_X, ty + footerY)
                .size(97, 18)
                .build();
        addRenderableWidget(craft);

        Button collect = Button.builder(Component.translatable("valrolix.simo_ammo.collect"),
                        b -> PetalsNetworkHandler.sendToServer(new SimoAmmoCollectPacket()))
                .pos(lx + LIST_X + 97 + 6, ty + footerY)
                .size(97, 18)
                .build();
        addRenderableWidget(collect);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> this.onClose())
                .pos(lx + WIN_W / 2 - 30, ty + doneY)
                .size(60, 16)
                .build());
    }

    /** Cycle through the pickable elements. */
    private static Element nextElement(Element current) {
        Element[] pickable = {Element.FLAME, Element.WATER, Element.WIND, Element.EARTH,
                Element.DARKNESS, Element.LIGHT, Element.SPACE};
        // An element missing from the array leaves idx at 0, so the next one is WATER. Example:
        // SPACE is at 6, and (6 + 1) % 7 = 0 gives FLAME.
        int idx = 0;
        for (int i = 0; i < pickable.length; i++) {
            if (pickable[i] == current) {
                idx = i;
                break;
            }
        }
        return pickable[(idx + 1) % pickable.length];
    }

    /** Types shown in the list -- non-Perfect players get only the basic types. */
    private AmmoType[] visibleTypes() {
        // Perfect players see every AmmoType in declaration order; everyone else sees the fixed
        // six.
        if (menu.isPerfect()) {
            return AmmoType.values();
        }
        java.util.ArrayList<AmmoType> list = new java.util.ArrayList<>();
        for (AmmoType t : new AmmoType[]{AmmoType.NORMAL, AmmoType.INCENDIARY, AmmoType.SILVER,
                AmmoType.ARMOR_PIERCING, AmmoType.EXPLOSIVE, AmmoType.MAGIC}) {
            list.add(t);
        }
        return list.toArray(new AmmoType[0]);
    }

    private Component rowLabel(AmmoType type) {
        boolean active = type == menu.getActiveType();
        String marker = active ? "> " : "  ";
        // Only the active type gets a gold "> " prefix; the others get two spaces.
        Component prefix = active
                ? Component.literal(marker).withStyle(ChatFormatting.GOLD)
                : Component.literal(marker);
        // The cast truncates the MP cost toward zero, so a cost of 12.9 shows as 12.
        return Component.empty().append(prefix).append(type.displayName())
                .append(Component.literal("  (" + (int) type.mpCost() + " MP)")
                        .withStyle(ChatFormatting.GRAY));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int lx = leftPos;
        int ty = topPos;

        // Flat dark panel
        graphics.fill(lx, ty, lx + WIN_W, ty + imageHeight, COL_BG);
        // Header strip
        graphics.fill(lx, ty, lx + WIN_W, ty + HEADER_H, COL_HEADER);
        // A one-pixel gold line at the bottom of the header.
        graphics.fill(lx, ty + HEADER_H - 1, lx + WIN_W, ty + HEADER_H, COL_ACCENT);

        // Magazine count / capacity
        int magCount = menu.getMagazineCount();
        int magCap = menu.getMagazineCapacity();

        // Row backgrounds, active type highlighted
        AmmoType[] visible = visibleTypes();
        for (int i = 0; i < visible.length; i++) {
            int rowY = ty + LIST_Y + i * ROW_H;
            // The highlight is chosen on every frame from the menu's active type.
            int rowColor = visible[i] == menu.getActiveType() ? COL_ROW_ACTIVE : COL_ROW;
            graphics.fill(lx + LIST_X, rowY, lx + WIN_W - LIST_X, rowY + ROW_H - 2, rowColor);
        }

        // Magazine readout below the type list
        String magText = "Magazine: " + magCount + " / " + magCap;
        // Centred at magY, between the list and the element row.
        graphics.drawCenteredString(this.font, magText, lx + WIN_W / 2, ty + magY, COL_TEXT_MAIN);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The title is drawn after super.render so it sits on top of the panel, and the tooltip
        // comes last.
        super.render(graphics, mouseX, mouseY, partialTick);
        int lx = leftPos;
        int ty = topPos;

        graphics.drawCenteredString(this.font,
                Component.translatable("valrolix.menu.simo_ammo"),
                lx + WIN_W / 2, ty + 8, COL_ACCENT);

        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * An empty body keeps the default container title and inventory labels from being drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // All labels are drawn manually in renderBg/render. Nothing needed here.
    }
}

/*
 * Client screen for a waypoint container menu. It draws its own window instead of inventory slots,
 * lists the waypoints the menu holds as NBT compounds, and sends register, teleport and delete
 * requests to the server as packets. The layout constants stack from the header downward. renderBg
 * paints the panels and coordinate text, the widgets built by rebuildList supply every clickable
 * part, and render overlays the title and row tooltips. scrollOffset is shared by all of these, so
 * each change to it is followed by rebuildList to keep widget rows aligned with drawn rows.
 */
package org.valrolix.petals.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.menu.WaypointMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.WaypointActionPacket;

/**
 * Waypoint GUI — no player inventory displayed.
 *
 * Shows only:
 * - New waypoint input row (name field + Register button)
 * - Scrollable list of registered waypoints
 * - X button to delete each entry
 * - Click a row to teleport
 */
public class WaypointScreen extends AbstractContainerScreen<WaypointMenu> {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int WIN_W  = 260;
    private static final int WIN_H  = 236;
    private static final int HEADER_H = 26;

    // New waypoint row
    private static final int REG_X = 10, REG_Y = HEADER_H + 8;
    /**
     * With REG_Y at 34, the register row spans 240 by 32 pixels starting 10 px in from the left
     * edge.
     */
    private static final int REG_W = WIN_W - 20, REG_H = 32;

    // Divider
    private static final int DIV_Y = REG_Y + REG_H + 6;

    // List
    private static final int LIST_X = 10;
    /**
     * DIV_Y works out to 34 + 32 + 6 = 72, so the list starts at 80.
     */
    private static final int LIST_Y = DIV_Y + 8;
    private static final int LIST_W = WIN_W - 20;
    private static final int ROW_H  = 22;
    /**
     * Six rows of 22 px end at 80 + 132 = 212, exactly where the footer band begins (236 - 20 -
     * 4).
     */
    private static final int ROWS_MAX = 6;

    // Footer
    private static final int FOOTER_H = 20;

    // ── Colors ────────────────────────────────────────────────────────────────
    private static final int COL_BG            = 0xEE0D0D14;
    private static final int COL_HEADER        = 0xFF1A1A2E;
    private static final int COL_ACCENT        = 0xFFC8A951;
    /**
     * Row colors are mostly transparent white overlays on COL_BG, alternating by visible row
     * position.
     */
    private static final int COL_ROW_EVEN      = 0x22FFFFFF;
    private static final int COL_ROW_ODD       = 0x11FFFFFF;
    private static final int COL_ROW_HOVER     = 0x33C8A951;
    private static final int COL_FOOTER        = 0xFF111120;
    private static final int COL_FIELD_BG      = 0xFF1C1C2E;
    private static final int COL_FIELD_BORDER  = 0xFF555577;
    private static final int COL_TEXT_MAIN     = 0xFFE8E0D0;
    private static final int COL_TEXT_DIM      = 0xFF666680;
    private static final int COL_TEXT_COORD    = 0xFF88A0C8;
    private static final int COL_TITLE         = 0xFFC8A951;
    private static final int COL_ACCENT_BAR    = 0xFF3A3A60;

    // ── State ─────────────────────────────────────────────────────────────────
    private EditBox nameField;
    /**
     * Holds the index of the first visible waypoint, kept within 0 to total - ROWS_MAX.
     */
    private int scrollOffset = 0;
    private int hoveredRow = -1;

    /**
     * Setting imageWidth and imageHeight to the window size makes the base class's own centering
     * agree with leftPos() and topPos().
     */
    public WaypointScreen(WaypointMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIN_W;
        this.imageHeight = WIN_H;
    }

    @Override
    protected void init() {
        super.init();
        int lx = leftPos(), ty = topPos();

        // The field is REG_W - 56 = 184 px wide, which leaves room for the 52 px Register button.
        // It is borderless so the box drawn in renderBg shows through.
        nameField = new EditBox(font, lx + REG_X + 2, ty + REG_Y + 2, REG_W - 52 - 4, 10, Component.literal("Name"));
        nameField.setMaxLength(32);
        nameField.setBordered(false);
        nameField.setTextColor(COL_TEXT_MAIN);
        nameField.setTextColorUneditable(0xFF888888);
        addRenderableWidget(nameField);

        addRenderableWidget(Button.builder(Component.literal("Register").withStyle(ChatFormatting.GREEN), btn -> registerWaypoint())
                .pos(lx + REG_X + REG_W - 52, ty + REG_Y)
                .size(52, REG_H - 18)
                .build());

        // rebuildList clears every widget and re-adds the field and buttons. It must therefore run
        // after nameField exists, or the field would be lost.
        rebuildList();
    }

    private void rebuildList() {
        // Focus is read before clearing and reapplied after the field is re-added, so keyPressed
        // and charTyped keep routing keys to the field across a scroll or page change.
        boolean wasFocused = nameField != null && nameField.isFocused();
        clearWidgets();
        if (nameField != null) {
            addRenderableWidget(nameField);
            if (wasFocused) nameField.setFocused(true);
        }

        int lx = leftPos(), ty = topPos();

        addRenderableWidget(Button.builder(Component.literal("Register").withStyle(ChatFormatting.GREEN), btn -> registerWaypoint())
                .pos(lx + REG_X + REG_W - 52, ty + REG_Y)
                .size(52, REG_H - 18)
                .build());

        // The offset is clamped here because the list can shrink. For example, with 8 waypoints
        // and offset 6, maxScroll is 2, so the offset drops to 2 and six rows show; with 0
        // waypoints no rows are built.
        ListTag waypoints = menu.getWaypoints();
        int total = waypoints.size();
        int maxScroll = Math.max(0, total - ROWS_MAX);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        int displayCount = Math.min(ROWS_MAX, total - scrollOffset);

        for (int i = 0; i < displayCount; i++) {
            int idx = i + scrollOffset;
            CompoundTag wp = waypoints.getCompound(idx);
            String wpName = wp.getString("name");
            final int rowY = ty + LIST_Y + i * ROW_H;
            // The absolute list index, not the visible row number, is what the packets carry.
            final int finalIdx = idx;

            // Teleport click; the button stops short of the coordinate text drawn at the row's right end.
            int coordsW = wp.contains("x") ? font.width(String.format("(%d, %d, %d)", wp.getInt("x"), wp.getInt("y"), wp.getInt("z"))) : 0;
            // With 60 px of coordinates, the width is min(196, 240 - 26 - 60) = 154. With no
            // coordinates, it is 196, which stays clear of the X button at LIST_W - 18.
            int tpW = Math.min(LIST_W - 44, LIST_W - 26 - coordsW);
            addRenderableWidget(Button.builder(Component.literal(wpName).withStyle(ChatFormatting.WHITE), btn -> teleportToWaypoint(finalIdx))
                    .pos(lx + LIST_X + 3, rowY + 1)
                    .size(tpW, ROW_H - 2)
                    .build());

            // X delete button
            addRenderableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), btn -> deleteWaypoint(finalIdx))
                    .pos(lx + LIST_X + LIST_W - 18, rowY + 1)
                    .size(17, ROW_H - 2)
                    .build());
        }

        // Footer buttons
        int footerY = ty + WIN_H - FOOTER_H - 2;
        // Prev pages back a full ROWS_MAX and stops at 0; it is shown only when the list is
        // scrolled.
        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("< Prv"), btn -> {
                scrollOffset = Math.max(0, scrollOffset - ROWS_MAX);
                rebuildList();
            }).pos(lx + LIST_X, footerY).size(30, 16).build());
        }

        // The Close button is centered: half the window width minus half its own 50 px.
        addRenderableWidget(Button.builder(Component.literal("Close"), btn -> onClose())
                .pos(lx + WIN_W / 2 - 25, footerY)
                .size(50, 16)
                .build());

        // Next appears only while entries lie below the visible block. It stops at total -
        // ROWS_MAX, so with 10 entries the offset goes from 0 to 4, and the last page overlaps the
        // first.
        if (scrollOffset + ROWS_MAX < total) {
            addRenderableWidget(Button.builder(Component.literal("Nxt >"), btn -> {
                scrollOffset = Math.min(total - ROWS_MAX, scrollOffset + ROWS_MAX);
                rebuildList();
            }).pos(lx + WIN_W - LIST_X - 30, footerY).size(30, 16).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int lx = leftPos(), ty = topPos();

        // Window
        graphics.fill(lx, ty, lx + WIN_W, ty + WIN_H, COL_BG);
        // The border is drawn after the fill so its 1 px accent frame stays visible on the window
        // edge.
        drawBorder(graphics, lx, ty, WIN_W, WIN_H, 1, COL_ACCENT);

        // Header
        graphics.fill(lx, ty, lx + WIN_W, ty + HEADER_H, COL_HEADER);
        // A 1 px accent line sits on the header's bottom edge.
        graphics.fill(lx, ty + HEADER_H - 1, lx + WIN_W, ty + HEADER_H, COL_ACCENT);

        // New waypoint row
        graphics.fill(lx + REG_X, ty + REG_Y - 2, lx + REG_X + REG_W, ty + REG_Y + REG_H - 16, COL_FIELD_BG);
        // The frame spans REG_H - 14 = 18 px from REG_Y - 2, matching the filled field box above
        // it.
        drawBorder(graphics, lx + REG_X, ty + REG_Y - 2, REG_W, REG_H - 14, 1, COL_FIELD_BORDER);
        graphics.drawString(font, "New waypoint:", lx + REG_X + 2, ty + REG_Y - 10, COL_TEXT_DIM);
        // The placeholder shows only while the field is empty and unfocused, so it vanishes as
        // soon as the user clicks to type.
        if (nameField != null && nameField.getValue().isEmpty() && !nameField.isFocused()) {
            graphics.drawString(font, "Enter name...", lx + REG_X + 4, ty + REG_Y + 3, COL_TEXT_DIM);
        }

        // Divider
        graphics.fill(lx + 10, ty + DIV_Y, lx + WIN_W - 10, ty + DIV_Y + 1, 0xFF2A2A45);

        // "Waypoints" label and n/max count
        ListTag waypoints = menu.getWaypoints();
        int count = waypoints.size();
        int maxWp = menu.getMaxWaypoints();
        String countStr = count + "/" + maxWp;
        // The count turns red once the number of entries reaches the menu's limit.
        int countCol = count >= maxWp ? 0xFFCC4444 : 0xFFC8A951;
        graphics.drawString(font, "Waypoints", lx + LIST_X, ty + DIV_Y - 8, COL_TEXT_DIM);
        graphics.drawString(font, countStr, lx + WIN_W - LIST_X - font.width(countStr), ty + DIV_Y - 8, countCol);

        // Waypoint rows
        int displayCount = Math.min(ROWS_MAX, count - scrollOffset);
        for (int i = 0; i < displayCount; i++) {
            int idx = i + scrollOffset;
            CompoundTag wp = waypoints.getCompound(idx);
            int rowY = ty + LIST_Y + i * ROW_H;

            // Striping uses the visible position i, so the pattern stays fixed while scrolling.
            int rowBg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            graphics.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            graphics.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1, COL_ACCENT_BAR);

            if (wp.contains("x")) {
                String coords = String.format("(%d, %d, %d)", wp.getInt("x"), wp.getInt("y"), wp.getInt("z"));
                // Coordinates are right-aligned to end 19 px before the list edge, left of the 17
                // px X button. The (22 - 8) / 2 = 7 offset centers the text vertically in the row.
                graphics.drawString(font, coords, lx + LIST_X + LIST_W - 19 - font.width(coords), rowY + (ROW_H - 8) / 2, COL_TEXT_COORD);
            }
        }

        // With no entries the row loop draws nothing, so this message fills the empty list area.
        if (count == 0) {
            String emptyMsg = "No waypoints registered yet.";
            graphics.drawCenteredString(font, emptyMsg, lx + WIN_W / 2, ty + LIST_Y + 20, COL_TEXT_DIM);
        }

        // Footer
        graphics.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H, COL_FOOTER);
        // The accent line marks the top edge of the footer band that holds the Prev, Close and
        // Next buttons.
        graphics.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H - FOOTER_H - 3, COL_ACCENT);
    }

    @Override
    protected void renderLabels(GuiGraphics gfx, int mouseX, int mouseY) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render draws the background and widgets first, so the title and tooltips below
        // land on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);

        int lx = leftPos(), ty = topPos();
        graphics.drawCenteredString(font, "* Waypoints *", lx + WIN_W / 2, ty + 8, COL_TITLE);

        // Tooltip for hovered row
        ListTag waypoints = menu.getWaypoints();
        int displayCount = Math.min(ROWS_MAX, waypoints.size() - scrollOffset);
        for (int i = 0; i < displayCount; i++) {
            int idx = i + scrollOffset;
            CompoundTag wp = waypoints.getCompound(idx);
            int rowY = ty + LIST_Y + i * ROW_H;

            // The hover area ends 20 px before the list edge, so hovering the X button at LIST_W -
            // 18 shows no teleport tooltip.
            if (mouseX >= leftPos() + LIST_X && mouseX <= leftPos() + LIST_X + LIST_W - 20
                    && mouseY >= rowY && mouseY < rowY + ROW_H) {
                List<Component> tip = new ArrayList<>();
                tip.add(Component.literal(wp.getString("name")).withStyle(ChatFormatting.GOLD));
                if (wp.contains("x")) {
                    tip.add(Component.literal(String.format("X: %d  Y: %d  Z: %d", wp.getInt("x"), wp.getInt("y"), wp.getInt("z")))
                            .withStyle(ChatFormatting.GRAY));
                }
                tip.add(Component.literal("Click to teleport").withStyle(ChatFormatting.DARK_GRAY));
                graphics.renderComponentTooltip(font, tip, mouseX, mouseY);
            }
        }

        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (nameField != null && nameField.isFocused()) {
            // These are the GLFW key codes for Escape, Enter and keypad Enter. Because every key
            // is consumed while the field is focused, Escape is handled here explicitly so it
            // still closes the screen.
            if (keyCode == 256) { onClose(); return true; }
            if (keyCode == 257 || keyCode == 335) { registerWaypoint(); return true; }
            nameField.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Typed characters go to the focused field before the base screen sees them.
        if (nameField != null && nameField.isFocused()) return nameField.charTyped(c, modifiers);
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        int total = menu.getWaypoints().size();
        int maxScroll = Math.max(0, total - ROWS_MAX);
        // A positive scrollY scrolls up and lowers the offset, one row per notch. For example,
        // offset 3 and scrollY 1.0 give 2; the clamp keeps it within 0 to maxScroll before the int
        // cast.
        this.scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY));
        rebuildList();
        return true;
    }

    private void registerWaypoint() {
        String name = nameField != null ? nameField.getValue().trim() : "";
        // A blank name falls back to a numbered default; with 3 entries it becomes "Waypoint 4".
        // The index is -1 because no existing entry is targeted.
        if (name.isEmpty()) name = "Waypoint " + (menu.getWaypoints().size() + 1);
        PetalsNetworkHandler.sendToServer(new WaypointActionPacket(WaypointActionPacket.Action.REGISTER, -1, name));
        onClose();
    }

    private void teleportToWaypoint(int index) {
        // The index refers to the menu's waypoint list as it stood when the buttons were built,
        // and the name is left empty.
        PetalsNetworkHandler.sendToServer(new WaypointActionPacket(WaypointActionPacket.Action.TELEPORT, index, ""));
        onClose();
    }

    private void deleteWaypoint(int index) {
        PetalsNetworkHandler.sendToServer(new WaypointActionPacket(WaypointActionPacket.Action.DELETE, index, ""));
        onClose();
    }

    /**
     * Integer division centers the window, for example (427 - 260) / 2 = 83.
     */
    private int leftPos() { return (width - WIN_W) / 2; }
    private int topPos() { return (height - WIN_H) / 2; }

    /**
     * Four strips of thickness t are drawn inside the rectangle. The corners are painted twice,
     * which is harmless for opaque colors.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int t, int col) {
        graphics.fill(x, y, x + w, y + t, col);
        graphics.fill(x, y + h - t, x + w, y + h, col);
        graphics.fill(x, y, x + t, y + h, col);
        graphics.fill(x + w - t, y, x + w, y + h, col);
    }
}

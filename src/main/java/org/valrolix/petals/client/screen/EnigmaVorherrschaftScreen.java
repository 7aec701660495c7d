/*
 * Client screen that lists the menu's marked rows, six to a page, with buttons that send a packet
 * carrying the row's uuid to the server. The row list comes from the menu on construction and is
 * swapped out by onRowsSynced. Each swap rebuilds every widget through rebuildRows. renderBg draws
 * the panel and row text beneath those widgets, and render then draws the title on top. The page
 * field is shared between rebuildRows and renderBg, so the buttons and the drawn rows always show
 * the same slice of the list.
 */
package org.valrolix.petals.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.harisedoral.EnigmaMarkedRow;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.EnigmaHijackVisionPacket;
import org.valrolix.petals.network.packet.EnigmaToggleDoerPacket;
import org.valrolix.petals.network.packet.EnigmaToggleHelperPacket;
import org.valrolix.petals.network.packet.EnigmaUnmarkPacket;

public class EnigmaVorherrschaftScreen extends AbstractContainerScreen<EnigmaVorherrschaftMenu> {

    private static final int WIN_W = 300, WIN_H = 200, HEADER_H = 26;
    private static final int LIST_X = 10, LIST_Y = 36, LIST_W = 280, ROW_H = 20, ROWS_MAX = 6;
    private static final int FOOTER_H = 20;

    // palette
    private static final int COL_BG          = 0xEE10120D;
    private static final int COL_HEADER      = 0xFF1B2016;
    private static final int COL_ROW_EVEN    = 0x1EFFFFFF;
    private static final int COL_ROW_ODD     = 0x0FFFFFFF;
    private static final int COL_FOOTER      = 0xFF0E0F0A;
    private static final int COL_TEXT_MAIN   = 0xFFD9D4B8;
    private static final int COL_TEXT_DIM    = 0xFF5C6350;
    private static final int COL_ACCENT      = 0xFFB3352A;
    private static final int COL_ACCENT_DIM  = 0xFF5C1712;
    private static final int COL_HELPER_ON   = 0xFF6FA8C9;  // helper active
    private static final int COL_DOER_ON     = 0xFFD9542E;  // doer active

    /**
     * Replaced as a whole by onRowsSynced and never changed in place here.
     */
    private List<EnigmaMarkedRow> rows;
    /**
     * Zero-based page index; rebuildRows clamps it whenever the list shrinks.
     */
    private int page = 0;

    public EnigmaVorherrschaftScreen(EnigmaVorherrschaftMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = WIN_W;
        this.imageHeight = WIN_H;
        this.rows = menu.getRows();
    }

    @Override
    protected void init() {
        super.init();
        // init also runs when the window is resized, so rebuilding here moves the buttons to the
        // new centred origin.
        rebuildRows();
    }

    /**
     * Button lambdas capture the row records from the last rebuild, so a new list must be followed
     * by a rebuild to refresh labels, active states and uuids.
     */
    public void onRowsSynced(List<EnigmaMarkedRow> rows) {
        this.rows = rows;
        rebuildRows();
    }

    private void rebuildRows() {
        // This removes the footer buttons too, which is why they are added again at the end of
        // this method.
        clearWidgets();
        int ox = leftPos(), oy = topPos();
        // Gives the index of the last page, not a count of pages: 6 rows give 5/6 = 0, 7 rows give
        // 6/6 = 1, and an empty list gives -1/6 = 0.
        int totalPages = Math.max(0, (rows.size() - 1) / ROWS_MAX);
        // Keeps the view valid after a sync: viewing page 1 of 7 rows, a drop to 6 rows moves back
        // to page 0.
        if (page > totalPages) page = totalPages;
        // With page 1 and 14 rows, start is 6 and end is 12.
        int start = page * ROWS_MAX, end = Math.min(rows.size(), start + ROWS_MAX);

        // Right-aligned action buttons (Hijack + Unmark always; Doer + Helper only when the menu is perfect)
        final int BTN_H = 17;
        // A 1px drop puts the 17px button inside the 20px row stripe, which renderBg fills only
        // 19px high.
        int rowBtnY = 1;             // offset inside row
        // Column geometry (right side of row): [Doer][Helper][Hijack][Unmark]
        final int UNMARK_W = 48;
        final int HIJACK_W = 46;
        final int HELPER_W = 44;
        final int DOER_W   = 44;

        // Offsets from the list's right edge are -190, -144, -98 and -48; with widths 44, 44, 46
        // and 48, the Unmark button ends exactly at the edge.
        for (int i = start; i < end; i++) {
            EnigmaMarkedRow row = rows.get(i);
            int rowY = oy + LIST_Y + (i - start) * ROW_H;

            // Doer and Helper buttons exist only while the menu reports isPerfect(); otherwise a
            // row has only Hijack and Unmark.
            if (menu.isPerfect()) {
                // Doer toggle, check mark when set
                int mask = row.doer() ? 1 : 0;
                String doerKey = PetalsClientTextConfig.pick("valrolix.menu.enigma_vorherrschaft.doer",
                        "valrolix.menu.enigma_vorherrschaft.doer_alt").getString() + (mask != 0 ? " \u2713" : "");
                // A click only sends the packet; the check mark changes only after the rows are
                // rebuilt, for example through onRowsSynced.
                Button doerBtn = Button.builder(Component.literal(doerKey),
                        b -> PetalsNetworkHandler.sendToServer(new EnigmaToggleDoerPacket(row.uuid())))
                        .pos(ox + LIST_X + LIST_W - 190, rowY + rowBtnY).size(DOER_W, BTN_H).build();
                addRenderableWidget(doerBtn);

                // Helper toggle, check mark when set
                int helperMask = row.helper() ? 1 : 0;
                String helperKey = PetalsClientTextConfig.pick("valrolix.menu.enigma_vorherrschaft.helper",
                        "valrolix.menu.enigma_vorherrschaft.helper_alt").getString() + (helperMask != 0 ? " \u2713" : "");
                Button helperBtn = Button.builder(Component.literal(helperKey),
                        b -> PetalsNetworkHandler.sendToServer(new EnigmaToggleHelperPacket(row.uuid())))
                        .pos(ox + LIST_X + LIST_W - 144, rowY + rowBtnY).size(HELPER_W, BTN_H).build();
                addRenderableWidget(helperBtn);
            }

            // Hijack
            Button hijackBtn = Button.builder(Component.literal("Hijack"),
                    b -> PetalsNetworkHandler.sendToServer(new EnigmaHijackVisionPacket(row.uuid())))
                    .pos(ox + LIST_X + LIST_W - 98, rowY + rowBtnY).size(HIJACK_W, BTN_H).build();
            // Rows whose loaded() is false keep their Hijack button but cannot press it.
            hijackBtn.active = row.loaded();  // disabled for unloaded entries
            addRenderableWidget(hijackBtn);

            // Unmark
            Button unmarkBtn = Button.builder(Component.literal("Unmark"),
                    b -> PetalsNetworkHandler.sendToServer(new EnigmaUnmarkPacket(row.uuid())))
                    .pos(ox + LIST_X + LIST_W - 48, rowY + rowBtnY).size(UNMARK_W, BTN_H).build();
            addRenderableWidget(unmarkBtn);
        }

        // Footer pagination + close
        int footerY = oy + WIN_H - FOOTER_H - 2;
        // The paging lambdas change page and then rebuild, so renderBg draws the matching rows on
        // the next frame.
        if (page > 0) addRenderableWidget(Button.builder(Component.literal("< Prv"), b -> { page--; rebuildRows(); })
                .pos(ox + LIST_X, footerY).size(30, 16).build());
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .pos(ox + WIN_W / 2 - 25, footerY).size(50, 16).build());
        if (page < totalPages) addRenderableWidget(Button.builder(Component.literal("Nxt >"), b -> { page++; rebuildRows(); })
                .pos(ox + WIN_W - LIST_X - 30, footerY).size(30, 16).build());
    }

    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        int ox = leftPos(), oy = topPos();
        g.fill(ox, oy, ox + WIN_W, oy + WIN_H, COL_BG);
        drawBorder(g, ox, oy, WIN_W, WIN_H, 1, COL_ACCENT_DIM);
        drawCornerTicks(g, ox, oy, WIN_W, WIN_H, 10, 2, COL_ACCENT);

        // Header band
        g.fill(ox, oy, ox + WIN_W, oy + HEADER_H, COL_HEADER);
        g.fill(ox, oy + HEADER_H - 2, ox + WIN_W, oy + HEADER_H, COL_ACCENT);
        g.fill(ox, oy + HEADER_H, ox + WIN_W, oy + HEADER_H + 1, COL_ACCENT_DIM);

        // Rows
        int start = page * ROWS_MAX, end = Math.min(rows.size(), start + ROWS_MAX);
        for (int i = start; i < end; i++) {
            EnigmaMarkedRow row = rows.get(i);
            int rowY = oy + LIST_Y + (i - start) * ROW_H;
            // Striping uses the absolute index; because ROWS_MAX is even, each page starts on the
            // even colour.
            int bg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            g.fill(ox + LIST_X, rowY, ox + LIST_X + LIST_W, rowY + ROW_H - 1, bg);

            // Status pip: accent if loaded, dim if not
            int pip = row.loaded() ? COL_ACCENT : COL_TEXT_DIM;
            g.fill(ox + LIST_X, rowY, ox + LIST_X + 2, rowY + ROW_H - 1, pip);

            // Precedence: unloaded rows are dimmed first, then doer colouring, then helper
            // colouring. Doer and helper colouring apply only while the menu is perfect.
            int textColor = COL_TEXT_MAIN;
            if (!row.loaded()) textColor = COL_TEXT_DIM;
            else if (menu.isPerfect() && row.doer()) textColor = COL_DOER_ON;
            else if (menu.isPerfect() && row.helper()) textColor = COL_HELPER_ON;
            // The 6px inset clears the 2px status pip drawn at the row's left edge.
            g.drawString(font, row.displayName(), ox + LIST_X + 6, rowY + 6, textColor);
        }

        if (rows.isEmpty()) {
            g.drawCenteredString(font, "No entities marked yet.", ox + WIN_W / 2, oy + LIST_Y + 30, COL_TEXT_DIM);
        }

        // Footer band
        g.fill(ox, oy + WIN_H - FOOTER_H - 4, ox + WIN_W, oy + WIN_H, COL_FOOTER);
        g.fill(ox, oy + WIN_H - FOOTER_H - 4, ox + WIN_W, oy + WIN_H - FOOTER_H - 3, COL_ACCENT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // super.render calls renderBg and draws the widgets, so the title drawn afterwards sits
        // above them.
        super.render(g, mouseX, mouseY, partialTicks);
        Component title = PetalsClientTextConfig.pick("valrolix.menu.enigma_vorherrschaft",
                "valrolix.menu.enigma_vorherrschaft_alt");
        g.drawCenteredString(font,
                Component.literal("[ ").append(title).append(" ]"),
                leftPos() + WIN_W / 2, topPos() + 8, COL_ACCENT);
        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) { /* custom header */ }

    /**
     * Recomputed from the current screen size on each call; a 300-wide window on an 854-wide
     * screen gets x = 277.
     */
    private int leftPos() { return (width - WIN_W) / 2; }
    private int topPos()  { return (height - WIN_H) / 2; }

    /**
     * Four fills of thickness t along the edges; they overlap at the corners.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int t, int c) {
        g.fill(x, y, x + w, y + t, c);
        g.fill(x, y + h - t, x + w, y + h, c);
        g.fill(x, y, x + t, y + h, c);
        g.fill(x + w - t, y, x + w, y + h, c);
    }
    /**
     * Each corner gets an L shape: one bar len wide and thk tall, and one bar thk wide and len
     * tall.
     */
    private void drawCornerTicks(GuiGraphics g, int x, int y, int w, int h, int len, int thk, int c) {
        g.fill(x, y, x + len, y + thk, c);                         g.fill(x, y, x + thk, y + len, c);
        g.fill(x + w - len, y, x + w, y + thk, c);                 g.fill(x + w - thk, y, x + w, y + len, c);
        g.fill(x, y + h - thk, x + len, y + h, c);                 g.fill(x, y + h - len, x + thk, y + h, c);
        g.fill(x + w - len, y + h - thk, x + w, y + h, c);         g.fill(x + w - thk, y + h - len, x + w, y + h, c);
    }
}

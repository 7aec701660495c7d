/*
 * Shows a centered window that first lists each skill rarity with its count, then a searchable,
 * paged list of the skills of one chosen rarity, each with a Learn button that sends the chosen
 * skill id to the server. The view, page indexes, filtered list and search field are mutable state
 * shared between the widget builders and the renderers. Every change of view, page or search text
 * goes through rebuild, which drops all widgets and re-creates them from that state. The
 * background pass then draws row stripes, names and costs at the same coordinates the builders
 * used for the buttons.
 */
package org.valrolix.petals.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.davinci.UomoUniversaleRow;
import org.valrolix.petals.davinci.UomoUniversaleSkillFilter;
import org.valrolix.petals.menu.UomoUniversaleMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.UomoUniversaleLearnPacket;

/**
 * Browser for learnable skills, grouped by rarity. Clicking <i>Learn</i> sends an
 * {@link UomoUniversaleLearnPacket}. The menu's skill rows are taken once when the
 * screen is created, so the lists do not change while it stays open.
 */
public class UomoUniversaleScreen extends AbstractContainerScreen<UomoUniversaleMenu>
{
    /**
     * With these sizes the header band covers the top 26 pixels and the list starts 36 pixels
     * down, so main rows begin just below it.
     */
    private static final int WIN_W = 280, WIN_H = 210, HEADER_H = 26;
    /** Left inset from the window edge for all inner widgets. */
    private static final int LIST_X = 10, LIST_Y = 36, LIST_W = WIN_W - 2 * LIST_X, ROW_H = 20;
    /** Rows per main-menu page. All five rarity entries fit on a single page. */
    private static final int ROWS_MAX_MAIN = 5;
    /** Rows per category page (each category view has its own search + pager). */
    private static final int ROWS_MAX_CATEGORY = 6;
    /**
     * The footer band is drawn from 24 pixels above the bottom edge, and the footer buttons sit 22
     * pixels above it.
     */
    private static final int FOOTER_H = 20;

    private static final int COL_BG = 0xEE151008;
    private static final int COL_HEADER = 0xFF2B2110;
    private static final int COL_ROW_EVEN = 0x1EFFFFFF;
    private static final int COL_ROW_ODD = 0x0FFFFFFF;
    private static final int COL_FOOTER = 0xFF0F0C06;
    private static final int COL_TEXT_MAIN = 0xFFE8D9AE;
    private static final int COL_TEXT_DIM = 0xFF6B6047;
    private static final int COL_ACCENT = 0xFFC8A951;
    private static final int COL_FIELD_BG = 0xFF1C1808;
    private static final int COL_FIELD_BORDER = 0xFF554A2A;
    /** Indexed by rarity ordinal. */
    private static final int[] RARITY_COLOR = {
        0xFF9FCB6F,
        0xFF6FB7CB,
        0xFFCB8F6F,
        0xFF9F6FCB,
        0xFFCB6F6F,
    };

    /** The screen's current page: the rarity list or one rarity's skill list. */
    private enum View { MAIN, COMMON, EXTRA, BATTLEWILL, MAGIC, UNIQUE }

    /**
     * The rarity counts and every category list are computed from this fixed snapshot.
     */
    private final List<UomoUniversaleRow> allRows;
    /**
     * The screen opens on the rarity list; rarityOf must only be called when this is not MAIN.
     */
    private View view = View.MAIN;
    private int mainPage = 0;
    private int categoryPage = 0;
    /**
     * Rebuilt by buildCategoryRows and read by renderCategoryRows, so both passes page through the
     * same filtered list.
     */
    private List<UomoUniversaleRow> filteredRows = List.of();
    /**
     * Kept after a return to the main view, so a query typed in one category is still applied in
     * the next category opened.
     */
    private EditBox searchField;

    public UomoUniversaleScreen(UomoUniversaleMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);
        this.imageWidth = WIN_W;
        this.imageHeight = WIN_H;
        // The rows are read once here, before init, and are not refreshed afterwards.
        this.allRows = menu.getRows();
    }

    @Override
    protected void init()
    {
        super.init();
        // Widgets are created here and re-created on every resize, since init runs again with the
        // new width and height.
        rebuild();
    }

    /**
     * Maps each category view to its rarity; MAIN has none and throws, so each caller checks the
     * view first.
     */
    private static UomoUniversaleSkillFilter.Rarity rarityOf(View view)
    {
        return switch (view)
        {
            case COMMON -> UomoUniversaleSkillFilter.Rarity.COMMON;
            case EXTRA -> UomoUniversaleSkillFilter.Rarity.EXTRA;
            case BATTLEWILL -> UomoUniversaleSkillFilter.Rarity.BATTLEWILL;
            case MAGIC -> UomoUniversaleSkillFilter.Rarity.MAGIC;
            case UNIQUE -> UomoUniversaleSkillFilter.Rarity.UNIQUE;
            case MAIN -> throw new IllegalStateException("MAIN has no rarity");
        };
    }

    private static String categoryLangKey(UomoUniversaleSkillFilter.Rarity rarity)
    {
        // For example, the UNIQUE rarity gives the key ending in ".category.unique".
        return "valrolix.menu.uomo_universale.category." + rarity.name().toLowerCase();
    }

    private void rebuild()
    {
        // Removes the old buttons and search field first so that widgets from the previous view or
        // page do not stay clickable.
        clearWidgets();
        int lx = leftPos(), ty = topPos();
        if (this.view == View.MAIN)
        {
            buildMainRows(lx, ty);
        }
        else
        {
            buildCategoryRows(lx, ty);
        }
    }

    private void buildMainRows(int lx, int ty)
    {
        var all = UomoUniversaleSkillFilter.Rarity.values();
        // With five rarities and five rows per page this is (5 - 1) / 5 = 0, so only page 0
        // exists.
        int maxPage = Math.max(0, (all.length - 1) / ROWS_MAX_MAIN);
        if (mainPage > maxPage)
        {
            mainPage = maxPage;
        }
        int start = mainPage * ROWS_MAX_MAIN;
        int end = Math.min(all.length, start + ROWS_MAX_MAIN);
        for (int i = start; i < end; i++)
        {
            var rarity = all[i];
            // Row i of the page is placed ROW_H pixels below row i - 1, matching the stripe drawn
            // for it in renderMainRows.
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            // Counts are recomputed from the snapshot each time the main view is rebuilt.
            long count = this.allRows.stream().filter(r -> r.rarity() == rarity).count();
            var enterBtn = Button.builder(
                Component.translatable(categoryLangKey(rarity)).append(" (" + count + ") >"),
                btn ->
                {
                    // This switch covers all five rarities with no default, so it maps each rarity
                    // to its category view.
                    this.view = switch (rarity)
                    {
                        case COMMON -> View.COMMON;
                        case EXTRA -> View.EXTRA;
                        case BATTLEWILL -> View.BATTLEWILL;
                        case MAGIC -> View.MAGIC;
                        case UNIQUE -> View.UNIQUE;
                    };
                    // Each category opens on its first page; the query, however, is not cleared.
                    this.categoryPage = 0;
                    rebuild();
                }
            ).pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, 17).build();
            addRenderableWidget(enterBtn);
        }
        // footerY is 188 pixels below the window top, so the 16-pixel buttons end 6 pixels above
        // the bottom edge.
        int footerY = ty + WIN_H - FOOTER_H - 2;
        addRenderableWidget(Button.builder(
            Component.literal("Close"),
            btn -> onClose()
        ).pos(lx + WIN_W / 2 - 25, footerY).size(50, 16).build());
    }

    private void buildCategoryRows(int lx, int ty)
    {
        int footerY = ty + WIN_H - FOOTER_H - 2;
        addRenderableWidget(Button.builder(
            Component.literal("< Back"),
            btn ->
            {
                this.view = View.MAIN;
                rebuild();
            }
        ).pos(lx + LIST_X, footerY).size(40, 16).build());

        // rebuild() re-creates the EditBox, so carry its focus, value and cursor over.
        boolean wasFocused = this.searchField != null && this.searchField.isFocused();
        // Read from the previous field instance before it is replaced; on the first category build
        // these defaults give an empty, unfocused field.
        String previousValue = this.searchField != null ? this.searchField.getValue() : "";
        int cursor = this.searchField != null ? this.searchField.getCursorPosition() : 0;
        this.searchField = new EditBox(this.font, lx + LIST_X + 2, ty + LIST_Y - 14, LIST_W - 4, 12, Component.literal("Search"));
        this.searchField.setMaxLength(64);
        this.searchField.setBordered(false);
        this.searchField.setTextColor(COL_TEXT_MAIN);
        this.searchField.setValue(previousValue);
        // The value is set first because the cursor position is applied against the text just set.
        this.searchField.setCursorPosition(cursor);
        if (wasFocused)
        {
            setFocused(this.searchField);
        }
        addRenderableWidget(this.searchField);

        var rarity = rarityOf(this.view);
        // Matching is a case-insensitive substring test on the trimmed query, and an empty query
        // keeps every row of the rarity.
        String query = this.searchField.getValue().trim().toLowerCase();
        this.filteredRows = this.allRows.stream()
            .filter(r -> r.rarity() == rarity)
            .filter(r -> query.isEmpty() || r.nameComponent().getString().toLowerCase().contains(query))
            .toList();

        // Clamps the page when a narrower query shrinks the list, for example 13 rows give (13 -
        // 1) / 6 = 2 and page 2 shows only row 12; an empty list still yields page 0.
        int maxPage = Math.max(0, (this.filteredRows.size() - 1) / ROWS_MAX_CATEGORY);
        if (this.categoryPage > maxPage)
        {
            this.categoryPage = maxPage;
        }
        int start = this.categoryPage * ROWS_MAX_CATEGORY;
        int end = Math.min(this.filteredRows.size(), start + ROWS_MAX_CATEGORY);
        for (int i = start; i < end; i++)
        {
            var row = this.filteredRows.get(i);
            // Category rows start 4 pixels lower than main rows to leave room under the search
            // box.
            int rowY = ty + LIST_Y + 4 + (i - start) * ROW_H;
            var learnBtn = Button.builder(
                Component.literal("Learn"),
                btn -> PetalsNetworkHandler.sendToServer(new UomoUniversaleLearnPacket(row.skillId()))
            ).pos(lx + LIST_X + LIST_W - 48, rowY + 1).size(48, 17).build();
            addRenderableWidget(learnBtn);
        }

        // Prv appears only past page 0 and Nxt only before maxPage, so the page index stays within
        // 0..maxPage.
        if (this.categoryPage > 0)
        {
            addRenderableWidget(Button.builder(Component.literal("Prv"), btn ->
            {
                this.categoryPage--;
                rebuild();
            }).pos(lx + WIN_W / 2 - 40, footerY).size(30, 16).build());
        }
        if (this.categoryPage < maxPage)
        {
            addRenderableWidget(Button.builder(Component.literal("Nxt"), btn ->
            {
                this.categoryPage++;
                rebuild();
            }).pos(lx + WIN_W / 2 + 10, footerY).size(30, 16).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics ps, float partial, int mx, int my)
    {
        int lx = leftPos(), ty = topPos();
        // The window fill comes first so the border, header and rows are painted over it.
        ps.fill(lx, ty, lx + WIN_W, ty + WIN_H, COL_BG);
        drawBorder(ps, lx, ty, WIN_W, WIN_H, 1, COL_ACCENT);
        ps.fill(lx, ty, lx + WIN_W, ty + HEADER_H, COL_HEADER);
        ps.fill(lx, ty + HEADER_H - 1, lx + WIN_W, ty + HEADER_H, COL_ACCENT);

        if (this.view == View.MAIN)
        {
            renderMainRows(ps, lx, ty);
        }
        else
        {
            renderCategoryRows(ps, lx, ty);
        }

        // The footer band is drawn last so it covers any stripe that would reach into the footer
        // area.
        ps.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H, COL_FOOTER);
        ps.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H - FOOTER_H - 3, COL_ACCENT);
    }

    private void renderMainRows(GuiGraphics ps, int lx, int ty)
    {
        var all = UomoUniversaleSkillFilter.Rarity.values();
        int start = this.mainPage * ROWS_MAX_MAIN;
        int end = Math.min(all.length, start + ROWS_MAX_MAIN);
        for (int i = start; i < end; i++)
        {
            var rarity = all[i];
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            // Stripes alternate by absolute index; with six rows per page each page starts on an
            // even index, so the pattern does not shift between pages.
            int rowBg = i % 2 == 0 ? COL_ROW_EVEN : COL_ROW_ODD;
            ps.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            // A 2-pixel bar at the left edge takes its color from the rarity ordinal.
            ps.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1, RARITY_COLOR[rarity.ordinal()]);
        }
        if (this.allRows.isEmpty())
        {
            ps.drawCenteredString(this.font, "No skill left to make learnable.",
                lx + WIN_W / 2, ty + LIST_Y + 40, COL_TEXT_DIM);
        }
    }

    private void renderCategoryRows(GuiGraphics ps, int lx, int ty)
    {
        var rarity = rarityOf(this.view);
        ps.fill(lx + LIST_X, ty + LIST_Y - 16, lx + LIST_X + LIST_W, ty + LIST_Y - 2, COL_FIELD_BG);
        drawBorder(ps, lx + LIST_X, ty + LIST_Y - 16, LIST_W, 14, 1, COL_FIELD_BORDER);
        // The placeholder shows only while the field is empty and unfocused, so it disappears as
        // soon as the field gains focus.
        if (this.searchField != null && this.searchField.getValue().isEmpty() && !this.searchField.isFocused())
        {
            ps.drawString(this.font, "Search skills...", lx + LIST_X + 4, ty + LIST_Y - 13, COL_TEXT_DIM);
        }

        int start = this.categoryPage * ROWS_MAX_CATEGORY;
        int end = Math.min(this.filteredRows.size(), start + ROWS_MAX_CATEGORY);
        for (int i = start; i < end; i++)
        {
            var row = this.filteredRows.get(i);
            int rowY = ty + LIST_Y + 4 + (i - start) * ROW_H;
            int rowBg = i % 2 == 0 ? COL_ROW_EVEN : COL_ROW_ODD;
            int rarityColor = RARITY_COLOR[rarity.ordinal()];
            ps.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            ps.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1, rarityColor);
            ps.drawString(this.font, row.nameComponent().getString(), lx + LIST_X + 6, rowY + 6, COL_TEXT_MAIN);
            // Rounds the cost to a whole number, for example 12.6 shows as "13 MP".
            String costStr = String.format("%.0f MP", row.magiculeCost());
            // Right-aligns the cost so it ends 52 pixels left of the 48-pixel Learn button at the
            // row's right edge.
            ps.drawString(this.font, costStr, lx + LIST_X + LIST_W - 48 - 52 - this.font.width(costStr), rowY + 6, rarityColor);
        }
        if (this.filteredRows.isEmpty())
        {
            ps.drawCenteredString(this.font, "No matching skill.", lx + WIN_W / 2, ty + LIST_Y + 40, COL_TEXT_DIM);
        }
    }

    @Override
    public void render(GuiGraphics ps, int mx, int my, float partial)
    {
        // The parent pass draws the background and widgets, so the title is drawn afterwards on
        // top of the header band.
        super.render(ps, mx, my, partial);
        // The main view shows a fixed title marked when the menu reports perfected; a category
        // view shows its translated category name.
        String title = this.view == View.MAIN
            ? "* Uomo Universale *" + (this.menu.isPerfect() ? " (Perfected)" : "")
            : "* " + Component.translatable(categoryLangKey(rarityOf(this.view))).getString() + " *";
        ps.drawCenteredString(this.font, title, leftPos() + WIN_W / 2, topPos() + 8, COL_ACCENT);
        renderTooltip(ps, mx, my);
    }

    @Override
    public boolean charTyped(char c, int modifiers)
    {
        // While the field has focus, each typed character is handed to it and the list is rebuilt
        // so the filter follows the text at once.
        if (this.searchField != null && this.searchField.isFocused())
        {
            boolean handled = this.searchField.charTyped(c, modifiers);
            rebuild();
            return handled;
        }
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers)
    {
        if (this.searchField != null && this.searchField.isFocused())
        {
            // Key code 256 closes the screen here instead of going to the focused field.
            if (keyCode == 256)
            {
                onClose();
                return true;
            }
            // Other keys, such as deletions and cursor moves, also change the query, so the list
            // is rebuilt after each one.
            boolean handled = this.searchField.keyPressed(keyCode, scanCode, modifiers);
            rebuild();
            return handled;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Centers the window from the current screen size; a width of 480 gives (480 - 280) / 2 = 100.
     */
    private int leftPos() { return (this.width - WIN_W) / 2; }
    private int topPos() { return (this.height - WIN_H) / 2; }

    /**
     * Draws a frame of thickness t as four filled strips inside the w by h box; the corners are
     * painted twice.
     */
    private void drawBorder(GuiGraphics ps, int x, int y, int w, int h, int t, int col)
    {
        ps.fill(x, y, x + w, y + t, col);
        ps.fill(x, y + h - t, x + w, y + h, col);
        ps.fill(x, y, x + t, y + h, col);
        ps.fill(x + w - t, y, x + w, y + h, col);
    }

    /**
     * Left empty so the container screen draws no default labels; the title is drawn in render
     * instead.
     */
    @Override
    protected void renderLabels(GuiGraphics ps, int mx, int my)
    {
    }
}

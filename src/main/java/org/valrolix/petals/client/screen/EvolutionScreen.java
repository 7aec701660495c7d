/*
 * Shows the player's observed entity ids from the menu as a paged, searchable list, each with
 * progress toward a per-entity maximum, and sends evolve, forget, lock-toggle or overload requests
 * to the server. rebuildList is the hub: it reads the menu data, builds the sorted and filtered
 * filteredObs list, clamps scrollOffset and recreates every button for the visible page. It runs
 * from init, from the page buttons, from mouse scrolling and whenever the search text changes.
 * renderBg and renderRowTooltips walk the same filteredObs slice from scrollOffset every frame, so
 * drawn rows line up with the buttons. Each action button sends one packet and then closes the
 * screen.
 */
package org.valrolix.petals.client.screen;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.menu.EvolutionMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.CreateEvolutionSkillPacket;
import org.valrolix.petals.network.packet.ForgetEvolutionSkillPacket;
import org.valrolix.petals.network.packet.ToggleLockEvolutionPacket;
import org.valrolix.petals.network.packet.TriggerOverloadPacket;

// Pure GuiGraphics, inherits AbstractContainerScreen, no recipe book, no JEI ghosts.
// Scrollable list: up to 7 rows per page.
// Search box: top row below the header. Filters the list live.
// Per-row: Evolve / Forget / Lock buttons.
// Perfect mode: Overload button in footer; LCK badge on locked entries.
public class EvolutionScreen extends AbstractContainerScreen<EvolutionMenu> {

    // Layout constants
    private static final int WIN_W = 280;
    /**
     * The window is 280 by 240 px; leftPos and topPos below center it with these values, and the
     * footer buttons sit at WIN_H - FOOTER_H - 2 = 216 px from the top.
     */
    private static final int WIN_H = 240;
    private static final int HEADER_H = 28;

    // Search bar: full-width field below the header
    private static final int SEARCH_X = 10;
    private static final int SEARCH_Y = 34;   // just below header bottom edge
    private static final int SEARCH_W = 260;
    /**
     * The search background spans x 10..270 and y 34..48 inside the window; the EditBox created in
     * init sits 2 px inside it on the left and top.
     */
    private static final int SEARCH_H = 14;

    private static final int LIST_X = 10;
    /**
     * Seven rows of 22 px starting at y 54 end at y 208, so they stay above the footer band, which
     * begins at WIN_H - FOOTER_H - 4 = 214.
     */
    private static final int LIST_Y = 54;      // below search bar
    private static final int LIST_W = 260;
    private static final int ROW_H = 22;
    /**
     * Serves both as the number of visible rows and as the step of the Prev/Next buttons; mouse
     * scrolling moves by single rows instead.
     */
    private static final int ENTRIES_PER_PAGE = 7;

    private static final int FOOTER_H = 22;

    // Colors
    private static final int COL_BG = 0xEE0D0D14;
    private static final int COL_HEADER = 0xFF1a1a2e;
    private static final int COL_HEADER_ACCENT = 0xFFC8A951;
    private static final int COL_ROW_EVEN = 0x22ffffff;
    private static final int COL_ROW_ODD = 0x11ffffff;
    private static final int COL_COMPLETE = 0xFF5FD16A;
    private static final int COL_PARTIAL = 0xFFD4A84B;
    private static final int COL_BAR_BG = 0x55ffffff;
    private static final int COL_BAR_DONE = 0xFF5FD16A;
    private static final int COL_BAR_PART = 0xFFD4A84B;
    private static final int COL_FOOTER = 0xFF111120;
    private static final int COL_SEARCH_BG = 0xFF1C1C2E;
    private static final int COL_SEARCH_BORDER = 0xFF555577;
    private static final int COL_TEXT_MAIN = 0xFFE8E0D0;
    private static final int COL_TEXT_DIM = 0xFF888888;
    private static final int COL_TITLE = 0xFFC8A951;
    private static final int COL_LOCKED_ROW = 0x33FF4400; // faint red tint on locked rows
    private static final int COL_LOCK_ICON = 0xFFFF8800;
    private static final int COL_OVERLOAD_BTN = 0xFF8B0000;  // dark red
    private static final int COL_OVERLOAD_CD = 0xFF555555;   // grey on cooldown
    private static final int COL_OVERLOAD_ACT = 0xFFFF4400;  // bright red while active

    /**
     * Index into filteredObs of the first visible row, not a pixel offset; rebuildList clamps it
     * to 0..size-7.
     */
    private int scrollOffset = 0;
    private EditBox searchBox;
    /**
     * Holds the search text that caused the last rebuild, so checkSearchChanged rebuilds only when
     * the text really changes.
     */
    private String lastSearchText = "";

    // Filtered view of the observations map (key = entityTypeId, value = progress)
    private List<Map.Entry<String, Integer>> filteredObs = new ArrayList<>();

    /**
     * imageWidth and imageHeight are set so the container screen's own bounds match the custom
     * window size.
     */
    public EvolutionScreen(EvolutionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = WIN_W;
        this.imageHeight = WIN_H;
    }

    @Override
    protected void init() {
        // super.init runs first, so the screen's width and height are set before leftPos and
        // topPos read them.
        super.init();

        // Search box: created once, then reused across rebuilds via re-add.
        // We create it here (not in rebuildList) so it's not destroyed when list buttons clear.
        int lx = leftPos(), ty = topPos();
        // The field is 4 px narrower than the drawn background and only 10 px tall, because the
        // border and background come from renderBg.
        searchBox = new EditBox(this.font,
                lx + SEARCH_X + 2, ty + SEARCH_Y + 2,
                SEARCH_W - 4, 10,
                Component.literal("Search..."));
        // A 40-character limit keeps the query short; typing beyond it is not passed on to the
        // filter.
        searchBox.setMaxLength(40);
        searchBox.setBordered(false); // We draw our own custom border in renderBg()
        searchBox.setTextColor(COL_TEXT_MAIN);
        searchBox.setTextColorUneditable(COL_TEXT_DIM);
        // Builds the first page; the search box must already exist here, because rebuildList
        // re-adds it after clearing widgets.
        rebuildList();
    }

    /**
     * Must run after any change to scrollOffset, the search text or the menu data the buttons
     * depend on, since button positions and callbacks are baked in at build time.
     */
    private void rebuildList() {

        // Preserve search box focus before clearWidgets() wipes everything.
        boolean wasSearchFocused = searchBox != null && searchBox.isFocused();

        // Debug readout of the client-side menu data on the action bar
        {
            Minecraft dbgMc = Minecraft.getInstance();
            if (dbgMc != null && dbgMc.player != null) {
                boolean dbgPerfect = menu.isPerfect();
                int dbgObs = menu.getObservations().getAllKeys().size();
                int dbgActive = menu.getActiveEvolutions().size();
                dbgMc.player.displayClientMessage(
                        Component.literal("[DBG] perfect=" + dbgPerfect + " obs=" + dbgObs + " active=" + dbgActive),
                        true);
            }
        }

        // clearWidgets also removes the search box, which is why focus is read beforehand and the
        // box is re-added right after.
        clearWidgets();

        // Re-add search box FIRST so it renders behind the list buttons.
        if (searchBox != null) {
            this.addRenderableWidget(searchBox);
            // Restore focus if it was active before the rebuild (user was mid-typing).
            if (wasSearchFocused) {
                searchBox.setFocused(true);
            }
        }

        int lx = leftPos(), ty = topPos();
        // The menu data is read once per rebuild; the buttons built below reflect this snapshot
        // until the next rebuild.
        CompoundTag observations = menu.getObservations();
        ListTag activeEvolutions = menu.getActiveEvolutions();
        int maxEvolutions = menu.getMaxEvolutions();
        boolean isPerfect = menu.isPerfect();

        // Build filtered + sorted list
        String search = searchBox != null ? searchBox.getValue().toLowerCase(Locale.ROOT).trim() : "";

        List<Map.Entry<String, Integer>> allObs = new ArrayList<>();
        // Values are copied into plain entries, so filteredObs keeps these numbers even if the
        // menu's tag changes later.
        for (String key : observations.getAllKeys()) {
            allObs.add(new AbstractMap.SimpleEntry<>(key, observations.getInt(key)));
        }
        // Sort: active first, then alphabetical
        allObs.sort(Comparator
                .comparing((Map.Entry<String, Integer> e) -> isEvolutionActive(activeEvolutions, e.getKey()) ? 0 : 1)
                .thenComparing(e -> getDisplayName(e.getKey()).toLowerCase(Locale.ROOT))
        );

        // Apply search filter
        filteredObs = allObs.stream()
                .filter(e -> search.isEmpty() || getDisplayName(e.getKey()).toLowerCase(Locale.ROOT).contains(search))
                .collect(Collectors.toList());

        // Clamp scroll
        int maxScroll = Math.max(0, filteredObs.size() - ENTRIES_PER_PAGE);
        // Example: with 10 filtered entries, maxScroll = 3, so an offset of 7 left over from a
        // larger list drops to 3 and the last page shows entries 3..9.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        int startIdx = scrollOffset;
        // endIdx never passes the list size. With 3 entries and an offset of 0, only 3 rows get
        // buttons.
        int endIdx = Math.min(startIdx + ENTRIES_PER_PAGE, filteredObs.size());

        // Action buttons per row
        for (int i = 0; i < (endIdx - startIdx); i++) {
            int entryIdx = i + startIdx;
            // This guard cannot trip given endIdx, but it keeps the get below within range.
            if (entryIdx >= filteredObs.size()) break;
            var entry = filteredObs.get(entryIdx);
            String entityTypeId = entry.getKey();
            int observationValue = entry.getValue();
            int maxObs = getMaxObservationForEntity(entityTypeId);
            boolean isComplete = observationValue >= maxObs;
            boolean isActive = isEvolutionActive(activeEvolutions, entityTypeId);
            // Lock state is ignored outside Perfect mode, so locked styling and labels never
            // appear there.
            boolean isLocked = isPerfect && menu.isLocked(entityTypeId);

            int rowY = ty + LIST_Y + i * ROW_H;

            // Buttons are laid out right to left from the list's right edge. Example for an active
            // row in Perfect mode: Forget at RIGHT-14, Lock at RIGHT-38, action at RIGHT-84.
            int RIGHT = lx + LIST_X + LIST_W;
            int FORGET_W = 14;
            int LOCK_W = 22;
            int ACTION_W = 44;
            int GAP = 2;

            int cursor = RIGHT;

            // Forget button (X) on active rows
            if (isActive) {
                // Each button's lambda captures its own final copy of the id, so clicking a row
                // always acts on that row's entity.
                cursor -= FORGET_W;
                final String eid = entityTypeId;
                int forgetX = cursor;
                addRenderableWidget(Button.builder(
                        Component.literal("X").withStyle(ChatFormatting.RED),
                        btn -> forgetEvolution(eid)
                ).pos(forgetX, rowY + 1).size(13, 20).build());
                cursor -= GAP; // gap
            }

            // LCK lock toggle button, Perfect mode only, on complete or active rows
            if (isPerfect && (isComplete || isActive)) {
                // The lock button is offered only in Perfect mode and only on complete or active
                // rows; incomplete rows get no lock control.
                cursor -= LOCK_W;
                final String eid = entityTypeId;
                int lockX = cursor;
                Component lockLabel = isLocked
                        ? Component.literal("LCK").withStyle(ChatFormatting.GOLD)
                        : Component.literal("lck").withStyle(ChatFormatting.DARK_GRAY);
                addRenderableWidget(Button.builder(lockLabel,
                        btn -> toggleLock(eid)
                ).pos(lockX, rowY + 1).size(LOCK_W - 1, 20).build());
                cursor -= GAP; // gap
            }

            // Evolve / Active / Full button
            int actionBtnX = cursor - ACTION_W;
            int actionBtnW = ACTION_W;
            // Active and Full have empty actions and only act as status labels. An incomplete,
            // inactive row gets no action button at all.
            if (isActive) {
                addRenderableWidget(Button.builder(
                        Component.literal("Active").withStyle(ChatFormatting.AQUA),
                        btn -> {
                        }
                ).pos(actionBtnX, rowY + 1).size(actionBtnW, 20).build());
            } else if (isComplete && activeEvolutions.size() < maxEvolutions) {
                // Evolve appears only while used slots are below the menu's maximum. Example: with
                // 2 of 3 slots used, complete rows show Evolve; with 3 of 3 they show Full.
                final String eid = entityTypeId;
                addRenderableWidget(Button.builder(
                        Component.literal("Evolve")
                                .withStyle(ChatFormatting.BOLD, ChatFormatting.GREEN),
                        btn -> evolveSkill(eid)
                ).pos(actionBtnX, rowY + 1).size(actionBtnW, 20).build());
            } else if (isComplete) {
                addRenderableWidget(Button.builder(
                        Component.literal("Full").withStyle(ChatFormatting.GRAY),
                        btn -> {
                        }
                ).pos(actionBtnX, rowY + 1).size(actionBtnW, 20).build());
            }
        }

        // Footer buttons
        int footerY = ty + WIN_H - FOOTER_H - 2;

        // Prev moves back one page and floors at zero. Example: an offset of 3 gives max(0, 3-7) =
        // 0.
        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(
                    Component.literal("◀ Prev"),
                    btn -> {
                        scrollOffset = Math.max(0, scrollOffset - ENTRIES_PER_PAGE);
                        rebuildList();
                    }
            ).pos(lx + 10, footerY).size(40, 18).build());
        }

        // Close button centered
        addRenderableWidget(Button.builder(
                Component.literal("Close"),
                btn -> onClose()
        ).pos(lx + WIN_W / 2 - 30, footerY).size(60, 18).build());

        // Next is shown only when entries remain past the current page. Example: with 10 entries
        // and an offset of 0, 0+7 < 10, and clicking sets the offset to min(10-7, 7) = 3.
        if (scrollOffset + ENTRIES_PER_PAGE < filteredObs.size()) {
            addRenderableWidget(Button.builder(
                    Component.literal("Next ▶"),
                    btn -> {
                        scrollOffset = Math.min(filteredObs.size() - ENTRIES_PER_PAGE, scrollOffset + ENTRIES_PER_PAGE);
                        rebuildList();
                    }
            ).pos(lx + WIN_W - 10 - 40, footerY).size(40, 18).build());
        }

        // Slot counter top-right
        addRenderableWidget(Button.builder(
                Component.literal("⚡ " + activeEvolutions.size() + "/" + menu.getMaxEvolutions())
                        .withStyle(ChatFormatting.AQUA),
                btn -> {
                }
        ).pos(lx + WIN_W - 80, ty + 6).size(70, 16).build());

        // Overload button in the footer. Only in Perfect mode. Gold when active, grey on cooldown.
        if (isPerfect) {
            // The cooldown seconds in the label are read here, so the number shown changes only
            // when the list is rebuilt, not every frame.
            long cdSecs = menu.getOverloadCooldownSeconds();
            boolean onCd = cdSecs > 0L;
            boolean active = menu.isOverloadActive();

            Component overloadLabel;
            if (active) {
                overloadLabel = Component.literal("⚡ OVERLOAD ACTIVE")
                        .withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD);
            } else if (onCd) {
                overloadLabel = Component.literal("⚡ Overload (" + cdSecs + "s)")
                        .withStyle(ChatFormatting.DARK_GRAY);
            } else {
                overloadLabel = Component.literal("⚡ Overload")
                        .withStyle(ChatFormatting.BOLD, ChatFormatting.DARK_RED);
            }

            // Place Overload button to the LEFT of the Close button, inside the footer
            addRenderableWidget(Button.builder(
                    overloadLabel,
                    btn -> {
                        // active and onCd are the values captured at build time, so the click
                        // sends a packet only if overload was idle and off cooldown when the
                        // button was made.
                        if (!active && !onCd) triggerOverload();
                    }
            ).pos(lx + 50, footerY).size(60, 18).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics ps, float partialTick, int mouseX, int mouseY) {
        // Draws back to front: window, header, search frame, overload strip, rows, then footer.
        // Widgets are drawn later by the superclass on top of this.
        int lx = leftPos(), ty = topPos();

        // Main background
        ps.fill(lx, ty, lx + WIN_W, ty + WIN_H, COL_BG);
        drawBorder(ps, lx, ty, WIN_W, WIN_H, 1, COL_HEADER_ACCENT);

        // Header band
        ps.fill(lx, ty, lx + WIN_W, ty + HEADER_H, COL_HEADER);
        // A 1 px accent line along the bottom edge of the header, at y 27.
        ps.fill(lx, ty + HEADER_H - 1, lx + WIN_W, ty + HEADER_H, COL_HEADER_ACCENT);

        // Search box custom background + border
        // The EditBox widget is NOT bordered (setBordered(false)), we draw our own here.
        ps.fill(lx + SEARCH_X, ty + SEARCH_Y, lx + SEARCH_X + SEARCH_W, ty + SEARCH_Y + SEARCH_H, COL_SEARCH_BG);
        drawBorder(ps, lx + SEARCH_X, ty + SEARCH_Y, SEARCH_W, SEARCH_H, 1, COL_SEARCH_BORDER);

        // Active overload: glow strip just below the header
        if (menu.isPerfect() && menu.isOverloadActive()) {
            ps.fill(lx, ty + HEADER_H, lx + WIN_W, ty + HEADER_H + 3, 0xFFFF4400);
        }

        // Rows
        ListTag activeEvolutions = menu.getActiveEvolutions();
        // Walks the same slice as rebuildList so each row's background sits under the buttons made
        // for it.
        int startIdx = scrollOffset;
        int endIdx = Math.min(startIdx + ENTRIES_PER_PAGE, filteredObs.size());

        for (int i = 0; i < (endIdx - startIdx); i++) {
            int entryIdx = i + startIdx;
            if (entryIdx >= filteredObs.size()) break;
            var entry = filteredObs.get(entryIdx);
            String entityTypeId = entry.getKey();
            // The observation value comes from filteredObs, captured at the last rebuild, while
            // the active and lock states below are read from the menu each frame.
            int observationValue = entry.getValue();
            int maxObs = getMaxObservationForEntity(entityTypeId);
            boolean isComplete = observationValue >= maxObs;
            boolean isActive = isEvolutionActive(activeEvolutions, entityTypeId);
            boolean isLocked = menu.isPerfect() && menu.isLocked(entityTypeId);

            int rowY = ty + LIST_Y + i * ROW_H;

            // Row background
            int rowBg = isLocked ? COL_LOCKED_ROW : (i % 2 == 0 ? COL_ROW_EVEN : COL_ROW_ODD);
            // The fill stops 1 px short of the row height, leaving a thin gap between rows. Locked
            // rows replace the alternating stripe with the tint.
            ps.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);

            // Left accent bar
            int accentCol = isComplete ? COL_HEADER_ACCENT : (isActive ? COL_HEADER_ACCENT : COL_PARTIAL);
            // The lock color overrides the complete, active or partial accent, and the same rule
            // applies to the name color below.
            if (isLocked) accentCol = COL_LOCK_ICON;
            ps.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1, accentCol);

            // Entity name
            String name = getDisplayName(entityTypeId);
            int nameCol = isActive ? 0xFF7EC8E3 : (isComplete ? 0xFF9AE09A : COL_TEXT_MAIN);
            if (isLocked) nameCol = COL_LOCK_ICON;
            ps.drawString(font, name, lx + LIST_X + 5, rowY + 4, nameCol);

            // Progress bar
            int barW = 168, barX = lx + LIST_X + 5, barY = rowY + ROW_H - 6;
            // The fill ratio is capped at 1. Example: 45 of 75 gives 0.6, so 168 * 0.6 = 100.8 is
            // truncated to a 100 px fill.
            float pct = Math.min(1f, (float) observationValue / maxObs);
            ps.fill(barX, barY, barX + barW, barY + 3, COL_BAR_BG);
            ps.fill(barX, barY, barX + (int) (barW * pct), barY + 3, isComplete ? COL_BAR_DONE : COL_BAR_PART);

            // Progress text
            String prog = observationValue + "/" + maxObs;
            int progCol = isComplete ? COL_COMPLETE : COL_PARTIAL;
            // The text is placed 134 px left of the list's right edge, which keeps it clear of the
            // right-aligned buttons.
            ps.drawString(font, prog, lx + LIST_X + LIST_W - 134, rowY + 4, progCol);
        }

        // Footer band
        ps.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H, COL_FOOTER);
        // The footer band starts 4 px above FOOTER_H from the bottom, at y 214, with a 1 px accent
        // line on its top edge.
        ps.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H - FOOTER_H - 3, COL_HEADER_ACCENT);
    }

    /**
     * super.render draws renderBg and the widgets, so the title, hints and tooltips drawn after it
     * appear above the buttons.
     */
    @Override
    public void render(GuiGraphics ps, int mouseX, int mouseY, float partialTick) {
        // Widgets (buttons + searchBox EditBox), rendered by super
        super.render(ps, mouseX, mouseY, partialTick);

        int lx = leftPos(), ty = topPos();

        // Title
        String titleStr = menu.isPerfect()
                ? "✦ Perfect Theory of Evolution ✦"
                : "✦ Theory of Evolution ✦";
        // The title is centered on the window, at y 9 inside the 28 px header.
        ps.drawCenteredString(font, titleStr, lx + WIN_W / 2, ty + 9, COL_TITLE);

        // Search box placeholder / hint (shown when box is empty and not focused)
        if (searchBox != null && searchBox.getValue().isEmpty() && !searchBox.isFocused()) {
            // The placeholder is drawn by hand because the box is unbordered; it disappears as
            // soon as the field gains focus or holds any text.
            ps.drawString(font, "Search evolutions...", lx + SEARCH_X + 4, ty + SEARCH_Y + 3, COL_TEXT_DIM);
        }

        // Perfect mode hint
        if (menu.isPerfect()) {
            // Drawn at y 25, which is inside the lower part of the header band, just above the
            // search frame.
            ps.drawString(font, "LCK = locked, skip in Overload", lx + LIST_X, ty + SEARCH_Y - 9, 0xFF886644);
        }

        // Row tooltips
        renderRowTooltips(ps, mouseX, mouseY);

        // Standard container tooltips
        renderTooltip(ps, mouseX, mouseY);
    }

    /**
     * Shows a tooltip for at most one hovered row, using the same slice and row geometry as
     * renderBg.
     */
    private void renderRowTooltips(GuiGraphics ps, int mouseX, int mouseY) {
        int lx = leftPos(), ty = topPos();
        int startIdx = scrollOffset;
        int endIdx = Math.min(startIdx + ENTRIES_PER_PAGE, filteredObs.size());

        for (int i = 0; i < (endIdx - startIdx); i++) {
            int entryIdx = i + startIdx;
            if (entryIdx >= filteredObs.size()) break;
            int rowY = ty + LIST_Y + i * ROW_H;
            // The hover area ends 95 px short of the list's right edge, while buttons start at
            // least 44 px from it; the area holds the name, most of the progress bar and the
            // progress text.
            if (mouseX >= lx + LIST_X && mouseX <= lx + LIST_X + LIST_W - 95
                    && mouseY >= rowY && mouseY < rowY + ROW_H) {
                var entry = filteredObs.get(entryIdx);
                int maxObs = getMaxObservationForEntity(entry.getKey());
                // The percentage is truncated and not capped. Example: 45 of 75 gives 60; a value
                // above its maximum shows more than 100.
                int pct = (int) (entry.getValue().floatValue() / maxObs * 100);
                boolean locked = menu.isPerfect() && menu.isLocked(entry.getKey());

                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.literal(getDisplayName(entry.getKey())).withStyle(ChatFormatting.GOLD));
                tooltip.add(Component.literal("Progress: " + entry.getValue() + "/" + maxObs + " (" + pct + "%)")
                        .withStyle(ChatFormatting.GRAY));
                if (locked) {
                    tooltip.add(Component.literal("LCK Locked - Overload will skip this.")
                            .withStyle(ChatFormatting.GOLD));
                }
                ps.renderComponentTooltip(font, tooltip, mouseX, mouseY);
                // Rows do not overlap, so stopping after the first match avoids further checks.
                break;
            }
        }
    }

    /**
     * While the search box has focus it consumes every key. Escape still closes the screen, and
     * nothing reaches the container's own key handling.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (searchBox != null && searchBox.isFocused()) {
            // GLFW key code 256 is Escape.
            if (keyCode == 256) { // Escape closes the screen
                onClose();
                return true;
            }
            searchBox.keyPressed(keyCode, scanCode, modifiers);
            checkSearchChanged();
            // Never fall through to super() while search box is focused,
            // otherwise the inventory's own keybind (e.g. E to close) fires too.
            return true;
        }
        // When the box is not focused it still gets the key first; if it handles the key, the
        // container does not.
        if (searchBox != null && searchBox.keyPressed(keyCode, scanCode, modifiers)) {
            checkSearchChanged();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Typed characters go to the search box first; if it accepts one, the filter is rechecked at
     * once for live filtering.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (searchBox != null && searchBox.charTyped(codePoint, modifiers)) {
            checkSearchChanged();
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Resets to the first page on every real change, since the old offset may point past the new,
     * shorter list.
     */
    private void checkSearchChanged() {
        if (searchBox == null) return;
        String current = searchBox.getValue();
        if (!current.equals(lastSearchText)) {
            lastSearchText = current;
            scrollOffset = 0; // Reset to top when filter changes
            rebuildList();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = Math.max(0, filteredObs.size() - ENTRIES_PER_PAGE);
        // Wheel up (positive scrollY) lowers the offset by one row per notch. The result is
        // clamped to 0..maxScroll and truncated to an int, so a fractional delta can still move
        // one row.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY));
        rebuildList();
        return true;
    }

    /**
     * Overriding with nothing stops the container screen from drawing its default title and
     * inventory labels over the custom layout.
     */
    @Override
    protected void renderLabels(GuiGraphics ps, int mouseX, int mouseY) {
        // No-op, we draw all labels manually in render()
    }

    /**
     * Only sends the request and closes; the list is not updated locally. The forget, lock and
     * overload helpers below follow the same pattern.
     */
    private void evolveSkill(String entityTypeId) {
        PetalsNetworkHandler.sendToServer(new CreateEvolutionSkillPacket(entityTypeId));
        onClose();
    }

    private void forgetEvolution(String entityTypeId) {
        PetalsNetworkHandler.sendToServer(new ForgetEvolutionSkillPacket(entityTypeId));
        onClose();
    }

    private void toggleLock(String entityTypeId) {
        PetalsNetworkHandler.sendToServer(new ToggleLockEvolutionPacket(entityTypeId));
        onClose();
    }

    private void triggerOverload() {
        PetalsNetworkHandler.sendToServer(new TriggerOverloadPacket());
        onClose();
    }

    /**
     * Recomputes the centered window origin from the screen size on each call, rather than using
     * the inherited position fields.
     */
    private int leftPos() {
        return (this.width - WIN_W) / 2;
    }

    private int topPos() {
        return (this.height - WIN_H) / 2;
    }

    /**
     * Uses the registered entity's translated name when the id is registered, and otherwise falls
     * back to the raw id string.
     */
    private String getDisplayName(String entityTypeId) {
        EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(entityTypeId)).orElse(null);
        return et != null ? et.getDescription().getString() : entityTypeId;
    }

    /**
     * Linear scan over the active-evolution compounds, matching each compound's "entityType"
     * string exactly.
     */
    private boolean isEvolutionActive(ListTag activeEvolutions, String entityTypeId) {
        for (int i = 0; i < activeEvolutions.size(); i++) {
            if (activeEvolutions.getCompound(i).getString("entityType").equals(entityTypeId)) return true;
        }
        return false;
    }

    /**
     * Derives the observations needed from the entity's default max health; the name-based
     * fallback is used only when the id is unregistered, has no default attributes or max health,
     * or the lookup throws.
     */
    private int getMaxObservationForEntity(String entityTypeId) {
        try {
            EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(entityTypeId)).orElse(null);
            if (et != null) {
                AttributeSupplier supplier = DefaultAttributes.getSupplier(et);
                if (supplier != null && supplier.hasAttribute(Attributes.MAX_HEALTH)) {
                    double health = supplier.getBaseValue(Attributes.MAX_HEALTH);
                    // Example: a 20-health mob gives raw 60, which is capped up to 75 and then
                    // rounded to 75; 100 health gives raw 300, which rounds to 300.
                    int raw = (int) Math.round(health * 3.0);
                    int capped = Math.max(75, Math.min(500, raw));
                    // Integer rounding to the nearest multiple of 25: capped 87 gives 99/25 = 3,
                    // so 75; capped 88 gives 100/25 = 4, so 100. The result stays within 75..500.
                    return ((capped + 12) / 25) * 25;
                }
            }
        } catch (Exception ignored) {
        }
        // The fallback matches substrings of the lowercased id, so any id containing "wither",
        // such as wither_skeleton, also counts as 300.
        String id = entityTypeId.toLowerCase();
        // elder_guardian is tested here before the plain "guardian" check below; otherwise it
        // would match that check and get 150.
        if (id.contains("ender_dragon") || id.contains("wither") || id.contains("elder_guardian")) return 300;
        if (id.contains("iron_golem") || id.contains("ravager") || id.contains("guardian")) return 150;
        return 100;
    }

    /**
     * Draws a frame of thickness t inside the given rectangle using four fills, with the corners
     * overlapping; the area inside is left untouched.
     */
    private void drawBorder(GuiGraphics ps, int x, int y, int w, int h, int t, int col) {
        ps.fill(x, y, x + w, y + t, col);
        ps.fill(x, y + h - t, x + w, y + h, col);
        ps.fill(x, y, x + t, y + h, col);
        ps.fill(x + w - t, y, x + w, y + h, col);
    }
}

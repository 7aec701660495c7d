package org.valrolix.petals.client.screen;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.menu.NobelCasingMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.NobelFeedCorePacket;
import org.valrolix.petals.network.packet.NobelFeedResourcePacket;
import org.valrolix.petals.network.packet.NobelFeedUpgradePacket;
import org.valrolix.petals.network.packet.NobelSetActiveUpgradePacket;
import org.valrolix.petals.nobel.NobelCasingSnapshot;
import org.valrolix.petals.nobel.NobelModdingHelper;
import org.valrolix.petals.nobel.NobelPhase;
import org.valrolix.petals.nobel.NobelUpgrade;

public class NobelCasingScreen extends AbstractContainerScreen<NobelCasingMenu> {

    /** Artwork swaps on phase advance; each sheet is scaled down into a {@value #ART_W}x{@value #ART_H} window. */
    private static ResourceLocation artTexture(String fileName) {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon", "textures/gui/nobel/" + fileName);
    }

    private static final ResourceLocation ART_PLANNING = artTexture("nobel_planning.png");
    private static final ResourceLocation ART_ARCHITECTURE = artTexture("nobel_architecture.png");
    private static final ResourceLocation ART_ARMATURE = artTexture("nobel_armature.png");
    private static final ResourceLocation ART_FINISH = artTexture("nobel_finish.png");
    private static final int ART_SRC_W = 360;
    private static final int ART_SRC_H = 290;
    private static final int ART_W = 87;
    private static final int ART_H = 70;
    private static final int ART_Y = 40;

    // Fixed panel — two floating side panels + a center menu box.
    private static final int WIN_W = 200;
    private static final int WIN_H = 264;
    private static final int HEADER_H = 26;
    private static final int FOOTER_H = 34;

    private static final int SIDE_W = 62;
    private static final int SIDE_GAP = 6;
    /**
     * The left panel spans -68 to -6 relative to the popup, leaving a 6-px gap. The right one
     * starts at 200 + 6 = 206.
     */
    private static final int SIDE_LEFT_X = -(SIDE_GAP + SIDE_W);
    private static final int SIDE_RIGHT_X = WIN_W + SIDE_GAP;
    private static final int PHASE_TITLE_Y = 6;
    private static final int PHASE_GAUGE_Y = 18;
    private static final int GAUGE_H = 8;
    private static final int PHASE_LABEL_Y = 28;
    /** Feed / Feed Core buttons — empty space under progress labels, above the panel edge. */
    private static final int PHASE_BUTTON_Y = 66;
    private static final int BUTTON_H = 16;
    /** Modding panel: upgrade name + bar below the Feed button. All values are absolute offsets from popup top. */
    private static final int MOD_PANEL_NAME_Y = 92;
    private static final int MOD_PANEL_BAR_Y = 102;
    private static final int MOD_PANEL_BAR_H = 6;
    private static final int MOD_PANEL_FRACTION_Y = 110;
    /** "Feed" button for the active modding upgrade, below the progress fraction. */
    private static final int MOD_PANEL_BUTTON_Y = 122;
    private static final int MOD_PANEL_BUTTON_H = 14;
    private static final int PHASE_PANEL_H = 142;
    private static final int PHASE_PANEL_H_NOT_PERFECT = 88;

    private static final int CORE_GAUGE_Y = 18;
    /** 2nd-core bar — sits below the 1st-core bar, both above their own labels. */
    private static final int CORE_GAUGE2_Y = 28;
    private static final int CORE_LABEL_Y = 40;
    private static final int CORE_BUTTON_Y = 78;
    /**
     * Tall enough for the Feed Core button, which ends at 78 + 16 = 94.
     */
    private static final int CORE_PANEL_H = 100;

    private static final int ROW_H = 22;
    private static final int LIST_Y = 34;

    /** Search field directly below the title in the modding sub-page. */
    private static final int MOD_SEARCH_Y = 34;
    /** Pinned (always visible) Casing Upgrade row. */
    private static final int MOD_CASING_ROW_Y = 50;
    private static final int MOD_CASING_ROW_H = 14;
    /** Filtered upgrade list starts below the pinned Casing row + a gap. */
    private static final int MOD_LIST_Y = 70;
    /** Rows per page, sized so the footer pagination never overlaps them. */
    private static final int MOD_ROWS_MAX = 7;

    private static final int COL_BG = 0xEE12100D;
    private static final int COL_HEADER = 0xFF201B16;
    private static final int COL_FOOTER = 0xFF0F0E0A;
    private static final int COL_TEXT_MAIN = 0xFFD9C8B8;
    private static final int COL_TEXT_DIM = 0xFF63594F;
    private static final int COL_ACCENT = 0xFFB37A2A;
    private static final int COL_ACCENT_DIM = 0xFF5C4012;
    private static final int COL_BAR_BG = 0xFF2A251E;
    private static final int COL_BAR_FILL = 0xFFB37A2A;
    private static final int COL_SLOT_BG = 0xFF4A3A22;
    private static final int COL_SLOT_BORDER = 0xFFD9A340;

    /** Upgrade rows on the modding sub-page: alternating translucent white backgrounds. */
    private static final int COL_ROW_EVEN = 0x1EFFFFFF;
    private static final int COL_ROW_ODD = 0x0FFFFFFF;
    /** Text-field backdrop + border for the modding sub-page search box. */
    private static final int COL_FIELD_BG = 0xFF1C1712;
    private static final int COL_FIELD_BORDER = 0xFF554A2A;
    /** Highlight fill, border and label colours for the Modding header button. */
    private static final int COL_HILITE_BG = 0xFFCC3333;
    private static final int COL_HILITE_BORDER = 0xFFFF8A65;
    private static final int COL_HILITE_TEXT = 0xFFFFFFFF;

    /** Offsets from popup top-left of the highlight frame behind the Modding/Back button. */
    private static final int MODDING_BTN_X_OFF = 138;
    private static final int MODDING_BTN_Y_OFF = 2;
    private static final int MODDING_BTN_W = 56;
    private static final int MODDING_BTN_H = 20;

    private NobelCasingSnapshot snapshot;
    private boolean showModding = false;
    private int moddingPage = 0;
    /** Search field at the top of the modding sub-page ({@code null} until {@link #rebuildModdingWidgets}). */
    private EditBox moddingSearchField;
    /** Upgrades matching the current modding search filter, recomputed by {@link #rebuildModdingWidgets}. */
    private List<NobelUpgrade> filteredUpgrades = List.of();

    public NobelCasingScreen(NobelCasingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIN_W;
        this.imageHeight = WIN_H;
        this.snapshot = menu.getSnapshot();
    }

    @Override
    protected void init() {
        super.init();
        // Keeps the popup at least 2 px from the screen's left and top edges when the window is
        // smaller than the 200x264 panel.
        this.leftPos = Math.max(2, this.leftPos);
        this.topPos = Math.max(2, this.topPos);
        rebuildNobelWidgets();
    }

    /** Takes a newly synced snapshot and rebuilds the widgets from it. */
    public void onSynced(NobelCasingSnapshot snapshot) {
        // Rebuilding keeps showModding and moddingPage, so a sync does not leave the sub-page.
        this.snapshot = snapshot;
        rebuildNobelWidgets();
    }

    private void rebuildNobelWidgets() {
        // Every rebuild discards all widgets, including the search field. This is why
        // rebuildModdingWidgets copies its text, cursor and focus into the new instance.
        this.clearWidgets();
        int left = this.leftPos;
        int top = this.topPos;
        boolean perfect = snapshot.perfect();

        // Two sub-pages: the evolving-phase info (default) and the upgrade browser.
        // The label doubles as the open/close toggle ("Modding" header ⇄ "Back" sub-page).
        if (perfect) {
            // At x 140, y 4 and 52x16, the button sits 2 px inside the highlight frame that
            // renderBg paints at 138, 2 with 56x20. Change both together.
            Button moddingBtn = Button.builder(
                    Component.translatable(showModding
                            ? "valrolix.menu.nobel_casing.back"
                            : "valrolix.menu.nobel_casing.modding"),
                    btn -> { showModding = !showModding; rebuildNobelWidgets(); })
                    .pos(left + WIN_W - 60, top + 4).size(52, 16).build();
            moddingBtn.setFGColor(0xFFFFFFFF);
            addRenderableWidget(moddingBtn);
        }

        // The player's inventory is hidden while the Modding sub-page is open.
        this.menu.setHideInventory(showModding);

        if (showModding) {
            rebuildModdingWidgets(left, top);
        } else {
            if (moddingSearchField != null) moddingSearchField.setFocused(false);
            rebuildCasingWidgets(left, top);
        }
    }

    private void rebuildCasingWidgets(int left, int top) {
        NobelPhase phase = snapshot.phaseEnum();

        // Feed button on the left side panel below the phase gauge.
        if (phase.next() != phase) {
            // Shown only while a later phase exists; the final phase's next() returns itself.
            addRenderableWidget(Button.builder(
                    Component.translatable("valrolix.menu.nobel_casing.feed"),
                    btn -> PetalsNetworkHandler.sendToServer(new NobelFeedResourcePacket()))
                    .pos(left + SIDE_LEFT_X, top + PHASE_BUTTON_Y).size(SIDE_W, BUTTON_H).build());
        }

        // Feed Core button inside the core side panel.
        if (snapshot.perfect() && snapshot.isUpgradeOwned(NobelUpgrade.BUILD_CORE)) {
            addRenderableWidget(Button.builder(
                    Component.translatable("valrolix.menu.nobel_casing.feed_core"),
                    btn -> PetalsNetworkHandler.sendToServer(new NobelFeedCorePacket()))
                    .pos(left + SIDE_RIGHT_X, top + CORE_BUTTON_Y).size(SIDE_W, BUTTON_H).build());
        }

        // Feed button for the modding panel — only shown when there's an active modding target.
        boolean hasFeedTarget = snapshot.perfect() &&
                (snapshot.getActiveUpgradeForFeed().isPresent() || snapshot.isActiveCasingUpgrade());
        if (hasFeedTarget) {
            addRenderableWidget(Button.builder(
                    Component.translatable("valrolix.menu.nobel_casing.feed"),
                    btn -> PetalsNetworkHandler.sendToServer(new NobelFeedUpgradePacket()))
                    .pos(left + SIDE_LEFT_X, top + MOD_PANEL_BUTTON_Y).size(SIDE_W, MOD_PANEL_BUTTON_H).build());
        }
    }

    private void rebuildModdingWidgets(int left, int top) {
        // Pinned Casing Upgrade row: Select button.
        boolean casingActive = snapshot.isActiveCasingUpgrade();
        // Placed in the same column as the upgrade-row Select buttons: x 144 to 190, 10 px from
        // the right edge.
        addRenderableWidget(Button.builder(
                Component.literal(casingActive ? "Selected" : "Select"),
                btn -> PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket("casing_upgrade")))
                .pos(left + WIN_W - 56, top + MOD_CASING_ROW_Y).size(46, MOD_CASING_ROW_H).build());

        // Search box: type to filter the single-column upgrade list. {@link EditBox#setBordered(false)}
        // strips the vanilla frame; renderModding paints the backdrop and a 1-px border instead.
        // Re-creating widgets each rebuild loses field state, so we snapshot value/cursor first.
        boolean wasFocused = moddingSearchField != null && moddingSearchField.isFocused();
        String previousValue = moddingSearchField != null ? moddingSearchField.getValue() : "";
        int cursor = moddingSearchField != null ? moddingSearchField.getCursorPosition() : 0;
        moddingSearchField = new EditBox(font, left + 10, top + MOD_SEARCH_Y, WIN_W - 20, 12,
                Component.literal("Search"));
        moddingSearchField.setMaxLength(64);
        moddingSearchField.setBordered(false);
        moddingSearchField.setTextColor(COL_TEXT_MAIN);
        moddingSearchField.setValue(previousValue);
        // Restored after setValue, so the restored text does not displace the saved cursor
        // position.
        moddingSearchField.setCursorPosition(cursor);
        moddingSearchField.setFocused(wasFocused);
        addRenderableWidget(moddingSearchField);

        // Filter the upgrades into a single column list and clamp paging to the visible window.
        String query = moddingSearchField.getValue().trim().toLowerCase();
        // An empty or whitespace-only query keeps every upgrade. Matching is a case-insensitive
        // substring test on the translated name.
        filteredUpgrades = Arrays.stream(NobelUpgrade.values())
                .filter(u -> query.isEmpty() ||
                        Component.translatable("valrolix.nobel.upgrade." + u.id())
                                .getString().toLowerCase().contains(query))
                .toList();
        // Java integer division truncates toward zero, so an empty list gives (0 - 1) / 7 = 0 and
        // maxPage stays 0. 7 matches give 0, 8 give 1, 15 give 2.
        int maxPage = Math.max(0, (filteredUpgrades.size() - 1) / MOD_ROWS_MAX);
        // The filter can shrink the list below the current page, for example after a backspace in
        // keyPressed, which does not reset paging. Clamping keeps start inside the list.
        if (moddingPage > maxPage) moddingPage = maxPage;

        // Paged rows of upgrades; the header Modding/Back button is the toggle out of this sub-page.
        int start = moddingPage * MOD_ROWS_MAX;
        int end = Math.min(filteredUpgrades.size(), start + MOD_ROWS_MAX);
        for (int i = start; i < end; i++) {
            // Must match the row Y in renderModding so buttons line up with their painted rows.
            // The last of 7 rows starts at 70 + 6 * 22 = 202 and ends by 224, above the footer
            // band at 264 - 34 = 230.
            int rowY = top + MOD_LIST_Y + (i - start) * ROW_H;
            addUpgradeRow(left, rowY, filteredUpgrades.get(i));
        }
        // Resolves to top + 248. The 14-px paging buttons end at 262, inside the 264-px panel.
        int buttonY = top + WIN_H - FOOTER_H + 18; // inside the footer band, near its bottom
        if (moddingPage > 0) {
            addHighlightedButton(left + 10, buttonY, 24, 14,
                    Component.literal("<"), btn -> { moddingPage--; rebuildNobelWidgets(); });
        }
        if (moddingPage < maxPage) {
            addHighlightedButton(left + WIN_W - 34, buttonY, 24, 14,
                    Component.literal(">"), btn -> { moddingPage++; rebuildNobelWidgets(); });
        }
    }

    /** A vanilla Button with a white label colour. */
    private void addHighlightedButton(int x, int y, int w, int h, Component label,
                                      Button.OnPress onPress) {
        Button btn = Button.builder(label, onPress).pos(x, y).size(w, h).build();
        btn.setFGColor(COL_HILITE_TEXT);
        addRenderableWidget(btn);
    }

    private void addUpgradeRow(int left, int rowY, NobelUpgrade upgrade) {
        boolean owned = snapshot.isUpgradeOwned(upgrade);
        boolean active = snapshot.isActive(upgrade);
        // An upgrade without a prerequisite counts as available.
        boolean prereqMet = upgrade.prerequisite()
                .map(snapshot::isUpgradeOwned).orElse(true);
        // Select appears only for upgrades that are not owned, not already active, and whose
        // prerequisite is owned. Other rows show status text only.
        if (!owned && !active && prereqMet) {
            addRenderableWidget(Button.builder(
                    Component.literal("Select"),
                    btn -> PetalsNetworkHandler.sendToServer(new NobelSetActiveUpgradePacket(upgrade.id())))
                    .pos(left + WIN_W - 56, rowY).size(46, ROW_H - 4).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        // ------------------------------------------------------------------
        // Base panel (entire background) + borders + header + footer strip
        // ------------------------------------------------------------------
        graphics.fill(left, top, left + WIN_W, top + WIN_H, COL_BG);
        drawBorder(graphics, left, top, WIN_W, WIN_H, 1, COL_ACCENT_DIM);

        // Header accent strip at top
        graphics.fill(left, top, left + WIN_W, top + HEADER_H, COL_HEADER);
        // The bottom 2 px of the header form the accent line.
        graphics.fill(left, top + HEADER_H - 2, left + WIN_W, top + HEADER_H, COL_ACCENT);

        // Highlighted Modding/Back button — small border + brighter fill to make it stand out.
        if (snapshot.perfect()) {
            drawHighlightBox(graphics, left + MODDING_BTN_X_OFF, top + MODDING_BTN_Y_OFF,
                    MODDING_BTN_W, MODDING_BTN_H);
        }

        // Menu title in the header, bracketed; only the text inside changes between modes.
        Component title = Component.translatable(showModding
                ? "valrolix.menu.nobel_casing.modding"
                : "valrolix.menu.nobel_casing");
        graphics.drawCenteredString(font, Component.literal("[ ").append(title).append(" ]"),
                left + WIN_W / 2, top + 8, COL_ACCENT);

        if (showModding) {
            renderModding(graphics, left, top);
        } else {
            renderCasing(graphics, left, top);
        }

        // Footer strip at bottom.
        graphics.fill(left, top + WIN_H - FOOTER_H, left + WIN_W, top + WIN_H, COL_FOOTER);
        // The footer is painted after the mode content, so anything reaching below top + 230 is
        // covered by it.
        graphics.fill(left, top + WIN_H - FOOTER_H, left + WIN_W, top + WIN_H - FOOTER_H + 1, COL_ACCENT);
    }

    /** Paint a 1-px border plus an inner fill behind a button so it stands out. */
    private void drawHighlightBox(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, COL_HILITE_BORDER);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, COL_HILITE_BG);
    }

    // ==================================================================
    // Casing-mode rendering (phase + modding-feed panels around the box)
    // ==================================================================

    private void renderCasing(GuiGraphics graphics, int left, int top) {
        NobelPhase phase = snapshot.phaseEnum();
        double bankedPoints = snapshot.bankedPoints();

        // Outer phase panel — height grows on perfect base to hold the modding bar + feed button.
        boolean perfect = snapshot.perfect();
        // 142 covers the modding Feed button, which ends at 122 + 14 = 136. 88 covers the phase
        // Feed button, which ends at 66 + 16 = 82.
        int phasePanelH = perfect ? PHASE_PANEL_H : PHASE_PANEL_H_NOT_PERFECT;
        drawSidePanel(graphics, left + SIDE_LEFT_X, top, SIDE_W, phasePanelH);
        Component phaseName = Component.translatable(
                "valrolix.nobel.phase." + phase.name().toLowerCase());
        graphics.drawString(font, phaseName, left + SIDE_LEFT_X + 4, top + PHASE_TITLE_Y, COL_TEXT_MAIN);

        // Phase point bar inside the panel
        NobelPhase next = phase.next();
        int barX = left + SIDE_LEFT_X + 4;
        int barY = top + PHASE_GAUGE_Y;
        int barW = SIDE_W - 8;
        graphics.fill(barX, barY, barX + barW, barY + GAUGE_H, COL_BAR_BG);
        // Same last-phase test as the Feed button. When next() equals phase there is no further
        // threshold, so the bar is drawn full with the complete label.
        if (next != phase) {
            double prevThreshold = phase.pointThreshold();
            double range = next.pointThreshold() - prevThreshold;
            // Maps banked points onto the span between this phase's threshold and the next,
            // clamped to 0..1. A span of zero or less shows a full bar. With thresholds 100 and
            // 300 and 200 banked, progress is 0.5 and 27 of the 54 px are filled.
            double progress = range > 0
                    ? Math.min(1.0, Math.max(0.0, (bankedPoints - prevThreshold) / range))
                    : 1.0;
            graphics.fill(barX, barY, barX + (int) (barW * progress), barY + GAUGE_H, COL_BAR_FILL);
            graphics.drawString(font,
                    (int) bankedPoints + "/" + (int) next.pointThreshold(),
                    barX, top + PHASE_LABEL_Y, COL_TEXT_DIM);
        } else {
            graphics.fill(barX, barY, barX + barW, barY + GAUGE_H, COL_BAR_FILL);
            graphics.drawString(font,
                    Component.translatable("valrolix.menu.nobel_casing.complete"),
                    barX, top + PHASE_LABEL_Y, COL_TEXT_DIM);
        }

        drawFeedSlotHighlight(graphics, left, top);

        if (perfect) {
            // Right side panel — Build Core (or locked hint)
            drawSidePanel(graphics, left + SIDE_RIGHT_X, top, SIDE_W, CORE_PANEL_H);
            if (snapshot.isUpgradeOwned(NobelUpgrade.BUILD_CORE)) {
                drawCoreSection(graphics, left, top);
            } else {
                drawCoreLockedHint(graphics, left, top);
            }
        }

        // Modding feed panel — always shown on the perfect casing so players can feed upgrades.
        if (perfect) {
            renderModdingFeedPanel(graphics, left, top);
        }

        drawEvolvingArt(graphics, left, top, phase);
    }

    private void drawSidePanel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, COL_BG);
        drawBorder(graphics, x, y, w, h, 1, COL_ACCENT_DIM);
    }

    private void drawCoreLockedHint(GuiGraphics graphics, int left, int top) {
        graphics.drawString(font,
                Component.translatable("valrolix.menu.nobel_casing.core_locked"),
                left + SIDE_RIGHT_X + 4, top + PHASE_TITLE_Y, COL_TEXT_DIM);
    }

    /** Modding feed panel — shown when the casing is perfect; tracks the active modding upgrade or casing. */
    private void renderModdingFeedPanel(GuiGraphics graphics, int left, int top) {
        Optional<NobelUpgrade> activeOpt = snapshot.getActiveUpgradeForFeed();
        String nameStr;
        double current, required;
        if (activeOpt.isPresent()) {
            NobelUpgrade active = activeOpt.get();
            nameStr = Component.translatable("valrolix.nobel.upgrade." + active.id()).getString();
            current  = snapshot.progressFor(active);
            required = active.requiredPoints();
        } else if (snapshot.isActiveCasingUpgrade()) {
            int level = snapshot.casingUpgradeLevel();
            nameStr  = Component.translatable("valrolix.nobel.upgrade.casing_upgrade", level).getString();
            current  = snapshot.casingUpgradeProgress();
            required = NobelModdingHelper.casingUpgradeCost(level);
        } else {
            graphics.drawString(font, "None selected", left + SIDE_LEFT_X + 4, top + MOD_PANEL_NAME_Y, COL_TEXT_DIM);
            return;
        }
        // A required cost of zero or less shows a full bar instead of dividing by it.
        double progress = required > 0 ? Math.min(1.0, current / required) : 1.0;

        // Name label
        graphics.drawString(font, nameStr, left + SIDE_LEFT_X + 4, top + MOD_PANEL_NAME_Y, COL_ACCENT);

        // Progress bar
        int barX = left + SIDE_LEFT_X + 4;
        int barY = top + MOD_PANEL_BAR_Y;
        int barW = SIDE_W - 8;
        graphics.fill(barX, barY, barX + barW, barY + MOD_PANEL_BAR_H, COL_BAR_BG);
        graphics.fill(barX, barY, barX + (int)(barW * progress), barY + MOD_PANEL_BAR_H, COL_BAR_FILL);
        graphics.drawString(font, (int) current + "/" + (int) required, barX, top + MOD_PANEL_FRACTION_Y, COL_TEXT_DIM);
    }

    // ==================================================================
    // Modding sub-page rendering (searchable upgrade browser)
    // ==================================================================

    private void renderModding(GuiGraphics graphics, int left, int top) {
        // Search field backdrop — painted behind the borderless EditBox.
        graphics.fill(left + 10, top + MOD_SEARCH_Y - 2,
                left + WIN_W - 10, top + MOD_SEARCH_Y + 12, COL_FIELD_BG);
        drawBorder(graphics, left + 10, top + MOD_SEARCH_Y - 2,
                WIN_W - 20, 14, 1, COL_FIELD_BORDER);
        // The placeholder hides as soon as the field gains focus or holds text.
        if (moddingSearchField != null && moddingSearchField.getValue().isEmpty()
                && !moddingSearchField.isFocused()) {
            graphics.drawString(font, "Search upgrades...", left + 13, top + MOD_SEARCH_Y + 1, COL_TEXT_DIM);
        }

        // Pinned Casing Upgrade row.
        int level = snapshot.casingUpgradeLevel();
        graphics.drawString(font,
                Component.translatable("valrolix.nobel.upgrade.casing_upgrade", level),
                left + 10, top + MOD_CASING_ROW_Y + 3,
                snapshot.isActiveCasingUpgrade() ? COL_ACCENT : COL_TEXT_MAIN);

        // Filtered upgrade list, paged, with alternating row backgrounds.
        int start = moddingPage * MOD_ROWS_MAX;
        int end = Math.min(filteredUpgrades.size(), start + MOD_ROWS_MAX);
        for (int i = start; i < end; i++) {
            NobelUpgrade upgrade = filteredUpgrades.get(i);
            int rowY = top + MOD_LIST_Y + (i - start) * ROW_H;
            // Parity uses the absolute index i, not the on-page offset. With 7 rows per page the
            // stripe pattern flips each page: page 2 starts at index 7, so its first row gets the
            // odd colour.
            int rowBg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            graphics.fill(left + 6, rowY, left + WIN_W - 6, rowY + ROW_H - 3, rowBg);
            boolean owned = snapshot.isUpgradeOwned(upgrade);
            boolean active = snapshot.isActive(upgrade);
            boolean prereqMet = upgrade.prerequisite()
                    .map(snapshot::isUpgradeOwned).orElse(true);
            if (active) {
                graphics.fill(left + 6, rowY, left + 8, rowY + ROW_H - 3, COL_ACCENT);
            }
            Component name = Component.translatable(
                    "valrolix.nobel.upgrade." + upgrade.id());
            // Owned or active takes precedence over availability; upgrades with an unowned
            // prerequisite are dimmed.
            int nameColor = owned || active
                    ? COL_ACCENT
                    : (prereqMet ? COL_TEXT_MAIN : COL_TEXT_DIM);
            graphics.drawString(font, name, left + 10, rowY + 6, nameColor);
            if (owned) {
                graphics.drawString(font,
                        Component.translatable("valrolix.menu.nobel_casing.owned"),
                        left + WIN_W - 56, rowY + 6, COL_TEXT_DIM);
            } else if (active) {
                graphics.drawString(font, "Feeding...", left + WIN_W - 60, rowY + 6, COL_ACCENT);
            }
        }
        // With no matches maxPage is 0, so no paging buttons or page indicator appear alongside
        // this message.
        if (filteredUpgrades.isEmpty()) {
            graphics.drawCenteredString(font, "No matching upgrade.",
                    left + WIN_W / 2, top + MOD_LIST_Y + 20, COL_TEXT_DIM);
        }

        // Page indicator: centered in the footer strip.
        int maxPage = Math.max(0, (filteredUpgrades.size() - 1) / MOD_ROWS_MAX);
        // The indicator is shown only when there is more than one page.
        if (maxPage > 0) {
            graphics.drawCenteredString(font, "Page " + (moddingPage + 1) + " / " + (maxPage + 1),
                    left + WIN_W / 2, top + WIN_H - FOOTER_H + 6, COL_TEXT_DIM);
        }
    }

    // ==================================================================
    // Shared helpers
    // ==================================================================

    private void drawFeedSlotHighlight(GuiGraphics graphics, int left, int top) {
        // Same framing inside the left panel, which spans x -68 to -6. The outer square runs from
        // -49 to -25 around the 16-px area at -45, 42.
        int sx = left - 45;
        int sy = top + 42;
        graphics.fill(sx - 4, sy - 4, sx + 20, sy + 20, COL_SLOT_BORDER);
        graphics.fill(sx - 3, sy - 3, sx + 19, sy + 19, COL_SLOT_BG);
    }

    private void drawCoreSection(GuiGraphics graphics, int left, int top) {
        int barX = left + SIDE_RIGHT_X + 4;
        int barY = top + CORE_GAUGE_Y;
        int barW = SIDE_W - 8;
        graphics.fill(barX, barY, barX + barW, barY + GAUGE_H, COL_BAR_BG);
        // Fuel is shown against a fixed capacity of 2000, clamped to 0..1. 500 fuel gives 0.25 *
        // 54 = 13.5, truncated to 13 px.
        double progress = Math.min(1.0, Math.max(0, snapshot.coreFuel() / 2000.0));
        graphics.fill(barX, barY, barX + (int)(barW * progress), barY + GAUGE_H, COL_BAR_FILL);
        graphics.drawString(font,
                Component.translatable("valrolix.menu.nobel_casing.core",
                        (int) snapshot.coreFuel(), 2000),
                barX, top + CORE_LABEL_Y, COL_TEXT_DIM);

        // Second core gauge — only visible once the player has unlocked the parallel core.
        if (snapshot.isUpgradeOwned(NobelUpgrade.SECOND_CORE)) {
            int bar2Y = top + CORE_GAUGE2_Y;
            graphics.fill(barX, bar2Y, barX + barW, bar2Y + GAUGE_H, COL_BAR_BG);
            // Same 2000 scale as the first core. This bar spans y 28 to 36, between the first bar
            // (18 to 26) and the label at 40.
            double progress2 = Math.min(1.0, Math.max(0, snapshot.coreFuel2() / 2000.0));
            graphics.fill(barX, bar2Y, barX + (int)(barW * progress2), bar2Y + GAUGE_H, COL_BAR_FILL);
        }

        // Slot frame inside the right panel, which spans x 206 to 268. The outer square runs from
        // 225 to 249, a 4-px margin around the 16-px area at 229, 54.
        int sx = left + 229;
        int sy = top + 54;
        graphics.fill(sx - 4, sy - 4, sx + 20, sy + 20, COL_SLOT_BORDER);
        graphics.fill(sx - 3, sy - 3, sx + 19, sy + 19, COL_SLOT_BG);
    }

    private void drawEvolvingArt(GuiGraphics graphics, int left, int top, NobelPhase phase) {
        int artX = left + (WIN_W - ART_W) / 2;
        int artY = top + ART_Y;
        // Draws the whole 360x290 sheet scaled into 87x70 at x (200 - 87) / 2 = 56. The last two
        // arguments are the texture's own size and must match the PNG, or the image is cropped or
        // stretched. Both sizes keep roughly the same 1.24 aspect ratio.
        graphics.blit(artTextureFor(phase),
                artX, artY,
                ART_W, ART_H,
                0.0F, 0.0F,
                ART_SRC_W, ART_SRC_H,
                ART_SRC_W, ART_SRC_H);
    }

    private static ResourceLocation artTextureFor(NobelPhase phase) {
        // The switch expression has no default, so adding a NobelPhase constant will not compile
        // until it is mapped here. CONTENT reuses the armature art.
        return switch (phase) {
            case PLANNING -> ART_PLANNING;
            case ARCHITECTURE -> ART_ARCHITECTURE;
            case ARMATURE, CONTENT -> ART_ARMATURE;
            case FINISH -> ART_FINISH;
        };
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn last so it lies over the panels, widgets and slots drawn by
        // super.render.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Forward typed characters to the focused search field, then reset paging and rebuild the
     * filtered list.
     */
    @Override
    public boolean charTyped(char typedChar, int modifiers) {
        if (moddingSearchField != null && moddingSearchField.isFocused()) {
            boolean handled = moddingSearchField.charTyped(typedChar, modifiers);
            // A new character changes the filter, so paging restarts at the first page before the
            // list is rebuilt.
            moddingPage = 0;
            rebuildNobelWidgets();
            return handled;
        }
        return super.charTyped(typedChar, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (moddingSearchField != null && moddingSearchField.isFocused()) {
            // Code 256 is the GLFW escape key. While the field has focus, every other key goes
            // only to the field. Letters such as the inventory key are typed instead of reaching
            // the container screen's close handling.
            if (keyCode == 256) { onClose(); return true; } // ESC still closes the menu
            boolean handled = moddingSearchField.keyPressed(keyCode, scanCode, modifiers);
            // Rebuilds after every key, handled or not, so deletions re-run the filter. Paging is
            // left to the clamp in rebuildModdingWidgets.
            rebuildNobelWidgets();
            return handled;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Draw a rectangular border using 4 filled strips. */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int thickness, int color) {
        graphics.fill(x, y, x + w, y + thickness, color);
        graphics.fill(x, y + h - thickness, x + w, y + h, color);
        graphics.fill(x, y, x + thickness, y + h, color);
        graphics.fill(x + w - thickness, y, x + w, y + h, color);
    }

    /**
     * The empty body also suppresses the default player inventory label.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Intentionally left empty. The title is drawn by renderBg() in the header.
    }
}

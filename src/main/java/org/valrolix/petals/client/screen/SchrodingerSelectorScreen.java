/*
 * Drives a client-side container screen that edits Schrodinger settings locally and sends each
 * change to the server as it happens. Four views share one window: a paged category list, a
 * searchable mob list, a per-mob item-chance list and a fishing pick list. Every view change,
 * click and keystroke goes through rebuildList, which discards all widgets and recreates those of
 * the current view. The matching render method repaints the rows each frame from the same working
 * maps and page counters. Data sent by the server later arrives through the public on...Received
 * and onFishingPicksSynced callbacks, which store it and rebuild when it affects what is shown.
 */
package org.valrolix.petals.client.screen;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.valrolix.petals.event.SchrodingerDodgeBoostHandler;
import org.valrolix.petals.menu.SchrodingerEnchantMenu;
import org.valrolix.petals.menu.SchrodingerSelectorMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SchrodingerConfigPacket;
import org.valrolix.petals.network.packet.SchrodingerFishingPickTogglePacket;
import org.valrolix.petals.network.packet.SchrodingerOpenEnchantMenuPacket;
import org.valrolix.petals.network.packet.SchrodingerRequestFishingLootPacket;
import org.valrolix.petals.network.packet.SchrodingerRequestMobListPacket;
import org.valrolix.petals.network.packet.SchrodingerRequestMobLootPacket;
import org.valrolix.petals.schrodinger.ItemChance;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Client screen for configuring Schrodinger categories. The main view lists
 * the categories eight per page; loot and fishing categories open sub-views,
 * and the enchant-related categories open a separate enchant menu.
 *
 * <p>The loot mob-selection view has a search field on the top line and
 * filters the mob ids against it live.
 *
 * <p>Flat fills, a single accent colour per view and the vanilla font.
 */
public class SchrodingerSelectorScreen extends AbstractContainerScreen<SchrodingerSelectorMenu> {

    /**
     * Window size in GUI pixels. The constructor copies it into imageWidth and imageHeight, and
     * leftPos and topPos center the window with it.
     */
    private static final int WIN_W = 260;
    private static final int WIN_H = 220;

    /**
     * List geometry: rows start 36 px below the window top and LIST_W = 260 - 2*10 = 240, so eight
     * 20 px rows end at 196, where the footer band begins.
     */
    private static final int HEADER_H = 26;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 36;
    private static final int LIST_W = WIN_W - LIST_X * 2;
    private static final int ROW_H = 20;
    private static final int ROWS_MAX = 8;

    /** Mob list shows fewer rows to leave room for the search field. */
    private static final int ROWS_MAX_WITH_SEARCH = 7;

    /**
     * Footer buttons are FOOTER_H - 4 = 16 px tall and sit at ty + 220 - 20 - 2 = ty + 198.
     */
    private static final int FOOTER_H = 20;

    /**
     * ARGB colours for GuiGraphics.fill and drawString. The two row colours are low-alpha white
     * overlays that alternate by absolute row index.
     */
    private static final int COL_BG = 0xEE0D0D14;
    private static final int COL_HEADER = 0xFF1A1A2E;
    private static final int COL_ROW_EVEN = 0x22FFFFFF;
    private static final int COL_ROW_ODD = 0x11FFFFFF;
    private static final int COL_FOOTER = 0xFF111120;
    private static final int COL_TEXT_MAIN = 0xFFE8E0D0;
    private static final int COL_TEXT_DIM = 0xFF666680;
    private static final int COL_BUFFED = 0xFF6FE080;
    private static final int COL_NERFED = 0xFFE0704F;
    private static final int COL_FIELD_BG = 0xFF1C1C2E;
    private static final int COL_FIELD_BORDER = 0xFF555577;

    /**
     * Per-view accent returned by accent(). It is used for the border, the header and footer
     * rules, the title and the row strips.
     */
    private static final int ACCENT_MAIN = 0xFFC8A951;
    private static final int ACCENT_LOOT_MOBS = 0xFF5FCB93;
    private static final int ACCENT_LOOT_ITEMS = 0xFFE0913F;
    private static final int ACCENT_FISHING = 0xFF4FA8E0;

    /**
     * The current view selects which build and render methods run, so any change to it must be
     * followed by rebuildList.
     */
    private enum View { MAIN, LOOT_MOBS, LOOT_ITEMS, FISHING_ITEMS }
    private View view = View.MAIN;

    /**
     * Zero-based page of the main category list. buildMainRows clamps it when it runs past the
     * last page.
     */
    private int page = 0;
    /**
     * Local copy of the PERCENT and TOGGLE values. It is seeded in init and updated before each
     * config packet, so the screen shows a change at once.
     */
    private final Map<SchrodingerCategory, Float> valuesWorking = new EnumMap<>(SchrodingerCategory.class);
    /**
     * Loot chance overrides keyed "mobId/itemId". When a key is absent, the item's basePercent is
     * shown instead.
     */
    private final Map<String, Float> lootWorking = new HashMap<>();

    // Loot mob-list view state
    private List<String> mobList = null;
    /**
     * Subset of mobList that matches the search text. buildMobRows recomputes it and renderMobRows
     * reads it, so both pass over the same rows; it stays empty until mobList arrives, and mobList
     * itself is null while its request is outstanding.
     */
    private List<String> filteredMobList = List.of();
    private int mobPage = 0;
    /**
     * Recreated on each rebuild of the mob view. The previous instance is kept here after
     * clearWidgets so its text, cursor and focus can be carried over.
     */
    private EditBox mobSearchField;
    /**
     * Mob whose loot is being edited. It prefixes every lootWorking key in the item view.
     */
    private String selectedMobId = null;
    /**
     * Loot lists per entity id, filled by onMobLootReceived. A mob already present here is not
     * requested again while this screen lives.
     */
    private final Map<String, List<ItemChance>> mobLootCache = new HashMap<>();
    /**
     * Page of the item view, reset to 0 each time a mob is picked.
     */
    private int itemPage = 0;

    // Fishing item-pick view state
    private List<ItemChance> fishingLoot = null;
    /**
     * Page of the fishing list, reset to 0 on entering that view. fishingLoot above stays null
     * until the server's list arrives, and the view shows a sampling message meanwhile.
     */
    private int fishingPage = 0;
    /**
     * Item ids marked as always given; buildFishingRows caps them at three. LinkedHashSet keeps
     * insertion order and rejects duplicates.
     */
    private final Set<String> fishingPicksWorking = new LinkedHashSet<>();

    /**
     * Setting imageWidth and imageHeight makes the vanilla container layout agree with the custom
     * window size.
     */
    public SchrodingerSelectorScreen(SchrodingerSelectorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = WIN_W;
        this.imageHeight = WIN_H;
    }

    @Override
    protected void init() {
        super.init();
        // Only PERCENT and TOGGLE categories get an entry here. Reads for other kinds fall back to
        // 0 through getOrDefault.
        for (SchrodingerCategory cat : SchrodingerCategory.values()) {
            if (cat.kind == SchrodingerCategory.Kind.PERCENT || cat.kind == SchrodingerCategory.Kind.TOGGLE) {
                valuesWorking.put(cat, menu.getValue(cat));
            }
        }
        // Loot overrides and fishing picks are copied too. Because put overwrites and addAll
        // merges, running init again reseeds from the menu without clearing anything.
        for (String k : menu.getLootChances().getAllKeys()) {
            lootWorking.put(k, menu.getLootChances().getFloat(k));
        }
        fishingPicksWorking.addAll(menu.getPicks(SchrodingerCategory.FISHING_LOOT));
        // Builds the widgets for whatever view is current, so a second init keeps the user on the
        // same view.
        rebuildList();
    }

    /**
     * Stores the list as given, returns to its first page and rebuilds in every view. Outside the
     * mob view, the rebuild just recreates the current widgets.
     */
    public void onMobListReceived(List<String> entityIds) {
        this.mobList = entityIds;
        this.mobPage = 0;
        rebuildList();
    }

    /**
     * Caches the drops even when another mob is selected, so a later visit needs no new request.
     * Only the selected mob triggers a rebuild, because its item view is waiting on this list.
     */
    public void onMobLootReceived(String entityId, List<ItemChance> items) {
        mobLootCache.put(entityId, items);
        if (entityId.equals(selectedMobId)) rebuildList();
    }

    /**
     * Rebuilds only in the fishing view. Elsewhere, the stored list is used the next time that
     * view is built.
     */
    public void onFishingLootReceived(List<ItemChance> items) {
        this.fishingLoot = items;
        if (view == View.FISHING_ITEMS) rebuildList();
    }

    /**
     * Replaces the local picks with the synced list, which drops any local toggle that the list
     * does not include.
     */
    public void onFishingPicksSynced(List<String> picks) {
        fishingPicksWorking.clear();
        fishingPicksWorking.addAll(picks);
        if (view == View.FISHING_ITEMS) rebuildList();
    }

    private void rebuildList() {
        // Unfocusing matters because charTyped and keyPressed route input by focus alone, not by
        // view. A stale focused field from the mob view would otherwise keep taking keys in the
        // other views.
        if (view != View.LOOT_MOBS && mobSearchField != null) mobSearchField.setFocused(false);
        // Removes every widget, including the search field. Each build method then adds back its
        // own.
        clearWidgets();
        int lx = leftPos();
        int ty = topPos();

        switch (view) {
            case MAIN -> buildMainRows(lx, ty);
            case LOOT_MOBS -> buildMobRows(lx, ty);
            // Passes the cached list for the selected mob, which is null until its drops arrive,
            // together with lootKey to form the override keys.
            case LOOT_ITEMS -> buildItemRows(lx, ty, mobLootCache.get(selectedMobId), this::lootKey);
            case FISHING_ITEMS -> buildFishingRows(lx, ty);
        }
    }

    /**
     * Example: mob "minecraft:zombie" and item "minecraft:rotten_flesh" give
     * "minecraft:zombie/minecraft:rotten_flesh".
     */
    private String lootKey(String itemId) {
        return selectedMobId + "/" + itemId;
    }

    private void buildMainRows(int lx, int ty) {
        SchrodingerCategory[] all = SchrodingerCategory.values();
        // Example: 20 categories give maxPage = 19 / 8 = 2, so pages 0, 1 and 2 show 8, 8 and 4
        // rows. Zero categories still yield page 0.
        int maxPage = Math.max(0, (all.length - 1) / ROWS_MAX);
        if (page > maxPage) page = maxPage;
        int start = page * ROWS_MAX;
        int end = Math.min(all.length, start + ROWS_MAX);

        for (int i = start; i < end; i++) {
            SchrodingerCategory cat = all[i];
            // Example: index 11 on page 1 is row 3 and sits at ty + 36 + 3*20 = ty + 96.
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            // These five categories are tested before any kind check, so each gets a full-width
            // navigation button whatever its kind. renderMainRows skips the label for the same
            // five because the button carries it.
            if (cat == SchrodingerCategory.LOOT_CHANCE) {
                addRenderableWidget(Button.builder(
                                Component.translatable(cat.getLangKey()).append(" >"),
                                btn -> {
                                    view = View.LOOT_MOBS;
                                    // The mob list is requested while mobList is still null. Once
                                    // it has arrived, the stored list and mobPage are reused.
                                    if (mobList == null) {
                                        PetalsNetworkHandler.sendToServer(new SchrodingerRequestMobListPacket());
                                    }
                                    rebuildList();
                                })
                        .pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
            } else if (cat == SchrodingerCategory.FISHING_LOOT) {
                addRenderableWidget(Button.builder(
                                Component.translatable(cat.getLangKey()).append(" >"),
                                btn -> {
                                    view = View.FISHING_ITEMS;
                                    // Entering the fishing view resets its page, whereas entering
                                    // the mob list keeps mobPage.
                                    fishingPage = 0;
                                    if (fishingLoot == null) {
                                        PetalsNetworkHandler.sendToServer(new SchrodingerRequestFishingLootPacket());
                                    }
                                    rebuildList();
                                })
                        .pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
            } else if (cat == SchrodingerCategory.ENGRAVING) {
                // Engraving, enchant bias and spirit chance just ask the server to open the
                // enchant menu in the given mode. This screen keeps its own view.
                addRenderableWidget(Button.builder(
                                Component.translatable(cat.getLangKey()).append(" >"),
                                btn -> PetalsNetworkHandler.sendToServer(
                                        new SchrodingerOpenEnchantMenuPacket(SchrodingerEnchantMenu.Mode.ENGRAVE)))
                        .pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
            } else if (cat == SchrodingerCategory.ENCHANT_BIAS) {
                addRenderableWidget(Button.builder(
                                Component.translatable(cat.getLangKey()).append(" >"),
                                btn -> PetalsNetworkHandler.sendToServer(
                                        new SchrodingerOpenEnchantMenuPacket(SchrodingerEnchantMenu.Mode.BIAS)))
                        .pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
            } else if (cat == SchrodingerCategory.SPIRIT_CHANCE) {
                addRenderableWidget(Button.builder(
                                Component.translatable(cat.getLangKey()).append(" >"),
                                btn -> PetalsNetworkHandler.sendToServer(
                                        new SchrodingerOpenEnchantMenuPacket(SchrodingerEnchantMenu.Mode.SPIRIT)))
                        .pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
            } else if (cat.kind == SchrodingerCategory.Kind.SUBMENU) {
                // Submenu categories have no sub-screen; the row shows only
                // its label and a "not yet implemented" note, no controls.
            } else if (cat == SchrodingerCategory.OBSERVATION_GAIN
                    && !menu.hasObservation()) {
                // No controls until the player has the observation skill.
            } else if (cat.kind == SchrodingerCategory.Kind.TOGGLE) {
                // A toggle counts as on from 1 upward, and a click sends the opposite of the state
                // captured at build time. That stays correct because sendUpdate rebuilds the row
                // and captures the state again.
                boolean on = valuesWorking.getOrDefault(cat, 0f) >= 1f;
                addRenderableWidget(Button.builder(
                                Component.literal(on ? "ON" : "OFF"),
                                btn -> sendUpdate(cat, on ? 0f : 1f))
                        .pos(lx + LIST_X + LIST_W - 44, rowY + 1).size(40, ROW_H - 3).build());
            } else {
                // Dodge-boost rows get no +/- controls while the dodge
                // boost handler reports them as blocked.
                boolean isDodgeBoost = cat == SchrodingerCategory.DODGE_BOOST_MELEE
                        || cat == SchrodingerCategory.DODGE_BOOST_RANGED;
                // Melee and ranged boosts each read their own existing dodge. Other categories
                // pass 0, which is ignored because isDodgeBoost is false for them.
                float existingDodge = cat == SchrodingerCategory.DODGE_BOOST_MELEE
                        ? menu.getExistingMeleeDodge()
                        : cat == SchrodingerCategory.DODGE_BOOST_RANGED
                                ? menu.getExistingRangedDodge() : 0f;
                // A blocked dodge boost gets no buttons. renderMainRows shows "no dodge chance
                // yet" for the same condition.
                if (isDodgeBoost && SchrodingerDodgeBoostHandler.isBlocked(menu.isPerfect(), existingDodge)) {
                    continue;
                }
                float current = valuesWorking.getOrDefault(cat, 0f);
                float step = cat.getStep(menu.isPerfect());
                // Dodge boosts take their cap from the handler's maxBonus for the existing dodge.
                // Other categories use the category max for the perfect and mastered state.
                float max = isDodgeBoost
                        ? SchrodingerDodgeBoostHandler.maxBonus(menu.isPerfect(), existingDodge)
                        : cat.getMax(menu.isPerfect(), menu.isMastered());
                float min = cat.getMin(menu.isPerfect());
                addRenderableWidget(Button.builder(Component.literal("-"),
                                btn -> {
                                    // Reads the value at click time rather than build time, then
                                    // clamps it to min. Example: step 5, min -20 and value -18
                                    // give max(-20, -23) = -20.
                                    float ceiling = Math.max(min, valuesWorking.getOrDefault(cat, 0f) - step);
                                    sendUpdate(cat, ceiling);
                                })
                        .pos(lx + LIST_X + LIST_W - 44, rowY + 1).size(16, ROW_H - 3).build());
                addRenderableWidget(Button.builder(Component.literal("+"),
                                btn -> {
                                    // Example: step 5, max 30 and value 28 give min(30, 33) = 30,
                                    // and further clicks resend 30.
                                    float ceiling = Math.min(max, valuesWorking.getOrDefault(cat, 0f) + step);
                                    sendUpdate(cat, ceiling);
                                })
                        .pos(lx + LIST_X + LIST_W - 20, rowY + 1).size(16, ROW_H - 3).build());
            }
        }

        // Pager buttons appear only when a neighbouring page exists. Close always sits centered at
        // lx + 105.
        int footerY = ty + WIN_H - FOOTER_H - 2;
        if (page > 0) {
            addRenderableWidget(Button.builder(Component.literal("< Prv"),
                            btn -> { page--; rebuildList(); })
                    .pos(lx + LIST_X, footerY).size(30, FOOTER_H - 4).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Close"), btn -> onClose())
                .pos(lx + WIN_W / 2 - 25, footerY).size(50, FOOTER_H - 4).build());
        if (page < maxPage) {
            addRenderableWidget(Button.builder(Component.literal("Nxt >"),
                            btn -> { page++; rebuildList(); })
                    .pos(lx + WIN_W - LIST_X - 30, footerY).size(30, FOOTER_H - 4).build());
        }
    }

    private void buildMobRows(int lx, int ty) {
        int footerY = ty + WIN_H - FOOTER_H - 2;
        // Back is added before the early return, so it is present while the list is still loading.
        addRenderableWidget(Button.builder(Component.literal("< Back"), btn -> { view = View.MAIN; rebuildList(); })
                .pos(lx + LIST_X, footerY).size(40, FOOTER_H - 4).build());

        // Search field sits above the list. It is recreated on every rebuild,
        // carrying over its text, cursor position and focus.
        boolean wasFocused = mobSearchField != null && mobSearchField.isFocused();
        String previousValue = mobSearchField != null ? mobSearchField.getValue() : "";
        int cursor = mobSearchField != null ? mobSearchField.getCursorPosition() : 0;
        // The field sits at ty + 22 and is 12 px tall, inside the 14 px box that renderMobRows
        // draws at ty + 20. setBordered(false) leaves that box as its only frame.
        mobSearchField = new EditBox(font, lx + LIST_X + 2, ty + LIST_Y - 14, LIST_W - 4, 12, Component.literal("Search"));
        mobSearchField.setMaxLength(64);
        mobSearchField.setBordered(false);
        mobSearchField.setTextColor(COL_TEXT_MAIN);
        mobSearchField.setValue(previousValue);
        // setValue moves the cursor to the end of the text, so the saved position is applied
        // afterwards.
        mobSearchField.setCursorPosition(cursor);
        mobSearchField.setFocused(wasFocused);
        addRenderableWidget(mobSearchField);

        // Until the mob list arrives, the view holds just Back and the search field, with no rows
        // or pager.
        if (mobList == null) return;

        // Matching is a case-insensitive substring test on the full id, namespace included, after
        // trimming. For example, "zom" matches "minecraft:zombie", and an empty query keeps the
        // whole list.
        String query = mobSearchField.getValue().trim().toLowerCase();
        filteredMobList = query.isEmpty()
                ? mobList
                : mobList.stream().filter(id -> id.toLowerCase().contains(query)).toList();

        // Example: 20 matches at 7 rows per page give maxPage = 19 / 7 = 2 and pages of 7, 7 and
        // 6. Typing that narrows the matches pulls mobPage back to the last page that exists.
        int maxPage = Math.max(0, (filteredMobList.size() - 1) / ROWS_MAX_WITH_SEARCH);
        if (mobPage > maxPage) mobPage = maxPage;
        int start = mobPage * ROWS_MAX_WITH_SEARCH;
        int end = Math.min(filteredMobList.size(), start + ROWS_MAX_WITH_SEARCH);
        for (int i = start; i < end; i++) {
            String entityId = filteredMobList.get(i);
            // Mob rows start 4 px lower than other lists, so the seven rows end at ty + 180.
            int rowY = ty + LIST_Y + 4 + (i - start) * ROW_H;
            addRenderableWidget(Button.builder(Component.literal(shortId(entityId)), btn -> {
                // Picking a mob opens its item view at page 0 and requests its drops when they are
                // not cached. Until they arrive, the item view shows its loading message.
                selectedMobId = entityId;
                view = View.LOOT_ITEMS;
                itemPage = 0;
                if (!mobLootCache.containsKey(entityId)) {
                    PetalsNetworkHandler.sendToServer(new SchrodingerRequestMobLootPacket(entityId));
                }
                rebuildList();
            }).pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
        }

        // Prv sits at lx + 90 and Nxt at lx + 140, either side of the window center.
        if (mobPage > 0) {
            addRenderableWidget(Button.builder(Component.literal("Prv"),
                            btn -> { mobPage--; rebuildList(); })
                    .pos(lx + WIN_W / 2 - 40, footerY).size(30, FOOTER_H - 4).build());
        }
        if (mobPage < maxPage) {
            addRenderableWidget(Button.builder(Component.literal("Nxt"),
                            btn -> { mobPage++; rebuildList(); })
                    .pos(lx + WIN_W / 2 + 10, footerY).size(30, FOOTER_H - 4).build());
        }
    }

    private void buildItemRows(int lx, int ty, List<ItemChance> items, KeyFn keyFn) {
        int footerY = ty + WIN_H - FOOTER_H - 2;
        // Back returns to the mob list from the loot item view and to the main list otherwise.
        addRenderableWidget(Button.builder(Component.literal("< Back"),
                        btn -> { view = view == View.LOOT_ITEMS ? View.LOOT_MOBS : View.MAIN; rebuildList(); })
                .pos(lx + LIST_X, footerY).size(40, FOOTER_H - 4).build());

        // A null list means the drops are still being sampled, so Back is the only widget then.
        if (items == null) return;

        // Works on a copy of the page counter for the current view and clamps it. It is written
        // back below so renderItemRows reads the same page.
        int curPage = view == View.LOOT_ITEMS ? itemPage : fishingPage;
        int maxPage = Math.max(0, (items.size() - 1) / ROWS_MAX);
        if (curPage > maxPage) curPage = maxPage;
        int start = curPage * ROWS_MAX;
        int end = Math.min(items.size(), start + ROWS_MAX);
        for (int i = start; i < end; i++) {
            ItemChance ic = items.get(i);
            String key = keyFn.key(ic.itemId());
            float current = lootWorking.getOrDefault(key, ic.basePercent());
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            int fi = i;
            addRenderableWidget(Button.builder(Component.literal("-"), btn -> {
                        // Each click moves 5 points from the stored override or, if there is none,
                        // from the base percent, clamped to 0..100. Example: base 2.5 gives 0 on
                        // minus and 7.5 on plus, and that lootWorking entry then replaces the base
                        // for later clicks.
                        float v = Math.max(0f, lootWorking.getOrDefault(key, ic.basePercent()) - 5f);
                        lootWorking.put(key, v);
                        // The server key is the loot key with a "loot/" prefix, which keeps it
                        // apart from the category ids that sendUpdate sends.
                        PetalsNetworkHandler.sendToServer(new SchrodingerConfigPacket("loot/" + key, v));
                        rebuildList();
                    })
                    .pos(lx + LIST_X + LIST_W - 44, rowY + 1).size(16, ROW_H - 3).build());
            addRenderableWidget(Button.builder(Component.literal("+"), btn -> {
                        float v = Math.min(100f, lootWorking.getOrDefault(key, ic.basePercent()) + 5f);
                        lootWorking.put(key, v);
                        PetalsNetworkHandler.sendToServer(new SchrodingerConfigPacket("loot/" + key, v));
                        rebuildList();
                    })
                    .pos(lx + LIST_X + LIST_W - 20, rowY + 1).size(16, ROW_H - 3).build());
        }
        // Stores the clamped page back into the counter that belongs to the current view.
        if (view == View.LOOT_ITEMS) itemPage = curPage;
        else fishingPage = curPage;
        if (curPage > 0) {
            addRenderableWidget(Button.builder(Component.literal("Prv"),
                            btn -> {
                                if (view == View.LOOT_ITEMS) itemPage--;
                                else fishingPage--;
                                rebuildList();
                            })
                    .pos(lx + WIN_W / 2 - 40, footerY).size(30, FOOTER_H - 4).build());
        }
        if (curPage < maxPage) {
            addRenderableWidget(Button.builder(Component.literal("Nxt"),
                            btn -> {
                                if (view == View.LOOT_ITEMS) itemPage++;
                                else fishingPage++;
                                rebuildList();
                            })
                    .pos(lx + WIN_W / 2 + 10, footerY).size(30, FOOTER_H - 4).build());
        }
    }

    /**
     * Clicking a row toggles it as an "always give" item, with at most three
     * picks at once. The row buttons have an empty label; the item name and
     * check mark are drawn in {@link #renderFishingRows}.
     */
    private void buildFishingRows(int lx, int ty) {
        int footerY = ty + WIN_H - FOOTER_H - 2;
        addRenderableWidget(Button.builder(Component.literal("< Back"),
                        btn -> { view = View.MAIN; rebuildList(); })
                .pos(lx + LIST_X, footerY).size(40, FOOTER_H - 4).build());

        // Null until the fishing list arrives, so Back is the only widget then.
        if (fishingLoot == null) return;

        int maxPage = Math.max(0, (fishingLoot.size() - 1) / ROWS_MAX);
        if (fishingPage > maxPage) fishingPage = maxPage;
        int start = fishingPage * ROWS_MAX;
        int end = Math.min(fishingLoot.size(), start + ROWS_MAX);
        for (int i = start; i < end; i++) {
            ItemChance ic = fishingLoot.get(i);
            String itemId = ic.itemId();
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            addRenderableWidget(Button.builder(Component.empty(), btn -> {
                        // The toggle is applied locally first. A click that would add a fourth
                        // pick returns before any packet is sent, so this code never grows the set
                        // beyond three.
                        if (fishingPicksWorking.contains(itemId)) {
                            fishingPicksWorking.remove(itemId);
                        } else {
                            if (fishingPicksWorking.size() >= 3) return;
                            fishingPicksWorking.add(itemId);
                        }
                        // The packet carries just the item id, not the new state.
                        // onFishingPicksSynced later replaces the local set with the server's
                        // list.
                        PetalsNetworkHandler.sendToServer(new SchrodingerFishingPickTogglePacket(itemId));
                        rebuildList();
                    })
                    .pos(lx + LIST_X + 3, rowY + 1).size(LIST_W - 6, ROW_H - 3).build());
        }

        if (fishingPage > 0) {
            addRenderableWidget(Button.builder(Component.literal("Prv"),
                            btn -> { fishingPage--; rebuildList(); })
                    .pos(lx + WIN_W / 2 - 40, footerY).size(30, FOOTER_H - 4).build());
        }
        if (fishingPage < maxPage) {
            addRenderableWidget(Button.builder(Component.literal("Nxt"),
                            btn -> { fishingPage++; rebuildList(); })
                    .pos(lx + WIN_W / 2 + 10, footerY).size(30, FOOTER_H - 4).build());
        }
    }

    /**
     * Updates the local value first so the rebuilt row shows it, then sends it under the category
     * id. The rebuild also gives the buttons fresh callbacks with the new toggle state.
     */
    private void sendUpdate(SchrodingerCategory cat, float v) {
        valuesWorking.put(cat, v);
        PetalsNetworkHandler.sendToServer(new SchrodingerConfigPacket(cat.id, v));
        rebuildList();
    }

    private int accent() {
        return switch (view) {
            case MAIN -> ACCENT_MAIN;
            case LOOT_MOBS -> ACCENT_LOOT_MOBS;
            case LOOT_ITEMS -> ACCENT_LOOT_ITEMS;
            case FISHING_ITEMS -> ACCENT_FISHING;
        };
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int lx = leftPos();
        int ty = topPos();
        int accent = accent();

        // Draw order matters here: the header fill covers the top edge of the border, and the
        // accent rule at HEADER_H - 1 is drawn over the header.
        g.fill(lx, ty, lx + WIN_W, ty + WIN_H, COL_BG);
        drawBorder(g, lx, ty, WIN_W, WIN_H, 1, accent);
        g.fill(lx, ty, lx + WIN_W, ty + HEADER_H, COL_HEADER);
        g.fill(lx, ty + HEADER_H - 1, lx + WIN_W, ty + HEADER_H, accent);

        // View content is painted before the footer, so nothing from the list can cover the footer
        // band.
        switch (view) {
            case MAIN -> renderMainRows(g, lx, ty);
            case LOOT_MOBS -> renderMobRows(g, lx, ty);
            case LOOT_ITEMS -> renderItemRows(g, lx, ty, mobLootCache.get(selectedMobId),
                    this::lootKey, "Sampling loot table...", "This mob has no sampled drops.");
            case FISHING_ITEMS -> renderFishingRows(g, lx, ty);
        }

        // The footer band spans ty + 196 to ty + 220, with a 1 px accent rule on its top edge.
        g.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H, COL_FOOTER);
        g.fill(lx, ty + WIN_H - FOOTER_H - 4, lx + WIN_W, ty + WIN_H - FOOTER_H - 3, accent);
    }

    private void renderMainRows(GuiGraphics g, int lx, int ty) {
        SchrodingerCategory[] all = SchrodingerCategory.values();
        // Reuses page as clamped by buildMainRows and repeats its branch order, so each note lines
        // up with the row that got no controls.
        int start = page * ROWS_MAX;
        int end = Math.min(all.length, start + ROWS_MAX);
        for (int i = start; i < end; i++) {
            SchrodingerCategory cat = all[i];
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            int rowBg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            g.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            // The 2 px strip at the row's left edge uses the accent for tierA categories and the
            // dim colour otherwise.
            g.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1,
                    cat.tierA ? accent() : COL_TEXT_DIM);

            // These rows are covered by full-width buttons that already show the label.
            if (cat == SchrodingerCategory.LOOT_CHANCE
                    || cat == SchrodingerCategory.FISHING_LOOT
                    || cat == SchrodingerCategory.ENGRAVING
                    || cat == SchrodingerCategory.ENCHANT_BIAS
                    || cat == SchrodingerCategory.SPIRIT_CHANCE) continue;

            String label = Component.translatable(cat.getLangKey()).getString();
            int color = cat.tierA ? COL_TEXT_MAIN : COL_TEXT_DIM;
            g.drawString(font, label, lx + LIST_X + 3, rowY + 6, color);

            if (cat.kind == SchrodingerCategory.Kind.SUBMENU) {
                String note = "not yet implemented";
                // Notes are right-aligned 3 px from the row end because these rows have no buttons
                // there.
                g.drawString(font, note, lx + LIST_X + LIST_W - 3 - font.width(note), rowY + 6, COL_TEXT_DIM);
            } else if (cat == SchrodingerCategory.OBSERVATION_GAIN
                    && !menu.hasObservation()) {
                String note = "needs skill";
                g.drawString(font, note, lx + LIST_X + LIST_W - 3 - font.width(note), rowY + 6, COL_TEXT_DIM);
            } else if (cat.kind != SchrodingerCategory.Kind.TOGGLE) {
                boolean isDodgeBoost = cat == SchrodingerCategory.DODGE_BOOST_MELEE
                        || cat == SchrodingerCategory.DODGE_BOOST_RANGED;
                float existingDodge = cat == SchrodingerCategory.DODGE_BOOST_MELEE
                        ? menu.getExistingMeleeDodge()
                        : cat == SchrodingerCategory.DODGE_BOOST_RANGED
                                ? menu.getExistingRangedDodge() : 0f;
                if (isDodgeBoost && SchrodingerDodgeBoostHandler.isBlocked(menu.isPerfect(), existingDodge)) {
                    String note = "no dodge chance yet";
                    g.drawString(font, note, lx + LIST_X + LIST_W - 3 - font.width(note), rowY + 6, COL_TEXT_DIM);
                } else {
                    float value = valuesWorking.getOrDefault(cat, 0f);
                    // The value is shown as a whole-number percent. Example: 15 on a tierA row
                    // gives "15%" in the buffed colour, while a non-tierA 15 gives "15%
                    // (inactive)" in the dim label colour.
                    String valStr = String.format("%.0f%%", value)
                            + (cat.tierA ? "" : " (inactive)");
                    int valColor = cat.tierA
                            ? (value > 0 ? COL_BUFFED : value < 0 ? COL_NERFED : color)
                            : color;
                    // The right edge at LIST_X + LIST_W - 50 = 200 px keeps the text clear of the
                    // minus button at 206.
                    g.drawString(font, valStr, lx + LIST_X + LIST_W - 50 - font.width(valStr), rowY + 6, valColor);
                }
            }
        }
    }

    private void renderMobRows(GuiGraphics g, int lx, int ty) {
        // Search bar background — drawn behind the EditBox between header and list.
        g.fill(lx + LIST_X, ty + LIST_Y - 16, lx + LIST_X + LIST_W, ty + LIST_Y - 2, COL_FIELD_BG);
        drawBorder(g, lx + LIST_X, ty + LIST_Y - 16, LIST_W, 14, 1, COL_FIELD_BORDER);
        // The placeholder shows while the field is empty and unfocused, so it disappears as soon
        // as the field gains focus.
        if (mobSearchField != null && mobSearchField.getValue().isEmpty() && !mobSearchField.isFocused()) {
            g.drawString(font, "Search mobs...", lx + LIST_X + 4, ty + LIST_Y - 13, COL_TEXT_DIM);
        }

        if (mobList == null) {
            g.drawCenteredString(font, "Loading mob list...", lx + WIN_W / 2, ty + LIST_Y + 30, COL_TEXT_DIM);
            return;
        }
        // Reads filteredMobList as computed by the last buildMobRows. The rows draw just a
        // background and an accent strip, because the buttons carry the names.
        int start = mobPage * ROWS_MAX_WITH_SEARCH;
        int end = Math.min(filteredMobList.size(), start + ROWS_MAX_WITH_SEARCH);
        for (int i = start; i < end; i++) {
            int rowY = ty + LIST_Y + 4 + (i - start) * ROW_H;
            int rowBg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            g.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            g.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1, accent());
        }
        // This test also covers a mob list that arrived empty.
        if (filteredMobList.isEmpty()) {
            g.drawCenteredString(font, "No matching mobs.", lx + WIN_W / 2, ty + LIST_Y + 30, COL_TEXT_DIM);
        }
    }

    private void renderItemRows(GuiGraphics g, int lx, int ty, List<ItemChance> items,
                                KeyFn keyFn, String loadingMsg, String emptyMsg) {
        if (items == null) {
            g.drawCenteredString(font, loadingMsg, lx + WIN_W / 2, ty + LIST_Y + 30, COL_TEXT_DIM);
            return;
        }
        int curPage = view == View.LOOT_ITEMS ? itemPage : fishingPage;
        int start = curPage * ROWS_MAX;
        int end = Math.min(items.size(), start + ROWS_MAX);
        for (int i = start; i < end; i++) {
            ItemChance ic = items.get(i);
            String key = keyFn.key(ic.itemId());
            float value = lootWorking.getOrDefault(key, ic.basePercent());
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            int rowBg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            g.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            // %.0f rounds half up, so 7.5 shows as "8%".
            String valStr = String.format("%.0f%%", value);
            // The strip and the value share one colour, chosen against basePercent: above it is
            // buffed, below it is nerfed, and equal uses the main text colour. Example: base 10
            // with override 5 shows "5%" in the nerfed colour.
            int valColor = value > ic.basePercent() ? COL_BUFFED
                    : value < ic.basePercent() ? COL_NERFED : COL_TEXT_MAIN;
            g.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1, valColor);
            g.drawString(font, shortId(ic.itemId()), lx + LIST_X + 3, rowY + 6, COL_TEXT_MAIN);
            g.drawString(font, valStr, lx + LIST_X + LIST_W - 50 - font.width(valStr), rowY + 6, valColor);
        }
        if (items.isEmpty()) {
            g.drawCenteredString(font, emptyMsg, lx + WIN_W / 2, ty + LIST_Y + 30, COL_TEXT_DIM);
        }
    }

    private void renderFishingRows(GuiGraphics g, int lx, int ty) {
        if (fishingLoot == null) {
            g.drawCenteredString(font, "Sampling fishing loot...", lx + WIN_W / 2, ty + LIST_Y + 30, COL_TEXT_DIM);
            return;
        }
        int start = fishingPage * ROWS_MAX;
        int end = Math.min(fishingLoot.size(), start + ROWS_MAX);
        for (int i = start; i < end; i++) {
            String itemId = fishingLoot.get(i).itemId();
            // Read from the working set each frame, so a local toggle shows before the server sync
            // replaces the set.
            boolean chosen = fishingPicksWorking.contains(itemId);
            int rowY = ty + LIST_Y + (i - start) * ROW_H;
            int rowBg = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            g.fill(lx + LIST_X, rowY, lx + LIST_X + LIST_W, rowY + ROW_H - 1, rowBg);
            g.fill(lx + LIST_X, rowY, lx + LIST_X + 2, rowY + ROW_H - 1,
                    chosen ? COL_BUFFED : COL_FIELD_BORDER);
            g.drawString(font, shortId(itemId), lx + LIST_X + 3, rowY + 6, COL_TEXT_MAIN);
            if (chosen) {
                String mark = "\u2713 always given";
                g.drawString(font, mark, lx + LIST_X + LIST_W - 3 - font.width(mark), rowY + 6, COL_BUFFED);
            }
        }
        if (fishingLoot.isEmpty()) {
            g.drawCenteredString(font, "No fishing loot sampled.", lx + WIN_W / 2, ty + LIST_Y + 30, COL_TEXT_DIM);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The title and tooltip are drawn after super.render, so they sit above what it draws.
        super.render(g, mouseX, mouseY, partialTick);
        int lx = leftPos();
        int ty = topPos();
        String title = switch (view) {
            case MAIN -> "* The Choice of the Cat *" + (menu.isPerfect() ? " (Perfected)" : "");
            case LOOT_MOBS -> "* Loot % - Select a Mob *";
            // The item-view title shows the full selected id, namespace included, unlike the row
            // labels, which go through shortId.
            case LOOT_ITEMS -> "* Loot % - " + selectedMobId + " *";
            case FISHING_ITEMS -> "* Fishing - Always Give (up to 3) *";
        };
        g.drawCenteredString(font, title, lx + WIN_W / 2, ty + 8, accent());
        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Left empty so the vanilla title and inventory labels are not drawn; render draws its own
     * title instead.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}

    /**
     * Routes character input into the search field when focused.
     */
    @Override
    public boolean charTyped(char c, int modifiers) {
        // Every typed character is followed by a rebuild. The rebuild refilters the mob list and
        // recreates the field with the new text.
        if (mobSearchField != null && mobSearchField.isFocused()) {
            boolean handled = mobSearchField.charTyped(c, modifiers);
            rebuildList();
            return handled;
        }
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the field is focused, all keys go to it rather than to super.keyPressed, where a
        // container screen would treat the inventory key as a close.
        if (mobSearchField != null && mobSearchField.isFocused()) {
            // Escape closes the screen even while the search field has focus.
            if (keyCode == 256) {
                onClose();
                return true;
            }
            boolean handled = mobSearchField.keyPressed(keyCode, scanCode, modifiers);
            // Rebuilt after each key so that deletions and pastes also refilter the list.
            rebuildList();
            return handled;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Strips the namespace up to the first colon, so "minecraft:zombie" becomes "zombie". An id
     * with no colon is returned unchanged.
     */
    private static String shortId(String id) {
        int i = id.indexOf(':');
        return i < 0 ? id : id.substring(i + 1);
    }

    /**
     * Centers the window using the current screen size. It is recomputed on each call, so widgets
     * and drawing follow a resize.
     */
    private int leftPos() { return (this.width - WIN_W) / 2; }
    private int topPos() { return (this.height - WIN_H) / 2; }

    /**
     * Draws four fills of thickness t inside the rectangle, so the frame does not enlarge it.
     * Example: w 240, h 14 and t 1 at ty + 20 fill rows ty + 20 and ty + 33 and the single columns
     * at both ends.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int t, int col) {
        g.fill(x, y, x + w, y + t, col);
        g.fill(x, y + h - t, x + w, y + h, col);
        g.fill(x, y, x + t, y + h, col);
        g.fill(x + w - t, y, x + w, y + h, col);
    }

    /**
     * Maps an item id to its lootWorking key. lootKey is the implementation this screen passes in.
     */
    @FunctionalInterface
    private interface KeyFn {
        String key(String itemId);
    }
}

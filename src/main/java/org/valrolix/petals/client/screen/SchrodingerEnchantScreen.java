/*
 * Client-side container screen where the player keeps up to three picks chosen from a catalog that
 * depends on the menu's mode. In item-tile modes the picks in chosenWorking stay local until the
 * Validate button sends the whole list. In SPIRIT mode each toggle sends a packet at once, and
 * onPicksSynced overwrites the list with the synced one. refreshEntryList builds the catalog, and
 * rebuildEnchantWidgets recreates every button from chosenWorking, entryList and entryPage.
 * renderBg draws the matching frames behind those buttons using the same geometry. Because each
 * button captures an id, any change to that state has to be followed by rebuildEnchantWidgets.
 */
package org.valrolix.petals.client.screen;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.data.TensuraTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.valrolix.petals.menu.SchrodingerEnchantMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SchrodingerPickTogglePacket;
import org.valrolix.petals.network.packet.SchrodingerValidateItemPicksPacket;
import org.valrolix.petals.registry.item.PetalsDataComponents;

/**
 * GUI for Schrodinger's enchant modes.
 *
 * <ul>
 *   <li><b>ItemTile</b> (bias, engrave): an item slot + "Validate" -- <b>no auto-apply</b>.
 *       Working picks are client-local until validation; validate sends
 *       {@link SchrodingerValidateItemPicksPacket}.</li>
 *   <li><b>Spirit</b>: every toggle sends {@link SchrodingerPickTogglePacket} right away.
 *       No validate button.</li>
 * </ul>
 */
public class SchrodingerEnchantScreen extends AbstractContainerScreen<SchrodingerEnchantMenu> {

    /**
     * Fixed window size; leftPos and topPos centre it on screen. Catalog rows start HEADER_H
     * pixels below the top.
     */
    private static final int WIN_W = 300, WIN_H = 230;
    private static final int HEADER_H = 40;

    // list pane (paged)
    private static final int LIST_X = 190;
    private static final int LIST_W = 102;
    private static final int ROW_H = 16;
    /**
     * Eight rows of 16 pixels, starting at y 40, end at y 168, which keeps them above the
     * navigation row at WIN_H - 20 = 210.
     */
    private static final int ROWS_MAX = 8;

    // chosen column geometry
    private static final int CHOSEN_X = 68;
    /**
     * The chosen column ends at x 182, just left of the divider that renderBg draws at LIST_X - 6
     * = 184.
     */
    private static final int CHOSEN_W = 114;

    // dark panel palette with a per-mode accent
    private static final int COL_BG = 0xEE0D0D14;
    private static final int COL_HEADER = 0xFF1A1A2E;
    private static final int COL_ACCENT_BIAS = 0xFFBE7FE0;
    private static final int COL_ACCENT_ENGRAVE = 0xFFE0913F;
    private static final int COL_ACCENT_SPIRIT = 0xFF4FA8E0;
    /**
     * Low-alpha white overlays that alternate by absolute catalog index.
     */
    private static final int COL_ROW_EVEN = 0x22FFFFFF;
    private static final int COL_ROW_ODD = 0x11FFFFFF;
    private static final int COL_TEXT_MAIN = 0xFFE8E0D0;
    private static final int COL_TEXT_DIM = 0xFF666680;
    private static final int COL_CHOSEN = 0xFF6FE080;
    private static final int COL_SLOT_BG = 0xFF1C1C2E;
    private static final int COL_SLOT_BORDER = 0xFF555577;

    /** UI-side catalog: id as actually pickable + display name. */
    private record PickEntry(String id, Component name) {
    }

    /**
     * Sorted catalog, replaced as a whole by refreshEntryList; it is empty until init runs.
     */
    private List<PickEntry> entryList = List.of();

    /** The working list of picks shown in the chosen column. */
    private final List<String> chosenWorking;
    /** ItemTile working-list edited since last validate. */
    private boolean dirty = false;

    /**
     * Snapshot that containerTick compares the live slot against. It starts EMPTY, so an item
     * already in the slot on the first tick triggers a reload.
     */
    private ItemStack lastSlotItem = ItemStack.EMPTY;
    /**
     * Zero-based catalog page, clamped in rebuildEnchantWidgets when the catalog shrinks.
     */
    private int entryPage = 0;

    public SchrodingerEnchantScreen(SchrodingerEnchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIN_W;
        this.imageHeight = WIN_H;
        // Copied into a new list so that toggles edit the screen's own list, not the one the menu
        // returned.
        this.chosenWorking = new ArrayList<>(menu.getChosen());
    }

    @Override
    protected void init() {
        super.init();
        // The catalog is built before the widgets because the button labels and the page clamp
        // both read entryList.
        refreshEntryList();
        rebuildEnchantWidgets();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Item-tile mode: when the slot's item changes, re-filter the catalog and reload the
        // chosen list from the item's component; unvalidated edits are dropped
        if (!menu.hasItemTile()) {
            return;
        }
        ItemStack current = menu.getInputItem();
        // ItemStack.matches also compares count and components, so even adding one more of the
        // same item reloads the list and discards unvalidated edits.
        if (!ItemStack.matches(current, lastSlotItem)) {
            // A copy, so later changes to the live slot stack cannot alter the snapshot and hide a
            // change.
            lastSlotItem = current.copy();
            refreshEntryList();
            this.chosenWorking.clear();
            if (!current.isEmpty()) {
                // getOrDefault yields an empty list when the item has no stored picks.
                this.chosenWorking.addAll(current.getOrDefault(componentFor(menu.getMode()), List.of()));
            }
            // The list now equals the stored data, so Validate stays disabled until the next edit.
            this.dirty = false;
            rebuildEnchantWidgets();
        }
    }

    /**
     * Maps an item-tile mode to the component that stores its picks. Callers must not pass SPIRIT,
     * because that case throws.
     */
    private static DataComponentType<List<String>> componentFor(
            SchrodingerEnchantMenu.Mode mode) {
        return switch (mode) {
            case BIAS -> PetalsDataComponents.CHOSEN_ENCHANT_BIAS.get();
            case ENGRAVE -> PetalsDataComponents.CHOSEN_ENGRAVING.get();
            case SPIRIT -> throw new IllegalStateException("Spirit has no item-tile component");
        };
    }

    /**
     * Replaces the working picks with a synced list (spirit mode only).
     */
    public void onPicksSynced(List<String> picks) {
        // Syncs arriving in other modes are ignored, so they cannot overwrite unvalidated
        // item-tile edits.
        if (menu.getMode() != SchrodingerEnchantMenu.Mode.SPIRIT) {
            return;
        }
        this.chosenWorking.clear();
        this.chosenWorking.addAll(picks);
        rebuildEnchantWidgets();
    }

    /** Item-tile gate: picks can only be added with an item in the slot. */
    private boolean canAddNow() {
        // True when the menu has no item tile, or when its slot holds an item. It gates adding
        // only; removing a pick is never blocked by it.
        return !menu.hasItemTile() || !menu.getInputItem().isEmpty();
    }

    /** Fill entryList per mode: compatible enchants, or atomic spirit entries. */
    private void refreshEntryList() {
        // Each mode fills the same list, which is then sorted by display name.
        List<PickEntry> list = new ArrayList<>();
        switch (menu.getMode()) {
            case BIAS -> {
                // Reads the enchantment registry from the client's current level, so this expects
                // a loaded world.
                Registry<Enchantment> registry = Minecraft.getInstance().level
                        .registryAccess().registryOrThrow(Registries.ENCHANTMENT);
                ItemStack slotItem = menu.getInputItem();
                for (Map.Entry<ResourceKey<Enchantment>, Enchantment> entry : registry.entrySet()) {
                    Enchantment ench = entry.getValue();
                    // A holder is needed both for the tag test and for isPrimaryItemFor.
                    Holder<Enchantment> holder = registry.wrapAsHolder(ench);
                    // BIAS skips engraving-tagged enchantments. With an empty slot every other
                    // enchantment is listed, though canAddNow still blocks adding any of them.
                    if (holder.is(TensuraTags.Enchantments.ENGRAVING)
                            || (!slotItem.isEmpty() && !slotItem.isPrimaryItemFor(holder))) {
                        continue;
                    }
                    // The pick id is the registry key in namespace:path form, which is the same
                    // form used by ENGRAVE.
                    list.add(new PickEntry(entry.getKey().location().toString(), ench.description()));
                }
            }
            case ENGRAVE -> {
                Registry<Enchantment> registry = Minecraft.getInstance().level
                        .registryAccess().registryOrThrow(Registries.ENCHANTMENT);
                ItemStack slotItem = menu.getInputItem();
                // Only members of the engraving tag are listed; if the tag is absent,
                // getTagOrEmpty yields nothing and the pane shows "Nothing available.".
                for (Holder<Enchantment> holder : registry.getTagOrEmpty(TensuraTags.Enchantments.ENGRAVING)) {
                    Enchantment ench = holder.value();
                    if (!slotItem.isEmpty() && !slotItem.isPrimaryItemFor(holder)) {
                        continue;
                    }
                    // Pick id is the enchantment's registry key
                    ResourceLocation id = registry.getKey(ench);
                    if (id == null) {
                        continue;
                    }
                    list.add(new PickEntry(id.toString(), ench.description()));
                }
            }
            case SPIRIT -> {
                // One pick per element and spirit level, id "ELEMENT:LEVEL"
                for (Element el : Element.getCommonElemental()) {
                    for (SpiritualMagic.SpiritLevel lvl : SpiritualMagic.SpiritLevel.values()) {
                        // Ids are built from the enum constant names, while the label comes from
                        // getSpiritName, so the display text and the id differ.
                        list.add(new PickEntry(el.name() + ":" + lvl.name(), lvl.getSpiritName(el)));
                    }
                }
            }
        }
        // Sorts by the resolved display string, which is case-sensitive and language-dependent, so
        // which entries land on which page follows the current language.
        list.sort((a, b) -> a.name().getString().compareTo(b.name().getString()));
        this.entryList = list;
    }

    /**
     * Clicking a picked id removes it; clicking an unpicked id adds it. Because of the contains
     * check, an id can never appear twice.
     */
    private void togglePick(String id) {
        if (this.chosenWorking.contains(id)) {
            this.chosenWorking.remove(id);
        } else {
            // Adding is capped at the three chosen slots drawn on screen. Example: with three
            // picks, clicking a fourth entry returns here, so no packet is sent and nothing is
            // marked dirty.
            if (this.chosenWorking.size() >= 3 || !canAddNow()) {
                return;
            }
            this.chosenWorking.add(id);
        }
        // SPIRIT reports only the toggled id, after the local list has already changed. Other
        // modes just mark the list as edited, which enables Validate.
        if (menu.getMode() == SchrodingerEnchantMenu.Mode.SPIRIT) {
            PetalsNetworkHandler.sendToServer(new SchrodingerPickTogglePacket(id));
        } else {
            this.dirty = true;
        }
        rebuildEnchantWidgets();
    }

    private void validate() {
        // Sends the mode together with an immutable snapshot of the whole list, so later local
        // edits cannot alter the packet.
        PetalsNetworkHandler.sendToServer(new SchrodingerValidateItemPicksPacket(
                menu.getMode(), List.copyOf(this.chosenWorking)));
        this.dirty = false;
        rebuildEnchantWidgets();
    }

    /**
     * Linear search through the catalog. Picks missing from the current catalog, for example ones
     * loaded from an item that no longer passes the filter, fall back to the raw id.
     */
    private Component nameOf(String id) {
        for (PickEntry e : this.entryList) {
            if (e.id().equals(id)) {
                return e.name();
            }
        }
        // Not in the current catalog -- show the raw id
        return Component.literal(id);
    }

    private void rebuildEnchantWidgets() {
        // clearWidgets drops every widget, including navigation and Close, so each one must be
        // re-added below.
        this.clearWidgets();
        int lx = leftPos();
        int ty = topPos();

        // --- chosen column ---
        int chosenTop = ty + (menu.hasItemTile() ? 58 : 34);
        // The column sits 24 pixels lower in item-tile modes to leave room for the slot frame at y
        // 30–50. renderBg uses the same formula, so change both together.
        for (int i = 0; i < 3; i++) {
            int y = chosenTop + i * 18;
            if (i < this.chosenWorking.size()) {
                String id = this.chosenWorking.get(i);
                // Each filled slot becomes a button whose click removes that pick; the id is
                // captured when the button is built.
                addRenderableWidget(Button.builder(nameOf(id), b -> togglePick(id))
                        .pos(lx + CHOSEN_X, y).size(CHOSEN_W, 16).build());
            }
        }
        if (menu.hasItemTile()) {
            // Validate sits under the three 18-pixel slots: chosenTop + 54 + 4.
            int btnY = chosenTop + 3 * 18 + 4;
            Button validate = Button.builder(
                    Component.translatable("valrolix.schrodinger.enchant_screen.validate"),
                    b -> validate()
            ).pos(lx + CHOSEN_X, btnY).size(CHOSEN_W, 16).build();
            // Enabled only while there are unsaved edits and the slot holds an item.
            validate.active = this.dirty && !menu.getInputItem().isEmpty();
            addRenderableWidget(validate);
        }

        // --- list pane: paged into per-row buttons ---
        int maxPage = Math.max(0, (this.entryList.size() - 1) / ROWS_MAX);
        // Example: 17 entries give (17 - 1) / 8 = 2, so pages 0 to 2. The clamp handles a catalog
        // that shrank after the slot item changed.
        if (this.entryPage > maxPage) {
            this.entryPage = maxPage;
        }
        int pageStart = this.entryPage * ROWS_MAX;
        // Exclusive end index; with 17 entries, page 2 shows only index 16.
        int visible = Math.min(this.entryList.size(), pageStart + ROWS_MAX);
        for (int i = pageStart; i < visible; i++) {
            PickEntry entry = this.entryList.get(i);
            int y = ty + HEADER_H + (i - pageStart) * ROW_H;
            addRenderableWidget(Button.builder(entry.name(), b -> togglePick(entry.id()))
                    .pos(lx + LIST_X, y).size(LIST_W, ROW_H - 1).build());
        }
        // Previous appears only after the first page and Next only before the last. Both share the
        // bottom row with Close.
        int navY = ty + WIN_H - 20;
        if (this.entryPage > 0) {
            addRenderableWidget(Button.builder(Component.literal("< Prv"),
                    b -> {
                        this.entryPage--;
                        rebuildEnchantWidgets();
                    })
                    .pos(lx + LIST_X, navY).size(50, 16).build());
        }
        if (this.entryPage < maxPage) {
            addRenderableWidget(Button.builder(Component.literal("Nxt >"),
                    b -> {
                        this.entryPage++;
                        rebuildEnchantWidgets();
                    })
                    .pos(lx + LIST_X + LIST_W - 50, navY).size(50, 16).build());
        }

        // --- close button ---
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> this.onClose())
                .pos(lx + 20, ty + WIN_H - 20).size(60, 16).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Everything here lies beneath the widgets, which super.render draws afterwards.
        int lx = leftPos();
        int ty = topPos();
        int accent = accentColor();
        graphics.fill(lx, ty, lx + WIN_W, ty + WIN_H, COL_BG);
        drawBorder(graphics, lx, ty, WIN_W, WIN_H, 1, accent);
        // Header strip
        graphics.fill(lx, ty, lx + WIN_W, ty + HEADER_H - 4, COL_HEADER);
        // A one-pixel accent line just under the header strip.
        graphics.fill(lx, ty + HEADER_H - 5, lx + WIN_W, ty + HEADER_H - 4, accent);
        // Left/right divider
        graphics.fill(lx + LIST_X - 6, ty, lx + LIST_X - 5, ty + WIN_H, accent);

        // Material slot frame (item-tile modes only)
        if (menu.hasItemTile()) {
            // 20×20 frame with a one-pixel border, drawn only in item-tile modes.
            graphics.fill(lx + 42, ty + 30, lx + 62, ty + 50, COL_SLOT_BG);
            drawBorder(graphics, lx + 42, ty + 30, 20, 20, 1, COL_SLOT_BORDER);
            if (menu.getInputItem().isEmpty()) {
                // Hint shown while the slot is empty
                String hint = Component.translatable(
                        "valrolix.schrodinger.enchant_screen.place_item").getString();
                // The hint is wrapped to 54 pixels so it fits left of the chosen column.
                graphics.drawWordWrap(this.font, Component.literal(hint),
                        lx + 8, ty + 52, 54, COL_TEXT_DIM);
            }
        }

        // Chosen column frames (all modes)
        int chosenTop = ty + (menu.hasItemTile() ? 58 : 34);
        // chosenTop must match the value computed in rebuildEnchantWidgets so the frames line up
        // with the buttons.
        String chosenLabel = Component.translatable(
                "valrolix.schrodinger.enchant_screen.chosen").getString();
        graphics.drawString(this.font, chosenLabel, lx + CHOSEN_X, chosenTop - 10, COL_TEXT_DIM);
        for (int i = 0; i < 3; i++) {
            int y = chosenTop + i * 18;
            graphics.fill(lx + CHOSEN_X, y, lx + CHOSEN_X + CHOSEN_W, y + 16, COL_SLOT_BG);
            // Filled slots get a green border. Empty ones get the plain border and a centred "-"
            // placeholder.
            drawBorder(graphics, lx + CHOSEN_X, y, CHOSEN_W, 16, 1,
                    i < this.chosenWorking.size() ? COL_CHOSEN : COL_SLOT_BORDER);
            if (i >= this.chosenWorking.size()) {
                graphics.drawString(this.font, "-", lx + CHOSEN_X + CHOSEN_W / 2 - 2, y + 4, COL_TEXT_DIM);
            }
        }

        // Catalog list (alternating rows, chosen entries marked)
        int rows = ROWS_MAX;
        // Uses the same paging maths as rebuildEnchantWidgets and relies on that method having
        // already clamped entryPage.
        int pageStart = this.entryPage * rows;
        int visible = Math.min(this.entryList.size(), pageStart + rows);
        for (int i = pageStart; i < visible; i++) {
            int y = ty + HEADER_H + (i - pageStart) * ROW_H;
            // Parity follows the absolute index; because a page holds eight rows, every page
            // begins with the even colour.
            int rowColor = (i % 2 == 0) ? COL_ROW_EVEN : COL_ROW_ODD;
            graphics.fill(lx + LIST_X, y, lx + LIST_X + LIST_W, y + ROW_H - 1, rowColor);
            boolean picked = this.chosenWorking.contains(this.entryList.get(i).id());
            if (picked) {
                // A two-pixel green bar marks entries that are in the working list.
                graphics.fill(lx + LIST_X, y, lx + LIST_X + 2, y + ROW_H - 1, COL_CHOSEN);
            }
        }
        if (this.entryList.isEmpty()) {
            graphics.drawCenteredString(this.font, "Nothing available.",
                    lx + LIST_X + LIST_W / 2, ty + HEADER_H + 30, COL_TEXT_DIM);
        }
    }

    /**
     * The mode's accent colours the border, the header line, the divider and the title.
     */
    private int accentColor() {
        return switch (menu.getMode()) {
            case BIAS -> COL_ACCENT_BIAS;
            case ENGRAVE -> COL_ACCENT_ENGRAVE;
            case SPIRIT -> COL_ACCENT_SPIRIT;
        };
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and widgets first, so the title appears on top and the
        // tooltip is drawn last.
        super.render(graphics, mouseX, mouseY, partialTick);
        int lx = leftPos();
        int ty = topPos();
        int accent = accentColor();
        String titleKey = switch (menu.getMode()) {
            case BIAS -> "valrolix.schrodinger.enchant_screen.bias_title";
            case ENGRAVE -> "valrolix.schrodinger.enchant_screen.engrave_title";
            case SPIRIT -> "valrolix.schrodinger.enchant_screen.spirit_title";
        };
        String title = Component.translatable(titleKey).getString();
        graphics.drawString(this.font, title, lx + 8, ty + 8, accent);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * An empty body keeps the default container title and inventory labels from being drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // All labels drawn manually in renderBg/render. Nothing needed here.
    }

    // --- helpers ---

    private int leftPos() {
        // Centres the fixed-size window from the current screen width and height.
        return (this.width - WIN_W) / 2;
    }

    private int topPos() {
        return (this.height - WIN_H) / 2;
    }

    /**
     * Draws four strips of thickness t inside the rectangle; the corners are filled twice.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int t, int col) {
        graphics.fill(x, y, x + w, y + t, col);
        graphics.fill(x, y + h - t, x + w, y + h, col);
        graphics.fill(x, y, x + t, y + h, col);
        graphics.fill(x + w - t, y, x + w, y + h, col);
    }
}

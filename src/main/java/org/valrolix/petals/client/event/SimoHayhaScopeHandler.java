package org.valrolix.petals.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.valrolix.petals.simo.ScopeHelper;

/**
 * Client-only handler that narrows the player's FOV while
 * {@link ScopeHelper#isScoped} reports the player as scoped, slows turning to
 * match, lets the mouse wheel adjust the zoom and hides the first-person hand.
 * A lower FOV modifier makes the world render at higher magnification.
 */
@EventBusSubscriber(value = Dist.CLIENT)
public class SimoHayhaScopeHandler {

    /** Base FOV modifier while Farsight is not mastered. */
    private static final float FOV_MODIFIER_UNMASTERED = 0.35f;

    /** Stronger base FOV modifier once Farsight is mastered. */
    private static final float FOV_MODIFIER_MASTERED = 0.15f;

    /** Hard floor on the scroll-adjusted FOV modifier. */
    private static final float MIN_FOV_MODIFIER = 0.05f;
    /**
     * Upper cap on the scroll-adjusted modifier: unmastered 0.35 times the largest multiplier 2.0
     * gives 0.70, which is clamped down to 0.6.
     */
    private static final float MAX_FOV_MODIFIER = 0.6f;

    /** Per-scroll-notch zoom delta on the multiplier. */
    private static final float SCROLL_STEP = 0.03f;

    /** User-driven zoom multiplier applied to {@link #FOV_MODIFIER_UNMASTERED} / MASTERED. */
    private static float zoomAdjust = 1.0f;

    /** Last value returned by the FOV event — consumed by the sensitivity scaler. */
    private static float lastFovModifier = FOV_MODIFIER_UNMASTERED;

    /**
     * Applies the scope FOV while scoped: the base modifier (stronger when
     * Farsight is mastered) times the scroll multiplier, clamped to
     * {@link #MIN_FOV_MODIFIER}..{@link #MAX_FOV_MODIFIER}.
     */
    @SubscribeEvent
    public static void onFovModifier(final ComputeFovModifierEvent event) {
        var player = event.getPlayer();
        if (player == null) return;
        if (!ScopeHelper.isScoped(player)) return;

        float base = ScopeHelper.isFarsightMastered(player)
                ? FOV_MODIFIER_MASTERED
                : FOV_MODIFIER_UNMASTERED;
        // The multiplier and the clamp interact, e.g. mastered 0.15 × 0.2 = 0.03 is raised to
        // 0.05, and unmastered 0.35 × 0.97 = 0.3395 passes unchanged.
        float modifier = Math.min(MAX_FOV_MODIFIER, Math.max(MIN_FOV_MODIFIER, base * zoomAdjust));
        event.setNewFovModifier(modifier);
        // Kept for onCalculateTurn, which has no access to this event; it is written only while
        // scoped, so it holds the last scoped value.
        lastFovModifier = modifier;
    }

    /**
     * While scoped, multiplies turn sensitivity by the active FOV modifier so
     * aiming slows down along with the zoom.
     */
    @SubscribeEvent
    public static void onCalculateTurn(final CalculatePlayerTurnEvent event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        if (!ScopeHelper.isScoped(player)) return;

        // Sensitivity scales with the magnification, e.g. 0.5 × 0.35 = 0.175; this depends on
        // onFovModifier having already run for the current scope.
        event.setMouseSensitivity(event.getMouseSensitivity() * lastFovModifier);
    }

    /**
     * Mouse-wheel zoom override while scoped.
     */
    @SubscribeEvent
    public static void onMouseScroll(final InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        if (!ScopeHelper.isScoped(player)) return;

        // Cancelled before the Farsight check, so scrolling never changes the hotbar slot while
        // scoped, even for players who cannot zoom.
        event.setCanceled(true);
        if (!ScopeHelper.hasFarsight(player)) return;

        double delta = event.getScrollDeltaY();
        if (delta == 0) return;
        // A positive delta (wheel up) lowers the multiplier, giving a smaller FOV modifier and
        // more zoom; one notch moves 1.0 to 0.97.
        zoomAdjust -= (float) delta * SCROLL_STEP;
        // The multiplier stays in 0.2..2.0 and is static and never reset, so the chosen zoom
        // carries over to the next time the player scopes.
        zoomAdjust = Math.min(2.0f, Math.max(0.2f, zoomAdjust));
    }

    /** Hides the first-person hand whilst scoped — rifle scope shouldn't be sharing screen with viewmodel arms. */
    @SubscribeEvent
    public static void onRenderHand(final RenderHandEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player != null && ScopeHelper.isScoped(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Renders the scope overlay when scoped, via the {@link LayeredDraw} API.
     *
     * <p>The scope texture is scaled to a centred square the size of the
     * smaller screen dimension so it stays round on wide displays, then the
     * four bars left/right/top/bottom of that square are filled with black.</p>
     */
    public static class ReticleLayer implements LayeredDraw.Layer {
        private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/gui/simo_hayha/scope.png");
        /** Source is 64×64 — used for the UV rectangle when scaling. */
        private static final int SRC_SIZE = 64;
        private static final int BLACK = 0xFF000000;

        @Override
        public void render(final GuiGraphics g, final DeltaTracker partialTick) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.options.hideGui) return;
            if (!ScopeHelper.isScoped(mc.player)) return;

            int screenW = g.guiWidth();
            int screenH = g.guiHeight();
            int size = Mth.floor(Math.min(screenW, screenH));
            int x = (screenW - size) / 2;
            int y = (screenH - size) / 2;
            int x1 = x + size;
            int y1 = y + size;

            // 1. Scope texture, scaled to the centred square.
            g.blit(TEXTURE, x, y, size, size, 0f, 0f, SRC_SIZE, SRC_SIZE, SRC_SIZE, SRC_SIZE);
            // 2. Black out the four bars around the square so the scope
            //    covers the whole screen at every aspect ratio.
            g.fill(RenderType.guiOverlay(), 0, y1, screenW, screenH, BLACK);
            // The top bar spans the full width, like the bottom bar.
            g.fill(RenderType.guiOverlay(), 0, 0,  screenW, y,       BLACK);
            // The side bars cover only y..y1 so they do not overlap the top and bottom fills; on a
            // 480×270 GUI, size is 270, x is 105 and x1 is 375.
            g.fill(RenderType.guiOverlay(), 0, y,  x,       y1,      BLACK);
            g.fill(RenderType.guiOverlay(), x1, y, screenW, y1,      BLACK);
        }
    }
}

package org.valrolix.petals.client.event;

import com.mojang.math.Axis;

import io.github.manasmods.manascore.config.ConfigRegistry;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.client.walker.WalkerClientData;
import org.valrolix.petals.config.client.WalkerHudConfig;

/**
 * Renders the Walker HUD: the Steps counter (with a compass arrow towards the
 * marked target) and the Steeps counter. Position is read from
 * {@link WalkerHudConfig} anchor + offsets, so it is data-driven.
 */
public class WalkerStepsHudLayer implements LayeredDraw.Layer {
    @Override
    public void render(final GuiGraphics g, final DeltaTracker pt) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.options.hideGui) return;

        WalkerHudConfig cfg = ConfigRegistry.getConfig(WalkerHudConfig.class);
        int screenH = mc.getWindow().getGuiScaledHeight();
        boolean stridesVisible = WalkerClientData.visible;

        if (stridesVisible) {
            renderSeveringStride(g, mc, player, cfg);
        }

        // Line 2 (Steeps) sits one row below the Strides block — which is itself
        // anchored at the configured position. Stack it relative to the Strides
        // line if visible, otherwise reuse the configured Y.
        if (WalkerClientData.steepsVisible) {
            int baseY = resolveY(cfg, screenH);
            // Moves down one font line plus a 2 px gap, e.g. lineHeight 9 puts Steeps 11 px below
            // Steps.
            int y = baseY + (stridesVisible ? mc.font.lineHeight + 2 : 0);
            renderSteeps(g, mc, cfg, y);
        }
    }

    private static void renderSteeps(final GuiGraphics g, final Minecraft mc,
                                     final WalkerHudConfig cfg, final int y) {
        int steeps = WalkerClientData.steeps;
        int cap = WalkerClientData.steepsMax;
        int selected = WalkerClientData.steepsSelected;
        float ratio = Mth.clamp((float) steeps / (float) cap, 0f, 1f);
        int color = lerpColor(ratio, COLOR_WHITE, COLOR_GOLD);
        // The "(Using: n)" suffix appears only when a positive amount is selected.
        String text = "Steeps: " + steeps + (selected > 0 ? " (Using: " + selected + ")" : "");
        int screenW = mc.getWindow().getGuiScaledWidth();
        int x = resolveX(cfg, screenW, mc.font.width(text));
        g.drawString(mc.font, text, x, y, color, true);
    }

    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_RED   = 0xFFFF3030;
    /** Gold-ish — the Steeps counter eases towards it as it fills. */
    private static final int COLOR_GOLD  = 0xFFFFD700;
    /** Glyph appearing beside stride steps when a severing target is marked. */
    private static final String ARROW_GLYPH = "▲";
    /** Pixel gap between the step count and the compass arrow. */
    private static final int ARROW_GAP = 3;

    private static void renderSeveringStride(final GuiGraphics g, final Minecraft mc,
                                              final Player player, final WalkerHudConfig cfg) {
        int steps = WalkerClientData.steps;
        int cap = WalkerClientData.maxSteps;

        // Counter colour eases white → crimson as the cap approaches.
        float ratio = Mth.clamp((float) steps / (float) cap, 0f, 1f);
        int color = lerpColor(ratio, COLOR_WHITE, COLOR_RED);

        String text = "Steps: " + steps;
        int textW = mc.font.width(text);

        // Reserve a slot for the arrow whenever the marked target is found
        // on the client.
        UUID markedUuid = WalkerClientData.markedTarget;
        Entity markedClient = resolveClientEntity(mc, markedUuid);
        int arrowW = mc.font.width(ARROW_GLYPH);
        // With no marked entity the slot is zero-wide, so the text is positioned as if the arrow
        // did not exist.
        int arrowSlotW = markedClient != null ? (arrowW + ARROW_GAP) : 0;

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int totalW = textW + arrowSlotW;
        // The anchor uses the combined width, so the arrow and the text move together as one
        // block.
        int x = resolveX(cfg, screenW, totalW);
        int y = resolveY(cfg, screenH);

        // Arrow precedes the step count so the player scans target → distance.
        if (markedClient != null) {
            double dx = markedClient.getX() - player.getX();
            double dz = markedClient.getZ() - player.getZ();
            // atan2(-dx, dz) returns 0° when the target is directly to the south
            // (+z), increasing clockwise through west, matching Minecraft's yaw.
            double worldAngleDeg = Math.atan2(-dx, dz) * (180.0 / Math.PI);
            // Angle relative to the player's facing, wrapped to -180..180, where 0 means straight
            // ahead and the arrow points up.
            double relDeg = Mth.wrapDegrees(worldAngleDeg - player.getYRot());

            // Glyph ▲ points up by default; rotate in place at the slot's centre.
            int arrowCx = x + arrowW / 2;
            int arrowCy = y + mc.font.lineHeight / 2;
            g.pose().pushPose();
            // The pose is moved to the slot centre first so the rotation turns the glyph about its
            // own middle.
            g.pose().translate(arrowCx, arrowCy, 0);
            g.pose().mulPose(Axis.ZP.rotationDegrees((float) relDeg));
            // Offsets by half the glyph width and line height so the glyph is centred on the
            // translated origin.
            g.drawString(mc.font, ARROW_GLYPH, -arrowW / 2, -mc.font.lineHeight / 2,
                    color, true);
            // Restoring the pose keeps the following step text unrotated.
            g.pose().popPose();

            // Shifts the step text right past the arrow and its gap.
            x += arrowSlotW;
        }

        g.drawString(mc.font, text, x, y, color, true);
    }

    /** Walks the client level's rendered-entity set for a UUID match. */
    private static Entity resolveClientEntity(final Minecraft mc, final UUID uuid) {
        if (uuid == null || mc.level == null) return null;
        // Only entities in the client's render set can match; a target outside it yields null and
        // no arrow.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    private static int lerpColor(final float t, final int a, final int b) {
        // Splits both ARGB colours into 8-bit channels so each one is interpolated separately.
        int aa = (a >> 24) & 0xFF, ra = (a >> 16) & 0xFF, ga = (a >> 8) & 0xFF, ba = a & 0xFF;
        int ab = (b >> 24) & 0xFF, rb = (b >> 16) & 0xFF, gb = (b >> 8) & 0xFF, bb = b & 0xFF;
        int alpha = lerpChannel(t, aa, ab);
        int red   = lerpChannel(t, ra, rb);
        int green = lerpChannel(t, ga, gb);
        int blue  = lerpChannel(t, ba, bb);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int lerpChannel(final float t, final int a, final int b) {
        // Per-channel example: white to gold at t = 0.5 gives blue 255 → 0 = 127.5, which rounds
        // to 128.
        return Math.round(Mth.lerp(t, a, b));
    }

    /**
     * Resolves the on-screen X for the counter, given a {@code totalWidth}
     * that already accounts for any optional contents (e.g. compass arrow).
     * Driven by {@code cfg.anchor} — CENTER family centres the whole block,
     * LEFT pins it to {@code cfg.offsetX}, RIGHT pins it so the block ends
     * at {@code screenW - offsetX}.
     */
    private static int resolveX(final WalkerHudConfig cfg, final int screenW, final int totalWidth) {
        // A null anchor becomes empty and falls through to centring; matching uses the suffix, so
        // any "...LEFT" or "...RIGHT" anchor pins the block to that side.
        String a = cfg.anchor == null ? "" : cfg.anchor.toUpperCase();
        if (a.endsWith("LEFT")) return (int) cfg.offsetX;
        // Right-aligned example: screenW 320, offsetX 5 and width 40 give x = 275.
        if (a.endsWith("RIGHT")) return (int) (screenW - cfg.offsetX - totalWidth);
        // Centred example with the same numbers: 160 − 20 + 5 = 145, so offsetX nudges the block
        // sideways.
        return (int) (screenW / 2f - totalWidth / 2f + cfg.offsetX);
    }

    /** Resolves Y from {@code cfg.anchor} + {@code cfg.offsetY}. */
    private static int resolveY(final WalkerHudConfig cfg, final int screenH) {
        String a = cfg.anchor == null ? "" : cfg.anchor.toUpperCase();
        // Bottom anchors measure up from the screen edge with a further 10 px, e.g. 240 − 4 − 10 =
        // 226; every other anchor takes offsetY from the top.
        if (a.startsWith("BOTTOM")) return (int) (screenH - cfg.offsetY - 10f);
        return (int) cfg.offsetY;
    }
}

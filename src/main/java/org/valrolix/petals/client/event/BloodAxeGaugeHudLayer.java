/*
 * Draws the blood axe gauge for a player who has learned either axe skill. It shows a red bar
 * filled by stored/cap, the rounded stored and cap values above the bar, and the charge percent
 * with its tier below. The values come from BloodAxeClientData, which is read every frame.
 * Placement comes from the anchor and offsets in BloodAxeHudConfig.
 */
package org.valrolix.petals.client.event;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.ability.skill.unique.BloodAxeSkill;
import org.valrolix.petals.ability.skill.unique.PerfectBloodAxeSkill;
import org.valrolix.petals.bloodaxe.BloodAxeHelper;
import org.valrolix.petals.client.bloodaxe.BloodAxeClientData;
import org.valrolix.petals.config.client.BloodAxeHudConfig;

public class BloodAxeGaugeHudLayer implements LayeredDraw.Layer {

	private static final int COLOR_LABEL    = 0xFFE8E0D0;
	private static final int COLOR_BAR_BG   = 0xFF3A0A0A;
	private static final int COLOR_BAR_FILL = 0xFFAA0000;

	private static final int BAR_WIDTH  = 80;
	private static final int BAR_HEIGHT = 4;
	/**
	 * This is the bar, a 2-pixel gap and two 9-pixel text rows (4+2+9+9 = 24). It is subtracted
	 * when the anchor is at the bottom so the group is lifted clear of the screen edge.
	 */
	private static final int GROUP_HEIGHT = BAR_HEIGHT + 2 + 9 + 9;

	@Override
	public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
		Minecraft mc = Minecraft.getInstance();
		Player player = mc.player;
		if (player == null || mc.options.hideGui) return;
		if (!hasBloodAxe(player)) return;

		double stored = BloodAxeClientData.getStored();
		double cap = BloodAxeClientData.getCap();
		// A cap of zero or less means no usable gauge data, and returning here also keeps the
		// division below from dividing by zero.
		if (cap <= 0) return;

		BloodAxeHudConfig config = ConfigRegistry.getConfig(BloodAxeHudConfig.class);
		int screenW = mc.getWindow().getGuiScaledWidth();
		int screenH = mc.getWindow().getGuiScaledHeight();

		int cx = resolveCenterX(config, screenW);
		int y = resolveTopY(config, screenH);

		int barX = cx - BAR_WIDTH / 2;
		graphics.fill(barX, y, barX + BAR_WIDTH, y + BAR_HEIGHT, COLOR_BAR_BG);
		// The ratio is clamped to 0..1 before scaling. For example, stored 300 and cap 1200 give
		// 0.25, so 20 of the 80 pixels are filled; stored above cap still fills exactly 80.
		int fillWidth = (int) Math.round(BAR_WIDTH * Math.max(0, Math.min(1, stored / cap)));
		if (fillWidth > 0) {
			graphics.fill(barX, y, barX + fillWidth, y + BAR_HEIGHT, COLOR_BAR_FILL);
		}

		String text = Math.round(stored) + " / " + Math.round(cap);
		// The label is drawn 10 pixels above the bar's top edge.
		graphics.drawCenteredString(mc.font, text, cx, y - 10, COLOR_LABEL);

		double chargePercent = BloodAxeClientData.getChargePercent();
		// Un plafond au-dessus de 1000 signifie la version parfaite de la hache
		boolean perfect = cap > 1000.0;
		int tier = BloodAxeHelper.tierForPercent(chargePercent, perfect);
		String chargeText = "Charge: " + Math.round(chargePercent) + "% (Tier " + tier + ")";
		graphics.drawCenteredString(mc.font, chargeText, cx, y + BAR_HEIGHT + 2, COLOR_LABEL);
	}

	/**
	 * The anchor is compared case-insensitively. A name ending in LEFT puts the bar's left edge
	 * offsetX from the left side, and one ending in RIGHT puts its right edge offsetX from the
	 * right side. Anything else, including null, centres the bar shifted by offsetX. For example,
	 * screenW 400 and offsetX 10 with RIGHT give 400-10-40 = 350.
	 */
	private static int resolveCenterX(BloodAxeHudConfig config, int screenW) {
		String anchor = config.anchor == null ? "" : config.anchor.toUpperCase();
		if (anchor.endsWith("LEFT")) return (int) (config.offsetX + BAR_WIDTH / 2.0);
		if (anchor.endsWith("RIGHT")) return (int) (screenW - config.offsetX - BAR_WIDTH / 2.0);
		return (int) (screenW / 2.0 + config.offsetX);
	}

	/**
	 * Only a name starting with BOTTOM measures from the bottom; for example, screenH 240 and
	 * offsetY 5 give 240-5-24 = 211. Every other anchor uses offsetY directly as the bar's top.
	 */
	private static int resolveTopY(BloodAxeHudConfig config, int screenH) {
		String anchor = config.anchor == null ? "" : config.anchor.toUpperCase();
		if (anchor.startsWith("BOTTOM")) {
			return (int) (screenH - config.offsetY - GROUP_HEIGHT);
		}
		return (int) config.offsetY;
	}

	/**
	 * Returns true if any learned skill instance is a BloodAxeSkill or a PerfectBloodAxeSkill.
	 */
	private static boolean hasBloodAxe(Player player) {
		SkillStorage skills = SkillAPI.getSkillsFrom(player);
		return skills.getLearnedSkills().stream()
				.anyMatch(inst -> inst.getSkill() instanceof BloodAxeSkill
						|| inst.getSkill() instanceof PerfectBloodAxeSkill);
	}
}

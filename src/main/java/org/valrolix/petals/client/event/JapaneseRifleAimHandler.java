/*
 * Applies the client-side effects of aiming the Japanese rifle. While JapaneseRifleAimHelper
 * reports aiming, the FOV modifier is set to 0.85 and mouse sensitivity is multiplied by the same
 * factor. The tick handler moves aimProgress toward 1 while aiming and back toward 0 otherwise.
 * The hand renderer reads aimProgress to blend the held rifle between the hip and the aligned
 * pose.
 */
package org.valrolix.petals.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.simo.JapaneseRifleAimHelper;

@EventBusSubscriber(Dist.CLIENT)
public class JapaneseRifleAimHandler {

	private static final float FOV_MODIFIER      = 0.85f;
	/**
	 * At 0.15 per tick the full pose is reached in 7 ticks: after six steps the value is 0.9, and
	 * the seventh gives 1.05, which is clamped to 1.
	 */
	private static final float AIM_STEP          = 0.15f; // par tick

	// Décalage de l'arme en visée complète
	private static final float TRANSLATE_X = -0.20f;
	private static final float TRANSLATE_Y =  0.35f;
	private static final float TRANSLATE_Z =  0.20f;
	private static final float PITCH_ROT_DEG = -15f;

	@SubscribeEvent
	public static void onFovModifier(ComputeFovModifierEvent event) {
		var player = event.getPlayer();
		if (player == null) return;
		if (!JapaneseRifleAimHelper.isAiming(player)) return;
		event.setNewFovModifier(FOV_MODIFIER);
	}

	@SubscribeEvent
	public static void onCalculateTurn(CalculatePlayerTurnEvent event) {
		var player = Minecraft.getInstance().player;
		if (player == null) return;
		if (!JapaneseRifleAimHelper.isAiming(player)) return;
		// Scaling sensitivity by the same factor as the FOV slows turning in step with the
		// narrower view.
		event.setMouseSensitivity(event.getMouseSensitivity() * FOV_MODIFIER);
	}

	// ─── Interpolation hip ↔ alignment ───────────────────────────────────

	private static float aimProgress = 0f; // 0 = hanche, 1 = alignement complet

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		var player = Minecraft.getInstance().player;
		boolean aiming = player != null && JapaneseRifleAimHelper.isAiming(player);
		float target = aiming ? 1f : 0f;
		// Each tick moves one step toward the target and then clamps. Because signum(0) is 0,
		// progress stays put once it reaches the target. With no player the target is 0, so the
		// pose eases back to the hip.
		aimProgress = net.minecraft.util.Mth.clamp(
				aimProgress + Math.signum(target - aimProgress) * AIM_STEP, 0f, 1f);
	}

	@SubscribeEvent
	public static void onRenderHand(RenderHandEvent event) {
		// At zero progress the hand pose is left untouched.
		if (aimProgress <= 0f) return;
		if (!(event.getItemStack().getItem() instanceof JapaneseRifle)) return;
		PoseStack poseStack = event.getPoseStack();
		// The offset and pitch both scale with progress. At 0.45, for example, the rifle moves 45
		// percent of the full shift and tilts -6.75 degrees.
		poseStack.translate(TRANSLATE_X * aimProgress, TRANSLATE_Y * aimProgress, TRANSLATE_Z * aimProgress);
		poseStack.mulPose(Axis.XP.rotationDegrees(PITCH_ROT_DEG * aimProgress));
	}
}

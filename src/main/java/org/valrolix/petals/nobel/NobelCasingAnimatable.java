/*
 * Drives GeckoLib animations for a model drawn in place of the player. A single controller, on
 * each animation tick, reads the entity's swing flag and movement and picks a looping walk, a
 * one-shot attack or a stop. A started attack runs to its end before walking or idling resumes.
 */
package org.valrolix.petals.nobel;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Replaced-entity animatable that provides walk + attack animations for the Nobel Casing.
 * Handles the walk → attack chain so the controller plays the correct animation.
 */
public class NobelCasingAnimatable implements GeoReplacedEntity {

	private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");
	private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("Attack");

	private final AnimatableInstanceCache cache =
			GeckoLibUtil.createInstanceCache(this, true);

	@Override
	public EntityType<?> getReplacingEntityType() {
		return EntityType.PLAYER;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(new AnimationController<>(this, "walk_controller", this::handleWalkState));
	}

	private PlayState handleWalkState(AnimationState<NobelCasingAnimatable> state) {
		Entity entity = state.getData(DataTickets.ENTITY);
		boolean swinging = entity instanceof LivingEntity living && living.swinging;

		AnimationController<NobelCasingAnimatable> controller = state.getController();
		boolean attackPlaying = state.isCurrentAnimation(ATTACK_ANIM) && !controller.hasAnimationFinished();

		if (swinging && !attackPlaying) {
			// Resetting makes a fresh swing replay the attack from its first frame, even when the
			// attack was the last animation set.
			controller.forceAnimationReset();
			return state.setAndContinue(ATTACK_ANIM);
		}
		if (!swinging && !attackPlaying) {
			return state.isMoving() ? state.setAndContinue(WALK_ANIM) : PlayState.STOP;
		}
		// Reached only while an attack is still playing, so it runs out whether or not the entity
		// keeps swinging.
		return state.setAndContinue(ATTACK_ANIM);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public double getTick(Object entity) {
		// Animation time follows the entity's tick counter, and anything that is not an entity
		// gets tick 0.
		return entity instanceof Entity e ? e.tickCount : 0;
	}
}

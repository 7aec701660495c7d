// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.animation;

import java.util.List;
import javax.annotation.Nullable;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Runs its state handler whenever the animatable is animated and plays the RawAnimation the handler chose:
 * stages advance by the animation lengths from the model's animation file (0 ticks when it has none);
 * a play-once animation that reaches its end stops the controller (hasAnimationFinished()).
 */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected int transitionLength;
    @Nullable protected RawAnimation currentRawAnimation;
    protected boolean needsAnimationReload;
    protected State animationState = State.STOPPED;
    protected boolean stoppedByHandler = true;
    protected int stageIndex;
    protected double stageStartTick = -1;
    protected double lastTick;

    public AnimationController(T animatable, String name, AnimationStateHandler<T> handler) {
        this(animatable, name, 0, handler);
    }

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = handler;
    }

    public String getName() { return name; }

    @Nullable public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }

    /** Queues the animation; the same animation keeps playing unless forceAnimationReset() was called. */
    public void setAnimation(@Nullable RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !rawAnimation.equals(currentRawAnimation) || stoppedByHandler) {
            this.currentRawAnimation = rawAnimation;
            this.stageIndex = 0;
            this.stageStartTick = -1;
            this.needsAnimationReload = false;
            this.stoppedByHandler = false;
            this.animationState = transitionLength > 0 ? State.TRANSITIONING : State.RUNNING;
        }
    }

    public void forceAnimationReset() {
        this.needsAnimationReload = true;
    }

    public void stop() {
        this.animationState = State.STOPPED;
    }

    /** True once the current animation has played to its end (or was stopped). */
    public boolean hasAnimationFinished() {
        return currentRawAnimation != null && animationState == State.STOPPED;
    }

    /** One animation pass: ask the handler, then advance the chosen animation to this tick. */
    public void process(GeoModel<T> model, AnimationState<T> state, double tick) {
        this.lastTick = tick;
        state.withController(this);
        PlayState playState = stateHandler.handle(state);
        if (playState == PlayState.STOP || currentRawAnimation == null) {
            stop();
            stoppedByHandler = true;
            return;
        }
        if (animationState == State.STOPPED) return;
        if (stageStartTick < 0) stageStartTick = tick;
        double elapsed = tick - stageStartTick;
        if (animationState == State.TRANSITIONING) {
            if (elapsed < transitionLength) return;
            stageStartTick += transitionLength;
            elapsed -= transitionLength;
            animationState = State.RUNNING;
        }
        List<RawAnimation.Stage> stages = currentRawAnimation.getAnimationStages();
        while (true) {
            RawAnimation.Stage stage = stages.get(stageIndex);
            double length = model.getAnimationLength(animatable, stage.animationName());
            if (elapsed < length) break;
            if (stage.loopType() == RawAnimation.LoopType.LOOP) {
                if (length > 0) {
                    double loops = Math.floor(elapsed / length);
                    stageStartTick += loops * length;
                }
                break;
            }
            if (stageIndex + 1 < stages.size()) {
                stageIndex++;
                stageStartTick += length;
                elapsed -= length;
                continue;
            }
            animationState = State.STOPPED;
            break;
        }
        state.animationTick = elapsed;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING, TRANSITIONING, PAUSED, STOPPED
    }
}

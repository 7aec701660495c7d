/*
 * Turns a player into a shell while the skill is held, all on the server side. Pressing adds a
 * flat armor bonus under a fixed modifier id and plays a crack sound, an action-bar message and a
 * burst of particles. Holding refreshes short-lived slowness, jump and resistance effects.
 * Releasing removes that modifier and those three effects and plays a hatch sound. The three
 * handlers return early for anything but a player on the server side, and only the shared modifier
 * id links entering and leaving the shell.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class TurtleEvolutionSkill extends Skill {

    /**
     * enterShell adds the armor modifier under this id and exitShell looks it up by the same id,
     * so both must use this one constant.
     */
    private static final ResourceLocation TURTLE_ARMOR_RL = ResourceLocation.fromNamespaceAndPath(
            "valrolix_tensura_addon", "turtle_turtle-armor");
    /**
     * Applied with ADD_VALUE, so it raises armor by a flat 20 before any multiplying modifiers; a
     * player at 5 armor reads 25.
     */
    private static final double ARMOR_BOOST = 20.0;

    public TurtleEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon",
                "textures/skill/evolution/turtle.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.turtle");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int ignored) {
        return 0;
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int ignored, int ignored1) {
        // Non-player entities are ignored, and the client-side return keeps the attribute change,
        // sound and particles to the server.
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        enterShell(player);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int ignored1, int ignored2) {
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return false;

        // The effects below last only 5 ticks, so they stay on only while onHeld keeps being
        // called and lapse soon after it stops.
        maintainShellEffects(player);
        return true;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int ignored1, int ignored2, int ignored3) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        exitShell(player);
    }

    private void enterShell(Player player) {
        // getAttribute can return null, and then the player gets only the sound, message and
        // particles, with no armor bonus.
        AttributeInstance armorAttribute = player.getAttribute(Attributes.ARMOR);
        if (armorAttribute != null) {
            AttributeModifier armorModifier = new AttributeModifier(
                    TURTLE_ARMOR_RL,
                    ARMOR_BOOST,
                    AttributeModifier.Operation.ADD_VALUE
            );
            armorAttribute.addTransientModifier(armorModifier);
        }

        // A null player argument on the server sends the sound to every nearby player, the user
        // included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TURTLE_EGG_CRACK, SoundSource.PLAYERS, 1.0F, 0.6F);

        // The true flag shows the text above the hotbar instead of in chat.
        player.displayClientMessage(Component.translatable("valrolix.skill.turtle.shell_on"), true);

        // Spawns 30 particles in a column 1 block wide and up to 2 blocks tall around the player.
        // With a count of 0, sendParticles treats the three offsets as a direction vector scaled
        // by speed 1.0, so each spark flies outward or upward instead of being spread randomly.
        if (player.level() instanceof ServerLevel serverLevel) for (int i = 0; i < 30; i++) {
            serverLevel.sendParticles(ParticleTypes.CRIT,
                    player.getX() + (player.level().random.nextDouble() - 0.5) * 1.0,
                    player.getY() + player.level().random.nextDouble() * 2.0,
                    player.getZ() + (player.level().random.nextDouble() - 0.5) * 1.0,
                    0,
                    (player.level().random.nextDouble() - 0.5) * 0.2,
                    (player.level().random.nextDouble()) * 0.2,
                    (player.level().random.nextDouble() - 0.5) * 0.2,
                    1.0);
        }
    }

    /**
     * Amplifier 10 gives slowness level XI and amplifier -10 lowers jump height. Resistance
     * amplifier 2 is level III, which cuts incoming damage by 60 percent. The false flags hide the
     * particles, and only resistance shows an icon.
     */
    private void maintainShellEffects(Player player) {
        // Heavy slowness - barely able to move while in the shell
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 10, false, false, false));

        // Prevent jumping - unable to hop around like normal
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, 5, -10, false, false, false));

        // Damage reduction - shell protection
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 5, 2, false, false, true));
    }

    private void exitShell(Player player) {
        // Remove armor boost
        AttributeInstance armorAttribute = player.getAttribute(Attributes.ARMOR);
        // The presence check makes a release without a matching press leave armor untouched.
        if (armorAttribute != null && armorAttribute.getModifier(TURTLE_ARMOR_RL) != null) {
            armorAttribute.removeModifier(TURTLE_ARMOR_RL);
        }

        // Remove shell effects
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        player.removeEffect(MobEffects.JUMP);
        player.removeEffect(MobEffects.DAMAGE_RESISTANCE);

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TURTLE_EGG_HATCH, SoundSource.PLAYERS, 1.0F, 1.0F);

        player.displayClientMessage(Component.translatable("valrolix.skill.turtle.shell_off"), true);
    }

}

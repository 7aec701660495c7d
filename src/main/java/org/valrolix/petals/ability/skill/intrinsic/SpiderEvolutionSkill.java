package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SyncSpiderLegsPacket;

/**
 * Spider Evolution Skill (蜘蛛化).
 *
 * Effect:
 *   - Refreshes Speed I (240 ticks) every tick while held
 *   - Marks {@code HasSpiderLegs} in the holder's persistent data for client rendering
 */
public class SpiderEvolutionSkill extends Skill {

    // Speed amplifier for the spider's movement style (0 = Speed I)
    private static final int SPEED_AMPLIFIER = 0;

    /**
     * Passive intrinsic: Speed and the legs marker come only from onTick, and pressing does
     * nothing.
     */
    public SpiderEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/intrinsic/spider_evolution.png");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        // No selectable modes.
        return 0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticks for every entity, but onTick only acts on players.
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            // 1) Refresh Speed I for 240 ticks
            player.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SPEED,
                    240,
                    SPEED_AMPLIFIER,
                    false,
                    false,
                    false));

            // 2) Mark the persistent tag for client rendering
            if (!player.level().isClientSide) {
                // Written and synced every server tick, not only on change.
                player.getPersistentData().putBoolean("HasSpiderLegs", true);

                // Sync with client for rendering
                if (player instanceof ServerPlayer serverPlayer) {
                    PetalsNetworkHandler.sendToPlayer(
                            new SyncSpiderLegsPacket(true),
                            serverPlayer);
                }
            }
        }
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Passive — no active behavior
    }

    /**
     * Removes the spider legs marker from the player and syncs the removal.
     */
    public void removeSpiderLegs(LivingEntity living) {
        // If the skill still ticks, onTick writes the flag again on the next server tick, undoing
        // this removal.
        if (living instanceof Player player) {
            player.getPersistentData().remove("HasSpiderLegs");

            // Sync removal with client
            if (player instanceof ServerPlayer serverPlayer) {
                PetalsNetworkHandler.sendToPlayer(
                        new SyncSpiderLegsPacket(false),
                        serverPlayer);
            }
        }
    }

    /** Check whether given player currently has spider legs rendered. */
    public static boolean hasSpiderLegs(Player player) {
        // A missing tag reads as false.
        return player.getPersistentData().getBoolean("HasSpiderLegs");
    }
}

package org.valrolix.petals.event;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Twin spawning on animal breeding.
 *
 * Listens to {@link BabyEntitySpawnEvent}. If the player who caused the
 * breeding has the {@link SchrodingerCategory#BREEDING} skill, with
 * percent% chance we spawn an additional baby next to the real one.
 */
@EventBusSubscriber
public class SchrodingerBreedingEventHandler {

    @SubscribeEvent
    public static void onBabySpawn(BabyEntitySpawnEvent event) {
        Player player = event.getCausedByPlayer();
        // Breeding with no causing player never gets a twin.
        if (player == null) return;
        AgeableMob child = event.getChild();
        if (child == null) return;

        SchrodingerAccess.get(player).ifPresent(access -> {
            float chance = access.getPercent(SchrodingerCategory.BREEDING);
            if (chance <= 0) return;

            // The chance is a percent: 25 means nextFloat() < 0.25, a 25% roll. At 100 or above
            // every roll passes.
            if (player.getRandom().nextFloat() >= chance / 100f) return;

            Level level = player.level();
            // Spawn an identical twin baby next to the real one. The child is only moved to the
            // first parent after this event, so the twin takes that parent's position.
            AgeableMob twin = (AgeableMob) child.getType().create(level);
            if (twin == null) return;
            twin.copyPosition(event.getParentA());
            twin.setBaby(true);
            level.addFreshEntity(twin);
            // The mastery point is given only after a twin has been created and added.
            access.addMasteryPoint(player);
        });
    }
}

/*
 * Spawns each entity a skill leaves in the world the way that skill would, by building it by hand
 * and adding it to the level. It then advances the server with TestHost.tick and checks position,
 * damage and removal. Owners are fresh players from TestHost.newPlayer, and logOut takes one off
 * the server's player list so that entities bound to an owner can be seen to leave with him. Each
 * test discards the dummies, weapons and mobs it leaves behind, so later searches of the same area
 * start empty.
 */
package org.valrolix.petals.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.Support;
import org.valrolix.petals.ability.skill.unique.GravityAuraHelper;
import org.valrolix.petals.entity.skill.BloodBeamVisualEntity;
import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.entity.skill.DiceEntity;
import org.valrolix.petals.entity.skill.GrandSilverDomeShardEntity;
import org.valrolix.petals.entity.skill.GrandSilverFragmentEntity;
import org.valrolix.petals.entity.skill.GravityAppleEntity;
import org.valrolix.petals.entity.skill.SpatialTargetCube;
import org.valrolix.petals.entity.skill.TestamentWeaponEntity;
import org.valrolix.petals.peter.PeterConfigData;
import org.valrolix.petals.registry.PetalsWeapons;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/** Job 125: the entities skills leave in the world, each spawned the way its skill spawns it. */
class HelperEntityTest {
    /**
     * Removes the player from the server's player list, the list a logout also updates, so
     * owner-bound entities lose their owner on the next tick.
     */
    private static void logOut(ServerPlayer player) {
        TestHost.game().server().getPlayerList().remove(player);
    }

    @Test
    void diceLandRollAndLeaveATestamentWeaponForTheirOwner() {
        ServerPlayer player = TestHost.newPlayer();
        // Hero's Testament: a die per cluster, thrown out from 1.5 above the feet.
        DiceEntity dice = new DiceEntity(PetalsEntityTypes.DICE.get(), Support.level(), player.getUUID(), 600, 2);
        dice.moveTo(player.getX(), player.getY() + 1.5, player.getZ(), 0, 0);
        dice.setDeltaMovement(0.25, 0.15, 0);
        Support.level().addFreshEntity(dice);
        // This second die has no owner UUID and is placed 3 blocks from the first along Z. Only
        // the owned die should leave a weapon.
        DiceEntity ownerless = Support.spawn(new DiceEntity(PetalsEntityTypes.DICE.get(), Support.level()),
                player.getX(), player.getY() + 1.5, player.getZ() - 3);
        TestHost.tick(60);
        assertTrue(dice.isRemoved() && ownerless.isRemoved(), "settled and gone");
        int face = dice.getRolledFace();
        assertTrue(face >= 1 && face <= 6);
        // The search covers 20 blocks around the player, which is enough to include where the
        // thrown die came down. Exactly one weapon means the ownerless die produced none.
        List<TestamentWeaponEntity> weapons = Support.level().getEntitiesOfClass(TestamentWeaponEntity.class, player.getBoundingBox().inflate(20));
        assertEquals(1, weapons.size(), "the die without an owner leaves nothing");
        // The weapon key must match PetalsWeapons' lookup for group 2 and the face read from the
        // removed die.
        assertEquals(PetalsWeapons.getWeaponKeyForGroup(2, face), weapons.get(0).getWeaponKey());
        assertEquals(player.getUUID(), weapons.get(0).getOwnerUUID());
        // Discarded so the weapon does not turn up in later searches around new players.
        weapons.get(0).discard();
    }

    @Test
    void gravityAppleFliesCrushesAroundItAndCanBeShotDown() {
        ServerPlayer owner = TestHost.newPlayer();
        Vec3 look = owner.getLookAngle();
        // Perfect Fruit of Gravity's toss: from the eyes, 1.1 blocks a tick along the look.
        GravityAppleEntity apple = new GravityAppleEntity(PetalsEntityTypes.GRAVITY_APPLE.get(), Support.level(), owner,
                owner.getEyePosition().add(look.scale(0.6)), look.scale(1.1), GravityAuraHelper.AppleType.CRUSH,
                6, 3, 7, 14, false, 3000, 40);
        Support.level().addFreshEntity(apple);
        TestHost.tick(1);
        // A negative Y speed after one tick shows the apple is pulled down from its first tick of
        // flight.
        assertTrue(apple.getDeltaMovement().y < 0, "falls as it flies");
        TestHost.tick(15);
        // The offset passed is the apple's Z distance from the owner plus one, which puts the
        // stand just past where the apple is after 16 ticks.
        ArmorStand near = Support.dummy(owner, apple.getZ() - owner.getZ() + 1, 200);
        TestHost.tick(10);
        assertTrue(Support.lost(near) >= 14.0F, "crushed by the pulse");
        // The owner stays near the throw and must come through the pulse at full health.
        assertEquals(owner.getMaxHealth(), owner.getHealth(), 0.0F, "never the owner");

        Support.hold(owner, PetalsWeapons.createStack("greatsword"));
        // Each swing waits 20 ticks so the attack cooldown refills. Four full greatsword hits must
        // be enough to remove the apple.
        for (int i = 0; i < 4; i++) {
            TestHost.tick(20);
            owner.attack(apple);
        }
        assertTrue(apple.isRemoved(), "shot down after 40 damage");
        near.discard();
    }

    @Test
    void grandSilverFragmentsOrbitStrikeAndRevertWhenDestroyed() {
        ServerPlayer peter = TestHost.newPlayer();
        ServerPlayer enemy = TestHost.newPlayer();
        // Perfect Grand Silver Armor: an armor piece turned fragment, 1.5 above the feet.
        GrandSilverFragmentEntity fragment = new GrandSilverFragmentEntity(PetalsEntityTypes.GRAND_SILVER_FRAGMENT.get(),
                Support.level(), peter, EquipmentSlot.CHEST, 12.0F, 9.0);
        fragment.moveTo(peter.getX(), peter.getY() + 1.5, peter.getZ(), 0, 0);
        Support.level().addFreshEntity(fragment);
        // Registering the fragment here is what the final check depends on: the list must be empty
        // once the fragment is broken.
        PeterConfigData.getFrom(peter).addFloatingFragment(fragment.getUUID(), EquipmentSlot.CHEST);
        GrandSilverDomeShardEntity shard = new GrandSilverDomeShardEntity(PetalsEntityTypes.GRAND_SILVER_DOME_SHARD.get(),
                Support.level(), peter, 0.0, Math.PI / 2);
        shard.moveTo(peter.getX(), peter.getY() + 1.0, peter.getZ(), 0, 0);
        Support.level().addFreshEntity(shard);
        TestHost.tick(5);
        // After five ticks the fragment must be exactly 1.6 blocks from the owner horizontally,
        // and within 0.11 of 1.7 above his feet.
        assertEquals(1.6, Math.hypot(fragment.getX() - peter.getX(), fragment.getZ() - peter.getZ()), 1e-6, "orbits");
        assertEquals(peter.getY() + 1.7, fragment.getY(), 0.11);
        // The expected point puts the shard 1.8 blocks out along +X, at the height it was placed.
        assertEquals(new Vec3(peter.getX() + 1.8, peter.getY() + 1.0, peter.getZ()).distanceTo(shard.position()), 0.0, 1e-6,
                "the shard sits on the dome");

        ArmorStand target = Support.dummy(peter, 4, 100);
        fragment.commandAttack(target); // what Peter's attack command does for each floating fragment
        TestHost.tick(20);
        // Twenty ticks are allowed for the strike to land, and the stand must lose exactly 9.
        assertEquals(9.0F, Support.lost(target), 0.01F);

        Support.hold(enemy, PetalsWeapons.createStack("greatsword"));
        for (int i = 0; i < 2; i++) {
            TestHost.tick(20);
            // The fragment keeps orbiting, so before each swing the enemy is moved to 1.5 blocks
            // beside it to stay within reach.
            enemy.moveTo(fragment.getX(), fragment.getY(), fragment.getZ() - 1.5);
            enemy.attack(fragment);
        }
        assertTrue(fragment.isRemoved(), "two greatsword hits break 12 health");
        assertTrue(PeterConfigData.getFrom(peter).getFloatingFragments().isEmpty(), "reverted through PeterHelper");

        // Once the owner has left, one tick is enough for the dome shard to remove itself.
        logOut(peter);
        TestHost.tick(1);
        assertTrue(shard.isRemoved(), "gone with its owner");
        target.discard();
    }

    @Test
    void bloodBeamFadesAndLeechesHuntAllButTheirOwnerAndStarveWhenDecaying() {
        ServerPlayer owner = TestHost.newPlayer();
        // The beam runs from the owner's eyes to a point 8 blocks along +Z. It must be gone after
        // exactly LIFETIME_TICKS ticks.
        BloodBeamVisualEntity beam = BloodBeamVisualEntity.spawn(Support.level(), owner.getEyePosition(),
                owner.getEyePosition().add(0, 0, 8), 0.5F);
        TestHost.tick(BloodBeamVisualEntity.LIFETIME_TICKS);
        assertTrue(beam.isRemoved());

        // Blood Flood: created from the type, owned, finalized, added.
        BloodLeechEntity leech = PetalsEntityTypes.BLOOD_LEECH.get().create(Support.level());
        leech.moveTo(owner.getX() + 2, owner.getY(), owner.getZ(), 0, 0);
        leech.setOwner(owner.getUUID());
        // finalizeSpawn runs as it does for a summoned mob. The empty-hand check below requires
        // that this gives the leech no zombie equipment.
        leech.finalizeSpawn(Support.level(), Support.level().getCurrentDifficultyAt(leech.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
        Support.level().addFreshEntity(leech);
        // The zombie stands 2 blocks beyond the leech along X, close enough to become its target
        // within 60 ticks.
        Zombie zombie = Support.spawn(new Zombie(Support.level()), owner.getX() + 4, owner.getY(), owner.getZ());
        TestHost.tick(60);
        assertEquals(zombie, leech.getTarget());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "bitten");
        assertEquals(owner.getMaxHealth(), owner.getHealth(), 0.0F, "the owner is spared");
        assertTrue(leech.getMainHandItem().isEmpty(), "no zombie gear");

        zombie.discard();
        // With the zombie gone there is nothing to bite, so the health drop measured next comes
        // from decay alone.
        leech.setDecaying(true);
        float health = leech.getHealth();
        TestHost.tick(40);
        // Worked: 40 ticks at one point per 20 ticks gives a loss of 2.0.
        assertEquals(health - 2.0F, leech.getHealth(), 0.01F, "one point a second out of blood");
        leech.discard();
    }

    @Test
    void spatialTargetCubeFollowsItsOwnersAimAndLeavesWithHim() {
        ServerPlayer player = TestHost.newPlayer();
        // Spatial Transference: owned cube of the given size and range, placed where the player looks.
        SpatialTargetCube cube = new SpatialTargetCube(PetalsEntityTypes.SPATIAL_TARGET_CUBE.get(), Support.level());
        cube.setOwner(player);
        cube.setCubeSize(2.0);
        cube.setMaxRange(10);
        // This position 10 blocks along +Z lasts only until the first tick, when the cube moves to
        // the owner's aim.
        cube.setPos(player.getX(), player.getEyeY(), player.getZ() + 10);
        Support.level().addFreshEntity(cube);
        // A stand 5 blocks out on the line of sight makes the aim ray stop before the 10-block
        // range runs out.
        ArmorStand marker = Support.dummy(player, 5, 20);
        TestHost.tick(1);
        assertEquals(2.0F, cube.getCubeSize());
        assertEquals(player.getZ() + 5, cube.getZ(), 0.6, "stops at the first entity on the line");
        marker.discard();
        player.setXRot(90); // looking straight down: the floor
        TestHost.tick(1);
        // The floor's top surface is at Y 64, so a ray that ends on the ground leaves the cube at
        // that height.
        assertEquals(64.0, cube.getY(), 1e-6);
        // A pitch of -30 aims above the horizon, so the ray meets nothing and the cube sits at the
        // full 10-block range from the eyes.
        player.setXRot(-30);
        TestHost.tick(1);
        assertEquals(10.0, cube.position().distanceTo(player.getEyePosition()), 1e-6, "nothing hit: full range");

        logOut(player);
        TestHost.tick(1);
        assertTrue(cube.isRemoved());
    }
}

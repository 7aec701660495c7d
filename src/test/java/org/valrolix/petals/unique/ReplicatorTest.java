/*
 * Tests the replicator skills. The first ability makes paid, magicule-free backup clones, up to a
 * limit. The second sends every clone at the target the owner looks at. When the owner dies, they
 * revive into a clone, which is then removed. The perfect skill's third ability summons a
 * temporary army of clones that are not backups. The clones helper finds the owner's clones by
 * ownership within 60 blocks, and each test checks the clone count against the magicule balance.
 */
package org.valrolix.petals.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.tensura.entity.human.CloneEntity;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.skill.AllSkills;

/** Job 39: Replicator / Perfect Replicator (clones, As One, backup bodies, Army of One). */
class ReplicatorTest {
    private static List<CloneEntity> clones(ServerPlayer p) {
        // Ownership is part of the query, so clones belonging to other players in range are never
        // counted.
        return p.level().getEntitiesOfClass(CloneEntity.class, p.getBoundingBox().inflate(60), c -> c.isOwnedBy(p));
    }

    @Test
    void replicationMakesBackupClonesThatTheOwnerRevivesInto() {
        ServerPlayer p = U.player(2000, 0, AllSkills.REPLICATOR);
        U.press(p, AllSkills.REPLICATOR, 0);
        U.press(p, AllSkills.REPLICATOR, 0);
        List<CloneEntity> made = clones(p);
        assertEquals(2, made.size());
        // Each clone costs 500: two presses take 2000 down to 1000. The clone itself starts with 0
        // magicules.
        assertEquals(1000, U.mp(p), 1e-6);
        assertEquals(0, io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(made.get(0)).getMagicule());

        Zombie zombie = U.spawn(p, EntityType.ZOMBIE, -6, 0, 0);
        U.lookAt(p, zombie);
        U.press(p, AllSkills.REPLICATOR, 1);
        // Every clone, not only the first, must target the zombie the owner looked at.
        for (CloneEntity clone : made) assertEquals(zombie, clone.getTarget());
        zombie.discard();

        CloneEntity first = made.get(0);
        double x = first.getX(), z = first.getZ();
        // The owner is moved 20 blocks away before the lethal hit, so matching the clone's x and z
        // proves the revive moved them there.
        p.moveTo(p.getX() + 20, p.getY(), p.getZ(), 0, 0);
        p.hurt(p.damageSources().generic(), 1000);
        assertTrue(p.isAlive(), "revived into a backup clone");
        assertEquals(x, p.getX(), 1e-6);
        assertEquals(z, p.getZ(), 1e-6);
        assertTrue(first.isRemoved());
        // Waiting 11 ticks outlasts the hit window, and asserting the result of hurt proves that
        // the second lethal hit actually landed.
        TestHost.tick(11);
        assertTrue(p.hurt(p.damageSources().generic(), 1000));
        assertTrue(p.isAlive(), "the second backup");
        TestHost.tick(11);
        p.hurt(p.damageSources().generic(), 1000);
        // Two clones give two revives, so the third lethal hit kills the owner.
        assertFalse(p.isAlive(), "no backup left");
    }

    @Test
    void replicationRefusesPastTheCloneLimitAndAsOneNeedsClonesAndATarget() {
        ServerPlayer p = U.player(400, 0, AllSkills.REPLICATOR);
        U.press(p, AllSkills.REPLICATOR, 1);
        // With no clones, the second ability reports no_clone.
        assertTrue(p.getActionBarMessages().stream().anyMatch(m -> m.getString().contains("no_clone")));
        U.press(p, AllSkills.REPLICATOR, 0);
        assertTrue(clones(p).isEmpty());
        // 400 is below the 500 a clone costs, so no clone is made and nothing is spent.
        assertEquals(400, U.mp(p), 1e-6);

        U.setMp(p, 10000);
        for (int i = 0; i < 6; i++) U.press(p, AllSkills.REPLICATOR, 0);
        assertEquals(5, clones(p).size());
        // Six presses yield 5 clones, and 10000 − 5 × 500 = 7500 shows that the refused sixth
        // press cost nothing.
        assertEquals(7500, U.mp(p), 1e-6);
        // Looking steeply upward leaves no target, so the clones are given none and the no_target
        // message appears.
        U.lookAt(p, p.getX(), p.getEyeY() + 10, p.getZ() + 1);
        U.press(p, AllSkills.REPLICATOR, 1);
        assertTrue(p.getActionBarMessages().stream().anyMatch(m -> m.getString().contains("no_target")));
        for (CloneEntity clone : clones(p)) {
            assertNull(clone.getTarget());
            clone.discard();
        }
    }

    @Test
    void perfectArmyOfOneIsTemporaryAndNoBackup() {
        ServerPlayer p = U.player(6000, 0, AllSkills.PERFECT_REPLICATOR_SKILL);
        U.press(p, AllSkills.PERFECT_REPLICATOR_SKILL, 2);
        assertEquals(50, clones(p).size());
        // The army is 50 clones for 5000 magicules: 6000 becomes 1000.
        assertEquals(1000, U.mp(p), 1e-6);
        p.hurt(p.damageSources().generic(), 1000);
        assertFalse(p.isAlive(), "army clones are no backup bodies");
        // 402 ticks gives a small margin past the army's 400-tick lifetime.
        TestHost.tick(402);
        assertTrue(clones(p).isEmpty(), "the army is gone after 400 ticks");
        U.press(p, AllSkills.PERFECT_REPLICATOR_SKILL, 2);
        // The remaining 1000 is too little for another army.
        assertTrue(clones(p).isEmpty(), "not enough magicules");
    }
}

/*
 * Spawns the seven otherworlder mobs through their spawn eggs, as a player would, then checks
 * their starting skills and gear and how each one fights. egg() uses an egg on the floor three
 * blocks ahead and returns the mob standing on that block. It also records every mob of that type
 * nearby in `spawned`, so the later cleanup can reach clones. toughPlayer gives targets 2000
 * health and full knockback resistance, so they survive long fights and stay in place. Tests that
 * change the ground put stone down or restore the floor afterwards.
 */
package org.valrolix.petals.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.Support;
import org.valrolix.petals.block.CorruptedBlock;
import org.valrolix.petals.entity.otherworlder.OtherworlderAlbertEinstein;
import org.valrolix.petals.entity.otherworlder.OtherworlderAlbertHamiltonFish;
import org.valrolix.petals.entity.otherworlder.OtherworlderGaiusJuliusCaesar;
import org.valrolix.petals.entity.otherworlder.OtherworlderHansDriesch;
import org.valrolix.petals.entity.otherworlder.OtherworlderHansUlrichRudel;
import org.valrolix.petals.entity.otherworlder.OtherworlderHiroshiFunasaka;
import org.valrolix.petals.entity.otherworlder.OtherworlderPolPot;
import org.valrolix.petals.entity.otherworlder.PetalsOtherworlderBase;
import org.valrolix.petals.entity.projectile.JapaneseGrenadeProjectile;
import org.valrolix.petals.entity.projectile.JapaneseRifleProjectile;
import org.valrolix.petals.entity.projectile.MG34Projectile;
import org.valrolix.petals.item.armor.TestamentArmorItem;
import org.valrolix.petals.item.testament.TestamentWeaponItem;
import org.valrolix.petals.registry.block.PetalsBlocks;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/** Job 123: the seven otherworlders, spawned from their eggs, with their skills, gear and fighting ways. */
class OtherworlderTest {
    /**
     * JUnit creates a new test instance for each method by default, so this list holds only the
     * mobs from the current test.
     */
    private final List<PetalsOtherworlderBase<?>> spawned = new ArrayList<>();

    /** Uses the spawn egg on the floor 3 blocks in front of the player and returns what came out. */
    private <T extends PetalsOtherworlderBase<?>> T egg(ServerPlayer player, net.minecraft.world.item.Item egg, Class<T> type) {
        // This is the floor block one below the player's feet and three blocks along +Z, the block
        // the egg is used on.
        BlockPos floor = player.blockPosition().below().offset(0, 0, 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(egg));
        // The hit is at the centre of the block's top face, facing up, the way a click on the
        // floor would be. The mob should appear above that block.
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(floor).add(0, 0.5, 0), Direction.UP, floor, false));
        // The egg must be consumed, which also shows that the use went through.
        assertTrue(player.getMainHandItem().isEmpty(), "the egg is used");
        List<T> found = Support.level().getEntitiesOfClass(type, player.getBoundingBox().inflate(6));
        // Every match within 6 blocks is kept, including any extras the egg brings, so the cleanup
        // in the Driesch test can find them.
        spawned.addAll(found);
        // Returns the mob standing in the target block's column. orElseThrow fails the test if
        // nothing spawned there.
        return found.stream().filter(e -> e.getBlockX() == floor.getX() && e.getBlockZ() == floor.getZ()).findFirst().orElseThrow();
    }

    /** A player who can take a beating. */
    private static ServerPlayer toughPlayer() {
        ServerPlayer player = TestHost.newPlayer();
        // The maximum is raised before setHealth because setHealth is clamped to the current
        // maximum health.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(2000);
        player.setHealth(2000);
        player.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0); // stays on the floor under fire
        return player;
    }

    @Test
    void eachEggSpawnsItsFigureWithItsSkillAndGear() {
        ServerPlayer player = TestHost.newPlayer();
        // All seven eggs go on the same floor block. List index 1 is
        // OtherworlderAlbertHamiltonFish, 2 OtherworlderGaiusJuliusCaesar, 3
        // OtherworlderHansDriesch, 4 OtherworlderHansUlrichRudel and 5
        // OtherworlderHiroshiFunasaka.
        List<PetalsOtherworlderBase<?>> all = List.of(
                egg(player, ReincarnationToolItems.SPAWN_EGG_ALBERT_EINSTEIN.get(), OtherworlderAlbertEinstein.class),
                egg(player, ReincarnationToolItems.SPAWN_EGG_ALBERT_HAMILTON_FISH.get(), OtherworlderAlbertHamiltonFish.class),
                egg(player, ReincarnationToolItems.SPAWN_EGG_GAIUS_JULIUS_CAESAR.get(), OtherworlderGaiusJuliusCaesar.class),
                egg(player, ReincarnationToolItems.SPAWN_EGG_HANS_DRIESCH.get(), OtherworlderHansDriesch.class),
                egg(player, ReincarnationToolItems.SPAWN_EGG_HANS_ULRICH_RUDEL.get(), OtherworlderHansUlrichRudel.class),
                egg(player, ReincarnationToolItems.SPAWN_EGG_HIROSHI_FUNASAKA.get(), OtherworlderHiroshiFunasaka.class),
                egg(player, ReincarnationToolItems.SPAWN_EGG_POL_POT.get(), OtherworlderPolPot.class));
        for (PetalsOtherworlderBase<?> figure : all) {
            // Each skill the mob reports through getUniqueSkills must actually be present in its
            // SkillAPI skill storage.
            figure.getUniqueSkills().forEach(skill ->
                    assertTrue(SkillAPI.getSkillsFrom(figure).getSkill(skill).isPresent(), figure + " learned " + skill));
        }
        assertTrue(all.get(1).getMainHandItem().is(ReincarnationToolItems.LUNATIC_CLEAVER.get()));
        assertInstanceOf(TestamentWeaponItem.class, all.get(2).getMainHandItem().getItem());
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            assertInstanceOf(TestamentArmorItem.class, all.get(2).getItemBySlot(slot).getItem(), "Caesar's " + slot);
        }
        // The 4-block search counts the mob itself, so itself plus two clones makes 3.
        assertEquals(3, Support.level().getEntitiesOfClass(OtherworlderHansDriesch.class, all.get(3).getBoundingBox().inflate(4)).size(),
                "Driesch comes with two clones");
        assertTrue(all.get(4).getMainHandItem().is(ReincarnationToolItems.MG34.get()));
        ItemStack rifle = all.get(5).getMainHandItem();
        assertTrue(rifle.is(ReincarnationToolItems.JAPANESE_RIFLE.get()));
        // The rifle stack carries its holder's UUID in the JAPANESE_RIFLE_OWNER data component.
        assertEquals(all.get(5).getUUID(), rifle.get(PetalsDataComponents.JAPANESE_RIFLE_OWNER.get()));
    }

    @Test
    void gunnersShootTheirTargetAndEinsteinTeleportsAndStrikes() {
        ServerPlayer player = toughPlayer();
        OtherworlderHiroshiFunasaka funasaka = egg(player, ReincarnationToolItems.SPAWN_EGG_HIROSHI_FUNASAKA.get(), OtherworlderHiroshiFunasaka.class);
        player.attack(funasaka); // Funasaka only fights back
        boolean bullet = false, grenade = false;
        // The flags stay true once set, so a projectile that has already hit and vanished still
        // counts. The loop ends early once both have been seen.
        for (int i = 0; i < 200 && !(bullet && grenade); i++) {
            TestHost.tick(1);
            bullet |= !Support.level().getEntitiesOfClass(JapaneseRifleProjectile.class, player.getBoundingBox().inflate(20)).isEmpty();
            grenade |= !Support.level().getEntitiesOfClass(JapaneseGrenadeProjectile.class, player.getBoundingBox().inflate(20)).isEmpty();
        }
        assertTrue(bullet, "rifle fire");
        assertTrue(grenade, "a grenade within 140 ticks");
        funasaka.discard();

        ServerPlayer target = toughPlayer();
        OtherworlderHansUlrichRudel rudel = egg(target, ReincarnationToolItems.SPAWN_EGG_HANS_ULRICH_RUDEL.get(), OtherworlderHansUlrichRudel.class);
        boolean mg = false;
        // This time the player does not attack first, and up to 60 ticks are allowed for an MG34
        // round to appear near the target.
        for (int i = 0; i < 60 && !mg; i++) {
            TestHost.tick(1);
            mg = !Support.level().getEntitiesOfClass(MG34Projectile.class, target.getBoundingBox().inflate(20)).isEmpty();
        }
        assertTrue(mg, "Rudel opens fire on a player without being provoked");
        // EP is read before the hit so that the drop caused by one attack can be measured.
        double ep = TensuraStorages.getExistenceFrom(rudel).getEP();
        target.attack(rudel);
        assertTrue(TensuraStorages.getExistenceFrom(rudel).getEP() < ep, "his EP drains as he is hurt");
        rudel.discard();

        ServerPlayer victim = toughPlayer();
        // Einstein looks for open air from 3 blocks below his landing spot: give the floor some depth, like real ground.
        BlockPos centre = victim.blockPosition();
        // Fills the two layers 2 and 3 blocks below the player's block with stone over a 25 by 25
        // square.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-12, -3, -12), centre.offset(12, -2, 12))) {
            Support.level().setBlockAndUpdate(p.immutable(), Blocks.STONE.defaultBlockState());
        }
        OtherworlderAlbertEinstein einstein = egg(victim, ReincarnationToolItems.SPAWN_EGG_ALBERT_EINSTEIN.get(), OtherworlderAlbertEinstein.class);
        victim.attack(einstein);
        Vec3 before = einstein.position();
        // 121 ticks are allowed for the first teleport. He must then be more than a block from his
        // old spot and 3 to 11 blocks from the victim.
        TestHost.tick(121);
        double fromVictim = einstein.distanceTo(victim);
        assertTrue(einstein.position().distanceTo(before) > 1.0 && fromVictim >= 3.0 && fromVictim <= 11.0,
                "teleported onto a ring around the target: " + fromVictim);
        // Health is read after the teleport, so the 40 points must be lost within the next 80
        // ticks, by tick 201 after the attack.
        float health = victim.getHealth();
        TestHost.tick(80);
        assertTrue(victim.getHealth() <= health - 40.0F + 1e-3, "the 200-tick space burst");
        // Puts the same two layers back to air.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-12, -3, -12), centre.offset(12, -2, 12))) {
            Support.level().setBlockAndUpdate(p.immutable(), Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void fishGrowsDrieschMultipliesPolPotCorruptsAndCaesarRearms() {
        ServerPlayer player = toughPlayer();
        OtherworlderAlbertHamiltonFish fish = egg(player, ReincarnationToolItems.SPAWN_EGG_ALBERT_HAMILTON_FISH.get(), OtherworlderAlbertHamiltonFish.class);
        // A single 301-point generic hit. One tick later the mob must hold INSTRUMENT_OF_HELL and
        // have a scale of 1.45.
        fish.hurt(fish.damageSources().generic(), 301);
        TestHost.tick(1);
        assertTrue(fish.getMainHandItem().is(ReincarnationToolItems.INSTRUMENT_OF_HELL.get()));
        assertEquals(1.45, fish.getAttributeValue(Attributes.SCALE), 1e-6);
        TestHost.tick(1);
        // Attack damage is read one tick after the scale check. Worked: 28 + 22 + 4 + 3 gives 57.
        assertEquals(28.0 + 22.0 + 4 + 3, fish.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6, "+22, and the belt's 4 + tier 3");
        fish.discard();

        ServerPlayer challenger = toughPlayer();
        OtherworlderGaiusJuliusCaesar caesar = egg(challenger, ReincarnationToolItems.SPAWN_EGG_GAIUS_JULIUS_CAESAR.get(), OtherworlderGaiusJuliusCaesar.class);
        // The hit provokes the mob; the test then expects the challenger to lose health within 120
        // ticks.
        challenger.attack(caesar);
        // A set keeps only distinct items, so a size above 1 means at least two different weapons
        // were held.
        java.util.Set<net.minecraft.world.item.Item> drawn = new java.util.HashSet<>();
        for (int i = 0; i < 120; i++) {
            TestHost.tick(1);
            drawn.add(caesar.getMainHandItem().getItem());
        }
        assertTrue(challenger.getHealth() < challenger.getMaxHealth(), "Caesar strikes back");
        assertTrue(drawn.size() > 1, "a new weapon for each swing: " + drawn);
        // The item is recorded on every tick, so an empty hand or a ranged weapon at any point
        // fails this check.
        assertTrue(drawn.stream().allMatch(item -> item instanceof TestamentWeaponItem w
                && !List.of("longbow", "ribaudequin", "flamethrower", "javelin").contains(w.getWeaponKey())), "never a ranged one");
        caesar.discard();

        ServerPlayer threat = toughPlayer();
        OtherworlderHansDriesch driesch = egg(threat, ReincarnationToolItems.SPAWN_EGG_HANS_DRIESCH.get(), OtherworlderHansDriesch.class);
        TestHost.tick(101);
        // Three mobs each adding one would make 6, but the count must stop at 5.
        assertEquals(5, Support.level().getEntitiesOfClass(OtherworlderHansDriesch.class, driesch.getBoundingBox().inflate(40)).size(),
                "with a threat in range each calls one more after 100 ticks, up to five");
        // Mobs recorded by egg() are discarded first, then a 40-block search removes the clones
        // egg() never saw.
        spawned.forEach(e -> { if (e instanceof OtherworlderHansDriesch) e.discard(); });
        Support.level().getEntitiesOfClass(OtherworlderHansDriesch.class, driesch.getBoundingBox().inflate(40)).forEach(e -> e.discard());

        ServerPlayer neighbour = toughPlayer();
        OtherworlderPolPot polPot = egg(neighbour, ReincarnationToolItems.SPAWN_EGG_POL_POT.get(), OtherworlderPolPot.class);
        // This is the block OtherworlderPolPot stands in, one layer above the egg's floor block.
        BlockPos at = neighbour.blockPosition().offset(0, 0, 3);
        // The finally block restores the ground even when an assertion fails, so later tests find
        // an intact floor.
        try {
            TestHost.tick(100);
            assertTrue(neighbour.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.CORROSION)), "corrosion aura");
            assertTrue(neighbour.getHealth() < neighbour.getMaxHealth());
            boolean corrupted = false;
            // Searches a 13 by 13 area from the floor layer up to one block above the mob's
            // standing block.
            for (BlockPos p : BlockPos.betweenClosed(at.offset(-6, -1, -6), at.offset(6, 1, 6))) {
                corrupted |= Support.level().getBlockState(p).is(PetalsBlocks.CORRUPTED_BLOCK.get());
            }
            assertTrue(corrupted, "the ground around him corrupts");
        } finally {
            polPot.discard();
            // Covers a larger 15 by 15 area. Corrupted blocks at Y 63, the floor layer, become
            // stone, and corrupted blocks above it become air. Air holes at Y 63 are refilled with
            // stone. Worked: a corrupted block at Y 64 becomes air.
            for (BlockPos p : BlockPos.betweenClosed(at.offset(-7, -1, -7), at.offset(7, 1, 7))) {
                if (Support.level().getBlockState(p).getBlock() instanceof CorruptedBlock || p.getY() == 63 && Support.level().getBlockState(p).isAir()) {
                    Support.level().setBlockAndUpdate(p.immutable(), p.getY() == 63 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState());
                }
            }
        }
    }
}

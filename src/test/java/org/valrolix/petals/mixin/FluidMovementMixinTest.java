/*
 * Checks two movement changes in fluids by building small pools in the test level and stepping the
 * game. A lava lane is dug at a new player's feet, and the player walks through it with forward
 * input for twenty ticks. The walk is done once with the strider skill and once without, so
 * heights, distances and burning can be compared. The blood test builds a separate platform and
 * puts a second player in the same flood. It then compares how each player meets the blood and
 * whether the owner can jump out.
 */
package org.valrolix.petals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.fluid.PetalsFluids;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 11 and 12: the player mixins in fluids (strider on lava, the blood fluid's jump gate). */
class FluidMovementMixinTest {
    private static void fill(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        // betweenClosed includes both corners, so each fill covers the whole box between them.
        BlockPos.betweenClosed(from, to).forEach(p -> level.setBlockAndUpdate(p, state));
    }

    /**
     * Keeps the walker, so its state can be checked after the run, together with how far it moved
     * along z.
     */
    private record Walk(ServerPlayer player, double distance) {
    }

    /** A new player walks forward for a second in a lava lane dug into the floor (lava at y 63, stone under it). */
    private static Walk walkInLava(boolean strider, boolean sneaking) {
        ServerPlayer player = TestHost.newPlayer();
        if (strider) TestHost.learn(player, IntrinsicPetalsSkill.STRIDER_EVOLUTION.get());
        ServerLevel level = TestHost.level();
        BlockPos at = player.blockPosition();
        // Each fill spans three blocks across, x -1 to 1, and ten along the walk, z -1 to 8. Stone
        // goes in first as the floor under the lava.
        fill(level, at.offset(-1, -2, -1), at.offset(1, -2, 8), Blocks.STONE.defaultBlockState());
        fill(level, at.offset(-1, -1, -1), at.offset(1, -1, 8), Blocks.LAVA.defaultBlockState());
        player.setShiftKeyDown(sneaking);
        double start = player.getZ();
        // zza is the forward movement input, so the player walks toward positive z for the twenty
        // ticks.
        player.zza = 1.0F;
        TestHost.tick(20);
        player.zza = 0.0F;
        return new Walk(player, player.getZ() - start);
    }

    @Test
    void striderWalksOnLavaFasterAndFireproof() {
        Walk strider = walkInLava(true, false);
        Walk plain = walkInLava(false, false);
        assertTrue(strider.player().isInLava() && plain.player().isInLava());
        assertTrue(strider.player().getY() > 63.3, "the strider stays on the surface: " + strider.player().getY());
        assertTrue(plain.player().getY() < 63.1, "a plain player sinks: " + plain.player().getY());
        // The strider must cover more than 1.2 times the plain player's distance in the same
        // twenty ticks.
        assertTrue(strider.distance() > plain.distance() * 1.2, strider.distance() + " vs " + plain.distance());
        // Both players stood in the same lava, so fire resistance and no burning set the strider
        // apart from the plain player, who must be on fire.
        assertTrue(strider.player().hasEffect(MobEffects.FIRE_RESISTANCE) && !strider.player().isOnFire());
        assertTrue(plain.player().isOnFire());

        Walk sneaking = walkInLava(true, true);
        // With sneaking held, the strider drops below 63.1 just like the plain player.
        assertTrue(sneaking.player().getY() < 63.1, "sneaking sinks like lava does: " + sneaking.player().getY());
    }

    @Test
    void bloodFloodOwnerStillJumpsInTheBlood() {
        ServerLevel level = TestHost.level();
        // A platform of its own, away from the floor, so the flood covers only this.
        BlockPos centre = new BlockPos(1000, 63, 1000);
        // A 3 by 3 stone floor at y 63 spanning 999 to 1001 on both x and z; the owner, the other
        // player and the victim all stand on it.
        fill(level, centre.offset(-1, 0, -1), centre.offset(1, 0, 1), Blocks.STONE.defaultBlockState());
        ServerPlayer owner = TestHost.newPlayer();
        ServerPlayer other = TestHost.newPlayer();
        owner.teleportTo(level, 1000.5, 64, 1000.5, 0.0F, 0.0F);
        other.teleportTo(level, 999.5, 64, 999.5, 0.0F, 0.0F);
        // The instance is kept so the press below can use the skill's registry name.
        ManasSkillInstance axe = TestHost.learn(owner, AllSkills.PERFECT_BLOOD_AXE_SKILL.get());
        // The axe fills with blood from the owner's hits.
        ArmorStand victim = new ArmorStand(EntityType.ARMOR_STAND, level);
        victim.moveTo(1001.5, 64, 1000.5, 0.0F, 0.0F);
        level.addFreshEntity(victim);
        // 20000 damage, dealt as an attack by the owner.
        victim.hurt(owner.damageSources().playerAttack(owner), 20000.0F);
        // The press must be accepted and must place blood at the owner's feet before the heights
        // are compared.
        assertTrue(SkillAPI.getSkillsFrom(owner).handleSkillPress(axe.getSkill().getRegistryName(), 0, 2), "flood mode pressed");
        assertTrue(level.getBlockState(owner.blockPosition()).is(PetalsFluids.BLOOD_BLOCK.get()), "the flood lies under the owner");
        // Two ticks let both players take in the fluid they now stand in.
        TestHost.tick(2);

        FluidType blood = PetalsFluids.BLOOD_FLUID_TYPE.get();
        // The owner gets zero while the other player in the same flood gets over 0.3, which shows
        // the height is decided per entity.
        assertEquals(0.0, owner.getFluidTypeHeight(blood), "the owner stands as if above the blood");
        assertTrue(other.getFluidTypeHeight(blood) > 0.3, "anyone else stands in it");

        owner.setJumping(true);
        TestHost.tick(3);
        owner.setJumping(false);
        // Three ticks with jumping set must lift the owner above 64.6, more than half a block over
        // the platform top at 64.
        assertTrue(owner.getY() > 64.6, "the owner jumps out of the blood: " + owner.getY());
        // Both players are taken off the server's player list so they do not stay in the level.
        TestHost.game().server().getPlayerList().remove(owner);
        TestHost.game().server().getPlayerList().remove(other);
    }
}

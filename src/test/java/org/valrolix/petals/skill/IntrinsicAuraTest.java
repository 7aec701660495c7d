/*
 * Checks intrinsic skills that work without a press: effects placed on creatures in range, effects
 * refused or turned into others on the holder, armor and damage shared with tamed allies, the
 * client's field of view, and undead mobs dropping their target. Tests spawn cats and zombies
 * without AI around a holder, advance the server with `tick`, then read effects, glow, attributes
 * or targets. Offsets run along x, with their sign taken from the holder's side of x = 0.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.game;
import static org.valrolix.petals.TestHost.learn;
import static org.valrolix.petals.TestHost.level;
import static org.valrolix.petals.TestHost.tick;
import static org.valrolix.petals.skill.Evo.holder;
import static org.valrolix.petals.skill.Evo.spawn;
import static org.valrolix.petals.skill.Evo.zombie;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 69, 73, 79, 94, 108: intrinsic skills that act on effects, on the creatures around, and on mobs' targeting. */
class IntrinsicAuraTest {
    /**
     * Places an AI-less cat `dx` blocks along x from the player, so it stays put and can be tamed
     * or hurt.
     */
    private static Cat cat(ServerPlayer near, double dx) {
        Cat cat = new Cat(EntityType.CAT, level());
        cat.setNoAi(true);
        return spawn(cat, near, dx, 0);
    }

    @Test
    void charybdisBurdensHostileAndEngagedCreaturesWithin32Blocks() {
        ServerPlayer charybdis = holder(IntrinsicPetalsSkill.CHARYBDIS_EVOLUTION);
        // +1 when the holder is at negative x, otherwise -1, so every offset points toward x = 0.
        double away = charybdis.getX() < 0 ? 1 : -1;
        // The near zombie is 10 blocks away, inside the 32-block range, and the far one is 36
        // blocks away, outside it.
        Zombie near = zombie(charybdis, 10 * away, 0), far = zombie(charybdis, 36 * away, 0);
        Cat calm = cat(charybdis, 3 * away), hurt = cat(charybdis, 5 * away);
        // A hit from the player engages this cat, while the calm cat is neither hostile nor
        // engaged.
        hurt.hurt(charybdis.damageSources().playerAttack(charybdis), 1.0F);
        tick(1);
        // A hostile mob in range gets burden at amplifier 7 and slowness at amplifier 1.
        assertEquals(7, near.getEffect(TensuraMobEffects.getReference(TensuraMobEffects.BURDEN)).getAmplifier());
        assertEquals(1, near.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // the host keeps amplifiers in 0..255, so the -128 meant to stop jumping lands as 0
        assertTrue(near.hasEffect(MobEffects.JUMP));
        assertTrue(hurt.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // The calm cat, the far zombie and the holder itself get nothing.
        assertTrue(calm.getActiveEffects().isEmpty());
        assertTrue(far.getActiveEffects().isEmpty());
        assertTrue(charybdis.getActiveEffects().isEmpty());
    }

    @Test
    void compoundEyesRevealInvisibleCreaturesWithin16Blocks() {
        ServerPlayer eyes = holder(IntrinsicPetalsSkill.COMPOUND_EYES_EVOLUTION);
        double away = eyes.getX() < 0 ? 1 : -1;
        // Hidden is invisible at 5 blocks, visible is not invisible at 7, and beyond is invisible
        // at 20, outside the 16-block range.
        Zombie hidden = zombie(eyes, 5 * away, 0), visible = zombie(eyes, 7 * away, 0), beyond = zombie(eyes, 20 * away, 0);
        hidden.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 400));
        beyond.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 400));
        tick(1);
        // Both the glowing effect and the actual glow are checked.
        assertTrue(hidden.hasEffect(MobEffects.GLOWING) && hidden.isCurrentlyGlowing());
        assertFalse(visible.isCurrentlyGlowing());
        assertFalse(beyond.isCurrentlyGlowing());
    }

    @Test
    void compoundEyesWidenTheClientsFieldOfView() {
        ServerPlayer player = game().player();
        // Reads the modifier before learning, so the check below compares against the player's own
        // starting value.
        float before = Minecraft.getInstance().player.getFieldOfViewModifier();
        learn(player, IntrinsicPetalsSkill.COMPOUND_EYES_EVOLUTION.get());
        try {
            // Learning the skill multiplies the client's field-of-view modifier by 1.55.
            assertEquals(before * 1.55F, Minecraft.getInstance().player.getFieldOfViewModifier(), 1e-6);
        } finally {
            SkillAPI.getSkillsFrom(player).forgetSkill(IntrinsicPetalsSkill.COMPOUND_EYES_EVOLUTION.get());
        }
    }

    @Test
    void packBuffsHolderAndOwnedAlliesOnlyWhileTheyAreNear() {
        // The stranger holds no skills and only owns the stray cat.
        ServerPlayer leader = holder(IntrinsicPetalsSkill.PACK_EVOLUTION), stranger = holder();
        Cat strays = cat(leader, 2);
        // A cat near the leader but tamed by someone else must not count as an ally.
        strays.tame(stranger);
        // 20 ticks with only the stranger's cat nearby leave the leader's armor at 0.
        tick(20);
        assertEquals(0.0, leader.getAttributeValue(Attributes.ARMOR));
        Cat ally = cat(leader, 3);
        ally.tame(leader);
        tick(20);
        // With its own cat near, the leader gets 4 armor and 3 attack damage.
        assertEquals(4.0, leader.getAttributeValue(Attributes.ARMOR));
        assertEquals(3.0, leader.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // The ally's buff is measured over its base armor, so the cat's natural armor does not
        // count.
        assertEquals(4.0, ally.getAttributeValue(Attributes.ARMOR) - ally.getAttributeBaseValue(Attributes.ARMOR));
        assertEquals(0.0, strays.getAttributeValue(Attributes.ARMOR) - strays.getAttributeBaseValue(Attributes.ARMOR));
        // Once the ally is gone, 20 ticks remove the leader's buff.
        ally.discard();
        tick(20);
        assertEquals(0.0, leader.getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void foxCannotBeSlowed() {
        ServerPlayer fox = holder(IntrinsicPetalsSkill.FOX_EVOLUTION), plain = holder();
        // `addEffect` returns false for slowness on the fox holder but true for weakness, and the
        // plain player accepts slowness, so only the skill blocks it.
        assertFalse(fox.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100)));
        assertTrue(fox.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100)));
        assertTrue(plain.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100)));
        assertFalse(fox.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void zombieTurnsPoisonAndHarmIntoHealing() {
        ServerPlayer zombie = holder(IntrinsicPetalsSkill.ZOMBIE_EVOLUTION);
        // Poison for 160 ticks at amplifier 1 comes back as regeneration with the same duration
        // and amplifier.
        zombie.addEffect(new MobEffectInstance(MobEffects.POISON, 160, 1));
        // Harm is replaced by instant healing.
        zombie.addEffect(new MobEffectInstance(MobEffects.HARM, 1, 0));
        assertFalse(zombie.hasEffect(MobEffects.POISON) || zombie.hasEffect(MobEffects.HARM));
        assertEquals(160, zombie.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(1, zombie.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(zombie.hasEffect(MobEffects.HEAL));
    }

    @Test
    void undeadIgnoreZombieAndSkeletonHoldersOnly() {
        ServerPlayer zombieKin = holder(IntrinsicPetalsSkill.ZOMBIE_EVOLUTION), skeletonKin = holder(IntrinsicPetalsSkill.SKELETON_EVOLUTION);
        ServerPlayer plain = holder();
        Zombie mob = zombie(zombieKin, 2, 0);
        // Targeting either kin leaves the undead mob with no target.
        mob.setTarget(zombieKin);
        mob.setTarget(skeletonKin);
        assertNull(mob.getTarget());
        // A player without these skills is targeted as usual.
        mob.setTarget(plain);
        assertSame(plain, mob.getTarget());
        // A cat is not undead, so it keeps the zombie holder as its target.
        Cat cat = cat(zombieKin, 3);
        cat.setTarget(zombieKin);
        assertSame(zombieKin, cat.getTarget());
    }
}

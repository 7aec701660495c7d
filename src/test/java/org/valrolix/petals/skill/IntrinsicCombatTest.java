/*
 * Checks, through live server players, how intrinsic evolution skills change what happens when a
 * hit lands, whether the holder deals it or takes it. Each test builds holders with Evo.holder,
 * places zombies beside them with Evo.zombie, and drives damage directly with hurt or attack. It
 * then reads health, fire ticks, effects, motion or action-bar messages. The players and zombies
 * share one level, so tests that hit the same player twice reset invulnerableTime. Tests that
 * depend on the attack cooldown or the game clock advance time with tick first.
 */
package org.valrolix.petals.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolix.petals.TestHost.level;
import static org.valrolix.petals.TestHost.tick;
import static org.valrolix.petals.skill.Evo.holder;
import static org.valrolix.petals.skill.Evo.instance;
import static org.valrolix.petals.skill.Evo.spawn;
import static org.valrolix.petals.skill.Evo.zombie;

import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/** Jobs 64, 68, 71, 74, 78, 86, 88, 93 (corrosion), 99 (ram), 102: intrinsic skills acting on hits. */
class IntrinsicCombatTest {
    /**
     * A player built with no skills, used as the unboosted target or attacker; with 20 health, a
     * result such as 5 after a 10-point hit shows the other side's skill at work.
     */
    private static ServerPlayer victim() {
        return holder();
    }

    @Test
    void akashDealsHalfAgainAndTakesHalf() {
        ServerPlayer akash = holder(IntrinsicPetalsSkill.AKASH_EVOLUTION);
        ServerPlayer victim = victim();
        // The Akash holder's 10-point hit becomes 15, so the victim drops from 20 to 5.
        victim.hurt(akash.damageSources().playerAttack(akash), 10.0F);
        assertEquals(5.0F, victim.getHealth());
        // An 8-point hit on the holder is halved to 4, so it drops from 20 to 16.
        akash.hurt(akash.damageSources().mobAttack(zombie(akash, 2, 0)), 8.0F);
        assertEquals(16.0F, akash.getHealth());
    }

    @Test
    void blazeIgnitesWhomItHitsAndWhoHitsIt() {
        ServerPlayer blaze = holder(IntrinsicPetalsSkill.BLAZE_EVOLUTION);
        // Three zombies in separate spots: one the holder strikes, one that strikes the holder,
        // and a bystander that only a plain player hits.
        Zombie hit = zombie(blaze, 2, 0), attacker = zombie(blaze, -2, 0), bystander = zombie(blaze, 0, 2);
        hit.hurt(blaze.damageSources().playerAttack(blaze), 1.0F);
        blaze.hurt(blaze.damageSources().mobAttack(attacker), 1.0F);
        // 100 fire ticks is five seconds of burning, set both on the zombie the holder hit and on
        // the one that hit the holder.
        assertEquals(100, hit.getRemainingFireTicks());
        assertEquals(100, attacker.getRemainingFireTicks());
        // a plain player's hit and a hit with no causing entity ignite nobody
        bystander.hurt(victim().damageSources().playerAttack(victim()), 1.0F);
        // Clears the invulnerability left by the earlier hit, so the fall damage is really applied
        // and its lack of an attacker is what gets tested.
        blaze.invulnerableTime = 0;
        blaze.hurt(blaze.damageSources().fall(), 1.0F);
        assertFalse(bystander.isOnFire());
        assertFalse(blaze.isOnFire());
    }

    @Test
    void clawAddsTenToBareHandsFifteenMasteredNothingArmed() {
        ServerPlayer claw = holder(IntrinsicPetalsSkill.CLAW_EVOLUTION);
        // Waiting 20 ticks recharges the attack cooldown so player.attack lands at full strength;
        // the same wait comes before each attack below.
        tick(20);
        ServerPlayer first = victim(), second = victim(), third = victim();
        claw.attack(first);
        // A bare hand deals 1, plus the skill's 10, so 20 - 11 = 9.
        assertEquals(9.0F, first.getHealth());
        instance(claw, IntrinsicPetalsSkill.CLAW_EVOLUTION).setMastery(100);
        tick(20);
        claw.attack(second);
        // At mastery 100 the bonus is 15: 1 + 15 = 16, and 20 - 16 = 4.
        assertEquals(4.0F, second.getHealth());
        claw.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));
        tick(20);
        claw.attack(third);
        // With wheat in hand there is no bonus, and only the plain 1 point lands: 19.
        assertEquals(19.0F, third.getHealth());
    }

    @Test
    void creeperKeepsResistanceAndSometimesBlastsButNotFromBlasts() {
        ServerPlayer creeper = holder(IntrinsicPetalsSkill.CREEPER_EVOLUTION);
        tick(1);
        // Amplifier 1 is Resistance II, present after one tick.
        assertEquals(1, creeper.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        Zombie near = zombie(creeper, 1.5, 0);
        // A hundred explosion hits in a row must never set off the skill's blast, or the zombie
        // 1.5 blocks away would lose health.
        for (int i = 0; i < 100; i++) creeper.hurt(creeper.damageSources().explosion(null, null), 0.5F);
        assertEquals(near.getMaxHealth(), near.getHealth());
        // The blast is chance-based, so the zombie hits the holder up to 100 times, stopping once
        // the zombie itself is hurt; the test fails only if no blast happens in any of the tries.
        for (int i = 0; i < 100 && near.getHealth() == near.getMaxHealth(); i++) {
            creeper.hurt(creeper.damageSources().mobAttack(near), 0.5F);
        }
        assertTrue(near.getHealth() < near.getMaxHealth());
    }

    @Test
    void endermanShrugsOffProjectiles() {
        ServerPlayer enderman = holder(IntrinsicPetalsSkill.ENDERMAN_EVOLUTION), plain = victim();
        for (ServerPlayer target : new ServerPlayer[]{enderman, plain}) {
            // Each arrow starts 2 blocks north of its target and 1 block above its feet, with no
            // owner.
            Arrow arrow = spawn(new Arrow(level(), target.getX(), target.getY() + 1, target.getZ() - 2, new ItemStack(Items.ARROW), null), target, 0, -2);
            arrow.setPos(target.getX(), target.getY() + 1, target.getZ() - 2);
            // Shot straight along +z at speed 2 with no spread, it reaches the target well within
            // the five ticks below.
            arrow.shoot(0, 0, 1, 2.0F, 0.0F);
        }
        tick(5);
        assertEquals(20.0F, enderman.getHealth());
        assertTrue(plain.getHealth() < 20.0F);
    }

    @Test
    void gutsLeavesTwoHealthOncePerFifteenSeconds() {
        // Moves the shared clock to at least tick 300, fifteen seconds, so a once-per-15-seconds
        // check measured against game time can already fire on the first lethal hit.
        if (level().getGameTime() < 300) tick((int) (300 - level().getGameTime()));
        ServerPlayer human = holder(IntrinsicPetalsSkill.HUMAN_EVOLUTION);
        Zombie zombie = zombie(human, 2, 0);
        human.hurt(human.damageSources().mobAttack(zombie), 4.0F);
        // A 4-point hit is not lethal, so Guts stays out of it: 20 - 4 = 16.
        assertEquals(16.0F, human.getHealth());
        human.setAbsorptionAmount(10.0F);
        human.invulnerableTime = 0;
        // With 16 health and 10 absorption, a 20-point hit is survivable, so this is no Guts case
        // and the action bar must stay empty.
        human.hurt(human.damageSources().mobAttack(zombie), 20.0F);
        assertEquals(6.0F, human.getHealth(), "absorption takes the rest of a survivable hit");
        assertTrue(human.getActionBarMessages().isEmpty());
        human.invulnerableTime = 0;
        // A 50-point hit would kill; Guts instead leaves 2 health, 40 ticks of invulnerability and
        // Resistance V (amplifier 4), and reports GUTS on the action bar.
        human.hurt(human.damageSources().mobAttack(zombie), 50.0F);
        assertEquals(2.0F, human.getHealth());
        assertEquals(40, human.invulnerableTime);
        assertEquals(4, human.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(human.getActionBarMessages().get(human.getActionBarMessages().size() - 1).getString().contains("GUTS"));
        // 50 ticks outlast the 40 invulnerable ticks but not the fifteen-second wait, so the next
        // lethal hit kills.
        tick(50);
        human.hurt(human.damageSources().mobAttack(zombie), 50.0F);
        assertTrue(human.isDeadOrDying());
    }

    @Test
    void leechLizardNauseatesAndOrcDisasterCorrodesWhatTheyHit() {
        ServerPlayer leech = holder(IntrinsicPetalsSkill.LEECH_LIZARD_EVOLUTION);
        ServerPlayer orc = holder(IntrinsicPetalsSkill.ORC_DISASTER_EVOLUTION);
        Zombie a = zombie(leech, 2, 0), b = zombie(orc, 2, 0);
        a.hurt(leech.damageSources().playerAttack(leech), 1.0F);
        b.hurt(orc.damageSources().playerAttack(orc), 1.0F);
        // 200 ticks is ten seconds of Nausea from the Leech Lizard holder's hit.
        assertEquals(200, a.getEffect(MobEffects.CONFUSION).getDuration());
        assertNotNull(b.getEffect(TensuraMobEffects.getReference(TensuraMobEffects.CORROSION)));
        // The Orc Disaster hit corrodes but does not nauseate, so the two skills' effects stay
        // apart.
        assertFalse(b.hasEffect(MobEffects.CONFUSION));
    }

    @Test
    void ravagerRamsOnlyWhileSprintingOrWalking() {
        ServerPlayer ravager = holder(IntrinsicPetalsSkill.RAVAGER_EVOLUTION);
        // Both zombies stand 1 block east of the holder, so a ram pushes along +x.
        Zombie still = zombie(ravager, 1, 0), rammed = zombie(ravager, 1, 0);
        still.hurt(ravager.damageSources().playerAttack(ravager), 1.0F);
        // Without sprinting, the hit leaves the zombie with under 1 block per tick of horizontal
        // motion.
        assertTrue(still.getDeltaMovement().horizontalDistance() < 1.0);
        ravager.setSprinting(true);
        rammed.hurt(ravager.damageSources().playerAttack(ravager), 1.0F);
        // Once the holder is sprinting, the same 1-point hit throws the zombie faster than 2
        // blocks per tick along +x.
        assertTrue(rammed.getDeltaMovement().x > 2.0);
    }

    @Test
    void slimeSlowsAndTiresItsAttacker() {
        ServerPlayer slime = holder(IntrinsicPetalsSkill.SLIME_EVOLUTION);
        Zombie attacker = zombie(slime, 2, 0);
        slime.hurt(slime.damageSources().mobAttack(attacker), 1.0F);
        // Slowness III (amplifier 2) and Mining Fatigue II (amplifier 1, 100 ticks) land on the
        // zombie that hit the Slime holder.
        assertEquals(2, attacker.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(1, attacker.getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier());
        assertEquals(100, attacker.getEffect(MobEffects.DIG_SLOWDOWN).getDuration());
    }
}

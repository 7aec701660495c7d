/*
 * Builds ThemEntity soldiers the way Making Them places one, bound to a caster. The tests check
 * their size, ownership, stored magicule, regeneration, pain nullification and persistence, and
 * how they choose and attack targets. makeThem does all its setup before addFreshEntity, so the
 * mob is never ticked in the level without an owner or with a nonzero drop chance.
 */
package org.valrolix.petals.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.item.Support;
import org.valrolix.petals.angelofcrimea.DominationData;
import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.item.ThemItems;

/** Job 124: the Them soldier made by Making Them - a tall, regenerating subordinate that hunts monsters. */
class ThemEntityTest {
    /** What Perfect Angel of Crimea's Making Them does with the converted target's place. */
    private static ThemEntity makeThem(ServerPlayer caster, double x, double z) {
        ThemEntity them = new ThemEntity(PetalsEntityTypes.THEM.get(), Support.level());
        them.moveTo(x, caster.getY(), z, 0.0F, 0.0F);
        them.bindToOwner(caster);
        // The DominationData caster is set as well as the tame owner, and both hold the same UUID.
        DominationData.getFrom(them).setCaster(caster.getUUID(), true);
        // A drop chance of zero in every slot is what the second test relies on when it kills the
        // mob and finds no chestplate.
        for (EquipmentSlot slot : EquipmentSlot.values()) them.setDropChance(slot, 0.0F);
        Support.level().addFreshEntity(them);
        return them;
    }

    @Test
    void themIsATallRegeneratingSubordinateThatHuntsMonsters() {
        ServerPlayer caster = TestHost.newPlayer();
        ThemEntity them = makeThem(caster, caster.getX() + 2, caster.getZ());
        // The zombie stands 5 blocks beyond the soldier along X.
        Zombie zombie = Support.spawn(new Zombie(Support.level()), them.getX() + 5, them.getY(), them.getZ());
        try {
            TestHost.tick(1);
            assertEquals(1.1F, them.getBbWidth(), 1e-6F);
            assertEquals(3.2F, them.getBbHeight(), 1e-6F);
            assertTrue(them.isTame());
            assertEquals(caster.getUUID(), them.getOwnerUUID());
            // The existence storage must hold exactly 40000 magicule.
            assertEquals(40_000.0, TensuraStorages.getExistenceFrom(them).getMagicule(), 1e-6);
            assertTrue(them.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.SELF_REGENERATION)));
            assertTrue(SkillAPI.getSkillsFrom(them).getSkill(ResistanceSkills.PAIN_NULLIFICATION.get()).isPresent());
            assertTrue(them.isPersistenceRequired());

            boolean hunted = false;
            // hunted stays true once the zombie has been the target on any of the 80 ticks, even
            // if the target changes later.
            for (int i = 0; i < 80; i++) {
                TestHost.tick(1);
                hunted |= them.getTarget() == zombie;
            }
            assertTrue(hunted, "a monster nearby is hunted");
            assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "and struck");
        } finally {
            zombie.discard();
            them.discard();
        }
    }

    @Test
    void themStrikesBackAndNeverDropsItsGear() {
        ServerPlayer caster = TestHost.newPlayer();
        ServerPlayer stranger = TestHost.newPlayer();
        // Y 64 is the floor surface. The stranger stands 4 blocks from the caster, 2 past where
        // the soldier goes.
        stranger.moveTo(caster.getX() + 4, 64, caster.getZ());
        ThemEntity them = makeThem(caster, caster.getX() + 2, caster.getZ());
        them.equipGear(EquipmentSlot.CHEST, new ItemStack(ThemItems.THEM_CHESTPLATE.get()));
        TestHost.tick(1);
        Support.hold(stranger, new ItemStack(Items.IRON_SWORD));
        // One sword hit from a non-owner. After 40 ticks the soldier must be targeting the
        // attacker, must have hurt him, and must not be targeting its caster.
        stranger.attack(them);
        TestHost.tick(40);
        assertSame(stranger, them.getTarget(), "retaliates");
        assertTrue(stranger.getHealth() < stranger.getMaxHealth());
        assertFalse(them.getTarget() == caster);

        // A genericKill hit of Float.MAX_VALUE kills the soldier outright. One tick later, no item
        // entity within 3 blocks may hold the chestplate.
        them.hurt(them.damageSources().genericKill(), Float.MAX_VALUE);
        TestHost.tick(1);
        assertTrue(Support.level().getEntitiesOfClass(ItemEntity.class, them.getBoundingBox().inflate(3)).stream()
                .noneMatch(e -> e.getItem().is(ThemItems.THEM_CHESTPLATE.get())), "no gear drops");
        them.discard();
    }
}

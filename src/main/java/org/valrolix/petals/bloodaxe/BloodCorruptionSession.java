/*
 * Holds one Corruption zone, which BloodCorruptionHelper keys by owner UUID and drops once the
 * dimension's game time reaches endGameTime.
 */
package org.valrolix.petals.bloodaxe;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * center is the caster's position at cast time, so the zone stays put while the caster moves.
 */
public record BloodCorruptionSession(UUID ownerUuid, ResourceKey<Level> levelKey, Vec3 center, double radius, long endGameTime) {}

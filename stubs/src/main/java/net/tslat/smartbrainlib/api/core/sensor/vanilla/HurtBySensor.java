// Stand-in for SmartBrainLib (net.tslat.smartbrainlib): a plain replacement written from this project's callers.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

/** HURT_BY (last damage source) and HURT_BY_ENTITY (the living attacker, while alive in the same level). */
public class HurtBySensor<E extends LivingEntity> extends ExtendedSensor<E> {
    public HurtBySensor() {
        this.scanRate = 1;
    }

    @Override
    protected void doTick(ServerLevel level, E entity) {
        DamageSource source = entity.getLastDamageSource();
        BrainUtils.setMemory(entity, MemoryModuleType.HURT_BY, source);
        LivingEntity attacker = entity.getLastHurtByMob();
        if (attacker != null && (!attacker.isAlive() || attacker.level() != level)) attacker = null;
        BrainUtils.setMemory(entity, MemoryModuleType.HURT_BY_ENTITY, attacker);
    }
}

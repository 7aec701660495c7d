// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** One instance of damage: its type, the direct entity (arrow), the causing entity (shooter) and an optional position. */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }
    public boolean isDirect() { return causingEntity == directEntity; }
    @Nullable public Entity getDirectEntity() { return directEntity; }
    @Nullable public Entity getEntity() { return causingEntity; }
    @Nullable public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }
    public float getFoodExhaustion() { return type.value().exhaustion(); }
    public String getMsgId() { return type.value().msgId(); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public DamageType type() { return type.value(); }
    // Tensura's data on damage sources. Tensura mixes TensuraDamageSource into this class; Java 17 forbids
    // "source instanceof TensuraDamageSource" when DamageSource itself implements it, so the sources made by
    // DamageSources are of the subclass WithTensuraData, which implements it with these methods.
    @Nullable private io.github.manasmods.tensura.ability.magic.Element tensuraElement;
    private float tensuraResistanceBypass, tensuraBarrierBypass;
    private boolean tensuraDodgeBypass;
    public void tensura$setElement(@Nullable io.github.manasmods.tensura.ability.magic.Element element) { this.tensuraElement = element; }
    public void tensura$setResistanceBypassLevel(float level) { this.tensuraResistanceBypass = level; }
    public void tensura$setBarrierBypassLevel(float level) { this.tensuraBarrierBypass = level; }
    public void tensura$setDodgeBypass() { this.tensuraDodgeBypass = true; }
    @Override public String toString() { return "DamageSource (" + type().msgId() + ")"; }

    /** A damage source carrying Tensura's data (what every source is in the real, mixed-in game). */
    public static class WithTensuraData extends DamageSource implements io.github.manasmods.tensura.damage.TensuraDamageSource {
        public WithTensuraData(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
            super(type, directEntity, causingEntity, position);
        }
    }
}

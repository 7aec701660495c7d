// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;
import com.mojang.serialization.Dynamic;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.fluids.FluidType;

/** Living entity: attributes, health, damage/death events, effects, equipment, item use, walking physics. */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Deque<DamageContainer> damageContainers = new ArrayDeque<>();
    protected Brain<?> brain;
    private float health;
    private float absorptionAmount;
    private float lastScale = 1.0F;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    private boolean discardFriction;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingItemHand = InteractionHand.MAIN_HAND;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private Entity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable private DamageSource lastDamageSource;
    private boolean effectsDirty = true;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Types without registered default attributes get the basic living set here, a fallback
        // Minecraft's constructor does not have; the starting yaw is also not randomized as in
        // Minecraft.
        @SuppressWarnings("unchecked")
        AttributeSupplier supplier = DefaultAttributes.hasSupplier(type)
                ? DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type) : createLivingAttributes().build();
        this.attributes = new AttributeMap(supplier);
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
        this.brain = makeBrain(new Dynamic<>(NbtOps.INSTANCE, new CompoundTag()));
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    /**
     * Nothing is synced here, while Minecraft registers health, effect particles and other values;
     * this stub keeps health in a plain field instead.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    // ---- brain ----
    protected Brain.Provider<?> brainProvider() { return Brain.provider(ImmutableList.of(), ImmutableList.of()); }
    protected Brain<?> makeBrain(Dynamic<?> dynamic) { return brainProvider().makeBrain(dynamic); }
    public Brain<?> getBrain() { return brain; }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getScale() { return attributes.hasAttribute(Attributes.SCALE) ? (float) getAttributeValue(Attributes.SCALE) : 1.0F; }
    @Override public float maxUpStep() { return attributes.hasAttribute(Attributes.STEP_HEIGHT) ? (float) getAttributeValue(Attributes.STEP_HEIGHT) : 0.6F; }
    @Override public EntityDimensions getDimensions(Pose pose) { return getType().getDimensions().scale(getScale()); }

    // ---- health ----
    public float getHealth() { return health; }
    public void setHealth(float value) { health = Mth.clamp(value, 0.0F, getMaxHealth()); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    /**
     * Only negatives are cut off here; Minecraft also caps absorption at the MAX_ABSORPTION
     * attribute.
     */
    public void setAbsorptionAmount(float value) { absorptionAmount = Math.max(0.0F, value); }
    public boolean isBaby() { return false; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator() && !onClimbable(); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public void heal(float amount) {
        float h = getHealth();
        if (h > 0.0F) setHealth(h + amount);
    }

    // ---- effects ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public final boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /**
     * Every effect is accepted here, while Minecraft turns some effects away for some entity
     * types.
     */
    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    /** Posts MobEffectEvent.Applicable; stores or merges the effect and applies its attribute modifiers. */
    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, instance));
        MobEffectEvent.Applicable.Result result = event.getResult();
        boolean applies = result == MobEffectEvent.Applicable.Result.APPLY
                || (result == MobEffectEvent.Applicable.Result.DEFAULT && canBeAffected(instance));
        if (!applies) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectAdded(instance, source);
            instance.onEffectAdded(this);
            return true;
        }
        if (old.update(instance)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = activeEffects.get(effect);
        if (inst == null) return false;
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, inst)).isCanceled()) return false;
        activeEffects.remove(effect);
        onEffectRemoved(inst);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, inst)).isCanceled()) continue;
            activeEffects.remove(inst.getEffect());
            onEffectRemoved(inst);
            any = true;
        }
        return any;
    }

    protected void onEffectAdded(MobEffectInstance instance, @Nullable Entity source) {
        effectsDirty = true;
        if (!level().isClientSide) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.onEffectStarted(this);
        }
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, @Nullable Entity source) {
        effectsDirty = true;
        if (reapply && !level().isClientSide) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
            refreshDirtyAttributes();
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        effectsDirty = true;
        if (!level().isClientSide) {
            instance.getEffect().value().removeAttributeModifiers(attributes);
            refreshDirtyAttributes();
        }
    }

    /** Ticks every effect; expired ones post MobEffectEvent.Expired and are removed. */
    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(inst.getEffect()) != inst) continue;
            if (!inst.getEffect().isBound()) continue;
            boolean keep = inst.tick(this, () -> onEffectUpdated(inst, true, null));
            if (!keep && !level().isClientSide && activeEffects.get(inst.getEffect()) == inst) {
                if (!NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst)).isCanceled()) {
                    activeEffects.remove(inst.getEffect());
                    onEffectRemoved(inst);
                }
            }
        }
        // Only invisibility is refreshed here; Minecraft also updates the synced effect particles.
        if (effectsDirty) {
            effectsDirty = false;
            if (!level().isClientSide) setInvisible(hasEffect(MobEffects.INVISIBILITY));
        }
    }

    private void refreshDirtyAttributes() {
        attributes.getDirtyAttributes().clear();
        float max = getMaxHealth();
        if (getHealth() > max) setHealth(max);
        if (getScale() != lastScale) {
            lastScale = getScale();
            refreshDimensions();
        }
    }

    @Override public boolean isCurrentlyGlowing() { return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING); }

    // ---- damage ----
    /** Server-side damage: LivingIncomingDamageEvent, armor/resistance, LivingDamageEvent.Pre/Post, death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        damageContainers.push(container);
        try {
            if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
            amount = Math.max(0.0F, container.getNewDamage());
            if (Float.isNaN(amount) || Float.isInfinite(amount)) amount = Float.MAX_VALUE;
            // A blocked hit ends here with false; Minecraft instead zeroes the damage, wears the
            // shield and knocks a melee attacker back.
            if (amount > 0.0F && isDamageSourceBlocked(source)) return false;
            boolean fresh = true;
            if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
                if (amount <= lastHurt) return false;
                float extra = amount - lastHurt;
                lastHurt = amount;
                container.setNewDamage(extra);
                actuallyHurt(source, extra);
                fresh = false;
            } else {
                lastHurt = amount;
                invulnerableTime = 20;
                actuallyHurt(source, amount);
                hurtDuration = 10;
                hurtTime = hurtDuration;
            }
            Entity attacker = source.getEntity();
            if (attacker != null) {
                if (attacker instanceof LivingEntity le && !source.is(DamageTypeTags.NO_ANGER)) setLastHurtByMob(le);
                if (attacker instanceof Player player) {
                    lastHurtByPlayerTime = 100;
                    lastHurtByPlayer = player;
                }
            }
            if (fresh) {
                if (!source.is(DamageTypeTags.NO_IMPACT)) markHurt();
                if (!source.is(DamageTypeTags.NO_KNOCKBACK)) {
                    double dx = 0.0, dz = 0.0;
                    if (source.getDirectEntity() != null) {
                        dx = source.getDirectEntity().getX() - getX();
                        dz = source.getDirectEntity().getZ() - getZ();
                    } else if (source.getSourcePosition() != null) {
                        dx = source.getSourcePosition().x - getX();
                        dz = source.getSourcePosition().z - getZ();
                    }
                    if (dx != 0.0 || dz != 0.0) knockback(0.4F, dx, dz);
                }
            }
            // Death follows at once here, with no totem of undying check, which Minecraft makes
            // first.
            if (isDeadOrDying()) die(source);
            lastDamageSource = source;
            return true;
        } finally {
            damageContainers.pop();
        }
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        DamageContainer container = damageContainers.peek();
        if (container == null) {
            container = new DamageContainer(source, amount);
            damageContainers.push(container);
            try { applyDamage(source, container, amount); } finally { damageContainers.pop(); }
        } else {
            applyDamage(source, container, amount);
        }
    }

    private void applyDamage(DamageSource source, DamageContainer container, float amount) {
        float damage = getDamageAfterMagicAbsorb(source, getDamageAfterArmorAbsorb(source, amount));
        container.setNewDamage(damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        damage = Math.max(0.0F, container.getNewDamage());
        float absorbed = Math.min(damage, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        damage -= absorbed;
        container.setNewDamage(damage);
        if (damage != 0.0F) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return damage;
        hurtArmor(source, damage);
        float armor = getArmorValue();
        float toughness = (float) (attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS) ? getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0.0);
        float f = 2.0F + toughness / 4.0F;
        float effective = Mth.clamp(armor - damage / f, armor * 0.2F, 20.0F);
        return damage * (1.0F - effective / 25.0F);
    }

    /** Worn armor takes wear from a hit (only players' armor does: Player overrides this). */
    protected void hurtArmor(DamageSource source, float damage) { }

    /** Each armor piece in the slots loses max(1, damage / 4) durability. */
    protected void doHurtEquipment(DamageSource source, float damage, EquipmentSlot... slots) {
        // No canBeHurtBy check is made here, so armor that is immune to the damage source still
        // wears, unlike Minecraft.
        if (damage <= 0.0F) return;
        int wear = (int) Math.max(1.0F, damage / 4.0F);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.getItem() instanceof net.minecraft.world.item.ArmorItem) stack.hurtAndBreak(wear, this, slot);
        }
    }

    /**
     * Only the resistance effect counts here; Minecraft also applies enchantment protection.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float damage) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return damage;
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            damage = Math.max(damage * (25 - (res.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        }
        return damage;
    }

    @Nullable public DamageSource getLastDamageSource() { return lastDamageSource; }

    /** Posts LivingDeathEvent (cancelable), then the killer's killedEntity and the drops. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Unlike Minecraft, no dying pose, kill credit, wither rose or death entity event follows
        // here.
        if (isRemoved() || dead) return;
        Entity killer = source.getEntity();
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            if (killer == null || killer.killedEntity(serverLevel, this)) dropAllDeathLoot(serverLevel, source);
        }
    }

    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /**
     * The doMobLoot game rule is not checked and no experience drops here, unlike Minecraft.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        captureDrops(new ArrayList<>());
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        if (shouldDropLoot()) {
            dropFromLootTable(source, recentlyHit);
            dropCustomDeathLoot(level, source, recentlyHit);
        }
        dropEquipment();
        Collection<ItemEntity> drops = captureDrops(null);
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit));
        if (!event.isCanceled()) drops.forEach(level::addFreshEntity);
    }

    protected boolean shouldDropLoot() { return true; }
    protected void dropEquipment() { }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) { }

    public ResourceKey<LootTable> getLootTable() { return getType().getDefaultLootTable(); }

    protected void dropFromLootTable(DamageSource source, boolean hitByPlayer) {
        if (!(level() instanceof ServerLevel serverLevel) || serverLevel.getServer() == null) return;
        LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(getLootTable());
        LootParams.Builder builder = new LootParams.Builder(serverLevel)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity());
        if (hitByPlayer && lastHurtByPlayer != null) builder = builder.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer);
        LootParams params = builder.create(LootContextParamSets.ENTITY);
        table.getRandomItems(params, this::spawnAtLocation);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // Neither NeoForge's LivingFallEvent nor the FALL_DAMAGE_IMMUNE type tag is checked here,
        // and no fall sounds play.
        double safe = attributes.hasAttribute(Attributes.SAFE_FALL_DISTANCE) ? getAttributeValue(Attributes.SAFE_FALL_DISTANCE) : 3.0;
        double mult = attributes.hasAttribute(Attributes.FALL_DAMAGE_MULTIPLIER) ? getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER) : 1.0;
        int damage = Mth.ceil((distance - safe) * multiplier * mult);
        if (damage > 0) {
            hurt(source, (float) damage);
            return true;
        }
        return false;
    }

    @Override protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    /**
     * No LivingKnockBackEvent is posted here, and a zero direction is not replaced by a small
     * random one as in Minecraft.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE) ? getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0.0);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 d = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(d.x / 2.0 - push.x, onGround() ? Math.min(0.4, d.y / 2.0 + strength) : d.y, d.z / 2.0 - push.z);
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    @Nullable public Entity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity e) { lastHurtMob = e instanceof LivingEntity ? e : null; lastHurtMobTimestamp = tickCount; }

    /** NeoForge: raised for 5 ticks an item that can SHIELD_BLOCK. */
    public boolean isBlocking() {
        if (!isUsingItem() || !useItem.getItem().canPerformAction(useItem, net.neoforged.neoforge.common.ItemAbilities.SHIELD_BLOCK)) return false;
        return useItem.getUseDuration(this) - useItemRemaining >= 5;
    }

    /** A hit is blocked while blocking when it comes from in front (piercing arrows get through). */
    public boolean isDamageSourceBlocked(DamageSource source) {
        // The BYPASSES_SHIELD damage tag is not checked here, unlike Minecraft.
        if (source.getDirectEntity() instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow && arrow.getPierceLevel() > 0) return false;
        if (!isBlocking() || source.getSourcePosition() == null) return false;
        Vec3 view = calculateViewVector(0.0F, getYHeadRot());
        Vec3 from = position().subtract(source.getSourcePosition());
        return new Vec3(from.x, 0.0, from.z).normalize().dot(view) < 0.0;
    }

    protected float getKnockback(Entity target, DamageSource source) {
        return attributes.hasAttribute(Attributes.ATTACK_KNOCKBACK) ? (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0F;
    }

    /** Called when the item in a slot broke (the break animation in the real game); clears the slot. */
    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {
        if (getItemBySlot(slot).isEmpty() || getItemBySlot(slot).is(item)) setItemSlot(slot, ItemStack.EMPTY);
    }

    /** Eating a food: its effects are applied (by their probability) and one item is consumed. */
    public ItemStack eat(Level level, ItemStack food, net.minecraft.world.food.FoodProperties properties) {
        if (!level.isClientSide) {
            for (net.minecraft.world.food.FoodProperties.PossibleEffect e : properties.effects()) {
                if (random.nextFloat() < e.probability()) addEffect(e.effect());
            }
        }
        if (!(this instanceof Player p && p.hasInfiniteMaterials())) food.shrink(1);
        return food;
    }

    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }

    /** True when no block stands between the two eyes, within 128 blocks, in the same level. */
    public boolean hasLineOfSight(Entity entity) {
        if (entity.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = entity.getEyePosition();
        return to.distanceTo(from) <= 128.0
                && level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    /** Posts LivingEquipmentChangeEvent and swaps item attribute modifiers when a slot's stack changed. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack now = getItemBySlot(slot);
            if (ItemStack.matches(old, now)) continue;
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, now));
            if (!old.isEmpty()) old.getAttributeModifiers().forEach(slot, (attr, mod) -> {
                AttributeInstance inst = attributes.getInstance(attr);
                if (inst != null) inst.removeModifier(mod.id());
            });
            if (!now.isEmpty()) now.getAttributeModifiers().forEach(slot, (attr, mod) -> {
                AttributeInstance inst = attributes.getInstance(attr);
                if (inst != null) {
                    inst.removeModifier(mod.id());
                    inst.addTransientModifier(mod);
                }
            });
            lastEquipment.put(slot, now.copy());
        }
        refreshDirtyAttributes();
    }

    // ---- swinging ----
    public void swing(InteractionHand hand) { swing(hand, false); }

    /**
     * fromServer is ignored and the swing length is fixed at 6 ticks, while Minecraft derives it
     * from haste and mining fatigue and may broadcast the swing.
     */
    public void swing(InteractionHand hand, boolean fromServer) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (swinging) {
            swingTime++;
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
    }

    // ---- item use ----
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usingItemHand; }

    /** Starts using the stack in the hand (LivingEntityUseItemEvent.Start); it then ticks each tick until done or released. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usingItemHand = hand;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = getItemInHand(usingItemHand);
        if (ItemStack.isSameItem(inHand, useItem)) {
            useItem = inHand;
            updateUsingItem(useItem);
        } else {
            stopUsingItem();
        }
    }

    protected void updateUsingItem(ItemStack stack) {
        if (!stack.isEmpty()) {
            LivingEntityUseItemEvent.Tick event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, stack, useItemRemaining));
            useItemRemaining = event.isCanceled() ? -1 : event.getDuration();
        }
        if (useItemRemaining > 0) stack.onUseTick(level(), this, useItemRemaining);
        if (useItemRemaining < 0) {
            stopUsingItem();
            return;
        }
        // Items that act on release are picked by the crossbow use animation here, while Minecraft
        // asks the item's useOnRelease; no eating particles or sounds are triggered.
        if (--useItemRemaining == 0 && !level().isClientSide && !useOnRelease(stack)) completeUsingItem();
    }

    /** Finishes using: Item.finishUsingItem, then LivingEntityUseItemEvent.Finish may replace the result. */
    protected void completeUsingItem() {
        if (level().isClientSide && !isUsingItem()) return;
        InteractionHand hand = usingItemHand;
        if (!useItem.equals(getItemInHand(hand))) {
            releaseUsingItem();
            return;
        }
        if (!useItem.isEmpty() && isUsingItem()) {
            ItemStack copy = useItem.copy();
            int remaining = useItemRemaining;
            ItemStack result = useItem.finishUsingItem(level(), this);
            result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, copy, remaining, result)).getResultStack();
            if (result != useItem) setItemInHand(hand, result);
            stopUsingItem();
        }
    }

    /** Lets go of the used item: LivingEntityUseItemEvent.Stop (cancelable), then Item.releaseUsing. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            if (!NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining)).isCanceled()) {
                useItem.releaseUsing(level(), this, useItemRemaining);
            }
            if (useOnRelease(useItem)) updatingUsingItem();
        }
        stopUsingItem();
    }

    /** Items that act when released rather than when the use time ran out (crossbows). */
    private static boolean useOnRelease(ItemStack stack) { return stack.getUseAnimation() == net.minecraft.world.item.UseAnim.CROSSBOW; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // ---- ticking / movement ----
    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        if (!level().isClientSide) detectEquipmentUpdates();
        aiStep();
        updateSwingTime();
        // Body yaw is only copied here; Minecraft's tick also turns the body toward the movement
        // and the head.
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        if (isDeadOrDying() && level().isClientSide) deathTime++;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Suffocation is the only environmental damage here; air supply, drowning and world border
        // damage are left out.
        if (isAlive() && isInWall()) hurt(damageSources().inWall(), 1.0F);
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) setLastHurtByMob(null);
        if (isDeadOrDying() && !level().isClientSide) tickDeath();
        tickEffects();
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /**
     * Only the block holding the eye is tested, against the whole shrunken box, and any collision
     * shape counts, while Minecraft tests the blocks in a thin box at the eyes and needs them to
     * be suffocating.
     */
    public boolean isInWall() {
        if (noPhysics) return false;
        var box = getBoundingBox().deflate(0.1);
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        var state = level().getBlockState(eye);
        if (state.isAir()) return false;
        for (var shape : state.getCollisionShape(level(), eye).toAabbs()) if (shape.move(eye.getX(), eye.getY(), eye.getZ()).intersects(box)) return true;
        return false;
    }

    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float v) { zza = v; }
    public float getSpeed() { return speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public boolean shouldDiscardFriction() { return discardFriction; }
    protected boolean isImmobile() { return isDeadOrDying(); }
    public boolean isAffectedByFluids() { return true; }
    public boolean onClimbable() { return false; }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float v) { yHeadRot = v; }
    @Override public void setYBodyRot(float v) { yBodyRot = v; }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 d = getDeltaMovement();
        setDeltaMovement(Math.abs(d.x) < 0.003 ? 0.0 : d.x, Math.abs(d.y) < 0.003 ? 0.0 : d.y, Math.abs(d.z) < 0.003 ? 0.0 : d.z);
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (!level().isClientSide) {
            serverAiStep();
        }
        if (jumping && isAffectedByFluids()) {
            FluidType fluid = getMaxHeightFluidType();
            double h = fluid == null ? 0.0 : getFluidTypeHeight(fluid);
            boolean inFluid = h > 0.0;
            double threshold = getFluidJumpThreshold();
            if (inFluid && (!onGround() || h > threshold)) {
                setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            } else if ((onGround() || inFluid && h <= threshold) && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
        if (!level().isClientSide) pushEntities();
    }

    public double getFluidJumpThreshold() { return getEyeHeight() < 0.4 ? 0.0 : 0.4; }

    protected void serverAiStep() { }

    /**
     * No entity cramming damage is applied here, unlike Minecraft's maxEntityCramming rule.
     */
    protected void pushEntities() {
        for (Entity e : level().getEntities(this, getBoundingBox(), x -> x.isPushable() && !x.isSpectator())) {
            if (isPushable()) push(e);
        }
    }

    protected float getJumpPower() {
        double strength = attributes.hasAttribute(Attributes.JUMP_STRENGTH) ? getAttributeValue(Attributes.JUMP_STRENGTH) : 0.42;
        return (float) strength * getBlockJumpFactor() + getJumpBoostPower();
    }

    public float getJumpBoostPower() {
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        return jump == null ? 0.0F : 0.1F * (jump.getAmplifier() + 1.0F);
    }

    /**
     * NeoForge's LivingJumpEvent is not posted here.
     */
    public void jumpFromGround() {
        float power = getJumpPower();
        if (power <= 1.0E-5F) return;
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x, Math.max(power, d.y), d.z);
        if (isSprinting()) {
            float r = getYRot() * ((float) Math.PI / 180.0F);
            addDeltaMovement(new Vec3(-Mth.sin(r) * 0.2, 0.0, Mth.cos(r) * 0.2));
        }
        hasImpulse = true;
    }

    public double getGravity() {
        return isNoGravity() ? 0.0 : (attributes.hasAttribute(Attributes.GRAVITY) ? getAttributeValue(Attributes.GRAVITY) : 0.08);
    }

    protected double getEffectiveGravity() {
        boolean falling = getDeltaMovement().y <= 0.0;
        return falling && hasEffect(MobEffects.SLOW_FALLING) ? Math.min(getGravity(), 0.01) : getGravity();
    }

    /** Walking/swimming movement for one tick from the input vector (strafe, up, forward). */
    public void travel(Vec3 input) {
        double gravity = getEffectiveGravity();
        // NeoForge: in another fluid type the type may move the entity itself (FluidType.move); if not, it moves as in water.
        net.minecraft.world.level.material.FluidState fluid = level().getFluidState(blockPosition());
        boolean otherFluid = !fluid.isEmpty() && !fluid.is(net.minecraft.tags.FluidTags.WATER) && !fluid.is(net.minecraft.tags.FluidTags.LAVA)
                && isInFluidType(fluid.getFluidType()) && isAffectedByFluids();
        if (otherFluid && fluid.getFluidType().move(fluid, this, input, gravity)) return;
        // Water movement here ignores sprinting, depth strider, dolphin's grace and swim speed,
        // and travel has no elytra flight branch, unlike Minecraft.
        if ((isInWater() || otherFluid) && isAffectedByFluids()) {
            double y0 = getY();
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().multiply(0.8, 0.8, 0.8);
            setDeltaMovement(v.x, v.y - gravity / 16.0, v.z);
            if (horizontalCollision && isFree(getDeltaMovement().x, getDeltaMovement().y + 0.6 - getY() + y0, getDeltaMovement().z)) {
                setDeltaMovement(getDeltaMovement().x, 0.3, getDeltaMovement().z);
            }
        } else if (isInLava() && isAffectedByFluids()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.5);
            setDeltaMovement(v.x, v.y - gravity / 4.0, v.z);
        } else {
            BlockPos below = getBlockPosBelowThatAffectsMyMovement();
            float friction = onGround() ? level().getBlockState(below).getBlock().getFriction() : 1.0F;
            float f = friction * 0.91F;
            Vec3 v = handleRelativeFrictionAndCalculateMovement(input, friction);
            double y = v.y;
            MobEffectInstance lev = getEffect(MobEffects.LEVITATION);
            if (lev != null) y += (0.05 * (lev.getAmplifier() + 1) - v.y) * 0.2;
            else y -= gravity;
            if (shouldDiscardFriction()) setDeltaMovement(v.x, y, v.z);
            else setDeltaMovement(v.x * f, y * 0.98F, v.z * f);
        }
    }

    protected boolean isFree(double dx, double dy, double dz) {
        return blockCollisions(getBoundingBox().move(dx, dy, dz)).stream().noneMatch(b -> b.intersects(getBoundingBox().move(dx, dy, dz)));
    }

    public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 input, float friction) {
        moveRelative(getFrictionInfluencedSpeed(friction), input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if ((horizontalCollision || jumping) && onClimbable()) v = new Vec3(v.x, 0.2, v.z);
        return v;
    }

    private float getFrictionInfluencedSpeed(float friction) {
        return onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : getFlyingSpeed();
    }

    protected float getFlyingSpeed() { return 0.02F; }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(getYRot() * ((float) Math.PI / 180.0F));
        float cos = Mth.cos(getYRot() * ((float) Math.PI / 180.0F));
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    // ---- sounds (nothing is played) ----
    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    /**
     * The sound getters give null here, while Minecraft returns the generic hurt and death sounds;
     * the pitch also skips Minecraft's higher baby voice.
     */
    @Nullable protected SoundEvent getDeathSound() { return null; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }
    public SoundEvent getEatingSound(ItemStack stack) { return net.minecraft.sounds.SoundEvents.GENERIC_EAT; }

    // ---- save ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Brain memories are neither saved nor loaded in this stub, unlike Minecraft.
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance inst : activeEffects.values()) list.add(inst.save());
            tag.put("active_effects", list);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("attributes", 9)) attributes.load(tag.getList("attributes", 10));
        if (tag.contains("active_effects", 9)) {
            ListTag list = tag.getList("active_effects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.load(list.getCompound(i));
                if (inst != null) activeEffects.put(inst.getEffect(), inst);
            }
        }
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}

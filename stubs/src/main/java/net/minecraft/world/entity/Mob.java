// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/** AI mob: goal selectors, target, navigation and controls, equipment with drop chances, persistence. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected LookControl lookControl;
    protected PathNavigation navigation;
    private final Sensing sensing = new Sensing(this);
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean aggressive;
    private boolean leftHanded;
    protected int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085F);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() { }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public LookControl getLookControl() { return lookControl; }

    // ---- target ----
    @Nullable public LivingEntity getTarget() { return target; }

    /** Posts LivingChangeTargetEvent; a listener may cancel or replace the new target. */
    public void setTarget(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget));
        if (!event.isCanceled()) target = event.getNewAboutToBeSetTarget();
    }

    public void setAggressive(boolean v) { aggressive = v; }
    public void setNoAi(boolean v) { noAi = v; }
    public void setLeftHanded(boolean v) { leftHanded = v; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean v) { canPickUpLoot = v; }
    // ---- AI tick ----
    @Override
    protected void serverAiStep() {
        noActionTime++;
        if (noAi) return;
        // Unlike the game, the sensing field is never ticked here, and both selectors do a full
        // tick every tick rather than only ticking running goals on alternate ticks.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    /** Per-tick hook for subclasses (brains are ticked here). */
    protected void customServerAiStep() { }

    @Override
    public void aiStep() {
        super.aiStep();
        // The game also needs the mobGriefing rule to allow it before a mob picks up items; no
        // such check is made here.
        if (!level().isClientSide && canPickUpLoot() && isAlive() && !dead) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0))) {
                if (!item.isRemoved() && !item.getItem().isEmpty() && !item.hasPickUpDelay() && wantsToPickUp(item.getItem())) pickUpItem(item);
            }
        }
    }

    public boolean wantsToPickUp(ItemStack stack) { return getItemBySlot(getEquipmentSlotForItem(stack)).isEmpty(); }

    protected void pickUpItem(ItemEntity item) {
        ItemStack stack = item.getItem();
        EquipmentSlot slot = getEquipmentSlotForItem(stack);
        // Only an empty slot is filled here, whereas the game can swap in a better item and drop
        // the one it held.
        if (!getItemBySlot(slot).isEmpty()) return;
        setItemSlot(slot, stack.split(1));
        dropChances.put(slot, 2.0F);
        persistenceRequired = true;
        if (stack.isEmpty()) item.discard();
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof net.minecraft.world.item.Equipable equipable ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    /** Removes the mob when no player is near (unless persistent), like vanilla despawning. */
    public void checkDespawn() {
        // The game first discards mobs that should despawn in peaceful difficulty; this stub has
        // no peaceful check.
        if (persistenceRequired || requiresCustomPersistence()) {
            noActionTime = 0;
            return;
        }
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : level().players()) {
            double d = p.distanceToSqr(this);
            if (d < best) { best = d; nearest = p; }
        }
        if (nearest == null) return;
        int hard = getType().getCategory().getDespawnDistance();
        if (best > (double) hard * hard && removeWhenFarAway(best)) discard();
        int soft = getType().getCategory().getNoDespawnDistance();
        if (noActionTime > 600 && random.nextInt(800) == 0 && best > (double) soft * soft && removeWhenFarAway(best)) discard();
        else if (best < (double) soft * soft) noActionTime = 0;
    }

    // ---- spawning ----
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData groupData) {
        AttributeInstance follow = getAttribute(Attributes.FOLLOW_RANGE);
        if (follow != null && !follow.hasModifier(RANDOM_SPAWN_BONUS_ID)) {
            follow.addPermanentModifier(new AttributeModifier(RANDOM_SPAWN_BONUS_ID, random.triangle(0.0, 0.11485000000000001), AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        setLeftHanded(random.nextFloat() < 0.05F);
        return groupData;
    }

    private static final net.minecraft.resources.ResourceLocation RANDOM_SPAWN_BONUS_ID = net.minecraft.resources.ResourceLocation.withDefaultNamespace("random_spawn_bonus");

    /**
     * Empty here; the game may roll random armour scaled by regional difficulty.
     */
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) { }

    // ---- combat ----
    public boolean doHurtTarget(Entity target) {
        // Weapon enchantments change neither damage nor knockback here, and no enchantment effects
        // follow a hit, unlike the game.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        float knockback = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0F;
        boolean hit = target.hurt(source, damage);
        if (hit) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                living.knockback(knockback * 0.5F, Mth.sin(getYRot() * ((float) Math.PI / 180.0F)), -Mth.cos(getYRot() * ((float) Math.PI / 180.0F)));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    protected AABB getAttackBoundingBox() {
        // The game inflates the vehicle's box when the mob is riding; this always uses the mob's
        // own box.
        double grow = Math.sqrt(2.04F) - 0.6F;
        return getBoundingBox().inflate(grow, 0.0, grow);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) { return getAttackBoundingBox().intersects(target.getBoundingBox()); }

    // ---- interaction ----
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Before mobInteract the game handles leads and name tags; here a living mob goes straight
        // to it.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- equipment ----
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            if (stack.isEmpty() || chance <= 0.0F) continue;
            if (chance > 1.0F || (recentlyHit && random.nextFloat() < chance)) {
                // Dropped stacks keep their damage here; the game wears non-guaranteed drops by a
                // random amount.
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Nullable protected SoundEvent getAmbientSound() { return null; }
    // ---- save ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("LeftHanded", leftHanded);
        if (noAi) tag.putBoolean("NoAI", true);
        // Equipment is stored under one Equipment list keyed by slot name, unlike the game's
        // ArmorItems, HandItems and drop-chance lists, so game saves load no equipment here.
        ListTag items = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            CompoundTag t = new CompoundTag();
            ItemStack stack = getItemBySlot(slot);
            t.putString("Slot", slot.getName());
            t.putFloat("DropChance", getEquipmentDropChance(slot));
            if (!stack.isEmpty()) t.put("Item", stack.save(level().registryAccess()));
            items.add(t);
        }
        tag.put("Equipment", items);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        canPickUpLoot = tag.getBoolean("CanPickUpLoot");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        leftHanded = tag.getBoolean("LeftHanded");
        noAi = tag.getBoolean("NoAI");
        ListTag items = tag.getList("Equipment", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.getCompound(i);
            EquipmentSlot slot = EquipmentSlot.byName(t.getString("Slot"));
            dropChances.put(slot, t.getFloat("DropChance"));
            equipment.put(slot, t.contains("Item") ? ItemStack.parseOptional(level().registryAccess(), t.getCompound("Item")) : ItemStack.EMPTY);
        }
    }
}

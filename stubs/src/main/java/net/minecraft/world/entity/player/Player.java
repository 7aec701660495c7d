// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A player: inventory, abilities, food, cooldowns, attack/interact/drop, and PlayerTickEvent around each tick. */
public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns;
    private final GameProfile gameProfile;
    @Nullable public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    protected int attackStrengthTicker = 100;
    public int takeXpDelay;
    /** Seeds the enchanting table's offers; changes after each enchanting. */
    protected int enchantmentSeed = random.nextInt();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        setUUID(profile.getId());
        this.gameProfile = profile;
        this.cooldowns = createItemCooldowns();
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5).add(Attributes.ENTITY_INTERACTION_RANGE, 3.0)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }

    public abstract boolean isSpectator();
    public abstract boolean isCreative();

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public void onUpdateAbilities() { }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    /**
     * Minecraft's Player also lets a player who may not build use a stack whose can_place_on list
     * allows the block behind the face; this stub ignores the position, face and stack and returns
     * mayBuild alone.
     */
    public boolean mayUseItemAt(BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) { return abilities.mayBuild; }

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override public Component getDisplayName() { return getName(); }
    @Override public String getScoreboardName() { return gameProfile.getName(); }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    /** Shows a message in chat or the action bar; a ServerPlayer records it. */
    public void displayClientMessage(Component message, boolean actionBar) { }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(exhaustion);
    }

    public int getEnchantmentSeed() { return enchantmentSeed; }

    /** Enchanting at the table costs levels and brings new offers. */
    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        // When the level would drop below zero, Minecraft also resets experienceProgress and
        // totalExperience to zero; this stub only clamps the level.
        experienceLevel = Math.max(0, experienceLevel - levels);
        enchantmentSeed = random.nextInt();
    }

    @Override
    public ItemStack eat(Level level, ItemStack food, net.minecraft.world.food.FoodProperties properties) {
        foodData.eat(properties);
        return super.eat(level, food, properties);
    }

    /** Records an item pickup (the collect animation in the real game). */
    public void take(Entity entity, int count) { }

    public boolean canHarmPlayer(Player other) {
        Team team = getTeam();
        Team otherTeam = other.getTeam();
        return team == null || !team.isAlliedTo(otherTeam) || team.isAllowFriendlyFire();
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getEquipped(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            // Minecraft's Player passes the old and new stack to onEquipItem here, which plays the
            // equip sound and game event; this stub just stores the stack.
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            default -> { }
        }
    }

    // ---- ticking ----
    /** Posts PlayerTickEvent.Pre, ticks the living entity, food (server), cooldowns, then posts PlayerTickEvent.Post. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        noPhysics = isSpectator();
        if (isSpectator()) setOnGround(false);
        if (takeXpDelay > 0) takeXpDelay--;
        attackStrengthTicker++;
        super.tick();
        if (!level().isClientSide && containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        if (!level().isClientSide) foodData.tick(this);
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public void aiStep() {
        inventory.tick();
        super.aiStep();
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        // Minecraft's Player also regenerates health and food on Peaceful in aiStep, and while
        // riding it widens the touch box to cover the vehicle; this stub does neither.
        if (getHealth() > 0.0F && !isSpectator()) {
            AABB area = getBoundingBox().inflate(1.0, 0.5, 1.0);
            for (Entity e : level().getEntities(this, area)) {
                if (!e.isRemoved()) e.playerTouch(this);
            }
        }
    }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            double y = getDeltaMovement().y;
            super.travel(input);
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, y * 0.6, v.z);
            resetFallDistance();
        } else {
            super.travel(input);
        }
    }

    @Override
    public float getBlockSpeedFactor() {
        // Minecraft's Player also returns 1.0 while gliding with an elytra; this stub checks only
        // creative flying.
        return abilities.flying ? 1.0F : super.getBlockSpeedFactor();
    }

    @Override
    protected float getFlyingSpeed() {
        if (abilities.flying && !isPassenger()) return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    @Override
    protected double getEffectiveGravity() { return abilities.flying ? 0.0 : super.getEffectiveGravity(); }

    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
        causeFoodExhaustion(isSprinting() ? 0.2F : 0.05F);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(distance, multiplier, source);
    }

    /** A dead player stays in the level (until respawned through the PlayerList). */
    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    protected void dropEquipment() { inventory.dropAll(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // Before this zero check, Minecraft's Player scales damage from difficulty-scaled sources
        // (none on Peaceful, half plus one capped at the amount on Easy, 1.5 times on Hard); this
        // stub passes the amount unchanged.
        if (amount == 0.0F) return false;
        return super.hurt(source, amount);
    }

    @Override
    protected void hurtArmor(DamageSource source, float damage) {
        doHurtEquipment(source, damage, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        super.actuallyHurt(source, amount);
        causeFoodExhaustion(source.getFoodExhaustion());
    }

    // ---- attack / interact ----
    public float getCurrentItemAttackStrengthDelay() { return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0); }

    public float getAttackStrengthScale(float partial) { return Mth.clamp((attackStrengthTicker + partial) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F); }

    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }

    /** Melee attack: ATTACK_DAMAGE scaled by attack strength, CriticalHitEvent, target.hurt, knockback, Item.hurtEnemy. */
    public void attack(Entity target) {
        // Unlike the NeoForge Player, this stub posts no AttackEntityEvent first, and it adds no
        // enchantment damage or knockback, sweep attack, sounds or stats; only the strength-scaled
        // attribute damage and the event's crit multiplier reach target.hurt.
        if (!target.isAttackable()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemStack weapon = getMainHandItem();
        DamageSource source = damageSources().playerAttack(this);
        float strength = getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        resetAttackStrengthTicker();
        if (damage <= 0.0F) return;
        boolean full = strength > 0.9F;
        boolean sprintHit = isSprinting() && full;
        boolean vanillaCrit = full && fallDistance > 0.0F && !onGround() && !onClimbable() && !isInWater()
                && !hasEffect(MobEffects.BLINDNESS) && !isPassenger() && target instanceof LivingEntity && !isSprinting();
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCrit));
        if (crit.isCriticalHit()) damage *= crit.getDamageMultiplier();
        Vec3 targetMotion = target.getDeltaMovement();
        boolean hit = target.hurt(source, damage);
        if (!hit) return;
        float knockback = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (sprintHit ? 1.0F : 0.0F);
        if (knockback > 0.0F) {
            float r = getYRot() * ((float) Math.PI / 180.0F);
            if (target instanceof LivingEntity living) living.knockback(knockback * 0.5F, Mth.sin(r), -Mth.cos(r));
            else target.push(-Mth.sin(r) * knockback * 0.5F, 0.1, Mth.cos(r) * knockback * 0.5F);
            setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            setSprinting(false);
        }
        if (target instanceof Player && target.hurtMarked) {
            target.hurtMarked = false;
            target.setDeltaMovement(targetMotion);
        }
        setLastHurtMob(target);
        if (!level().isClientSide && target instanceof LivingEntity living && !weapon.isEmpty()) {
            if (weapon.hurtEnemy(living, this)) weapon.getItem().postHurtEnemy(weapon, living, this);
            if (weapon.isEmpty()) setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        causeFoodExhaustion(0.1F);
    }

    /** Right click on an entity: PlayerInteractEvent.EntityInteract, entity.interact, then Item.interactLivingEntity. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // A spectator in Minecraft still opens the menu of a target that is a MenuProvider before
        // passing; this stub just passes.
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = getItemInHand(hand);
        ItemStack copy = stack.copy();
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < copy.getCount()) stack.setCount(copy.getCount());
            return result;
        }
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            if (abilities.instabuild) stack = copy;
            InteractionResult r = stack.interactLivingEntity(this, living, hand);
            if (r.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return r;
            }
        }
        return InteractionResult.PASS;
    }

    // ---- dropping ----
    /** Tosses a stack: the item entity is built, ItemTossEvent is posted, and unless canceled it joins the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        java.util.Collection<ItemEntity> previous = captureDrops(new java.util.ArrayList<>());
        ItemEntity entity = drop(stack, false, includeThrowerName);
        captureDrops(previous);
        if (entity == null) return null;
        ItemTossEvent event = NeoForge.EVENT_BUS.post(new ItemTossEvent(entity, this));
        if (event.isCanceled()) return null;
        if (!level().isClientSide) level().addFreshEntity(event.getEntity());
        return event.getEntity();
    }

    /** Builds the item entity for a dropped stack (in front of the player, or scattered when dropAround). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        if (level().isClientSide) swing(InteractionHand.MAIN_HAND);
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (dropAround) {
            float f = random.nextFloat() * 0.5F;
            float a = random.nextFloat() * ((float) Math.PI * 2.0F);
            item.setDeltaMovement(-Mth.sin(a) * f, 0.2, Mth.cos(a) * f);
        } else {
            float sx = Mth.sin(getXRot() * ((float) Math.PI / 180.0F));
            float cx = Mth.cos(getXRot() * ((float) Math.PI / 180.0F));
            float sy = Mth.sin(getYRot() * ((float) Math.PI / 180.0F));
            float cy = Mth.cos(getYRot() * ((float) Math.PI / 180.0F));
            float a = random.nextFloat() * ((float) Math.PI * 2.0F);
            float f = 0.02F * random.nextFloat();
            item.setDeltaMovement(-sy * cx * 0.3 + Math.cos(a) * f, -sx * 0.3 + 0.1 + (random.nextFloat() - random.nextFloat()) * 0.1F, cy * cx * 0.3 + Math.sin(a) * f);
        }
        if (captureDrops() != null) captureDrops().add(item);
        else if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    // ---- mining ----
    /** Whether the player gets drops from the block: the tool check, then PlayerEvent.HarvestCheck. */
    public boolean hasCorrectToolForDrops(BlockState state, Level level, BlockPos pos) {
        boolean vanilla = !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(this, state, level, pos, vanilla)).canHarvest();
    }

    // ---- view ----
    /** Ray pick from the eyes: the first block hit within the distance (entities are not considered). */
    public HitResult pick(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = getEyePosition(partialTicks);
        Vec3 end = eye.add(getViewVector(partialTicks).scale(distance));
        return level().clip(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    /**
     * Minecraft's Player never leaves containerMenu null: closing switches it back to the player's
     * own inventory menu; this stub sets it to null.
     */
    public void closeContainer() { containerMenu = null; }

    /** Opens a menu (only a server player does; elsewhere nothing opens). */
    public java.util.OptionalInt openMenu(@Nullable net.minecraft.world.MenuProvider provider) { return java.util.OptionalInt.empty(); }

    /** NeoForge: opens a menu whose client side is built from extra data written to a buffer. */
    public java.util.OptionalInt openMenu(@Nullable net.minecraft.world.MenuProvider provider,
                                          java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        return java.util.OptionalInt.empty();
    }

    // ---- save ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Minecraft's Player also saves the enchantment seed as XpSeed, along with the ender
        // chest, score and more; here enchantmentSeed is not saved, so a reloaded player gets a
        // fresh random one.
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }
}

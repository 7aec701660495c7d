// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.entity.template;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Humanoid Tensura mob: its equipment lives in an inventory (hands and armour slots first, then storage). */
public abstract class TensuraHumanoidEntity extends TensuraTamableEntity {
    private static final ResourceLocation ATTACK_MULTIPLIER = ResourceLocation.fromNamespaceAndPath("tensura", "attack_multiplier");
    private static final EquipmentSlot[] SLOT_ORDER = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    public final SimpleContainer inventory = new SimpleContainer(SLOT_ORDER.length + 9);

    protected TensuraHumanoidEntity(EntityType<? extends TensuraHumanoidEntity> type, Level level) {
        super(type, level);
    }

    /** Inventory slot that holds the given equipment slot, or -1 when it has none. */
    public int getSlotId(EquipmentSlot slot) {
        for (int i = 0; i < SLOT_ORDER.length; i++) if (SLOT_ORDER[i] == slot) return i;
        return -1;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        int id = inventory == null ? -1 : getSlotId(slot);
        return id >= 0 ? inventory.getItem(id) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int id = inventory == null ? -1 : getSlotId(slot);
        if (id >= 0) inventory.setItem(id, stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = (CompoundTag) stack.save(level().registryAccess());
            entry.putByte("Slot", (byte) i);
            items.add(entry);
        }
        tag.put("Inventory", items);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ListTag items = tag.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < inventory.getContainerSize()) inventory.setItem(slot, ItemStack.parseOptional(level().registryAccess(), entry));
        }
    }

    /** Melee hit with the attack damage scaled by the multiplier. */
    public boolean doHurtTarget(Entity target, float damageMultiplier) {
        AttributeInstance damage = getAttribute(Attributes.ATTACK_DAMAGE);
        boolean scaled = damage != null && damageMultiplier != 1.0F;
        if (scaled) damage.addTransientModifier(new AttributeModifier(ATTACK_MULTIPLIER, damageMultiplier - 1.0F,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        try {
            return super.doHurtTarget(target);
        } finally {
            if (scaled) damage.removeModifier(ATTACK_MULTIPLIER);
        }
    }

    /** The swing sound of a landed melee hit. */
    public void playAttackSound() {
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_ATTACK_STRONG, getSoundSource(), 1.0F, 1.0F);
    }

    /** Whether this humanoid fights with a ranged weapon (RangedWeaponAttack then calls performRangedAttack). */
    public boolean usingRangedWeapon() {
        return false;
    }

    /** Ranged attack at the target; humanoids without a ranged weapon strike in melee when close enough. */
    public void performRangedAttack(LivingEntity target, float power) {
        if (distanceToSqr(target) <= 9.0) doHurtTarget(target);
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        return null;
    }

    @Override
    public boolean canMate(Animal otherAnimal) {
        return false;
    }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

/** Breedable animal: fed its food it falls in love, and two animals in love near each other make a baby (BabyEntitySpawnEvent). */
public abstract class Animal extends AgeableMob {
    private int inLove;
    @Nullable private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public abstract boolean isFood(ItemStack stack);

    public boolean canFallInLove() { return inLove <= 0; }
    public boolean isInLove() { return inLove > 0; }
    public void resetLove() { inLove = 0; }

    public void setInLove(@Nullable Player player) {
        // Unlike Minecraft, no love-heart event is broadcast to clients here.
        inLove = 600;
        if (player != null) loveCause = player.getUUID();
    }

    @Nullable public ServerPlayer getLoveCause() {
        if (loveCause == null) return null;
        Player p = level().getPlayerByUUID(loveCause);
        return p instanceof ServerPlayer sp ? sp : null;
    }

    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack)) {
            if (!level().isClientSide && getAge() == 0 && canFallInLove()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setInLove(player);
                return InteractionResult.SUCCESS;
            }
            if (isBaby()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                ageUp((int) (-getAge() / 20 * 0.1F));
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) inLove = 0;
        if (inLove > 0) {
            inLove--;
            if (!level().isClientSide && level() instanceof ServerLevel serverLevel) {
                // Seeking and reaching a mate here belongs to this stub; in Minecraft aiStep only
                // counts inLove down and shows hearts, and BreedGoal does the approach and
                // breeding.
                for (Animal other : level().getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8.0))) {
                    if (canMate(other)) {
                        if (distanceToSqr(other) > 9.0) getNavigation().moveTo(other, 1.0);
                        else if (getId() < other.getId()) spawnChildFromBreeding(serverLevel, other);
                        break;
                    }
                }
            }
        }
    }

    /** Makes the baby; listeners of BabyEntitySpawnEvent may cancel or replace it. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob proposed = getBreedOffspring(level, partner);
        BabyEntitySpawnEvent event = NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(this, partner, proposed, getLoveCause() != null ? getLoveCause() : partner.getLoveCause()));
        AgeableMob child = event.getChild();
        if (event.isCanceled()) {
            setAge(6000);
            partner.setAge(6000);
            resetLove();
            partner.resetLove();
            return;
        }
        if (child != null) {
            child.setBaby(true);
            child.moveTo(getX(), getY(), getZ(), 0.0F, 0.0F);
            finalizeSpawnChildFromBreeding(level, partner, child);
            level.addFreshEntityWithPassengers(child);
        }
    }

    /**
     * This only resets both ages and love here; Minecraft also awards the breeding statistic and
     * advancement and drops experience.
     */
    public void finalizeSpawnChildFromBreeding(ServerLevel level, Animal partner, @Nullable AgeableMob child) {
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("InLove", inLove);
        if (loveCause != null) tag.putUUID("LoveCause", loveCause);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inLove = tag.getInt("InLove");
        loveCause = tag.hasUUID("LoveCause") ? tag.getUUID("LoveCause") : null;
    }
}

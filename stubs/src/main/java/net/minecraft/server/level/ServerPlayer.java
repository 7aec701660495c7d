// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The server's player. Messages it receives are kept (getReceivedMessages). Host entries for acting as the player:
 * useItem(hand), releaseUsingItem(), attack(entity), interactOn(entity, hand), useItemOn(hand, hit),
 * gameMode.destroyBlock(pos), drop(fullStack) / drop(stack, includeName), changeDimension / teleportTo.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<Component> receivedMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();
    private ClientInformation clientInformation;
    private int containerCounter;
    private boolean disconnected;
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    /** Marks the player as gone; PlayerList.remove calls it first, as the game's logout does. */
    public void disconnect() { disconnected = true; }
    public boolean hasDisconnected() { return disconnected; }
    public ServerStatsCounter getStats() { return stats; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    // ---- messages ----
    @Override public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) actionBarMessages.add(message);
        else receivedMessages.add(message);
    }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }

    /** Chat messages this player received (displayClientMessage without action bar, sendSystemMessage). */
    public List<Component> getReceivedMessages() { return receivedMessages; }

    /** Action bar (overlay) messages this player received. */
    public List<Component> getActionBarMessages() { return actionBarMessages; }

    @Override public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { }

    // ---- ticking ----
    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    // ---- acting as the player ----
    /** Right click with the item in a hand (ServerPlayerGameMode.useItem). */
    public net.minecraft.world.InteractionResult useItem(InteractionHand hand) {
        return gameMode.useItem(this, level(), getItemInHand(hand), hand);
    }

    /** Right click on a block with the item in a hand (ServerPlayerGameMode.useItemOn). */
    public net.minecraft.world.InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        return gameMode.useItemOn(this, level(), getItemInHand(hand), hand, hit);
    }

    /** Q key: tosses one item (or the whole stack) from the selected slot unless the item refuses (onDroppedByPlayer). */
    public boolean drop(boolean fullStack) {
        Inventory inv = getInventory();
        ItemStack selected = inv.getSelected();
        if (selected.isEmpty() || !selected.getItem().onDroppedByPlayer(selected, this)) return false;
        return drop(inv.removeFromSelected(fullStack), true) != null;
    }

    @Override
    @Nullable
    public net.minecraft.world.entity.item.ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        return super.drop(stack, dropAround, includeThrowerName);
    }

    // ---- menus ----
    /** Opens a menu: the provider's menu becomes containerMenu; the id is returned. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, (java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf>) null);
    }

    /** NeoForge: like openMenu; the extra data is written and kept (getLastMenuExtraData) for building the client-side menu. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        net.minecraft.network.RegistryFriendlyByteBuf buf = null;
        if (extraDataWriter != null) {
            buf = new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), registryAccess());
            extraDataWriter.accept(buf);
            lastMenuExtraData = buf;
        }
        // The open-screen packet: this player's client builds its menu from the extra data and opens the bound screen.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.getUUID().equals(getUUID())) {
            net.minecraft.client.gui.screens.MenuScreens.create((net.minecraft.world.inventory.MenuType<AbstractContainerMenu>) menu.getType(),
                    mc, containerCounter, provider.getDisplayName(),
                    buf == null ? null : new net.minecraft.network.RegistryFriendlyByteBuf(buf.copy(), registryAccess()));
            menu.addSlotListener(new ClientMenuSync());
        }
        return OptionalInt.of(containerCounter);
    }

    @Nullable private net.minecraft.network.RegistryFriendlyByteBuf lastMenuExtraData;

    /** The container synchronizer: slot and data changes the server menu broadcasts reach the client's menu of the same id. */
    private static final class ClientMenuSync implements net.minecraft.world.inventory.ContainerListener {
        @Nullable
        private static AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            AbstractContainerMenu client = mc == null || mc.player == null ? null : mc.player.containerMenu;
            return client != null && client != menu && client.containerId == menu.containerId ? client : null;
        }

        @Override
        public void slotChanged(AbstractContainerMenu menu, int slot, net.minecraft.world.item.ItemStack stack) {
            AbstractContainerMenu client = clientMenu(menu);
            if (client != null && slot < client.slots.size()) client.setItem(slot, 0, stack.copy());
        }

        @Override
        public void dataChanged(AbstractContainerMenu menu, int index, int value) {
            AbstractContainerMenu client = clientMenu(menu);
            if (client != null) client.setData(index, value);
        }
    }

    /** Server-side close: the close packet closes this player's client screen, then the menu is removed here. */
    @Override
    public void closeContainer() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (containerMenu != null && mc != null && mc.player != null && mc.player.getUUID().equals(getUUID())) {
            mc.player.clientSideCloseContainer();
        }
        doCloseContainer();
    }

    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    // ---- movement between places ----
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == level()) {
            connection.teleport(x, y, z, yRot, xRot);
        } else {
            changeDimension(new DimensionTransition(level, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot, DimensionTransition.DO_NOTHING));
        }
    }

    @Override public void teleportTo(double x, double y, double z) { connection.teleport(x, y, z, getYRot(), getXRot()); }

    /** Moves this same player object into the target level and posts PlayerEvent.PlayerChangedDimensionEvent. */
    @Override
    @Nullable
    public Entity changeDimension(DimensionTransition transition) {
        if (isRemoved()) return null;
        ServerLevel target = transition.newLevel();
        ServerLevel from = serverLevel();
        ResourceKey<Level> fromKey = from.dimension();
        if (target == from) {
            connection.teleport(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.speed());
            transition.postDimensionTransition().onTransition(this);
            return this;
        }
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(target);
        gameMode.setLevel(target);
        moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        target.addDuringTeleport(this);
        transition.postDimensionTransition().onTransition(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, target.dimension()));
        return this;
    }

    @Override public String toString() { return "ServerPlayer['" + getGameProfile().getName() + "'/" + getId() + "]"; }
}

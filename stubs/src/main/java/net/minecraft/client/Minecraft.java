// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The one client of this process. The loader fills {@link #player} and {@link #level} (a LocalPlayer in a
 * ClientLevel), calls {@link #setupClient(IEventBus)} once after client setup, then {@link #tick()} after each
 * server tick and {@link #renderFrame(float)} whenever a frame should be "drawn".
 */
public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final ParticleEngine particleEngine;
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    public final GameRenderer gameRenderer;
    private final Window window = new Window(854, 480, 2.0D);
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private User user;
    @Nullable private MinecraftServer singleplayerServer;
    private long clientTickCount;

    /** Builds the client; its particle engine posts RegisterParticleProvidersEvent on the mod buses while it is built. */
    public Minecraft(User user, List<IEventBus> modBuses) {
        this.user = user;
        instance = this;
        this.gui = new Gui(this);
        this.particleEngine = new ParticleEngine(this, modBuses);
        this.keyboardHandler = new KeyboardHandler(this);
        this.mouseHandler = new MouseHandler(this);
        this.itemRenderer = new ItemRenderer();
        this.entityRenderDispatcher = new EntityRenderDispatcher(this, itemRenderer, entityModels, font);
        this.gameRenderer = new GameRenderer(this);
    }

    /** The client; created on first use with a default offline account if the loader made none. */
    public static Minecraft getInstance() {
        if (instance == null) new Minecraft(new User("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes())), List.of());
        return instance;
    }

    public User getUser() { return user; }

    public Window getWindow() { return window; }

    public DeltaTracker getTimer() { return timer; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    @Nullable public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setSingleplayerServer(@Nullable MinecraftServer server) { this.singleplayerServer = server; }

    public long getClientTickCount() { return clientTickCount; }

    /** Queues work for the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Posts the client registration events on the mod bus, builds renderers, then posts AddLayers. */
    public void setupClient(IEventBus modBus) {
        ClientHooks.setupClient(this, modBus);
    }

    public void setScreen(@Nullable Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) old.removed();
        this.screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One client tick: ClientTickEvent.Pre, queued tasks, screen, level, particles, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        clientTickCount++;
        gui.tick();
        if (screen != null) screen.tick();
        if (level != null) level.tick(() -> true);
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** "Draws" one frame at the given partial tick (runs the render code, nothing is drawn). */
    public void renderFrame(float partialTick) {
        timer.setPartialTick(partialTick);
        gameRenderer.render(timer);
    }
}

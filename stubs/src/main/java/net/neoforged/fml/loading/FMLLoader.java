// Stand-in for FML and NeoForge's start-up, and for single player's integrated server: finds the mods on the
// class path, builds each mod bus, constructs the @Mod class, registers the @EventBusSubscriber classes,
// posts the registration and setup events, then starts a server (levels, one player) and the client.
package net.neoforged.fml.loading;

import com.mojang.authlib.GameProfile;
import dev.architectury.registry.registries.RegistrarManager;
import io.github.manasmods.manascore.ManasCore;
import io.github.manasmods.tensura.event.TensuraHost;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.GameData;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class FMLLoader {
    /** Half-width of the stone floor the overworld is given around its spawn (the world has no generator). */
    static final int FLOOR_RADIUS = 48;
    private static Game game;

    private FMLLoader() {
    }

    /** Starts everything once per JVM and returns the running game. */
    public static synchronized Game launch() {
        if (game == null) {
            game = start();
        }
        return game;
    }

    /** The example: starts the mod in the stand-in host and prints what was registered. */
    public static void main(String[] args) {
        Game game = launch();
        game.tick(20);
        for (ModContainer mod : game.mods()) {
            System.out.println("mod " + mod.getModId());
        }
        summary("skills", ResourceLocation.fromNamespaceAndPath("manascore", "skills"), "petals");
        summary("races", ResourceLocation.fromNamespaceAndPath("manascore", "races"), "valrolix");
        for (String registry : List.of("item", "block", "entity_type", "mob_effect", "menu", "particle_type",
                "fluid", "data_component_type")) {
            summary(registry, ResourceLocation.withDefaultNamespace(registry), null);
        }
        System.out.println("payloads: " + NetworkRegistry.getAll(PacketFlow.SERVERBOUND).size() + " to the server, "
                + NetworkRegistry.getAll(PacketFlow.CLIENTBOUND).size() + " to the client");
        System.out.println("subscriber classes: " + game.subscribers().size());
        game.subscribers().forEach(c -> System.out.println("  " + c.getName()));
        System.out.println("player " + game.player().getGameProfile().getName() + " in " + game.overworld()
                + " at " + game.player().blockPosition() + ", levels " + game.server().levelKeys());
        System.exit(0);
    }

    private static void summary(String label, ResourceLocation registryId, String onlyNamespace) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(registryId);
        long mod = registry.keySet().stream().filter(id -> onlyNamespace == null
                ? !id.getNamespace().equals("minecraft") && !id.getNamespace().equals("tensura") && !id.getNamespace().equals("neoforge")
                : id.getNamespace().equals(onlyNamespace)).count();
        System.out.println(label + ": " + mod + " from the mod (" + registry.keySet().size() + " in " + registryId + ")");
    }

    private static Game start() {
        ManasCore.init();
        TensuraHost.init();
        List<ModContainer> containers = new ArrayList<>();
        List<IEventBus> buses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (ModFile file : ModFile.discover()) {
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(file.modId(), modBus);
            List<String> modClasses = new ArrayList<>();
            List<String> subscriberClasses = new ArrayList<>();
            for (String name : file.classNames()) {
                String annotation = topAnnotation(name);
                if (annotation == null) {
                    continue;
                }
                (annotation.equals(Mod.class.getName()) ? modClasses : subscriberClasses).add(name);
            }
            for (String name : modClasses) {
                construct(load(name), container);
            }
            for (String name : subscriberClasses) {
                Class<?> type = load(name);
                EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
                // The side is fixed to the client here, so a subscriber class is registered only
                // when value() includes Dist.CLIENT, whereas FML checks value() against the side
                // the game is actually running on.
                if (!List.of(sub.value()).contains(Dist.CLIENT)
                        || !(sub.modid().isEmpty() || sub.modid().equals(file.modId()))) {
                    continue;
                }
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                subscribers.add(type);
            }
            containers.add(container);
            buses.add(modBus);
        }
        buses.forEach(bus -> bus.addListener(RegisterEvent.class, RegistrarManager::onRegister));
        GameData.postRegisterEvents(buses);

        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        EntityAttributeCreationEvent attributeEvent = new EntityAttributeCreationEvent(attributes);
        buses.forEach(bus -> bus.post(attributeEvent));
        attributes.forEach(DefaultAttributes::put);
        buses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        for (int i = 0; i < buses.size(); i++) {
            buses.get(i).post(new FMLCommonSetupEvent(containers.get(i)));
        }

        User user = new User("Player", java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()));
        Minecraft client = new Minecraft(user, buses);
        buses.forEach(client::setupClient);
        for (int i = 0; i < buses.size(); i++) {
            buses.get(i).post(new FMLClientSetupEvent(containers.get(i)));
        }

        RegistryAccess access = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        MinecraftServer server = new MinecraftServer(access);
        client.setSingleplayerServer(server);
        ServerLevel overworld = server.createLevel(Level.OVERWORLD);
        // Extra levels come from the dimension JSON files found beside each mod's metadata,
        // whereas the game creates its levels from the dimension registry it loads from data
        // packs.
        for (ModFile file : ModFile.discover()) {
            for (String dimension : file.dimensions()) {
                server.createLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension)));
            }
        }
        BlockPos spawn = new BlockPos(0, 64, 0);
        for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                overworld.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        overworld.setDefaultSpawnPos(spawn, 0.0F);

        GameProfile profile = new GameProfile(user.getProfileId(), user.getName());
        ServerPlayer player = new ServerPlayer(server, overworld, profile, ClientInformation.createDefault());
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        ClientLevel clientLevel = new ClientLevel(client, Level.OVERWORLD, access);
        LocalPlayer localPlayer = new LocalPlayer(client, clientLevel, profile);
        client.level = clientLevel;
        client.player = localPlayer;
        clientLevel.addEntity(localPlayer);
        server.getPlayerList().placeNewPlayer(player);
        Game started = new Game(List.copyOf(containers), List.copyOf(subscribers), server, overworld, player, client);
        started.syncLocalPlayer();
        return started;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(Class<?> type, ModContainer container) {
        try {
            // The first public constructor is taken, a Dist parameter always gets Dist.CLIENT, and
            // any parameter type other than IEventBus, ModContainer or Dist gets null, whereas FML
            // passes the running side and rejects a constructor argument type it cannot supply.
            Constructor<?> ctor = type.getConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] params = ctor.getParameterTypes();
            for (int i = 0; i < params.length; i++) {
                args[i] = params[i] == IEventBus.class ? container.getEventBus()
                        : params[i] == ModContainer.class ? container
                        : params[i] == Dist.class ? Dist.CLIENT : null;
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct mod class " + type.getName(), e);
        }
    }

    /** The @Mod or @EventBusSubscriber annotation of a class, read from its bytes without loading it. */
    private static String topAnnotation(String className) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(className.replace('.', '/') + ".class")) {
            String[] found = new String[1];
            new ClassReader(in.readAllBytes()).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
                    if (name.equals(Mod.class.getName()) || name.equals(EventBusSubscriber.class.getName())) {
                        found[0] = name;
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE);
            return found[0];
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

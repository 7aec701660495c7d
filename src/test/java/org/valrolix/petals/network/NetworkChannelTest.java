/*
 * Checks the mod's network channel in two ways. The first test lists each top-level class in the
 * packet package from the compiled class directory. It reads each class's static TYPE id and
 * requires that id in exactly one of the two registries NeoForge keeps per direction. The second
 * test sends one payload to the server and one to the client, runs a tick so each is handled, and
 * reads the values where the handlers stored them. It then restores that stored state.
 */
package org.valrolix.petals.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.io.File;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.client.walker.WalkerClientData;
import org.valrolix.petals.network.packet.SchrodingerConfigPacket;
import org.valrolix.petals.network.packet.WalkerStepsSyncPacket;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;

/** Job 2: after start every payload of network/packet is registered in one direction, and the channel carries values both ways. */
class NetworkChannelTest {
    private static Map<ResourceLocation, NetworkRegistry.Registration<?>> registered(PacketFlow flow) {
        // Starting the game first means registration has run before the registry is read.
        TestHost.game();
        return NetworkRegistry.getAll(flow);
    }

    @Test
    void everyPayloadIsRegisteredInOneDirection() throws Exception {
        Map<ResourceLocation, NetworkRegistry.Registration<?>> toClient = registered(PacketFlow.CLIENTBOUND);
        Map<ResourceLocation, NetworkRegistry.Registration<?>> toServer = registered(PacketFlow.SERVERBOUND);
        // The directory holding WalkerStepsSyncPacket's class file. new File(URI) needs a file:
        // URI, so this only works when the classes sit on disk and not in a jar.
        File dir = new File(WalkerStepsSyncPacket.class.getResource("WalkerStepsSyncPacket.class").toURI()).getParentFile();
        int payloads = 0;
        for (String name : dir.list()) {
            // Names with '$' belong to nested or anonymous classes, so they are skipped and only
            // top-level payload classes are counted.
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> type = Class.forName(WalkerStepsSyncPacket.class.getPackageName() + "." + name.replace(".class", ""));
            // Each payload class needs a public static TYPE field; getField throws otherwise.
            ResourceLocation id = ((CustomPacketPayload.Type<?>) type.getField("TYPE").get(null)).id();
            // The exclusive or fails for an id registered in neither direction and also for one
            // registered in both.
            assertTrue(toClient.containsKey(id) ^ toServer.containsKey(id), id.toString());
            payloads++;
        }
        // 61 classes found, matching the 27 clientbound plus 34 serverbound ids in the valrolix
        // namespace.
        assertEquals(61, payloads);
        assertEquals(27, toClient.keySet().stream().filter(id -> id.getNamespace().equals("valrolix")).count());
        assertEquals(34, toServer.keySet().stream().filter(id -> id.getNamespace().equals("valrolix")).count());
    }

    @Test
    void payloadsReachTheirHandlersWithTheirValuesBothWays() {
        ServerPlayer player = TestHost.game().player();
        SkillAPI.getSkillsFrom(player).learnSkill(AllSkills.CHOICE_OF_THE_CAT.get());
        try {
            PacketDistributor.sendToServer(new SchrodingerConfigPacket("loot/minecraft:zombie/minecraft:rotten_flesh", 42.5f));
            TestHost.tick(1);
            // The payload key carries a loot/ prefix, while the chance is read back under the key
            // without it.
            assertEquals(42.5f, SchrodingerConfigData.getFrom(player).getLootChance("minecraft:zombie/minecraft:rotten_flesh"));
        } finally {
            SkillAPI.getSkillsFrom(player).forgetSkill(AllSkills.CHOICE_OF_THE_CAT.get());
            // The shared game player ends without the skill and without the stored config.
            player.getPersistentData().remove("SchrodingerConfig");
        }

        UUID target = UUID.randomUUID();
        PacketDistributor.sendToPlayer(player, new WalkerStepsSyncPacket(3, 7, true, target));
        TestHost.tick(1);
        assertEquals(3, WalkerClientData.steps);
        assertEquals(7, WalkerClientData.maxSteps);
        assertTrue(WalkerClientData.visible);
        assertEquals(target, WalkerClientData.markedTarget);
        // Resets the client fields to zero steps, a maximum of one, hidden and no target.
        WalkerClientData.update(0, 1, false, null);
    }
}

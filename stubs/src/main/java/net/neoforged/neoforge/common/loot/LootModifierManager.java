// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Loads the global loot modifiers from the classpath data packs: every
 * data/neoforge/loot_modifiers/global_loot_modifiers.json ({"replace": bool, "entries": ["ns:path", ...]})
 * names modifier files data/ns/loot_modifiers/path.json whose "type" is a codec id in
 * NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.
 */
public class LootModifierManager {
    public static final String LIST_FILE = "data/neoforge/loot_modifiers/global_loot_modifiers.json";

    private static Map<ResourceLocation, IGlobalLootModifier> modifiers;

    /** The loaded modifiers in list order (loads on first use). */
    public static synchronized Map<ResourceLocation, IGlobalLootModifier> getLootModifiers() {
        if (modifiers == null) reload(LootModifierManager.class.getClassLoader());
        return modifiers;
    }

    /** (Re)reads all modifier files visible to the class loader; call after the registries were filled. */
    public static synchronized void reload(ClassLoader loader) {
        List<ResourceLocation> entries = new ArrayList<>();
        for (URL url : resources(loader, LIST_FILE)) {
            JsonObject list = read(url).getAsJsonObject();
            if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
            JsonArray array = list.getAsJsonArray("entries");
            for (JsonElement e : array) {
                ResourceLocation id = ResourceLocation.parse(e.getAsString());
                if (!entries.contains(id)) entries.add(id);
            }
        }
        Map<ResourceLocation, IGlobalLootModifier> loaded = new LinkedHashMap<>();
        for (ResourceLocation id : entries) {
            String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
            URL url = loader.getResource(path);
            if (url == null) throw new IllegalStateException("Missing loot modifier file " + path + " (listed in " + LIST_FILE + ")");
            loaded.put(id, decode(id, read(url)));
        }
        modifiers = Collections.unmodifiableMap(loaded);
    }

    /** Decodes one modifier JSON object with the codec its "type" names. */
    public static IGlobalLootModifier decode(ResourceLocation id, JsonElement json) {
        ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
        MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(type);
        if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type + " in " + id);
        return codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
    }

    private static List<URL> resources(ClassLoader loader, String name) {
        try {
            Enumeration<URL> urls = loader.getResources(name);
            return Collections.list(urls);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot list " + name, e);
        }
    }

    private static JsonElement read(URL url) {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }
}

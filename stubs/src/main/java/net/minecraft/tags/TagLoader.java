// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Reads tag files data/&lt;ns&gt;/tags/&lt;registry&gt;/&lt;path&gt;.json from the classpath (all copies merged, "replace" honoured). */
public class TagLoader {
    /** Entries of the tag: ids, and "#ns:path" for nested tags. */
    public static Set<String> load(ResourceKey<? extends Registry<?>> registry, ResourceLocation tag) {
        String path = "data/" + tag.getNamespace() + "/" + tagsDirPath(registry) + "/" + tag.getPath() + ".json";
        Set<String> out = new LinkedHashSet<>();
        List<URL> urls;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : TagLoader.class.getClassLoader();
            urls = Collections.list(cl.getResources(path));
        } catch (IOException e) {
            return out;
        }
        for (URL url : urls) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                if (o.has("replace") && o.get("replace").getAsBoolean()) out.clear();
                // Object entries add only their id and the "required" flag is ignored, whereas
                // Minecraft skips a missing entry marked not required.
                for (JsonElement e : o.getAsJsonArray("values")) out.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Couldn't read tag file " + url + ": " + e.getMessage(), e);
            }
        }
        return out;
    }

    public static String tagsDirPath(ResourceKey<? extends Registry<?>> registry) {
        ResourceLocation id = registry.location();
        return "tags/" + (id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath());
    }

}

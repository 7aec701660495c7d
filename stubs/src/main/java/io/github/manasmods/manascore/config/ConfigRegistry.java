// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.github.manasmods.manascore.config.api.ManasConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the registered configs, loads them from / saves them to config/&lt;fileName&gt;.json. */
public final class ConfigRegistry {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues().create();
    private static final Map<Class<?>, ManasConfig> CONFIGS = new LinkedHashMap<>();
    /** Folder holding the config files (the run folder's config/ directory). */
    private static Path configDir = Paths.get("config");

    private ConfigRegistry() {
    }

    /** Stores the config, reads its file if it exists, otherwise writes the defaults. */
    public static <T extends ManasConfig> T registerConfig(T config) {
        CONFIGS.put(config.getClass(), config);
        Path file = fileOf(config);
        if (Files.exists(file)) {
            load(config, file);
        }
        save(config);
        return config;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ManasConfig> T getConfig(Class<T> type) {
        ManasConfig config = CONFIGS.get(type);
        if (config == null) throw new IllegalStateException("Config " + type.getName() + " was never registered");
        return (T) config;
    }

    /** Re-reads every registered config from its file into the registered instance (what a restart reads). */
    public static void loadAllConfigs() {
        for (ManasConfig config : CONFIGS.values()) {
            if (Files.exists(fileOf(config))) load(config, fileOf(config));
        }
    }

    public static void saveAllConfigs() {
        CONFIGS.values().forEach(ConfigRegistry::save);
    }

    public static void save(ManasConfig config) {
        Path file = fileOf(config);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(toJson(config)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path fileOf(ManasConfig config) {
        return configDir.resolve(config.getFileName() + ".json");
    }

    private static JsonObject toJson(Object o) {
        JsonObject json = new JsonObject();
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                json.add(f.getName(), GSON.toJsonTree(f.get(o), f.getGenericType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }

    /** Copies the file's values into the existing instance (sections stay the same objects). */
    private static void load(ManasConfig config, Path file) {
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            fill(config, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void fill(Object target, JsonObject json) {
        for (Field f : target.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !json.has(f.getName())) continue;
            try {
                Object current = f.get(target);
                if (current instanceof io.github.manasmods.manascore.config.api.ManasSubConfig && json.get(f.getName()).isJsonObject()) {
                    fill(current, json.getAsJsonObject(f.getName()));
                } else {
                    f.set(target, GSON.fromJson(json.get(f.getName()), f.getGenericType()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

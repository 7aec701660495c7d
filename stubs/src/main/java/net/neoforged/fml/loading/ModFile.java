// Stand-in for FML's mod discovery: finds each mod on the class path by its META-INF/neoforge.mods.toml.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** One mod file: its metadata (mod id, mixin configs), the classes it holds and the dimensions its data declares. */
public record ModFile(String modId, List<String> mixinConfigs, List<String> classNames, List<String> dimensions) {
    static final String METADATA = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern DIMENSION = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");
    /**
     * The config key must follow its [[mixins]] header with only whitespace in between, whereas a
     * real TOML read also finds it after other keys of that table.
     */
    private static final Pattern MIXIN = Pattern.compile("(?ms)^\\s*\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");

    public static List<ModFile> discover() {
        try {
            List<ModFile> mods = new ArrayList<>();
            Enumeration<URL> found = ClassLoader.getSystemClassLoader().getResources(METADATA);
            for (URL url : Collections.list(found)) {
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Only the first modId in the file is used, so a metadata file with several
                // [[mods]] entries gives one mod here, whereas FML loads each entry as its own
                // mod.
                Matcher id = MOD_ID.matcher(toml);
                if (!id.find()) {
                    throw new IllegalStateException("no modId in " + url);
                }
                List<String> mixins = new ArrayList<>();
                Matcher mixin = MIXIN.matcher(toml);
                while (mixin.find()) {
                    mixins.add(mixin.group(1));
                }
                List<String> classes = new ArrayList<>();
                List<String> dimensions = new ArrayList<>();
                for (String entry : entriesBeside(url)) {
                    Matcher dimension = DIMENSION.matcher(entry);
                    if (entry.endsWith(".class")) {
                        classes.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
                    } else if (dimension.matches()) {
                        dimensions.add(dimension.group(1) + ":" + dimension.group(2));
                    }
                }
                mods.add(new ModFile(id.group(1), mixins, classes, dimensions));
            }
            return mods;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Paths of the files in the jar or folder that holds the metadata. */
    private static List<String> entriesBeside(URL metadata) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(metadata.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) metadata.openConnection()).getJarFile()) {
                jar.stream().filter(e -> !e.isDirectory()).forEach(e -> names.add(e.getName()));
            }
        } else {
            Path root = Paths.get(URI(metadata)).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        Collections.sort(names);
        return names;
    }

    private static java.net.URI URI(URL url) {
        try {
            return url.toURI();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

}

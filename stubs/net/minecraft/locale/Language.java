// Stand-in for Minecraft's Language: English strings from every assets/*/lang/en_us.json on the
// class path; an unknown key reads as itself.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.loadAll();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }

    private void loadAll() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI root = roots.nextElement().toURI();
                if ("jar".equals(root.getScheme())) {
                    FileSystem jar;
                    try {
                        jar = FileSystems.getFileSystem(root);
                    } catch (FileSystemNotFoundException e) {
                        jar = FileSystems.newFileSystem(root, Map.of());
                    }
                    load(jar.provider().getPath(root));
                } else {
                    load(Path.of(root));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    private void load(Path assets) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                Path file = namespace.resolve("lang/en_us.json");
                if (Files.exists(file)) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                        // Values are stored as written, while the game rewrites %d and %f style
                        // specifiers to %s when loading.
                        json.entrySet().forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        }
    }
}

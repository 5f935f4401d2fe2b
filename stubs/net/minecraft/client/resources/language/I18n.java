// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: en_us lang entries from the classpath.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class I18n {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    /** Loads assets/<namespace>/lang/en_us.json of each namespace, as a resource reload does. */
    public static void load(ClassLoader loader, Collection<String> namespaces) throws IOException {
        ENTRIES.clear();
        for (String ns : namespaces) {
            Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet()
                            .forEach(e -> ENTRIES.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }

    /** exists */
    public static boolean m_118936_(String key) { return ENTRIES.containsKey(key); }

    /** get: the translation, or the key itself */
    public static String m_118938_(String key, Object... args) {
        String s = ENTRIES.getOrDefault(key, key);
        // Minecraft's get catches a bad format pattern and returns the pattern with a format-error
        // prefix, where this throws; with no arguments the string comes back unformatted.
        return args.length == 0 ? s : String.format(s, args);
    }

    private I18n() {}
}

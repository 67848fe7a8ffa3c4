// Stand-in for Fabric Loader: reads fabric.mod.json and runs its main, then its client entry points.
package net.fabricmc.loader;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class StandInLoader {
    private StandInLoader() {
    }

    /** Gives the entry point classes in the order they ran; the game does this once, at its start. */
    public static List<String> loadMods() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(
            StandInLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        List<String> ran = new ArrayList<>();
        for (String kind : new String[] { "main", "client" }) {
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                Object entrypoint = Class.forName(entry.getAsString()).getConstructor().newInstance();
                if (kind.equals("main")) {
                    ((ModInitializer) entrypoint).onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
                ran.add(entry.getAsString());
            }
        }
        return ran;
    }
}

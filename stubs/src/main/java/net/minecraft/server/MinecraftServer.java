// Stand-in for Minecraft's MinecraftServer: only knows the world folder that the host gives it.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    /** ROOT is the only resource, and it is the world folder itself. */
    public Path getWorldPath(LevelResource resource) {
        return worldFolder;
    }
}

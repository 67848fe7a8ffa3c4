// Stand-in for Minecraft's TagValueOutput: collects what an entity saves into one tag.
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, RegistryAccess registries) {
        return new TagValueOutput();
    }

    /** The tag being written; entities write into it directly. */
    public CompoundTag buildResult() {
        return tag;
    }
}

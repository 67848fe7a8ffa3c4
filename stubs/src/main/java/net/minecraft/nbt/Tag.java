// Stand-in for Minecraft's Tag: a compound or list that can be saved and deep-copied.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    Tag copy();
}

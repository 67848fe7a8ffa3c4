// Stand-in for Minecraft's BlockEntity: data of its own kept at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final String id;
    private final BlockPos pos;
    private final CompoundTag data;

    /** Made by the host with a type id such as minecraft:chest and the entity's own data. */
    public BlockEntity(String id, BlockPos pos, CompoundTag data) {
        this.id = id;
        this.pos = pos;
        this.data = data;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        CompoundTag tag = data.copy();
        tag.putString("id", id);
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    /** A new block entity at pos from a saved tag; null when the tag names no id. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, RegistryAccess registries) {
        String id = tag.getStringOr("id", "");
        if (id.isEmpty()) {
            return null;
        }
        CompoundTag data = tag.copy();
        for (String key : new String[] { "id", "x", "y", "z" }) {
            data.remove(key);
        }
        return new BlockEntity(id, pos, data);
    }

    public void setChanged() {
    }
}

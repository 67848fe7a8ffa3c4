// Stand-in for Minecraft's NbtUtils: a block state saved as its block's registry id.
package net.minecraft.nbt;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        return tag;
    }

    /** The named block's default state; air for a name that no block is registered under. */
    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        Block block = blocks.getValue(Identifier.parse(tag.getStringOr("Name", "air")));
        return (block == null ? Blocks.AIR : block).defaultBlockState();
    }
}

// Stand-in for Minecraft's BlockItem: the item of a block, registered under the block's id.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    /** Block.asItem() finds this item under the block's own id once both are registered. */
    public BlockItem(Block block, Properties properties) {
        super(properties);
    }
}

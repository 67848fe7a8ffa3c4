/*
 * Captures a box of the world into a saved pocket space when this item is used on a border block.
 * The clicked border block is the origin, and findFarthestSameTypeInAxes looks along X, Y and Z
 * for the farthest border block on each axis. PocketSpaceBounds turns the origin and those three
 * corners into a box. PocketSpaceStorage.capture writes the box to a file and clears it, and the
 * id it returns is stored on a new activated pocket space item given to the player. Work happens
 * only on the server, and on success the activation item is used up unless the player has
 * instabuild.
 */
package com.torvidor.pocketspace;

import java.io.IOException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivationItem extends Item {
    public static final Logger LOGGER = LoggerFactory.getLogger(TorvidorPocketSpace.MOD_ID);

    public ActivationItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // This guard makes sure the capture runs only for the activation item itself.
        if (
            stack.isEmpty() ||
            stack.getItem() != ModItems.ACTIVATION_ITEM
        ) {
            return InteractionResult.PASS;
        }

        Level world = context.getLevel();
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!(world instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        BlockPos origin = context.getClickedPos();
        Player player = context.getPlayer();
        BlockState clickedState = world.getBlockState(origin);


        // Only a border block can be the origin. Any other clicked block passes the use on.
        if (clickedState.getBlock() != ModBlocks.POCKET_SPACE_BORDER) {
            LOGGER.info("Activation item used on a different block");
            return InteractionResult.PASS;
        }

        // A slot is null when no border block lies on that axis within MAX_SIZE - 1 blocks of the
        // origin, in either direction.
        BlockPos[] corners = findFarthestSameTypeInAxes(world, origin, ModBlocks.POCKET_SPACE_BORDER);

        for (BlockPos corner : corners) {
            if (corner == null) {
                LOGGER.info("Dont have all border blocks set");
                if (player != null) {
                    player.sendSystemMessage(Component.literal("Set 3 border blocks on X/Y/Z axes from the clicked origin block."));
                }
                return InteractionResult.FAIL;
            }
        }


        // corners[0], corners[1] and corners[2] are the X, Y and Z corners, in the order the
        // search fills them.
        PocketSpaceBounds bounds = PocketSpaceBounds.from(origin, corners[0], corners[1], corners[2]);
        if (!bounds.isWithinLimit(PocketSpaceStorage.MAX_SIZE)) {
            if (player != null) {
                player.sendSystemMessage(Component.literal("Pocket space is too large. Max: " + PocketSpaceStorage.MAX_SIZE + "x" + PocketSpaceStorage.MAX_SIZE + "x" + PocketSpaceStorage.MAX_SIZE));
            }
            return InteractionResult.FAIL;
        }

        // capture writes the file before it clears the world, so an IOException here leaves the
        // area as it was.
        try {
            String pocketSpaceId = PocketSpaceStorage.capture(serverLevel, bounds);
            ItemStack activatedPocketSpace = new ItemStack(ModItems.ACTIVATED_POCKET_SPACE);
            activatedPocketSpace.set(ModComponents.POCKET_SPACE_ID, pocketSpaceId);

            if (player instanceof ServerPlayer serverPlayer) {
                // If the inventory is full, the new item is dropped at the player instead of being
                // lost.
                if (!serverPlayer.getInventory().add(activatedPocketSpace)) {
                    serverPlayer.drop(activatedPocketSpace, false);
                }
                if (!serverPlayer.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                // Only a ServerPlayer gets the new item, has the stack shrunk and receives this
                // size message.
                serverPlayer.sendSystemMessage(Component.literal("Pocket space captured: " + bounds.width() + "x" + bounds.height() + "x" + bounds.depth()));
            }
            return InteractionResult.SUCCESS;
        } catch (IOException e) {
            LOGGER.error("Failed to capture pocket space", e);
            if (player != null) {
                player.sendSystemMessage(Component.literal("Failed to save pocket space."));
            }
            return InteractionResult.FAIL;
        }
    }

    /**
     * For each axis, scans both directions from 1 to MAX_SIZE - 1 blocks and keeps the single
     * farthest target block found. The positive direction (EAST, UP, SOUTH) is scanned first and
     * wins a tie, because only a strictly larger distance replaces the best. For example, border
     * blocks 3 east and 5 west of the origin give the west one, while blocks 23 east and 23 west
     * give the east one. With MAX_SIZE at 24 the scan stops at 23, so the origin and its corner
     * span at most 24 blocks on that axis.
     */
    private BlockPos[] findFarthestSameTypeInAxes(Level world, BlockPos origin, Block targetBlock) {
        BlockPos[] result = new BlockPos[3];
        Direction[][] axisDirs = {
            { Direction.EAST, Direction.WEST },  // X
            { Direction.UP, Direction.DOWN },    // Y
            { Direction.SOUTH, Direction.NORTH } // Z
        };

        for (int axis = 0; axis < 3; axis++) {
            int bestDist = 0;
            BlockPos bestPos = null;

            for (Direction dir : axisDirs[axis]) {
                for (int d = 1; d <= PocketSpaceStorage.MAX_SIZE - 1; d++) {
                    BlockPos p = origin.relative(dir, d);
                    BlockState state = world.getBlockState(p);

                    if (state.getBlock() == targetBlock && d > bestDist) {
                        bestDist = d;
                        // immutable() keeps a fixed position for the result.
                        bestPos = p.immutable();
                    }
                }
            }

            result[axis] = bestPos;
        }

        return result;
    }
}

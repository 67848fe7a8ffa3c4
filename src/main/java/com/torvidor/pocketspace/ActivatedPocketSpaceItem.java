/*
 * Restores a saved pocket space when this item is used on a block, and shows the saved id in its
 * tooltip. The id is read from the stack's POCKET_SPACE_ID component and passed to
 * PocketSpaceStorage.place, which rebuilds the space starting at the block next to the clicked
 * face. All of the work is done on the server, and one item is used up only after a placement
 * succeeds.
 */
package com.torvidor.pocketspace;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ActivatedPocketSpaceItem extends Item {
    public ActivatedPocketSpaceItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level world = context.getLevel();
        // The client returns SUCCESS without doing anything. Placement and use of the item are
        // decided only on the server.
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!(world instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        String pocketSpaceId = stack.get(ModComponents.POCKET_SPACE_ID);
        // An id that is missing or blank can't name a stored file, so the use fails before any
        // storage is touched.
        if (pocketSpaceId == null || pocketSpaceId.isBlank()) {
            Player player = context.getPlayer();
            if (player != null) {
                player.sendSystemMessage(Component.literal("This pocket space item has no saved space id."));
            }
            return InteractionResult.FAIL;
        }

        // The space's minimum corner goes into the block touching the clicked face. For example,
        // clicking the top of (5, 70, 5) starts the space at (5, 71, 5), and it extends toward +X,
        // +Y and +Z from there.
        BlockPos targetOrigin = context.getClickedPos().relative(context.getClickedFace());
        boolean placed = PocketSpaceStorage.place(serverLevel, targetOrigin, pocketSpaceId);
        // On failure the stack is left as it is, so the same id can be tried again somewhere else.
        if (!placed) {
            Player player = context.getPlayer();
            if (player != null) {
                player.sendSystemMessage(Component.literal("Failed to restore pocket space."));
            }
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        // Players with instabuild keep the item. Any other player loses one from the stack.
        if (player != null && !player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        if (player != null) {
            player.sendSystemMessage(Component.literal("Pocket space restored."));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay tooltipDisplay,
        Consumer<Component> textConsumer,
        TooltipFlag flag
    ) {
        String pocketSpaceId = stack.get(ModComponents.POCKET_SPACE_ID);
        if (pocketSpaceId != null && !pocketSpaceId.isBlank()) {
            textConsumer.accept(Component.literal("Stored id: " + pocketSpaceId));
        }
    }
}

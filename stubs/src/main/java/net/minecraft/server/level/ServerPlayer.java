// Stand-in for Minecraft's ServerPlayer: a player with a 36-slot inventory who can drop stacks.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final Inventory inventory = new Inventory();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The stack lands in the level at the player's position. */
    public void drop(ItemStack stack, boolean throwRandomly) {
        DroppedStack dropped = new DroppedStack(level(), stack);
        dropped.snapTo(getX(), getY(), getZ(), 0, 0);
        level().addFreshEntity(dropped);
    }

    /** One stack a slot; add answers false when all 36 slots are taken. */
    public static final class Inventory extends ArrayList<ItemStack> {
        @Override
        public boolean add(ItemStack stack) {
            return size() < 36 && super.add(stack);
        }
    }

    public static final class DroppedStack extends Entity {
        public final ItemStack stack;

        DroppedStack(Level level, ItemStack stack) {
            super(null, level);
            this.stack = stack;
        }
    }
}

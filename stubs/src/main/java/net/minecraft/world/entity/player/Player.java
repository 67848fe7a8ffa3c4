// Stand-in for Minecraft's Player: keeps the messages it was sent and its creative-mode ability.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    /** What the player was sent, in order, for the host to read. */
    public final List<Component> messages = new ArrayList<>();
    private final Abilities abilities = new Abilities();

    public Player(Level level) {
        super(null, level);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public static final class Abilities {
        public boolean instabuild;
    }
}

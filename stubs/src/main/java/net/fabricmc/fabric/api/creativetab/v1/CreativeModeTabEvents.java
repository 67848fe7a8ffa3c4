// Stand-in for Fabric API's CreativeModeTabEvents: listeners that add items to one creative tab.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<?>, ModifyOutputEvent> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static ModifyOutputEvent modifyOutputEvent(ResourceKey<?> tabKey) {
        return EVENTS.computeIfAbsent(tabKey, key -> new ModifyOutputEvent());
    }

    public interface Output {
        void accept(ItemLike item);
    }

    public interface ModifyOutput {
        void modifyOutput(Output output);
    }

    public static final class ModifyOutputEvent {
        private final List<ModifyOutput> listeners = new ArrayList<>();

        public void register(ModifyOutput listener) {
            listeners.add(listener);
        }

        /** Runs the listeners, as the game does when it fills the tab, and gives what they added. */
        public List<ItemLike> run() {
            List<ItemLike> added = new ArrayList<>();
            listeners.forEach(listener -> listener.modifyOutput(added::add));
            return added;
        }
    }
}

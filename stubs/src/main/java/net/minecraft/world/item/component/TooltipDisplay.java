// Stand-in for Minecraft's TooltipDisplay: which tooltip parts are shown.
package net.minecraft.world.item.component;

public enum TooltipDisplay {
    DEFAULT
}

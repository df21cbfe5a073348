// Stand-in for Minecraft's DataFixTypes; nothing is upgraded here (the real game cannot be had here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}

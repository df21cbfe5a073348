// Stand-in for Minecraft's BossEvent (the real game cannot be had here).
package net.minecraft.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0f;
    protected final BossBarColor color;

    /**
     * The overlay argument is dropped, while the real BossEvent stores it and reports it through
     * getOverlay.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public Component getName() { return name; }
    public float getProgress() { return progress; }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE;

        public static BossBarColor byName(String name) {
            for (BossBarColor color : values()) {
                if (color.name().toLowerCase(Locale.ROOT).equals(name)) {
                    return color;
                }
            }
            return WHITE;
        }
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}

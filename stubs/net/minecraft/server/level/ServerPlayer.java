// Stand-in for Minecraft's ServerPlayer: what the player sees and hears is printed (the real game cannot be had here).
package net.minecraft.server.level;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final List<ServerBossEvent> bossBars = new ArrayList<>();
    private final String name;
    private final PrintStream out;
    private boolean spectator;

    public ServerPlayer(Level level, String name, PrintStream out) {
        super(level);
        this.name = name;
        this.out = out;
    }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    @Override
    public boolean isSpectator() { return spectator; }

    public void show(String line) {
        out.println("[" + name + "] " + line);
    }

    public void sendSystemMessage(Component message) {
        show(message.getString());
    }

    /**
     * Source and pitch are ignored and only a line is printed; the real ServerPlayer sends a sound
     * packet to the client.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        show("sound " + sound.location() + " volume " + volume);
    }

    @Override
    public void drop(ItemStack stack, boolean includeThrowerName) {
        show("dropped " + stack);
    }
}

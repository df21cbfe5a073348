// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to players (the real game cannot be had here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /**
     * Only stores the value; the real ServerBossEvent also sends an update to every player
     * watching the bar.
     */
    public void setName(Component name) { this.name = name; }
    public void setProgress(float progress) { this.progress = progress; }
    public Collection<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            player.bossBars.add(this);
            player.show("boss bar shown: " + name.getString() + " (" + color.name().toLowerCase() + ")");
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) {
            player.bossBars.remove(this);
            player.show("boss bar hidden: " + name.getString());
        }
    }

    public void removeAllPlayers() {
        List.copyOf(players).forEach(this::removePlayer);
    }
}

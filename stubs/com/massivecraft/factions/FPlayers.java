// Stand-in for the Factions plugin, which no registry here serves.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class FPlayers {

    public static final FPlayers i = new FPlayers();

    private final Map<UUID, FPlayer> players = new HashMap<>();

    public FPlayer get(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), id -> new FPlayer());
    }
}

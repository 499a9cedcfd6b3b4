// Stand-in for the Factions plugin, which no registry here serves.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

/** Claims by chunk (16 x 16 columns of a world). */
public class Board {

    private static final Map<String, Faction> claims = new HashMap<>();

    private static String chunk(Location location) {
        return location.getWorld().getName() + "," + (location.getBlockX() >> 4) + "," + (location.getBlockZ() >> 4);
    }

    public static Faction getFactionAt(Location location) {
        return claims.getOrDefault(chunk(location), Factions.i.get("0"));
    }

    public static void claim(Location location, Faction faction) {
        claims.put(chunk(location), faction);
    }
}

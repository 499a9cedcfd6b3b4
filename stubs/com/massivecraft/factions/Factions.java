// Stand-in for the Factions plugin, which no registry here serves.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

/** Factions by id, with the built-in "0" (wilderness), "-1" (safezone) and "-2" (warzone). */
public class Factions {

    public static final Factions i = new Factions();

    private final Map<String, Faction> factions = new HashMap<>();

    private Factions() {
        create("0");
        create("-1");
        create("-2");
    }

    public Faction get(String id) {
        return factions.get(id);
    }

    public Faction create(String id) {
        Faction faction = new Faction();
        factions.put(id, faction);
        return faction;
    }
}

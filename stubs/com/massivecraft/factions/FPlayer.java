// Stand-in for the Factions plugin, which no registry here serves.
package com.massivecraft.factions;

public class FPlayer {

    private Faction faction = Factions.i.get("0");

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }
}

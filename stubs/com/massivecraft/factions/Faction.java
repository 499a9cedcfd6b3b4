// Stand-in for the Factions plugin, which no registry here serves.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.factions.struct.Rel;

public class Faction {

    private final Map<Faction, Rel> relations = new HashMap<>();

    /** The relation set between the two factions, NEUTRAL where none is set. */
    public Rel getRelationTo(Faction other) {
        return relations.getOrDefault(other, Rel.NEUTRAL);
    }

    public void setRelation(Faction other, Rel relation) {
        relations.put(other, relation);
        other.relations.put(this, relation);
    }
}

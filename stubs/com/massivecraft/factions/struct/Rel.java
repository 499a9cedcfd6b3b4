// Stand-in for the Factions plugin, which no registry here serves.
package com.massivecraft.factions.struct;

public enum Rel {
    NEUTRAL, ALLY, ENEMY
}

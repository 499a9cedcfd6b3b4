// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS, WATER, ENDER_STONE, SIGN_POST
}

// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Plain generated terrain: a NORMAL or NETHER world is solid up to y 64, its top block water where x &lt; 0 (a sea)
 * and grass elsewhere; a THE_END world is empty. A block that is set keeps its new type.
 */
public class World {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final String name;
    private final Environment environment;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z,
                y > 64 || environment == Environment.THE_END ? Material.AIR : y < 64 ? Material.STONE : x < 0 ? Material.WATER : Material.GRASS));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Block getHighestBlockAt(int x, int z) {
        int y = 255;
        while (y > 0 && getBlockAt(x, y, z).getType() == Material.AIR) {
            y--;
        }
        return getBlockAt(x, y, z);
    }

    public Block getHighestBlockAt(Location location) {
        return getHighestBlockAt(location.getBlockX(), location.getBlockZ());
    }
}

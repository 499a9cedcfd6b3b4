// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;
    private Sign sign;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /**
     * Hands back one live Sign, so setLine acts at once; Bukkit's snapshot needs update().
     */
    public BlockState getState() {
        if (type != Material.SIGN_POST) {
            return new BlockState();
        }
        if (sign == null) {
            sign = new Sign();
        }
        return sign;
    }
}

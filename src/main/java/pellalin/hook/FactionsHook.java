/*
 * Defines one yes-or-no check of whether a location is allowed for a player.
 */
package pellalin.hook;

import pellalin.WildTP;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface FactionsHook {
  public boolean check(WildTP plugin, Location loc, Player player);
}

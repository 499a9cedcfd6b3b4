package pellalin.hook;

import pellalin.WildTP;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Never rejects a location, so the factions.* config flags have no effect here.
 */
public class FactionsUUID implements FactionsHook {
  @Override
  public boolean check(WildTP plugin, Location loc, Player player) {
    // No territory checks for this factions plugin; every location is allowed
    return true;
  }
}

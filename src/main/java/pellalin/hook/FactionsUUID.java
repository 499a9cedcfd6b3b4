package pellalin.hook;

import pellalin.WildTP;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsUUID implements FactionsHook {
  @Override
  public boolean check(WildTP plugin, Location loc, Player player) {
    boolean wildAllowed = plugin.getConfig().getBoolean("factions.wilderness");
    boolean safeAllowed = plugin.getConfig().getBoolean("factions.safezone");
    boolean warAllowed = plugin.getConfig().getBoolean("factions.warzone");
    boolean neutralAllowed = plugin.getConfig().getBoolean("factions.neutral");
    boolean allyAllowed = plugin.getConfig().getBoolean("factions.ally");
    boolean enemyAllowed = plugin.getConfig().getBoolean("factions.enemy");

    // No territory checks for this factions plugin; every location is allowed
    return true;
  }
}

/*
 * Decides whether a location is allowed for a player by reading six boolean flags from the plugin
 * config. It looks up the faction owning that location and compares it with the wilderness,
 * safezone and warzone factions, and with its relation to the player's faction; any one enabled
 * match allows it.
 */
package pellalin.hook;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.struct.Rel;

import pellalin.WildTP;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsOne implements FactionsHook {
  @Override
  public boolean check(WildTP plugin, Location loc, Player player) {

    boolean wildAllowed = plugin.getConfig().getBoolean("factions.wilderness");
    boolean safeAllowed = plugin.getConfig().getBoolean("factions.safezone");
    boolean warAllowed = plugin.getConfig().getBoolean("factions.warzone");
    boolean neutralAllowed = plugin.getConfig().getBoolean("factions.neutral");
    boolean allyAllowed = plugin.getConfig().getBoolean("factions.ally");
    boolean enemyAllowed = plugin.getConfig().getBoolean("factions.enemy");

    // These are compared below with ==, so a match needs the very object the board returns, not an
    // equal copy.
    Faction wild = Factions.i.get("0");
    Faction safe = Factions.i.get("-1");
    Faction war = Factions.i.get("-2");

    Faction faction = Board.getFactionAt(loc);
    Faction fac = FPlayers.i.get(player).getFaction();

    // Example: with only factions.ally true, land of an allied faction passes, while setting every
    // flag false always gives false.
    if ((wildAllowed && wild == faction) || (safeAllowed && safe == faction) || (warAllowed && war == faction) || (neutralAllowed && faction.getRelationTo(fac) == Rel.NEUTRAL)
        || (allyAllowed && faction.getRelationTo(fac) == Rel.ALLY) || (enemyAllowed && faction.getRelationTo(fac) == Rel.ENEMY)) {
      return true;
    }
    return false;
  }
}

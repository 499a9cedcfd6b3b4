/*
 * Drives the WildTP plugin through the stub server. Each test gets a fresh temporary plugins
 * folder, a server with a normal, a nether and an end world, a player at 0, 65, 0 holding
 * wildtp.wild, and the enabled plugin. Tests then send /wild commands, fire move and interact
 * events and run ticks. They check the player's position and the messages collected in got against
 * the plugin's own config texts. The default delay of 5 seconds runs out on the 100th tick.
 */
package pellalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.struct.Rel;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pellalin.hook.FactionsOne;

class WildTPTest {

    /**
     * JUnit makes a new empty directory for each test; the plugin keeps its files under
     * plugins/WildTP, so nothing carries over between tests.
     */
    @TempDir
    File plugins;
    /**
     * Every message sent to any test player, in order of arrival; last() reads the newest one, and
     * an empty list means nothing was sent.
     */
    private final List<String> got = new ArrayList<>();
    private Server server;
    private Player player;
    private WildTP plugin;

    /**
     * Also called a second time inside a test to mimic a restart on the same folder, so files the
     * plugin saved are read again.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins);
        World world = server.createWorld("world", World.Environment.NORMAL);
        server.createWorld("world_nether", World.Environment.NETHER);
        server.createWorld("world_the_end", World.Environment.THE_END);
        player = new Player(server, "Steve", new Location(world, 0, 65, 0), got::add);
        player.addPermission("wildtp.wild");
        plugin = (WildTP) server.loadPlugin();
    }

    private void wild(String args) {
        server.dispatchCommand(player, "wild " + args);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /**
     * Every %word% placeholder in the configured text gets the same value, so one value fills the
     * template whatever its placeholder is called.
     */
    private String message(String key, String value) {
        return Util.color(plugin.getConfig().getString("messages." + key)).replaceAll("%\\w+%", value);
    }

    private String last() {
        return got.get(got.size() - 1);
    }

    /**
     * Only the part of the "teleported" text before its first digit is compared, so the
     * coordinates that differ on each roll do not matter.
     */
    private boolean teleported() {
        return last().startsWith(message("teleported", "").split("\\d")[0]);
    }

    private YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(new File(plugins, "WildTP/" + name));
    }

    /**
     * getLocation gives a copy, so subtract here does not move the player; under(1) is the block
     * right under the feet.
     */
    private Material under(int blocks) {
        return player.getLocation().subtract(0, blocks, 0).getBlock().getType();
    }

    @Test
    void wildTeleportsOntoTheGroundAfterTheDelayThenCoolsDown() {
        wild("");
        // The first /wild only announces the 5-second delay.
        assertEquals(message("teleporting", "5"), last());
        // After 99 ticks the player is still at X 0, one tick short of the 100 that 5 seconds
        // take.
        ticks(99);
        assertEquals(0, player.getLocation().getX());
        ticks(1);
        Location at = player.getLocation();
        // The message must carry the landing X and Z as whole numbers, with Y written as 63.0.
        assertTrue(teleported() && last().contains("X: " + (int) at.getX() + " Y: 63.0 Z: " + (int) at.getZ() + " "), last());
        // The landing block is grass, within 5000 blocks of 0 on X and on Z.
        assertTrue(under(1) == Material.GRASS && Math.abs(at.getX()) <= 5000 && Math.abs(at.getZ()) <= 5000);
        wild("");
        // A second /wild right after landing is refused with the full 5-minute cooldown.
        assertEquals(message("in-cooldown", "5m"), last());
    }

    @Test
    void cooldownsAreSavedOnStopRestoredOnStartAndCountDown() throws Exception {
        // The tick counts in these tests rely on this saved default delay of 5.
        assertEquals(5, yaml("config.yml").getInt("teleportation.delay"));
        wild("");
        ticks(100);
        // Stopping disables the plugin, which writes the remaining 300 seconds to Storage.yml
        // under the player's UUID.
        server.stop();
        assertEquals(300, yaml("Storage.yml").getInt("Cooldowns." + player.getUniqueId()));
        start();
        // 20 ticks are one second, so 300 − 1 = 299 seconds shows as "4m 59s".
        ticks(20);
        wild("");
        assertEquals(message("in-cooldown", "4m 59s"), last());
    }

    @Test
    void movingDuringTheDelayCancelsTheTeleport() {
        wild("");
        // A move of 5 blocks during the delay cancels the teleport.
        server.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), new Location(player.getWorld(), 5, 65, 0)));
        assertEquals(message("teleport-cancelled", ""), last());
        // Even 200 ticks later the player has not been moved.
        ticks(200);
        assertEquals(0, player.getLocation().getX());
    }

    @Test
    void bypassOrNoDelayTeleportsAtOnceThenCoolsDown() {
        player.addPermission("wildtp.reload");
        // Round one has no delay and no bypass, round two a delay of 5 with bypass: both teleport
        // at once, yet the cooldown still applies in each.
        for (int delay : new int[] {0, 5}) {
            plugin.getConfig().set("teleportation.delay", delay);
            wild("");
            assertTrue(teleported());
            wild("");
            assertEquals(message("in-cooldown", "5m"), last());
            // Clearing needs wildtp.reload, added above, and resets the cooldown so the next round
            // starts fresh.
            wild("clear");
            player.addPermission("wildtp.bypass");
        }
    }

    @Test
    void inTheEndThePlayerLandsOnPlacedEndStone() {
        player.addPermission("wildtp.bypass");
        // The end world here has no blocks at all, so the plugin has to place ground.
        player.teleport(new Location(server.getWorld("world_the_end"), 0, 65, 0));
        wild("");
        assertTrue(teleported());
        // The placed end stone is found two blocks below the feet.
        assertEquals(Material.ENDER_STONE, under(2));
    }

    @Test
    void theNetherUnlistedWorldsAndPlayersWithoutPermissionAreRefused() {
        // The nether is refused even though it is the only listed command world.
        plugin.getConfig().set("world-teleportation.command-worlds", "world_nether");
        player.teleport(new Location(server.getWorld("world_nether"), 0, 65, 0));
        wild("");
        assertEquals(message("disabled-world", ""), last());
        player.teleport(new Location(server.getWorld("world_the_end"), 0, 65, 0));
        wild("");
        assertEquals(message("disabled-world", ""), last());
        // The second player lacks wildtp.wild and sends "wild" with no arguments.
        server.dispatchCommand(new Player(server, "Alex", player.getLocation(), got::add), "wild");
        assertEquals(message("no-permission", ""), last());
    }

    @Test
    void clickingTheWildSignTeleportsAndOtherSignsDoNothing() {
        player.addPermission("wildtp.bypass");
        Block block = player.getWorld().getBlockAt(3, 65, 3);
        block.setType(Material.SIGN_POST);
        Sign sign = (Sign) block.getState();
        for (String line : new String[] {"[Wild]", Util.color(plugin.getConfig().getString("sign-text"))}) {
            sign.setLine(0, line);
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
            // A bare "[Wild]" line must produce no message at all; this works because got is still
            // empty. Only the configured, coloured sign text teleports, and at once because of
            // bypass.
            assertTrue(line.startsWith("[") ? got.isEmpty() : teleported());
        }
    }

    @Test
    void infoReloadDebugAndClear() throws Exception {
        wild("info");
        // The info reply ends with the plugin version.
        assertTrue(last().endsWith("1.0"));
        wild("");
        ticks(100);
        // Without wildtp.reload the clear argument clears nothing; the reply is still the 5-minute
        // cooldown.
        wild("clear");
        assertEquals(message("in-cooldown", "5m"), last());
        YamlConfiguration config = yaml("config.yml");
        config.set("messages.reloaded", "&aRead again");
        config.save(new File(plugins, "WildTP/config.yml"));
        player.addPermission("wildtp.reload");
        // Reload must pick up the text edited on disk.
        wild("reload");
        assertEquals(Util.color("&aRead again"), last());
        wild("debug");
        // The debug output names the FactionsOne hook and prints the cooldown map, with 300
        // seconds for this player.
        assertTrue(got.contains(Util.color("&e&lHook: &6pellalin.hook.FactionsOne")));
        assertTrue(last().endsWith("{" + player.getUniqueId() + "=300}"));
        wild("clear");
        wild("");
        // With the cooldown cleared, /wild starts the 5-second delay again.
        assertEquals(message("teleporting", "5"), last());
    }

    @Test
    void withFactionsEnabledUnclaimedLandIsWilderness() {
        // The landing spot is unclaimed, which the Board stub reports as the wilderness faction
        // "0".
        plugin.getConfig().set("factions.enabled", true);
        player.addPermission("wildtp.bypass");
        wild("");
        assertTrue(teleported());
    }

    @Test
    void factionsOneAllowsOnlyTheTerritoryThatTheSettingsAllow() {
        World claims = server.createWorld("claims", World.Environment.NORMAL);
        Faction own = Factions.i.create("own");
        // Lined up with keys: null leaves the chunk unclaimed (wilderness), "-1" and "-2" are the
        // built-in safezone and warzone, and neutral has no relation set.
        Faction[] owners = {null, Factions.i.get("-1"), Factions.i.get("-2"), Factions.i.create("neutral"),
                Factions.i.create("ally"), Factions.i.create("enemy")};
        own.setRelation(owners[4], Rel.ALLY);
        own.setRelation(owners[5], Rel.ENEMY);
        // A separate player joins the faction "own", and relations are judged from that faction.
        Player alex = new Player(server, "Alex", player.getLocation(), got::add);
        FPlayers.i.get(alex).setFaction(own);
        String[] keys = {"wilderness", "safezone", "warzone", "neutral", "ally", "enemy"};
        for (int land = 0; land < keys.length; land++) {
            // X steps of 16 put each kind of land in its own chunk, 0 to 5.
            Location spot = new Location(claims, land * 16, 64, 0);
            if (owners[land] != null) {
                Board.claim(spot, owners[land]);
            }
            for (String allowed : keys) {
                for (String key : keys) {
                    // Exactly one of the six settings is true on each pass.
                    plugin.getConfig().set("factions." + key, key.equals(allowed));
                }
                // Wilderness, safezone and warzone stand in no relation to a faction, so neutral takes them too
                boolean expected = allowed.equals(keys[land]) || (allowed.equals("neutral") && land < 3);
                assertEquals(expected, new FactionsOne().check(plugin, spot, alex), keys[land] + " land, " + allowed + " allowed");
            }
        }
    }

    @Test
    void spotsInTheSeaAreRolledAgainUnlessWaterIsAllowed() {
        plugin.getConfig().set("teleportation.delay", 0);
        player.addPermission("wildtp.reload");
        boolean water = false;
        for (int i = 0; i < 60; i++) {
            // For the first 30 rolls water is forbidden, for the last 30 it is allowed.
            plugin.getConfig().set("teleportation.no-teleport-in-water", i < 30);
            wild("clear");
            wild("");
            // In the stub world the sea lies at X < 0, so a forbidden roll must be rolled again
            // until it lands on grass.
            assertTrue(i >= 30 || under(1) == Material.GRASS);
            water |= under(1) == Material.WATER;
        }
        // Over the 30 rolls that allow water, at least one must land in the sea.
        assertTrue(water);
    }

    @Test
    void timeFromSecLeavesOutZeroParts() {
        // 75 seconds gives 1 minute and 15 seconds; the remaining lines cover whole hours, every
        // unit at once, and zero.
        assertEquals("1m 15s", Util.timeFromSec(75));
        assertEquals("1h", Util.timeFromSec(3600));
        assertEquals("1h 1m 1s", Util.timeFromSec(3661));
        assertEquals("0s", Util.timeFromSec(0));
    }
}

/*
 * Sends players to a random spot inside a configured box of x and z coordinates, started either by
 * the "wilderness" command or by clicking a sign whose first line matches the configured sign
 * text. Both paths pick a spot with newLoc and reroll it within a time budget to avoid water and,
 * when enabled, spots the Factions hook rejects. They then teleport at once or after a delay run
 * on the server thread. Two maps are shared: cooldown, keyed by UUID string with seconds left, is
 * counted down once a second and persisted in Storage.yml; task holds the scheduler id of each
 * pending delayed teleport so moving or asking again cancels it.
 */
package pellalin;

import pellalin.hook.FactionsHook;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WildTP extends JavaPlugin implements Listener {

    /**
     * Seconds left per UUID string; an entry that reaches 0 is removed on the following tick, so a
     * value of 3 goes 2, 1, 0 and disappears on the fourth tick, about four seconds after it was
     * put.
     */
    private final Map<String, Integer> cooldown = new HashMap<>();
    /**
     * Scheduler id of each player's pending delayed teleport; an entry means a delay is running
     * for that player.
     */
    private final Map<Player, Integer> task = new HashMap<>();
    /**
     * Set by reflection in onEnable and stays null if that class cannot be created.
     */
    private FactionsHook hook = null;
    /**
     * Read only by the debug subcommand.
     */
    private boolean useUUID = false;
    /**
     * Storage.yml and its loaded contents, both filled by reload and used for saved cooldowns.
     */
    private FileConfiguration storageC = null;
    private File storage = null;

    @Override
    public void onEnable() {
        // Config Stuff
        this.saveDefaultConfig();
        // Registers this class itself as the listener, so playerMove and signClick receive events.
        this.getServer().getPluginManager().registerEvents(this, this);
        if (this.getServer().getPluginManager().getPlugin("Factions") != null) {
            // True only when Factions is installed and its version string contains "1.6".
            this.useUUID = getServer().getPluginManager().getPlugin("Factions").getDescription().getVersion().contains("1.6");
        }

        try {
            // The hook class is loaded by name; on failure the stack trace is printed and hook
            // keeps its null value.
            hook = (FactionsHook) Class.forName("pellalin.hook.FactionsOne").newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Must run before the cooldown section is read, because storageC is null until reload
        // assigns it.
        reload();
        //Load in saved cooldowns
        if (storageC.isConfigurationSection("Cooldowns")) {
            for (String p : storageC.getConfigurationSection("Cooldowns").getValues(false).keySet()) {
                // Each saved value is cast to Integer, matching what onDisable writes from the
                // cooldown map.
                cooldown.put(p, (Integer) storageC.getConfigurationSection("Cooldowns").getValues(false).get(p));
            }
        }
        // LOOP Cooldown Map
        this.getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
            // Runs every 20 ticks after a first wait of 20, so at 20 ticks per second each entry
            // loses one per second.
            List<String> list = new ArrayList<>();
            for (String p : cooldown.keySet()) {
                if (cooldown.get(p) == 0) {
                    list.add(p);
                    continue;
                }
                // Replacing the value of an existing key does not change the map's structure, so
                // it is allowed during iteration.
                cooldown.put(p, cooldown.get(p) - 1);
            }
            // Zero entries are removed only after the loop, because removing from a HashMap while
            // iterating its key set throws ConcurrentModificationException.
            for (String s : list) {
                cooldown.remove(s);
            }
        }, 20, 20);
    }

    @Override
    public void onDisable() {
        // Cancels the countdown and any pending delayed teleports, so none fire while the plugin
        // is disabled.
        this.getServer().getScheduler().cancelTasks(this);
        // Creates the section from the map when none exists; otherwise set replaces the old
        // section with the current map.
        if (!storageC.isConfigurationSection("Cooldowns") || storageC.getString("Cooldowns") == null) {
            storageC.createSection("Cooldowns", cooldown);
        } else {
            storageC.set("Cooldowns", cooldown);
        }
        this.save();
    }

    /**
     * The File is made once and kept; the YAML is read fresh on each call, and a missing file
     * gives an empty configuration.
     */
    private void reload() {
        if (this.storage == null) {
            this.storage = new File(this.getDataFolder(), "Storage.yml");
        }
        this.storageC = YamlConfiguration.loadConfiguration(this.storage);
    }

    /**
     * Reloads first when either field is still null; an IOException while writing is swallowed, so
     * a failed save leaves no message.
     */
    private void save() {
        if (this.storageC == null || this.storage == null) {
            this.reload();
        }
        try {
            this.storageC.save(this.storage);
        } catch (IOException ignored) {
        }
    }

    /**
     * Each coordinate is min + (max - min) * r with r in [0, 1), truncated to int: min -1000, max
     * 1000 and r 0.25 give -500. For the End, y is random in 0..255; otherwise the location is the
     * highest block of the chosen column.
     */
    private Location newLoc(World w, boolean end) {
        int xmin = this.getConfig().getInt("teleportation.minimum-x");
        int xmax = this.getConfig().getInt("teleportation.maximum-x");
        int zmin = this.getConfig().getInt("teleportation.minimum-z");
        int zmax = this.getConfig().getInt("teleportation.maximum-z");
        if (end) {
            return new Location(w, (int) (xmin + (xmax - xmin) * new Random().nextDouble()), new Random().nextInt(256),
                    (int) (zmin + (zmax - zmin) * new Random().nextDouble()));
        }
        return w.getHighestBlockAt((int) (xmin + (xmax - xmin) * new Random().nextDouble()), (int) (zmin + (zmax - zmin) * new Random().nextDouble())).getLocation();
    }

    @EventHandler
    public void playerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!task.containsKey(player)) {
            return;
        }
        // Each block coordinate is scaled by 0.3 and rounded, and any change cancels: x 10 to 11
        // gives 3.0 and 3.3, both 3, so no cancel; x 11 to 12 gives 3 and 4, so it cancels.
        // Whether a one-block step cancels depends on where the player stands.
        if ((Math.round(event.getFrom().getBlockX() * 0.3) != Math.round(event.getTo().getBlockX() * 0.3))
                || (Math.round(event.getFrom().getBlockY() * 0.3) != Math.round(event.getTo().getBlockY() * 0.3))
                || (Math.round(event.getFrom().getBlockZ() * 0.3) != Math.round(event.getTo().getBlockZ() * 0.3))) {
            this.getServer().getScheduler().cancelTask(task.get(player));
            player.sendMessage(Util.color(this.getConfig().getString("messages.teleport-cancelled")));
            // Removing the entry stops later move events from checking this player again.
            task.remove(player);
        }
    }

    @EventHandler
    public void signClick(PlayerInteractEvent event) {
        if (!event.getAction().toString().contains("CLICK_BLOCK")) {
            return;
        }
        if (!(event.getClickedBlock().getState() instanceof Sign)) {
            return;
        }
        // The sign's first line must equal the colour-translated sign-text exactly.
        if (!Util.color(this.getConfig().getString("sign-text")).equals(((Sign) event.getClickedBlock().getState()).getLine(0))) {
            return;
        }
        final Player p = event.getPlayer();
        Random random = new Random();
        String cordsformat = getConfig().getString("cords-format");
        String world = this.getConfig().getString("world-teleportation.teleport-world");
        boolean waterdisabled = this.getConfig().getBoolean("teleportation.no-teleport-in-water");
        // Delay in seconds; it sets both the teleport wait in ticks and the reroll time budget.
        final int timer = this.getConfig().getInt("teleportation.delay");
        // Check if delay is running
        if (task.containsKey(p)) {
            // task.remove returns the old id, so the running delay is cancelled and forgotten in
            // one step and a new click starts over.
            getServer().getScheduler().cancelTask(task.remove(p));
        }
        if (!p.hasPermission("wildtp.wild")) {
            p.sendMessage(Util.color(this.getConfig().getString("messages.no-permission")));
            return;
        }
        // Cooldowns are keyed by UUID string, the same key the teleport code writes.
        if (cooldown.containsKey(p.getUniqueId().toString())) {
            p.sendMessage(Util.color(this.getConfig().getString("messages.in-cooldown").
                    replaceAll("%timeleft%", Util.timeFromSec(cooldown.get(p.getUniqueId().toString())))));
            return;
        }
        final Location originalLocation = p.getLocation();
        World w = p.getWorld();
        // With option-1 the configured world is used instead, and originalLocation moves into it
        // so the later distance is measured inside one world; Location.distance throws
        // IllegalArgumentException for two different worlds.
        if (this.getConfig().getBoolean("world-teleportation.option-1")) {
            w = this.getServer().getWorld(world);
            originalLocation.setWorld(w);
        }
        // The world list is a single string checked with contains, so a player in "world" passes
        // when the list names only "world_nether".
        if (w.getEnvironment().equals(World.Environment.NETHER)
                || !this.getConfig().getString("world-teleportation.command-worlds").toLowerCase().contains(p.getWorld().getName().toLowerCase())) {
            p.sendMessage(Util.color(this.getConfig().getString("messages.disabled-world")));
            return;
        }

        // End spots get a random height; other worlds start on the highest block of the column.
        Location teleportLocation = newLoc(w, w.getEnvironment().equals(World.Environment.THE_END));
        long time = System.currentTimeMillis();
        if (w.getEnvironment().equals(World.Environment.NORMAL)) {
            boolean notWater = false;
            boolean safe = false;
            // Reroll until the spot is acceptable or the time budget of the delay, a second at least, runs out
            while (!safe) {
                // The budget is max(timer, 1) * 980 ms: a delay of 0 gives 980 ms and a delay of 5
                // gives 4900 ms. When it runs out the loop ends with the last spot, whether
                // accepted or not.
                if (time + Math.max(timer, 1) * 980 <= System.currentTimeMillis())
                    break;
                // notWater is set once a dry reroll is found; later rerolls for the Factions check
                // are not tested for water again.
                if (waterdisabled && !notWater && teleportLocation.getBlock().getType().toString().contains("WATER")) {
                    teleportLocation = newLoc(w, false);
                    if (teleportLocation.getBlock().getType().toString().contains("WATER")) {
                        continue;
                    }
                    notWater = true;
                }
                if (this.getConfig().getBoolean("factions.enabled")) {
                    // A rejected spot is rerolled once; if the new spot passes, the loop ends,
                    // otherwise it goes around again within the budget.
                    if (!hook.check(this, teleportLocation, p)) {
                        teleportLocation = newLoc(w, false);
                        if (hook.check(this, teleportLocation, p)) {
                            safe = true;
                        }
                        continue;
                    }
                }
                safe = true;
            }
        } else if (w.getEnvironment().equals(World.Environment.THE_END)) {
            // Overwrites the height newLoc chose with another random value.
            teleportLocation.setY(random.nextInt(256));
            if (this.getConfig().getBoolean("factions.enabled")) {
                // Rerolls while the hook rejects the spot and the same time budget remains.
                while (!hook.check(this, teleportLocation, p) && time + Math.max(timer, 1) * 980 > System.currentTimeMillis()) {
                    teleportLocation = newLoc(w, true);
                }
            }
            // A spot inside a solid block moves to the top of its column; a spot in air gets end
            // stone placed below it as a floor.
            if (!teleportLocation.getBlock().getType().equals(Material.AIR)) {
                teleportLocation = w.getHighestBlockAt(teleportLocation).getLocation();
            } else {
                w.getBlockAt(teleportLocation.clone().subtract(0, 1, 0)).setType(Material.ENDER_STONE);
            }
        }
        // The delay applies only when it is positive and the player lacks wildtp.bypass.
        if (timer > 0 && !p.hasPermission("wildtp.bypass")) {
            p.sendMessage(Util.color(this.getConfig().getString("messages.teleporting").
                    replaceAll("%time%", timer + "")));

            final Location finalLoc = teleportLocation;

            int taskId = this.getServer().getScheduler().scheduleSyncDelayedTask(this, () -> {
                // subtract changes finalLoc itself, so the message's y and the teleport below use
                // the block under the picked spot; if that block is air the task ends with no
                // message, no teleport and no cooldown.
                if (finalLoc.subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
                    return;
                }
                p.sendMessage(
                        Util.color(WildTP.this.getConfig().getString("messages.teleported")
                                .replaceAll("%cords%",
                                        cordsformat.replaceAll("%x%", String.format("%.0f", finalLoc.getX()))
                                                .replaceAll("%y%", finalLoc.getY() + "")
                                                .replaceAll("%z%", String.format("%.0f", finalLoc.getZ()))
                                ).replaceAll("%blocksaway%", (int) finalLoc.distance(originalLocation) + "")
                                .replaceAll("%world%", finalLoc.getWorld().getName())));
                // The + 2 applies to the lowered y, so the player lands one block above the picked
                // spot: picked y 64 becomes 63, then teleport y 65.
                p.teleport(new Location(WildTP.this.getConfig().getBoolean("world-teleportation.option-1") ? p.getServer().getWorld(world) : p.getWorld(), finalLoc.getX(), finalLoc.getY() + 2, finalLoc.getZ()));
                task.remove(p);
                // The cooldown starts only after the delayed teleport actually happens.
                cooldown.put(p.getUniqueId().toString(), WildTP.this.getConfig().getInt("teleportation.cooldown"));
            }, timer * 20);
            // Records the id so a move or a new request can cancel this task.
            task.put(p, taskId);
            // Stores, under the player's name, whatever cooldown holds for that name, then writes
            // Storage.yml.
            storageC.set(p.getName(), cooldown.get(p.getName()));
            this.save();
        } else {
            // Same mutating subtract as in the delayed path, so the block under the spot is
            // checked and the teleport lands one block above the spot.
            if (teleportLocation.subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
                return;
            }
            p.sendMessage(
                    Util.color(this.getConfig().getString("messages.teleported")
                            .replaceAll("%cords%",
                                    cordsformat.replaceAll("%x%", String.format("%.0f", teleportLocation.getX()))
                                            .replaceAll("%y%", teleportLocation.getY() + "")
                                            .replaceAll("%z%", String.format("%.0f", teleportLocation.getZ()))
                            ).replaceAll("%blocksaway%", (int) teleportLocation.distance(originalLocation) + "")
                            .replaceAll("%world%", teleportLocation.getWorld().getName())));
            p.teleport(new Location(this.getConfig().getBoolean("world-teleportation.option-1") ? p.getServer().getWorld(world) : p.getWorld(), teleportLocation.getX(), teleportLocation.getY() + 2, teleportLocation.getZ()));
            // Without a delay the cooldown begins right after the teleport.
            cooldown.put(p.getUniqueId().toString(), this.getConfig().getInt("teleportation.cooldown"));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            return false;
        }
        Player p = (Player) sender;
        if (!command.getName().equals("wilderness")) {
            return false;
        }
        if (args.length == 1 && args[0].equalsIgnoreCase("info")) {
            p.sendMessage(Util.color("&bWild&aTP &7» &6Made by &cExampleDev &6- Version &9" + getDescription().getVersion()));
        } else if (args.length == 1 && args[0].equalsIgnoreCase("reload") && p.hasPermission("wildtp.reload")) {
            // Rereads config.yml only; Storage.yml and the cooldown map are left as they are.
            this.reloadConfig();
            p.sendMessage(Util.color(this.getConfig().getString("messages.reloaded")));
        } else if (args.length == 1 && args[0].equalsIgnoreCase("clear") && p.hasPermission("wildtp.reload")) {
            // Empties the in-memory cooldowns; Storage.yml is updated only on the next save.
            cooldown.clear();
            p.sendMessage(Util.color("&bWild&2TP &7» &aCleared Cooldowns"));
        } else if (args.length == 1 && args[0].equalsIgnoreCase("debug")) {
            p.sendMessage(Util.color("&e&lUseUUID: &6" + this.useUUID));
            p.sendMessage(Util.color("&e&lHook: &6" + this.hook.getClass().getName()));
            p.sendMessage(Util.color("&e&lWilderness: &6" + this.getConfig().getBoolean("factions.wilderness")));
            p.sendMessage(Util.color("&e&lSafezone: &6" + this.getConfig().getBoolean("factions.safezone")));
            p.sendMessage(Util.color("&e&lWarzone: &6" + this.getConfig().getBoolean("factions.warzone")));
            p.sendMessage(Util.color("&e&lNeutral: &6" + this.getConfig().getBoolean("factions.neutral")));
            p.sendMessage(Util.color("&e&lAlly: &6" + this.getConfig().getBoolean("factions.ally")));
            p.sendMessage(Util.color("&e&lEnemy: &6" + this.getConfig().getBoolean("factions.enemy")));
            p.sendMessage(Util.color("&e&lList: &6" + this.cooldown));
        } else {
            // Same flow as signClick, but each refusal returns true so Bukkit shows no usage.
            Random random = new Random();
            String cordsformat = getConfig().getString("cords-format");
            String world = this.getConfig().getString("world-teleportation.teleport-world");
            boolean waterdisabled = this.getConfig().getBoolean("teleportation.no-teleport-in-water");
            final int timer = this.getConfig().getInt("teleportation.delay");
            // Check if delay is running
            if (task.containsKey(p)) {
                getServer().getScheduler().cancelTask(task.remove(p));
            }
            if (!p.hasPermission("wildtp.wild")) {
                p.sendMessage(Util.color(this.getConfig().getString("messages.no-permission")));
                return true;
            }
            if (cooldown.containsKey(p.getUniqueId().toString())) {
                p.sendMessage(Util.color(this.getConfig().getString("messages.in-cooldown").
                        replaceAll("%timeleft%", Util.timeFromSec(cooldown.get(p.getUniqueId().toString())))));
                return true;
            }
            final Location originalLocation = p.getLocation();
            World w = p.getWorld();
            if (this.getConfig().getBoolean("world-teleportation.option-1")) {
                w = this.getServer().getWorld(world);
                originalLocation.setWorld(w);
            }
            if (w.getEnvironment().equals(World.Environment.NETHER)
                    || !this.getConfig().getString("world-teleportation.command-worlds").toLowerCase().contains(p.getWorld().getName().toLowerCase())) {
                p.sendMessage(Util.color(this.getConfig().getString("messages.disabled-world")));
                return true;
            }

            Location teleportLocation = newLoc(w, w.getEnvironment().equals(World.Environment.THE_END));
            long time = System.currentTimeMillis();
            if (w.getEnvironment().equals(World.Environment.NORMAL)) {
                boolean notWater = false;
                boolean safe = false;
                // Reroll until the spot is acceptable or the time budget of the delay, a second at least, runs out
                while (!safe) {
                    if (time + Math.max(timer, 1) * 980 <= System.currentTimeMillis())
                        break;
                    if (waterdisabled && !notWater && teleportLocation.getBlock().getType().toString().contains("WATER")) {
                        teleportLocation = newLoc(w, false);
                        if (teleportLocation.getBlock().getType().toString().contains("WATER")) {
                            continue;
                        }
                        notWater = true;
                    }
                    if (this.getConfig().getBoolean("factions.enabled")) {
                        if (!hook.check(this, teleportLocation, p)) {
                            teleportLocation = newLoc(w, false);
                            if (hook.check(this, teleportLocation, p)) {
                                safe = true;
                            }
                            continue;
                        }
                    }
                    safe = true;
                }
            } else if (w.getEnvironment().equals(World.Environment.THE_END)) {
                teleportLocation.setY(random.nextInt(256));
                if (this.getConfig().getBoolean("factions.enabled")) {
                    while (!hook.check(this, teleportLocation, p) && time + Math.max(timer, 1) * 980 > System.currentTimeMillis()) {
                        teleportLocation = newLoc(w, true);
                    }
                }
                if (!teleportLocation.getBlock().getType().equals(Material.AIR)) {
                    teleportLocation = w.getHighestBlockAt(teleportLocation).getLocation();
                } else {
                    w.getBlockAt(teleportLocation.clone().subtract(0, 1, 0)).setType(Material.ENDER_STONE);
                }
            }
            if (timer > 0 && !p.hasPermission("wildtp.bypass")) {
                p.sendMessage(Util.color(this.getConfig().getString("messages.teleporting").
                        replaceAll("%time%", timer + "")));

                final Location finalLoc = teleportLocation;

                int taskId = this.getServer().getScheduler().scheduleSyncDelayedTask(this, () -> {
                    if (finalLoc.subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
                        return;
                    }
                    p.sendMessage(
                            Util.color(WildTP.this.getConfig().getString("messages.teleported")
                                    .replaceAll("%cords%",
                                            cordsformat.replaceAll("%x%", String.format("%.0f", finalLoc.getX()))
                                                    .replaceAll("%y%", finalLoc.getY() + "")
                                                    .replaceAll("%z%", String.format("%.0f", finalLoc.getZ()))
                                    ).replaceAll("%blocksaway%", (int) finalLoc.distance(originalLocation) + "")
                                    .replaceAll("%world%", finalLoc.getWorld().getName())));
                    p.teleport(new Location(WildTP.this.getConfig().getBoolean("world-teleportation.option-1") ? p.getServer().getWorld(world) : p.getWorld(), finalLoc.getX(), finalLoc.getY() + 2, finalLoc.getZ()));
                    task.remove(p);
                    cooldown.put(p.getUniqueId().toString(), WildTP.this.getConfig().getInt("teleportation.cooldown"));
                }, timer * 20);
                task.put(p, taskId);
                storageC.set(p.getName(), cooldown.get(p.getName()));
                this.save();
            } else {
                if (teleportLocation.subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
                    // Returns false here, so Bukkit shows usage when the spot has air below it.
                    return false;
                }
                p.sendMessage(
                        Util.color(this.getConfig().getString("messages.teleported")
                                .replaceAll("%cords%",
                                        cordsformat.replaceAll("%x%", String.format("%.0f", teleportLocation.getX()))
                                                .replaceAll("%y%", teleportLocation.getY() + "")
                                                .replaceAll("%z%", String.format("%.0f", teleportLocation.getZ()))
                                ).replaceAll("%blocksaway%", (int) teleportLocation.distance(originalLocation) + "")
                                .replaceAll("%world%", teleportLocation.getWorld().getName())));
                p.teleport(new Location(this.getConfig().getBoolean("world-teleportation.option-1") ? p.getServer().getWorld(world) : p.getWorld(), teleportLocation.getX(), teleportLocation.getY() + 2, teleportLocation.getZ()));
                cooldown.put(p.getUniqueId().toString(), this.getConfig().getInt("teleportation.cooldown"));
            }
        }
        // Reached after every subcommand and after a teleport or a scheduled one, so these also
        // return false.
        return false;
    }
}

// Stand-in for a Bukkit server's console: loads the plugin and lets one player act from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public final class Console {

    private static final String HINT = "Lines: /<command> [args] | move <x> <y> <z> | world <name> | sign <x> <y> <z> <text>"
            + " | click <x> <y> <z> | perm <node> | where | stop";

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        World world = server.createWorld("world", World.Environment.NORMAL);
        server.createWorld("world_nether", World.Environment.NETHER);
        server.createWorld("world_the_end", World.Environment.THE_END);
        Player player = new Player(server, "Steve", new Location(world, 0, 65, 0), System.out::println);
        server.loadPlugin();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        // Ticks every 50 ms, 20 a second as on a server; the lock keeps a tick from running in the
        // middle of an input line.
        ticker.scheduleAtFixedRate(() -> {
            synchronized (server) {
                try {
                    server.tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            synchronized (server) {
                try {
                    act(server, player, line.trim());
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    System.out.println(HINT);
                }
            }
        }
        ticker.shutdown();
        synchronized (server) {
            server.stop();
        }
    }

    private static void act(Server server, Player player, String line) {
        String[] words = line.split(" +", 5);
        Location here = player.getLocation();
        if (line.startsWith("/")) {
            if (!server.dispatchCommand(player, line.substring(1))) {
                System.out.println("Unknown command.");
            }
        } else if (words[0].equals("move")) {
            Location to = new Location(here.getWorld(), Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            server.getPluginManager().callEvent(new PlayerMoveEvent(player, here, to));
            player.teleport(to);
        } else if (words[0].equals("world") && server.getWorld(words[1]) != null) {
            here.setWorld(server.getWorld(words[1]));
            player.teleport(here);
        } else if (words[0].equals("sign") || words[0].equals("click")) {
            Block block = here.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            if (words[0].equals("click")) {
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
            } else {
                block.setType(Material.SIGN_POST);
                ((Sign) block.getState()).setLine(0, ChatColor.translateAlternateColorCodes('&', words[4]));
            }
        } else if (words[0].equals("perm")) {
            player.addPermission(words[1]);
        } else if (words[0].equals("where")) {
            System.out.println(here.getWorld().getName() + " " + here.getX() + " " + here.getY() + " " + here.getZ());
        } else {
            System.out.println(HINT);
        }
    }
}

// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** A player with an offline-mode UUID, the permissions given to it, and a receiver of its messages. */
public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final Consumer<String> messages;
    private final Set<String> permissions = new HashSet<>();
    private Location location;

    public Player(Server server, String name, Location location, Consumer<String> messages) {
        this.server = server;
        this.name = name;
        this.location = location.clone();
        this.messages = messages;
    }

    @Override
    public void sendMessage(String message) {
        messages.accept(message);
    }

    @Override
    public boolean hasPermission(String node) {
        // Only nodes given by addPermission count; in Bukkit, operator status and permission
        // defaults also grant nodes.
        return permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Server getServer() {
        return server;
    }

    /**
     * Always succeeds and fires no teleport event, unlike Bukkit.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }
}

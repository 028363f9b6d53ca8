// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {
  private final Server server;
  private final String name;
  private final boolean op;
  private final PlayerInventory inventory = new PlayerInventory();
  private Location location;

  public Player(Server server, String name, boolean op, Location location) {
    this.server = server;
    this.name = name;
    this.op = op;
    this.location = location;
  }

  public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

  public boolean hasPermission(String permission) { return server.hasPermission(name, op, permission); }

  @Override
  public void sendMessage(String message) { server.print("[" + name + "] " + message); }

  public PlayerInventory getInventory() { return inventory; }

  @Override
  public Location getLocation() { return location; }

  public World getWorld() { return location.getWorld(); }

  /**
   * Unlike Bukkit, teleport returns nothing and fires no teleport event.
   */
  public void teleport(Location to) {
    location = to;
    server.print(name + " teleported to " + to + " yaw " + to.getYaw() + " pitch " + to.getPitch());
  }

  /**
   * Volume and pitch are ignored; the sound is only printed.
   */
  public void playSound(Location at, Sound sound, float volume, float pitch) {
    server.print("sound " + sound + " at " + at + " for " + name);
  }

  /**
   * Printed, never stored.
   */
  public void setFallDistance(float fallDistance) { server.print(name + " fall distance " + fallDistance); }

  @Override
  public String toString() { return name + " at " + location + " inventory " + inventory; }
}

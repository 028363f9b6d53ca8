// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;

public record Arrow(Player getShooter, Location getLocation, Server server) implements Entity {
  /**
   * Prints only; nothing despawns.
   */
  public void remove() { server.print("arrow removed"); }
}

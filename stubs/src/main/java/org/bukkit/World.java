// Bukkit API stand-in.
package org.bukkit;

/**
 * Bukkit's World has many more methods; only spawnParticle is declared.
 */
public interface World {
  void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double extra);
}

// Bukkit API stand-in.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
  /**
   * Unlike Bukkit, no task is returned and a repeat call only reschedules.
   */
  public void runTaskLater(org.bukkit.plugin.java.JavaPlugin plugin, long delay) {
    plugin.getServer().schedule(this, delay);
  }
}

// Bukkit API stand-in.
package org.bukkit;

public class Location {
  private final World world;
  private final double x, z;
  private double y;
  private float yaw, pitch;

  public Location(World world, double x, double y, double z, float yaw, float pitch) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  @Override
  public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

  public World getWorld() { return world; }

  public double getY() { return y; }

  public float getYaw() { return yaw; }

  public float getPitch() { return pitch; }

  public void setY(double y) { this.y = y; }

  public void setYaw(float yaw) { this.yaw = yaw; }

  public void setPitch(float pitch) { this.pitch = pitch; }

  /**
   * Bukkit also prints world, yaw and pitch; this stub prints only x y z.
   */
  @Override
  public String toString() { return x + " " + y + " " + z; }
}

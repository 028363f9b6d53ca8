// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Object root) {
  private Object get(String path) {
    Object value = root;
    for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
    return value;
  }

  public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }

  public double getDouble(String path, double def) { return get(path) instanceof Number value ? value.doubleValue() : def; }

  /**
   * Bukkit returns any non-null value as text; here non-strings give def.
   */
  public String getString(String path, String def) { return get(path) instanceof String value ? value : def; }
}

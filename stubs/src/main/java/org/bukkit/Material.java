// Bukkit API stand-in.
package org.bukkit;

public enum Material { ENDER_PEARL }

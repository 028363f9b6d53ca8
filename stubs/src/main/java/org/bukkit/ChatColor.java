// Bukkit API stand-in.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
  RED('c'), GREEN('a'), YELLOW('e');

  private final char code;

  ChatColor(char code) { this.code = code; }

  @Override
  public String toString() { return "\u00a7" + code; }

  public static String translateAlternateColorCodes(char altColorChar, String text) {
    // Unlike Bukkit, the code letter is not lowercased.
    return text.replaceAll(Pattern.quote("" + altColorChar) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
  }
}

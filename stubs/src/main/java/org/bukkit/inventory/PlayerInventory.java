// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;

public class PlayerInventory {
  private final List<ItemStack> slots = Arrays.asList(new ItemStack[36]);

  public ItemStack[] getContents() { return slots.toArray(new ItemStack[0]); }

  public void addItem(ItemStack item) { slots.set(slots.indexOf(null), item); }

  public void remove(ItemStack item) { slots.set(slots.indexOf(item), null); }

  @Override
  public String toString() { return Arrays.toString(slots.stream().filter(Objects::nonNull).toArray()); }
}

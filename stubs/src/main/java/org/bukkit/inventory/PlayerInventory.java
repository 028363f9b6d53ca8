// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;

public class PlayerInventory {
  private final List<ItemStack> slots = Arrays.asList(new ItemStack[36]);

  public ItemStack[] getContents() { return slots.toArray(new ItemStack[0]); }

  /**
   * Unlike Bukkit, items never merge into existing stacks; each takes the first empty slot.
   */
  public void addItem(ItemStack item) { slots.set(slots.indexOf(null), item); }

  public void removeItem(ItemStack item) {
    int left = item.getAmount();
    for (ItemStack stack : slots) {
      if (stack != null && stack.getType() == item.getType()) {
        int taken = Math.min(left, stack.getAmount());
        stack.setAmount(stack.getAmount() - taken);
        left -= taken;
      }
    }
    slots.replaceAll(stack -> stack == null || stack.getAmount() > 0 ? stack : null);
  }

  @Override
  public String toString() { return Arrays.toString(slots.stream().filter(Objects::nonNull).toArray()); }
}

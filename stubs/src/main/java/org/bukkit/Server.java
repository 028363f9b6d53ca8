// Bukkit API stand-in, and a game server played from typed lines.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, whose Server is an interface, this is a class that loads the plugin named in
 * plugin.yml and plays typed lines.
 */
public class Server {
  public final List<String> out = new ArrayList<>();
  private final List<Listener> listeners = new ArrayList<>();
  private final PluginManager pluginManager = (listener, plugin) -> listeners.add(listener);
  private final World world = (particle, at, count, dx, dy, dz, extra) -> print("particle " + particle + " x" + count + " at " + at);
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private final Map<String, String> permissions = new HashMap<>();
  private final Map<String, Player> players = new HashMap<>();
  private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
  private final JavaPlugin plugin;
  private long now;

  public Server(Path folder) throws ReflectiveOperationException {
    Map<String, Map<String, Map<?, ?>>> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    String name = "" + yml.get("name");
    plugin = (JavaPlugin) Class.forName("" + yml.get("main")).getConstructor().newInstance();
    plugin.init(this, name, folder.resolve("plugins/" + name));
    yml.get("commands").keySet().forEach(command -> commands.put(command, new PluginCommand()));
    // A permission with no default in plugin.yml is stored as the text null, which never grants
    // it, unlike Bukkit, which defaults to op.
    yml.get("permissions").forEach((permission, entry) -> permissions.put(permission, "" + entry.get("default")));
    plugin.onEnable();
  }

  public PluginManager getPluginManager() { return pluginManager; }

  public PluginCommand getPluginCommand(String name) { return commands.get(name); }

  public boolean hasPermission(String player, boolean op, String permission) {
    String value = permissions.getOrDefault(player + " " + permission, permissions.getOrDefault(permission, "op"));
    return value.equals("true") || value.equals(op ? "op" : "not op");
  }

  public void schedule(Runnable task, long delay) { tasks.put(task, now + delay); }

  public void print(String line) {
    out.add(line);
    System.out.println(line);
  }

  private void callEvent(Object event) throws ReflectiveOperationException {
    for (Listener listener : listeners) {
      for (Method method : listener.getClass().getMethods()) {
        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
          method.invoke(listener, event);
        }
      }
    }
  }

  public void run(String line) throws ReflectiveOperationException {
    String[] words = line.split(" +");
    Player player = players.get(words[1]);
    switch (words[0]) {
      case "join" -> {
        player = new Player(this, words[1], words.length > 2, new Location(world, 0, 64, 0, 0, 0));
        players.put(words[1], player);
        callEvent(new PlayerJoinEvent(player));
      }
      case "face" -> {
        player.getLocation().setYaw(Float.parseFloat(words[2]));
        player.getLocation().setPitch(Float.parseFloat(words[3]));
      }
      case "perm" -> permissions.put(words[1] + " " + words[2], words[3]);
      case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
      case "shoot" -> callEvent(new ProjectileHitEvent(new Arrow(player, new Location(world, Double.parseDouble(words[2]),
        Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0), this)));
      case "look" -> print("" + player);
      // Unlike a live server, time only passes on tick lines; due tasks run in the order they were
      // first scheduled.
      case "tick" -> {
        for (long end = now + Long.parseLong(words[1]); now < end; ) {
          now++;
          for (Runnable task : List.copyOf(tasks.keySet())) {
            if (tasks.get(task) <= now) {
              tasks.remove(task);
              task.run();
            }
          }
        }
      }
      default -> {
        CommandSender sender = words[0].equals("console") ? message -> print("[console] " + message) : players.get(words[0]);
        String label = words[1].substring(1);
        commands.get(label).execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
      }
    }
  }

  public static void main(String[] args) throws ReflectiveOperationException {
    Server server = new Server(Path.of("."));
    Scanner in = new Scanner(System.in);
    for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); ) if (!line.isEmpty()) server.run(line);
    server.plugin.onDisable();
  }
}

// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements CommandExecutor {
  private Server server;
  private Logger logger;
  private Path configFile;
  private FileConfiguration config;

  public void init(Server server, String name, Path dataFolder) {
    this.server = server;
    configFile = dataFolder.resolve("config.yml");
    logger = new Logger(name, null) {
      @Override
      public void log(LogRecord record) {
        server.print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
      }
    };
  }

  public void onEnable() { }

  public void onDisable() { }

  public Server getServer() { return server; }

  public Logger getLogger() { return logger; }

  public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

  public FileConfiguration getConfig() {
    if (config == null) reloadConfig();
    return config;
  }

  public void saveDefaultConfig() {
    if (Files.exists(configFile)) return;
    try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
      Files.createDirectories(configFile.getParent());
      Files.copy(in, configFile);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Unlike Bukkit, a missing file throws here, and the bundled config.yml is never set as
   * defaults, so absent keys give the caller's def.
   */
  public void reloadConfig() {
    try {
      config = new FileConfiguration(new Yaml().load(Files.readString(configFile)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

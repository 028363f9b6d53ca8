/*
 * Bukkit plugin that teleports a player to the spot where an arrow they shot lands, for players
 * who have switched it on with /brineno. loadConfig copies the config file into fields at enable
 * and on reload, and the hit handler reads only those fields. Opted-in players and players in
 * cooldown are kept as UUID sets held only in memory. On each arrow hit the handler checks, in
 * order, opt-in and permission, then cooldown, then the optional Ender Pearl cost. It then
 * teleports the player, plays effects, clears fall distance and starts the cooldown.
 */
package com.brineno;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BrineNo extends JavaPlugin implements Listener {

    /**
     * Players who have opted in. The set is never saved, so after a restart it refills only
     * through onPlayerJoin when enabled-by-default is true.
     */
    private final Set<UUID> enabledPlayers = new HashSet<>();
    private boolean requireEnderPearl;
    private double cooldownTime;
    private String teleportMessage;
    private String toggleOnMessage;
    private String toggleOffMessage;
    private String cooldownMessage;
    private boolean useParticles;
    private String particleType;
    private boolean playSound;
    private String soundEffect;
    private boolean allowFallDamage;
    private boolean enabledByDefault;
    /**
     * Players who teleported within the last cooldown-seconds. Each entry is removed by the
     * delayed task scheduled in onProjectileHit.
     */
    private Set<UUID> playersInCooldown = new HashSet<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // The config fields are filled before the listener is registered, so no hit event can read
        // them unset.
        loadConfig();
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("brineno").setExecutor(this);
        getLogger().info("BrineNo has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("BrineNo has been disabled!");
    }

    private void loadConfig() {
        FileConfiguration config = getConfig();
        
        requireEnderPearl = config.getBoolean("require-ender-pearl", false);
        // A value of zero or less turns the cooldown off, because the cooldown is started only
        // when cooldownTime is greater than zero.
        cooldownTime = config.getDouble("cooldown-seconds", 5.0);
        
        // Messages
        teleportMessage = ChatColor.translateAlternateColorCodes('&', 
            config.getString("messages.teleport", "&aTeleported!"));
        toggleOnMessage = ChatColor.translateAlternateColorCodes('&', 
            config.getString("messages.toggle-on", "&aBrineNo enabled!"));
        toggleOffMessage = ChatColor.translateAlternateColorCodes('&', 
            config.getString("messages.toggle-off", "&cBrineNo disabled!"));
        cooldownMessage = ChatColor.translateAlternateColorCodes('&', 
            config.getString("messages.cooldown", "&cCooldown active: &e{time}s"));
        
        // Effects
        useParticles = config.getBoolean("effects.particles.enabled", true);
        // The particle and sound names stay as strings and are resolved on every hit, so a bad
        // name causes only a logged warning each time, not a load failure.
        particleType = config.getString("effects.particles.type", "PORTAL");
        playSound = config.getBoolean("effects.sound.enabled", true);
        soundEffect = config.getString("effects.sound.type", "ENTITY_ENDERMAN_TELEPORT");
        
        allowFallDamage = config.getBoolean("allow-fall-damage", false);
        enabledByDefault = config.getBoolean("enabled-by-default", true);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("brineno.toggle")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        // Any arguments other than none, or exactly one of on, off or reload, fall through to the
        // usage message.
        if (args.length == 0) {
            // Toggle BrineNo
            toggleBrineNo(player);
            return true;
        } else if (args.length == 1) {
            // Without brineno.reload, "reload" matches none of the branches and the player gets
            // the usage message, not a permission error.
            if (args[0].equalsIgnoreCase("reload") && player.hasPermission("brineno.reload")) {
                // reloadConfig only re-reads the file. loadConfig must follow, or the cached
                // fields keep their old values.
                reloadConfig();
                loadConfig();
                player.sendMessage(ChatColor.GREEN + "BrineNo configuration reloaded!");
                return true;
            } else if (args[0].equalsIgnoreCase("on")) {
                enableBrineNo(player);
                return true;
            } else if (args[0].equalsIgnoreCase("off")) {
                disableBrineNo(player);
                return true;
            }
        }

        player.sendMessage(ChatColor.YELLOW + "Usage: /brineno [on|off|reload]");
        return true;
    }

    /**
     * Which way the toggle goes depends only on set membership, so it also works for players added
     * automatically on join.
     */
    private void toggleBrineNo(Player player) {
        if (enabledPlayers.contains(player.getUniqueId())) {
            disableBrineNo(player);
        } else {
            enableBrineNo(player);
        }
    }

    private void enableBrineNo(Player player) {
        enabledPlayers.add(player.getUniqueId());
        player.sendMessage(toggleOnMessage);
    }

    private void disableBrineNo(Player player) {
        enabledPlayers.remove(player.getUniqueId());
        player.sendMessage(toggleOffMessage);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // This only ever adds. A player who switched it off and then rejoins is switched on again
        // while enabled-by-default is true.
        if (enabledByDefault && player.hasPermission("brineno.use")) {
            enabledPlayers.add(player.getUniqueId());
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        // Only arrows whose shooter is a player can trigger a teleport. Other projectiles and
        // arrows from dispensers or mobs are ignored.
        if (!(event.getEntity() instanceof Arrow)) return;

        Arrow arrow = (Arrow) event.getEntity();
        if (!(arrow.getShooter() instanceof Player)) return;

        Player player = (Player) arrow.getShooter();

        // Permission is checked again here, so revoking brineno.use stops teleports even for
        // players still in the set.
        if (!enabledPlayers.contains(player.getUniqueId()) || 
            !player.hasPermission("brineno.use")) {
            return;
        }

        // Check cooldown
        if (playersInCooldown.contains(player.getUniqueId())) {
            // The message shows the full configured cooldown, not the time left. For example, 5.0
            // is shown as "5.0".
            player.sendMessage(cooldownMessage.replace("{time}", 
                String.format("%.1f", cooldownTime)));
            return;
        }

        // Check if player requires an ender pearl
        if (requireEnderPearl) {
            boolean hasEnderPearl = false;
            // One pearl is taken from the first pearl stack in inventory order. A stack of one is
            // removed whole, and a larger stack is reduced by one in place. The pearl is paid
            // before the teleport.
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && item.getType() == Material.ENDER_PEARL) {
                    if (item.getAmount() <= 1) {
                        player.getInventory().removeItem(item);
                    } else {
                        item.setAmount(item.getAmount() - 1);
                    }
                    hasEnderPearl = true;
                    break;
                }
            }

            if (!hasEnderPearl) {
                player.sendMessage(ChatColor.RED + "You need an Ender Pearl to use BrineNo!");
                return;
            }
        }

        // Teleport the player
        Location teleportLocation = arrow.getLocation().clone();
        teleportLocation.setYaw(player.getLocation().getYaw());
        teleportLocation.setPitch(player.getLocation().getPitch());
        teleportLocation.setY(teleportLocation.getY() + 1); // Teleport slightly above

        // Play effects at the initial location
        if (useParticles) {
            try {
                // These particles are spawned before the teleport, so they mark the spot the
                // player leaves. The spawn uses 30 particles, spread 0.5/1/0.5 and speed 0.1.
                player.getWorld().spawnParticle(
                    Particle.valueOf(particleType),
                    player.getLocation(), 30, 0.5, 1, 0.5, 0.1);
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid particle type: " + particleType);
            }
        }

        // The teleport goes one block above the arrow's position. For an arrow stuck at Y 64.2,
        // the player arrives at Y 65.2.
        player.teleport(teleportLocation);

        // Play effects at the teleport location
        if (useParticles) {
            try {
                player.getWorld().spawnParticle(
                    Particle.valueOf(particleType),
                    teleportLocation, 30, 0.5, 1, 0.5, 0.1);
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid particle type: " + particleType);
            }
        }

        if (playSound) {
            try {
                // Player.playSound is heard only by this player, at volume 1 and pitch 1.
                player.playSound(teleportLocation, 
                    Sound.valueOf(soundEffect), 1, 1);
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid sound effect: " + soundEffect);
            }
        }

        // Prevent fall damage if configured
        if (!allowFallDamage) {
            // Setting fall distance to zero stops any fall built up before the teleport from being
            // counted as damage on landing.
            player.setFallDistance(0);
        }

        // Send message and start cooldown
        player.sendMessage(teleportMessage);
        
        // A Bukkit tick is 1/20 s, so 5.0 seconds becomes 100 ticks. Fractions are truncated by
        // the long cast: 0.07 s gives 1.4, which becomes 1 tick.
        if (cooldownTime > 0) {
            playersInCooldown.add(player.getUniqueId());
            
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The task captures the player, so the UUID is removed when the delay ends
                    // even if the player has logged out.
                    playersInCooldown.remove(player.getUniqueId());
                }
            }.runTaskLater(this, (long)(cooldownTime * 20));
        }
        
        // Remove the arrow
        arrow.remove();
    }
}

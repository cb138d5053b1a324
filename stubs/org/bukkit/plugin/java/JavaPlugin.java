// Stand-in for Bukkit's plug-in base class and loader, which no registry serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
  private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
  private File configFile;
  private FileConfiguration config;

  /** Creates the class that plugin.yml names, with its config. */
  public static JavaPlugin load() throws Exception {
    Map<?, ?> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
    JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
    File file = plugin.configFile = new File("plugins/" + description.get("name") + "/config.yml");
    Object defaults = new Yaml().load(JavaPlugin.class.getResourceAsStream("/config.yml"));
    // The config is read once, at load, not on the first getConfig call as in Bukkit; a file
    // changed later is seen only by the next load.
    plugin.config = new FileConfiguration(file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : null, defaults);
    plugins.put(plugin.getClass(), plugin);
    return plugin;
  }

  public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
    return type.cast(plugins.get(type));
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public FileConfiguration getConfig() {
    return config;
  }

  public void saveDefaultConfig() {
    if (!configFile.exists()) {
      configFile.getParentFile().mkdirs();
      try (InputStream in = JavaPlugin.class.getResourceAsStream("/config.yml")) {
        Files.copy(in, configFile.toPath());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}

// Stand-in for a Bukkit configuration, which no registry serves: the first YAML layer with a key wins.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
  private final Object[] layers;

  public FileConfiguration(Object... layers) {
    this.layers = layers;
  }

  public FileConfiguration options() {
    return this;
  }

  public FileConfiguration copyDefaults(boolean copyDefaults) {
    return this;
  }

  public String getString(String path) {
    for (Object section : layers) {
      for (String key : path.split("\\.")) {
        section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
      }
      if (section != null) {
        return section.toString();
      }
    }
    return null;
  }
}

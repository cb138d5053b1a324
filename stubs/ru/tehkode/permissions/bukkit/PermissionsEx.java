// Stand-in for PermissionsEx, which no registry serves: the groups the console gives each player.
package ru.tehkode.permissions.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public final class PermissionsEx {
  private static final Map<String, List<String>> groups = new HashMap<>();
  private final List<String> userGroups;

  private PermissionsEx(List<String> userGroups) {
    this.userGroups = userGroups;
  }

  public static void setGroups(String playerName, List<String> playerGroups) {
    groups.put(playerName, playerGroups);
  }

  public static PermissionsEx getUser(Player player) {
    return new PermissionsEx(groups.get(player.getName()));
  }

  public boolean inGroup(String group) {
    // This checks only direct membership; PermissionsEx's inGroup also counts inherited groups by
    // default.
    return userGroups.contains(group);
  }
}

// Stand-in for a Bukkit scoreboard, which no registry serves: a player is in one team at most.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Scoreboard {
  private final Map<String, Team> teams = new HashMap<>();
  private final Map<String, Team> teamOfPlayer = new HashMap<>();

  public Team registerNewTeam(String name) {
    Team team = new Team();
    if (teams.putIfAbsent(name, team) != null) {
      throw new IllegalArgumentException(name);
    }
    return team;
  }

  public Team getTeam(String name) {
    return teams.get(name);
  }

  public Team getPlayerTeam(Player player) {
    return teamOfPlayer.get(player.getName());
  }

  /**
   * Unlike Bukkit's Team, this one keeps no name, suffix or entry list and cannot be unregistered.
   */
  public class Team {
    private String prefix = "";

    public String getPrefix() {
      return prefix;
    }

    public void setPrefix(String prefix) {
      this.prefix = prefix;
    }

    public void addPlayer(Player player) {
      teamOfPlayer.put(player.getName(), this);
    }
  }
}

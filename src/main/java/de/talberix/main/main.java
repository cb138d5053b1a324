/*
 * Sorts each online player into one of ten scoreboard teams, and formats each chat message, by the
 * first PermissionsEx group from config.yml that the player belongs to. onEnable builds one shared
 * scoreboard with ten prefixed teams and starts a repeating task that calls setTeam for every
 * online player; onJoin calls it once right away. setTeam picks the team, sets the display name to
 * prefix plus name, and hands the shared scoreboard to every online player. sb must exist before
 * setTeam runs, so onEnable has to finish first.
 */
package de.talberix.main;

import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class main
  extends JavaPlugin
  implements Listener
{
  /**
   * Static so that the static setTeam can reach it; it is null until onEnable assigns it.
   */
  static Scoreboard sb;
  
  public void onEnable()
  {
    Bukkit.getConsoleSender().sendMessage("§eSpigotTablist §7| §7Version: §e1.1 §7| §7Author: §eExampleAuthor §7| §7Status: §aAktiviert");
    Bukkit.getPluginManager().registerEvents(this, this);
    // saveDefaultConfig writes the bundled config.yml to the plugin folder only when none exists
    // there yet.
    getConfig().options().copyDefaults(true);
    saveDefaultConfig();
    // A fresh scoreboard, separate from the server's main one, shared by all players.
    sb = Bukkit.getScoreboardManager().getNewScoreboard();
    // The zero-padded number in front keeps the names in rank order when sorted as text: "0000G1"
    // < "0001G2" < ... < "0009G10". Without the padding, "G10" would sort before "G2".
    sb.registerNewTeam("0000G1");
    sb.registerNewTeam("0001G2");
    sb.registerNewTeam("0002G3");
    sb.registerNewTeam("0003G4");
    sb.registerNewTeam("0004G5");
    sb.registerNewTeam("0005G6");

    sb.registerNewTeam("0006G7");
    sb.registerNewTeam("0007G8");
    sb.registerNewTeam("0008G9");
    sb.registerNewTeam("0009G10");
    // Teams must be registered above before getTeam can find them here; turning '&' into '§' makes
    // "&cAdmin " a red "Admin " prefix.
    sb.getTeam("0000G1").setPrefix(getConfig().getString("Tablist.Prefix1").replaceAll("&", "§"));
    sb.getTeam("0001G2").setPrefix(getConfig().getString("Tablist.Prefix2").replaceAll("&", "§"));
    sb.getTeam("0002G3").setPrefix(getConfig().getString("Tablist.Prefix3").replaceAll("&", "§"));
    sb.getTeam("0003G4").setPrefix(getConfig().getString("Tablist.Prefix4").replaceAll("&", "§"));
    sb.getTeam("0004G5").setPrefix(getConfig().getString("Tablist.Prefix5").replaceAll("&", "§"));
    sb.getTeam("0005G6").setPrefix(getConfig().getString("Tablist.Prefix6").replaceAll("&", "§"));

    sb.getTeam("0006G7").setPrefix(getConfig().getString("Tablist.Prefix7").replaceAll("&", "§"));
    sb.getTeam("0007G8").setPrefix(getConfig().getString("Tablist.Prefix8").replaceAll("&", "§"));
    sb.getTeam("0008G9").setPrefix(getConfig().getString("Tablist.Prefix9").replaceAll("&", "§"));
    sb.getTeam("0009G10").setPrefix(getConfig().getString("Tablist.Prefix10").replaceAll("&", "§"));
    // Delay and period are in ticks; at 20 ticks per second the first run comes after about 1 s
    // and the next every 5 s, so a group change shows in the tab list within about 5 s.
    Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
    {
      public void run()
      {
        for (Player all : Bukkit.getOnlinePlayers()) {
          main.setTeam(all);
        }
      }
    }, 20L, 100L);
  }
  
  @EventHandler
  public void onChat(AsyncPlayerChatEvent e)
  {
    Player p = e.getPlayer();
    String msg = e.getMessage();
    // '%' would break the chat format string; the result is escaped so replaceAll inserts it literally
    msg = Matcher.quoteReplacement(msg.replaceAll("%", "Prozent"));
    if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe1"))) {
      // The placeholders are filled in before '&' becomes '§', so an '&' typed in the message is
      // turned into '§' as well.
      e.setFormat(getConfig().getString("Chat.Format1").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe2"))) {
      e.setFormat(getConfig().getString("Chat.Format2").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe3"))) {
      e.setFormat(getConfig().getString("Chat.Format3").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe4"))) {
      e.setFormat(getConfig().getString("Chat.Format4").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe5"))) {
      e.setFormat(getConfig().getString("Chat.Format5").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe6"))) {
      e.setFormat(getConfig().getString("Chat.Format6").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe7"))) {
      e.setFormat(getConfig().getString("Chat.Format7").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } 
    else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe8"))) {
      e.setFormat(getConfig().getString("Chat.Format8").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } 
    else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Chat.PexGruppe9"))) {
      e.setFormat(getConfig().getString("Chat.Format9").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } else {
      e.setFormat(getConfig().getString("Chat.Format10").replaceAll("%player%", p.getName()).replaceAll("%message%", msg).replaceAll("&", "§"));
    } 
  }
  
  /**
   * Uses the same first-match chain as onChat, but with the Tablist keys; a player in none of
   * groups 1 to 9 lands in team 0009G10. getPlugin reaches the config because this method is
   * static.
   */
  public static void setTeam(Player p)
  {
    String team;
    if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe1"))) {
      team = "0000G1";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe2"))) {
      team = "0001G2";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe3"))) {
      team = "0002G3";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe4"))) {
      team = "0003G4";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe5"))) {
      team = "0004G5";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe6"))) {
      team = "0005G6";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe7"))) {
      team = "0006G7";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe8"))) {
      team = "0007G8";
    } else if (PermissionsEx.getUser(p).inGroup(((main)getPlugin(main.class)).getConfig().getString("Tablist.PexGruppe9"))) {
      team = "0008G9";
    } else {
      team = "0009G10";
    }
    // On one scoreboard a player can belong to only one team, so adding them here takes them out
    // of the team set by an earlier run.
    sb.getTeam(team).addPlayer(p);
    // With prefix "§cAdmin " and the name Steve, the display name becomes "§cAdmin Steve".
    p.setDisplayName(sb.getTeam(team).getPrefix() + p.getName());
    // Every online player is given sb, so a newcomer sees the teams and everyone else sees the
    // newcomer's prefix.
    for (Player all : Bukkit.getOnlinePlayers()) {
      all.setScoreboard(sb);
    }
  }
  
  @EventHandler
  public void onJoin(PlayerJoinEvent e)
  {
    // Placing the player at once spares them waiting up to 5 s for the repeating task.
    setTeam(e.getPlayer());
  }
  
  public void onDisable()
  {
    // Only logs; nothing set up in onEnable is undone here.
    Bukkit.getConsoleSender().sendMessage("§eSpigotTablist §7| §7Version: §e1.1 §7| §7Author: §eExampleAuthor §7| §7Status: §cDeaktiviert");
  }
}

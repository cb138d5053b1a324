// Stand-in for the Bukkit server, which no registry serves, and its managers and scheduler.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public final class Bukkit {
  private static Bukkit server;
  private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final List<Listener> listeners = new ArrayList<>();
  private JavaPlugin plugin;

  public static Bukkit getConsoleSender() {
    return server;
  }

  public static Bukkit getPluginManager() {
    return server;
  }

  public static Bukkit getScheduler() {
    return server;
  }

  public static Bukkit getScoreboardManager() {
    return server;
  }

  public static Iterable<Player> getOnlinePlayers() {
    return server.players.values();
  }

  public void sendMessage(String message) {
    System.out.println(message);
  }

  /**
   * The plug-in argument is ignored, unlike Bukkit, which ties each listener to its plug-in.
   */
  public void registerEvents(Listener listener, JavaPlugin plugin) {
    listeners.add(listener);
  }

  /**
   * Returns no task id, unlike Bukkit. Ticks become 50 ms steps on the single executor, so the
   * task runs between console commands.
   */
  public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
    mainThread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
  }

  public Scoreboard getNewScoreboard() {
    return new Scoreboard();
  }

  /** Enables the plug-in on the main thread, which runs 20 ticks a second. */
  public static void start() throws Exception {
    server = new Bukkit();
    server.plugin = JavaPlugin.load();
    server.mainThread.submit(server.plugin::onEnable).get();
  }

  /** Returns what the console line prints, or null. */
  public static String console(String line) throws Exception {
    return server.mainThread.submit(() -> server.run(line)).get();
  }

  public static void main(String[] args) throws Exception {
    start();
    Scanner in = new Scanner(System.in);
    while (!server.mainThread.isShutdown()) {
      try {
        String output = console(in.hasNextLine() ? in.nextLine() : "stop");
        if (output != null) {
          System.out.println(output);
        }
      } catch (ExecutionException e) {
        e.getCause().printStackTrace();
      }
    }
  }

  private String run(String line) throws ReflectiveOperationException {
    String[] words = line.trim().split(" +", 3);
    String name = words.length > 1 ? words[1] : "";
    String rest = words.length > 2 ? words[2] : "";
    if (words[0].equals("join") && !name.isEmpty()) {
      players.put(name, new Player(name));
    }
    Player player = players.get(name);
    if (words[0].equals("stop")) {
      plugin.onDisable();
      mainThread.shutdown();
    } else if (words[0].equals("tab")) {
      List<String> tab = new ArrayList<>();
      for (Player online : players.values()) {
        Scoreboard.Team team = online.getScoreboard().getPlayerTeam(online);
        tab.add((team == null ? "" : team.getPrefix()) + online.getName());
      }
      return String.join("\n", tab);
    } else if (!words[0].matches("join|group|chat")) {
      return "Unknown command: " + line;
    } else if (player == null) {
      return name + " is not online";
    } else if (words[0].equals("chat")) {
      // Bukkit fires player chat events asynchronously, off the main thread; here the event runs
      // synchronously on it.
      AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, rest);
      callEvent(chat);
      return String.format(chat.getFormat(), player.getDisplayName(), chat.getMessage());
    } else {
      PermissionsEx.setGroups(name, Arrays.asList(rest.isEmpty() ? new String[0] : rest.split(" +")));
      if (words[0].equals("join")) {
        callEvent(new PlayerJoinEvent(player));
      }
    }
    return null;
  }

  private void callEvent(Object event) throws ReflectiveOperationException {
    for (Listener listener : listeners) {
      for (Method method : listener.getClass().getMethods()) {
        // Only handlers whose first parameter is exactly the event class run, in reflection order;
        // Bukkit orders handlers by priority.
        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
          method.invoke(listener, event);
        }
      }
    }
  }
}

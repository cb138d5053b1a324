/*
 * Drives the plug-in through the stub server's console. Before each test the config file is
 * deleted, the server is started, Anna joins with groups Supporter and Admin, and Ben joins with
 * none. Each test ends with "stop", which disables the plug-in and shuts down the main thread, so
 * the next start builds a fresh server.
 */
package de.talberix.main;

import static org.bukkit.Bukkit.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
  private static final Path CONFIG = Paths.get("plugins/SpigotTablist/config.yml");

  @Before
  public void start() throws Exception {
    // Deleting the file keeps the first test's edit to it from reaching later tests.
    Files.deleteIfExists(CONFIG);
    Bukkit.start();
    // Admin's prefix is expected even though Supporter is listed first, so matching follows the
    // plug-in's group order, not the order of this list.
    console("join Anna Supporter Admin");
    console("join Ben");
  }

  @Test
  public void stopPrintsMessageAndAdminConfigWinsAtStart() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      console("stop");
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString("UTF-8").endsWith("§cDeaktiviert\n"));
    // The edit uses &1; the team prefix is expected with §1 once the new server reads this file
    // over the bundled defaults.
    Files.write(CONFIG, new String(Files.readAllBytes(CONFIG), "UTF-8").replace("&4Owner", "&1Chef").getBytes("UTF-8"));
    Bukkit.start();
    assertEquals("§1Chef §7| ", main.sb.getTeam("0000G1").getPrefix());
    console("stop");
  }

  @Test
  public void joinGivesPrefixOfFirstMatchingGroup() throws Exception {
    assertEquals("§cAdmin §7| Anna\n§7Ben", console("tab"));
    for (Player player : Bukkit.getOnlinePlayers()) {
      assertEquals(main.sb, player.getScoreboard());
      assertEquals(main.sb.getPlayerTeam(player).getPrefix() + player.getName(), player.getDisplayName());
    }
    console("stop");
  }

  @Test
  public void refreshShowsNewGroupWithoutRejoin() throws Exception {
    console("group Ben Owner");
    // Polls up to 160 × 50 ms, about eight seconds, for the repeating task to apply the new group.
    for (int i = 0; i < 160 && !console("tab").endsWith("§4Owner §7| Ben"); i++) {
      Thread.sleep(50);
    }
    assertEquals("§cAdmin §7| Anna\n§4Owner §7| Ben", console("tab"));
    console("stop");
  }

  @Test
  public void chatFormatFollowsGroup() throws Exception {
    // Expects % written as Prozent, $1 and the backslash kept literally, and &a in the message
    // turned into §a.
    assertEquals("§cAdmin Anna: §f50Prozent $1 \\ §ab", console("chat Anna 50% $1 \\ &ab"));
    assertEquals("§7Ben: hi", console("chat Ben hi"));
    console("stop");
  }
}

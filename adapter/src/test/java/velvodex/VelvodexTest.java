package velvodex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod through the stand-in server's console, as a person would, and checks what the
 * players are told, where they stand and what is on disk.
 */
class VelvodexTest {
  /**
   * One buffer collects all console output; run clears it before each batch.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Main host;

  @BeforeEach
  void startWithNoFiles() throws Exception {
    if (Files.exists(Velvodex.CONFIG_DIR)) {
      try (Stream<Path> files = Files.walk(Velvodex.CONFIG_DIR)) {
        // Reverse order deletes files before the directories that hold them; failed deletes are
        // ignored.
        files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
    // Every test starts with alice and bob online and no saved files.
    start();
  }

  private void start() throws ReflectiveOperationException {
    host = new Main(new PrintStream(out, true, UTF_8));
    run("join alice", "join bob");
  }

  /** Runs console lines and returns what they printed. */
  private String run(String... lines) {
    // Clearing first means the returned text comes only from these lines.
    out.reset();
    for (String line : lines) {
      host.handle(line);
    }
    return out.toString(UTF_8);
  }

  private static String requestId(String shown) {
    // Takes the id from the accept hint; for "(/tpaccept 42)" it returns "42".
    Matcher accept = Pattern.compile("\\(/tpaccept (\\S+)\\)").matcher(shown);
    assertTrue(accept.find(), shown);
    return accept.group(1);
  }

  // ===== One test a job =====

  @Test
  void startWritesConfigAndHomesAndLoadsBothLanguages() {
    assertTrue(Files.exists(Velvodex.CONFIG_PATH));
    assertTrue(Files.exists(Velvodex.HOMES_PATH));
    // Exactly these two codes; no other language is loaded.
    assertEquals(Set.of("en_us", "zh_cn"), Velvodex.LANGUAGES.keySet());
  }

  @Test
  void tpaMovesTheRequesterToTheTargetOnAccept() {
    run("tp bob minecraft:the_nether 10 70 -5");
    String shown = run("alice /tpa bob");
    assertTrue(shown.contains("[bob] alice wants to teleport to you\n[Accept] (/tpaccept "), shown);
    assertTrue(shown.contains("[Reject] (/tpreject "), shown);
    assertTrue(shown.contains("[alice] Teleport request sent to bob\n"), shown);
    String accepted = run("bob /tpaccept " + requestId(shown), "list");
    assertTrue(accepted.contains("[alice] Teleported to bob\n[bob] alice teleported to you\n"), accepted);
    // The list line is name, world, then x, y and z.
    assertTrue(accepted.contains("alice minecraft:the_nether 10.0 70.0 -5.0"), accepted);
  }

  @Test
  void tpahereMovesTheTargetToTheRequesterOnAccept() {
    run("tp alice minecraft:the_end 1 2 3");
    String shown = run("alice /tpahere bob");
    assertTrue(shown.contains("[bob] alice wants you to teleport to them\n"), shown);
    assertTrue(shown.contains("[alice] Request sent to bob to teleport to you\n"), shown);
    String accepted = run("bob /tpaccept " + requestId(shown), "list");
    assertTrue(accepted.contains("[bob] Teleported to alice\n[alice] bob teleported to you\n"), accepted);
    assertTrue(accepted.contains("bob minecraft:the_end 1.0 2.0 3.0"), accepted);
  }

  @Test
  void tprejectTellsTheRequesterAndDropsTheRequest() {
    String id = requestId(run("alice /tpa bob"));
    // Rejecting removes the request, so a later accept finds nothing.
    assertEquals("[alice] bob rejected your teleport request\n[bob] Teleport request rejected\n", run("bob /tpreject " + id));
    assertEquals("[bob] The teleport request has expired or does not exist\n", run("bob /tpaccept " + id));
  }

  @Test
  void anUnansweredRequestExpiresOnTheTickAfterSixtySeconds() throws InterruptedException {
    // The first tick comes right after sending, so nothing has expired yet.
    String id = requestId(run("alice /tpa bob"));
    out.reset();
    host.tick();
    assertEquals("", out.toString(UTF_8));
    // The sleep and the test name assume a sixty-second lifetime, so this test takes over a
    // minute.
    Thread.sleep(60_100);
    host.tick();
    // The raw key shows because expiry messages skip the mod's language tables.
    assertEquals("[alice] tpamod.tpa.request_expired\n[bob] tpamod.tpa.request_expired\n", out.toString(UTF_8));
    assertEquals("[bob] The teleport request has expired or does not exist\n", run("bob /tpaccept " + id));
  }

  @Test
  void tpahelpIsTranslatedForPlayersByLevelAndLiteralForTheConsole() {
    String player = run("alice /tpahelp");
    assertTrue(player.contains("[alice]   §7/tpa <player> §f- Request to teleport to that player\n"), player);
    assertFalse(player.contains("homeadmin"), player);
    // Level 2 sees homeadmin but not tpaconfig; level 4 and the console see tpaconfig too.
    String admin = run("op alice 2", "alice /tpahelp");
    assertTrue(admin.contains("[alice]   §7/homeadmin save §f- Save home data\n"), admin);
    assertFalse(admin.contains("tpaconfig"), admin);
    assertTrue(run("op alice 4", "alice /tpahelp").contains("[alice]   §7/tpaconfig reload"));
    assertTrue(run("/tpahelp").contains("[console]   §7/tpaconfig reload §f- Reload configuration file\n"));
  }

  @Test
  void sethomeSetsThenUpdatesAHome() {
    assertEquals("[alice] Home 'base' set\n", run("alice /sethome base"));
    assertEquals("[alice] Home 'base' updated\n", run("alice /sethome base"));
    // With no name given, the home is called "home".
    assertEquals("[alice] Home 'home' set\n", run("alice /sethome"));
  }

  @Test
  void homeTeleportsToTheSavedPlace() {
    run("tp alice minecraft:the_nether 5 80 5", "alice /sethome base", "tp alice minecraft:overworld 0 64 0");
    String shown = run("alice /home base", "list");
    assertTrue(shown.contains("[alice] Teleported to home 'base'\n"), shown);
    assertTrue(shown.contains("alice minecraft:the_nether 5.0 80.0 5.0"), shown);
  }

  @Test
  void delhomeDeletesAHome() {
    run("alice /sethome base");
    assertEquals("[alice] Home 'base' deleted\n", run("alice /delhome base"));
    assertEquals("[alice] Home 'base' does not exist\n", run("alice /home base"));
  }

  @Test
  void homesListsNamesWithCountAndLimit() {
    assertEquals("[alice] You have no homes yet. Use /sethome [name] to set one\n", run("alice /homes"));
    run("alice /sethome base", "alice /sethome mine");
    String shown = run("alice /homes");
    // Name order follows the map and is not fixed, so either order is accepted; 5 is the default
    // limit.
    assertTrue(shown.matches("(?s)\\[alice] Your homes:\n\\[alice] (base, mine|mine, base)\n\\[alice] Homes: 2/5\n.*"), shown);
  }

  @Test
  void tabCompletesHomeNamesAndOnlinePlayers() {
    run("alice /sethome base", "alice /sethome mine", "alice /sethome home");
    assertTrue(run("alice tab /home ").startsWith("[alice] suggestions: home, "));
    assertEquals("[alice] suggestions: home\n", run("alice tab /home h"));
    // Filtering ignores case, so "B" matches "base".
    assertEquals("[alice] suggestions: base\n", run("alice tab /sethome B"));
    assertEquals("[alice] suggestions: mine\n", run("alice tab /delhome M"));
    assertEquals("[alice] suggestions: bob\n", run("alice tab /tpa "));
    assertEquals("[alice] suggestions: bob\n", run("alice tab /tpahere "));
  }

  @Test
  void homeadminSavesAndReloadsFromLevelTwo() throws IOException {
    run("alice /sethome base");
    // Below level 2 the command does not exist for the player.
    assertEquals("[alice] Unknown or incomplete command\n", run("alice /homeadmin save"));
    Files.delete(Velvodex.HOMES_PATH);
    // Saving recreates the deleted file from memory.
    assertEquals("[alice] Home data saved\n", run("op alice 2", "alice /homeadmin save"));
    assertTrue(Files.readString(Velvodex.HOMES_PATH).contains("\"base\""));
    Files.writeString(Velvodex.HOMES_PATH, "{}");
    // Reloading "{}" empties homes in memory.
    assertEquals("[alice] Home data reloaded\n", run("alice /homeadmin reload"));
    assertEquals("[alice] Home 'base' does not exist\n", run("alice /home base"));
    Files.writeString(Velvodex.HOMES_PATH, "{\"base\": ");
    // The broken file moves to homes.json.bak; the next sethome writes a fresh homes.json and
    // leaves the backup alone.
    run("alice /homeadmin reload", "alice /sethome mine");
    assertEquals("{\"base\": ", Files.readString(Velvodex.HOMES_PATH.resolveSibling("homes.json.bak")));
  }

  @Test
  void tpaconfigReloadRereadsTheConfigAtLevelFour() throws IOException {
    Files.writeString(Velvodex.CONFIG_PATH, "{\"maxHomesPerPlayer\": 1}");
    // Level 3 is one short of the level tpaconfig needs.
    assertEquals("[alice] Unknown or incomplete command\n", run("op alice 3", "alice /tpaconfig reload"));
    assertEquals("[alice] Configuration reloaded\n", run("op alice 4", "alice /tpaconfig reload"));
    // Fields missing from the config keep their defaults; only the limit changed here.
    assertTrue(run("alice /sethome base", "alice /homes").contains("[alice] Homes: 1/1\n"));
    Files.writeString(Velvodex.CONFIG_PATH, "{\"maxHomesPerPlayer\": 3,");
    // A broken config still reports success: defaults apply and the bad text is kept as .bak.
    assertEquals("[alice] Configuration reloaded\n", run("alice /tpaconfig reload"));
    assertTrue(run("alice /homes").contains("[alice] Homes: 1/5\n"));
    assertEquals("{\"maxHomesPerPlayer\": 3,", Files.readString(Velvodex.CONFIG_PATH.resolveSibling("tpa_config.json.bak")));
  }

  @Test
  void deathIsRecordedAndBackReturnsThereOnce() {
    run("tp alice minecraft:the_nether 7 40 7");
    assertEquals("[alice] Death point saved. Use /back to return to it\n", run("kill alice"));
    String shown = run("alice /back", "list");
    assertTrue(shown.contains("[alice] Teleported to your last death point\n"), shown);
    assertTrue(shown.contains("alice minecraft:the_nether 7.0 40.0 7.0"), shown);
    // A successful /back removes the point, so it works only once.
    assertEquals("[alice] You have no death point to return to\n", run("alice /back"));
  }

  @Test
  void clearbackForgetsTheDeathPoint() {
    run("kill alice");
    assertEquals("[alice] Your death point record has been cleared\n", run("alice /clearback"));
    assertEquals("[alice] You have no death point to return to\n", run("alice /back"));
    assertEquals("[alice] You have no death point record\n", run("alice /clearback"));
  }

  @Test
  void homesDeathPointsAndConfigSurviveARestart() throws Exception {
    run("tp alice minecraft:the_end 3 50 3", "alice /sethome base", "kill alice");
    Files.delete(Velvodex.CONFIG_PATH);
    // The config deleted above comes back when the server stops.
    run("stop");
    assertTrue(Files.exists(Velvodex.CONFIG_PATH));
    assertTrue(Files.exists(Velvodex.DEATH_POINTS_PATH));
    start();
    assertTrue(run("alice /home base", "list").contains("alice minecraft:the_end 3.0 50.0 3.0"));
    assertEquals("[alice] Teleported to your last death point\n", run("alice /back"));
    run("stop");
    Files.writeString(Velvodex.DEATH_POINTS_PATH, "{");
    start();
    // The broken death file was moved to .bak at start, so this death writes a fresh file.
    run("kill alice");
    assertEquals("{", Files.readString(Velvodex.DEATH_POINTS_PATH.resolveSibling("death_points.json.bak")));
  }

  @Test
  void playersReadTheirClientLanguageWithEnglishAsFallback() {
    // The second word is the client language; fr_fr has no table and falls back to English.
    run("join chen zh_cn", "join pierre fr_fr");
    assertEquals("[chen] 已设置家 'base'\n", run("chen /sethome base"));
    assertEquals("[pierre] Home 'base' set\n", run("pierre /sethome base"));
    String shown = run("alice /tpa chen");
    assertTrue(shown.contains("[chen] alice 请求传送到你身边\n[接受] (/tpaccept "), shown);
  }

  // ===== The rules and error paths the jobs rest on =====

  @Test
  void homeNamesMustBeNonBlankShortAndPlain() {
    // Blank, seventeen characters, and a forbidden symbol.
    for (String name : List.of("   ", "seventeen_letters", "a@b")) {
      assertEquals("[alice] Invalid home name: 1 to 16 characters, without special symbols\n", run("alice /sethome " + name));
    }
  }

  @Test
  void atTheLimitAHomeCanBeUpdatedButNotAdded() {
    for (int i = 1; i <= 5; i++) {
      run("alice /sethome h" + i);
    }
    assertEquals("[alice] You have reached the limit of 5 homes\n", run("alice /sethome h6"));
    // At the limit, an existing name can still be updated.
    assertEquals("[alice] Home 'h5' updated\n", run("alice /sethome h5"));
  }

  @Test
  void crossWorldHomesAreRefusedWhenTheConfigForbidsThem() throws IOException {
    run("alice /sethome base", "tp alice minecraft:the_nether 1 1 1");
    Files.writeString(Velvodex.CONFIG_PATH, "{\"allowCrossWorld\": false}");
    // A reload from the console affects all players.
    assertEquals("[console] Configuration reloaded\n", run("/tpaconfig reload"));
    assertEquals("[alice] Teleporting to a home in another world is disabled\n", run("alice /home base"));
    // The refused player stays where they were.
    assertTrue(run("list").contains("alice minecraft:the_nether 1.0 1.0 1.0"));
  }

  @Test
  void requestsAreRefusedToABusyTargetToYourselfAndToAbsentPlayers() {
    run("join carol", "alice /tpa bob");
    assertEquals("[carol] That player already has a pending teleport request\n", run("carol /tpa bob"));
    assertEquals("[alice] Cannot send teleport request to yourself\n", run("alice /tpa alice"));
    assertEquals("[alice] Player is offline or does not exist\n", run("alice /tpa nobody"));
  }

  @Test
  void onlyTheTargetAnswersAndOnlyWhileTheRequesterIsOnline() {
    run("join carol");
    String id = requestId(run("alice /tpa bob"));
    assertEquals("[carol] This teleport request is not addressed to you\n", run("carol /tpaccept " + id));
    assertEquals("[carol] This teleport request is not addressed to you\n", run("carol /tpreject " + id));
    run("leave alice");
    // This failed accept also drops the request, so the reject below finds nothing.
    assertEquals("[bob] The player who sent the request is offline\n", run("bob /tpaccept " + id));
    assertEquals("[bob] The teleport request has expired or does not exist\n", run("bob /tpreject " + id));
  }

  @Test
  void playerCommandsRefuseTheConsole() {
    // Each player command is checked from the console.
    for (String command : List.of("/home", "/sethome x", "/delhome x", "/homes", "/tpa bob", "/tpaccept x", "/tpreject x", "/back", "/clearback")) {
      assertEquals("[console] Only players can use this command\n", run(command), command);
    }
  }
}

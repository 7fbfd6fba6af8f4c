/*
 * Drives the category commands end to end. Each test gets a new server in its own temporary
 * folder, types console lines through mc.run, and checks both the printed text and data.yml as
 * read back from disk. The expected numbers follow the shipped config.yml: chat allows 3 warnings
 * with a kick at the first, and hacking allows 2 with a ban at the second. logMoreInfo is on, so
 * commands also write info lines.
 */
package me.Dortalix.WarningCategories;

import static me.Dortalix.WarningCategories.StandIn.ALEX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The warning commands with useCategories: true, through the stand-in server. */
class CategoriesTest {
	/**
	 * JUnit creates a new empty folder for each test, so no config.yml or data.yml carries over
	 * between tests.
	 */
	@TempDir
	File folder;
	StandIn mc;

	@BeforeEach
	void start() throws Exception {
		mc = new StandIn(folder).start();
		// An empty run throws away the start-up output, so each test's first run returns only what
		// its own commands printed.
		mc.run();
	}

	@AfterEach
	void stop() {
		// Runs after each test, whether it passed or failed, so the next test's server starts
		// alone.
		mc.server.stop();
	}

	/**
	 * Reads data.yml fresh on each call, so it sees only what a command has saved. ALEX is the key
	 * under which the player Alex's data is stored.
	 */
	int count(String category) {
		return mc.file("data.yml").getInt(ALEX + ".warnings." + category);
	}

	@Test
	void warnPunishesAnOnlinePlayerAndTellsEveryone() {
		// The order is fixed: the broadcast to the operator, then the console's copy, then the
		// kick sent as a server command, then the private message to the warned player, who gets
		// no broadcast himself.
		String out = mc.run("join Alex", "join Steve", "op Steve", "warn Alex chat");
		assertTrue(out.startsWith("[Steve] Alex was warned by CONSOLE for Inappropriate language (chat)"));
		assertTrue(out.contains("\nAlex was warned by CONSOLE"));
		assertTrue(out.contains("[server] kick Alex Watch your language.\n[Alex] You were warned by CONSOLE for Inappropriate language (chat, 1/3)"));
		assertFalse(out.contains("[Alex] Alex was warned"));
		YamlConfiguration data = mc.file("data.yml");
		assertEquals(1, data.getInt(ALEX + ".warnings.chat"));
		assertTrue(data.getStringList(ALEX + ".info").get(0).startsWith("Warned by (CONSOLE) for (Inappropriate language) in category (chat) at ("));
	}

	@Test
	void warnQueuesThePunishmentOfAnOfflinePlayer() {
		// Only a longer name is online, so the exact-name match must not pick it. No "[server]"
		// line means the punishment was queued, not run.
		assertFalse(mc.run("join Alexander", "warn Alex hacking").contains("[server]"));
		YamlConfiguration data = mc.file("data.yml");
		assertEquals(1, data.getInt(ALEX + ".warnings.hacking"));
		assertTrue(data.getBoolean(ALEX + ".loggedOffWhileWarning"));
		assertEquals("hacking", data.getString(ALEX + ".punishmentWhileLogged"));
	}

	@Test
	void joinRunsTheQueuedPunishmentOnce() {
		// After two offline hacking warnings, the join runs the punishment for count 2 and resets
		// both queue fields, so a later join runs nothing.
		mc.run("warn Alex hacking", "warn Alex hacking");
		String join = mc.run("join Alex");
		assertTrue(join.startsWith("[server] ban Alex\n[Alex] [Warnings] While you were offline you were warned for Using unfair modifications (hacking, 2/2)"));
		assertFalse(mc.file("data.yml").getBoolean(ALEX + ".loggedOffWhileWarning"));
		assertEquals("none", mc.file("data.yml").getString(ALEX + ".punishmentWhileLogged"));
	}

	@Test
	void addSetTakeAndClearChangeTheCount() {
		assertTrue(mc.run("addwarn Alex 2 chat").contains("Added 2 warnings to Alex in category chat!"));
		assertEquals(2, count("chat"));
		assertTrue(mc.run("takewarn Alex 1 chat").contains("Took 1 warnings from Alex in category chat!"));
		assertEquals(1, count("chat"));
		assertTrue(mc.run("setwarn Alex 3 chat").contains("Set Alex's warnings to 3 in category chat"));
		assertEquals(3, count("chat"));
		assertTrue(mc.run("clearwarn Alex chat").contains("Cleared Alex's warnings in category chat"));
		assertEquals(0, count("chat"));
		// Each of the four commands appended one info line, which gives 4.
		assertEquals(4, mc.file("data.yml").getStringList(ALEX + ".info").size());
	}

	@Test
	void takewarnTakesNoMoreThanThereIs() {
		mc.run("addwarn Alex 1 chat");
		// Both refusals leave the count at 1: 2 fails the range check and -1 fails the sign check.
		assertTrue(mc.run("takewarn Alex 2 chat").contains("Alex has only 1 warnings in this category!"));
		assertTrue(mc.run("takewarn Alex -1 chat").contains("Use the /addwarn command to add warnings!"));
		assertEquals(1, count("chat"));
	}

	@Test
	void warningsListsEachCategory() {
		mc.run("addwarn Alex 2 chat");
		// The exact match fixes the category order as it appears in config.yml and shows that a
		// category at 0 still gets a line.
		assertEquals("[Warnings] Alex's warnings:\n[Warnings] chat: 2/3\n[Warnings] hacking: 0/2\n", mc.run("warnings Alex"));
		assertTrue(mc.run("warnings Steve").contains("Steve has no warnings!"));
		assertTrue(mc.run("join Alex", "op Alex", "as Alex warnings").contains("[Alex] [Warnings] chat: 2/3"));
		// Kai has no permissions at all, so even naming another player gets the own-warnings
		// refusal.
		assertTrue(mc.run("join Kai", "as Kai warnings Alex").contains("[Kai] [Warnings] You can not check your warnings!"));
	}

	@Test
	void warninfoShowsTheLog() throws Exception {
		mc.run("addwarn Alex 1 chat", "join Alex", "op Alex");
		assertTrue(mc.run("as Alex warninfo").startsWith("[Alex] Warning log of Alex:\n[Alex] (1) warnings added by (CONSOLE) in category (chat)"));
		assertTrue(mc.run("warninfo Alex").contains("[(1) warnings added by (CONSOLE) in category (chat)"));
		// config.yml is edited on disk and only takes effect through reloadwarn, after which
		// warninfo answers just the disabled notice.
		mc.setting("logMoreInfo: true", "logMoreInfo: false").run("reloadwarn");
		assertEquals("[Warnings] logMoreInfo has been disabled.\n", mc.run("warninfo Alex"));
	}

	@Test
	void eachCommandAnswersAnUnknownPlayer() {
		// Every command must answer an unknown name with exactly the single line and nothing else.
		// The command itself is passed as the assertion message to show which one failed.
		for (String command : List.of("warn Nobody12 chat", "addwarn Nobody12 1 chat", "takewarn Nobody12 1 chat",
				"setwarn Nobody12 1 chat", "clearwarn Nobody12 chat", "warnings Nobody12", "warninfo Nobody12")) {
			assertEquals("[Warnings] Player does not exist.\n", mc.run(command), command);
		}
		assertTrue(mc.run("join Alex", "op Alex", "as Alex warninfo Nobody12").contains("Player does not exist."));
	}

	@Test
	void warnAndClearwarnRefuseWhatTheRulesForbid() {
		mc.run("protect add Kai", "join Steve", "op Steve", "join Noor");
		// The lower-case name still matches the protected entry written with a capital.
		assertTrue(mc.run("warn kai chat").contains("That player is protected from warnings!"));
		assertTrue(mc.run("as Steve warn Steve chat").contains("[Steve] [Warnings] You can not warn yourself!"));
		assertTrue(mc.run("warn Alex spam").contains("There is no category called spam!"));
		assertEquals("[Warnings] There is no category called spam!\n", mc.run("clearwarn Alex spam"));
		assertTrue(mc.run("as Noor warn Alex chat").contains("[Noor] [Warnings] You do not have permission to do that!"));
		mc.run("warn Alex hacking", "warn Alex hacking");
		// A third hacking warning would go past the two configured punishments, so it is refused
		// and the count stays 2. chat stays at 0 because every earlier chat warning was refused.
		assertTrue(mc.run("warn Alex hacking").contains("There are no more than 2 punishments configured for category \"hacking\"!"));
		assertEquals(2, count("hacking"));
		assertEquals(0, count("chat"));
	}

	@Test
	void amountsMustBeWholeAndWithinMaxWarnings() {
		assertTrue(mc.run("addwarn Alex two chat").contains("Invalid warning number!"));
		assertTrue(mc.run("setwarn Alex 1.5 chat").contains("Invalid warning number!"));
		assertTrue(mc.run("takewarn Alex x chat").contains("Invalid warning number!"));
		// Two kinds of limit are tested: an amount alone above maxWarnings (4 > 3), and a sum
		// above it (2 stored + 2 = 4 > 3).
		assertTrue(mc.run("addwarn Alex 4 chat").contains("You can not add more than 3 in this category!"));
		assertTrue(mc.run("setwarn Alex 4 chat").contains("You can not set more than 3 in this category!"));
		mc.run("addwarn Alex 2 chat");
		assertTrue(mc.run("addwarn Alex 2 chat").contains("You can not have more than 3 in this category!"));
		// A player without permissions is refused for both add and take, so the count stays 2.
		assertTrue(mc.run("join Noor", "as Noor addwarn Alex 1 chat", "as Noor takewarn Alex 1 chat").contains("[Noor] [Warnings] You do not have permission to do that!\n[Noor] [Warnings] You do not have permission"));
		assertEquals(2, count("chat"));
	}
}

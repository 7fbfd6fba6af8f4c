/*
 * Drives the commands with useCategories turned off before the first start, so the server
 * registers the single-count handlers and ComingSoon for the category commands. Counts are stored
 * under ".warns" for each player in data.yml. The shipped warns section allows 3, with a kick at
 * the first warning and a one-day tempban at the second. Each test starts a new server in its own
 * folder and throws away the start-up output.
 */
package me.Dortalix.WarningCategories;

import static me.Dortalix.WarningCategories.StandIn.ALEX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The warning commands with useCategories: false: one count a player. */
class SingleCountTest {
	@TempDir
	File folder;
	StandIn mc;

	@BeforeEach
	void start() throws Exception {
		// setting runs before start, so it edits a copy of the shipped config.yml, and the plug-in
		// then finds that copy already in place.
		mc = new StandIn(folder).setting("useCategories: true", "useCategories: false").start();
		mc.run();
	}

	@AfterEach
	void stop() {
		mc.server.stop();
	}

	int warns() {
		return mc.file("data.yml").getInt(ALEX + ".warns");
	}

	@Test
	void warnPunishesAnOnlinePlayer() {
		String out = mc.run("join Alex", "warn Alex spamming the chat");
		// Every argument after the name is joined with a trailing space to form the reason, which
		// gives the double space. With no category, the category shows as NULL.
		assertTrue(out.startsWith("Alex was warned by CONSOLE for spamming the chat  (NULL)"));
		assertTrue(out.contains("[server] kick Alex You have been warned.\n[Alex] You were warned by CONSOLE for spamming the chat  (NULL, 1/3)"));
		assertEquals(1, warns());
		assertTrue(mc.file("data.yml").getStringList(ALEX + ".info").get(0).startsWith("Warned by (CONSOLE) for (spamming the chat ) at ("));
	}

	@Test
	void joinRunsThePunishmentQueuedWhileOffline() {
		// The online player with a longer name must not count as the warned player. Two offline
		// warnings queue the count-2 punishment, which runs when the player joins.
		assertFalse(mc.run("join Alexander", "warn Alex spam", "warn Alex spam").contains("[server]"));
		assertTrue(mc.file("data.yml").getBoolean(ALEX + ".loggedOffWhileWarning"));
		String join = mc.run("join Alex");
		assertTrue(join.startsWith("[server] tempban Alex 1d You have been warned twice.\n[Alex] [Warnings] While you were offline you were warned for NULL (NULL, 2/3)"));
		assertFalse(mc.file("data.yml").getBoolean(ALEX + ".loggedOffWhileWarning"));
	}

	@Test
	void warningsShowsTheCount() {
		mc.run("warn Alex spam");
		assertEquals("[Warnings] Alex's warnings: 1\n", mc.run("warnings Alex"));
		assertEquals("[Warnings] Steve has no warnings!\n", mc.run("warnings Steve"));
		assertTrue(mc.run("join Alex", "op Alex", "as Alex warnings").endsWith("\n[Alex] [Warnings] Warnings: 1\n"));
		assertTrue(mc.run("join Kai", "as Kai warnings").contains("You can not check your warnings!"));
	}

	@Test
	void setwarnSetsTheCountAndQueuesARise() {
		assertTrue(mc.run("setwarn Alex 2").contains("Set Alex's warnings to 2"));
		assertEquals(2, warns());
		// Each refusal leaves the count at 2: 4 is above the 3 allowed, -1 is negative, and 2.0 is
		// not a whole number.
		assertTrue(mc.run("setwarn Alex 4").contains("You can not set more than 3 warnings!"));
		assertTrue(mc.run("setwarn Alex -1").contains("You can not set negative warnings!"));
		assertTrue(mc.run("setwarn Alex 2.0").contains("Invalid warning number!"));
		assertEquals(2, warns());
		// The rise from 0 to 2 queued the count-2 punishment, which runs on join. Setting 0
		// afterwards clears the queue.
		assertTrue(mc.run("join Alex").startsWith("[server] tempban Alex 1d"));
		mc.run("setwarn Alex 0");
		assertFalse(mc.file("data.yml").getBoolean(ALEX + ".loggedOffWhileWarning"));
	}

	@Test
	void categoryCommandsAreNotAvailable() {
		for (String command : List.of("takewarn", "clearwarn", "addwarn", "categories")) {
			// Each category command gives the same single line with the label as typed, whatever
			// arguments follow.
			assertEquals("[Warnings] /" + command + " is not available yet!\n", mc.run(command + " Alex 1 chat"));
		}
	}

	@Test
	void warnRefusesWhatTheRulesForbid() {
		assertEquals("[Warnings] Player does not exist.\n", mc.run("warn Nobody12 spam"));
		assertEquals("[Warnings] Player does not exist.\n", mc.run("warnings Nobody12"));
		assertEquals("[Warnings] Player does not exist.\n", mc.run("setwarn Nobody12 1"));
		mc.run("protect add Kai", "join Steve", "op Steve");
		assertTrue(mc.run("warn kai spam").contains("That player is protected from warnings!"));
		assertTrue(mc.run("as Steve warn Steve spam").contains("You can not warn yourself!"));
		mc.run("warn Alex a", "warn Alex b", "warn Alex c");
		// Three warnings use up all three punishments, so the fourth is refused and the count
		// stays 3.
		assertTrue(mc.run("warn Alex d").contains("There are no more than 3 punishments!"));
		assertTrue(mc.run("join Noor", "as Noor setwarn Alex 1").contains("[Noor] [Warnings] You do not have permission to do that!"));
		assertEquals(3, warns());
	}
}

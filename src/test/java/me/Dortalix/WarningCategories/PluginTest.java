/*
 * Checks plug-in-wide behaviour on a new server for each test: which files exist after start, the
 * help and categories pages, the protect list, and reloading. There is no @BeforeEach, so each
 * test starts its own server, and reloadAppliesTheEditedSettings edits config.yml after the start.
 */
package me.Dortalix.WarningCategories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, help, categories, protect and reload, through the stand-in server. */
class PluginTest {
	@TempDir
	File folder;
	StandIn mc;

	@AfterEach
	void stop() {
		mc.server.stop();
	}

	@Test
	void startWritesTheSettingsAndRegistersTheConfiguredMode() throws Exception {
		mc = new StandIn(folder).start();
		assertTrue(new File(mc.data, "config.yml").isFile());
		assertTrue(new File(mc.data, "messages.yml").isFile());
		// data.yml is created only on its first save, so a start without commands leaves it
		// absent. protected.yml appears in the same way once protect add saves.
		assertFalse(new File(mc.data, "data.yml").exists());
		assertTrue(mc.run("warn").contains("Usage: /warn <player> <category>"));
		mc.run("protect add Kai");
		assertTrue(new File(mc.data, "protected.yml").isFile());
	}

	@Test
	void helpAndCategoriesAreShownToThoseAllowed() throws Exception {
		mc = new StandIn(folder).start();
		assertTrue(mc.run("warnhelp").contains("/warn <player> <category>"));
		assertTrue(mc.run("categories").contains("hacking - Using unfair modifications"));
		String refused = mc.run("join Kai", "as Kai warnhelp", "as Kai categories");
		assertTrue(refused.contains("[Kai] [Warnings] You can not view the PlayerWarning help page!"));
		assertTrue(refused.contains("[Kai] [Warnings] You can not view the PlayerWarning categories!"));
		assertFalse(refused.contains("Categories:"));
	}

	@Test
	void protectAddsRemovesAndListsNames() throws Exception {
		mc = new StandIn(folder).start();
		// Each protect add answers with the whole list, so after two adds the output ends with
		// both names in the order they were added.
		assertTrue(mc.run("protect add Kai", "protect add Noor").endsWith("[Kai, Noor]\n"));
		assertTrue(mc.run("protect remove Kai").endsWith("[Noor]\n"));
		assertEquals(List.of("Noor"), mc.file("protected.yml").getStringList("names"));
		assertEquals("Users protected from warns are: [Noor]\n", mc.run("protect users"));
		assertTrue(mc.run("protect add").contains("/protect add <user>"));
	}

	@Test
	void reloadAppliesTheEditedSettings() throws Exception {
		mc = new StandIn(folder).start();
		// The settings change on disk only. Nothing changes until reloadwarn reads them, which
		// switches to single-count mode and changes the prefix text.
		mc.setting("useCategories: true", "useCategories: false").setting("&cWarnings", "&cStaff");
		assertTrue(mc.run("reloadwarn").endsWith("\n[Staff] Reloaded the configurations!\n"));
		assertTrue(mc.run("warn").contains("Usage: /warn <player> <reason>"));
		// In single-count mode the category commands answer through ComingSoon.
		assertTrue(mc.run("takewarn Kai 1 chat").contains("/takewarn is not available yet!"));
		assertTrue(mc.run("join Kai", "as Kai reloadwarn").contains("You can not reload the configuration!"));
	}
}

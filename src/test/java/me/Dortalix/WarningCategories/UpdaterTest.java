/*
 * Checks the update check that runs at enable against the test server's update service, whose
 * listed version can be changed before the start. An equal version gives the up-to-date line, and
 * a different one gives the older-version banner. A stopped service is logged, and the plug-in
 * still enables.
 */
package me.Dortalix.WarningCategories;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update check on enable, against the update stand-in. */
class UpdaterTest {
	@TempDir
	File folder;
	StandIn mc;

	@BeforeEach
	void create() throws Exception {
		// The server is built but not started, so each test can change the update service first.
		mc = new StandIn(folder);
	}

	@AfterEach
	void stop() {
		mc.server.stop();
	}

	@Test
	void theListedVersionIsUpToDate() throws Exception {
		String start = mc.start().run();
		assertTrue(start.contains("Plugin is up to date! - 1.0"));
		assertFalse(start.contains("older version"));
	}

	@Test
	void anotherListedVersionShowsTheBanner() throws Exception {
		// Lists a version other than the plug-in's 1.0 before the start, so the check sees a
		// difference.
		mc.server.web.versions.put("48154", "1.1");
		assertTrue(mc.start().run().contains("You are using an older version of WarningCategories!"));
	}

	@Test
	void anUnreachableServiceIsLoggedAndTheStartGoesOn() throws Exception {
		mc.server.web.stop();
		// warnhelp still answering shows the plug-in enabled even though the check failed.
		String start = mc.start().run("warnhelp");
		assertTrue(start.contains("[WarningCategories] Could not check for updates!"));
		assertTrue(start.contains("WarningCategories commands:"));
	}
}

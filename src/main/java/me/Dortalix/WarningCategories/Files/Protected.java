package me.Dortalix.WarningCategories.Files;

import me.Dortalix.WarningCategories.Main;

/**
 * Keeps protected.yml: the list "names" of players who can not be warned.
 */
public class Protected extends DataFile {

	public Protected(Main instance) {
		super(instance, "protected.yml");
	}
}

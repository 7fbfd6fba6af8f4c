/*
 * Stand-in for the Bukkit API's ChatColor: the colours the plug-in uses, each written as the
 * section sign followed by its code.
 */
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789abcdefklmnor";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** Turns each altColorChar followed by a colour or format code into that code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] text = textToTranslate.toCharArray();
		for (int i = 0; i < text.length - 1; i++) {
			if (text[i] == altColorChar && CODES.indexOf(Character.toLowerCase(text[i + 1])) != -1) {
				text[i] = COLOR_CHAR;
				text[i + 1] = Character.toLowerCase(text[i + 1]);
			}
		}
		return new String(text);
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}
}

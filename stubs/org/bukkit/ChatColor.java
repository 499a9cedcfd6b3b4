// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    /**
     * Unlike Bukkit, the code letter keeps its case.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])", "\u00A7");
    }
}

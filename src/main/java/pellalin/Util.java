/*
 * Turns &-colour codes into section-sign codes and writes a number of seconds as hours, minutes
 * and seconds, leaving out zero parts.
 */
package pellalin;

import org.bukkit.ChatColor;

public class Util {

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static String timeFromSec(int seconds) {
        String time = (seconds >= 3600 ? seconds / 3600 + "h " : "") + (seconds / 60 % 60 > 0 ? seconds / 60 % 60 + "m " : "")
                + (seconds % 60 > 0 ? seconds % 60 + "s" : "");
        // The trim drops the trailing space when the seconds part is zero, so 60 gives "1m", and
        // only 0 itself gives "0s".
        return time.isEmpty() ? "0s" : time.trim();
    }
}

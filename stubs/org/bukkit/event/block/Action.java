// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.block;

/**
 * Only one of Bukkit's click actions.
 */
public enum Action {
    RIGHT_CLICK_BLOCK
}

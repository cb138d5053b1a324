// Stand-in for Bukkit's listener type, which no registry serves.
package org.bukkit.event;

public interface Listener {
}

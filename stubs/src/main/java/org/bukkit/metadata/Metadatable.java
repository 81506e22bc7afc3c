// Stand-in for the host's Metadatable: no metadata member is called by the project.
package org.bukkit.metadata;

public interface Metadatable {
}

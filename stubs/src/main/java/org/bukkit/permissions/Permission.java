// Stand-in for the host's Permission: a named node with its children. The stand-in's senders hold a
// permission when they are operators (the console always), so there are no held sets to recalculate.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class Permission {

    private final String name;
    private final String description;
    private final Map<String, Boolean> children = new LinkedHashMap<>();

    public Permission(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Boolean> getChildren() {
        return children;
    }

    public void addParent(Permission parent, boolean value) {
        parent.children.put(name, value);
    }

    public void recalculatePermissibles() {
        // whether a sender holds a permission is worked out on each check
    }
}

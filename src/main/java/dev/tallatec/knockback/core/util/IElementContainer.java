/*
 * A contract for a view that holds elements, maps each element to a command, opens for a player,
 * and refreshes.
 */
package dev.tallatec.knockback.core.util;

import java.util.List;

import org.bukkit.entity.Player;

public interface IElementContainer {

    <T extends Element<T>> T add(T element);

    boolean remove(Element<?> element);

    List<Element<?>> getElements();

    String getCommand(Element<?> element);

    void open(Player player);

    void refresh();

    void cancelInputAttempts();
}

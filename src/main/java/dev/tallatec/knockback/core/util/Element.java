/*
 * Base for rectangular, positioned elements that a container turns into lines of Text; each
 * subclass supplies its own width, height and render output. An element holds its top-left
 * position, a click sound with volume and pitch, a pluggable visibility controller, a hover
 * builder, and pre/post rendering hooks. The fluent setters return the element cast to T, so calls
 * can be chained on the concrete subclass type. Edge positions and the overlap test are derived
 * from x, y and the subclass size.
 */
package dev.tallatec.knockback.core.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * T must be the subclass itself, for example class Button extends Element<Button>; every (T) this
 * cast is unchecked, so a mismatched T only fails with ClassCastException where the returned value
 * is used.
 */
public abstract class Element<T extends Element<T>> {

    /**
     * The position is the top-left corner; getBottom adds the height to y, so y grows downward.
     */
    protected int x, y;
    @Nullable protected Sound clickSound;
    protected float clickVolume, clickPitch;

    /**
     * Starts as a VarVisibility, which is visible until told otherwise.
     */
    private Visibility visibility;
    private Function<T, HoverEvent> hoverEventSupplier;

    private Consumer<T> preRendering;
    private Consumer<T> postRendering;

    /**
     * Defaults are the NOTE_STICKS sound at volume 1.0 and pitch 1.0; setting clickSound to null
     * silences onClick.
     */
    public Element(int x, int y) {
        this.clickSound = Sound.NOTE_STICKS;
        this.clickVolume = 1.0f;
        this.clickPitch = 1.0f;

        this.x = x;
        this.y = y;
        this.visibility = new VarVisibility();
    }

    /**
     * Returns null both when no supplier is set and when the supplier itself yields null.
     */
    public HoverEvent buildHover() {
        return hoverEventSupplier != null ? this.hoverEventSupplier.apply((T) this) : null;
    }

    public final void callPreRendering() {
        if (this.preRendering != null) this.preRendering.accept((T) this);
    }

    public final void callPostRendering() {
        if (this.postRendering != null) this.postRendering.accept((T) this);
    }

    public T preRendering(final Consumer<T> preRendering) {
        this.preRendering = preRendering;
        return (T) this;
    }

    public T postRendering(final Consumer<T> postRendering) {
        this.postRendering = postRendering;
        return (T) this;
    }

    /**
     * The array is captured as given, so later changes to its entries show up in the next hover
     * that is built.
     */
    public T hover(String... lines) {
        return this.hover(t -> lines);
    }

    @SuppressWarnings("deprecation")
    public T hover(Function<T, String[]> function) {
        // Passing null removes any hover, including one set through setHoverEventSupplier.
        if (function == null) {
            this.hoverEventSupplier = null;
            return (T) this;
        }
        // Builds the event each time it is requested, so the lines reflect the current content
        this.hoverEventSupplier = t -> {
            String[] hoverDescription = function.apply(t);
            // A null or empty line array produces no hover rather than an empty tooltip.
            if (hoverDescription == null || hoverDescription.length == 0) return null;

            Iterator<String> iterator = Arrays.asList(hoverDescription).iterator();
            ComponentBuilder componentBuilder = new ComponentBuilder("");
            while (iterator.hasNext()) {
                String s = iterator.next();
                // Translates '&' colour codes and joins the lines with newlines; for {"&aHi",
                // "Two"} the text is "§aHi", a newline, then "Two", with no trailing newline.
                componentBuilder.append(ChatColor.translateAlternateColorCodes('&', s));
                if (iterator.hasNext()) {
                    componentBuilder.append("\n");
                }
            }

            return new HoverEvent(
                    HoverEvent.Action.SHOW_TEXT,
                    componentBuilder.create()
            );
        };
        return (T) this;
    }

    /**
     * Replaces the controller outright; the old controller's visible flag is not carried over.
     */
    public T setVisibilityController(Visibility visibility) {
        this.visibility = visibility;
        return (T) this;
    }

    /**
     * Delegates to the controller, so a Visibility that only implements isVisible throws
     * UnsupportedOperationException here.
     */
    public void setVisible(boolean visible) {
        this.visibility.setVisible(visible);
    }

    public boolean isVisible() {
        return this.visibility.isVisible();
    }

    public float getClickPitch() {
        return clickPitch;
    }

    public float getClickVolume() {
        return clickVolume;
    }

    @Nullable
    public Sound getClickSound() {
        return clickSound;
    }

    public void setClickSound(@NotNull Sound clickSound) {
        this.clickSound = clickSound;
    }

    public void setClickVolume(float clickVolume) {
        this.clickVolume = clickVolume;
    }

    public void setClickPitch(float clickPitch) {
        this.clickPitch = clickPitch;
    }

    public int getLeft() {
        return getX();
    }

    /**
     * With x = 2 and width 5, getRight is 7; the overlap test treats this edge as exclusive.
     */
    public int getRight() {
        return getX() + getWidth();
    }

    public int getTop() {
        return getY();
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public abstract int getWidth();

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public abstract int getHeight();

    /**
     * Returns false for the element itself and for any element with zero or negative width or
     * height; edges that only touch do not count as overlap.
     */
    public final boolean overlaps(@NotNull Element<?> other) {
        if (other == this) return false;

        final int th = this.getHeight();
        final int rh = other.getHeight();
        final int tw = this.getWidth();
        final int rw = other.getWidth();

        if (rw <= 0 || rh <= 0 || tw <= 0 || th <= 0) {
            return false;
        }
        final int l1x = this.getLeft();
        final int l1y = this.getBottom();
        final int r1x = this.getRight();
        final int r1y = this.getTop();
        final int l2x = other.getLeft();
        final int l2y = other.getBottom();
        final int r2x = other.getRight();
        final int r2y = other.getTop();

        if (l1x == r1x || l1y == r1y || l2x == r2x || l2y == r2y) {
            return false;
        }

        // Strict comparisons on both axes: with this at x 0, width 4 and the other at x 4, the
        // test 4 < 4 fails, so neighbours placed edge to edge never overlap.
        return l1x < r2x && l2x < r1x
                && r1y < l2y && r2y < l1y;
    }

    public abstract List<Text> render(IElementContainer container);

    /**
     * Plays the sound at the clicking player's own location through that player; this base version
     * always returns true, whatever the args.
     */
    public boolean onClick(@NotNull IElementContainer container, @NotNull Player player, @NotNull String[] args) {
        if (clickSound != null) {
            player.playSound(player.getLocation(), clickSound, clickVolume, clickPitch);
        }
        return true;
    }

    /**
     * By default an element exposes no states.
     */
    @NotNull
    public Collection<State<?>> getStates() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "{x=" + x + ", y=" + y + '}';
    }

    /**
     * A no-op hook that subclasses with pending input can override.
     */
    public void cancelInputs() {

    }

    public Function<T, HoverEvent> getHoverEventSupplier() {
        return hoverEventSupplier;
    }

    /**
     * Sets the raw supplier directly and bypasses the '&' translation and line joining done by
     * hover.
     */
    public void setHoverEventSupplier(Function<T, HoverEvent> hoverEventSupplier) {
        this.hoverEventSupplier = hoverEventSupplier;
    }

    public Consumer<T> getPreRendering() {
        return preRendering;
    }

    public Consumer<T> getPostRendering() {
        return postRendering;
    }

    /**
     * A mutable visibility flag, the only shown Visibility that supports setVisible.
     */
    public static class VarVisibility implements Visibility {

        private boolean visible;

        public VarVisibility() {
            this.visible = true;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Only isVisible must be implemented; read-only controllers inherit a setVisible that throws
     * UnsupportedOperationException.
     */
    public interface Visibility {

        boolean isVisible();

        default void setVisible(boolean visible) {
            throw new UnsupportedOperationException();
        }
    }
}

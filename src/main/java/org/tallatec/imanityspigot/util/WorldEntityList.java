package org.tallatec.imanityspigot.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;

import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EntityInsentient;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.IAnimal;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.collection.OrderedReferenceSet;
import org.jetbrains.annotations.NotNull;

/**
 * List view over an ordered set of entities that also keeps per-creature-type spawn counts. Many
 * List operations throw or return a fixed value instead of working.
 */
public class WorldEntityList implements List<Entity> {

    private final WorldServer world;

    /**
     * Indexed by EnumCreatureType ordinal, one slot per type.
     */
    private int[] countsByType = new int[EnumCreatureType.values().length];
    private OrderedReferenceSet<Entity> entities = new OrderedReferenceSet<>();

    public WorldEntityList(World world) {
        this.world = (WorldServer) world;
    }

    /**
     * Appends all of the elements in the specified Collection to the set.
     *
     * @param c collection holding entities to add
     * @return whether set was changed
     */
    @Override
    public boolean addAll(Collection<? extends Entity> c) {
        boolean modified = false;

        final Iterator<? extends Entity> it = c.iterator();
        while (it.hasNext()) {
            final Entity entity = it.next();

            // Counting before the add is harmless for entities already present, because
            // hasBeenCounted stops a second count.
            this.updateCount(entity, 1);

            if (this.entities.add(entity)) {
                modified = true;
            }
        }

        return modified;
    }

    /**
     * Not implemented.
     *
     * @param index ignored
     * @param c     ignored
     * @return false
     */
    @Override
    public boolean addAll(int index, @NotNull Collection<? extends Entity> c) {
        return false;
    }

    /**
     * Removes any elements in the set contained in the provided collection.
     *
     * @param c collection holding elements to remove
     * @return whether set was changed
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        boolean modified = false;

        final Iterator<?> it = c.iterator();
        while (it.hasNext()) {
            final Object obj = it.next();
            // Only entities belonging to this world are uncounted and removed; anything else in
            // the collection is skipped.
            if (obj instanceof Entity && ((Entity) obj).getWorld() == this.world) {
                final Entity entity = (Entity) obj;
                this.updateCount(entity, -1);
                if (this.entities.remove(entity)) {
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * Not implemented.
     *
     * @param c ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        throw new UnsupportedOperationException("retainAll() in WorldEntityList");
    }

    /**
     * Removes all of the elements in the set.
     */
    @Override
    public void clear() {
        // Both fields are replaced together, so set contents and counts start empty at the same
        // time.
        this.entities = new OrderedReferenceSet<>();
        this.countsByType = new int[EnumCreatureType.values().length];
    }

    /**
     * Retrieve the element at the provided index.
     *
     * @param index of the element
     * @return element at the index
     */
    public Entity entityAt(int index) {
        return this.entities.get(index);
    }

    /**
     * Not implemented.
     *
     * @param index   ignored
     * @param entity  ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    public Entity replaceAt(int index, Entity entity) {
        throw new UnsupportedOperationException("set(index, element) in WorldEntityList");
    }

    /**
     * Not implemented.
     *
     * @param index   ignored
     * @param entity  ignored
     * @throws UnsupportedOperationException always
     */
    public void insertAt(int index, Entity entity) {
        throw new UnsupportedOperationException("add(index, element) in WorldEntityList");
    }

    /**
     * Get the number of elements in the set.
     *
     * @return n elements
     */
    @Override
    public int size() {
        return this.entities.size();
    }

    /**
     * Find whether this set is empty.
     *
     * @return whether set is empty
     */
    @Override
    public boolean isEmpty() {
        return this.entities.size() == 0;
    }

    /**
     * Check whether the set contains an object.
     *
     * @param o holding object
     * @return whether set contains object
     */
    @Override
    public boolean contains(Object o) {
        // The cast throws ClassCastException for a non-null argument that is not an Entity.
        return this.entities.contains((Entity) o);
    }

    /**
     * Iterate over the set.
     *
     * @param action to perform
     */
    @Override
    public void forEach(Consumer action) {
        // finish runs in the finally block, so the iterator is closed even if the action throws.
        final OrderedReferenceSet.SafeIterator it = this.entities.safeIterator();
        try {
            while (it.hasNext()) {
                action.accept(it.next());
            }
        } finally {
            it.finish();
        }
    }

    /**
     * Returns an iterator that must be finished once iteration is done.
     *
     * @return a safe iterator over the entities
     */
    public OrderedReferenceSet.SafeIterator<Entity> safeIterator() {
        return this.entities.safeIterator();
    }

    /**
     * Returns an iterator over elements of type {@code T}.
     *
     * @return an Iterator.
     */
    @Override
    @NotNull
    public Iterator<Entity> iterator() {
        return this.entities.iterator();
    }

    /**
     * Not implemented.
     *
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    @NotNull
    public Object[] toArray() {
        throw new UnsupportedOperationException("normal toArray() is not supported.");
    }

    /**
     * Not implemented.
     *
     * @param ts ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    @NotNull
    public <T> T[] toArray(@NotNull T[] ts) {
        throw new UnsupportedOperationException("normal toArray() is not supported.");
    }

    /**
     * Add an element to the set.
     *
     * @param entity to add
     * @return whether set was modified
     */
    public boolean addEntity(Entity entity) {
        this.updateCount(entity, 1);
        return this.entities.add(entity);
    }

    /**
     * Removes an element at the provided index from the set.
     *
     * @param index of the element
     * @return removed entity, may be {@code null}
     */
    public Entity removeAt(int index) {
        // get may return null, in which case nothing is removed or uncounted.
        final Entity entity = this.entities.get(index);
        if (entity != null) {
            this.remove(entity);
        }
        return entity;
    }

    /**
     * Not implemented.
     *
     * @param o ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    public int indexOf(Object o) {
        throw new UnsupportedOperationException("normal indexOf() is not supported.");
    }

    /**
     * Not implemented.
     *
     * @param o ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    public int lastIndexOf(Object o) {
        throw new UnsupportedOperationException("normal lastIndexOf() is not supported.");
    }

    /**
     * Not implemented.
     *
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    @NotNull
    public ListIterator<Entity> listIterator() {
        throw new UnsupportedOperationException("normal listIterator() is not supported.");
    }

    /**
     * Not implemented.
     *
     * @param index ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    @NotNull
    public ListIterator<Entity> listIterator(int index) {
        throw new UnsupportedOperationException("normal listIterator() is not supported.");
    }

    /**
     * Not implemented.
     *
     * @param fromIndex ignored
     * @param toIndex   ignored
     * @return ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    @NotNull
    public List<Entity> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("normal subList() is not supported.");
    }

    /**
     * Removes a particular object from the set.
     *
     * @param o holding object to remove
     * @return whether set was modified
     */
    @Override
    public boolean remove(Object o) {
        // The count drops only when the entity was actually present, so repeated removes do not
        // uncount twice.
        if (this.entities.remove((Entity) o)) {
            this.updateCount((Entity) o, -1);
            return true;
        }
        return false;
    }

    /**
     * Not implemented.
     *
     * @param collection ignored
     * @return false
     */
    @Override
    public boolean containsAll(@NotNull Collection<?> collection) {
        // Returns false for every collection, even an empty one.
        return false;
    }


    public int countOf(EnumCreatureType type) {
        return this.countsByType[type.ordinal()];
    }

    private void adjustCount(EnumCreatureType type, int delta)
    {
        // A negative result is logged and clamped to 0 so the cache never goes below zero.
        int cur = this.countsByType[type.ordinal()] + delta;
        if (cur < 0)
        {
            MinecraftServer.LOGGER.error("Paper - Entity count cache has gone negative");
            cur = 0;
        }
        this.countsByType[type.ordinal()] = cur;
    }

    // Adjusts the per-type spawn count cache; a positive value counts the entity, a negative one uncounts it.
    public void updateCount(Entity entity, int val) {
        // Only IAnimal entities count. Unless the config counts all mobs, only NATURAL and
        // CHUNK_GEN spawns count.
        if (!(entity instanceof IAnimal) || (!this.world.tallatecSpigotConfig.isCountAllMobsForSpawning()
                && entity.spawnReason != CreatureSpawnEvent.SpawnReason.NATURAL
                && entity.spawnReason != CreatureSpawnEvent.SpawnReason.CHUNK_GEN)) {
            return;
        }

        if (entity instanceof EntityInsentient) {
            final EntityInsentient insentientEntity = (EntityInsentient) entity;
            // Such entities are never counted on add. If they were counted earlier, a later
            // removal still uncounts them.
            if (val > 0 && insentientEntity.isTypeNotPersistent() && insentientEntity.isPersistent()) {
                return;
            }
        }

        // hasBeenCounted makes counting idempotent: each entity adds at most 1 and removes at most
        // the 1 it added.
        if (val < 0) {
            if (!entity.hasBeenCounted) {
                return;
            }
            entity.hasBeenCounted = false;
        } else {
            if (entity.hasBeenCounted) {
                return;
            }
            entity.hasBeenCounted = true;
        }

        // Only the first matching type is adjusted. If none matches, the flag still flips but no
        // count changes.
        for (EnumCreatureType creatureType : EnumCreatureType.values()) {
            if (creatureType.matches(entity)) {
                this.adjustCount(creatureType, val);
                return;
            }
        }
    }

    /**
     * Removes an element at the provided index from the set.
     *
     * @param index of element to remove
     * @return element to remove, may be {@code null}
     */
    @Override
    public Entity remove(int index) {
        return this.removeAt(index);
    }

    /**
     * Not implemented.
     *
     * @param index   ignored
     * @param element ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    public void add(int index, Entity element) {
        this.insertAt(index, element);
    }

    /**
     * Not implemented.
     *
     * @param index   ignored
     * @param element ignored
     * @throws UnsupportedOperationException always
     */
    @Override
    public Entity set(int index, Entity element) {
        return this.replaceAt(index, element);
    }

    /**
     * Retrieve an element from the set at the provided index.
     *
     * @param index of element to get
     * @return gotten element, could be {@code null}
     */
    @Override
    public Entity get(int index) {
        return this.entityAt(index);
    }

    @Override
    public boolean add(Entity entity) {
        // Returns false when the entity is already present; it is still counted only once.
        return this.addEntity(entity);
    }

}

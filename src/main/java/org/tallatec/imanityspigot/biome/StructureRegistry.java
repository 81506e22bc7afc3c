/*
 * Maps saved ids to factories and classes back to ids, so starts and pieces written to NBT can be
 * rebuilt. A fresh object is made from the tag's "id" and then loads the rest of the tag itself.
 * Both maps are filled once in the static block and only read afterwards.
 */
package org.tallatec.imanityspigot.biome;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.World;

/** The kinds of structure starts and pieces by the ids they are saved under, to read them back. */
public final class StructureRegistry {

    private static final Map<String, Supplier<?>> KINDS = new HashMap<>();
    private static final Map<Class<?>, String> IDS = new HashMap<>();

    static {
        register("Box", StructureGeneratorBase.BoxStart.class, StructureGeneratorBase.BoxStart::new);
        register("BoxPiece", StructureGeneratorBase.BoxPiece.class, StructureGeneratorBase.BoxPiece::new);
    }

    private StructureRegistry() {
    }

    /**
     * Keeps both directions in step. Registering the same id or class a second time replaces the
     * earlier entry.
     */
    private static <T> void register(String id, Class<T> type, Supplier<T> kind) {
        KINDS.put(id, kind);
        IDS.put(type, id);
    }

    /** The id the start or piece is saved under. */
    public static String getId(Object startOrPiece) {
        // Looks up the exact runtime class, so a subclass that was not registered itself yields
        // null.
        return IDS.get(startOrPiece.getClass());
    }

    public static StructureStart readStart(NBTTagCompound tag, World world) {
        // The cast throws ClassCastException if the id names a piece rather than a start.
        StructureStart start = (StructureStart) create(tag);
        start.load(world, tag);
        return start;
    }

    public static StructurePiece readPiece(NBTTagCompound tag, World world) {
        StructurePiece piece = (StructurePiece) create(tag);
        piece.load(world, tag);
        return piece;
    }

    private static Object create(NBTTagCompound tag) {
        // An id with no registered kind is rejected with IllegalArgumentException rather than
        // skipped.
        Supplier<?> kind = KINDS.get(tag.getString("id"));
        if (kind == null) {
            throw new IllegalArgumentException("Unknown structure " + tag.getString("id"));
        }
        return kind.get();
    }
}

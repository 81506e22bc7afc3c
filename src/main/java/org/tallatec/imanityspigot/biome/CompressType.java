/*
 * Chooses the stream codec for chunk data and ties each codec to a numeric id. Each constant wraps
 * raw streams for reading and writing. fromId looks a codec up by id, and getConfigured picks one
 * from the server configuration on first use and keeps it. ZSTD writes a two-byte dictionary
 * version before the compressed data and reads it back to select the matching dictionary.
 * ZstdDictionaries loads those dictionaries from the classpath and caches them.
 */
package org.tallatec.imanityspigot.biome;

import com.github.luben.zstd.ZstdDictCompress;
import com.github.luben.zstd.ZstdDictDecompress;
import com.github.luben.zstd.ZstdInputStream;
import com.github.luben.zstd.ZstdOutputStream;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

public enum CompressType {
    GZIP(1) {
        @Override
        public InputStream wrapInput(InputStream wrapped) throws IOException {
            return new GZIPInputStream(wrapped);
        }

        @Override
        public OutputStream wrapOutput(OutputStream wrapped) throws IOException {
            return new GZIPOutputStream(wrapped);
        }
    },
    ZLIB(2) {
        @Override
        public InputStream wrapInput(InputStream wrapped) {
            return new InflaterInputStream(wrapped);
        }

        @Override
        public OutputStream wrapOutput(OutputStream wrapped) {
            // Uses Deflater.BEST_COMPRESSION and a 32 KiB buffer.
            return new DeflaterOutputStream(wrapped, new Deflater(Deflater.BEST_COMPRESSION), 1024 * 32) {
                @Override
                public void close() throws IOException {
                    // The stream does not end a deflater it was given, so it is ended here.
                    try {
                        super.close();
                    } finally {
                        this.def.end();
                    }
                }
            };
        }
    },
    NONE(3) {
        @Override
        public InputStream wrapInput(InputStream is) {
            return is;
        }

        @Override
        public OutputStream wrapOutput(OutputStream os) {
            return os;
        }
    },
    ZSTD(101) {
        @Override
        public InputStream wrapInput(InputStream is) throws IOException {
            // the stream starts with a two-byte big-endian dictionary version
            int high = is.read();
            int low = is.read();
            // Since -1 OR any int is -1, this catches end of stream on either byte.
            if ((high | low) == -1) {
                throw new EOFException("Zstd dictionary version could not be read from chunk.");
            }
            // For example, bytes 0x01 then 0x02 give version 258.
            short dictVersion = (short) (high << 8 | low);
            ZstdInputStream zis = new ZstdInputStream(is);
            try {
                // A missing or empty dictionary comes out of the cache as an ExecutionException
                // and is rethrown here as an IOException.
                zis.setDict(new ZstdDictDecompress(ZstdDictionaries.getDictionary(dictVersion)));
            } catch (ExecutionException e) {
                throw new IOException("Could not get Zstd dictionary for chunk.", e);
            }
            return zis;
        }

        @Override
        public OutputStream wrapOutput(OutputStream os) throws IOException {
            // dictionary version header (always version 0)
            os.write(0);
            os.write(0);
            ZstdOutputStream zos = new ZstdOutputStream(os);
            try {
                zos.setDict(new ZstdDictCompress(ZstdDictionaries.getDictionary(ZstdDictionaries.DEFAULT_VERSION), 6));
            } catch (ExecutionException e) {
                throw new IOException("Could not get Zstd dictionary for chunk.", e);
            }
            return zos;
        }
    };

    private final static Map<Integer, CompressType> BY_ID;

    static {
        ImmutableMap.Builder<Integer, CompressType> typeMap = ImmutableMap.builder();
        for (CompressType type : values()) {
            typeMap.put(type.typeId, type);
        }
        BY_ID = typeMap.build();
    }

    private static CompressType configuredType;

    public static CompressType getConfigured() {
        // The type is resolved once and kept in a static field, so later configuration changes do
        // not affect later calls.
        if (configuredType == null) {
            switch (TallatecSpigotConfig.INSTANCE.getCompressType()) {
                case NONE:
                    configuredType = NONE;
                    break;
                case GZIP:
                    configuredType = GZIP;
                    break;
                case ZLIB:
                    configuredType = ZLIB;
                    break;
                case ZSTD:
                    configuredType = ZSTD;
            }
        }
        return configuredType;
    }

    /**
     * Returns null for an id with no constant, for example 0.
     */
    public static CompressType fromId(int id) {
        return BY_ID.get(id);
    }

    private final int typeId;

    CompressType(int typeId) {
        this.typeId = typeId;
    }

    public abstract InputStream wrapInput(InputStream is) throws IOException;

    public abstract OutputStream wrapOutput(OutputStream os) throws IOException;

    public int getId() {
        return typeId;
    }

    private static final class ZstdDictionaries {
        public static final short DEFAULT_VERSION = 0;

        /**
         * Dictionaries are read from the classpath resource tallatec.zstd.dict. followed by the
         * version number. They are cached per version with no size limit or expiry.
         */
        private static final LoadingCache<Short, byte[]> dictionaryCache = CacheBuilder.newBuilder()
                .build(new CacheLoader<Short, byte[]>() {
                    @Override
                    public byte[] load(Short key) throws Exception {
                        byte[] data = readStream(CompressType.class.getClassLoader().getResourceAsStream("tallatec.zstd.dict." + key));
                        if (data == null || data.length == 0) {
                            throw new IOException("Could not get Zstd dictionary for version " + key + ".");
                        }
                        return data;
                    }
                });

        public static byte[] getDictionary(short version) throws ExecutionException {
            return dictionaryCache.get(version);
        }

        private static byte[] readStream(InputStream is) throws IOException {
            if (is == null) {
                return null;
            }
            // The try header closes both the resource stream and the buffer. available() only
            // sizes the initial buffer, and reading stops when read returns -1 at end of stream.
            try (is; ByteArrayOutputStream os = new ByteArrayOutputStream(is.available())) {
                int read;
                byte[] buf = new byte[65536];
                while ((read = is.read(buf)) > 0) {
                    os.write(buf, 0, read);
                }
                return os.toByteArray();
            }
        }

        private ZstdDictionaries() {
            throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
        }

    }
}

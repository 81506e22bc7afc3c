/*
 * Rewrites classes at runtime with Javassist so that the server's PacketDataSerializer and two
 * plugins keep working when the bundled Netty is 4.1.24 or newer. With older Netty, each patch
 * method returns without changing anything. patchNettyModern edits the serializer and defines it
 * in the server's class loader. patchPlugin is called per plugin and dispatches by name to a
 * ProtocolLib or Citizens patch, which runs asynchronously and is awaited with join. All patches
 * share the default ClassPool, so each one defrosts a class before editing it in case an earlier
 * pass froze it.
 */
package org.tallatec.imanityspigot;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.craftbukkit.libs.javassist.CannotCompileException;
import org.bukkit.craftbukkit.libs.javassist.ClassPool;
import org.bukkit.craftbukkit.libs.javassist.CtClass;
import org.bukkit.craftbukkit.libs.javassist.CtConstructor;
import org.bukkit.craftbukkit.libs.javassist.CtField;
import org.bukkit.craftbukkit.libs.javassist.CtMethod;
import org.bukkit.craftbukkit.libs.javassist.LoaderClassPath;
import org.bukkit.craftbukkit.libs.javassist.NotFoundException;
import org.bukkit.craftbukkit.libs.javassist.bytecode.SignatureAttribute;
import org.bukkit.plugin.Plugin;
import org.tallatec.imanityspigot.util.NettyVersion;
import org.tallatec.netty.NettyInterface;
import org.tallatec.netty.NettyInterfaceLegacy;
import org.tallatec.netty.NettyInterfaceModern;

public class NettyPatcher {

    /**
     * Log4j's no-argument getLogger names the logger after the calling class, NettyPatcher.
     */
    private final Logger logger = LogManager.getLogger();
    /**
     * Reference ProtocolLib release: installed versions newer than this are not patched, while
     * older or suffixed ones log a warning and are patched.
     */
    private static final SimpleVersion protocolLibVersion = new SimpleVersion("4.6.0");
    /**
     * Compared only as an exact string; a mismatch logs a warning, but the Citizens patch still
     * runs.
     */
    private static final String citizensVersion = "2.0.24-SNAPSHOT (build 1605)";

    public static final NettyPatcher INSTANCE = new NettyPatcher();

    /**
     * Null until the first getNetty call, then reused for every later call.
     */
    private NettyInterface netty;

    /**
     * Picks the modern implementation for Netty 4.1.24 or newer and the legacy one otherwise; the
     * choice is made once and cached in netty.
     */
    public NettyInterface getNetty() {
        if (this.netty == null) {
            if (NettyVersion.get().isAtLeast(4, 1, 24)) {
                this.netty = new NettyInterfaceModern();
            } else {
                this.netty = new NettyInterfaceLegacy();
            }
        }

        return this.netty;
    }

    /**
     * Replaces the body of c(int), adds delegating ByteBuf methods, then defines the class in the
     * server's loader; any Javassist failure propagates as NotFoundException or
     * CannotCompileException.
     */
    public void patchNettyModern() throws NotFoundException, CannotCompileException {

        if (!NettyVersion.get().isAtLeast(4, 1, 24)) {
            this.logger.info("Currently running legacy netty, no patches needed.");
            return;
        }

        this.logger.info("Currently running modern netty, patching...");

        ClassPool pool = ClassPool.getDefault();
        // Lets the pool resolve server classes from the loader that loaded MinecraftServer.
        pool.insertClassPath(new LoaderClassPath(MinecraftServer.class.getClassLoader()));
        // These imports let the injected source use simple names such as DecoderException,
        // StandardCharsets, ByteBuf, ByteProcessor, FileChannel, IOException and Charset.
        pool.importPackage("net.minecraft.server.v1_8_R3");
        pool.importPackage("io.netty.buffer");
        pool.importPackage("io.netty.util");
        pool.importPackage("io.netty.handler.codec");
        pool.importPackage("java.nio.channels");
        pool.importPackage("java.io");
        pool.importPackage("java.nio.charset");

        CtClass cc = pool.get("net.minecraft.server.v1_8_R3.PacketDataSerializer");

        // The default pool is shared, so a CtClass frozen by an earlier toClass must be defrosted
        // before it can be edited again.
        if (cc.isFrozen()) {
            cc.defrost();
        }

        // Looks up c by its single int parameter; a missing method throws NotFoundException.
        CtMethod method = cc.getDeclaredMethod("c", new CtClass[]{CtClass.intType});

        // New body: j from e() must lie in 0..$1*4; then j bytes from the reader index are decoded
        // as UTF-8, the index advances by j, and the result may hold at most $1 characters. With
        // $1 = 16, j = 64 passes and j = 65 is rejected; 64 bytes decoding to 17 characters are
        // rejected after reading. $1 is Javassist's name for the int argument.
        String body = "{\n" +
                "int j = this.e();\n" +
                "\n" +
                "        if (j > $1 * 4) {\n" +
                "            throw new DecoderException(\"The received encoded string buffer length is longer than maximum allowed (\" + j + \" > \" + $1 * 4 + \")\");\n" +
                "        } else if (j < 0) {\n" +
                "            throw new DecoderException(\"The received encoded string buffer length is less than zero! Weird string!\");\n" +
                "        } else {\n" +
                "            // Tallatec start\n" +
                "            String s = toString(readerIndex(), j, StandardCharsets.UTF_8);\n" +
                "            readerIndex(readerIndex() + j);\n" +
                "            if (s.length() > $1)\n" +
                "                throw new DecoderException(\"The received string length is longer than maximum allowed (\" + j + \" > \" + $1 + \")\");\n" +
                "            return s;\n" +
                "            // Tallatec end\n" +
                "        }\n" +
                "}";

        // setBody compiles the source against the pool's imports, so a name that fails to resolve
        // surfaces here as CannotCompileException.
        method.setBody(body);

        // Each added method forwards to the same-named method of field a with the same arguments.
        // Together they supply ByteBuf methods that Netty 4.1 declares, such as the little-endian
        // accessors, retained slices, forEachByte variants and touch.
        cc.addMethod(CtMethod.make("public boolean isReadOnly() {\n" +
                "        return this.a.isReadOnly();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public io.netty.buffer.ByteBuf asReadOnly() {\n" +
                "        return this.a.asReadOnly();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public short getShortLE(int i) {\n" +
                "        return this.a.getShortLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int getUnsignedShortLE(int i) {\n" +
                "        return this.a.getUnsignedShortLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int getMediumLE(int i) {\n" +
                "        return this.a.getMediumLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int getUnsignedMediumLE(int i) {\n" +
                "        return this.a.getUnsignedMediumLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int getIntLE(int i) {\n" +
                "        return this.a.getIntLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public long getUnsignedIntLE(int i) {\n" +
                "        return this.a.getUnsignedIntLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public long getLongLE(int i) {\n" +
                "        return this.a.getLongLE(i);\n" +
                "    }", cc));

        // The FileChannel overloads of getBytes, setBytes, readBytes and writeBytes declare
        // IOException, matching the Netty signatures.
        cc.addMethod(CtMethod.make("public int getBytes(int i, FileChannel fileChannel, long l, int i1) throws IOException {\n" +
                "        return this.a.getBytes(i, fileChannel, l, i1);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public CharSequence getCharSequence(int i, int j, Charset charset) {\n" +
                "        return this.a.getCharSequence(i, j, charset);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf setShortLE(int i, int j) {\n" +
                "        return this.a.setShortLE(i, j);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf setMediumLE(int i, int j) {\n" +
                "        return this.a.setMediumLE(i, j);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf setIntLE(int i, int j) {\n" +
                "        return this.a.setIntLE(i, j);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf setLongLE(int i, long j) {\n" +
                "        return this.a.setLongLE(i, j);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int setBytes(int i, FileChannel filechannel, long j, int k) throws IOException {\n" +
                "        return this.a.setBytes(i, filechannel, j, k);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int setCharSequence(int i, CharSequence charsequence, Charset charset) {\n" +
                "        return this.a.setCharSequence(i, charsequence, charset);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public short readShortLE() {\n" +
                "        return this.a.readShortLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int readUnsignedShortLE() {\n" +
                "        return this.a.readUnsignedShortLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int readMediumLE() {\n" +
                "        return this.a.readMediumLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int readUnsignedMediumLE() {\n" +
                "        return this.a.readUnsignedMediumLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int readIntLE() {\n" +
                "        return this.a.readIntLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public long readUnsignedIntLE() {\n" +
                "        return this.a.readUnsignedIntLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public long readLongLE() {\n" +
                "        return this.a.readLongLE();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf readRetainedSlice(int i) {\n" +
                "        return this.a.readRetainedSlice(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public CharSequence readCharSequence(int i, Charset charset) {\n" +
                "        return this.a.readCharSequence(i, charset);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int readBytes(FileChannel filechannel, long i, int j) throws IOException {\n" +
                "        return this.a.readBytes(filechannel, i, j);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf writeShortLE(int i) {\n" +
                "        return this.a.writeShortLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf writeMediumLE(int i) {\n" +
                "        return this.a.writeMediumLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf writeIntLE(int i) {\n" +
                "        return this.a.writeIntLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf writeLongLE(long i) {\n" +
                "        return this.a.writeLongLE(i);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int writeBytes(FileChannel filechannel, long i, int j) throws IOException {\n" +
                "        return this.a.writeBytes(filechannel, i, j);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int writeCharSequence(CharSequence charsequence, Charset charset) {\n" +
                "        return this.a.writeCharSequence(charsequence, charset);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int forEachByte(int i, int j, ByteProcessor byteprocessor) {\n" +
                "        return this.a.forEachByte(i, j, byteprocessor);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int forEachByte(ByteProcessor byteprocessor) {\n" +
                "        return this.a.forEachByte(byteprocessor);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int forEachByteDesc(ByteProcessor byteprocessor) {\n" +
                "        return this.a.forEachByteDesc(byteprocessor);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public int forEachByteDesc(int i, int j, ByteProcessor byteprocessor) {\n" +
                "        return this.a.forEachByteDesc(i, j, byteprocessor);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf retainedSlice() {\n" +
                "        return this.a.retainedSlice();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf retainedSlice(int i, int i1) {\n" +
                "        return this.a.retainedSlice(i, i1);\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf retainedDuplicate() {\n" +
                "        return this.a.retainedDuplicate();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf touch() {\n" +
                "        return this.a.touch();\n" +
                "    }", cc));

        cc.addMethod(CtMethod.make("public ByteBuf touch(Object o) {\n" +
                "        return this.a.touch(o);\n" +
                "    }", cc));


        // Probing for java.lang.Module detects Java 9 or newer. There, toClass takes a neighbor
        // class and defines the result in that class's package and loader; older runtimes pass the
        // loader and protection domain directly.
        try {
            Class.forName("java.lang.Module");
            cc.toClass(Class.forName("net.minecraft.server.v1_8_R3.MinecraftServer"));
        } catch (ClassNotFoundException e1) {
            // Targets the same loader as the Module branch: the one that loaded MinecraftServer.
            cc.toClass(MinecraftServer.class.getClassLoader(), MinecraftServer.class.getProtectionDomain());
        }
    }

    /**
     * Runs the matching patch for a plugin named ProtocolLib or Citizens and blocks until it
     * finishes; any other name does nothing.
     */
    public void patchPlugin(Plugin plugin) {
        if (!NettyVersion.get().isAtLeast(4, 1, 24)) {
            // Legacy netty needs no plugin patches
            return;
        }

        String name = plugin.getName();
        String version = plugin.getDescription().getVersion();

        switch (name) {
            case "ProtocolLib": {
                // An exact match with 4.6.0 goes straight to patching. Otherwise the installed
                // version is parsed, and a string that is not three dot-separated numbers throws
                // NumberFormatException out of this method.
                if (!protocolLibVersion.toString().equals(version)) {
                    SimpleVersion installedVersion = new SimpleVersion(version);
                    int compareResult = protocolLibVersion.compareVersion(installedVersion);
                    // A negative result means the installed version is newer, so nothing is
                    // patched or logged. For example, 4.7.0 compares minor 6 with 7, gives -1 and
                    // breaks; 4.5.1 gives 1 and falls through to the warning and the patch;
                    // 4.6.0-SNAPSHOT also gives 1.
                    if (compareResult < 0) {
                        break;
                    }

                    logger.warn("The ProtocolLib you installed was " + version + ", we highly suggest you to install " + protocolLibVersion + " as it's the version we verified it's supported!");
                }

                // join blocks the calling thread until the async patch ends; exceptions inside the
                // patch are already turned into false.
                if (!this.patchProtocolLib(plugin).join()) {
                    this.logger.error("Failed to patch ProtocolLib! If you believe this is TallatecSpigot issue Please report this to TallatecSpigot developer if you believe this is an error!");
                }
                break;
            }

            case "Citizens": {
                if (!citizensVersion.equals(version)) {
                    this.logger.warn("The Citizens you installed was " + version + ", we highly suggest you to install " + citizensVersion + " as it's the version we verified it's supported!");
                }

                if (!this.patchCitizens(plugin).join()) {
                    this.logger.error("Failed to patch Citizens! Please report this to TallatecSpigot developer if you believe this is an error!");
                }
                break;
            }
        }
    }

    /**
     * Rebuilds ProtocolInjector$1 as a ChannelInitializer whose initChannel does not inject
     * directly. It submits a ProtocolInjectorRunnable to the channel's event loop, which injects
     * there. The work runs via supplyAsync and completes with true on success, or false after
     * logging any exception.
     */
    private CompletableFuture<Boolean> patchProtocolLib(Plugin plugin) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                this.logger.info("Patching ProtocolLib, please wait.");

                ClassPool pool = ClassPool.getDefault();
                // Adds the plugin's loader so the pool can find the plugin's classes.
                pool.insertClassPath(new LoaderClassPath(plugin.getClass().getClassLoader()));
                pool.importPackage("com.comphenix.protocol.error");
                pool.importPackage("io.netty.channel");
                pool.importPackage("com.comphenix.protocol.injector.netty");
                pool.importPackage("com.comphenix.protocol.injector.server");

                CtClass cc = pool.get("com.comphenix.protocol.injector.netty.ProtocolInjector$1");
                if (cc.isFrozen()) {
                    cc.defrost();
                }


                CtClass protocolInjectorClass = pool.get("com.comphenix.protocol.injector.netty.ProtocolInjector");
                if (protocolInjectorClass.isFrozen()) {
                    protocolInjectorClass.defrost();
                }

                CtClass channelInitializer = pool.get("io.netty.channel.ChannelInitializer");
                if (channelInitializer.isFrozen()) {
                    channelInitializer.defrost();
                }

                CtClass runnableClass = pool.get("java.lang.Runnable");
                CtClass channelClass = pool.get("io.netty.channel.Channel");
                CtClass injectionFactoryClass = pool.get("com.comphenix.protocol.injector.netty.InjectionFactory");
                CtClass temporaryPlayerFactoryClass = pool.get("com.comphenix.protocol.injector.server.TemporaryPlayerFactory");

                // makeClass replaces any pool entry with this name by a new empty class extending
                // ChannelInitializer, so the initializer is built from scratch rather than edited.
                CtClass bootstrapClass = pool.makeClass("com.comphenix.protocol.injector.netty.ProtocolInjector$1", channelInitializer);
                // Records the generic superclass ChannelInitializer<Channel> in the class
                // signature, so reflection sees the parameterised type.
                bootstrapClass.setGenericSignature(new SignatureAttribute.ClassSignature(null, null,
                        new SignatureAttribute.ClassType[] {
                                new SignatureAttribute.ClassType(channelInitializer.getName(), new SignatureAttribute.TypeArgument[] {
                                        new SignatureAttribute.TypeArgument(new SignatureAttribute.ClassType(channelClass.getName()))
                                })
                        }).encode());

                // A new Runnable carrying the four values needed to inject one channel, so that
                // work can be handed to the channel's event loop.
                CtClass runnableBootstrap = pool.makeClass("com.comphenix.protocol.injector.netty.ProtocolInjectorRunnable");
                runnableBootstrap.setInterfaces(new CtClass[] {runnableClass});

                runnableBootstrap.addField(CtField.make("private ProtocolInjector protocolInjector;", runnableBootstrap));
                runnableBootstrap.addField(CtField.make("private io.netty.channel.Channel channel;", runnableBootstrap));
                runnableBootstrap.addField(CtField.make("private InjectionFactory injectionFactory;", runnableBootstrap));
                runnableBootstrap.addField(CtField.make("private TemporaryPlayerFactory playerFactory;", runnableBootstrap));

                // Takes the injector, channel, injection factory and player factory in that order
                // and stores each in its field; initChannel passes them in this same order.
                CtConstructor runnableConstructor = new CtConstructor(new CtClass[] {
                        protocolInjectorClass,
                        channelClass,
                        injectionFactoryClass,
                        temporaryPlayerFactoryClass
                }, runnableBootstrap);

                runnableConstructor.setBody("{" +
                        "this.protocolInjector = (" + protocolInjectorClass.getName() + ")$1;" +
                        "this.channel = (" + channelClass.getName() + ")$2;" +
                        "this.injectionFactory = (" + injectionFactoryClass.getName() + ")$3;" +
                        "this.playerFactory = (" + temporaryPlayerFactoryClass.getName() + ")$4;" +
                        "}"
                );

                runnableBootstrap.addConstructor(runnableConstructor);

                // Calls fromChannel with the channel, the injector cast to ChannelListener and the
                // player factory, then calls inject on the result.
                runnableBootstrap.addMethod(CtMethod.make("public void run() {" +
                        "this.injectionFactory.fromChannel((io.netty.channel.Channel)this.channel, (ChannelListener)this.protocolInjector, this.playerFactory).inject();" +
                        "}", runnableBootstrap));

                // Defined in the plugin's loader before ProtocolInjector$1, whose initChannel
                // creates this class by name and resolves it from that loader.
                runnableBootstrap.toClass(plugin.getClass().getClassLoader(), plugin.getClass().getProtectionDomain());

                // Holds the ProtocolInjector given to the constructor; initChannel reads it for
                // the lock, the access$ calls and the error report.
                bootstrapClass.addField(new CtField(protocolInjectorClass, "this$0", bootstrapClass));

                CtConstructor constructor = new CtConstructor(new CtClass[] { protocolInjectorClass }, bootstrapClass);
                constructor.setBody("{" +
                        "this.this$0 = (" + protocolInjectorClass.getName() + ")$1;" +
                        "}");

                bootstrapClass.addConstructor(constructor);

                // While holding the lock on access$000's result, submits one runnable per channel,
                // using access$200 as the injection factory and access$100 as the player factory.
                // Any exception is reported through access$300's reportDetailed, with the channel
                // as message parameter, instead of being thrown.
                CtMethod method = CtMethod.make("" +
                        "protected void initChannel(io.netty.channel.Channel channel) throws Exception {" +
                        "        try {" +
                        "            synchronized(ProtocolInjector.access$000(this.this$0)) {" +
                        "                channel.eventLoop().submit(new " + runnableBootstrap.getName() + "(this.this$0, channel, ProtocolInjector.access$200(this.this$0), ProtocolInjector.access$100(this.this$0)));" +
                        "            }" +
                        "        } catch (Exception var5) {" +
                        "            ProtocolInjector.access$300(this.this$0).reportDetailed(this.this$0, Report.newBuilder(ProtocolInjector.REPORT_CANNOT_INJECT_INCOMING_CHANNEL).messageParam(new Object[]{channel}).error(var5));" +
                        "        }" +
                        "    }", bootstrapClass);

                bootstrapClass.addMethod(method);

                bootstrapClass.replaceClassName(bootstrapClass.getName(), "com.comphenix.protocol.injector.netty.ProtocolInjector$1");

                try {
                    Class.forName("java.lang.Module");
                    // BootstrapList, loaded through the plugin's loader, is the neighbor that
                    // places the class in ProtocolLib's injector package on Java 9 or newer.
                    bootstrapClass.toClass(Class.forName("com.comphenix.protocol.injector.netty.BootstrapList", true, plugin.getClass().getClassLoader()));
                } catch (ClassNotFoundException e1) {
                    bootstrapClass.toClass(plugin.getClass().getClassLoader(), plugin.getClass().getProtectionDomain());
                }

                this.logger.info("Successfully patched ProtocolLib!");
                return true;
            } catch (Exception e1) {
                this.logger.error("Could not patch ProtocolLib.", e1);
                return false;
            }
        });
    }

    /**
     * Makes the metadata method of Citizens' EmptyChannel return ChannelMetadata(true) and defines
     * the changed class in the plugin's loader. Like the ProtocolLib patch, it runs via
     * supplyAsync and yields false after logging any exception.
     */
    private CompletableFuture<Boolean> patchCitizens(Plugin plugin) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                this.logger.info("Patching Citizens, please wait.");

                ClassPool pool = ClassPool.getDefault();
                pool.insertClassPath(new LoaderClassPath(plugin.getClass().getClassLoader()));
                // Imports the single class so the new body can name ChannelMetadata.
                pool.importPackage("io.netty.channel.ChannelMetadata");

                CtClass cc;
                Class<?> c;

                // Tries the versioned package first, then the older one. c is EmptySocket from the
                // same package and is used only as the toClass neighbor on Java 9 or newer.
                try {
                    cc = pool.get("net.citizensnpcs.nms.v1_8_R3.network.EmptyChannel");
                    c = Class.forName("net.citizensnpcs.nms.v1_8_R3.network.EmptySocket", true, plugin.getClass().getClassLoader());
                } catch (NotFoundException e) {
                    try {
                        cc = pool.get("net.citizensnpcs.npc.network.EmptyChannel");
                        c = Class.forName("net.citizensnpcs.npc.network.EmptySocket", true, plugin.getClass().getClassLoader());
                    } catch (NotFoundException e1) {
                        // When neither package holds EmptyChannel, returns true, so patchPlugin
                        // logs no failure.
                        this.logger.error("You are using newer build of citizens, don't need to patch.");
                        return true;
                    }
                }

                if (cc.isFrozen()) {
                    cc.defrost();
                }

                // Takes the first declared method named metadata; if there is none, the index
                // throws and the catch below returns false.
                CtMethod method = cc.getDeclaredMethods("metadata")[0];

                // In Netty, ChannelMetadata(true) reports hasDisconnect as true.
                method.setBody("{ return new ChannelMetadata(true); }");
                try {
                    Class.forName("java.lang.Module");
                    cc.toClass(c);
                } catch (ClassNotFoundException e1) {
                    cc.toClass(plugin.getClass().getClassLoader(), plugin.getClass().getProtectionDomain());
                }

                this.logger.info("Successfully patched Citizens!");
                return true;
            } catch (Exception e1) {
                this.logger.error("Could not patch Citizens.", e1);
                return false;
            }
        });
    }

    /**
     * Parses versions of the form major.minor.patch, with an optional suffix after a hyphen in the
     * patch part. Orders them numerically, with a snapshot sorting just below the release of the
     * same numbers.
     */
    @SuppressWarnings("rawtypes")
    private static class SimpleVersion implements Comparable {

        private int major;
        private int minor;
        private int patch;
        /**
         * True when the patch part contained a hyphen; the suffix text itself is discarded.
         */
        private boolean snapshot;

        public SimpleVersion(String version) throws NumberFormatException {
            String[] split = version.split("\\.");

            if (split.length != 3) {
                throw new NumberFormatException(version + " is not a correct Simple Version Format.");
            }

            this.major = Integer.parseInt(split[0]);
            this.minor = Integer.parseInt(split[1]);
            String v = split[2];

            int index = v.indexOf("-");
            if (index != -1) {
                v = v.substring(0, index);
                this.snapshot = true;
            }

            this.patch = Integer.parseInt(v);
        }

        /**
         * Compares major, then minor, then patch, stopping at the first difference. Only fully
         * equal numbers reach the snapshot flag, whose arguments are swapped so a snapshot sorts
         * lower: 4.6.0 against 4.6.0-SNAPSHOT gives Boolean.compare(true, false) = 1.
         */
        public int compareVersion(SimpleVersion other) {
            if (this.major != other.major) {
                return Integer.compare(this.major, other.major);
            } else if (this.minor != other.minor) {
                return Integer.compare(this.minor, other.minor);
            } else if (this.patch != other.patch) {
                return Integer.compare(this.patch, other.patch);
            } else {
                return Boolean.compare(other.snapshot, this.snapshot);
            }
        }

        @Override
        public String toString() {
            // Omits any suffix, so the exact-match test in patchPlugin compares only the numeric
            // form of the reference version.
            return this.major + "." + this.minor + "." + this.patch;
        }

        @Override
        public int compareTo(Object o) {
            // Casts without checking, so comparing with anything but a SimpleVersion throws
            // ClassCastException.
            return compareVersion((SimpleVersion) o);
        }
    }

}

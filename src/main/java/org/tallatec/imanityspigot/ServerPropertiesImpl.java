/*
 * Writes server properties by casting the running MinecraftServer to DedicatedServer and
 * forwarding to its propertyManager, either saving the file or setting a value under each
 * ServerProperty's property name.
 */
package org.tallatec.imanityspigot;

import net.minecraft.server.v1_8_R3.DedicatedServer;
import net.minecraft.server.v1_8_R3.MinecraftServer;

public class ServerPropertiesImpl implements Properties {

    @Override
    public void savePropertiesFile() {
        ((DedicatedServer) MinecraftServer.getServer())
                .propertyManager.savePropertiesFile();
    }

    @Override
    public void setServerProperty(ServerProperty property, Object value) {
        ((DedicatedServer) MinecraftServer.getServer())
                .propertyManager.setProperty(property.getPropertyName(), value);
    }
}

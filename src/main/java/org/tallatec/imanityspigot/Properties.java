/*
 * Entries are named by ServerProperty constants, each carrying the key string used in the file,
 * such as "max-players" for MAX_PLAYERS.
 */
package org.tallatec.imanityspigot;

/**
 * The server's {@code server.properties}, changed from code.
 */
@API
public interface Properties {

    void savePropertiesFile();

    void setServerProperty(ServerProperty property, Object value);

    enum ServerProperty {
        MAX_PLAYERS("max-players");

        private final String propertyName;

        ServerProperty(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
}

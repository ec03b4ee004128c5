/*
 * Stand-in for the realtime database client (its server cannot be had here): the database is
 * the JSON tree in the file named by the system property "database.file".
 */
package unnamed;

import java.io.File;

/**
 * The database here is a local file read again on each check, with no server, login or writes.
 */
public class DataManager {
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public DataReference getRootReference() {
        return new DataReference(null);
    }

    /**
     * A child of the root, such as "ipl_schedule".
     */
    public DataReference getReference(String path) {
        return new DataReference(path);
    }

    File getFile() {
        return new File(System.getProperty("database.file", ""));
    }
}

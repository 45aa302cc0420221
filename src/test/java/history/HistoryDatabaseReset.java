/*
 * Clears the private static instance field of HistoryDatabase by reflection, closing any database
 * still open first.
 */
package history;

import java.lang.reflect.Field;

/** Closes and forgets the database singleton: each Robolectric test has its own data folder. */
public final class HistoryDatabaseReset {
    private HistoryDatabaseReset() {
    }

    public static void reset() throws Exception {
        Field field = HistoryDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        // get(null) reads the static field; null means no test has opened the database, so there
        // is nothing to close.
        HistoryDatabase database = (HistoryDatabase) field.get(null);
        if (database != null) {
            database.close();
        }
        // Clearing the field after close keeps the closed instance from being handed to the next
        // test.
        field.set(null, null);
    }
}

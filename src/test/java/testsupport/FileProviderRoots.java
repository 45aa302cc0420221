/*
 * Clears the private static cache of path roots in androidx FileProvider by reflection, for tests
 * whose storage folders change from one test to the next. Call it before a new test resolves files
 * through FileProvider.
 */
package testsupport;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps its roots in a static cache, and each test has its own storage folders. */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    /** Forgets the roots an earlier test's folders gave. */
    public static void clear() throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no field of this name.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}

/*
 * Feeds NecessaryListManager lists of AppItem rows and checks which rows it shows, which it keeps
 * and in what order. A row with only a label is a group title, and a row with a DownloadTask is an
 * app. Packages are marked as installed through the shadow of the application's package manager.
 * The tests fill the manager's items list directly, except for refresh, which fills it from the
 * callback.
 */
package app.necessary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.DownloadTask;
import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NecessaryListManagerTest {
    private static AppItem title(String label) {
        AppItem item = new AppItem();
        item.label = label;
        return item;
    }

    /**
     * The name is set to the package name, so each app row is told apart by its package alone.
     */
    private static AppItem app(int type, String pkg) {
        AppItem item = new AppItem();
        item.type = type;
        item.app = new DownloadTask();
        item.app.packageName = pkg;
        item.app.name = pkg;
        return item;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void displayShowsAtMostThreeEntriesPerGroupAndNoTitleWithoutEntries() {
        // No callback is passed, because this test never calls refresh.
        NecessaryListManager manager = new NecessaryListManager(null);
        AppItem tools = title("tools");
        List<AppItem> toolApps = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            toolApps.add(app(1, "a.tool" + i));
        }
        AppItem games = title("games");
        AppItem game = app(2, "a.game");
        install("a.game");
        manager.items.add(tools);
        manager.items.addAll(toolApps);
        manager.items.add(games);
        manager.items.add(game);

        // Worked through: the five tools are cut to a.tool0, a.tool1 and a.tool2. The only game is
        // installed, so the games group has no entry left and its title goes too, leaving four
        // rows.
        assertEquals(Arrays.asList(tools, toolApps.get(0), toolApps.get(1), toolApps.get(2)), manager.getDisplayItems());
    }

    @Test
    public void cleanupDropsInstalledApps() {
        NecessaryListManager manager = new NecessaryListManager(null);
        AppItem kept = app(1, "a.kept");
        AppItem installed = app(1, "a.installed");
        install("a.installed");
        manager.items.addAll(Arrays.asList(title("t"), kept, installed));

        manager.cleanupItems();

        assertEquals(2, manager.items.size());
        // The title stays at index 0 and the kept app follows it, while the installed app is gone.
        assertEquals(kept, manager.items.get(1));
    }

    @Test
    public void refreshListsAppsFirstAndDropsAppsAlsoInThePackageList() throws Exception {
        final AppItem pkgTitle = title("packages");
        final AppItem pkgShared = app(2, "a.shared");
        final AppItem appTitle = title("apps");
        final AppItem appOwn = app(1, "a.own");
        final AppItem appShared = app(1, "a.shared");
        // Stays null until onResult runs, which is how the wait below knows that refresh has
        // ended.
        final Boolean[] result = new Boolean[1];
        NecessaryListManager manager = new NecessaryListManager(new NecessaryListManager.ListCallback() {
            @Override
            public void onResult(boolean success) {
                result[0] = success;
            }

            @Override
            public Observable<List<AppItem>> getPackageItems() {
                // The rows are copied into an ArrayList, which, unlike Arrays.asList, allows rows
                // to be added and removed.
                return Observable.just(new ArrayList<>(Arrays.asList(pkgTitle, pkgShared)));
            }

            @Override
            public Observable<List<AppItem>> getAppItems() {
                return Observable.just(new ArrayList<>(Arrays.asList(appTitle, appOwn, appShared)));
            }
        });

        manager.refresh();
        // Waits at most 100 rounds, about two seconds. The sleep lets any background work go on,
        // and idling the main looper runs whatever it posts back.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result[0]);
        // Apps come first. a.shared is dropped from the app group because the package group lists
        // it, and the package group keeps it.
        assertEquals(Arrays.asList(appTitle, appOwn, pkgTitle, pkgShared), manager.items);
    }
}

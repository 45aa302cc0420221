/*
 * Loads and merges two lists of downloadable app entries, called package items and app items,
 * which come from observables supplied by a ListCallback. refresh zips the two loads on an IO
 * thread, drops from the app list any entry whose package also appears in the package list, and
 * stores the result in items, with the app entries first and the package entries after them. It
 * then removes installed entries and binds the others to live download tasks. Success or failure
 * is reported to onResult on the main thread. getDisplayItems turns items into the filtered list
 * to show, and release detaches the listener and cancels the pending work.
 */
package app.necessary;

import android.text.TextUtils;

import log.Logger;
import com.talrobex.function.download.mgr.ApkDownloadMgr;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.APIs;
import app.download.DownloadTask;
import app.util.FileUtils;
import app.util.NetworkUtils;
import util.ListUtils;
public class NecessaryListManager {
    /**
     * A copy-on-write list, so cleanupItems can remove entries while iterating it and readers on
     * another thread see a consistent snapshot.
     */
    public List<AppItem> items = new CopyOnWriteArrayList<>();
    /**
     * This flag is set under the lock in refresh and cleared from the main-thread consumers. It is
     * volatile so the next refresh sees the cleared value.
     */
    public volatile boolean running = false;

    public ListCallback listener;
    public Disposable subscription;

    public NecessaryListManager(ListCallback listener) {
        this.listener = listener;
    }

    /**
     * When there is no listener, or the listener supplies no observable, this returns a source
     * that emits one empty list and completes, so the zip still produces a single result.
     */
    public final Observable<List<AppItem>> loadPackages() {
        if (listener != null) {
            Observable<List<AppItem>> ob = listener.getPackageItems();
            if (ob != null) return ob;
        }
        return Observable.create(new ObservableOnSubscribe<List<AppItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppItem>> emitter) throws Exception {
                emitter.onNext(new ArrayList<AppItem>());
                emitter.onComplete();
            }
        });
    }

    public final Observable<List<AppItem>> loadApps() {
        if (listener != null) {
            Observable<List<AppItem>> ob = listener.getAppItems();
            if (ob != null) {
                return ob;
            }
        }
        return Observable.create(new ObservableOnSubscribe<List<AppItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppItem>> emitter) throws Exception {
                emitter.onNext(new ArrayList<AppItem>());
                emitter.onComplete();
            }
        });
    }

    public void release() {
        // The listener is cleared first, so a result that arrives after release is not delivered,
        // because both consumers check for null.
        listener = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        APIs.release("tag_rqe_package_list_necessary");
        APIs.release("tag_rqe_app_list_necessary");
    }

    public void refresh() {
        synchronized (this) {
            // A refresh does nothing while a load is running or once items already holds data, so
            // a reload only happens after items has been emptied.
            if (items.size() > 0 || running) return;
            running = true;
        }
        subscription = Observable.zip(loadPackages(),
                        loadApps(),
                        new BiFunction<List<AppItem>, List<AppItem>, Boolean>() {
                            @Override
                            public Boolean apply(List<AppItem> packageItems, List<AppItem> appItems) throws Exception {
                                // Duplicates are removed only when both lists are non-empty. For
                                // example, packages [title, A, B] and apps [title, A, C] leave
                                // apps as [title, C]. The inner loop runs backwards, so removing
                                // entry i does not shift entries it has not reached yet.
                                if (!ListUtils.isEmpty(packageItems) && !ListUtils.isEmpty(appItems)) {
                                    for (AppItem pkgItem : packageItems) {
                                        if (pkgItem.type == 0) {
                                            continue;
                                        }
                                        for (int i = appItems.size() - 1; i >= 0; --i) {
                                            AppItem appItem = appItems.get(i);
                                            if (appItem.type != 0 && TextUtils.equals(pkgItem.app.packageName, appItem.app.packageName)) {
                                                appItems.remove(i);
                                            }
                                        }
                                    }
                                }
                                synchronized (NecessaryListManager.class) {
                                    items.clear();
                                    // The app list is added only when it has more than one entry,
                                    // so [title, C] is kept while a list holding only a lone title
                                    // is dropped.
                                    if (appItems == null || appItems.size() <= 1) {
                                        /* nothing to do */
                                    } else {
                                        items.addAll(appItems);
                                    }
                                    if (!ListUtils.isEmpty(packageItems)) {
                                        items.addAll(packageItems);
                                    }
                                    // cleanupItems runs under the same lock before the result is
                                    // returned, so any removal of installed entries is finished
                                    // before onResult is called.
                                    cleanupItems();
                                    return true;
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        running = false;
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d("necessary", "zip data error: " + throwable.getMessage());
                        // running is cleared on the error path as well, so a failed load does not
                        // block later refresh calls.
                        running = false;
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                });
    }

    /**
     * A title is shown only if at least one of its entries is; installed entries are never shown.
     * Visible type 1 entries are capped at three per group, e.g. five visible ones give the title
     * plus the first three.
     */
    public List<AppItem> getDisplayItems() {
        List<AppItem> displayItems = new ArrayList<>();
        // The field is read once, and the loop then walks this copy-on-write list's snapshot
        // iterator.
        List<AppItem> tempItems = items;
        if (ListUtils.isEmpty(tempItems)) return displayItems;
        AppItem title = null;
        int count = 0;
        // whether the current group's title was already added
        boolean hasAdd = false;
        for (AppItem item : tempItems) {
            switch (item.type) {
                case 0:
                    // Each title starts a new group, which resets the visible count and the
                    // title-added flag. Entries that come before any title are shown without a
                    // title.
                    title = item;
                    count = 0;
                    hasAdd = false;
                    break;
                case 1:
                    if (item.visible) {
                        if (count < 3 && item.app.getStatus() != DownloadTask.STATUS_INSTALLED) {
                            if (!hasAdd && title != null) {
                                displayItems.add(title);
                                hasAdd = true;
                            }
                            displayItems.add(item);
                            ++count;
                        }
                    } else {
                        // Hidden type 1 entries are not capped and do not use up the three visible
                        // slots.
                        if (item.app.getStatus() != DownloadTask.STATUS_INSTALLED) {
                            if (!hasAdd && title != null) {
                                displayItems.add(title);
                                hasAdd = true;
                            }
                            displayItems.add(item);
                        }
                    }
                    break;
                case 2:
                    if (item.app.getStatus() == DownloadTask.STATUS_INSTALLED) break;
                    // AppItem does not override equals, so this skips an entry only when the same
                    // object has already been added.
                    if (!displayItems.contains(item)) {
                        if (!hasAdd && title != null) {
                            displayItems.add(title);
                            hasAdd = true;
                        }
                        displayItems.add(item);
                    }
                    break;
            }
        }
        return displayItems;
    }

    /**
     * Installed type 1 and type 2 entries have their download task removed, are deleted from
     * items, and have their downloaded file deleted when a file path is set. All other entries get
     * their app replaced by the manager's task with the same package name; if several tasks match,
     * the last one wins, so status reads reflect the live task.
     */
    public final void cleanupItems() {
        for (AppItem item : items) {
            if (item.type == 1 || item.type == 2) {
                if (NetworkUtils.isInstalled(item.app.packageName)) {
                    ApkDownloadMgr.getInstance().removeTask(item.app);
                    items.remove(item);
                    if (!TextUtils.isEmpty(item.app.filePath)) {
                        FileUtils.delete(new File(item.app.filePath));
                    }
                } else {
                    for (DownloadTask task : ApkDownloadMgr.getInstance().getTasks()) {
                        if (TextUtils.equals(task.packageName, item.app.packageName)) {
                            item.app = task;
                        }
                    }
                    if (!item.visible) {
                        Logger.d("necessary", "zlhd show, name: " + item.app.name + ",pkgName: " + item.app.packageName + ",downloadUrl: " + item.app.url);
                    }
                }
            }
        }
    }

    /**
     * getPackageItems or getAppItems may return null, in which case an empty list is used instead.
     * onResult is called on the main thread.
     */
    public interface ListCallback {
        void onResult(boolean success);

        Observable<List<AppItem>> getPackageItems();

        Observable<List<AppItem>> getAppItems();
    }

}

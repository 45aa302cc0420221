/*
 * Drives the settings, about and file-folder screens under Robolectric and checks where each tap
 * leads. Rows are found by the text they render: `texts` flattens a row's TextViews into
 * newline-terminated lines, `tap` matches that against a string resource, clicks the row and pops
 * the next activity the settings page started, and `assertBrowser` checks that such an intent
 * opens BrowserActivity on the expected page. The main looper is idled after setup so the
 * RecyclerView has bound its rows before any are searched, because `tap` only looks at children
 * that are attached.
 */
package com.talrobex.scan.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.common.BrowserActivity;

import app.runtime.FileStorageKt;
import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SettingScreensTest {
    @Test
    public void eachSettingsRowStartsItsPage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.getBinding().recyclerView;
        // Runs the pending main-looper work so the list has created and bound its row views before
        // `tap` walks them.
        shadowOf(Looper.getMainLooper()).idle();

        assertBrowser(tap(activity, list, R.string.setting_user_agreement), "yhxy.html");
        assertBrowser(tap(activity, list, R.string.setting_privacy_policy), "cpxy.html");
        assertBrowser(tap(activity, list, R.string.setting_information_sharing_list), "app_gxqd.html");
        assertBrowser(tap(activity, list, R.string.setting_personal_information_list), "app_sjqd.html");
        // This row starts no activity, so the popped intent is null.
        assertNull(tap(activity, list, R.string.setting_push_service));
        assertEquals(FileDirActivity.class.getName(),
                tap(activity, list, R.string.setting_file_dir).getComponent().getClassName());
        Intent feedback = tap(activity, list, R.string.setting_feedback);
        assertEquals(ScanFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The -1 default makes a missing "From" extra fail instead of passing as 0.
        assertTrue(feedback.getStringExtra("url").contains("&app=scan_aismy"));
        assertEquals(0, feedback.getIntExtra("From", -1));
        assertEquals(ActivityAboutUs.class.getName(),
                tap(activity, list, R.string.setting_version).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        ActivityAboutUs activity = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        // The version line must carry both the app name and the version name from AppConfig.
        String text = activity.getBinding().tvVersion.getText().toString();
        assertTrue(text, text.contains(AppConfig.thisApp().appName()));
        assertTrue(text, text.contains(AppConfig.thisApp().versionName()));
    }

    @Test
    public void fileFoldersListThreeFoldersAndATapShowsTheToast() {
        FileDirActivity activity = Robolectric.buildActivity(FileDirActivity.class).setup().get();
        RecyclerView list = activity.getBinding().recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        // Checking both counts proves all three rows are bound as child views, not just counted by
        // the adapter.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        // Each folder row renders two TextViews, the title and then the directory path, so `texts`
        // yields "title\npath\n".
        assertEquals(activity.getString(R.string.ph_text_recognition) + "\n" + FileStorageKt.getOcrDir() + "\n",
                texts(list.getChildAt(0)));
        assertEquals(activity.getString(R.string.file_word) + "\n" + FileStorageKt.getWordDir() + "\n",
                texts(list.getChildAt(1)));
        assertEquals(activity.getString(R.string.file_excel) + "\n" + FileStorageKt.getExcelDir() + "\n",
                texts(list.getChildAt(2)));

        // Any folder row gives the same toast; the middle one is tapped here.
        list.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.file_dir_clicked_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row that shows the text of [label] and returns the page it started, if any. */
    private static Intent tap(SettingActivity activity, RecyclerView list, int label) {
        // The row must render exactly this one text, since the comparison is against label + "\n";
        // a row with a second TextView never matches.
        String text = activity.getString(label);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).equals(text + "\n")) {
                row.performClick();
                // getNextStartedActivity removes the intent it returns, so each tap sees only what
                // its own click started, and null when nothing was started.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached when no attached row shows the label, for example a row scrolled out of the
        // list's bounds.
        throw new AssertionError("no row " + text);
    }

    private static void assertBrowser(Intent intent, String page) {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The leading slash keeps the match to the whole file name: "…/xyhxy.html" would not pass
        // for "yhxy.html".
        assertTrue(intent.getStringExtra("ARG_URL").endsWith("/" + page));
    }

    /**
     * Depth-first walk that appends each TextView's text plus '\n' in child order; a Button counts
     * because it is a TextView, and any other leaf adds nothing.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}

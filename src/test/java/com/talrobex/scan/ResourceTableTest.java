/*
 * Looks up ids from this package's R$string and R$style classes, written with their binary names,
 * in the application's Resources. It compares them with the expected entry names and with the
 * string that the com.scan.aismy3cxifh329cdo.R id gives.
 */
package com.talrobex.scan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's R numbers must name the same resources in the table the build makes. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
    @Test
    public void firstCommitIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("app_name", context.getResources().getResourceEntryName(R$string.app_name));
        // Resource entry names keep the dot that the Java field name turns into an underscore.
        assertEquals("Theme.Scan", context.getResources().getResourceEntryName(R$style.Theme_Scan));
        // Both R classes' app_name ids must give the same string.
        assertEquals(context.getString(com.scan.aismy3cxifh329cdo.R.string.app_name),
                context.getString(R$string.app_name));
    }
}

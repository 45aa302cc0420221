/*
 * Stand-in for androidx.viewbinding:viewbinding, which only Google's Maven serves (not Maven
 * Central): the one interface that the hand-written binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

/*
 * Handles a ShareMessage and reports its own name paired with an integer code.
 */
package app.share;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import analytics.ShareMessage;
public interface ShareHandler {
    void handle(@NonNull ShareMessage message);

    Pair<String ,Integer> getNameAndCode();
    
}

/*
 * Holds the two optional JSON sub-objects of the user CPM limit configuration without interpreting
 * them; either stays null when the input is null or its key is absent or not an object.
 */
package ad.cpm;

import org.json.JSONObject;

/**
 * 用户cpm限制
 */
public class UserCpmLimitData {

    public JSONObject noMatchUserCpmLimit;

    public JSONObject matchUserCpmLimit;

    public UserCpmLimitData(JSONObject json) {
        if (json == null) {
            return;
        }
        noMatchUserCpmLimit = json.optJSONObject("no_match_user_cpm_limit");
        matchUserCpmLimit = json.optJSONObject("match_user_cpm_limit");
    }

    public JSONObject getNoMatchUserCpmLimit() {
        return noMatchUserCpmLimit;
    }

    public JSONObject getMatchUserCpmLimit() {
        return matchUserCpmLimit;
    }
}

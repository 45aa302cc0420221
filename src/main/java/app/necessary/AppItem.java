package app.necessary;

import app.download.DownloadTask;

public class AppItem {
    /**
     * 0 is a group title, 1 and 2 are app entries
     */
    public int type = 0;
    public String label = "";
    public String note = "";
    public int count = 0;
    public DownloadTask app;
    /**
     * Only type 1 reads this: false lifts the three-per-group display cap.
     */
    public boolean visible = true;
}

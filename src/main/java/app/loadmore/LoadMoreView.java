/*
 * Base for a load-more footer. A subclass names the layout and the loading, failure and end views,
 * and updateView shows at most one of them according to status. Callers set status and then call
 * updateView with the footer's holder. The end view is optional, and an id of 0 means there is
 * none.
 */
package app.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.talrobex.framework.adapter.BaseViewHolder;

public abstract class LoadMoreView {
    /**
     * 1 hides all three views, 2 shows loading, 3 shows failure and 4 shows the end view; it
     * starts at 1.
     */
    public int status = 1;

    public boolean loadEndEnabled = false;

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    public abstract int getLoadingViewId();

    @IdRes
    public abstract int getLoadFailViewId();

    @IdRes
    public abstract int getLoadEndViewId();

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void updateView(BaseViewHolder holder) {
        // Any other status value matches no case and leaves the views as they were.
        switch (status) {
            case 1:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            case 2:
                setLoadingVisible(holder, true);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            case 3:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, true);
                setLoadEndVisible(holder, false);
                break;
            case 4:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, true);
                break;
        }
    }

    public final void setLoadingVisible(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
    }

    public final void setLoadFailVisible(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    public final boolean isLoadEndEnabled() {
        // Without an end view this returns true, whatever loadEndEnabled holds.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadEndEnabled;
    }

    public final void setLoadEndVisible(BaseViewHolder holder, boolean visible) {
        int res = getLoadEndViewId();
        // Skipped for id 0, so a subclass with no end view never touches the holder for it.
        if (res != 0) {
            holder.setVisible(res, visible);
        }
    }
}

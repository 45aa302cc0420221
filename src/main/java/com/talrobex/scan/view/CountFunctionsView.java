/*
 * Inflates the result page's four-button layout into itself as a horizontal row and routes each
 * button's click to one action field. The page sets those actions through the setters at any time,
 * before or after layout. A click reads its field at the moment it happens, so the latest action
 * set wins and an unset one does nothing.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.scan.aismy3cxifh329cdo.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The count result page's action bar: recount, re-photograph, share and save. Each button runs
 * the action its page set, if any.
 */
public final class CountFunctionsView extends LinearLayout {
    /**
     * Each field starts null and stays null until its setter runs.
     */
    private Function0<Unit> onClickRecount;
    private Function0<Unit> onClickRePhotograph;
    private Function0<Unit> onClickShare;
    private Function0<Unit> onClickSave;

    public CountFunctionsView(Context context) {
        this(context, null);
    }

    public CountFunctionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Attaching to this view makes the inflated buttons its children, so the lookups below
        // find them; an id missing from the layout makes its setOnClickListener call throw.
        LayoutInflater.from(context).inflate(R.layout.view_count_functions, this, true);
        // The lambdas read the fields at click time rather than capturing their current values, so
        // setters called after construction still take effect.
        findViewById(R.id.tv_recount).setOnClickListener(v -> run(onClickRecount));
        findViewById(R.id.tv_re_photograph).setOnClickListener(v -> run(onClickRePhotograph));
        findViewById(R.id.tv_share).setOnClickListener(v -> run(onClickShare));
        findViewById(R.id.tv_save).setOnClickListener(v -> run(onClickSave));
    }

    /**
     * Null means no action was set, and the click is ignored; the Unit result is dropped.
     */
    private static void run(Function0<Unit> action) {
        if (action != null) {
            action.invoke();
        }
    }

    /**
     * Passing null clears the action, and the button then does nothing.
     */
    public void setOnClickRecount(Function0<Unit> action) {
        onClickRecount = action;
    }

    public void setOnClickRePhotograph(Function0<Unit> action) {
        onClickRePhotograph = action;
    }

    public void setOnClickShare(Function0<Unit> action) {
        onClickShare = action;
    }

    public void setOnClickSave(Function0<Unit> action) {
        onClickSave = action;
    }
}

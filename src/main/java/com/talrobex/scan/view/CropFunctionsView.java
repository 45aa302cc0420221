/*
 * Stacks the crop page's button layout vertically inside itself and routes each button to an
 * action field that the page sets; the field is read at click time, so later setters apply.
 * setCurrentType adapts the bar to the recognition type by toggling delete and relabelling start.
 * The next and previous setters hide those buttons without giving up their space. An action left
 * unset makes its button do nothing.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scan.aismy3cxifh329cdo.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import recognition.RecognitionType;

/**
 * The crop page's action bar: previous, turn 90°, replace, delete, next, and start. Each button
 * runs the action its page set, if any. A count works on one picture, so it has no delete.
 */
public final class CropFunctionsView extends LinearLayout {
    /**
     * All six actions start null, and a click on a button whose action is null is ignored.
     */
    private Function0<Unit> onClickNext;
    private Function0<Unit> onClickPrevious;
    private Function0<Unit> onClickDelete;
    private Function0<Unit> onClickReplace;
    private Function0<Unit> onClickTurn90;
    private Function0<Unit> onStart;

    public CropFunctionsView(Context context) {
        this(context, null);
    }

    public CropFunctionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view, so the six ids below are its children; any id missing from the
        // layout makes its setOnClickListener call throw.
        LayoutInflater.from(context).inflate(R.layout.view_crop_functions, this, true);
        findViewById(R.id.tv_next).setOnClickListener(v -> run(onClickNext));
        findViewById(R.id.tv_previous).setOnClickListener(v -> run(onClickPrevious));
        findViewById(R.id.tv_delete).setOnClickListener(v -> run(onClickDelete));
        findViewById(R.id.tv_replace).setOnClickListener(v -> run(onClickReplace));
        findViewById(R.id.tv_turn90).setOnClickListener(v -> run(onClickTurn90));
        findViewById(R.id.tv_start).setOnClickListener(v -> run(onStart));
    }

    /**
     * Shared by all six listeners: it checks for null, invokes the action and drops the Unit
     * result.
     */
    private static void run(Function0<Unit> action) {
        if (action != null) {
            action.invoke();
        }
    }

    /**
     * Each call sets both the delete button and the start label, so switching type back and forth
     * always restores the other state; type must be non-null. Example: a count type gives delete
     * GONE, so the other buttons close up, plus the count start text; any other type gives delete
     * VISIBLE and the identity start text.
     */
    public void setCurrentType(RecognitionType type) {
        findViewById(R.id.tv_delete).setVisibility(type.isCount() ? GONE : VISIBLE);
        ((TextView) findViewById(R.id.tv_start)).setText(type.isCount() ? R.string.crop_start_count : R.string.crop_start_identity);
    }

    public void setNextVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the hidden button keeps its slot and the other buttons do
        // not shift.
        findViewById(R.id.tv_next).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setPreviousVisible(boolean visible) {
        // Like next, hiding keeps the button's slot in the layout.
        findViewById(R.id.tv_previous).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnClickNext(Function0<Unit> action) {
        onClickNext = action;
    }

    public void setOnClickPrevious(Function0<Unit> action) {
        onClickPrevious = action;
    }

    /**
     * The button can only be pressed while it is visible, which setCurrentType decides.
     */
    public void setOnClickDelete(Function0<Unit> action) {
        onClickDelete = action;
    }

    public void setOnClickReplace(Function0<Unit> action) {
        onClickReplace = action;
    }

    public void setOnClickTurn90(Function0<Unit> action) {
        onClickTurn90 = action;
    }

    /**
     * Runs when the start button is pressed; setCurrentType sets that button's label.
     */
    public void setOnStart(Function0<Unit> action) {
        onStart = action;
    }
}

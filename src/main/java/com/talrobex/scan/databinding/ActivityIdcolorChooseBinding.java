/*
 * Inflates the ID color selection layout and holds a back image, a preview image, four TextView
 * color options and a save TextView.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ActivityIdcolorChooseBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView back;
    public final ImageView preview;
    /**
     * The four options are separate fields, not a list, so code that handles them as a group has
     * to name each one.
     */
    public final TextView firstColorOption;
    public final TextView secondColorOption;
    public final TextView thirdColorOption;
    public final TextView fourthColorOption;
    public final TextView save;

    /**
     * Every lookup happens once here, so later reads are field accesses. Any id missing from the
     * layout leaves null in its field.
     */
    private ActivityIdcolorChooseBinding(LinearLayout root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        preview = root.findViewById(R.id.preview);
        firstColorOption = root.findViewById(R.id.first_color_option);
        secondColorOption = root.findViewById(R.id.second_color_option);
        thirdColorOption = root.findViewById(R.id.third_color_option);
        fourthColorOption = root.findViewById(R.id.fourth_color_option);
        save = root.findViewById(R.id.save);
    }

    public static ActivityIdcolorChooseBinding inflate(LayoutInflater inflater) {
        return new ActivityIdcolorChooseBinding((LinearLayout) inflater.inflate(R.layout.activity_idcolor_choose, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

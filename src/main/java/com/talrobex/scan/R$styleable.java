/*
 * Pairs each custom view's attribute list with index constants. An int[] of attribute IDs is
 * passed to obtainStyledAttributes, and the returned TypedArray is read at the index constants,
 * whose values are positions in that array. The static initializer fills the arrays once, while
 * the index fields are compile-time constants.
 */
package com.talrobex.scan;

public final class R$styleable {
    public static final int[] CommonGuideView;
    public static final int CommonGuideView_pointer_line_length = 0;
    public static final int CommonGuideView_pointer_position = 1;
    public static final int CommonGuideView_tips = 2;
    public static final int[] CommonNaviBar;
    public static final int CommonNaviBar_back_imagebutton_src = 0;
    public static final int CommonNaviBar_right_button_text = 1;
    public static final int CommonNaviBar_right_imagebutton_src = 2;
    /**
     * CommonNaviBar_title is 3, so TypedArray.getString(3) reads the fourth array entry,
     * 2130904357. That same ID ends several arrays, so one attribute is shared across views.
     */
    public static final int CommonNaviBar_title = 3;
    public static final int[] FullscreenAttrs;
    public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
    public static final int FullscreenAttrs_fullscreenTextColor = 1;
    public static final int[] GuessIdiomView;
    public static final int GuessIdiomView_drawBackground = 0;
    /**
     * An empty array: obtaining styled attributes with it yields a TypedArray of length 0, and no
     * index constants exist to read it.
     */
    public static final int[] IdiomNaviBar = {};
    public static final int[] MineFragmentItem;
    public static final int MineFragmentItem_name_text = 0;
    public static final int MineFragmentItem_show_bottom_line = 1;
    public static final int[] PhotographItemFull;
    public static final int PhotographItemFull_desc = 0;
    public static final int PhotographItemFull_icon = 1;
    public static final int PhotographItemFull_title = 2;
    public static final int[] PhotographItemHalf;
    public static final int[] PhotographItemHalf2;
    /**
     * PhotographItemHalf2 leaves out the desc entry, so icon sits at index 0 here but at 1 in
     * PhotographItemHalf. An index from one styleable must not be used with another's array.
     */
    public static final int PhotographItemHalf2_icon = 0;
    public static final int PhotographItemHalf2_title = 1;
    public static final int PhotographItemHalf_desc = 0;
    public static final int PhotographItemHalf_icon = 1;
    public static final int PhotographItemHalf_title = 2;
    public static final int[] StrokeTextView;
    public static final int StrokeTextView_border_color = 0;
    public static final int StrokeTextView_border_width = 1;

    static {
        FullscreenAttrs = new int[]{2130903573, 2130903574};
        GuessIdiomView = new int[]{2130903454};
        CommonGuideView = new int[]{2130904091, 2130904092, 2130904356};
        MineFragmentItem = new int[]{2130904041, 2130904176};
        PhotographItemFull = new int[]{2130903438, 2130903600, 2130904357};
        PhotographItemHalf = new int[]{2130903438, 2130903600, 2130904357};
        PhotographItemHalf2 = new int[]{2130903600, 2130904357};
        StrokeTextView = new int[]{2130903172, 2130903173};
        CommonNaviBar = new int[]{2130903135, 2130904131, 2130904132, 2130904357};
    }
}

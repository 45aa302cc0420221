/*
 * Holds integer identifiers for animation resources as compile-time constants, one per named
 * animation, all sharing the 0x7f01 high bits with a low part that rises by one per entry. Each
 * field is static final and set from a literal, so Java copies the value into every class that
 * reads it, and a changed value here only reaches callers once they are recompiled.
 */
package com.obraren.keepalive;

/**
 * Has only static constants and no behaviour, so it serves purely as a namespace that callers read
 * fields from.
 */
public final class R$anim {

        public static final int abc_fade_in = 0x7f010000;

        public static final int abc_fade_out = 0x7f010001;

        public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

        public static final int abc_popup_enter = 0x7f010003;

        public static final int abc_popup_exit = 0x7f010004;

        public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

        public static final int abc_slide_in_bottom = 0x7f010006;

        public static final int abc_slide_in_top = 0x7f010007;

        public static final int abc_slide_out_bottom = 0x7f010008;

        public static final int abc_slide_out_top = 0x7f010009;

        public static final int abc_tooltip_enter = 0x7f01000a;

        public static final int abc_tooltip_exit = 0x7f01000b;

        /**
         * Values rise in the same order in which the field names sort alphabetically:
         * abc_tooltip_exit is 0x7f01000b and the next name, alpha_in, is 0x7f01000c.
         */
        public static final int alpha_in = 0x7f01000c;

        public static final int alpha_out = 0x7f01000d;

        public static final int battery_charge_rotate = 0x7f01000e;

        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000f;

        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010010;

        public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010011;

        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010012;

        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010013;

        public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010014;

        public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010015;

        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010016;

        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010017;

        public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010018;

        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010019;

        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001a;

        public static final int design_bottom_sheet_slide_in = 0x7f01001b;

        public static final int design_bottom_sheet_slide_out = 0x7f01001c;

        public static final int design_snackbar_in = 0x7f01001d;

        public static final int design_snackbar_out = 0x7f01001e;

        public static final int fragment_fast_out_extra_slow_in = 0x7f01001f;

        public static final int left_enter_anim = 0x7f010020;

        public static final int left_exit_anim = 0x7f010021;

        public static final int mtrl_bottom_sheet_slide_in = 0x7f010022;

        public static final int mtrl_bottom_sheet_slide_out = 0x7f010023;

        public static final int mtrl_card_lowers_interpolator = 0x7f010024;

        /**
         * After this entry the low part jumps from 0x25 to 0x36, so the values are not contiguous,
         * and an identifier must be read from its own field rather than computed from a neighbour
         * by adding an offset.
         */
        public static final int notification_tip_enter_anim = 0x7f010025;

        public static final int right_enter_anim = 0x7f010036;

        public static final int right_exit_anim = 0x7f010037;

        public static final int slide_right_in = 0x7f010038;

        public static final int slide_up = 0x7f010039;

        public static final int success_bow_roate = 0x7f01003a;

        public static final int success_mask_layout = 0x7f01003b;
    }

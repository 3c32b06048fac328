package android.support.v7.d;

/**
 * Generated constant holder. The nested classes keep int resource IDs and attribute index tables,
 * and other code refers to them by name.
 */
public final class a {
    /**
     * Each field is a distinct int ID. Code looks them up by field name, so renaming a field
     * breaks its callers, not the value.
     */
    public static final class a_2 {
        public static final int compat_button_inset_horizontal_material = 2131099724;
        public static final int compat_button_inset_vertical_material = 2131099725;
        public static final int compat_button_padding_horizontal_material = 2131099726;
        public static final int compat_button_padding_vertical_material = 2131099727;
        public static final int compat_control_corner_material = 2131099728;
        public static final int fastscroll_default_thickness = 2131099769;
        public static final int fastscroll_margin = 2131099770;
        public static final int fastscroll_minimum_range = 2131099771;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099779;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099780;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099781;
        public static final int notification_action_icon_size = 2131099782;
        public static final int notification_action_text_size = 2131099783;
        public static final int notification_big_circle_margin = 2131099784;
        public static final int notification_content_margin_start = 2131099785;
        public static final int notification_large_icon_height = 2131099786;
        public static final int notification_large_icon_width = 2131099787;
        public static final int notification_main_column_padding_top = 2131099788;
        public static final int notification_media_narrow_margin = 2131099789;
        public static final int notification_right_icon_size = 2131099790;
        public static final int notification_right_side_padding_top = 2131099791;
        public static final int notification_small_icon_background_padding = 2131099792;
        public static final int notification_small_icon_size_as_large = 2131099793;
        public static final int notification_subtext_size = 2131099794;
        public static final int notification_top_pad = 2131099795;
        public static final int notification_top_pad_large_text = 2131099796;
    }

    /**
     * Each X_attr index is a position into the matching X array, not an ID. For example,
     * RecyclerView_spanCount = 9 picks the tenth entry of RecyclerView.
     */
    public static final class b {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * The FontFamily_* indices run 0 to 5, one for each of the six entries in FontFamily. An
         * index and its array position must move together.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The order of this array is fixed by the index constants above. Reordering it without
         * renumbering them makes every lookup read the wrong attribute.
         */
        public static final int[] FontFamily = new int[]{2130903191, 2130903192, 2130903193, 2130903194, 2130903195, 2130903196};
        public static final int[] FontFamilyFont = new int[]{2130903189, 2130903197, 2130903198};
        /**
         * Orientation is 0 and descendantFocusability is 1 because they match the first two
         * entries of the RecyclerView array.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        /**
         * Eleven entries, matching indices 0 to 10 of the RecyclerView_* constants above.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903226, 2130903344, 2130903359, 2130903365};
    }
}

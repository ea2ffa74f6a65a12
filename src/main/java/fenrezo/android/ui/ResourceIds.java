/*
 * Declares integer resource identifiers and attribute index tables as static constants, grouped
 * into nested holder classes by the kind of entry their names give. Inside every holder the values
 * rise in declaration order, and no value appears in two holders. StyleableAttrs pairs int arrays
 * of attribute values with index constants that give each value's position in its array, and most
 * entries in those arrays are values also declared in AttrRes2.
 */
package fenrezo.android.ui;

/**
 * Only static members and private constructors appear here, so neither this class nor any nested
 * holder can be instantiated from outside.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Every field set with a literal in its declaration is a compile-time constant. Classes
     * compiled against it keep their own copy of the number, so changing a value means recompiling
     * every user.
     */
    public static final class BoolRes {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private BoolRes() {
        }
    }

    /**
     * The values jump from 2131100044 to 2131100063 and then to 2131100134. The ids are not
     * consecutive, so one id can never be derived from another by adding an offset.
     */
    public static final class ColorRes2 {
        public static final int notification_action_color_filter = 2131100042;
        public static final int notification_icon_bg_color = 2131100043;
        public static final int notification_material_background_media_default_color = 2131100044;
        public static final int primary_text_default_material_dark = 2131100063;
        public static final int ripple_material_light = 2131100134;
        public static final int secondary_text_default_material_dark = 2131100137;
        public static final int secondary_text_default_material_light = 2131100138;

        private ColorRes2() {
        }
    }

    public static final class DimenRes {
        public static final int compat_button_inset_horizontal_material = 2131165291;
        public static final int compat_button_inset_vertical_material = 2131165292;
        public static final int compat_button_padding_horizontal_material = 2131165293;
        public static final int compat_button_padding_vertical_material = 2131165294;
        public static final int compat_control_corner_material = 2131165295;
        /**
         * These three fields are declared blank and filled in by the static block below. That
         * makes them ordinary static finals rather than compile-time constants: users read them at
         * run time instead of inlining the number, and they cannot serve as switch case labels or
         * annotation values.
         */
        public static final int max_panel_height;
        public static final int min_keyboard_height;
        public static final int min_panel_height;
        public static final int notification_action_icon_size = 2131165420;
        public static final int notification_action_text_size = 2131165421;
        public static final int notification_big_circle_margin = 2131165422;
        public static final int notification_content_margin_start = 2131165423;
        public static final int notification_large_icon_height = 2131165424;
        public static final int notification_large_icon_width = 2131165425;
        public static final int notification_main_column_padding_top = 2131165426;
        public static final int notification_media_narrow_margin = 2131165427;
        public static final int notification_right_icon_size = 2131165428;
        public static final int notification_right_side_padding_top = 2131165429;
        public static final int notification_small_icon_background_padding = 2131165430;
        public static final int notification_small_icon_size_as_large = 2131165431;
        public static final int notification_subtext_size = 2131165432;
        public static final int notification_top_pad = 2131165433;
        public static final int notification_top_pad_large_text = 2131165434;

        static {
            // The block assigns the fields in a different order than they are declared, but each
            // blank static final is assigned exactly once, as the language requires. Their values
            // 2131165409, 2131165414 and 2131165415 still rise in declaration order
            // (max_panel_height, min_keyboard_height, min_panel_height).
            min_keyboard_height = 2131165414;
            min_panel_height = 2131165415;
            max_panel_height = 2131165409;
        }

        private DimenRes() {
        }
    }

    /**
     * These twelve values run consecutively from 2131231293 to 2131231304 in declaration order.
     */
    public static final class DrawableRes2 {
        public static final int notification_action_background = 2131231293;
        public static final int notification_bg = 2131231294;
        public static final int notification_bg_low = 2131231295;
        public static final int notification_bg_low_normal = 2131231296;
        public static final int notification_bg_low_pressed = 2131231297;
        public static final int notification_bg_normal = 2131231298;
        public static final int notification_bg_normal_pressed = 2131231299;
        public static final int notification_icon_background = 2131231300;
        public static final int notification_template_icon_bg = 2131231301;
        public static final int notification_template_icon_low_bg = 2131231302;
        public static final int notification_tile_bg = 2131231303;
        public static final int notify_panel_notification_icon_bg = 2131231304;

        private DrawableRes2() {
        }
    }

    /**
     * Values rise from 2131296322 to 2131299890 with irregular gaps, so a field's position in this
     * list says nothing about its numeric distance from its neighbours.
     */
    public static final class IdRes2 {
        public static final int action0 = 2131296322;
        public static final int action_container = 2131296372;
        public static final int action_divider = 2131296374;
        public static final int action_image = 2131296376;
        public static final int action_text = 2131296386;
        public static final int actions = 2131296401;
        public static final int async = 2131296476;
        public static final int blocking = 2131296510;
        public static final int bottom = 2131296516;
        public static final int cancel_action = 2131296592;
        public static final int chronometer = 2131296647;
        public static final int end = 2131296810;
        public static final int end_padder = 2131296811;
        public static final int forever = 2131297131;
        public static final int icon = 2131297269;
        public static final int icon_group = 2131297270;
        public static final int info = 2131297309;
        public static final int italic = 2131297327;
        public static final int left = 2131298019;
        public static final int line1 = 2131298032;
        public static final int line3 = 2131298033;
        public static final int media_actions = 2131298736;
        public static final int none = 2131298793;
        public static final int normal = 2131298794;
        public static final int notification_background = 2131298796;
        public static final int notification_main_column = 2131298797;
        public static final int notification_main_column_container = 2131298798;
        public static final int right = 2131299264;
        public static final int right_icon = 2131299266;
        public static final int right_side = 2131299267;
        public static final int start = 2131299723;
        public static final int status_bar_latest_event_content = 2131299724;
        public static final int tag_transition_group = 2131299823;
        public static final int text = 2131299830;
        public static final int text2 = 2131299832;
        public static final int time = 2131299854;
        public static final int title = 2131299859;
        public static final int top = 2131299890;

        private IdRes2() {
        }
    }

    /**
     * Two entries, 2131361797 and 2131361821, not adjacent.
     */
    public static final class IntegerRes {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361821;

        private IntegerRes() {
        }
    }

    /**
     * Fifteen consecutive values, 2131428393 to 2131428407, in declaration order.
     */
    public static final class LayoutRes2 {
        public static final int notification_action = 2131428393;
        public static final int notification_action_tombstone = 2131428394;
        public static final int notification_media_action = 2131428395;
        public static final int notification_media_cancel_action = 2131428396;
        public static final int notification_template_big_media = 2131428397;
        public static final int notification_template_big_media_custom = 2131428398;
        public static final int notification_template_big_media_narrow = 2131428399;
        public static final int notification_template_big_media_narrow_custom = 2131428400;
        public static final int notification_template_custom_big = 2131428401;
        public static final int notification_template_icon_group = 2131428402;
        public static final int notification_template_lines_media = 2131428403;
        public static final int notification_template_media = 2131428404;
        public static final int notification_template_media_custom = 2131428405;
        public static final int notification_template_part_chronometer = 2131428406;
        public static final int notification_template_part_time = 2131428407;

        private LayoutRes2() {
        }
    }

    /**
     * The single entry, 2131624728, lies apart from every other holder's range.
     */
    public static final class StringRes2 {
        public static final int status_bar_notification_info_overflow = 2131624728;

        private StringRes2() {
        }
    }

    /**
     * The ten TextAppearance entries are consecutive (2131689780 to 2131689789), while the three
     * Widget entries jump to 2131689913, 2131689914 and 2131689927.
     */
    public static final class TextStyleRes {
        public static final int TextAppearance_Compat_Notification = 2131689780;
        public static final int TextAppearance_Compat_Notification_Info = 2131689781;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689782;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689783;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689784;
        public static final int TextAppearance_Compat_Notification_Media = 2131689785;
        public static final int TextAppearance_Compat_Notification_Time = 2131689786;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689787;
        public static final int TextAppearance_Compat_Notification_Title = 2131689788;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689789;
        public static final int Widget_Compat_NotificationActionContainer = 2131689913;
        public static final int Widget_Compat_NotificationActionText = 2131689914;
        public static final int Widget_Support_CoordinatorLayout = 2131689927;

        private TextStyleRes() {
        }
    }

    /**
     * Apart from coordinatorLayoutStyle, every value here also appears in one of the
     * StyleableAttrs arrays. That shared number is what ties an index constant there back to a
     * named field here.
     */
    public static final class AttrRes2 {
        public static final int coordinatorLayoutStyle = 2130968768;
        public static final int font = 2130968876;
        public static final int fontProviderAuthority = 2130968878;
        public static final int fontProviderCerts = 2130968879;
        public static final int fontProviderFetchStrategy = 2130968880;
        public static final int fontProviderFetchTimeout = 2130968881;
        public static final int fontProviderPackage = 2130968882;
        public static final int fontProviderQuery = 2130968883;
        public static final int fontStyle = 2130968884;
        public static final int fontWeight = 2130968885;
        public static final int ignore_recommend_height = 2130968945;
        public static final int keylines = 2130969003;
        public static final int layout_anchor = 2130969011;
        public static final int layout_anchorGravity = 2130969012;
        public static final int layout_behavior = 2130969013;
        public static final int layout_dodgeInsetEdges = 2130969016;
        public static final int layout_insetEdge = 2130969018;
        public static final int layout_keyline = 2130969019;
        public static final int statusBarBackground = 2130969654;

        private AttrRes2() {
        }
    }

    /**
     * Each int[] lists its values in ascending numeric order, and each int named Array_attr is the
     * position of that value inside Array. For example, CoordinatorLayout_Layout_layout_keyline =
     * 6 selects 2130969019, the same number as AttrRes2.layout_keyline.
     */
    public static final class StyleableAttrs {
        /**
         * Position 0 holds 16842931, the only entry of CoordinatorLayout_Layout not declared in
         * AttrRes2. As the smallest value it sorts first, which pushes the six layout_* entries to
         * positions 1 through 6.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        /**
         * Index 0 yields 2130969003 (AttrRes2.keylines) and index 1 yields 2130969654
         * (AttrRes2.statusBarBackground).
         */
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * The arrays are blank finals built in the static block, so each holds a single instance
         * shared by every reader.
         */
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        /**
         * Positions 0 to 2 hold the three FontFamilyFont values absent from AttrRes2. Note that
         * fontWeight is 1 and fontStyle is 2: positions follow the numeric order of the array, not
         * the order of the names, so callers must use these constants rather than assume a
         * pattern.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * These three map to AttrRes2.font, fontStyle and fontWeight (2130968876, 2130968884 and
         * 2130968885), which sort after the three smaller entries.
         */
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Indices 0 to 5 match AttrRes2 fontProviderAuthority through fontProviderQuery, whose
         * values run 2130968878 to 2130968883 in the same order.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;


        /**
         * Unlike the other index constants, this index and its array are blank finals set in the
         * static block, so the index is read at run time and is not a compile-time constant.
         */
        public static final int KPSwitchPanelLayout_ignore_recommend_height;
        public static final int[] KPSwitchPanelLayout;




        static {
            KPSwitchPanelLayout_ignore_recommend_height = 0;
            // Each array's length is one more than its largest index constant: 2, 7, 6, 6 and 1
            // entries. Adding an attribute means inserting its value at its sorted place and
            // shifting every later index constant of that array by one.
            CoordinatorLayout = new int[]{2130969003, 2130969654};
            CoordinatorLayout_Layout = new int[]{16842931, 2130969011, 2130969012, 2130969013, 2130969016,
                    2130969018, 2130969019};
            FontFamily = new int[]{2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968876, 2130968884, 2130968885};
            KPSwitchPanelLayout = new int[]{2130968945};
        }

        private StyleableAttrs() {
        }


    }
}

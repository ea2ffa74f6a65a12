/*
 * Holds integer resource ids as constants, grouped into nested classes by resource kind, and every
 * class has a private constructor, so none is instantiated. CustomToast uses the two xt_toast
 * ViewIds as view-tag keys and reads five xt_toast DimenIds through Resources. Each Styleable
 * array lists attribute ids, and the index constants after it give each attribute's position in
 * that array. The int constants are compile-time constants, so callers embed their values and must
 * be recompiled when one changes.
 */
package fenrezo.android.toast;

public final class ToastResources {
	/**
	 * The private constructor leaves the class as a namespace for the nested holders.
	 */
	private ToastResources() {
	}

	/**
	 * Each index constant must equal the position of its id in the matching array. A TypedArray
	 * from obtainStyledAttributes returns values in the order the attribute array lists them, so
	 * editing an array without renumbering its indices makes lookups read the wrong attribute.
	 */
	public static final class Styleable {
		private Styleable() {
		}

		/**
		 * The two elements equal AttrIds.keylines and AttrIds.statusBarBackground, at indices 0
		 * and 1 below.
		 */
		public static final int[] CoordinatorLayout = { 0x7f0401ab, 0x7f040436 };
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		/**
		 * Seven elements, indexed 0 to 6 by the constants below. Elements 1 to 6 equal AttrIds
		 * layout_anchor, layout_anchorGravity, layout_behavior, layout_dodgeInsetEdges,
		 * layout_insetEdge and layout_keyline, in that order.
		 */
		public static final int[] CoordinatorLayout_Layout = { 0x010100b3, 0x7f0401b3, 0x7f0401b4, 0x7f0401b5, 0x7f0401b8, 0x7f0401ba, 0x7f0401bb };
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		/**
		 * The six elements equal AttrIds fontProviderAuthority through fontProviderQuery, in the
		 * same order as indices 0 to 5.
		 */
		public static final int[] FontFamily = { 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040132, 0x7f040133 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		/**
		 * Elements 3, 4 and 5 equal AttrIds font, fontStyle and fontWeight; the first three have
		 * no AttrIds entry and are indexed by the android_ constants.
		 */
		public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f04012c, 0x7f040134, 0x7f040135 };
		public static final int FontFamilyFont_android_font = 0;
		/**
		 * Declared out of numeric order: android_fontStyle is index 2 and android_fontWeight is
		 * index 1, so go by each value, not by declaration order.
		 */
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
	}

	public static final class StyleIds {
		private StyleIds() {
		}

		public static final int TextAppearance_Compat_Notification = 0x7f0f0134;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0135;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0136;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0137;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f0138;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f0f0139;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0f013a;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f013b;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0f013c;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f013d;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01b9;
		public static final int Widget_Compat_NotificationActionText = 0x7f0f01ba;
		public static final int Widget_Support_CoordinatorLayout = 0x7f0f01c7;
	}

	/**
	 * Holds a single string id.
	 */
	public static final class StringIds {
		private StringIds() {
		}

		public static final int status_bar_notification_info_overflow = 0x7f0e0318;
	}

	public static final class LayoutIds {
		private LayoutIds() {
		}

		public static final int notification_action = 0x7f0b0429;
		public static final int notification_action_tombstone = 0x7f0b042a;
		public static final int notification_media_action = 0x7f0b042b;
		public static final int notification_media_cancel_action = 0x7f0b042c;
		public static final int notification_template_big_media = 0x7f0b042d;
		public static final int notification_template_big_media_custom = 0x7f0b042e;
		public static final int notification_template_big_media_narrow = 0x7f0b042f;
		public static final int notification_template_big_media_narrow_custom = 0x7f0b0430;
		public static final int notification_template_custom_big = 0x7f0b0431;
		public static final int notification_template_icon_group = 0x7f0b0432;
		public static final int notification_template_lines_media = 0x7f0b0433;
		public static final int notification_template_media = 0x7f0b0434;
		public static final int notification_template_media_custom = 0x7f0b0435;
		public static final int notification_template_part_chronometer = 0x7f0b0436;
		public static final int notification_template_part_time = 0x7f0b0437;
	}

	/**
	 * Holds two integer resource ids.
	 */
	public static final class IntegerIds {
		private IntegerIds() {
		}

		public static final int cancel_button_image_alpha = 0x7f0a0005;
		public static final int status_bar_notification_info_maxnum = 0x7f0a001d;
	}

	/**
	 * Serves both as view ids and, in the last two entries, as keys for View.setTag(int, Object),
	 * which rejects keys that are not application resource ids.
	 */
	public static final class ViewIds {
		private ViewIds() {
		}

		public static final int action0 = 0x7f090042;
		public static final int action_container = 0x7f090074;
		public static final int action_divider = 0x7f090076;
		public static final int action_image = 0x7f090078;
		public static final int action_text = 0x7f090082;
		public static final int actions = 0x7f090091;
		public static final int async = 0x7f0900dc;
		public static final int blocking = 0x7f0900fe;
		public static final int bottom = 0x7f090104;
		public static final int cancel_action = 0x7f090150;
		public static final int chronometer = 0x7f090187;
		public static final int end = 0x7f09022a;
		public static final int end_padder = 0x7f09022b;
		public static final int forever = 0x7f09036b;
		public static final int icon = 0x7f0903f5;
		public static final int icon_group = 0x7f0903f6;
		public static final int info = 0x7f09041d;
		public static final int italic = 0x7f09042f;
		public static final int left = 0x7f0906e3;
		public static final int line1 = 0x7f0906f0;
		public static final int line3 = 0x7f0906f1;
		public static final int media_actions = 0x7f0909b0;
		public static final int none = 0x7f0909e9;
		public static final int normal = 0x7f0909ea;
		public static final int notification_background = 0x7f0909ec;
		public static final int notification_main_column = 0x7f0909ed;
		public static final int notification_main_column_container = 0x7f0909ee;
		public static final int right = 0x7f090bc0;
		public static final int right_icon = 0x7f090bc2;
		public static final int right_side = 0x7f090bc3;
		public static final int start = 0x7f090d8b;
		public static final int status_bar_latest_event_content = 0x7f090d8c;
		public static final int tag_transition_group = 0x7f090def;
		public static final int text = 0x7f090df6;
		public static final int text2 = 0x7f090df8;
		public static final int time = 0x7f090e0e;
		public static final int title = 0x7f090e13;
		public static final int top = 0x7f090e32;
		/**
		 * Key under which applyBackground stores backgroundColor and styleToast compares it; it
		 * must differ from xt_toast_icon_color, or the two tags would overwrite each other.
		 */
		public static final int xt_toast_icon_backGround = 0x7f09178c;
		/**
		 * Key for the iconColor tag that applyIcon writes and styleToast checks before rebuilding
		 * the oval icon.
		 */
		public static final int xt_toast_icon_color = 0x7f09178d;
	}

	public static final class DrawableIds {
		private DrawableIds() {
		}

		public static final int notification_action_background = 0x7f08023d;
		public static final int notification_bg = 0x7f08023e;
		public static final int notification_bg_low = 0x7f08023f;
		public static final int notification_bg_low_normal = 0x7f080240;
		public static final int notification_bg_low_pressed = 0x7f080241;
		public static final int notification_bg_normal = 0x7f080242;
		public static final int notification_bg_normal_pressed = 0x7f080243;
		public static final int notification_icon_background = 0x7f080244;
		public static final int notification_template_icon_bg = 0x7f080245;
		public static final int notification_template_icon_low_bg = 0x7f080246;
		public static final int notification_tile_bg = 0x7f080247;
		public static final int notify_panel_notification_icon_bg = 0x7f080248;
	}

	/**
	 * CustomToast converts these to pixels, rounding with getDimensionPixelSize or truncating with
	 * getDimensionPixelOffset depending on the caller.
	 */
	public static final class DimenIds {
		private DimenIds() {
		}

		public static final int compat_button_inset_horizontal_material = 0x7f07006b;
		public static final int compat_button_inset_vertical_material = 0x7f07006c;
		public static final int compat_button_padding_horizontal_material = 0x7f07006d;
		public static final int compat_button_padding_vertical_material = 0x7f07006e;
		public static final int compat_control_corner_material = 0x7f07006f;
		public static final int notification_action_icon_size = 0x7f0700ec;
		public static final int notification_action_text_size = 0x7f0700ed;
		public static final int notification_big_circle_margin = 0x7f0700ee;
		public static final int notification_content_margin_start = 0x7f0700ef;
		public static final int notification_large_icon_height = 0x7f0700f0;
		public static final int notification_large_icon_width = 0x7f0700f1;
		public static final int notification_main_column_padding_top = 0x7f0700f2;
		public static final int notification_media_narrow_margin = 0x7f0700f3;
		public static final int notification_right_icon_size = 0x7f0700f4;
		public static final int notification_right_side_padding_top = 0x7f0700f5;
		public static final int notification_small_icon_background_padding = 0x7f0700f6;
		public static final int notification_small_icon_size_as_large = 0x7f0700f7;
		public static final int notification_subtext_size = 0x7f0700f8;
		public static final int notification_top_pad = 0x7f0700f9;
		public static final int notification_top_pad_large_text = 0x7f0700fa;
		public static final int xt_toast_enter_start_x = 0x7f0701d0;
		/**
		 * applyIcon reads this with getDimensionPixelOffset as the size passed to
		 * createOvalStrokeDrawable.
		 */
		public static final int xt_toast_icon_size = 0x7f0701d1;
		/**
		 * Stroke width for the same oval, read with getDimensionPixelSize.
		 */
		public static final int xt_toast_icon_stroke_width = 0x7f0701d2;
		/**
		 * styleToast adds this many extra pixels between text lines through setLineSpacing.
		 */
		public static final int xt_toast_line_space_extra = 0x7f0701d3;
		/**
		 * The single padding unit in styleToast, used for the bottom margin, the text padding
		 * (doubled on the right) and the gap between icon and text.
		 */
		public static final int xt_toast_padding = 0x7f0701d4;
		/**
		 * applyBackground reads this and passes it with backgroundColor to createRoundedDrawable.
		 */
		public static final int xt_toast_right_corner = 0x7f0701d5;
	}

	public static final class ColorIds {
		private ColorIds() {
		}

		public static final int notification_action_color_filter = 0x7f06018a;
		public static final int notification_icon_bg_color = 0x7f06018b;
		public static final int notification_material_background_media_default_color = 0x7f06018c;
		public static final int primary_text_default_material_dark = 0x7f06019f;
		public static final int ripple_material_light = 0x7f0601e6;
		public static final int secondary_text_default_material_dark = 0x7f0601e9;
		public static final int secondary_text_default_material_light = 0x7f0601ea;
	}

	public static final class BoolIds {
		private BoolIds() {
		}

		public static final int abc_action_bar_embed_tabs = 0x7f050000;
	}

	/**
	 * These values also appear as elements of the Styleable arrays, and changing one here without
	 * its matching array element puts the two out of step.
	 */
	public static final class AttrIds {
		private AttrIds() {
		}

		public static final int coordinatorLayoutStyle = 0x7f0400c0;
		public static final int font = 0x7f04012c;
		public static final int fontProviderAuthority = 0x7f04012e;
		public static final int fontProviderCerts = 0x7f04012f;
		public static final int fontProviderFetchStrategy = 0x7f040130;
		public static final int fontProviderFetchTimeout = 0x7f040131;
		public static final int fontProviderPackage = 0x7f040132;
		public static final int fontProviderQuery = 0x7f040133;
		public static final int fontStyle = 0x7f040134;
		public static final int fontWeight = 0x7f040135;
		/**
		 * Equals CoordinatorLayout[0].
		 */
		public static final int keylines = 0x7f0401ab;
		public static final int layout_anchor = 0x7f0401b3;
		public static final int layout_anchorGravity = 0x7f0401b4;
		public static final int layout_behavior = 0x7f0401b5;
		public static final int layout_dodgeInsetEdges = 0x7f0401b8;
		public static final int layout_insetEdge = 0x7f0401ba;
		public static final int layout_keyline = 0x7f0401bb;
		/**
		 * Equals CoordinatorLayout[1], which is read through
		 * CoordinatorLayout_statusBarBackground.
		 */
		public static final int statusBarBackground = 0x7f040436;
	}
}

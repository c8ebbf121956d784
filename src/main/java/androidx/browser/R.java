package androidx.browser;

public final class R {
  /**
   * Resource ids for dimensions used by this library. Refer to them by field name; the numbers are
   * build-assigned ids, not measurements.
   */
  public abstract static class dimen {
    public static final int browser_actions_context_menu_max_width = 2131165266;
  
    public static final int browser_actions_context_menu_min_padding = 2131165267;
  
    public static final int compat_button_inset_horizontal_material = 2131165271;
  
    public static final int compat_button_inset_vertical_material = 2131165272;
  
    public static final int compat_button_padding_horizontal_material = 2131165273;
  
    public static final int compat_button_padding_vertical_material = 2131165274;
  
    public static final int compat_control_corner_material = 2131165275;
  
    public static final int compat_notification_large_icon_max_height = 2131165276;
  
    public static final int compat_notification_large_icon_max_width = 2131165277;
  
    public static final int notification_action_icon_size = 2131165517;
  
    public static final int notification_action_text_size = 2131165518;
  
    public static final int notification_big_circle_margin = 2131165519;
  
    public static final int notification_content_margin_start = 2131165520;
  
    public static final int notification_large_icon_height = 2131165521;
  
    public static final int notification_large_icon_width = 2131165522;
  
    public static final int notification_main_column_padding_top = 2131165523;
  
    public static final int notification_media_narrow_margin = 2131165524;
  
    public static final int notification_right_icon_size = 2131165525;
  
    public static final int notification_right_side_padding_top = 2131165526;
  
    public static final int notification_small_icon_background_padding = 2131165527;
  
    public static final int notification_small_icon_size_as_large = 2131165528;
  
    public static final int notification_subtext_size = 2131165529;
  
    public static final int notification_top_pad = 2131165530;
  
    public static final int notification_top_pad_large_text = 2131165531;
  }
}

/*
 * Holds a fixed table of named int identifiers for drawables. They are public static final fields
 * that other code reads by name and nothing writes. Most fields are compile-time constants set
 * where they are declared, so the compiler copies their values into each class that uses them. The
 * last eight are blank finals filled in by the static initializer, so their values are read from
 * this class at run time once it has been initialized. There are no methods and no mutable state,
 * and no call order is needed beyond the class loading that runs the initializer.
 */
package app.res.drawable;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so the language supplies a
 * default one, but every member is static: an instance would carry nothing, and callers reach the
 * ids through the class name.
 */
public final class DrawableIds {
  /**
   * Values in this inline block rise strictly in declaration order, each larger than the line
   * above, so no two inline fields share an id. Changing a value here only reaches classes that
   * use it after those classes are compiled again, because the constant is copied into them at
   * compile time.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230743;
  public static final int abc_action_bar_item_background_material = 2131230744;
  public static final int abc_btn_borderless_material = 2131230745;
  public static final int abc_btn_check_material = 2131230746;
  public static final int abc_btn_check_material_anim = 2131230747;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230748;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230749;
  public static final int abc_btn_colored_material = 2131230750;
  public static final int abc_btn_default_mtrl_shape = 2131230751;
  public static final int abc_btn_radio_material = 2131230752;
  public static final int abc_btn_radio_material_anim = 2131230753;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230754;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230755;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230756;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230757;
  public static final int abc_cab_background_internal_bg = 2131230758;
  public static final int abc_cab_background_top_material = 2131230759;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230760;
  public static final int abc_control_background_material = 2131230761;
  public static final int abc_dialog_material_background = 2131230762;
  public static final int abc_edit_text_material = 2131230763;
  public static final int abc_ic_ab_back_material = 2131230764;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230765;
  public static final int abc_ic_clear_material = 2131230766;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230767;
  public static final int abc_ic_go_search_api_material = 2131230768;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230769;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230770;
  public static final int abc_ic_menu_overflow_material = 2131230771;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230772;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230773;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230774;
  public static final int abc_ic_search_api_material = 2131230775;
  public static final int abc_ic_voice_search_api_material = 2131230776;
  public static final int abc_item_background_holo_dark = 2131230777;
  public static final int abc_item_background_holo_light = 2131230778;
  public static final int abc_list_divider_material = 2131230779;
  public static final int abc_list_divider_mtrl_alpha = 2131230780;
  public static final int abc_list_focused_holo = 2131230781;
  public static final int abc_list_longpressed_holo = 2131230782;
  public static final int abc_list_pressed_holo_dark = 2131230783;
  public static final int abc_list_pressed_holo_light = 2131230784;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230785;
  public static final int abc_list_selector_background_transition_holo_light = 2131230786;
  public static final int abc_list_selector_disabled_holo_dark = 2131230787;
  public static final int abc_list_selector_disabled_holo_light = 2131230788;
  public static final int abc_list_selector_holo_dark = 2131230789;
  public static final int abc_list_selector_holo_light = 2131230790;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
  public static final int abc_popup_background_mtrl_mult = 2131230792;
  public static final int abc_ratingbar_indicator_material = 2131230793;
  public static final int abc_ratingbar_material = 2131230794;
  public static final int abc_ratingbar_small_material = 2131230795;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230800;
  public static final int abc_seekbar_thumb_material = 2131230801;
  public static final int abc_seekbar_tick_mark_material = 2131230802;
  public static final int abc_seekbar_track_material = 2131230803;
  public static final int abc_spinner_mtrl_am_alpha = 2131230804;
  public static final int abc_spinner_textfield_background_material = 2131230805;
  /**
   * The sequence skips here: the field above holds 2131230805 and this one 2131230808, a step of
   * 3. Ids are therefore not contiguous, and code must not derive one id from another by adding an
   * offset or assume every number in a range names a field.
   */
  public static final int abc_switch_thumb_material = 2131230808;
  public static final int abc_switch_track_mtrl_alpha = 2131230809;
  public static final int abc_tab_indicator_material = 2131230810;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230811;
  public static final int abc_text_cursor_material = 2131230812;
  /**
   * Another skip: 2131230812 above and 2131230816 here, a step of 4, so the fields between these
   * names do not cover every value in that span.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230816;
  public static final int abc_textfield_default_mtrl_alpha = 2131230817;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230818;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230819;
  public static final int abc_textfield_search_material = 2131230820;
  public static final int abc_vector_test = 2131230821;
  /**
   * The largest jump in the inline block, from 2131230821 above to 2131230948 here, a step of 127.
   * Ordering by value still matches declaration order, so a reader scanning for a value can search
   * the list in order.
   */
  public static final int avd_hide_password = 2131230948;
  public static final int avd_show_password = 2131230949;
  public static final int btn_checkbox_checked_mtrl = 2131231008;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231009;
  public static final int btn_checkbox_unchecked_mtrl = 2131231010;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231011;
  public static final int btn_radio_off_mtrl = 2131231012;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131231013;
  public static final int btn_radio_on_mtrl = 2131231014;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131231015;
  public static final int design_fab_background = 2131231073;
  public static final int design_ic_visibility = 2131231074;
  public static final int design_ic_visibility_off = 2131231075;
  public static final int design_snackbar_background = 2131231077;
  public static final int ic_clock_black_24dp = 2131231103;
  public static final int ic_keyboard_black_24dp = 2131231120;
  public static final int ic_mtrl_checked_circle = 2131231128;
  public static final int ic_mtrl_chip_checked_black = 2131231129;
  public static final int ic_mtrl_chip_checked_circle = 2131231130;
  public static final int ic_mtrl_chip_close_circle = 2131231131;
  public static final int material_cursor_drawable = 2131231458;
  public static final int material_ic_clear_black_24dp = 2131231460;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231462;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231463;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231464;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231465;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231466;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231467;
  public static final int mtrl_dialog_background = 2131231472;
  public static final int mtrl_ic_arrow_drop_up = 2131231475;
  public static final int mtrl_ic_error = 2131231477;
  public static final int mtrl_popupmenu_background = 2131231478;
  public static final int mtrl_popupmenu_background_dark = 2131231479;
  public static final int mtrl_tabs_default_indicator = 2131231480;
  public static final int notification_action_background = 2131231483;
  public static final int notification_bg = 2131231484;
  public static final int notification_bg_low = 2131231485;
  public static final int notification_bg_low_normal = 2131231486;
  public static final int notification_bg_low_pressed = 2131231487;
  public static final int notification_bg_normal = 2131231488;
  public static final int notification_bg_normal_pressed = 2131231489;
  public static final int notification_icon_background = 2131231491;
  public static final int notification_template_icon_bg = 2131231492;
  public static final int notification_template_icon_low_bg = 2131231493;
  public static final int notification_tile_bg = 2131231494;
  public static final int notify_panel_notification_icon_bg = 2131231495;
  public static final int test_custom_background = 2131231516;
  public static final int tooltip_frame_dark = 2131231579;
  public static final int tooltip_frame_light = 2131231580;
  /**
   * From here the fields have no initializer, which makes them blank finals rather than
   * compile-time constants. The language requires each one to be assigned exactly once before
   * initialization finishes, which the static block below does. Because they are not constant
   * expressions, they cannot be used as case labels in a switch statement, unlike the inline
   * fields above.
   */
  public static final int design_bottom_navigation_item_background;
  public static final int design_password_eye;
  public static final int material_ic_calendar_black_24dp;
  public static final int material_ic_edit_black_24dp;
  public static final int mtrl_dropdown_arrow;
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_cancel;
  public static final int navigation_empty_icon;

  static {
    // Each assignment fills a value left out of the inline sequence. For example, 2131231072 sits
    // just below design_fab_background at 2131231073, and 2131231076 sits between 2131231075 and
    // 2131231077. None of the eight equals an inline value, so every id in the class stays
    // distinct.
    design_bottom_navigation_item_background = 2131231072;
    design_password_eye = 2131231076;
    material_ic_calendar_black_24dp = 2131231459;
    material_ic_edit_black_24dp = 2131231461;
    mtrl_dropdown_arrow = 2131231473;
    mtrl_ic_arrow_drop_down = 2131231474;
    mtrl_ic_cancel = 2131231476;
    // This is the last assignment. Reading any of these eight fields from another class first
    // triggers initialization of this class, so such a caller always sees the assigned values and
    // never the default zero.
    navigation_empty_icon = 2131231482;
  }
}

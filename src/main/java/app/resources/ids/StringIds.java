/*
 * Table of named int constants. Most are compile-time constants set inline. Five are assigned in
 * the static block, which makes them ordinary static finals: other classes read them at run time
 * instead of inlining them, and they cannot be used as switch case labels.
 */
package app.resources.ids;

public final class StringIds
{
    /**
     * From here through abc_toolbar_collapse_description, the values rise by one per field in
     * declaration order, from 2131820544 to 2131820570.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    
    public static final int abc_action_bar_up_description = 2131820545;
    
    public static final int abc_action_menu_overflow_description = 2131820546;
    
    public static final int abc_action_mode_done = 2131820547;
    
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    
    public static final int abc_activitychooserview_choose_application = 2131820549;
    
    public static final int abc_capital_off = 2131820550;
    
    public static final int abc_capital_on = 2131820551;
    
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    
    public static final int abc_menu_function_shortcut_label = 2131820556;
    
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    
    public static final int abc_menu_space_shortcut_label = 2131820559;
    
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    
    public static final int abc_prepend_shortcut_label = 2131820561;
    
    public static final int abc_search_hint = 2131820562;
    
    public static final int abc_searchview_description_clear = 2131820563;
    
    public static final int abc_searchview_description_query = 2131820564;
    
    public static final int abc_searchview_description_search = 2131820565;
    
    public static final int abc_searchview_description_submit = 2131820566;
    
    public static final int abc_searchview_description_voice = 2131820567;
    
    public static final int abc_shareactionprovider_share_with = 2131820568;
    
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    
    public static final int abc_toolbar_collapse_description = 2131820570;
    
    /**
     * cr_error through cr_version hold the consecutive values 2131820581 to 2131820587 in
     * declaration order, with some set inline and some set in the static block.
     */
    public static final int cr_error;
    
    public static final int cr_info;
    
    public static final int cr_join_group_error;
    
    public static final int cr_name = 2131820584;
    
    public static final int cr_share_name;
    
    public static final int cr_title = 2131820586;
    
    public static final int cr_version;
    
    /**
     * Not contiguous with the cr_ run: 2131820587 jumps to 2131820664, then to 2131820669.
     */
    public static final int search_menu_title = 2131820664;
    
    public static final int status_bar_notification_info_overflow = 2131820669;
    
    static
    {
        // Order here does not matter, since each field gets an independent literal.
        cr_version = 2131820587;
        cr_share_name = 2131820585;
        cr_join_group_error = 2131820583;
        cr_info = 2131820582;
        cr_error = 2131820581;
    }
}

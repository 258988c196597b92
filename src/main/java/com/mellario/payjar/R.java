package com.mellario.payjar;

public final class R {
    public static final class color {
        public static final int back_button_focus=0x7f040011;
        public static final int back_button_normal=0x7f04000f;
        public static final int back_button_shadow_focus=0x7f040012;
        public static final int back_button_shadow_normal=0x7f040010;
        public static final int dialog_transparent_background=0x7f040001;
        public static final int green=0x7f040002;
        public static final int input_edit_content=0x7f040006;
        public static final int input_edit_hint=0x7f040005;
        public static final int input_hint=0x7f040004;
        public static final int input_title=0x7f040003;
        public static final int query_list_even_bg=0x7f040009;
        public static final int query_list_item_1=0x7f04000b;
        public static final int query_list_item_2=0x7f04000c;
        public static final int query_list_item_3=0x7f04000d;
        public static final int query_list_item_4=0x7f04000e;
        public static final int query_list_odd_bg=0x7f04000a;
        public static final int tab_font=0x7f040008;
        public static final int transparent_background=0x7f040000;
        public static final int user_hint=0x7f040007;
    }
    public static final class dimen {
        public static final int bottom_tab_font_size=0x7f050001;
        public static final int bottom_tab_padding_drawable=0x7f050003;
        public static final int bottom_tab_padding_up=0x7f050002;
        public static final int button_height=0x7f050000;
        public static final int switch_logo_bottom_padding=0x7f050004;
    }
    public static final class drawable {
        public static final int sm_icon=0x7f020025;
        public static final int sm_input_bg=0x7f020026;
        public static final int sm_input_top=0x7f020027;
        public static final int sm_logo_txt=0x7f020028;
        public static final int sm_pay_cancel_button=0x7f020029;
        public static final int sm_pay_cancel_normal=0x7f02002a;
        public static final int sm_pay_cancel_selected=0x7f02002b;
        public static final int sm_pay_comfirm_button=0x7f02002c;
        public static final int sm_pay_comfirm_normal=0x7f02002d;
        public static final int sm_pay_comfirm_selected=0x7f02002e;
        public static final int sm_top=0x7f02002f;
    }
    public static final class id {
        public static final int bottom_btns_layout=0x7f0a004c;
        public static final int cancelBtn;
        public static final int cancel_btn=0x7f0a004e;
        public static final int comfirm_btn=0x7f0a004d;
        public static final int confirmBtn;
        public static final int hint_textview=0x7f0a0058;
        public static final int hint_tv=0x7f0a004b;
        public static final int img_card_hint=0x7f0a004a;
        public static final int main_input_card=0x7f0a0048;
        public static final int main_sky_pay_ll=0x7f0a0049;

        static {
            cancelBtn=0x7f0a005a;
            confirmBtn=0x7f0a0059;
        }
    }
    public static final class layout {
        public static final int main_sm_sky_pay=0x7f03000d;
        public static final int sm_main;

        static {
            sm_main=0x7f030011;
        }
    }
    public static final class string {
        public static final int APP_INFO_ERROR_HINT=0x7f06001b;
        public static final int ENTER_CHARGE_CENTER_WAITING_HINT=0x7f06001c;
        public static final int ERROR_DIALOG_TITLE=0x7f060019;
        public static final int GET_DATA_TIMROUT_HINT=0x7f06001f;
        public static final int GET_DATA_WAITING_HINT=0x7f06001e;
        public static final int GRID_UNABLE_HINT=0x7f06001d;
        public static final int HELP_ACTIVITY_TITLE=0x7f060028;
        public static final int INPUT_NULL_AMOUNT_HINT=0x7f060022;
        public static final int INPUT_NULL_CARD_ERROR_HINT=0x7f060023;
        public static final int INPUT_NULL_CONFIRM_INFO_ERROR_HINT=0x7f060030;
        public static final int INPUT_NULL_ERROR_HINT=0x7f060020;
        public static final int INPUT_WRONG_AREA_LENTH_ERROR_HINT=0x7f06002e;
        public static final int INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT=0x7f06002b;
        public static final int INPUT_WRONG_CARD_LENTH_ERROR_HINT=0x7f060024;
        public static final int INPUT_WRONG_ID_LENTH_ERROR_HINT=0x7f06002d;
        public static final int INPUT_WRONG_LENTH_ERROR_HINT=0x7f060021;
        public static final int INPUT_WRONG_NAME_LENTH_ERROR_HINT=0x7f06002c;
        public static final int INPUT_WRONG_PASSWORD_LENTH_ERROR_HINT=0x7f060025;
        public static final int INPUT_WRONG_PHONE_LENTH_ERROR_HINT=0x7f06002f;
        public static final int QUERY_HISTORY_NULL=0x7f060029;
        public static final int QUERY_POPUP_TITLE=0x7f06001a;
        public static final int STRING_HINT_CANCEL=0x7f060005;
        public static final int STRING_HINT_CHANNEL_INFO_ERROR=0x7f060011;
        public static final int STRING_HINT_CONFIRM=0x7f060004;
        public static final int STRING_HINT_EXIT=0x7f060006;
        public static final int STRING_HINT_FAILED=0x7f060018;
        public static final int STRING_HINT_FIRST_CONFIRM=0x7f060012;
        public static final int STRING_HINT_GET_CHANNEL=0x7f06000e;
        public static final int STRING_HINT_IS_PAYING_ERROR=0x7f06000d;
        public static final int STRING_HINT_NETWORK_ERROR=0x7f06000f;
        public static final int STRING_HINT_NO_MEM_ERROR=0x7f06000c;
        public static final int STRING_HINT_NO_NETWORK_ERROR=0x7f06000a;
        public static final int STRING_HINT_NO_SIM_ERROR=0x7f06000b;
        public static final int STRING_HINT_ORDER_INFO_ERROR_CODE=0x7f060008;
        public static final int STRING_HINT_ORDER_INFO_LEGAL_ERROR=0x7f060009;
        public static final int STRING_HINT_SENDING_SMS=0x7f060013;
        public static final int STRING_HINT_SERVER_RET_ERROR=0x7f060010;
        public static final int STRING_HINT_SET_MOBILE_DATA_FAILED=0x7f060015;
        public static final int STRING_HINT_SIMULATE_PAY_TIP=0x7f060016;
        public static final int STRING_HINT_SUCCESS=0x7f060017;
        public static final int STRING_HINT_SYN_DATA=0x7f060014;
        public static final int STRING_PAY_FAILED=0x7f060007;
        public static final int SUBMIT_FAILED=0x7f060026;
        public static final int SUBMIT_SUCCESS=0x7f060027;
        public static final int TEXT_INFO_NULL_ERROR=0x7f06002a;
        public static final int app_name=0x7f060000;
        public static final int day=0x7f060001;
        public static final int defalt_hint=0x7f060031;
        public static final int hello=0x7f060032;
        public static final int month=0x7f060003;
        public static final int week=0x7f060002;
    }
    public static final class style {
        public static final int dialog=0x7f070002;
        public static final int mytheme=0x7f070000;
        public static final int transparent=0x7f070001;
    }
}

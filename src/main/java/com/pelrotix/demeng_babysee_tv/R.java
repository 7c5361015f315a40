package com.pelrotix.demeng_babysee_tv;

public final class R {
    public static final class attr {
        public static final int ds=0x7f010004;
        /**  是否有选择标志    */
        public static final int hasXz=0x7f010001;
        /**  图片链接    */
        public static final int picUrl=0x7f010000;
        /**  文字描述    */
        public static final int titleStr=0x7f010003;
        public static final int xxNum=0x7f010002;
    }
    public static final class color {
        public static final int tb_munion_item_force=0x7f050001;
        public static final int trans=0x7f050000;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f070020;
        public static final int UMBreak_Network=0x7f070018;
        public static final int UMDialog_InstallAPK=0x7f070024;
        public static final int UMGprsCondition=0x7f07001e;
        public static final int UMIgnore=0x7f070022;
        public static final int UMNewVersion=0x7f07001a;
        public static final int UMNotNow=0x7f070021;
        public static final int UMTargetSize=0x7f07001d;
        public static final int UMToast_IsUpdating=0x7f070023;
        public static final int UMUpdateCheck=0x7f070017;
        public static final int UMUpdateContent=0x7f07001b;
        public static final int UMUpdateNow=0x7f07001f;
        public static final int UMUpdateSize=0x7f07001c;
        public static final int UMUpdateTitle=0x7f070019;
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int buffing=0x7f070007;
        public static final int more_str=0x7f070004;
        public static final int net_no=0x7f070001;
        public static final int refreshing=0x7f070006;
        public static final int umeng_common_action_cancel=0x7f07000c;
        public static final int umeng_common_action_continue=0x7f07000b;
        public static final int umeng_common_action_info_exist=0x7f070008;
        public static final int umeng_common_action_pause=0x7f07000a;
        public static final int umeng_common_download_failed=0x7f070012;
        public static final int umeng_common_download_finish=0x7f070013;
        public static final int umeng_common_download_notification_prefix=0x7f07000d;
        public static final int umeng_common_icon=0x7f070016;
        public static final int umeng_common_info_interrupt=0x7f070009;
        public static final int umeng_common_network_break_alert=0x7f070011;
        public static final int umeng_common_patch_finish=0x7f070014;
        public static final int umeng_common_pause_notification_prefix=0x7f07000e;
        public static final int umeng_common_silent_download_finish=0x7f070015;
        public static final int umeng_common_start_download_notification=0x7f07000f;
        public static final int umeng_common_start_patch_notification=0x7f070010;
        public static final int update_apk=0x7f070005;
        public static final int xiaomi_bytes_unit=0x7f070029;
        public static final int xiaomi_connect_download_manager_fail=0x7f07002c;
        public static final int xiaomi_external_storage_unavailable=0x7f070028;
        public static final int xiaomi_kilobytes_unit=0x7f07002a;
        public static final int xiaomi_megabytes_unit=0x7f07002b;
        public static final int xiaomi_update_dialog_message=0x7f070026;
        public static final int xiaomi_update_dialog_message_diff=0x7f070027;
        public static final int xiaomi_update_dialog_title=0x7f070025;
        public static final int xiuxi_str=0x7f070003;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.
    */
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_list_back_l=0x7f060029;
        public static final int activity_list_back_t=0x7f06002a;
        public static final int activity_list_backtxt_l=0x7f06002b;
        public static final int activity_list_backtxt_t=0x7f06002c;
        public static final int activity_list_title_l=0x7f06002d;
        public static final int activity_list_title_t=0x7f06002e;
        public static final int activity_list_video_l=0x7f060030;
        public static final int activity_list_video_t=0x7f06002f;
        public static final int activity_list_videojiange_h=0x7f060032;
        public static final int activity_list_videojiange_w=0x7f060031;
        public static final int activity_list_videopage_t=0x7f060033;
        public static final int activity_list_videopagejiange_w=0x7f060034;
        /**  artsnew logo距左边xx  */
        public static final int activity_main_artsnew_l=0x7f060027;
        /**  artsnew logo距上方xx  */
        public static final int activity_main_artsnew_t=0x7f060028;
        /**  englishnew logo距左边xx  */
        public static final int activity_main_englishnew_l=0x7f06001d;
        /**  englishnew logo距上方xx  */
        public static final int activity_main_englishnew_t=0x7f06001e;
        /**  奖牌距右边xx  */
        public static final int activity_main_jiangpai_r=0x7f06000c;
        /**  奖牌距上方xx  */
        public static final int activity_main_jiangpai_t=0x7f06000d;
        public static final int activity_main_jiangpaicourse_r=0x7f060015;
        /**  奖牌和星星距上方xx  */
        public static final int activity_main_jiangpaicourse_t=0x7f060016;
        public static final int activity_main_jifenbg_h=0x7f060013;
        public static final int activity_main_jifenbg_w=0x7f060012;
        public static final int activity_main_jifentxt_size=0x7f060014;
        /**  课程间隔  */
        public static final int activity_main_kechengjiange_h=0x7f06001a;
        public static final int activity_main_kechengjiange_w=0x7f060019;
        /**  kxnew logo距左边xx  */
        public static final int activity_main_kxnew_l=0x7f060023;
        /**  kxnew logo距上方xx  */
        public static final int activity_main_kxnew_t=0x7f060024;
        /**  上左logo左边xx  */
        public static final int activity_main_logo_l=0x7f060001;
        /**  上左logo上边xx  */
        public static final int activity_main_logo_t=0x7f060002;
        /**  lynew logo距左边xx  */
        public static final int activity_main_lynew_l=0x7f060021;
        /**  lynew logo距上方xx  */
        public static final int activity_main_lynew_t=0x7f060022;
        /**  readnew logo距左边xx  */
        public static final int activity_main_readnew_l=0x7f06001b;
        /**  readnew logo距上方xx  */
        public static final int activity_main_readnew_t=0x7f06001c;
        /**  safenewnew logo距左边xx  */
        public static final int activity_main_safenew_l=0x7f06001f;
        /**  safenewnew logo距上方xx  */
        public static final int activity_main_safenew_t=0x7f060020;
        /**  日更课程距右边xx  */
        public static final int activity_main_scourse_r=0x7f06000a;
        /**  日更课程距上方xx  */
        public static final int activity_main_scourse_t=0x7f06000b;
        /**  日程钮距左边xx  */
        public static final int activity_main_select_l=0x7f060007;
        /**  日程钮距上方xx  */
        public static final int activity_main_select_t=0x7f060008;
        public static final int activity_main_select_temy=0x7f060009;
        public static final int activity_main_txt_l=0x7f060005;
        /**  今日日程距上方xx  */
        public static final int activity_main_txt_t=0x7f060006;
        /**  worldnew logo距左边xx  */
        public static final int activity_main_worldnew_l=0x7f060025;
        /**  worldnew logo距上方xx  */
        public static final int activity_main_worldnew_t=0x7f060026;
        /**  小米logo距左边xx  */
        public static final int activity_main_xiaomi_l=0x7f060003;
        /**  小米logo距上方xx  */
        public static final int activity_main_xiaomi_t=0x7f060004;
        /**  星星距右边xx  */
        public static final int activity_main_xingxing_r=0x7f06000e;
        /**  星星距上方xx  */
        public static final int activity_main_xingxing_t=0x7f06000f;
        /**  星星数量距右边xx  */
        public static final int activity_main_xingxingcound_r=0x7f060010;
        /**  星星数量距上方xx  */
        public static final int activity_main_xingxingcound_t=0x7f060011;
        public static final int activity_main_yuedu_l=0x7f060017;
        public static final int activity_main_yuedu_t=0x7f060018;
        public static final int activity_palyvideo_ad_h=0x7f060042;
        public static final int activity_palyvideo_ad_w=0x7f060041;
        /**  播放页返回  */
        public static final int activity_palyvideo_back_r=0x7f06003f;
        public static final int activity_palyvideo_back_t=0x7f060040;
        public static final int activity_palyvideo_replay_l=0x7f06003d;
        public static final int activity_palyvideo_replay_t=0x7f06003e;
        /**  视频描图    */
        public static final int list_myviewvideo_im_l=0x7f060036;
        public static final int list_myviewvideo_im_t=0x7f060037;
        /**  new图    */
        public static final int list_myviewvideo_new_l=0x7f06003b;
        public static final int list_myviewvideo_new_t=0x7f06003c;
        /**  视频字体大小  */
        public static final int list_myviewvideo_titlesize=0x7f060035;
        public static final int list_myviewvideo_tv_t=0x7f06003a;
        /**  星星左边间隔  */
        public static final int list_myviewvideo_xx_l=0x7f060038;
        /**  星星上间隔  */
        public static final int list_myviewvideo_xx_t=0x7f060039;
        public static final int loading_left=0x7f060044;
        public static final int loading_top=0x7f060043;
        public static final int tips_xiuxi_btn_l=0x7f06004a;
        public static final int tips_xiuxi_btn_t=0x7f06004b;
        public static final int tips_xiuxi_pic_l=0x7f060045;
        public static final int tips_xiuxi_pic_t=0x7f060046;
        public static final int tips_xiuxi_txt_l=0x7f060047;
        public static final int tips_xiuxi_txt_sizw=0x7f060049;
        public static final int tips_xiuxi_txt_t=0x7f060048;
    }
    public static final class drawable {
        public static final int ad=0x7f020000;
        public static final int arts_new=0x7f020001;
        public static final int back_btn=0x7f020002;
        public static final int back_btn_normal=0x7f020003;
        public static final int back_btn_press=0x7f020004;
        public static final int back_down=0x7f020005;
        public static final int back_over=0x7f020006;
        public static final int bg=0x7f020007;
        public static final int blank_dh=0x7f020008;
        public static final int bt_back=0x7f020009;
        public static final int bt_back_btn=0x7f02000a;
        public static final int bt_back_btn_normal=0x7f02000b;
        public static final int bt_back_btn_press=0x7f02000c;
        public static final int bt_back_down=0x7f02000d;
        public static final int bt_continue=0x7f02000e;
        public static final int bt_continue_down=0x7f02000f;
        public static final int bt_replay=0x7f020010;
        public static final int bt_replay_btn=0x7f020011;
        public static final int bt_replay_btn_normal=0x7f020012;
        public static final int bt_replay_btn_press=0x7f020013;
        public static final int bt_replay_down=0x7f020014;
        public static final int bt_update=0x7f020015;
        public static final int bt_update_btn=0x7f020016;
        public static final int bt_update_btn_press=0x7f020017;
        public static final int bt_update_btnnormal=0x7f020018;
        public static final int bt_update_down=0x7f020019;
        public static final int dh_btn=0x7f02001a;
        public static final int dh_btn_normal=0x7f02001b;
        public static final int dh_btn_press=0x7f02001c;
        public static final int dh_normal=0x7f02001d;
        public static final int dh_selected=0x7f02001e;
        public static final int dot_highlighted=0x7f02001f;
        public static final int dot_normal=0x7f020020;
        public static final int dujia=0x7f020021;
        public static final int english_new=0x7f020022;
        public static final int etiquette_new=0x7f020023;
        public static final int happy=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int icon_arts=0x7f020026;
        public static final int icon_damai=0x7f020027;
        public static final int icon_english=0x7f020028;
        public static final int icon_etiquette=0x7f020029;
        public static final int icon_more=0x7f02002a;
        public static final int icon_reading=0x7f02002b;
        public static final int icon_safe=0x7f02002c;
        public static final int icon_science=0x7f02002d;
        public static final int icon_world=0x7f02002e;
        public static final int icon_xiaomi=0x7f02002f;
        public static final int jifenbg=0x7f020030;
        public static final int jixu_btn=0x7f020031;
        public static final int jixu_btn_normal=0x7f020032;
        public static final int jixu_btn_press=0x7f020033;
        public static final int list_new=0x7f020034;
        public static final int loading01=0x7f020035;
        public static final int loading02=0x7f020036;
        public static final int loading03=0x7f020037;
        public static final int loading04=0x7f020038;
        public static final int loading1=0x7f020039;
        public static final int loading2=0x7f02003a;
        public static final int loading3=0x7f02003b;
        public static final int loading4=0x7f02003c;
        public static final int loading_bg=0x7f02003d;
        public static final int loadinganimation=0x7f02003e;
        public static final int logo=0x7f02003f;
        public static final int medal=0x7f020040;
        public static final int newicon=0x7f020041;
        public static final int page_btn=0x7f020042;
        public static final int page_btn_normal=0x7f020043;
        public static final int page_btn_press=0x7f020044;
        public static final int reading_new=0x7f020045;
        public static final int sad=0x7f020046;
        public static final int safe_new=0x7f020047;
        public static final int science_new=0x7f020048;
        public static final int score=0x7f020049;
        public static final int score00=0x7f02004a;
        public static final int score01=0x7f02004b;
        public static final int score02=0x7f02004c;
        public static final int score03=0x7f02004d;
        public static final int score04=0x7f02004e;
        public static final int score05=0x7f02004f;
        public static final int selected=0x7f020050;
        public static final int small_icon_arts=0x7f020051;
        public static final int small_icon_english=0x7f020052;
        public static final int small_icon_etiquette=0x7f020053;
        public static final int small_icon_reading=0x7f020054;
        public static final int small_icon_safe=0x7f020055;
        public static final int small_icon_science=0x7f020056;
        public static final int small_icon_world=0x7f020057;
        public static final int star=0x7f020058;
        public static final int start=0x7f020059;
        public static final int tb_munion_icon=0x7f02005a;
        public static final int tb_munion_item_selector=0x7f02005b;
        public static final int tip_box=0x7f02005c;
        public static final int txt=0x7f02005d;
        public static final int txt_01=0x7f02005e;
        public static final int txt_02=0x7f02005f;
        public static final int txt_03=0x7f020060;
        public static final int txt_04=0x7f020061;
        public static final int txt_05=0x7f020062;
        public static final int txt_06=0x7f020063;
        public static final int txt_07=0x7f020064;
        public static final int txt_08=0x7f020065;
        public static final int txt_arts=0x7f020066;
        public static final int txt_back=0x7f020067;
        public static final int txt_english=0x7f020068;
        public static final int txt_etiquette=0x7f020069;
        public static final int txt_reading=0x7f02006a;
        public static final int txt_safe=0x7f02006b;
        public static final int txt_science=0x7f02006c;
        public static final int txt_world=0x7f02006d;
        public static final int umeng_common_gradient_green=0x7f02006e;
        public static final int umeng_common_gradient_orange=0x7f02006f;
        public static final int umeng_common_gradient_red=0x7f020070;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f020071;
        public static final int umeng_update_btn_check_off_holo_light=0x7f020072;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f020073;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f020074;
        public static final int umeng_update_btn_check_on_holo_light=0x7f020075;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f020076;
        public static final int umeng_update_button_cancel_bg_focused=0x7f020077;
        public static final int umeng_update_button_cancel_bg_normal=0x7f020078;
        public static final int umeng_update_button_cancel_bg_selector=0x7f020079;
        public static final int umeng_update_button_cancel_bg_tap=0x7f02007a;
        public static final int umeng_update_button_check_selector=0x7f02007b;
        public static final int umeng_update_button_close_bg_selector=0x7f02007c;
        public static final int umeng_update_button_ok_bg_focused=0x7f02007d;
        public static final int umeng_update_button_ok_bg_normal=0x7f02007e;
        public static final int umeng_update_button_ok_bg_selector=0x7f02007f;
        public static final int umeng_update_button_ok_bg_tap=0x7f020080;
        public static final int umeng_update_close_bg_normal=0x7f020081;
        public static final int umeng_update_close_bg_tap=0x7f020082;
        public static final int umeng_update_dialog_bg=0x7f020083;
        public static final int umeng_update_title_bg=0x7f020084;
        public static final int umeng_update_wifi_disable=0x7f020085;
        public static final int world_new=0x7f020086;
    }

    public static final class anim {
        public static final int fragment_slide_left_enter=0x7f040000;//定义Fragment切换动画
        public static final int fragment_slide_left_exit=0x7f040001;
        public static final int fragment_slide_right_enter=0x7f040002;
        public static final int fragment_slide_right_exit=0x7f040003;
        public static final int slide_left_in=0x7f040004;//定义Activity切换动画
        public static final int slide_left_out=0x7f040005;
        public static final int slide_right_in=0x7f040006;
        public static final int slide_right_out=0x7f040007;
    }

    public static final class id {
        public static final int action_settings=0x7f0a0041;
        public static final int ad_image=0x7f0a002b;
        public static final int adpic_id=0x7f0a0027;//广告图片id
        public static final int adview_id=0x7f0a0026;//广告栏
        public static final int ani=0x7f0a0024;
        public static final int animationIV=0x7f0a0025;//动画界面
        public static final int arts_id=0x7f0a001b;
        public static final int arts_title_id=0x7f0a001a;
        public static final int back_id=0x7f0a0001;
        public static final int backtxt_id=0x7f0a0002;
        public static final int dialog=0x7f0a001e;//加载等待条
        public static final int english_id=0x7f0a0011;
        public static final int english_title_id=0x7f0a0010;
        public static final int etiquette_id=0x7f0a0015;
        public static final int etiquette_title_id=0x7f0a0014;
        public static final int jiangpai_id=0x7f0a000c;
        public static final int jiangpaicound_id=0x7f0a000b;
        public static final int jixiu_id=0x7f0a0021;// 继续按钮
        public static final int list_root=0x7f0a0000;
        public static final int loading=0x7f0a002f;
        public static final int logo_id=0x7f0a0006;
        public static final int main_root=0x7f0a0005;
        public static final int more_id=0x7f0a001d;
        public static final int more_title_id=0x7f0a001c;
        public static final int netpic=0x7f0a001f;
        public static final int nettxt=0x7f0a0020;
        public static final int pageview_id=0x7f0a0004;
        public static final int playswfly=0x7f0a0022;
        public static final int promoter_frame=0x7f0a002c;
        public static final int progress=0x7f0a0029;
        public static final int progress_frame=0x7f0a002d;
        public static final int reading_id=0x7f0a000f;
        public static final int reading_title_id=0x7f0a000e;
        public static final int replay_id=0x7f0a0028;
        public static final int safe_id=0x7f0a0013;
        public static final int safe_title_id=0x7f0a0012;
        public static final int science_id=0x7f0a0017;
        public static final int science_title_id=0x7f0a0016;
        public static final int scourse_id=0x7f0a000d;
        public static final int select_id=0x7f0a0008;
        public static final int status_msg=0x7f0a002e;
        public static final int title_id=0x7f0a0003;
        public static final int tvNote=0x7f0a002a;
        public static final int umeng_common_icon_view=0x7f0a0030;
        public static final int umeng_common_notification=0x7f0a0034;
        public static final int umeng_common_notification_controller=0x7f0a0031;
        public static final int umeng_common_progress_bar=0x7f0a0037;
        public static final int umeng_common_progress_text=0x7f0a0036;
        public static final int umeng_common_rich_notification_cancel=0x7f0a0033;
        public static final int umeng_common_rich_notification_continue=0x7f0a0032;
        public static final int umeng_common_title=0x7f0a0035;
        public static final int umeng_update_content=0x7f0a003b;
        public static final int umeng_update_frame=0x7f0a0038;
        public static final int umeng_update_id_cancel=0x7f0a003e;
        public static final int umeng_update_id_check=0x7f0a003c;
        public static final int umeng_update_id_close=0x7f0a003a;
        public static final int umeng_update_id_ignore=0x7f0a003f;
        public static final int umeng_update_id_ok=0x7f0a003d;
        public static final int umeng_update_wifi_indicator=0x7f0a0039;
        public static final int video_surface=0x7f0a0040;// 视频的播放容器
        public static final int videov=0x7f0a0023;
        public static final int word_id=0x7f0a0019;
        public static final int word_title_id=0x7f0a0018;
        public static final int xiaomi_id=0x7f0a0007;
        public static final int xingxing_id=0x7f0a000a;
        public static final int xingxingcound_id=0x7f0a0009;
    }

    public static final class layout {
        public static final int activity_list=0x7f030000;
        public static final int activity_main=0x7f030001;//设置主页面内容资源文件
        /**  播放swf页面    */
        public static final int loadasset=0x7f030002;//加载swf动画的页面
        /**  网络弹出框布局文件    */
        public static final int netdialog=0x7f030003;
        /**  播放视频布局    */
        public static final int playvideo=0x7f030004;
        /**  加载的等待条    */
        public static final int progressbar=0x7f030005;
        public static final int tb_munion_aditem=0x7f030006;
        public static final int tb_munion_adview=0x7f030007;
        public static final int umeng_common_download_notification=0x7f030008;
        public static final int umeng_update_dialog=0x7f030009;
        public static final int video_surface=0x7f03000a;
    }

    public static final class style {
        /** Base application theme, dependent on API level.
    */
        public static final int AppBaseTheme=0x7f080000;

        /** Application theme.
         All customizations that are NOT specific to a particular API-level can go here.
    */
        public static final int AppTheme=0x7f080001;
        public static final int AppLaucherTheme=0x7f080002;
        /**  自定义Dialog样式    */
        public static final int CustomDialog=0x7f080004;
        public static final int loading_dialog=0x7f080003;
        /**  对话框动画    */
        public static final int dialogWindowAnim=0x7f080005;
    }

    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class styleable{
        public static final int[] CustomImageView = {0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004};
        public static final int CustomImageView_picUrl = 0;
        public static final int CustomImageView_hasXz = 1;
        public static final int CustomImageView_xxNum = 2;
        public static final int CustomImageView_titleStr = 3;
        public static final int CustomImageView_ds = 4;
    }
}

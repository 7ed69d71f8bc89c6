package com.altavia.niuniumusic;

public final class R {

    public static final class string {
        public static final int umeng_socialize_sina = 0x7f0701d8;
        public static final int umeng_socialize_sms = 0x7f0701d7;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0701ce;
        public static final int umeng_socialize_text_alipay_key = 0x7f0701e9;
        public static final int umeng_socialize_text_authorize = 0x7f0701af;
        public static final int umeng_socialize_text_choose_account = 0x7f0701ae;
        public static final int umeng_socialize_text_comment_hint = 0x7f0701b3;
        public static final int umeng_socialize_text_douban_key = 0x7f0701ca;
        public static final int umeng_socialize_text_evernote_key = 0x7f0701dc;
        public static final int umeng_socialize_text_facebook_key = 0x7f0701de;
        public static final int umeng_socialize_text_flickr_key = 0x7f0701e7;
        public static final int umeng_socialize_text_foursquare_key = 0x7f0701e4;
        public static final int umeng_socialize_text_friend_list = 0x7f0701b4;
        public static final int umeng_socialize_text_googleplus_key = 0x7f0701eb;
        public static final int umeng_socialize_text_instagram_key = 0x7f0701e0;
        public static final int umeng_socialize_text_kakao_key = 0x7f0701ea;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f0701db;
        public static final int umeng_socialize_text_line_key = 0x7f0701e6;
        public static final int umeng_socialize_text_linkedin_key = 0x7f0701e3;
        public static final int umeng_socialize_text_loading_message = 0x7f0701c3;
        public static final int umeng_socialize_text_login_fail = 0x7f0701b2;
        public static final int umeng_socialize_text_pinterest_key = 0x7f0701e1;
        public static final int umeng_socialize_text_pocket_key = 0x7f0701e2;
        public static final int umeng_socialize_text_qq_key = 0x7f0701c7;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0701c8;
        public static final int umeng_socialize_text_renren_key = 0x7f0701c9;
        public static final int umeng_socialize_text_sina_key = 0x7f0701c6;
        public static final int umeng_socialize_text_tencent_key = 0x7f0701c4;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f0701b6;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f0701b9;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0701b7;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0701b8;
        public static final int umeng_socialize_text_tumblr_key = 0x7f0701e8;
        public static final int umeng_socialize_text_twitter_key = 0x7f0701df;
        public static final int umeng_socialize_text_ucenter = 0x7f0701b1;
        public static final int umeng_socialize_text_unauthorize = 0x7f0701b0;
        public static final int umeng_socialize_text_visitor = 0x7f0701b5;
        public static final int umeng_socialize_text_waitting = 0x7f0701ba;
        public static final int umeng_socialize_text_waitting_message = 0x7f0701c2;
        public static final int umeng_socialize_text_waitting_qq = 0x7f0701bf;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f0701c0;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f0701c1;
        public static final int umeng_socialize_text_waitting_share = 0x7f0701d0;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f0701bb;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0701bc;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f0701bd;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0701be;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0701cc;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7f0701cd;
        public static final int umeng_socialize_text_weixin_key = 0x7f0701cb;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f0701c5;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f0701e5;
        public static final int umeng_socialize_text_ydnote_key = 0x7f0701dd;
        public static final int umeng_socialize_text_yixin_key = 0x7f0701d9;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f0701da;
        public static final int umeng_socialize_tip_blacklist = 0x7f0701a4;
        public static final int umeng_socialize_tip_loginfailed = 0x7f0701a5;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0701a9;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0701aa;
        public static final int unfinished = 0x7f070161;

        public static final int use = 0x7f070144;
        public static final int use_login_button = 0x7f0700b5;

        public static final int user_center_head_title = 0x7f0700f4;

        public static final int user_friend_fans = 0x7f0700f7;

        public static final int user_friend_follower = 0x7f0700f6;

        public static final int user_friend_head_title = 0x7f0700f5;

        public static final int version_text = 0x7f070001;
        public static final int viewpager_indicator = 0x7f07016f;
        public static final int vkontakte = 0x7f0700aa;
        public static final int website = 0x7f070087;
        public static final int wechat = 0x7f070093;
        public static final int wechat_client_inavailable = 0x7f070089;
        public static final int wechatfavorite = 0x7f070095;
        public static final int wechatmoments = 0x7f070094;
        public static final int weibo_oauth_regiseter = 0x7f070086;
        public static final int weibo_upload_content = 0x7f070088;

        public static final int xml_parser_failed = 0x7f07000a;
        public static final int yixin = 0x7f0700ac;
        public static final int yixin_client_inavailable = 0x7f07008e;
        public static final int yixinmoments = 0x7f0700ad;
        public static final int youdao = 0x7f0700a0;
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f080025;
        public static final int ActionButton = 0x7f080033;
        public static final int AlertDialog = 0x7f08000b;
        public static final int AppBaseTheme = 0x7f080004;
        public static final int AppTheme = 0x7f080007;
        public static final int ColorProgressBar_Mini = 0x7f080015;
        public static final int ColorProgressBar_Mini_2 = 0x7f080016;
        public static final int CustomCheckboxTheme = 0x7f08001e;
        public static final int Dialog = 0x7f080011;
        public static final int ImageButton = 0x7f080008;
        public static final int ListView = 0x7f08001f;
        public static final int MenuAnimation = 0x7f08001b;
        public static final int MenuDialog = 0x7f080013;
        public static final int MyDialog = 0x7f080012;
        public static final int OrderAlbumRadioBtn = 0x7f08000f;
        public static final int OrderArtistRadioBtn = 0x7f08000e;
        public static final int OrderMusicRadioBtn = 0x7f08000d;
        public static final int OrderTimeRadioBtn = 0x7f080010;
        public static final int PopupAnimation = 0x7f080019;
        public static final int PopupAnimationII = 0x7f08001a;
        public static final int ProgressBar_Mini = 0x7f080014;
        public static final int ProgressBar_Mini_2 = 0x7f08001c;
        public static final int ProgressBar_Mini_download = 0x7f08001d;
        public static final int ScanProgressBar_Mini = 0x7f080017;
        public static final int SetProgressBar_Mini = 0x7f080018;
        public static final int SureDialog = 0x7f080022;
        public static final int TextView = 0x7f08000a;
        public static final int Theme_Dialog = 0x7f080009;
        public static final int Theme_NoTitleBar = 0x7f08000c;

        public static final int Theme_UMDefault = 0x7f08002f;

        public static final int Theme_UMDialog = 0x7f08002e;
        public static final int Transparent = 0x7f080006;
        public static final int Universal_Widget_ProgressBar = 0x7f080021;
        public static final int aboutstyle = 0x7f080000;
        public static final int subscribe_more_tip_text = 0x7f080001;
        public static final int subscribe_my_tip_text = 0x7f080002;
        public static final int subscribe_seperate_line = 0x7f080003;
        public static final int text_flag_01 = 0x7f080005;
        public static final int title_image_buttom = 0x7f080020;
        public static final int umeng_fb_image_dialog_anim = 0x7f080024;
        public static final int umeng_fb_speech_dialog_style = 0x7f080023;
        public static final int umeng_socialize_action_bar_item_im = 0x7f080027;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080028;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f080026;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f08002c;
        public static final int umeng_socialize_dialog_animations = 0x7f08002b;
        public static final int umeng_socialize_divider = 0x7f080030;
        public static final int umeng_socialize_edit_padding = 0x7f080032;
        public static final int umeng_socialize_list_item = 0x7f080031;
        public static final int umeng_socialize_popup_dialog = 0x7f08002a;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f080029;
        public static final int umeng_socialize_shareboard_animation = 0x7f08002d;
    }

    public static final class styleable {
        public static final int CircleImageView_border_color = 0x00000001;
        public static final int CircleImageView_border_width = 0x00000000;
        public static final int ExpandableTextView_animAlphaStart = 0x00000002;
        public static final int ExpandableTextView_animDuration = 0x00000001;

        public static final int ExpandableTextView_collapseDrawable = 0x00000004;
        public static final int ExpandableTextView_expandDrawable = 0x00000003;
        public static final int ExpandableTextView_maxCollapsedLines = 0;
        public static final int ImgListView_headimage = 0;
        public static final int NineGridLayout_sapcing = 0;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0x00000002;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 0x00000006;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0x00000000;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 0x00000003;
        public static final int PagerSlidingTabStrip_pstsIndicatorWidth = 0x00000004;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 0x00000008;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 0x0000000a;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 0x00000009;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 0x00000007;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 0x0000000b;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 0x00000001;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 0x00000005;
        public static final int RatioImageView_ratio = 0;
        public static final int UniversalMediaController_uvv_scalable = 0;
        public static final int UniversalVideoView_uvv_autoRotation = 0x00000001;
        public static final int UniversalVideoView_uvv_fitXY = 0;

        public static final int[] CircleImageView = {
                0x7f010001, 0x7f010002
        };
        public static final int[] ExpandableTextView = {
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d
        };
        public static final int[] ImgListView = {
                0x7f010000
        };
        public static final int[] NineGridLayout = {
                0x7f010022
        };
        public static final int[] PagerSlidingTabStrip = {
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int[] RatioImageView = {
                0x7f010021
        };
        public static final int[] UniversalMediaController = {
                0x7f01001e
        };
        public static final int[] UniversalVideoView = {
                0x7f01001f, 0x7f010020
        };


    }

    public static final class xml {

        public static final int nns_appwidget_info = 0x7f050000;
    }
}

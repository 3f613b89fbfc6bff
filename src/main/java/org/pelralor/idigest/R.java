package org.pelralor.idigest;

public final class R {
  private R() {}

  public static final class color {
    public static int colorPrimary = 2131099701;
    public static int colorPrimaryDark = 2131099702;
    public static int iconBackground = 2131099778;
    public static int splashscreen_background = 2131100419;

    private color() {}
  }

  public static final class drawable {
    public static int assets_images_back = 2131230896;
    public static int assets_images_bible = 2131230897;
    public static int assets_images_close = 2131230898;
    public static int assets_images_home = 2131230899;
    public static int assets_images_iconarrowsettings = 2131230900;
    public static int assets_images_iconattendence = 2131230901;
    public static int assets_images_iconcamera = 2131230902;
    public static int assets_images_iconcheck = 2131230903;
    public static int assets_images_iconclassanonymous = 2131230904;
    public static int assets_images_iconclasswithname = 2131230905;
    public static int assets_images_iconclosewhite = 2131230906;
    public static int assets_images_iconconference = 2131230907;
    public static int assets_images_iconcopy = 2131230908;
    public static int assets_images_icondaynoff = 2131230909;
    public static int assets_images_icondaynon = 2131230910;
    public static int assets_images_icondefaultprofilepicture = 2131230911;
    public static int assets_images_icondeletegroup = 2131230912;
    public static int assets_images_icondiscover = 2131230913;
    public static int assets_images_icondiscoveractive = 2131230914;
    public static int assets_images_icondiscussion = 2131230915;
    public static int assets_images_icondonation = 2131230916;
    public static int assets_images_iconexitclass = 2131230917;
    public static int assets_images_iconexitgroup = 2131230918;
    public static int assets_images_iconexport = 2131230919;
    public static int assets_images_iconexportprint = 2131230920;
    public static int assets_images_iconfeedback = 2131230921;
    public static int assets_images_iconfile = 2131230922;
    public static int assets_images_iconfirstdayoff = 2131230923;
    public static int assets_images_iconfirstdayon = 2131230924;
    public static int assets_images_iconfriend = 2131230925;
    public static int assets_images_icongroup = 2131230926;
    public static int assets_images_icongroupactive = 2131230927;
    public static int assets_images_icongroupleader = 2131230928;
    public static int assets_images_icongroupmemberregular = 2131230929;
    public static int assets_images_icongrouppageicon = 2131230930;
    public static int assets_images_icongroupswitch = 2131230931;
    public static int assets_images_iconhashtag = 2131230932;
    public static int assets_images_iconhashtag2 = 2131230933;
    public static int assets_images_iconkeyboard_inout = 2131230934;
    public static int assets_images_iconlastdayoff = 2131230935;
    public static int assets_images_iconlastdayon = 2131230936;
    public static int assets_images_iconleaderchangedemote = 2131230937;
    public static int assets_images_iconleaderchangepromote = 2131230938;
    public static int assets_images_iconmoments = 2131230939;
    public static int assets_images_iconmomentsactive = 2131230940;
    public static int assets_images_iconmore = 2131230941;
    public static int assets_images_iconorgleader = 2131230942;
    public static int assets_images_iconorgmember = 2131230943;
    public static int assets_images_iconphoto = 2131230944;
    public static int assets_images_iconplus = 2131230945;
    public static int assets_images_iconreminder = 2131230946;
    public static int assets_images_iconremovehashtag = 2131230947;
    public static int assets_images_iconreply = 2131230948;
    public static int assets_images_iconsearchglass = 2131230949;
    public static int assets_images_iconsettings = 2131230950;
    public static int assets_images_iconsettingsactive = 2131230951;
    public static int assets_images_iconshare = 2131230952;
    public static int assets_images_iconvoiceinput = 2131230953;
    public static int assets_images_iconvoiceinputbutton = 2131230954;
    public static int assets_images_iconweblink = 2131230955;
    public static int assets_images_iconwechat = 2131230956;
    public static int assets_images_logout = 2131230957;
    public static int assets_images_note = 2131230958;
    public static int assets_images_ok = 2131230959;
    public static int assets_images_refresh = 2131230960;
    public static int assets_images_splash = 2131230961;
    public static int node_modules_reactnativeratings_dist_images_airbnbstar = 2131231163;
    public static int node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131231164;
    public static int node_modules_reactnativeratings_dist_images_bell = 2131231165;
    public static int node_modules_reactnativeratings_dist_images_heart = 2131231166;
    public static int node_modules_reactnativeratings_dist_images_rocket = 2131231167;
    public static int node_modules_reactnativeratings_dist_images_star = 2131231168;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231169;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231170;
    public static int rn_edit_text_material = 2131231185;
    public static int splashscreen = 2131231187;
    public static int splashscreen_image = 2131231188;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427396;
    public static int react_native_inspector_proxy_port = 2131427397;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755008;
    public static int ic_launcher_foreground = 2131755009;

    private mipmap() {}
  }

  public static final class raw {
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131886080;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131886081;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131886082;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131886083;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131886084;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131886085;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131886086;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131886087;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131886088;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131886089;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131886090;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131886091;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131886092;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131886093;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131886094;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131886095;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131886096;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131886097;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131886098;

    private raw() {}
  }

  public static final class string {
    public static int ExpoLocalization_supportsRTL = 2131951616;
    public static int app_name = 2131951646;
    public static int default_web_client_id = 2131951716;
    public static int expo_runtime_version = 2131951779;
    public static int expo_splash_screen_resize_mode = 2131951780;
    public static int expo_splash_screen_status_bar_translucent = 2131951781;
    public static int firebase_database_url = 2131951789;
    public static int gcm_defaultSenderId = 2131951790;
    public static int google_api_key = 2131951791;
    public static int google_app_id = 2131951792;
    public static int google_crash_reporting_api_key = 2131951793;
    public static int google_storage_bucket = 2131951794;
    public static int project_id = 2131951918;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017163;
    public static int ResetEditText = 2132017509;
    public static int Theme_App_SplashScreen = 2132017718;

    private style() {}
  }
}

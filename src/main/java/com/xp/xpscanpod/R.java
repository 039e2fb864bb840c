package com.xp.xpscanpod;

public final class R {
  private R() {}

  public static final class anim {
    public static final int zoom_animation = 0x7f01002a;

    private anim() {}
  }

  public static final class color {
    public static final int black = 0x7f050021;
    public static final int component = 0x7f050039;
    public static final int componentFade = 0x7f05003a;
    public static final int faintBlack = 0x7f050067;
    public static final int faintBlue = 0x7f050068;
    public static final int halfWhite = 0x7f05006b;
    public static final int halfWhiteDarker = 0x7f05006c;
    public static final int halfWhiteFaint = 0x7f05006d;
    public static final int ic_launcher_background = 0x7f050070;
    public static final int orange = 0x7f05027b;
    public static final int primary = 0x7f05027c;
    public static final int primary30 = 0x7f05027d;
    public static final int red = 0x7f050286;
    public static final int softBlue = 0x7f05028d;
    public static final int softBlue15Percent = 0x7f05028e;
    public static final int text_blue = 0x7f050295;
    public static final int transparentBlue30 = 0x7f050298;
    public static final int white = 0x7f050299;

    private color() {}
  }

  public static final class drawable {
    public static final int gradient_white_blue = 0x7f07009c;
    public static final int ic_launcher_background = 0x7f0700a1;
    public static final int ic_launcher_foreground = 0x7f0700a2;
    public static final int img_india = 0x7f0700ab;
    public static final int img_loudspeaker = 0x7f0700ac;
    public static final int img_password = 0x7f0700ad;
    public static final int img_xp_logo = 0x7f0700ae;
    public static final int inset_corner_40dp = 0x7f0700af;
    public static final int layer_list_india = 0x7f0700b0;
    public static final int shape_et = 0x7f0700f8;

    private drawable() {}
  }

  public static final class id {
    public static final int btnLogout = 0x7f080065;
    public static final int btnScan = 0x7f080066;
    public static final int btnSend = 0x7f080067;
    public static final int btnUpdate = 0x7f080068;
    public static final int btnUpdateDelivery = 0x7f080069;
    public static final int btnUpdateDelivery45 = 0x7f08006a;
    public static final int btnUpdateDelivery67 = 0x7f08006b;
    public static final int btnValidate = 0x7f08006c;
    public static final int etDate = 0x7f0800c0;
    public static final int etFour = 0x7f0800c1;
    public static final int etNumber = 0x7f0800c2;
    public static final int etOne = 0x7f0800c3;
    public static final int etThree = 0x7f0800c4;
    public static final int etTime = 0x7f0800c5;
    public static final int etTwo = 0x7f0800c6;
    public static final int fragmentLoginContainer = 0x7f0800db;
    public static final int imgLock = 0x7f0800f5;
    public static final int imgLogo = 0x7f0800f6;
    public static final int linear = 0x7f080109;
    public static final int preview_view = 0x7f080171;
    public static final int tilDate = 0x7f0801ea;
    public static final int tilNumber = 0x7f0801eb;
    public static final int tilTime = 0x7f0801ec;
    public static final int tv = 0x7f0801fd;
    public static final int tvAnimatedText = 0x7f0801fe;
    public static final int tvBetter = 0x7f0801ff;
    public static final int tvDate = 0x7f080200;
    public static final int tvTime = 0x7f080201;
    public static final int tvTomorrow = 0x7f080202;
    public static final int tvUpdate = 0x7f080203;
    public static final int tvXpcnNo = 0x7f080204;
    public static final int tvXpcnNoLeft = 0x7f080205;

    private id() {}
  }

  public static final class layout {
    public static final int activity_home = 0x7f0b001c;
    public static final int activity_login = 0x7f0b001d;
    public static final int activity_main = 0x7f0b001e;
    public static final int activity_scanner = 0x7f0b001f;
    public static final int dialog_custom_progress = 0x7f0b0030;
    public static final int dialog_update_delivery = 0x7f0b0031;
    public static final int dialog_update_delivery45 = 0x7f0b0032;
    public static final int fragment_login = 0x7f0b0033;
    public static final int fragment_login_validate = 0x7f0b0034;
    public static final int fragment_logout = 0x7f0b0035;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;
    public static final int ic_launcher_foreground = 0x7f0d0001;
    public static final int ic_launcher_round = 0x7f0d0002;

    private mipmap() {}
  }

  public static final class raw {
    public static final int scan_beep = 0x7f0f0000;

    private raw() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10001c;
    public static final int hello_blank_fragment = 0x7f10003f;

    private string() {}
  }

  public static final class style {
    public static final int Base_Theme_XPScanPOD = 0x7f110072;
    public static final int Theme_XPScanPOD = 0x7f110264;
    public static final int button = 0x7f110448;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f130000;
    public static final int data_extraction_rules = 0x7f130001;
    public static final int file_paths = 0x7f130002;

    private xml() {}
  }
}

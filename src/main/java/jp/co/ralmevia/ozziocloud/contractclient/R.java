package jp.co.ralmevia.ozziocloud.contractclient;

public final class R {
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f080009;
    public static final int activity_vertical_margin=0x7f080016;
  }
  public static final class id {
    public static final int action_settings=0x7f0d00c5;
  }
  public static final class layout {
    public static final int activity_main=0x7f03001a;
  }
  public static final class menu {
    public static final int main=0x7f0e0006;
  }
  public static final class string {
    public static final int action_settings=0x7f070019;
    public static final int app_name=0x7f07001b;
    public static final int hello_world=0x7f070099;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f0b0000;
    public static final int AppTheme=0x7f0b0045;
  }
}

package jp.co.ralmevia.ozziocloud.storageclient;

/**
 * 自動生成される registrar クラスです。
 * 修正は行わないでください。
 */
public final class R {

    public static final class style {
            public static final int AppBaseTheme = 2131427328;

            public static final int AppTheme = 2131427397;

    }

    public static final class string {
            public static final int action_settings = 2131165209;

            public static final int app_name = 2131165211;

            public static final int hello_world = 2131165337;

    }

    public static final class menu {
            public static final int main = 2131623942;

    }

    public static final class layout {
            public static final int activity_main = 2130903066;

    }

    public static final class id {
            public static final int action_settings = 2131558597;

    }

    public static final class dimen {
            public static final int activity_horizontal_margin = 2131230729;

            public static final int activity_vertical_margin = 2131230742;

    }

}

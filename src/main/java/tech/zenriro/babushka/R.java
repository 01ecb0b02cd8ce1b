package tech.zenriro.babushka;

public final class R {
    private R() {}

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class id {
        public static int btnHapp = 2131230808;
        public static int btnOutline = 2131230809;
        public static int tvStatus = 2131231158;

        private id() {}
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {}
    }

    public static final class style {
        public static int Theme_Helper = 2131755559;

        private style() {}
    }
}

package jp.co.telririx.oneapp.lib;

public final class R {
    private R() {}
    public static final class color {
        public static final int colorAccent=0x7f060045;
        public static final int colorPrimary=0x7f06004b;
        public static final int colorPrimaryDark=0x7f06004c;
        private color() {}
    }
}

package jp.co.telririx.oneapp.locationlink;

public final class R {
    private R() {}
    public static final class string {
        public static final int service_name=0x7f140e04;
        private string() {}
    }
}

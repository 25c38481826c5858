/*
 * Fixed integer ids from 0 to 7, one per name, with _all as 0.
 */
package jp.co.telririx.oneapp.car_connection;

public class BR {
    public static final int _all = 0;
    public static final int confirmDetailModel = 1;
    public static final int onCheckedChange = 2;
    public static final int onClick = 3;
    public static final int onClickLayout = 4;
    public static final int onClickSelectWeek = 5;
    public static final int scheduleConfirmModel = 6;
    public static final int viewModel = 7;
}

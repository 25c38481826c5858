/*
 * Fixed integer ids for data-binding variables; DataBinderMapperImpl maps ids 0, 1 and 7 back to
 * their names.
 */
package jp.co.telririx.oneapp.auth_code_flow;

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

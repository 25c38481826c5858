/*
 * Maps the app's layout resource ids to the binding classes that bind them. getDataBinder turns a
 * layout id into a local number from 1 to 13 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId does the reverse lookup from tag to layout id, and convertBrIdToString turns BR ids
 * into variable names. collectDependencies returns the mappers of four other modules, which the
 * data-binding runtime also consults.
 */
package jp.co.telririx.tlbsapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.telririx.tlbsapp.databinding.AgreementviewFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.BillingFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.CustomDialogFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeNoticeBindingImpl;
import jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeOnlyviewBindingImpl;
import jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeQuestionBindingImpl;
import jp.co.telririx.tlbsapp.databinding.CustomdialogButtomTypeReviewBindingImpl;
import jp.co.telririx.tlbsapp.databinding.ExternalLinkFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.MainActivityBindingImpl;
import jp.co.telririx.tlbsapp.databinding.ShowprelogindialogFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.SpaceFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.SplashFragmentBindingImpl;
import jp.co.telririx.tlbsapp.databinding.TopFragmentBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are the LAYOUT_ constants below; the capacity of 13 matches
   * the thirteen entries added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_AGREEMENTVIEWFRAGMENT = 1;

  private static final int LAYOUT_BILLINGFRAGMENT = 2;

  private static final int LAYOUT_CUSTOMDIALOGFRAGMENT = 3;

  private static final int LAYOUT_CUSTOMDIALOGBUTTOMTYPENOTICE = 4;

  private static final int LAYOUT_CUSTOMDIALOGBUTTOMTYPEONLYVIEW = 5;

  private static final int LAYOUT_CUSTOMDIALOGBUTTOMTYPEQUESTION = 6;

  private static final int LAYOUT_CUSTOMDIALOGBUTTOMTYPEREVIEW = 7;

  private static final int LAYOUT_EXTERNALLINKFRAGMENT = 8;

  private static final int LAYOUT_MAINACTIVITY = 9;

  private static final int LAYOUT_SHOWPRELOGINDIALOGFRAGMENT = 10;

  private static final int LAYOUT_SPACEFRAGMENT = 11;

  private static final int LAYOUT_SPLASHFRAGMENT = 12;

  private static final int LAYOUT_TOPFRAGMENT = 13;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.agreementview_fragment, LAYOUT_AGREEMENTVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.billing_fragment, LAYOUT_BILLINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.custom_dialog_fragment, LAYOUT_CUSTOMDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_notice, LAYOUT_CUSTOMDIALOGBUTTOMTYPENOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_onlyview, LAYOUT_CUSTOMDIALOGBUTTOMTYPEONLYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_question, LAYOUT_CUSTOMDIALOGBUTTOMTYPEQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_review, LAYOUT_CUSTOMDIALOGBUTTOMTYPEREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.external_link_fragment, LAYOUT_EXTERNALLINKFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.showprelogindialog_fragment, LAYOUT_SHOWPRELOGINDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.space_fragment, LAYOUT_SPACEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.splash_fragment, LAYOUT_SPLASHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.telririx.tlbsapp.R.layout.top_fragment, LAYOUT_TOPFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id from another module is not in the lookup, get returns 0, the switch is
    // skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must have a tagged root view; a missing tag throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AGREEMENTVIEWFRAGMENT: {
          // Only the "_0" variant tag is accepted. Any other tag on a known layout throws
          // IllegalArgumentException rather than falling through to null.
          if ("layout/agreementview_fragment_0".equals(tag)) {
            return new AgreementviewFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for agreementview_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BILLINGFRAGMENT: {
          if ("layout/billing_fragment_0".equals(tag)) {
            return new BillingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for billing_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMDIALOGFRAGMENT: {
          if ("layout/custom_dialog_fragment_0".equals(tag)) {
            return new CustomDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMDIALOGBUTTOMTYPENOTICE: {
          if ("layout/customdialog_buttom_type_notice_0".equals(tag)) {
            return new CustomdialogButtomTypeNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customdialog_buttom_type_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMDIALOGBUTTOMTYPEONLYVIEW: {
          if ("layout/customdialog_buttom_type_onlyview_0".equals(tag)) {
            return new CustomdialogButtomTypeOnlyviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customdialog_buttom_type_onlyview is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMDIALOGBUTTOMTYPEQUESTION: {
          if ("layout/customdialog_buttom_type_question_0".equals(tag)) {
            return new CustomdialogButtomTypeQuestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customdialog_buttom_type_question is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMDIALOGBUTTOMTYPEREVIEW: {
          if ("layout/customdialog_buttom_type_review_0".equals(tag)) {
            return new CustomdialogButtomTypeReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customdialog_buttom_type_review is invalid. Received: " + tag);
        }
        case  LAYOUT_EXTERNALLINKFRAGMENT: {
          if ("layout/external_link_fragment_0".equals(tag)) {
            return new ExternalLinkFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for external_link_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWPRELOGINDIALOGFRAGMENT: {
          if ("layout/showprelogindialog_fragment_0".equals(tag)) {
            return new ShowprelogindialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for showprelogindialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SPACEFRAGMENT: {
          if ("layout/space_fragment_0".equals(tag)) {
            return new SpaceFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for space_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHFRAGMENT: {
          if ("layout/splash_fragment_0".equals(tag)) {
            return new SplashFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TOPFRAGMENT: {
          if ("layout/top_fragment_0".equals(tag)) {
            return new TopFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for top_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so after the tag check this method returns null for every layout
      // id.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/top_fragment_0" gives R.layout.top_fragment; a tag that is not in the map
    // gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Example: 7 gives "viewModel"; an id with no entry gives null, because SparseArray.get
    // returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new jp.co.telririx.oneapp.auth_code_flow.DataBinderMapperImpl());
    result.add(new jp.co.telririx.oneapp.car_connection.DataBinderMapperImpl());
    result.add(new scheduler.service.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys must stay equal to the BR constants, so adding a variable to BR needs a matching entry
     * here.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "confirmDetailModel");
      sKeys.put(2, "onCheckedChange");
      sKeys.put(3, "onClick");
      sKeys.put(4, "onClickLayout");
      sKeys.put(5, "onClickSelectWeek");
      sKeys.put(6, "scheduleConfirmModel");
      sKeys.put(7, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must match exactly the tag strings that getDataBinder compares, suffix "_0" included.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/agreementview_fragment_0", jp.co.telririx.tlbsapp.R.layout.agreementview_fragment);
      sKeys.put("layout/billing_fragment_0", jp.co.telririx.tlbsapp.R.layout.billing_fragment);
      sKeys.put("layout/custom_dialog_fragment_0", jp.co.telririx.tlbsapp.R.layout.custom_dialog_fragment);
      sKeys.put("layout/customdialog_buttom_type_notice_0", jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_notice);
      sKeys.put("layout/customdialog_buttom_type_onlyview_0", jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_onlyview);
      sKeys.put("layout/customdialog_buttom_type_question_0", jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_question);
      sKeys.put("layout/customdialog_buttom_type_review_0", jp.co.telririx.tlbsapp.R.layout.customdialog_buttom_type_review);
      sKeys.put("layout/external_link_fragment_0", jp.co.telririx.tlbsapp.R.layout.external_link_fragment);
      sKeys.put("layout/main_activity_0", jp.co.telririx.tlbsapp.R.layout.main_activity);
      sKeys.put("layout/showprelogindialog_fragment_0", jp.co.telririx.tlbsapp.R.layout.showprelogindialog_fragment);
      sKeys.put("layout/space_fragment_0", jp.co.telririx.tlbsapp.R.layout.space_fragment);
      sKeys.put("layout/splash_fragment_0", jp.co.telririx.tlbsapp.R.layout.splash_fragment);
      sKeys.put("layout/top_fragment_0", jp.co.telririx.tlbsapp.R.layout.top_fragment);
    }
  }
}

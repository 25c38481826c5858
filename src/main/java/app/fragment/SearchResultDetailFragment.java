/*
 * Shows the details of a search result or a category facility hit on top of the spot detail
 * screen. onCreateView trims the inherited layout, can show a read-only search bar built from
 * searchQuery, and fills facility rows from facilityInfo3. When nothing is pending and no point is
 * selected, onStart asks NaviEventManager for POI details and keeps the request id in
 * pendingRequestId. The result callbacks act only when their id matches that field. A matching
 * result updates selectedPoint, the provider and the rows, then runs any pendingAction;
 * onPendingPoiReady opens SelectedPointDetailFragment when not on the SDL display.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.EVChargingStationInfo;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;

import app.audio.NaviEventManager;
import app.log.AnalyticsBundleBuilder;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import app.navi.SearchFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import app.navi.fragment.AbsNaviFragment.FacilityResultData;
import app.navi.fragment.AbsNaviFragment.PoiData;
import app.navi.fragment.AbsNaviFragment.SearchResultData;

public class SearchResultDetailFragment extends SpotDetailFragment {
	
	public static final Integer DEFAULT_VALUE	= 10;
	
	/**
	 * -1 means no POI detail request is outstanding. onStart sends a request only in that state,
	 * and the callbacks compare incoming ids against this value.
	 */
	protected int pendingRequestId = -1;
	/**
	 * Returned by isCompact and passed under key 4 to SelectedPointDetailFragment in
	 * onPendingPoiReady.
	 */
	private boolean compact;
	/**
	 * Controls whether the detail-info button is shown. onDetailInfoLoaded sets it, and
	 * onCreateView applies it again so a rebuilt view keeps the same visibility.
	 */
	private boolean hasDetailInfo = false;
	
	protected SearchView searchView = null;
	/**
	 * A non-empty value makes onCreateView set up the search bar. onSaveInstanceState reads it
	 * back from the bar and onStart writes it into the bar again.
	 */
	protected String searchQuery = "";
	
	protected boolean isLoaded = false;
	/** Via point add mode */
	protected boolean viaPointMode = false;
	/**
	 * Set by onStart when the provider's origin is neither a SearchResult nor a
	 * FacilityResultByCategory, so no detail request is sent.
	 */
	private boolean hasNoOrigin;

	/**
	 * A view with a click listener is clickable, so the toolbar content attached to this listener
	 * takes taps that would otherwise reach the views behind it.
	 */
	final NoOpClickListener noOpClickListener = new NoOpClickListener();
	
	/**
	 * True only when this instance is a PointMarkerFragmentPlaceholder. The close and cover
	 * handlers use it to decide whether to go back one extra level.
	 */
	private boolean isSearchMode() {
		return this instanceof PointMarkerFragmentPlaceholder;
	}
	
	/**
	 * The result always comes from super. In the compact layout on the SDL display, the only added
	 * effect is telling the SDL SearchFragment to clear its filter when it resumes. The isAdded
	 * check comes first because getParentFragmentManager needs an attached fragment.
	 */
	@Override
	public boolean isMapInteractive() {
	    if(!compactLayout) {
	         return super.isMapInteractive();
	    }
	    
	    if(!isAdded()) return super.isMapInteractive();
	    FragmentManager fm = getParentFragmentManager();
        if(isSdlDisplay()) { 
            Fragment fragment = fm.findFragmentByTag("SearchFragment_sdl");
            if(fragment instanceof SearchFragment) {
                Logger.debug(getFragmentTag(), "mIsClearSearchRequired true");
                ((SearchFragment)fragment).setClearFilterOnResume(true);
            }
        }
	    return super.isMapInteractive();
	}
	
	@Override
	protected LogItem createTabInfo() {
		// Puts the current POI into the analytics bundle under key 3.
		Bundle params = new AnalyticsBundleBuilder()
				.putPoint(3, getPoiProvider().get())
				.getBundle();
		return new LogItem("検索結果詳細", "search_detail", true, false, params);
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.nav_hmi_irr019_mim_00_1_for_sdl;
	}

	@Override
	protected int getOneBtnTextRes() {
		// The via-point label is used only while via-point mode is set and the fragment is
		// attached; otherwise the default label is used.
		if (viaPointMode && isAdded()) {
			return R.string.nav_hmi_add_via_point_for_sdl;
		}
		return R.string.nav_hmi_irr019_mim_00_c_for_sdl;
	}

	@Override
	public String getFragmentTag() {
		return "SearchResultDetailFragment";
	}

	/**
	 * get the icon resource ID to show at the map center.
	 *
	 * @return the identifier of the icon, or -1 if there is none.
	 */
	@Override
	protected int getPlaceIconRes() {
		// Only display type 0 shows the base icon; every other display type returns -1.
		return (getDisplayType().intValue() == 0) ? R.mipmap.nav_hmi_base_icon_on_map_top
				: -1;
	}
	
	/**
	 * Set the flag of compact to layout
	 * @param compact When it is true, minimize layout.
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.traceIn();
		super.onCreate(savedInstanceState);
		
		// Cleared after super so that onStart, with pendingRequestId still -1, requests fresh POI
		// details.
		selectedPoint = null;
		Logger.traceOut();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.traceIn();

		View fragmentView = super.onCreateView(inflater, container,
				savedInstanceState);
		// If the parent builds no view, the layout changes below are skipped and null is returned.
		if (fragmentView == null) {
			Logger.error("SearchResultDetailFragment",
					"fragmentView is null at onCreateView");
			return null;
		}

		View footerFrame = fragmentView.findViewById(R.id.footer_btn_frame);
		footerFrame.setVisibility(View.VISIBLE);

		updateServiceButtons(fragmentView);
		View img = fragmentView.findViewById(R.id.spot_type_name_img);
		img.setVisibility(View.GONE);

		View nameEdit = fragmentView.findViewById(R.id.spot_name_edit);
		nameEdit.setVisibility(View.GONE);

		// For a HOME point, the name line shows a fixed resource string in place of the point's
		// name.
		if (Objects.equals(NaviState2.get().getPoiType(),PoiType.HOME)){
			TextView tempTxtView = (TextView) fragmentView.findViewById(R.id.spot_name_txt);
			tempTxtView.setText(getResources().getText(R.string.nav_hmi_irr016_mim_00_2_for_sdl));
		}

		// An empty phone number hides the whole phone area instead of showing a blank value.
		if (getPoiProvider().get().getTelNumber().equals("")) {
			View phoneArea = fragmentView.findViewById(R.id.phone_number_area);
			phoneArea.setVisibility(View.GONE);
		}

		( fragmentView.findViewById(R.id.list_id_edit_name)).setVisibility(View.GONE);
		( fragmentView.findViewById(R.id.list_id_edit_phone_number)).setVisibility(View.GONE);

		// hasDetailInfo may already be true from an earlier onDetailInfoLoaded, which keeps the
		// button state the same when the view is recreated.
		View detailInfoArea = fragmentView.findViewById(R.id.detail_info_area);
		if (null != detailInfoArea) {
			if (hasDetailInfo) {
				detailInfoArea.setVisibility(View.VISIBLE);
			} else {
				detailInfoArea.setVisibility(View.GONE);
			}
		}

		// updateViews runs only for display type 0, the same type that gets the map icon and
		// selected-point marker.
		if (getDisplayType().intValue() == 0) {
			updateViews(fragmentView);
		}

		if (null != detailInfoArea) {
			// Only a SearchResult origin reacts to the tap: it shows a progress dialog and sends
			// the request with day mode fixed. Taps on other origins do nothing.
			detailInfoArea.setOnClickListener((v) -> {
				DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_DAY;
				if(getPoiProvider().origin() instanceof SearchResult) {
					showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), null, null, null);
					// 詳細情報取得リクエストを送る
					NaviEventManager.getInstance().requestDetailInfo((SearchResult) getPoiProvider().origin(), dayNightMode);
				}
			});
		} else {
			Logger.error("SearchResultDetailFragment",
					"detailInfoArea is null at onCreateView");
		}
		// A null or empty query keeps the search bar hidden.
		if (null != searchQuery && !searchQuery.equals((""))) {
			setupSearchView(fragmentView);
		}

		populateFacilityInfo(fragmentView);

		adjustExpandableHeight(fragmentView);

		Logger.traceOut();

		return fragmentView;
	}

	/**
	 * Turns the SearchView into a display-only bar. Input type is TYPE_NULL and focus is off, so
	 * typing is blocked; taps go to the cover view and the close button instead. The bar ends up
	 * non-iconified.
	 */
	private void setupSearchView(View view) {
		searchView  = view.findViewById(R.id.search_view);
		if (searchView != null) {
			searchView.setQueryHint(getText(R.string.nav_hmi_irr017_mim_00_2_for_sdl));
			searchView.setVisibility(View.VISIBLE);
			searchView.setInputType(InputType.TYPE_NULL);
			searchView.setFocusable(false);
			searchView.setIconifiedByDefault(true);
			searchView.setSubmitButtonEnabled(false);
			searchView.setIconifiedByDefault(false);
			searchView.setQuery(searchQuery, false);

			Context context = getContext();
			if (context != null) {
				// search_plate and search_close_btn are platform view ids looked up by name. The
				// null checks cover the case where a lookup finds no view.
				View searchPlate = searchView.findViewById(
						context.getResources().getIdentifier("android:id/search_plate", null, null)
				);
				if (searchPlate != null) {
					searchPlate.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color_for_sdl));
				}
				View searchClose = view.findViewById(
						context.getResources().getIdentifier("android:id/search_close_btn", null, null)
				);
				if (searchClose != null) {
					((ImageView) searchClose).setImageResource(R.mipmap.nav_hmi_search_close_btn_for_sdl);

					// When attached, clears the query and state of the fragment tagged
					// "SearchFragment" before going back. Outside search mode this goes back
					// twice, in search mode once. When detached, it goes back once with no reset.
					searchClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (isAdded()) {
								FragmentManager fm = getParentFragmentManager();
								Fragment fragment = fm.findFragmentByTag("SearchFragment");
								if (fragment instanceof SearchFragment) {
									SearchFragment searchFragment = (SearchFragment) fragment;
									searchFragment.clearSearchQuery();
									searchFragment.resetSearchState();
								}

								if(!isSearchMode()) {
									goBack();
								}
							}
							goBack();
						}
					});
				}
			} else {
				Logger.error("SearchResultDetailFragment", "context is null.");
			}
		}

		View mSearchCoverView = view.findViewById(R.id.search_view_cover_view);
		if (mSearchCoverView != null) {
			mSearchCoverView.setVisibility(View.VISIBLE);
			mSearchCoverView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Map touch is enabled again and compactLayout cleared before leaving. Going
					// back follows the same one-or-two rule as the close button, but without the
					// attach check.
					NaviEventManager.getInstance().setMapTouchEnabled(true);
					compactLayout = false;

					if(!isSearchMode()) {
						goBack();
					}

					goBack();
				}
			});
		}

		View backBtn = view.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isAdded()) {
					// Leaves compactLayout true only in search mode. When detached the flag is
					// left as it is.
					compactLayout = isSearchMode();
				}
				goBack();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.traceIn();
		super.onSaveInstanceState(outState);
		if (searchView != null) {
			// Keeps the text currently shown in the bar so onStart can put it back after the view
			// is recreated.
			searchQuery = searchView.getQuery().toString();
		}
		Logger.traceOut();
	}
	
	@Override
	public void onStart() {
		Logger.traceIn();
		super.onStart();

		if (searchView != null) {
			searchView.setQuery(searchQuery, false);
			// Restores the saved query, then moves the cursor to the start so the beginning of a
			// long query stays visible.
			SearchFragment.moveCursorToStart(searchView);
		}
		// Both origin types take their POI the same way. isResumed stays false until
		// onPointOfInterestResult accepts the answer to this request.
		if (-1 == pendingRequestId && null == selectedPoint) {
			Object origin = getPoiProvider().origin();
			if (origin instanceof SearchResult) {
				PointOfInterest poi = ((SearchResult) origin).getPointOfInterest();
				isResumed = false;
				pendingRequestId = NaviEventManager.getInstance().requestPoiDetail(poi);
			} else if (origin instanceof FacilityResultByCategory) {
				PointOfInterest poi = ((FacilityResultByCategory) origin).getPointOfInterest();
				isResumed = false;
				pendingRequestId = NaviEventManager.getInstance().requestPoiDetail(poi);
			} else {
				hasNoOrigin = true;
			}
		}
		Logger.traceOut();
	}

	@Override
	protected boolean isCompact() {
		return compact;
	}

	/**
	 * 施設詳細情報の表示を更新する
	 */
	private void populateFacilityInfo(View fragmentView) {
	    if(null == facilityInfo3) {
	        Logger.error("SearchResultDetailFragment", "initializeUIFacilityInfo mFacilityInfo is null.");
            return ;
	    }
        // 結果表示項目部分
        LinearLayout itemsLayout = fragmentView.findViewById(R.id.facility_items);
        itemsLayout.removeAllViews();
        if (!isSdlDisplay()) { // sdl表示の場合、一部の情報は表示しない
            String typeString = facilityInfo3.getMInfo();
            if (typeString.length() > 0) {
                addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_2_for_sdl, typeString);
            }

            String serviceString = facilityInfo3.getMService();
            if (serviceString.length() > 0) {
                addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_3_for_sdl, serviceString);
            }

		String mBusinessHours =facilityInfo3.getMBusinessHours();
		if (!mBusinessHours.isEmpty() && mBusinessHours.length()>0){
			addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_6_for_sdl, mBusinessHours);
		}

            String closedString = facilityInfo3.getMClosed();
            if (closedString.length() > 0) {
                addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_7_for_sdl, closedString);
            }

            String parkingString = facilityInfo3.getMPoiParkingText();
            if (parkingString.length() > 0) {
                addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_8_for_sdl, parkingString);
            }

            String url = facilityInfo3.getMReservationUrl();
            if (url.length() > 0) {
                addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_9_for_sdl, url);
            }
        }

        // 充電器の利用情報
        ArrayList<EVChargingStationInfo> charging = facilityInfo3.getMEVChargingStationInfo();
        // Only the first charging station's note is shown, and only when it is non-empty.
        if (charging.size() > 0) {
            EVChargingStationInfo evChargingStationInfo = charging.get(0);
            String info = evChargingStationInfo.getNote();
            if (info.length() > 0) {
                addInfoRow(itemsLayout, R.string.nav_hmi_bev_about_use_info_for_sdl, info);
            }
        }
        // 搭載コネクタ情報
        ArrayList<String> existlist = facilityInfo3.getMCpInfo();
        if (existlist.size() > 0) {
            // Joins the connectors with the system line separator and no trailing one, so ["A",
            // "B"] becomes "A", a separator, then "B".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < existlist.size(); i++) {
                builder.append(existlist.get(i));
                if (i < existlist.size() - 1) {
                    builder.append(System.lineSeparator());
                }
            }
            addInfoRow(itemsLayout, R.string.nav_hmi_irr019_mim_00_2_a_for_sdl, builder.toString());
        }

		// Without an expandable view, only the rows are rebuilt and the charging info is not
		// refreshed.
		if(null == expandableView) {
			return ;
		}

        updateChargingInfo(getView());
        expandableView.refresh();
	}

	/**
	 * Writes the new POI into the provider so later get() calls return it. SearchResultData stores
	 * it in its origin SearchResult, FacilityResultData stores it itself, and other providers are
	 * left unchanged.
	 */
	protected void updatePointOfInterest(PointOfInterest poi) {
		PointOfInterestProxy provider = getPoiProvider();
		if(provider instanceof SearchResultData) {
			((SearchResult)provider.origin()).setPointOfInterest(poi);
		}else if(provider instanceof FacilityResultData) {
			((FacilityResultData)provider).setPointOfInterest(poi);
		}
	}

	/**
	 * Takes effect only if called before onCreateView, since the search bar is built there.
	 */
	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateLayout(inflater, R.layout.nav_hmi_fragment_search_result_detail_for_sdl, container, false);
	}
	
	@Override
	protected String getUri(Integer markerIndex) {
		// Display type 0 always uses the selected-point marker and ignores the index. Other types
		// use a numbered marker, with the two-flag variant on the SDL display. A null index or
		// context gives null.
		Context context = getContext();
		String uri;
		if (getDisplayType().intValue() == 0) {
			uri = PointIconCache.getMarkerUri(context, PointIconCache.MarkerType.SELECTED_POINT);
		} else {
			if (markerIndex == null || context == null) {
				Logger.error("SearchResultDetailFragment", "position or context is null at getIconUri");
				uri =  null;

			} else {
				uri = (!isSdlDisplay()) ? PointIconCache.getIndexMarkerUri(context, markerIndex) :
						PointIconCache.getIndexMarkerUri(context, markerIndex, true, true);
			}
		}
		return uri;
	}

	@Override
	public void onDetailInfoLoaded(int requestId, int resultCode, DataSet detailInfo) {
		// Answers to older or unrelated requests are ignored.
		if (pendingRequestId != requestId) {
			return;
		}
		// A matching answer sends a new POI detail request whose id replaces pendingRequestId, so
		// onPointOfInterestResult will accept only that request's result.
		pendingRequestId = NaviEventManager.getInstance().requestPoiDetail(getPoiProvider().get());
		View fragmentView = getView();
		if (null != fragmentView) {
			// 詳細取得操作ボタン
			View detailInfoArea = fragmentView.findViewById(R.id.detail_info_area);
			// A null DataSet counts as having no detail info, which hides the button.
			hasDetailInfo = detailInfo == null ? false : detailInfo.getHasDetailInfo();

			if (null != detailInfoArea) {
				if (hasDetailInfo) {
					detailInfoArea.setVisibility(View.VISIBLE);
				} else {
					detailInfoArea.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPointOfInterestResult(int requestId, int resultCode,
										PointOfInterest poi) {

		// The id check happens on the main thread, in the same place pendingRequestId is reset.
		// Resetting it to -1 makes any later callback with the same id a no-op.
		runOnMainThread(() -> {
			if (pendingRequestId == requestId) {
				pendingRequestId = -1;

				// selectedPoint is set only for result code 0. The provider, facility info and
				// rows are still updated with the returned POI for any code.
				if (resultCode == 0) {
					selectedPoint = poi;
				}
				updatePointOfInterest(poi);
				facilityInfo3 = poi.getFacilityInfo();

				View fragmentView = getView();
				if (fragmentView != null) {
					populateFacilityInfo(fragmentView);
				}

				// A deferred action runs once, after the rows are rebuilt, and is then cleared.
				if (pendingAction != null) {
					pendingAction.run();
					pendingAction = null;
				}
				isResumed = true;
			}
		});
	}

	@Override
	public void onFacilityInfoFailed(int requestId, int resultCode, FacilityInfo facility) {
		// Runs for any failed request id: it dismisses the progress dialog and shows a fixed error
		// message.
		dismissProgressDialog();
		showErrorMessage(getString(R.string.nav_hmi_gpu002_ons_06_1_for_sdl));
	}

	/**
	 * Hides the frame's existing first child and inflates the common toolbar into the same frame.
	 * The back button is wired only when the inflated content has a second child holding it.
	 */
	protected void addHeaderToolbar(View parent, LayoutInflater inflater, String title) {
		LinearLayout frame = parent.findViewById(R.id.search_result_header_frame);
		View headerView = frame.getChildAt(0);
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
		LinearLayout content = (LinearLayout) inflateLayout(inflater, R.layout.nav_hmi_common_tool_bar_for_sdl, frame, true);
		content.setOnClickListener(noOpClickListener);
		View toolBar = content.getChildAt(1);
		if (toolBar != null) {
			View backButton = toolBar.findViewById(R.id.back_btn);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}

		TextView tvTitle = frame.findViewById(R.id.title_txt);
		if (tvTitle != null) {
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPendingPoiReady(int requestId, int resultCode, int displayMode, PointOfInterest poi) {
		// Acts only on the pending request's own id, and clears the request so a repeat callback
		// is ignored.
		if(pendingRequest != null && pendingRequest.getValue() == requestId) {
			pendingRequest = null;
			// For any result code other than 1, the POI is rebuilt from its coordinates alone
			// before use.
			if(1 != resultCode) {
				poi = MapGeometry.toPointOfInterest(poi.getCoordinates(), null);
			}
			// On the SDL display, nothing happens after the request is cleared.
			if(!isSdlDisplay()) {
				Activity activity = getActivity();
				if (activity != null) {
					// A separate final copy is needed because poi is reassigned above and the
					// anonymous Runnable may capture only effectively final locals.
					PointOfInterest finalPoi = poi;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PoiData poiData = new PoiData(finalPoi, false);
							SparseArray<Object> arg = new SparseArray<>();
							arg.put(4, compact);
							// The memory point wraps the POI with id -1. Together with the other
							// keys, this is the argument set SelectedPointDetailFragment is opened
							// with.
							arg.put(ArgKeys.MODE_FIRST, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, poiData.get(), 1)));
							arg.put(ArgKeys.MODE_SECOND, 0);
							arg.put(ArgKeys.MODE_FOURTH, isAutoCenterEnabled());
							arg.put(ArgKeys.MODE_EIGHTH, targetCoordinates);

							// Checked inside the runnable because the fragment can detach between
							// posting and running.
							if (isAdded()) {
								showFragment(getParentFragmentManager(), "SelectedPointDetailFragment", arg);
							} else {
								Logger.error("SearchResultDetailFragment", "fragmentManager is null at onSearchPointFinished#run");
							}
						}
					});
				}
				else {
					Logger.error("SearchResultDetailFragment", "activity is null.");
				}
			}
		}
	}

	/** Set via point add mode. */
	public void setViaPointMode(boolean mode) {
		viaPointMode = mode;
	}

	/**
	 * Inflates one title and body row with no parent, then appends it to the given group. Rows
	 * therefore appear in the order they are added.
	 */
	void addInfoRow(LinearLayout group, int resId, String txt) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View itemView = inflater.inflate(R.layout.nav_hmi_spot_detail_information_frame_item_for_sdl, null);
		TextView itemTitle = (TextView) itemView.findViewById(R.id.item_title);
		itemTitle.setText(resId);
		TextView itemContent = (TextView) itemView.findViewById(R.id.item_body_txt);
		itemContent.setText(txt);

		group.addView(itemView);

	}

	@Override
	int getDialogMessageRes() {
		return 0;
	}

	@Override
	protected int getMarkerMode() {
		return 2;
	}

	@Override
	public boolean isSdlEnabled() {
		return true;
	}

	@Override
	protected boolean isAutoCenterEnabled() {
		return true;
	}

	/**
	 * The empty body makes a view consume taps without doing anything.
	 */
	static class NoOpClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// no operation
		}
	}

}

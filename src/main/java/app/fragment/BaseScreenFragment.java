/*
 * Abstract base for full screen fragments that adds shared view setup around a content view the
 * subclass inflates in createContentView. After inflation it sets the title text from
 * getTitleResId unless that returns -1. It registers this fragment as the icon menu's listener and
 * hides the menu buttons. It sends back_btn clicks to onBackClicked. Both onPrepare and
 * onRestoreState call ensureNaviReady before they delegate to the superclass. Each map update
 * refreshes the icon menu with the current route state.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.NaviEventManager;
import app.dialog.IconMenuFragment2;
import app.log.Logger;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.MapInfo;

public abstract class BaseScreenFragment extends CoreEventAdapter {

	@Override
	protected void onPrepare(Bundle savedInstanceState) {
		Logger.traceIn();

		// Runs before the superclass hook, and onRestoreState keeps the same order, so both entry
		// paths prepare navi before the parent's own handling.
		ensureNaviReady();

		super.onPrepare(savedInstanceState);
		Logger.traceOut();
	}

	@Override
	public void onMapUpdated(int mapInfoId, int cause, MapInfo info) {
		super.onMapUpdated(mapInfoId, cause, info);
		// The route state is read from the NaviEventManager singleton on every update, after the
		// superclass has processed the new map info.
		updateIconMenu(getIconMenuFragment(),NaviEventManager.getInstance().getGuidanceEventState().getRouteState());
	}

	@Override
	public boolean isMapInteractive() {
		return super.isMapInteractive();
	}

	protected abstract int getTitleResId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.traceIn();
		super.onCreate(savedInstanceState);

		// isMenuHidden defaults to false, so the menu is only hidden for subclasses that override
		// it, and this happens before any view exists.
		if (isMenuHidden()) {
			setMenuVisible(false);
		}
		
		Logger.traceOut();

	}
	/**
	 * ビューを作成します。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.traceIn();
		// The superclass result is discarded; the fragment's view is always whatever
		// createContentView returns, which may be null.
		super.onCreateView(inflater, container, savedInstanceState);
		
		View contentView = createContentView(inflater, container, savedInstanceState);
		
		IconMenuFragment2 iconMenu;

		//この辺でタイトルを設定する
		if (getTitleResId() != -1) {
			if (null != contentView) {
				TextView titleView = contentView.findViewById(R.id.title_txt);
				if (null != titleView) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(getTitleResId());
				}
			}
		}
		
		// A missing icon menu is only logged, and view creation continues without a listener.
		iconMenu = getIconMenuFragment();
		if (null != iconMenu) {
			iconMenu.setIconMenuListener(BaseScreenFragment.this);
			iconMenu.hideMenuButtons();
		} else {
			Logger.error(getLogTag(), "iconMenuFragment is null at onCreateView");
		}
		//Arrow
		if (contentView != null) {
			// back_btn is optional; layouts without it get no back handling here.
			View arrow = contentView.findViewById(R.id.back_btn);
			if (null != arrow) {
				arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackClicked();
					}
				});
			}
		}
		Logger.traceOut();
		return contentView;
	}
	
	
	/**
	 * Hook read once in onCreate; override to return true to hide the menu for the whole screen.
	 */
	protected boolean isMenuHidden() {
		return false;
	}
	
	/**
	 * ビューを作成します。
	 */
	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onDestroy() {
		Logger.traceIn();

		super.onDestroy();

		Logger.traceOut();
	}

	@Override
	public void onStart() {
		Logger.traceIn();

		super.onStart();

		Logger.traceOut();
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		Logger.traceIn();

		// The restore path repeats the same navi preparation as onPrepare, so a restored screen
		// does not depend on onPrepare having run.
		ensureNaviReady();

		super.onRestoreState(savedInstanceState);

		Logger.traceOut();
	}


}

/*
 * Drives a navigation search screen: a search field with debounced live suggestions, favourite and
 * recent-destination rows, category shortcut buttons and speech input. Typed text goes through
 * requestSearchSuggestion and a submitted query through requestSearch. Each creates a
 * SearchSuggestionRequest whose results EventManager delivers back through the result and
 * onSearchPointsFinished callbacks, ending in finish(), which opens a detail or list screen.
 * onStart requests favourite points, their completion requests history points, and
 * onResultPointsList stores both and calls rebuildSuggestionItems to lay out the default rows. Two
 * instances can live in the same parent fragment manager, one whose isSdlDisplay() is true and one
 * whose is not, and many paths look up the other one to mirror overlays, input state, voice state
 * and lists onto it.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CategorySearchResultListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CategorySearchSingleResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimMultiPointsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultFragment;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteFilterDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.state.function.DeferredNaviFunction;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.CategoryInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchSuggestion;
import jp.co.ralmetro.navi.SubStringSearchSuggestion;
import jp.co.ralmetro.navi.platform.NaviComponents;


public class SearchFragment extends AbsFragment implements
        OnsDialog.Callback,
        FavoriteFilterDialog.CallBack,
        FavoritePointManager.HomeInfoListener {
  /**
   * Current search text. onStart writes it back into searchView, onSaveInstanceState refreshes it
   * from the view, the query listener keeps it in step with every change and submit, and
   * resetSearchState empties it.
   */
  protected String queryText = "";

  /**
   * Created anew by each startVoiceRecognition call and released in onPause, onDestroy and
   * prepareRemove. The recording overlay's cancel button also destroys the instance it was given.
   */
  private SpeechRecognizer speechRecognizer;

  /**
   * True from onReadyForSpeech until onError, onResults or a cancel. onPause turns a true value
   * into resumeVoiceSearch, so onResume starts listening again after the pause has destroyed the
   * recognizer.
   */
  private boolean voiceListening = false;
  private boolean resumeVoiceSearch = false;

  /**
   * Built once by the static block. CategoryList adds only the entries whose categoryId appears
   * among the ids SearchPointController reports, keeping this order.
   */
  private static List DEFAULT_CATEGORIES;

  static
  {
    final List list = new ArrayList<CategoryItem>();
    list.add(new CategoryItem(2000, R.string.navi_hmi_category_convenience_for_sdl, R.mipmap.nav_hmi_category_convenienece_btn_for_sdl));
    list.add(new CategoryItem(4000, R.string.navi_hmi_category_gs_for_sdl, R.mipmap.nav_hmi_category_gs_btn_for_sdl));
    list.add(new CategoryItem(4003, R.string.navi_hmi_category_parking_for_sdl, R.mipmap.nav_hmi_category_parking_btn_for_sdl));
    list.add(new CategoryItem(5000, R.string.navi_hmi_category_roadside_station_for_sdl, R.mipmap.nav_hmi_category_roadside_station_btn_for_sdl));
    list.add(new CategoryItem(4002, R.string.navi_hmi_category_ev_for_sdl, R.mipmap.nav_hmi_category_ev_btn_for_sdl));
    list.add(new CategoryItem(4001, R.string.navi_hmi_category_h2_for_sdl, R.mipmap.nav_hmi_category_h2_btn_for_sdl));
    // Wrapping the list lets all instances share it; any add or remove on the shared list throws
    // UnsupportedOperationException.
    DEFAULT_CATEGORIES = Collections.unmodifiableList(list);
  }

  /**
   * Guards inputEnabled inside setInputEnabled. initializeUi writes the flag directly when it
   * opens the input dialog at once.
   */
  private final Object stateLock = new Object();
  private boolean inputEnabled = true;

  /**
   * Starts the phone lock screen again when input returns to the head unit, and stops it so the
   * user can type on the phone, only on an actual change, so repeated calls with the same value
   * do nothing. The lock keeps the check and the flag update together.
   */
  final void setInputEnabled(final boolean enabled) {
    synchronized (this.stateLock) {
      if (this.inputEnabled != enabled) {
        if (enabled) {
          sendStartLockScreen();
        } else {
          sendStopLockScreen();
        }
        this.inputEnabled = enabled;
      }
    }
  }

  /**
   * Stays -1 unless assigned from outside this class. onStart adjusts input only when it is not
   * -1, turning input off only for value 0 while voiceState is 1, and the overlay tap leaves input
   * on when it is 1.
   */
  int displayMode = -1;
  /**
   * Set from EventManager by checkSdlInputRequest. On the Sdl display initializeUi then opens the
   * input dialog straight away and resets this to false; while it is true, a connected instance
   * also keeps focus in searchView after setup.
   */
  private boolean keepSearchOpen = false;

  /**
   * Called when the ADD_FROM_MAP row is tapped; does nothing in this class.
   */
  protected void onAddFromMapClicked() { }

  /**
   * Returning false means rebuildSuggestionItems adds no ADD_FROM_MAP row, and the favourites
   * title uses its own favourite top padding instead of the default one.
   */
  protected boolean canSelectPointFromMap() {
    HmiLog.d("SearchFragment", "canSelectPointFromMap:false");
    return false;
  }

  /**
   * The enabled argument is not read; updateOnlineSearchVisibility asks EventManager.isEnabled2()
   * itself. Because both this method and that one post to mainHandler, the view changes two
   * main-loop turns later.
   */
  @Override
  public void onOnlineTextSearchEnabled(final boolean enabled) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        SearchFragment.this.updateOnlineSearchVisibility();
      }
    });
  }

  /**
   * Category taps are allowed only when no category search and no searchRequest are in flight, the
   * favourite filter dialog is not showing, and onScreenChange or onDestroy has not blocked taps
   * since the last onFragmentStart or re-entry.
   */
  final boolean canClickCategory() {
    boolean result;
    if (this.categorySearchRequest == null && !isShowingFavoriteFilterDialog() && this.searchRequest == null && this.categoryClickable) {
      result = true;
    } else {
      HmiLog.d("SearchFragment", "onClick event is skipped at canClickCategoryList " + this.categorySearchRequest + " " + this.searchRequest + " " + this.categoryClickable);
      result = false;
    }
    return result;
  }

  @Override
  protected void onScreenChange(String tag) {
    super.onScreenChange(tag);
    final EventManager instance = EventManager.getInstance();
    // Search and points results stop reaching this fragment during the transition. Category taps
    // stay blocked until the screen has started or is re-entered.
    instance.removeFragment(this);
    categoryClickable = false;
  }

  /**
   * Lifts the category-tap block set by onScreenChange.
   */
  @Override
  public void onScreenReentered() {
    super.onScreenReentered();
    categoryClickable = true;
  }

  @Override
  public void onMapHidden() {
  }

  /**
   * Favourite memory points plus their section's expand and filter flags. getPoints hands out the
   * live list, so the sort in rebuildSuggestionItems, the swaps in moveFavoritePoint and the reset
   * in saveFavoriteOrder all change it in place.
   */
  private static class FavoritePoints
  {
    private ArrayList<MemoryPoint> points = new ArrayList<>();
    /**
     * When true, rebuildSuggestionItems shows at most three favourites followed by a MORE row;
     * when false it lists them all.
     */
    private boolean expanded = true;
    private boolean filterOn = false;

    /**
     * The place type to keep while filterOn is true; 0 is the default and the preference value for
     * no filter.
     */
    private int filterType = 0;

    public ArrayList getPoints() {
      return this.points;
    }

    public int getFilterType() {
      return this.filterType;
    }

    public boolean isFilterOn() {
      return this.filterOn;
    }

    public boolean isExpanded() {
      return this.expanded;
    }

    public void toggleExpanded() {
      this.expanded = !this.expanded;
    }

    public void clear() {
      this.points.clear();
    }

    /**
     * Skips entries whose POI type is PoiType.HOME, so the home point never appears among the
     * favourite rows; every element is cast to MemoryPoint. Example: [home, A, B] appends only A
     * and B after whatever is already held.
     */
    public void addAll(final ArrayList source) {
      for (int i = 0; i < source.size(); ++i) {
        if ((((MemoryPoint) source.get(i)).getPoi()).getPoiType() != PoiType.HOME) {
          this.points.add((MemoryPoint) source.get(i));
        }
      }
    }

    public void setFilterType(final int filterType) {
      this.filterType = filterType;
    }

    public void setFilterOn(final boolean filterOn) {
      this.filterOn = filterOn;
    }
  }

  /**
   * Recent-destination points with the same expand flag as favourites. Being an inner class it
   * reads the fragment's context when built, which onStart does on first start.
   */
  private final class GuidanceHistory
  {
    private ArrayList histories = new ArrayList();
    private boolean expanded = true;
    private final SearchFragment.SuggestionListAdapter adapter;

    public void clear() {
      this.histories.clear();
    }

    public ArrayList getHistories() {
      return this.histories;
    }

    public boolean isExpanded() {
      return this.expanded;
    }

    public void toggleExpanded() {
      this.expanded = !this.expanded;
    }

    /**
     * Unlike FavoritePoints.addAll this appends every entry, home points included, in the order
     * received.
     */
    public void addAll(final ArrayList items) {
      this.histories.addAll(items);
    }

    GuidanceHistory() {
      super();
      this.adapter = new SearchFragment.SuggestionListAdapter(SearchFragment.this.getContext(), new ArrayList<>());
    }
  }

  /**
   * RecyclerView adapter over SuggestionItem rows. The fragment keeps one for the default
   * favourites and history list, and every SearchSuggestionRequest owns another for its rows.
   * baseItems holds favourite place types for the filter dialog; the boolean flags decide whether
   * title buttons and drag handles show.
   */
  private final class SuggestionListAdapter extends RecyclerView.Adapter {
    ArrayList baseItems;
    ArrayList items;
    Context context;
    boolean filterHidden;
    boolean editHidden;
    /**
     * filterActive picks the on or off filter icon; filterVisible is one of the conditions for
     * showing drag handles on favourite rows.
     */
    boolean filterActive;
    boolean filterVisible;
    SearchView searchView;

    SuggestionListAdapter(final Context context, final ArrayList items) {
      this.baseItems = new ArrayList<>();
      this.filterHidden = false;
      this.editHidden = false;
      this.filterActive = false;
      this.filterVisible = false;
      this.context = context;
      this.items = items;
    }

    /**
     * View types: TITLE 0, ITEM 1, or 4 for a favourite, ADD_FROM_MAP 2, MORE 3, anything else -1.
     * onCreateViewHolder, onBindViewHolder and the history title's padding check use the same
     * numbers, so they must change together.
     */
    @Override
    public int getItemViewType(final int position) {
      switch (((SuggestionItem) this.items.get(position)).type) {
        case ITEM: {
          if (((SuggestionItem) this.items.get(position)).source == SuggestionSource.FAVORITE_POINT) {
            return 4;
          }
          return 1;
        }
        case TITLE: {
          return 0;
        }
        case MORE: {
          return 3;
        }
        case ADD_FROM_MAP: {
          return 2;
        }
        default: {
          return -1;
        }
      }
    }

    /**
     * Maps a view type to a holder: 0 the title layout, 3 the more layout, 4 a
     * FavoriteItemViewHolder, 1 and 2 a SuggestionItemViewHolder on the item layout. Any other
     * type, such as -1, gets a SuggestionItemViewHolder on the view inflated first.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      final LayoutInflater from = LayoutInflater.from(parent.getContext());
      final View inflate = from.inflate(R.layout.nav_hmi_search_suggestion_list_item_for_sdl, parent, false);
      if (viewType != 0) {
        if (viewType != 1) {
          if (viewType != 2) {
            if (viewType != 3) {
              if (viewType != 4) {
                return new SuggestionItemViewHolder(inflate);
              }
              return new FavoriteItemViewHolder(from.inflate(R.layout.nav_hmi_search_suggestion_list_item_for_sdl, parent, false));
            }
            return new SuggestionMoreViewHolder(from.inflate(R.layout.nav_hmi_search_suggestion_list_more_for_sdl, parent, false));
          }
          return new SuggestionItemViewHolder(from.inflate(R.layout.nav_hmi_search_suggestion_list_item_for_sdl, parent, false));
        }
        else {
          return new SuggestionItemViewHolder(from.inflate(R.layout.nav_hmi_search_suggestion_list_item_for_sdl, parent, false));
        }
      } else {
        return new SuggestionTitleViewHolder(from.inflate(R.layout.nav_hmi_search_suggestion_list_title_for_sdl, parent, false));
      }
    }

    /**
     * Binds a row by its view type, checking the holder class before each cast and only logging on
     * a mismatch. Every non-null row then gets a click listener that hands its item to
     * onSuggestionItemClick.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
      SuggestionItem item = (SuggestionItem)this.items.get(i);

      if (item != null) {
        final int itemViewType = this.getItemViewType(i);
        if (itemViewType != 0) {
          if (itemViewType != 1) {
            if (itemViewType != 2) {
              if (itemViewType != 3) {
                if (itemViewType == 4) {
                  if (holder instanceof SearchFragment.FavoriteItemViewHolder) {
                    final FavoriteItemViewHolder favHolder = (SearchFragment.FavoriteItemViewHolder) holder;
                    // The drag handle shows only when filterVisible is set (two or more favourites
                    // listed with no filter), neither hide flag is set and no device is connected;
                    // otherwise it is gone.
                    if (this.filterVisible && !this.filterHidden && !this.editHidden && !isSdlConnected()) {
                      favHolder.dragImage.setVisibility(View.VISIBLE);
                    } else {
                      favHolder.dragImage.setVisibility(View.GONE);
                    }
                    favHolder.textView.setText(item.getSuggestionText());
                    // An id of 0 means the row has no icon. setCompoundDrawables draws with the
                    // bounds as set, so the icon is sized to the dimen width and height here.
                    if (item.getIconResourceId() > 0) {
                      final Context context = SearchFragment.this.getContext();
                      if (context != null) {
                        final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), item.getIconResourceId(), context.getTheme());
                        if (drawable != null) {
                          drawable.setBounds(0, 0, (int) this.context.getResources().getDimension(R.dimen.nav_hmi_search_suggestion_item_left_icon_width_for_sdl), (int) this.context.getResources().getDimension(R.dimen.nav_hmi_search_suggestion_item_left_icon_height_for_sdl));
                          favHolder.textView.setCompoundDrawables(drawable, null, null, null);
                        }
                      }
                    }
                    // Long-press drag is off in SuggestionDragCallback, so pressing the handle is
                    // the only way to start a drag; returning true keeps the rest of the gesture
                    // on the handle.
                    favHolder.dragImage.setOnTouchListener(new View.OnTouchListener() {
                      @Override
                      public boolean onTouch(final View view, final MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                          SearchFragment.this.startItemDrag(favHolder);
                          return true;
                        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                          return false;
                        }
                        return false;
                      }
                    });
                  } else {
                    HmiLog.e("SearchFragment", "holder is not SuggestionFavoriteItemViewHolder!!");
                  }
                }
              } else if (holder instanceof SuggestionMoreViewHolder) {
                SuggestionMoreViewHolder moreHolder = (SuggestionMoreViewHolder) holder;
                moreHolder.moreText.setText(item.getSuggestionText());
                moreHolder.moreText.setCompoundDrawables(null, null, null, null);
              } else {
                HmiLog.e("SearchFragment", "holder is not instance of SuggestionMoreViewHolder");
              }
            } else if (holder instanceof SuggestionItemViewHolder) {
              SuggestionItemViewHolder itemHolder = (SuggestionItemViewHolder) holder;
              itemHolder.textView.setText(item.getSuggestionText());
              if (item.getIconResourceId() > 0) {
                final Context context = SearchFragment.this.getContext();
                if (context != null) {
                  final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), item.getIconResourceId(), context.getTheme());
                  if (drawable != null) {
                    drawable.setBounds(0, 0, (int) this.context.getResources().getDimension(R.dimen.nav_hmi_search_suggestion_item_left_icon_width_for_sdl), (int) this.context.getResources().getDimension(R.dimen.nav_hmi_search_suggestion_item_left_icon_height_for_sdl));
                    itemHolder.textView.setCompoundDrawables(drawable, null, null, null);
                  }
                }
              }
              // The map row draws its text with no paint flags and hides its top divider;
              // CategoryDividerDecoration reads that divider's visibility to decide whether to add
              // top space.
              if (item.type == SuggestionType.ADD_FROM_MAP) {
                itemHolder.textView.setPaintFlags(0);
                itemHolder.divider.setVisibility(View.GONE);
              }
            } else {
              HmiLog.e("SearchFragment", "holder is not instance of SuggestionItemViewHolder");
            }
          } else if (holder instanceof SuggestionItemViewHolder) {
            SuggestionItemViewHolder itemHolder = (SuggestionItemViewHolder) holder;
            itemHolder.textView.setText(item.getSuggestionText());
            if (item.getIconResourceId() > 0) {
              final Context context = SearchFragment.this.getContext();
              if (context != null) {
                final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), item.getIconResourceId(), context.getTheme());
                if (drawable != null) {
                  drawable.setBounds(0, 0, (int) this.context.getResources().getDimension(R.dimen.nav_hmi_search_suggestion_item_left_icon_width_for_sdl), (int) this.context.getResources().getDimension(R.dimen.nav_hmi_search_suggestion_item_left_icon_height_for_sdl));
                  itemHolder.textView.setCompoundDrawables(drawable, null, null, null);
                }
              }
            }
          } else {
            HmiLog.e("SearchFragment", "holder is not instance of SuggestionItemViewHolder");
          }
        } else if (holder instanceof SuggestionTitleViewHolder) {
          SuggestionTitleViewHolder titleHolder = (SuggestionTitleViewHolder) holder;
          titleHolder.titleText.setText(item.getSuggestionText());
          titleHolder.editButton.setVisibility(View.GONE);
          titleHolder.filterButton.setVisibility(View.GONE);

          // Title padding starts from the default dimens; each section may then replace the top
          // value.
          int topPadding = SearchFragment.this.getResources().getDimensionPixelSize(R.dimen.nav_hmi_search_suggestion_title_padding_top_for_sdl);
          int bottomPadding = SearchFragment.this.getResources().getDimensionPixelSize(R.dimen.nav_hmi_search_suggestion_title_padding_bottom_for_sdl);

          if (item.source == SuggestionSource.FAVORITE_POINT) {
            // The favourites title takes the favourite top padding only while no map row sits
            // above it.
            topPadding = (!SearchFragment.this.canSelectPointFromMap()) ? SearchFragment.this.getResources().getDimensionPixelSize(R.dimen.nav_hmi_search_suggestion_title_favorite_padding_top_for_sdl) : topPadding;
            ((View) titleHolder.titleText.getParent()).setPadding(0, topPadding, 0, bottomPadding);

            // visible on the favourites title is true only when there is at least one favourite,
            // so an empty section shows no filter button.
            if (item.visible && !this.filterHidden) {
              titleHolder.filterButton.setVisibility(View.VISIBLE);
              if (this.filterActive) {
                titleHolder.filterButton.setImageResource(R.mipmap.nav_hmi_filter_on_for_sdl);
              } else {
                titleHolder.filterButton.setImageResource(R.mipmap.nav_hmi_filter_off_for_sdl);
              }
              titleHolder.filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Opens the filter dialog with the distinct favourite place types, after taking
                  // focus off the search field; nothing happens while a category search is in
                  // flight.
                  SearchFragment.this.clickDetector.click(new SingleClickDetector.OnSingleClickListener() {
                    @Override
                    public void onSingleClicked() {
                      if (SearchFragment.this.categorySearchRequest != null) {
                        HmiLog.d("SearchFragment", "mCategorySearchRequest is not null at SuggestionListAdapter onClick FilterBtn");
                      } else {
                        SuggestionListAdapter.this.searchView.clearFocus();
                        new FavoriteFilterDialog.FavoriteFilterDialogBuilder(SearchFragment.this).setUniquePlaceTypes(SuggestionListAdapter.this.getUniqueBaseItems()).show("BaseDialogFragment");
                      }
                    }
                  });
                }
              });
            } else {
              titleHolder.filterButton.setVisibility(View.GONE);
            }

            // The edit button's listener only logs while a category search is in flight and does
            // nothing otherwise.
            if (item.visible && !this.filterHidden && !this.editHidden) {
              titleHolder.editButton.setVisibility(View.VISIBLE);
              titleHolder.editButton.setImageResource(R.mipmap.nav_hmi_list_delete_menu_for_sdl);
              titleHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (SearchFragment.this.categorySearchRequest != null) {
                    HmiLog.d("SearchFragment", "mCategorySearchRequest is not null at SuggestionListAdapter onClick FAVORITE_POINT");
                  }
                }
              });
            } else {
              titleHolder.editButton.setVisibility(View.GONE);
            }

            // With a device connected both title buttons are hidden, whatever the checks above
            // decided.
            if (isSdlConnected()) {
              titleHolder.editButton.setVisibility(View.GONE);
              titleHolder.filterButton.setVisibility(View.GONE);
            }
          } else if (item.source == SuggestionSource.GUIDANCE_HISTORY) {
            // The history title gets a larger top padding when the row before it is a MORE row
            // (type 3). Example: with the favourites section showing three of five, rows are
            // title, three favourites and MORE at positions 0 to 4, so the history title at 5 sees
            // type 3 at 4.
            final int previousPosition = i - 1;
            topPadding = (previousPosition >= 0 && this.getItemViewType(previousPosition) == 3) ? SearchFragment.this.getResources().getDimensionPixelSize(R.dimen.nav_hmi_search_suggestion_title_history_padding_top_with_more_txt_for_sdl) : topPadding;
            ((View) titleHolder.titleText.getParent()).setPadding(0, topPadding, 0, bottomPadding);
            if (item.visible && !this.filterHidden && !this.editHidden) {
              titleHolder.editButton.setVisibility(View.VISIBLE);
              titleHolder.editButton.setImageResource(R.mipmap.nav_hmi_list_delete_menu_for_sdl);
              titleHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (SearchFragment.this.categorySearchRequest != null) {
                    HmiLog.d("SearchFragment", "mCategorySearchRequest is not null at SuggestionListAdapter onClick GUIDANCE_HISTORY");
                  }
                }
              });
            } else {
              titleHolder.editButton.setVisibility(View.GONE);
            }
            if (isSdlConnected()) {
              titleHolder.editButton.setVisibility(View.GONE);
            }
          }
        } else {
          HmiLog.e("SearchFragment", "holder is not instance of SuggestionTitleViewHolder");
        }

        // The listener captures this row's item, so a recycled holder is pointed at its new item
        // on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onSuggestionItemClick(item);
          }
        });
      }
    }

    /**
     * A null items list counts as empty.
     */
    @Override
    public int getItemCount() {
      if (this.items != null) {
        return this.items.size();
      }
      return 0;
    }

    /**
     * LinkedHashSet drops duplicate place types and keeps first-seen order. Example: [3, 1, 3, 2]
     * yields [3, 1, 2].
     */
    private ArrayList getUniqueBaseItems() {
      final List list = new ArrayList(this.baseItems);
      final LinkedHashSet set = new LinkedHashSet<Object>(list);
      return new ArrayList(set);
    }

    private void setFilterActive(final boolean filterActive) {
      this.filterActive = filterActive;
    }

    private void clearItems() {
      this.items.clear();
    }

    private void setSearchView(final SearchView searchView) {
      this.searchView = searchView;
    }

    /**
     * Walks the rows and hands the new points, in order, to each row that already holds a
     * favoritePoint; other rows are skipped. It stops with a log once the new list runs out, and a
     * null entry is passed over without moving to the next row, so the next point lands on that
     * row. Example: rows [title, A, B, MORE] with new [B', A'] end as [title, B', A', MORE].
     */
    private void updateFavoritePointItems(final ArrayList newMemoryPointArrayList) {
      int i = 0;
      int cntNewMemory = 0;

      while (i < this.items.size()) {
        if (((SuggestionItem) this.items.get(i)).favoritePoint == null) {
          i++;
          continue;
        } else if(cntNewMemory >= newMemoryPointArrayList.size()) {
          HmiLog.d("SearchFragment", "SuggestionRecyclerAdapter.updateFavoritePointItem" +
            " cntNewMemory: " + cntNewMemory + " < newMemoryPointArrayList.size(): " + newMemoryPointArrayList.size());
          break;
        }

        if (newMemoryPointArrayList.get(cntNewMemory) != null) {
          ((SuggestionItem) this.items.get(i)).favoritePoint = (MemoryPoint) newMemoryPointArrayList.get(cntNewMemory);
          i++;
        } else {
          HmiLog.e("SearchFragment", "SuggestionRecyclerAdapter.updateFavoritePointItem" +
            " newMemoryPointArrayList( " + cntNewMemory + " ) is null");
        }
        cntNewMemory++;
      }
    }

    private void setFilterVisible(final boolean filterVisible) {
      this.filterVisible = filterVisible;
    }

    private void addItem(final SuggestionItem item) {
      this.items.add(item);
    }

    private void setBaseItems(final ArrayList baseItems) {
      this.baseItems = baseItems;
    }

    private void clearBaseItems() {
      this.baseItems.clear();
    }
  }

  /**
   * One list row. source decides which of guidancePoint, favoritePoint, searchSuggestion or
   * searchResult is set; title is used only by TITLE, MORE and ADD_FROM_MAP rows.
   */
  private final class SuggestionItem
  {
    private final String logTag = SuggestionItem.class.getName();
    private String title;
    private SuggestionSource source;
    private SuggestionType type;
    /**
     * For title rows this is whether their section has entries; binding uses it to show the filter
     * and edit buttons.
     */
    private boolean visible = true;
    private MemoryPoint guidancePoint;
    private MemoryPoint favoritePoint;
    private SearchSuggestion searchSuggestion;
    private SearchResult searchResult;

    private void init(final String title, final SuggestionSource source, final SuggestionType type, final boolean visible) {
      this.title = title;
      this.source = source;
      this.type = type;
      this.visible = visible;
    }

    /**
     * Plain text for a row: the suggestion's sub-texts joined without highlighting, a search
     * result's POI name, or for history and favourites the POI name, falling back to the address
     * when the name is empty. TITLE and MORE rows return title; any other case, including an ITEM
     * whose source has no case, returns the empty string.
     */
    private String getDisplayString() {
      if (this.type == SuggestionType.ITEM) {
        switch (this.source) {
          case SEARCH_SUGGESTION: {
            final StringBuilder displayString = new StringBuilder();
            for (final SubStringSearchSuggestion suggestedText : this.searchSuggestion.getMSuggestedText()) {
              displayString.append(suggestedText.getMSubText());
            }
            return displayString.toString();
          }
          case SEARCH_RESULT: {
            return this.searchResult.getPointOfInterest().getName();
          }
          case GUIDANCE_HISTORY: {
            if(this.guidancePoint.getPoi().getName().isEmpty()){
              return this.guidancePoint.getPoi().getAddress();
            }else{
              return this.guidancePoint.getPoi().getName();
            }
          }
          case FAVORITE_POINT: {
            if(this.favoritePoint.getPoi().getName().isEmpty()){
              return this.favoritePoint.getPoi().getAddress();
            }else{
              return this.favoritePoint.getPoi().getName();
            }
          }
          default: {
            HmiLog.e(this.logTag, "mType is undefined at getString");
          }
        }
      } else if (this.type == SuggestionType.TITLE) {
        return this.title;
      } else if (this.type == SuggestionType.MORE) {
        return this.title;
      }
      return "";
    }

    private CharSequence getSuggestionText() {
      CharSequence suggestionText = "";
      if (this.type == SuggestionType.ITEM) {
        switch (this.source) {
          case SEARCH_SUGGESTION: {
            // Highlighted parts are wrapped in a font tag coloured from the brand colour resource.
            // The mask keeps the low 24 bits, so alpha is dropped: 0xFF1E90FF becomes #1E90FF.
            // When the fragment has no context a highlighted part is left out of the text
            // entirely.
            final StringBuilder suggestionHtml = new StringBuilder();
            for (final SubStringSearchSuggestion suggestedText : this.searchSuggestion.getMSuggestedText()) {
              if (suggestedText.getMIsHighlighted()) {
                final Context context = SearchFragment.this.getContext();
                if (context != null) {
                  final int color = context.getResources().getColor(R.color.nav_hmi_brand_moviLink_blue_for_sdl, context.getTheme());
                  final String hexColor = String.format("#%06X", 0xFFFFFF & color);
                  suggestionHtml.append("<font color=").append(hexColor).append(">");
                  suggestionHtml.append(suggestedText.getMSubText()).append("</font>");
                }
              } else {
                suggestionHtml.append(suggestedText.getMSubText());
              }
            }
            suggestionText = CompatUtils.fromHtmlCompat(suggestionHtml.toString(), Html.FROM_HTML_OPTION_USE_CSS_COLORS);
            break;
          }
          // These sources reuse getDisplayString, which returns the empty string for a map ITEM
          // row.
          case SEARCH_RESULT:
          case GUIDANCE_HISTORY:
          case FAVORITE_POINT:
          case SELECT_POINT_FROM_MAP: {
            suggestionText = this.getDisplayString(); break;
          }
          default: {
            HmiLog.e(this.logTag, "mType is undefined at getSuggestionText");
          }
        }
      } else {
        // TITLE, MORE and ADD_FROM_MAP rows all show their title.
        suggestionText = this.title;
      }
      return suggestionText;
    }

    /**
     * 0 means no icon, which the binder checks before loading a drawable. Besides ITEM rows, only
     * the map row (ADD_FROM_MAP from SELECT_POINT_FROM_MAP) has an icon.
     */
    private int getIconResourceId() {
      if (this.type == SuggestionType.ITEM) {
        switch (this.source) {
          case SEARCH_SUGGESTION:
            return R.mipmap.nav_hmi_search_suggestion_for_sdl;
          case SEARCH_RESULT: {
            return R.mipmap.nav_hmi_search_place_for_sdl;
          }
          case GUIDANCE_HISTORY:
            return R.mipmap.nav_hmi_search_recent_for_sdl;
          case FAVORITE_POINT: {
            return getFavoriteIconResourceId(favoritePoint, R.mipmap.nav_hmi_search_result_list_index_icon_star_default_for_sdl);
          }
          default: {
            HmiLog.e(this.logTag, "mType is undefined at getIconResourceId");
          }
        }
      } else if (this.source == SuggestionSource.SELECT_POINT_FROM_MAP && this.type == SuggestionType.ADD_FROM_MAP) {
        return R.mipmap.nav_hmi_base_icon_on_map_top;
      }

      return 0;
    }

    /**
     * Place types 1 to 12 each select their own list icon; any other value returns markerId, which
     * the only caller passes as the same icon type 1 uses.
     */
    private int getFavoriteIconResourceId(MemoryPoint memoryPoint, int markerId) {
      switch (memoryPoint.getPlaceType()) {
        case 1:
          return R.mipmap.nav_hmi_search_result_list_index_icon_star_default_for_sdl;
        case 2:
          return R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default_for_sdl;
        case 3:
          return R.mipmap.nav_hmi_search_result_list_index_icon_building_default_for_sdl;
        case 4:
          return R.mipmap.nav_hmi_search_result_list_index_icon_heart_default_for_sdl;
        case 5:
          return R.mipmap.nav_hmi_search_result_list_index_icon_flag_default_for_sdl;
        case 6:
          return R.mipmap.nav_hmi_search_result_list_index_icon_home_default_for_sdl;
        case 7:
          return R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default_for_sdl;
        case 8:
          return R.mipmap.nav_hmi_search_result_list_index_icon_meal_default_for_sdl;
        case 9:
          return R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default_for_sdl;
        case 10:
          return R.mipmap.nav_search_result_list_index_icon_leisure_default_for_sdl;
        case 11:
          return R.mipmap.nav_hmi_search_result_list_index_icon_sports_default_for_sdl;
        case 12:
          return R.mipmap.nav_hmi_search_result_list_index_icon_family_default_for_sdl;
      }
      return markerId;
    }

    /**
     * Both title constructors resolve the string through the fragment's context. Without one, init
     * is skipped, so title, source and type stay null while visible keeps its default true.
     */
    private SuggestionItem(final int titleId, final SuggestionSource source, final SuggestionType type) {
      final Context context = SearchFragment.this.getContext();
      if (context != null) {
        this.init(context.getString(titleId), source, type, true);
      }
    }

    private SuggestionItem(final int titleId, final SuggestionSource source, final SuggestionType type, final boolean visible) {
      final Context context = SearchFragment.this.getContext();
      if (context != null) {
        this.init(context.getString(titleId), source, type, visible);
      }
    }

    /**
     * The point is stored as guidancePoint or favoritePoint depending on source; any other source
     * logs and leaves both null.
     */
    private SuggestionItem(final MemoryPoint guidancePoint, final SuggestionSource source) {
      this.source = source;
      this.type = SuggestionType.ITEM;
      switch (source) {
        case GUIDANCE_HISTORY: {
          this.guidancePoint = guidancePoint;
          break;
        }
        case FAVORITE_POINT: {
          this.favoritePoint = guidancePoint;
          break;
        }
        default: {
          HmiLog.e(this.logTag, "type is undefined at SuggestionItem");
        }
      }
    }

    private SuggestionItem(final SearchSuggestion searchSuggestion) {
      this.source = SuggestionSource.SEARCH_SUGGESTION;
      this.type = SuggestionType.ITEM;
      this.searchSuggestion = searchSuggestion;
    }

    private SuggestionItem(final SearchResult searchResult) {
      this.source = SuggestionSource.SEARCH_RESULT;
      this.type = SuggestionType.ITEM;
      this.searchResult = searchResult;
    }
  }

  /**
   * Handles a tap on any suggestion row. Taps are ignored while a category search is in flight.
   * Any open free-text request is closed first, and suggestionSelected becomes true, which
   * openSearchResultList later passes on as the search mode.
   */
  private void onSuggestionItemClick(final SearchFragment.SuggestionItem item) {
    if (this.categorySearchRequest != null) {
      HmiLog.d("SearchFragment", "mCategorySearchRequest is not null at onSuggestionItemClick");
      return;
    }
    this.searchView.clearFocus();
    if (this.searchSuggestionRequest != null) {
      EventManager.getInstance().requestCloseFreeTextSearch(this.searchSuggestionRequest.requestId);
    }
    this.suggestionSelected = true;
    if (item != null) {
      if (item.type == SuggestionType.ITEM) {
        switch (item.source) {
          case SEARCH_SUGGESTION: {
            // The typed text is kept in lastSearchWord as the list screen's sub text, then the
            // suggestion's plain text is submitted: setQuery with true fires onQueryTextSubmit and
            // so requestSearch.
            this.lastSearchWord = this.searchView.getQuery().toString();
            this.queryText = item.getDisplayString();
            this.searchView.setQuery((CharSequence)this.queryText, true);
            break;
          }
          case SEARCH_RESULT: {
            this.openSearchResultDetail(item.searchResult);
            break;
          }
          case GUIDANCE_HISTORY: {
            final LogBuilder builder = new LogBuilder();
            sendOperationLog("select_content", builder.putPointInfo(3, item.guidancePoint.getPoi()).put("content_type", "\u691c\u7d22").put("item_id", "\u76ee\u7684\u5730(\u5c65\u6b74)").build());
            this.openFavoriteDetail(item.guidancePoint);
            break;
          }
          case FAVORITE_POINT: {
            final LogBuilder builder = new LogBuilder();
            sendOperationLog("select_content", builder.putPointInfo(3, item.favoritePoint.getPoi()).put("content_type", "\u691c\u7d22").put("item_id", "\u76ee\u7684\u5730(\u304a\u6c17\u306b\u5165\u308a)").build());
            this.openFavoriteDetail(item.favoritePoint);
            break;
          }
          default:
            break;
        }
        // After an ITEM tap the overlays on the Sdl display instance are closed and its input
        // turned back on: directly when this is that instance, otherwise on the first such
        // instance found among the parent's fragments while a device is connected. These are the
        // same steps as resetSearchView.
        if (this.isSdlDisplay()) {
          this.dismissSearchInputDialog();
          this.dismissRecordingDialog();
          this.dismissMicPermissionDialog();
          this.setInputEnabled(true);
        } else if (isSdlConnected()) {
          final List<Fragment> fragments = this.getParentFragmentManager().getFragments();
          for (int i = 0; i < fragments.size(); ++i) {
            if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
              final SearchFragment f = (SearchFragment) fragments.get(i);
              f.dismissSearchInputDialog();
              f.dismissRecordingDialog();
              f.dismissMicPermissionDialog();
              f.setInputEnabled(true);
              return;
            }
          }
          return;
        }
      } else if (item.type == SuggestionType.MORE) {
        // MORE rows flip their own section's expand flag and rebuild the list.
        this.toggleExpanded(item.source);
      } else if (item.source == SuggestionSource.SELECT_POINT_FROM_MAP) {
        switch (item.type) {
          case ADD_FROM_MAP:
            onAddFromMapClicked();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Finds SearchView's inner EditText by the platform id name search_src_text and puts the cursor
   * at index 0, so a long query is shown from its start. Empty text is left alone, and a failed
   * lookup does nothing.
   */
  public static void moveCursorToStart(SearchView view) {
    Context context = view.getContext();
    if (context != null) {
      EditText inputEdit = view.findViewById(context.getResources().getIdentifier("android:id/search_src_text", null, null));
      if (inputEdit != null && !inputEdit.getText().toString().isEmpty()) {
        inputEdit.setSelection(0);
      }
    }
  }

  /**
   * One search through EventManager. With initializeRequest true it is a suggestion request
   * whose rows appear as they arrive. With false it is a submitted search whose results are
   * collected and handled in finish(). requestId stays NO_ID until run() starts the search.
   */
  private class SearchSuggestionRequest implements Runnable
  {
    final String logTag = SearchSuggestionRequest.class.getName();
    /**
     * requestId value before run() assigns one; cancelSuggestionRequest sends a cancel only when
     * the id differs from it.
     */
    final int NO_ID = -1;
    protected int requestId;
    private Handler handler;
    private String searchWord;
    private boolean initializeRequest;
    private RequestState state;
    /**
     * Held while run() stores requestId and state, and while handleSearchFinished sets state and
     * calls finish().
     */
    private final Object lock;
    private boolean started;
    /**
     * Rows from every matching callback accumulate here; finish() counts searchResults to choose
     * between a detail screen, a list screen and the no-result message.
     */
    private ArrayList searchResults;
    private ArrayList suggestions;
    /**
     * Each request owns its own adapter, so rows from one request never mix with another's;
     * updateSuggestionRecycler shows it in place of the default list while this request is
     * current.
     */
    private final SuggestionListAdapter resultAdapter;

    /**
     * Runs either straight away or after the 300 ms delay applied in requestSearchSuggestion. The
     * id EventManager returns is what every later callback is matched against, so results from an
     * older or cancelled request are dropped.
     */
    @Override
    public void run() {
      synchronized (this.lock) {
        this.requestId = EventManager.getInstance().requestFreeTextSearch(this.searchWord, this.initializeRequest);
        this.state = RequestState.EXECUTING;
      }
    }

    /**
     * Returns false whatever initializeRequest holds; only FtsSearchRequest returns true.
     * updateSuggestionRecycler uses this to pick the request's own adapter over the default list.
     */
    public boolean isInitializeRequest() {
      HmiLog.d(this.logTag, "isInitializeRequest:false");
      return false;
    }

    /**
     * Posts to the main looper before touching the adapter. Rows are added only when the
     * callback's id matches and the list is non-empty; the adapter is refreshed only for
     * suggestion requests, so a submitted search collects rows quietly until finish().
     */
    protected void handleSuggestionResult(final int requestId, final ArrayList list) {
      if (this.handler != null) {
        this.handler.post(new Runnable() {
          @Override
          public void run() {
            if (requestId == SearchSuggestionRequest.this.requestId && list != null && list.size() > 0) {
              SearchSuggestionRequest.this.suggestions.addAll(list);
              for (final SearchSuggestion suggestion : (ArrayList<SearchSuggestion>) list) {
                SearchSuggestionRequest.this.resultAdapter.addItem(new SuggestionItem(suggestion));
              }
              if (SearchSuggestionRequest.this.initializeRequest) {
                SearchSuggestionRequest.this.resultAdapter.notifyDataSetChanged();
              }
            }
          }
        });
      }
    }

    /**
     * Same flow as handleSuggestionResult, but the results also go into searchResults, which
     * finish() later counts.
     */
    protected void handleSearchResult(final int requestId, final ArrayList list) {
      if (this.handler != null) {
        this.handler.post(new Runnable() {
          @Override
          public void run() {
            if (requestId == SearchSuggestionRequest.this.requestId && list != null && list.size() > 0) {
              SearchSuggestionRequest.this.searchResults.addAll(list);
              for (final SearchResult result : (ArrayList<SearchResult>) list) {
                SearchSuggestionRequest.this.resultAdapter.addItem(new SuggestionItem(result));
              }
              if (SearchSuggestionRequest.this.initializeRequest) {
                SearchSuggestionRequest.this.resultAdapter.notifyDataSetChanged();
              }
            }
          }
        });
      }
    }

    /**
     * Runs once a submitted search is reported finished. DONE with one result opens its detail and
     * with several opens the list; DONE with none becomes FAILED, shows the no-result message and
     * brings the search layout back. FAILED shows the same message. Either way focus leaves the
     * field and the fragment drops this request, so the next keystroke starts a fresh one.
     */
    private void finish() {
      if (state == RequestState.DONE) {
        final int size = this.searchResults.size();
        if (size == 1) {
          SearchFragment.this.openSearchResultDetail((SearchResult)this.searchResults.get(0));
        } else if (size > 1) {
          SearchFragment.this.openSearchResultList(searchWord, this.searchResults);
        } else {
          state = RequestState.FAILED;
          SearchFragment.this.showMessage(SearchFragment.this.getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
          SearchFragment.this.setSearchLayoutVisible(true);
          // On the Sdl display the query is cleared 2750 ms later; setQuery with false clears it
          // without submitting.
          if (SearchFragment.this.isSdlDisplay()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run() {
                SearchFragment.this.searchView.setQuery("", false);
              }
            }, 2750L);
          }
        }
        // resetSearchView runs after every DONE outcome, the no-result case included, but not
        // after a FAILED report.
        SearchFragment.this.resetSearchView();
      } else if (state == RequestState.FAILED) {
        SearchFragment.this.showMessage(SearchFragment.this.getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
        SearchFragment.this.setSearchLayoutVisible(true);
      }
      SearchFragment.this.searchView.clearFocus();
      SearchFragment.this.searchSuggestionRequest = null;
    }

    /**
     * Posted to the main looper so state changes and screen opens happen there. Only the matching
     * id is handled: the free-text search is closed, state follows the error code, and for a
     * submitted search (initializeRequest false) the progress dialog is dismissed and finish()
     * runs. A suggestion request only records its state and stays current.
     */
    protected void handleSearchFinished(final int requestId, final SearchPointsError searchPointsError) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (SearchSuggestionRequest.this.requestId == requestId) {
            EventManager.getInstance().requestCloseFreeTextSearch(SearchSuggestionRequest.this.requestId);
            synchronized (lock) {
              if (searchPointsError == SearchPointsError.OK) {
                state = RequestState.DONE;
              } else {
                state = RequestState.FAILED;
              }
              if (!initializeRequest) {
                SearchFragment.this.dismissProgressDialog();
                finish();
              }
            }
          }
        }
      });
    }

    /**
     * Every request starts READY with NO_ID and a handler on the main looper, so the callbacks'
     * posts run on the UI thread.
     */
    private SearchSuggestionRequest(final String searchWord, final boolean initializeRequest) {
      this.requestId = -1;
      this.state = RequestState.READY;
      this.lock = new Object();
      this.started = false;
      this.searchResults = new ArrayList();
      this.suggestions = new ArrayList();
      this.resultAdapter = new SuggestionListAdapter(SearchFragment.this.getContext(), new ArrayList<>());
      this.searchWord = searchWord;
      this.handler = new Handler(Looper.getMainLooper());
      this.initializeRequest = initializeRequest;
    }
  }

  /**
   * Orders points with group id -1 first, then by group id from high to low. Example: groups [2,
   * -1, 5] sort as [-1, 5, 2]. saveFavoriteOrder gives ids from size-1 down to 0, so a later sort
   * reproduces the saved order.
   */
  private static class MemoryPointComparator implements Comparator, Serializable {
    public int compareByGroup(final MemoryPoint memoryPoint1, final MemoryPoint memoryPoint2) {
      final int group1 = memoryPoint1.getGroupId();
      final int group2 = memoryPoint2.getGroupId();
      if (group1 == -1 && group2 == -1) {
        return 0;
      }
      if (group2 == -1) {
        return 1;
      }
      if (group1 == -1) {
        return -1;
      }
      return group2 - group1;
    }

    @Override
    public int compare(Object o1, Object o2) {
      return this.compareByGroup((MemoryPoint)o1, (MemoryPoint)o2);
    }
  }

  /**
   * Empty-word request started by onFragmentStart. While it is current, requestSearch stores a
   * submitted search as pendingRequest; once this request reports finished it is cancelled, and
   * the pending request, if any, becomes current and is posted. Rows it might receive are ignored.
   */
  private final class FtsSearchRequest extends SearchSuggestionRequest
  {
    final String ftsLogTag = FtsSearchRequest.class.getName();
    /**
     * Each setPendingRequest overwrites it, so only the last submitted search survives: submitting
     * "cafe" then "park" before this request finishes runs only "park".
     */
    private SearchSuggestionRequest pendingRequest;

    public void setPendingRequest(final SearchSuggestionRequest pendingRequest) {
      HmiLog.d(ftsLogTag, "setPendingRequest:" + pendingRequest);
      this.pendingRequest = pendingRequest;
    }

    @Override
    protected void handleSearchFinished(final int requestId, final SearchPointsError searchPointsError) {
      // Unlike the base class this cancels the free-text search instead of closing it and never
      // calls finish(); a null pendingRequest leaves the fragment with no current request.
      SearchFragment.this.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (FtsSearchRequest.this.requestId == requestId) {
            EventManager.getInstance().requestCancelFreeTextSearch(requestId);
            SearchFragment.this.searchSuggestionRequest = FtsSearchRequest.this.pendingRequest;
            if (SearchFragment.this.searchSuggestionRequest != null) {
              SearchFragment.this.mainHandler.post(SearchFragment.this.searchSuggestionRequest);
            }
          }
        }
      });
    }

    @Override
    protected void handleSuggestionResult(final int n, final ArrayList list) {
    }

    @Override
    protected void handleSearchResult(final int n, final ArrayList list) {
    }

    @Override
    public boolean isInitializeRequest() {
      HmiLog.d(ftsLogTag, "isInitializeRequest:true");
      return true;
    }

    private FtsSearchRequest() {
      super("", true);
    }
  }

  /**
   * Which data a row carries or, for TITLE and MORE rows, which section it belongs to.
   */
  private enum SuggestionSource
  {
    SELECT_POINT_FROM_MAP,
    GUIDANCE_HISTORY,
    FAVORITE_POINT,
    SEARCH_SUGGESTION,
    SEARCH_RESULT,
    TITLE,
    ADD,
    MORE
  }

  /**
   * The row's shape; getItemViewType turns it into a view type.
   */
  private enum SuggestionType
  {
    ITEM,
    TITLE,
    MORE,
    ADD_FROM_MAP
  }

  /**
   * READY until run(), EXECUTING after it, then DONE or FAILED from handleSearchFinished; finish()
   * turns DONE into FAILED when nothing was found.
   */
  private enum RequestState
  {
    READY,
    EXECUTING,
    DONE,
    FAILED
  }

  /**
   * Every scroll-state change, including the start of a drag, takes focus off the search field.
   */
  private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);

      SearchFragment.this.searchView.clearFocus();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
    }
  };

  /**
   * Both variants carry the same labels and differ only in the third argument, chosen by whether
   * this instance is on the Sdl display.
   */
  @Override
  protected LogItem createScreenInfoProvider() {
    if (this.isSdlDisplay()) {
      return new LogItem("検索", "search", false, false);
    }
    return new LogItem("検索", "search", true, false);
  }

  private String[] menuLabelsShort = { "Gas Stations", "Parking", "Groceries", "More" };
  private String[] menuLabelsLong = { "Gas Stations", "Parking", "Groceries", "Close", "Restaurants", "Cafes", "ATMs", "Fast food", "Hotel", "Park", "Emergency" };
  private String[] sampleSearchWords = { "Home", "starbucks", "starbucks Pennsylvan...", "starbucks Pennsylvan1...", "starbucks Pennsylvan2...", "starbucks Pennsylvan3...", "starbucks Pennsylvan4...", "starbucks Pennsylvan5...", "starbucks Pennsylvan6...", "starbucks Pennsylvan7...", "apple", "osaka", "tokyo", "air", "apply", "damydamydamydamydamydamydamydamydamydamydamydamydamydamydamy" };
  private int[] poiIconIds = { R.drawable.nav_hmi_poi_gas_for_sdl, R.drawable.nav_hmi_poi_parking_for_sdl, R.drawable.nav_hmi_poi_groceries_for_sdl, R.drawable.nav_hmi_poi_more_for_sdl, R.drawable.nav_hmi_poi_restaurants_for_sdl, R.drawable.nav_hmi_poi_cafes_for_sdl, R.drawable.nav_hmi_poi_atm_for_sdl, R.drawable.nav_hmi_poi_fastfood_for_sdl, R.drawable.nav_hmi_poi_hotel_for_sdl, R.drawable.nav_hmi_poi_park_for_sdl, R.drawable.nav_hmi_poi_emergency_for_sdl };
  private int[] categoryIconIds = { R.drawable.nav_hmi_poi_gas_for_sdl, R.drawable.nav_hmi_poi_parking_for_sdl, R.drawable.nav_hmi_poi_groceries_for_sdl, R.drawable.nav_hmi_poi_close_for_sdl, R.drawable.nav_hmi_poi_restaurants_for_sdl, R.drawable.nav_hmi_poi_cafes_for_sdl, R.drawable.nav_hmi_poi_atm_for_sdl, R.drawable.nav_hmi_poi_fastfood_for_sdl, R.drawable.nav_hmi_poi_hotel_for_sdl, R.drawable.nav_hmi_poi_park_for_sdl, R.drawable.nav_hmi_poi_emergency_for_sdl };
  private int[] historyIconIds = { R.mipmap.nav_hmi_search_home_for_sdl, R.mipmap.nav_hmi_search_recent_for_sdl };
  private boolean autoSearchEnabled;
  private boolean startVoiceOnResume;
  private boolean sdlMode;

  /**
   * Installed on SearchView's inner EditText by initializeUi.
   */
  private static final class SearchKeyMovementMethod extends ArrowKeyMovementMethod
  {
    @Override
    protected boolean handleMovementKey(final TextView widget, final Spannable buffer, final int keyCode, final int movementMetaState, final KeyEvent event) {
      final boolean result = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
      // Reporting KeyEvent.KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT as handled, even at the ends
      // of the text, keeps horizontal key navigation inside the field.
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        return true;
      }
      return result;
    }
  }

  /**
   * Voice and input state of the Sdl display instance: -1 until initializeUi sets it, 0 after a
   * dialog closes, 1 while the input dialog is up, 2 while recording or when voice input is due on
   * resume. The back button resets it to -1 so the next initializeUi recomputes it.
   */
  int voiceState;
  /**
   * Exact voice results that, with a home point registered, open the home point's detail instead
   * of running a search.
   */
  private final ArrayList homeKeywords;
  private SearchView.OnQueryTextListener queryListener;
  private boolean suggestionSelected;
  private String lastSearchWord;
  /**
   * Lets the input_search_text log go out only once, on the first non-empty text this instance
   * sees.
   */
  private boolean firstInput;
  /**
   * Consumed by onResume: when set, the query and search state are cleared, then it goes back to
   * false.
   */
  protected boolean clearFilterOnResume;
  private Handler mainHandler;
  protected GeoCoordinates currentLocation;

  /**
   * While this instance's input overlay is shown, back closes it and clears the search instead of
   * leaving the screen.
   */
  @Override
  public boolean handleBackPressed() {
    if (this.searchInputFrame != null) {
      cancelSearchInput();
      return true;
    }
    return super.handleBackPressed();
  }

  /**
   * Returns 4004 when the quickCharging navi setting is on and 4002 otherwise; 4002 is the id the
   * default category list uses.
   */
  public static long getEvCategoryId() {
    final AppPreferences.NaviSettings naviSetting = AppPreferences.getNaviSettings(EventManager.getInstance().getApplicationContext());
    final boolean useExtendedCategory = naviSetting.quickCharging;
    return useExtendedCategory ? 4004L : 4002L;
  }

  /**
   * The Sdl display instance calls this to copy its favourites into the other instance; home
   * points are dropped again by FavoritePoints.addAll.
   */
  public void replaceFavoritePoints(final ArrayList points) {
    this.favoritePoints.clear();
    this.favoritePoints.addAll(points);
  }

  public void replaceGuidanceHistory(final ArrayList items) {
    this.guidanceHistory.clear();
    this.guidanceHistory.addAll(items);
  }

  /**
   * setQuery fires onQueryTextChange, so this also updates queryText and runs
   * requestSearchSuggestion with the empty word.
   */
  public void clearSearchQuery() {
    this.searchView.setQuery("", false);
  }

  /**
   * Immutable description of a category button. CategoryList uses id -9999 for the home button.
   */
  protected static class CategoryItem
  {
    protected final long categoryId;
    protected final int titleId;
    protected final int iconId;

    CategoryItem(final long categoryId, final int titleId, final int iconId) {
      this.categoryId = categoryId;
      this.titleId = titleId;
      this.iconId = iconId;
    }
  }

  /**
   * Closes the input, recording and microphone overlays on the Sdl display instance and turns its
   * input back on. A non-Sdl instance does this on the first Sdl display instance it finds, and
   * only while a device is connected.
   */
  void resetSearchView() {
    if (this.isSdlDisplay()) {
      this.dismissSearchInputDialog();
      this.dismissRecordingDialog();
      this.dismissMicPermissionDialog();
      this.setInputEnabled(true);
    }
    else if (isSdlConnected()) {
      final List<Fragment> fragments = this.getParentFragmentManager().getFragments();
      for (int i = 0; i < fragments.size(); ++i) {
        if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
          final SearchFragment f = (SearchFragment) fragments.get(i);
          f.dismissSearchInputDialog();
          f.dismissRecordingDialog();
          f.dismissMicPermissionDialog();
          f.setInputEnabled(true);
          break;
        }
      }
    }
  }

  /**
   * Pairs the category with the request id stored by setValue, which
   * onSearchFacilitiesByCategoryListFinished compares with the id it receives.
   */
  protected static class CategorySearchRequest extends IntegerValueHolder
  {
    protected final SearchFragment.CategoryItem category;

    private CategorySearchRequest(final SearchFragment.CategoryItem category) {
      this.category = category;
    }
  }

  /**
   * The category buttons, fixed when built; onCreate builds it and onHomeInfoChanged rebuilds it
   * when the home point changes.
   */
  protected class CategoryList
  {
    public final String logTag = CategoryList.class.getSimpleName();
    private final ArrayList<SearchFragment.CategoryItem> items;

    private CategoryList() {
      this.items = new ArrayList<SearchFragment.CategoryItem>();

      // Three outcomes. Sdl display: the home button only when a home point exists, and no other
      // categories. Not connected and not the Sdl display: the home button always, using the
      // unregistered icon and title hooks when no home exists, plus every default category the
      // controller offers. Connected but not the Sdl display: an empty list, which hides the
      // category area.
      if (SearchFragment.this.isSdlDisplay() || isSdlConnected() == false) {
        final boolean hasHome = FavoritePointManager.getHomePoint() != null;
        final CategoryItem home = new CategoryItem(-9999, hasHome ? R.string.navi_hmi_category_home_for_sdl : getHomeCategoryTitle(), hasHome ? R.mipmap.navi_hmi_category_home_registered_btn_for_sdl : getHomeCategoryIcon());
        if (SearchFragment.this.isSdlDisplay() && hasHome || SearchFragment.this.isSdlDisplay() == false) {
          items.add(home);
        }

        if (SearchFragment.this.isSdlDisplay() == false) {
          ArrayList<Long> availableIds = collectCategoryIds(null, null);
          HmiLog.d(logTag, "availableIds size:" + availableIds.size());
          // availableIds holds Long values and categoryId is a long, so contains compares boxed
          // longs and matches by value.
          for (SearchFragment.CategoryItem item : (List<SearchFragment.CategoryItem>) DEFAULT_CATEGORIES) {
            if (availableIds.contains(item.categoryId)) {
              items.add(item);
            }
          }
        }
      }
    }

    /**
     * Adds each node's current id, then walks its lower list the same way, so ids come out depth
     * first. A null categoryInfo means the top level is fetched from SearchPointController; a null
     * controller only logs. Example: node 1 with lower nodes [2, 3] gives [1, 2, 3].
     */
    private ArrayList<Long> collectCategoryIds(ArrayList<Long> availableIds, ArrayList<CategoryInfo> categoryInfo) {
      if (availableIds == null) {
        availableIds = new ArrayList<Long>();
      }

      if (categoryInfo == null) {
        final SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
          categoryInfo = searchPointController.getCategoryInfo();
        } else {
          HmiLog.e(logTag, "searchPointController is null at getAvailableIds");
        }
      }

      if (categoryInfo != null) {
        for (final CategoryInfo info : categoryInfo) {
          availableIds.add((long) info.getCurrentCategoryID());
          collectCategoryIds(availableIds, info.getLowerCategoryInfoList());
        }
      }

      return availableIds;
    }
  }

  private static class CategoryViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView titleView;

    public CategoryViewHolder(View v) {
      super(v);
      iconView = v.findViewById(R.id.category_icon_img);
      titleView = v.findViewById(R.id.category_title);
    }
  }

  /**
   * Adds 48 px of space above item rows whose top divider view is visible, and draws the divider
   * drawable under every row except MORE rows.
   */
  private static class CategoryDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public CategoryDividerDecoration(final Drawable divider) {
      this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
      if (holder instanceof SuggestionItemViewHolder && ((SuggestionItemViewHolder)holder).divider.getVisibility() == View.VISIBLE) {
        outRect.set(0, 2 * 24, 0, 0);
      }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
      // The divider spans the padded width and starts just below the child plus its bottom margin,
      // one intrinsic height tall.
      final int left = parent.getPaddingLeft();
      final int right = parent.getWidth() - parent.getPaddingRight();
      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View child = parent.getChildAt(i);

        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder instanceof SuggestionMoreViewHolder) {
          continue;
        }

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
      }
    }
  }

  CategoryList categoryList;

  /**
   * Binds category buttons; a tap goes through clickDetector to a CategoryClickListener given this
   * adapter and the tapped item.
   */
  final class CategoryAdapter extends RecyclerView.Adapter
  {
    final SearchFragment searchFragment = SearchFragment.this;
    ArrayList<SearchFragment.CategoryItem> items;

    CategoryAdapter(final ArrayList<SearchFragment.CategoryItem> items) {
      this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final View view = LayoutInflater.from(SearchFragment.this.getContext()).inflate(R.layout.nav_hmi_category_list_item_for_sdl, parent, false);
      return new SearchFragment.CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
      if (holder instanceof SearchFragment.CategoryViewHolder) {
        final SearchFragment.CategoryItem item = this.items.get(i);
        if (item != null) {
          final SearchFragment.CategoryViewHolder categoryHolder = (SearchFragment.CategoryViewHolder)holder;
          categoryHolder.iconView.setImageResource(item.iconId);
          categoryHolder.titleView.setText(item.titleId);
          // The listener is set on every bind, so a recycled view always carries its current item.
          categoryHolder.itemView.setOnClickListener(view -> SearchFragment.this.clickDetector.click(new CategoryClickListener(this, item)));
        }
      }
    }

    @Override
    public int getItemCount() {
      return this.items.size();
    }
  }

  /**
   * Used by CategoryList for the home button's icon when no home point is registered.
   */
  protected int getHomeCategoryIcon() {
    return R.mipmap.navi_hmi_category_home_unregistered_clickable_btn_for_sdl;
  }

  /**
   * Used by CategoryList for the home button's title when no home point is registered.
   */
  protected int getHomeCategoryTitle() {
    return R.string.navi_hmi_category_home_for_sdl;
  }

  /**
   * Posted to mainHandler so it runs on the UI thread and reads the view at run time. The offline
   * layout is hidden while EventManager.isEnabled2() is true and shown otherwise; with no view it
   * only logs.
   */
  private void updateOnlineSearchVisibility() {
    if (this.mainHandler != null) {
      this.mainHandler.post(new Runnable() {
        @Override
        public final void run() {
          final View view = SearchFragment.this.getView();
          if (view != null) {
            final View offlineView = view.findViewById(R.id.offline_layout);
            if (EventManager.getInstance().isEnabled2()) {
              HmiLog.d("SearchFragment", "displayOnlineTextSearchEnable : GONE");
              offlineView.setVisibility(View.GONE);
            } else {
              HmiLog.d("SearchFragment", "displayOnlineTextSearchEnable : VISIBLE");
              offlineView.setVisibility(View.VISIBLE);
            }
          } else {
            HmiLog.e("SearchFragment", "getView is null at displayOnlineTextSearchEnable");
          }
        }
      });
    }
  }

  /**
   * Drag-only reordering of favourite rows: no swipe, and dragging starts from the handle through
   * startItemDrag because long-press drag is off. Moves reorder the favourites list as they
   * happen, and clearView saves the order when the drag ends.
   */
  final class SuggestionDragCallback extends ItemTouchHelper.Callback
  {
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      int dragFlags = 0;
      int swipeFlags = 0;
      if (viewHolder instanceof FavoriteItemViewHolder) {
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      }
      return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      // Only favourite-to-favourite moves change the list; true tells the helper the move was
      // accepted either way, and canDropOver keeps other targets out.
      if (viewHolder instanceof FavoriteItemViewHolder && target instanceof FavoriteItemViewHolder) {
        FavoriteItemViewHolder fromHolder = (FavoriteItemViewHolder)viewHolder;
        // Adapter positions include the title row; moveFavoritePoint takes one off each.
        SearchFragment.this.moveFavoritePoint(fromHolder.getAdapterPosition(), target.getAdapterPosition());
      }
      return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
      return current instanceof FavoriteItemViewHolder && target instanceof FavoriteItemViewHolder;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      if (viewHolder instanceof FavoriteItemViewHolder) {
        SearchFragment.this.saveFavoriteOrder();
      }
    }

    @Override
    public boolean isLongPressDragEnabled() {
      return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
      return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
    }

    /**
     * Vertical movement is zeroed when the neighbouring row in that direction is not a favourite,
     * so a dragged row cannot be drawn past its section's title or MORE row. Example: dragging the
     * first favourite up over its title yields dY 0.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      RecyclerView.ViewHolder above = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() - 1);
      RecyclerView.ViewHolder below = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() + 1);

      boolean noMoveUp = dY < 0;
      boolean noMoveDown = dY > 0;

      // Check whether it is possible to move upward or downward
      if (noMoveUp && above != null && !canDropOver(recyclerView, viewHolder, above)) {
        dY = 0;
      }

      if (noMoveDown && below != null && !canDropOver(recyclerView, viewHolder, below)) {
        dY = 0;
      }
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  /**
   * The drag handle starts hidden; onBindViewHolder decides whether to show it.
   */
  static class FavoriteItemViewHolder extends RecyclerView.ViewHolder
  {
    TextView textView;
    ImageView dragImage;

    public FavoriteItemViewHolder(View view){
      super(view);
      this.textView = view.findViewById(R.id.suggestion_txt);
      this.dragImage = view.findViewById(R.id.suggestion_drag_img);

      this.dragImage.setVisibility(View.GONE);
    }
  }

  static class SuggestionTitleViewHolder extends RecyclerView.ViewHolder
  {
    TextView titleText;
    ImageView filterButton;
    ImageView editButton;

    public SuggestionTitleViewHolder(final View view) {
      super(view);
      this.titleText = view.findViewById(R.id.suggestion_title_txt);
      this.filterButton = view.findViewById(R.id.suggestion_title_filter_btn);
      this.editButton = view.findViewById(R.id.suggestion_title_edit_btn);
    }
  }

  /**
   * divider is the view CategoryDividerDecoration checks for top spacing; the drag handle of a
   * plain row stays hidden.
   */
  static class SuggestionItemViewHolder extends RecyclerView.ViewHolder
  {
    View divider;
    TextView textView;
    ImageView dragImage;

    public SuggestionItemViewHolder(View view) {
      super(view);
      this.divider = view.findViewById(R.id.suggestion_list_item_top_divider);
      this.textView = view.findViewById(R.id.suggestion_txt);
      this.dragImage = view.findViewById(R.id.suggestion_drag_img);

      this.dragImage.setVisibility(View.GONE);
    }
  }

  static class SuggestionMoreViewHolder extends RecyclerView.ViewHolder
  {
    TextView moreText;

    public SuggestionMoreViewHolder(final View view) {
      super(view);
      this.moreText = view.findViewById(R.id.suggestion_more_txt);
    }
  }

  /**
   * Clears the history list and asks for up to 300 HISTORY points sorted by date, behind a
   * progress dialog. Its id is not stored, so the results take the non-favourite path of
   * onResultPointsList; the caller discards the returned holder.
   */
  private IntegerValueHolder requestHomeInfo()
  {
    final EventManager eventManager = EventManager.getInstance();

    showProgressDialog(getString(R.string.nav_hmi_get_home_info_doing_for_sdl), null, null, null);

    guidanceHistory.clear();
    return eventManager.requestPoints(PointsSortType.DATE, RequestPointsType.HISTORY, 300);
  }

  /**
   * Only a change with updateHomeMemory false rebuilds the category list, so the home button
   * follows registration, and swaps in a fresh adapter; the area is hidden when the list comes out
   * empty. The listener is registered from onResume until onPause.
   */
  @Override
  public void onHomeInfoChanged(boolean updateHomeMemory) {
    if (updateHomeMemory == false) {
      categoryList = new CategoryList();
      final View view = this.getView();
      if (view != null) {
        ((RecyclerView)view.findViewById(R.id.category_list_recycler_view)).setAdapter(new CategoryAdapter(categoryList.items));
        if (categoryList.items.isEmpty()) {
          view.findViewById(R.id.category_list_recycler_area).setVisibility(View.GONE);
        } else {
          view.findViewById(R.id.category_list_recycler_area).setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Clears the favourites and asks for up to 300 MEMORY points, sorted by date unless the sort
   * preference says otherwise. A connected non-Sdl instance sends no request and returns null; its
   * favourites arrive from the Sdl display instance through replaceFavoritePoints.
   */
  private IntegerValueHolder requestFavoritePoints()
  {
    favoritePoints.clear();

    if (isSdlConnected() && !isSdlDisplay()) {
      return null;
    }

    PointsSortType naviSort = PointsSortType.DATE;
    final Context context = this.getContext();
    if (context != null && AppPreferences.getFavoriteSortState(context).isDateSort == false) {
      naviSort = PointsSortType.NAME;
    }

    showProgressDialog(getString(R.string.nav_hmi_request_points_doing_for_sdl), null, null, null);

    return EventManager.getInstance().requestPoints(naviSort, RequestPointsType.MEMORY, 300);
  }

  /**
   * The category list is built once here, so it reflects the connection state and home point at
   * creation until onHomeInfoChanged rebuilds it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    HmiLog.enter();
    super.onCreate(savedInstanceState);
    this.categoryList = new CategoryList();
    HmiLog.exit();
  }

  /**
   * Unregisters the driving-regulations callback that onCreateView registered for the Sdl display.
   */
  @Override
  public void onDestroyView() {
    HmiLog.enter();
    super.onDestroyView();

    if (this.isSdlDisplay()) {
      NaviComponents.getInstance().unregisterDrivingRegulationsCallback(drivingRegulationsCallback);
    }

    HmiLog.exit();
  }

  /**
   * A voice session does not outlive the pause: the recognizer is destroyed, and if one was
   * listening resumeVoiceSearch is set so onResume restarts it, while the Sdl display instance's
   * recording overlay is closed, its input turned back on and its voiceState set to 0.
   */
  @Override
  public void onPause() {
    HmiLog.enter();
    super.onPause();

    if (voiceListening) {
      resumeVoiceSearch = true;
      final List<Fragment> fragments = this.getParentFragmentManager().getFragments();
      for (int i = 0; i < fragments.size(); ++i) {
        if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
          final SearchFragment f = (SearchFragment) fragments.get(i);
          f.dismissRecordingDialog();
          f.setInputEnabled(true);
          f.voiceState = 0;
          break;
        }
      }
    }
    voiceListening = false;
    this.dismissSpeechingDialog();

    if (this.speechRecognizer != null) {
      this.speechRecognizer.destroy();
      this.speechRecognizer = null;
    }

    FavoritePointManager.removeHomeInfoListener(this);

    HmiLog.exit();
  }

  /**
   * Order matters: the home listener is added, an interrupted voice search restarts, a requested
   * clear runs, then the startVoiceOnResume action either runs now or waits for
   * onResultPointsList.
   */
  @Override
  public void onResume() {
    HmiLog.enter();

    super.onResume();

    FavoritePointManager.addHomeInfoListener(this);

    if (resumeVoiceSearch) {
      startVoiceSearch();
    }

    resumeVoiceSearch = false;

    if (this.clearFilterOnResume) {
      this.clearSearchQuery();
      this.resetSearchState();
    }

    this.clearFilterOnResume = false;

    // Starts voice input if startVoiceOnResume was set, then clears that flag so the request is
    // used once.
    pendingResumeAction = new Runnable() {
      @Override
      public void run() {
        if(startVoiceOnResume) {
          startVoiceSearch();
        }
        startVoiceOnResume = false;
      }
    };

    // The resume action waits while the points request from onStart is pending or a
    // DeferredNaviFunction is active. In that case onResultPointsList runs it when history
    // completes or a request fails.
    if (!(EventManager.getInstance().getFunctionState() instanceof DeferredNaviFunction) && requestPending == false) {
      pendingResumeAction.run();
      pendingResumeAction = null;
    }

    HmiLog.exit();
  }

  /**
   * Clearing categorySearchRequest lets category taps and suggestion taps through again;
   * searchView itself is left untouched.
   */
  public void resetSearchState() {
    this.queryText = "";

    this.categorySearchRequest = null;
  }

  /**
   * Refreshes queryText from the view before state is saved; onStart writes it back.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    HmiLog.enter();
    super.onSaveInstanceState(outState);

    if (this.searchView != null) {
      this.queryText = this.searchView.getQuery().toString();
    }

    HmiLog.exit();
  }

  /**
   * Stops results and category taps reaching this fragment, stops home-info updates, releases the
   * recognizer and cancels the current free-text request.
   */
  @Override
  public void onDestroy() {
    HmiLog.enter();

    super.onDestroy();

    final EventManager instance = EventManager.getInstance();
    instance.removeFragment(this);

    categoryClickable = false;
    FavoritePointManager.removeHomeInfoListener(this);

    if (this.speechRecognizer != null) {
      this.speechRecognizer.destroy();
      this.speechRecognizer = null;
    }
    this.cancelSuggestionRequest();

    HmiLog.exit();
  }

  /**
   * Removes a still-delayed post first, then cancels at EventManager only if run() already got an
   * id. The field itself is left set; callers replace it or leave it.
   */
  private void cancelSuggestionRequest() {
    if (this.searchSuggestionRequest != null) {
      this.mainHandler.removeCallbacks(this.searchSuggestionRequest);
      if (this.searchSuggestionRequest.requestId != this.searchSuggestionRequest.NO_ID) {
        EventManager.getInstance().requestCancelFreeTextSearch(this.searchSuggestionRequest.requestId);
      }
    }
  }

  /**
   * Registers the driving-regulations callback for the Sdl display before inflating; onDestroyView
   * undoes it. initializeUi wires the search view, lists and overlay.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    HmiLog.enter();

    if (this.isSdlDisplay()) {
      NaviComponents.getInstance().registerDrivingRegulationsCallback(drivingRegulationsCallback);
    }

    super.onCreateView(inflater, container, savedInstanceState);

    final View view = this.inflateLayout(inflater, R.layout.nav_hmi_fragment_search_for_sdl, container, false);
    this.initializeUi(view, this.getArguments());
    final View toolbar = view.findViewById(R.id.search_tool_bar);
    if (toolbar != null) {
      // An empty listener makes the toolbar clickable, so taps on it stop there instead of
      // reaching views behind it.
      toolbar.setOnClickListener(v -> {
      });
    }
    // Three cases: not connected, leave the screen; the Sdl display instance, leave, turn input on
    // and set voiceState to -1; the connected non-Sdl instance, cancel input and stay.
    view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        HmiLog.info("SearchFragment", "BACK BUTTON CLICK");
        if (!SearchFragment.isSdlConnected()) {
          SearchFragment.this.goBack();
        }
        else if (SearchFragment.this.isSdlDisplay()) {
          SearchFragment.this.goBack();
          SearchFragment.this.setInputEnabled(true);
          SearchFragment.this.voiceState = -1;
        } else {
          SearchFragment.this.cancelSearchInput();
        }
      }
    });
    view.findViewById(R.id.voice_search_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        SearchFragment.this.clickDetector.click(new SingleClickDetector.OnSingleClickListener() {
          @Override
          public void onSingleClicked() {
            HmiLog.info("SearchFragment", "VOICE SEARCH CLICK");
            startVoiceSearch();
          }
        });
      }
    });
    final Context context = this.getContext();
    if (context != null) {
      // The platform close button is found by its id name and given this app's image.
      final View closeButton = view.findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
      if (closeButton != null) {
        ((ImageView)closeButton).setImageResource(R.mipmap.nav_hmi_search_close_btn_for_sdl);
      }
    }
    HmiLog.exit();
    return view;
  }

  /**
   * Closes the input overlay on the first Sdl display instance, which may be this one, sets its
   * voiceState to 0, then clears this instance's query, search state and focus.
   */
  private void cancelSearchInput() {
    final List<Fragment> fragments = this.getParentFragmentManager().getFragments();
    for (int i = 0; i < fragments.size(); ++i) {
      if (!(fragments.get(i) instanceof SearchFragment) || !((SearchFragment)fragments.get(i)).isSdlDisplay()) {
        continue;
      }
      final SearchFragment f = (SearchFragment)fragments.get(i);
      f.dismissSearchInputDialog();
      f.setInputEnabled(true);
      f.voiceState = 0;
      break;
    }
    this.clearSearchQuery();
    this.resetSearchState();
    this.searchView.clearFocus();
  }

  /**
   * runWhenStarted defers the focus clear until the fragment has started and searchView exists.
   */
  @Override
  public void setPreparedToken(final PreparedToken notifier) {
    super.setPreparedToken(notifier);
    runWhenStarted(new Runnable() {
      @Override
      public void run() {
        SearchFragment.this.searchView.clearFocus();
      }
    });
  }

  /**
   * Releases the recognizer and the free-text request, then reports completion before returning.
   */
  @Override
  public void prepareRemove(final PreparedToken notifier) {
    if (this.speechRecognizer != null) {
      this.speechRecognizer.destroy();
      this.speechRecognizer = null;
    }
    this.cancelSuggestionRequest();
    notifier.complete();
  }

  /**
   * Non-null while a category search is in flight; it blocks category taps, suggestion taps and
   * the filter button.
   */
  protected CategorySearchRequest categorySearchRequest;
  protected IntegerValueHolder searchRequest;
  private boolean categoryClickable;

  /**
   * Logs the tap, then asks EventManager for facilities in this one category around the current
   * coordinates. A request id of 0 or more is stored with the category and a progress dialog shown
   * until onSearchFacilitiesByCategoryListFinished; a negative id or a null condition is only
   * logged.
   */
  public void requestCategorySearch(final SearchFragment.CategoryItem categoryItem) {
    sendOperationLog("select_content", (new LogBuilder()).put("content_type", "検索").put("item_id", "カテゴリ検索").put("category_type", getResources().getString(categoryItem.titleId)).build());
    final FacilitySearchCondition condition = FacilitySearchCondition.create();
    if (condition != null) {
      condition.setGeoCoordinates(EventManager.getInstance().getViewState().getCurrentCoordinates());
      ArrayList<Long> categoryIds = new ArrayList<>();
      categoryIds.add(categoryItem.categoryId);
      final int request = EventManager.getInstance().requestSearchFacilitiesByCategory(categoryIds, condition);
      if (request >= 0) {
        this.categorySearchRequest = new CategorySearchRequest(categoryItem);
        this.categorySearchRequest.setValue(Integer.valueOf(request));
        showProgressDialog(this.getString(R.string.nav_hmi_gpu002_ons_08_1_for_sdl), null, (ProgressDialogFragment.OnCancelListener)null, (ProgressDialogFragment.OnDismissListener)null);
        searchView.clearFocus();
      }
      else {
        HmiLog.e("SearchFragment", "requestSearchFacilitiesByCategory failed at requestCategorySearch:" + request);
      }
    }
    else {
      HmiLog.e("SearchFragment", "condition is null at requestCategorySearch");
    }
  }

  /**
   * itemTouchHelper is the one most recently attached by updateSuggestionRecycler.
   */
  private void startItemDrag(final FavoriteItemViewHolder holder) {
    this.itemTouchHelper.startDrag(holder);
  }

  /**
   * Handles only the id of the current category request. On errorCode 0 it opens the single result
   * or the list, or shows the no-result message, and resets the Sdl display's overlays; any other
   * code only shows the message. The request is cleared in both cases, after the screen is opened.
   */
  @Override
  public void onSearchFacilitiesByCategoryListFinished(final int request, final int errorCode, final ArrayList searchResults, final SearchModeForResult searchModeForResult) {
    if (this.categorySearchRequest != null && this.categorySearchRequest.getValue().intValue() == request) {
      this.dismissProgressDialog();
      if (errorCode == 0) {
        final int length = searchResults.size();
        if (length == 1) {
          this.openCategorySingleResult((FacilityResultByCategory)searchResults.get(0));
        }
        else if (length > 1) {
          this.openCategoryResultList(this.categorySearchRequest.category, searchResults);
        }
        else {
          this.showMessage(this.getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
        }
        this.resetSearchView();
      }
      else {
        this.showMessage(this.getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
      }
      this.categorySearchRequest = null;
    }
  }

  /**
   * Forwarded whatever the id; the request's handleSearchFinished compares ids.
   */
  @Override
  public void onSearchPointsFinished(final int requestId, final SearchPointsError searchPointsError, final String categoryIds, final ArrayList pointLists, final boolean endResult) {
    if (this.searchSuggestionRequest != null) {
      this.searchSuggestionRequest.handleSearchFinished(requestId, searchPointsError);
    }
  }

  @Override
  public void onSearchFacilitiesByCategoryListResult(final int requestId, final int categoryId, final ArrayList pointList, final SearchModeForResult searchModeForResult) {
  }

  /**
   * Favourite and history results both arrive here, told apart by favoriteRequest's id. Results
   * can come in several calls; completed marks the last. Any non-SUCCESS result shows a message,
   * clears requestPending and runs a waiting resume action.
   */
  @Override
  public void onResultPointsList(final int requestId, final MemoryPointControllerResultCode resultCode, final int count, final boolean completed, final ArrayList points) {
    if (resultCode == MemoryPointControllerResultCode.SUCCESS) {
      this.dismissProgressDialog();
      final IntegerValueHolder favoriteRequest = this.favoriteRequest;
      if (favoriteRequest != null && favoriteRequest.getValue().intValue() == requestId) {
        HmiLog.d("SearchFragment", "Favorite Request");
        // Favourites are only stored here; the list is rebuilt when history results arrive. On the
        // last chunk history is requested, and the Sdl display instance copies its favourites to
        // the first non-Sdl instance.
        this.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (!isSdlConnected() || SearchFragment.this.isSdlDisplay()) {
              SearchFragment.this.favoritePoints.addAll(points);
            }
            if (completed) {
              if ((!isSdlConnected() || SearchFragment.this.isSdlDisplay()) && SearchFragment.this.isAdded()) {
                // isAdded() guards requestHomeInfo, whose getString needs an attached fragment.
                SearchFragment.this.requestHomeInfo();
              }
              if (SearchFragment.this.isSdlDisplay()) {
                final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); ++i) {
                  if (fragments.get(i) instanceof SearchFragment && !((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                    ((SearchFragment) fragments.get(i)).replaceFavoritePoints(SearchFragment.this.favoritePoints.getPoints());
                    return;
                  }
                }
              }
            }
          }
        });
      } else {
        // History is stored and the list rebuilt on every chunk. On the last chunk the Sdl display
        // instance copies history to the first non-Sdl instance, requestPending is cleared and a
        // waiting onResume action runs.
        this.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (!isSdlConnected() || SearchFragment.this.isSdlDisplay()) {
              SearchFragment.this.guidanceHistory.addAll(points);
              SearchFragment.this.rebuildSuggestionItems();
              SearchFragment.this.updateSuggestionRecycler();
            }
            if (completed) {
              if (SearchFragment.this.isSdlDisplay()) {
                final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); ++i) {
                  if (fragments.get(i) instanceof SearchFragment && !((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                    final SearchFragment f = (SearchFragment) fragments.get(i);
                    f.replaceGuidanceHistory(SearchFragment.this.guidanceHistory.getHistories());
                    f.rebuildSuggestionItems();
                    f.updateSuggestionRecycler();
                    break;
                  }
                }
              }
              SearchFragment.this.requestPending = false;
              if (SearchFragment.this.pendingResumeAction != null) {
                SearchFragment.this.pendingResumeAction.run();
                SearchFragment.this.pendingResumeAction = null;
              }
            }
          }
        });
      }
    } else {
      this.dismissProgressDialog();
      String message;
      // COM_DISCONNECTED_ERROR has its own message; every other failure shares one.
      switch (resultCode) {
        case COM_DISCONNECTED_ERROR:
          message = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
          break;
        default:
          message = getString(R.string.nav_hmi_other_error_for_sdl);
          break;
      }
      this.showMessage(message);
      this.requestPending = false;
      final Runnable pendingResumeAction = this.pendingResumeAction;
      if (pendingResumeAction != null) {
        pendingResumeAction.run();
        this.pendingResumeAction = null;
      }
    }
  }

  /**
   * Wires searchView, the suggestion list, the offline cover, the Sdl display overlay and the
   * category row. Before onStart first creates suggestionAdapter, updateSuggestionRecycler leaves
   * the list invisible.
   */
  private void initializeUi(final View view, final Bundle arguments) {
    this.searchView = view.findViewById(R.id.search_view);
    if (this.searchView != null) {
      this.searchView.setIconifiedByDefault(false);
      this.searchView.setQueryHint(this.getText(R.string.nav_hmi_nkb001_fsm_00_3_for_sdl));

      this.searchView.setOnQueryTextListener(this.queryListener);

      // The platform's search_plate background is replaced with a colour resource; a null context
      // only logs.
      final View searchBar = this.searchView.findViewById(this.searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null));
      final Context context = this.getContext();
      if (searchBar != null) {
        if (context == null) {
          HmiLog.d("SearchFragment", "context is null at initializeUI");
        } else {
          searchBar.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color_for_sdl));
        }
      }
      final int resId = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
      final EditText editText = this.searchView.findViewById(resId);
      editText.setMovementMethod(new SearchKeyMovementMethod());
      if (context != null) {
        // The keyboard is requested at once; a connected instance not asked to keep search open
        // then drops focus again.
        KeyboardUtils.showKeyboard(context, this.mainHandler, editText);
      }
      if (isSdlConnected() && !this.keepSearchOpen) {
        this.searchView.clearFocus();
      }
    } else {
      HmiLog.e("SearchFragment", "searchView is null at initializeUI");
    }

    this.suggestionRecycler = view.findViewById(R.id.search_tool_bar_suggestion_recycler_view);
    if (this.suggestionRecycler != null) {
      final Context context = getContext();
      CategoryDividerDecoration divider = null;
      if (context != null) {
        divider = new CategoryDividerDecoration(AppCompatResources.getDrawable(context, R.drawable.nav_hmi_search_recycler_view_divider_for_sdl));
      }
      if (divider != null) {
        this.suggestionRecycler.addItemDecoration(divider);
      }
      this.suggestionRecycler.addOnScrollListener(this.onScrollListener);
    } else {
      HmiLog.e("SearchFragment", "mSuggestionRecyclerView is null at initializeUI");
    }

    // The offline cover consumes every touch and takes focus off the search field.
    view.findViewById(R.id.offline_layout).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(final View v, final MotionEvent event) {
        SearchFragment.this.searchView.clearFocus();
        return true;
      }
    });
    this.updateSuggestionRecycler();

    // On the Sdl display the cover overlay is shown and a tap on it opens the input dialog.
    // voiceState -1 becomes 2 when voice input is due on resume and 0 otherwise; an existing value
    // is kept.
    if (this.isSdlDisplay()) {
      final FrameLayout overlay = view.findViewById(R.id.search_view_cover);
      if (!this.keepSearchOpen) {
        if (-1 == this.voiceState) {
          if (this.startVoiceOnResume) {
            this.voiceState = 2;
          } else {
            this.voiceState = 0;
          }
        }
      } else {
        // An Sdl input request opens the input dialog at once. inputEnabled is set directly to
        // match the sendStopLockScreen call, and keepSearchOpen is used up.
        this.voiceState = 1;
        this.sendStopLockScreen();
        this.inputEnabled = false;
        this.showSearchInputDialog();
        this.keepSearchOpen = false;
      }
      overlay.setVisibility(View.VISIBLE);
      overlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          SearchFragment.this.showSearchInputDialog();
          // Input goes off, which stops the lock screen, unless displayMode is 1; voiceState
          // becomes 1 either way.
          if (1 != SearchFragment.this.displayMode) {
            SearchFragment.this.setInputEnabled(false);
          }
          SearchFragment.this.voiceState = 1;
        }
      });
    }

    // A one-span grid laid out horizontally gives a single scrolling row of category buttons.
    RecyclerView categoryRecycler = view.findViewById(R.id.category_list_recycler_view);
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
    layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
    categoryRecycler.setLayoutManager(layoutManager);

    if (this.categoryList != null) {
      categoryRecycler.setAdapter(new CategoryAdapter(this.categoryList.items));
    } else {
      HmiLog.e("SearchFragment", "categoryItems is null at onCreateView");
    }

    // A missing or empty category list hides the whole category area.
    if (this.categoryList == null || this.categoryList.items.isEmpty()) {
      view.findViewById(R.id.category_list_recycler_area).setVisibility(View.GONE);
    }
  }

  /**
   * Creates the list holders on first start, marks a points request pending before sending it so
   * onResume's action waits, restores the query and reapplies the Sdl display's input state.
   */
  @Override
  public void onStart() {
    HmiLog.enter();

    super.onStart();

    if (this.guidanceHistory == null) {
      this.guidanceHistory = new GuidanceHistory();
    }
    if (this.favoritePoints == null) {
      this.favoritePoints = new FavoritePoints();
    }

    // Set before the request so onResume, which follows onStart, defers pendingResumeAction; when
    // requestFavoritePoints returns null this stays true until some onResultPointsList call clears
    // it.
    requestPending = true;
    favoriteRequest = this.requestFavoritePoints();
    if (this.suggestionAdapter == null) {
      this.suggestionAdapter = new SuggestionListAdapter(this.getContext(), new ArrayList<>());
    }

    // setQuery fires onQueryTextChange, so a restored non-empty query starts a suggestion request.
    if (this.searchView != null) {
      this.searchView.setQuery((CharSequence)this.queryText, false);
    }

    // Only when displayMode and voiceState are both set, on the Sdl display: input stays off when
    // the input dialog was open in displayMode 0, and is turned on in every other case.
    if (-1 != this.displayMode && -1 != this.voiceState && this.isSdlDisplay()) {
      if (1 == this.voiceState && this.displayMode == 0) {
        this.setInputEnabled(false);
      }
      else {
        this.setInputEnabled(true);
      }
    }

    HmiLog.exit();
  }

  /**
   * Packs the category title, the results, search mode false, an empty sub text, the origin
   * coordinates, the category id and sdlMode into the args, then requests a deferred change to the
   * category list screen if still attached.
   */
  protected void openCategoryResultList(final SearchFragment.CategoryItem categoryItem, final ArrayList categoryResultList) {
    final SparseArray args = new SparseArray();
    args.put(SearchResultFragment.KEY_SEARCH_TEXT, (Object)this.getResources().getString(categoryItem.titleId));
    args.put(MimMultiPointsFragment.DEFAULT_MODE, (Object)categoryResultList);
    args.put(SearchResultFragment.KEY_SEARCH_MODE, (Object)Boolean.FALSE);
    args.put(SearchResultFragment.KEY_SUB_TEXT, (Object)"");
    args.put(SearchResultFragment.KEY_ORIGIN_COORDINATES, this.currentLocation);
    args.put(CategorySearchResultListFragment.REQUEST_CODE, (Object)categoryItem.categoryId);
    args.put(11, (Object)this.sdlMode);
    if (this.isAdded()) {
      requestScreenChangeDeferred(this.getParentFragmentManager(), "CategorySearchResultListFragment", args);
    }
  }

  /**
   * Like openCategoryResultList but with the query, suggestionSelected as the search mode and
   * lastSearchWord as the sub text.
   */
  protected void openSearchResultList(final String value, final ArrayList searchResults) {
    final SparseArray args = new SparseArray();
    args.put(SearchResultFragment.KEY_SEARCH_TEXT, (Object)value);
    args.put(MimMultiPointsFragment.DEFAULT_MODE, (Object)searchResults);
    args.put(SearchResultFragment.KEY_SEARCH_MODE, (Object)this.suggestionSelected);
    args.put(SearchResultFragment.KEY_SUB_TEXT, (Object)this.lastSearchWord);
    args.put(SearchResultFragment.KEY_ORIGIN_COORDINATES, this.currentLocation);
    args.put(11, (Object)this.sdlMode);
    if (this.isAdded()) {
      requestScreenChangeDeferred(this.getParentFragmentManager(), "SearchResultFragment", args);
    }
  }

  /**
   * Chooses the screen from the ordinal of the POI type, so it depends on PoiType's declaration
   * order: ordinal 2 opens the favourite detail, 1 the category single result, 5 the direct search
   * result detail, and any other type opens nothing.
   */
  protected void openFavoriteDetail(final MemoryPoint memoryPoint) {
    final SparseArray args = new SparseArray();
    final MemoryPointHolder memoryPointHolder = new MemoryPointHolder();
    final int i = memoryPoint.getPoi().getPoiType().ordinal();
    switch (i) {
      case 2: {
        memoryPointHolder.setMemoryPoint(memoryPoint);
        args.put(MimSinglePointFragment.STATE_NONE, (Object)memoryPointHolder);
        args.put(MimSinglePointFragment.STATE_ROUTE, (Object)this.currentLocation);
        if (this.isAdded()) {
          requestScreenChangeDeferred(this.getParentFragmentManager(), "FavoriteDetailFragment", args);
          break;
        }
        break;
      }
      case 1: {
        memoryPointHolder.setMemoryPoint(memoryPoint);
        args.put(MimSinglePointFragment.STATE_NONE, (Object)memoryPointHolder);
        args.put(MimSinglePointFragment.STATE_FROM_SEARCH, (Object)1);
        args.put(3, (Object)this.sdlMode);
        if (this.isAdded()) {
          requestScreenChangeDeferred(this.getParentFragmentManager(), "CategorySearchSingleResultFragment", args);
          break;
        }
        break;
      }
      case 5: {
        memoryPointHolder.setMemoryPoint(memoryPoint);
        args.put(MimSinglePointFragment.STATE_NONE, (Object)memoryPointHolder);
        args.put(MimSinglePointFragment.STATE_FROM_SEARCH, (Object)1);
        args.put(3, (Object)this.sdlMode);
        args.put(MimSinglePointFragment.STATE_ROUTE, (Object)this.currentLocation);
        if (this.isAdded()) {
          requestScreenChangeDeferred(this.getParentFragmentManager(), "SearchResultDetailDirectScreenChangedFragment", args);
          break;
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Reads searchWord from searchSuggestionRequest, so that field must be set: finish() calls this
   * before clearing it, and SEARCH_RESULT rows only exist in a request's own adapter.
   */
  protected void openSearchResultDetail(final SearchResult searchResult) {
    final SparseArray args = new SparseArray();
    args.put(MimSinglePointFragment.STATE_NONE, (Object)searchResult);
    args.put(MimSinglePointFragment.STATE_FROM_SEARCH, (Object)1);
    args.put(3, this.sdlMode);
    args.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, (Object)this.searchSuggestionRequest.searchWord);
    args.put(MimSinglePointFragment.STATE_ROUTE, (Object)this.currentLocation);
    if (this.isAdded()) {
      requestScreenChangeDeferred(this.getParentFragmentManager(), "SearchResultDetailDirectScreenChangedFragment", args);
    }
  }

  protected void openCategorySingleResult(final FacilityResultByCategory categorySearchResult) {
    final SparseArray args = new SparseArray();
    args.put(MimSinglePointFragment.STATE_NONE, (Object)categorySearchResult);
    args.put(MimSinglePointFragment.STATE_FROM_SEARCH, (Object)1);
    args.put(3, this.sdlMode);
    // Requires categorySearchRequest to be set. onSearchFacilitiesByCategoryListFinished clears it only after this
    // returns.
    args.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, (Object)this.getResources().getString(this.categorySearchRequest.category.titleId));
    args.put(CategorySearchSingleResultFragment.REQUEST_CODE, (Object)this.categorySearchRequest.category.categoryId);
    args.put(MimSinglePointFragment.STATE_ROUTE, (Object)this.currentLocation);
    if (this.isAdded()) {
      requestScreenChangeDeferred(this.getParentFragmentManager(), "CategorySearchSingleResultFragment", args);
    }
  }

  /**
   * Does nothing when the view or search_layout is absent.
   */
  private void setSearchLayoutVisible(final boolean show) {
    final View view = this.getView();
    if (view != null && view.findViewById(R.id.search_layout) != null) {
      view.findViewById(R.id.search_layout).setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Shows a current request's own adapter with the category area hidden, or else the default list
   * with the category area shown when it has buttons. A fresh ItemTouchHelper is attached on each
   * call. With no adapter the list goes invisible.
   */
  private void updateSuggestionRecycler() {
    boolean show = false;
    SuggestionListAdapter adapter;
    // A plain SearchSuggestionRequest returns false from isInitializeRequest, so any current typed
    // or submitted request shows its own rows; only no request or an FtsSearchRequest brings back
    // the default list.
    if (this.searchSuggestionRequest != null && !this.searchSuggestionRequest.isInitializeRequest()) {
      adapter = this.searchSuggestionRequest.resultAdapter;
    } else {
      adapter = this.suggestionAdapter;
      if (categoryList.items.isEmpty() == false) {
        show = true;
      }
    }

    final View view = this.getView();
    if (view != null) {
      view.findViewById(R.id.category_list_recycler_area).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    if (suggestionRecycler != null) {
      if (adapter != null) {
        this.itemTouchHelper = new ItemTouchHelper(new SuggestionDragCallback());
        this.itemTouchHelper.attachToRecyclerView(this.suggestionRecycler);
        this.suggestionRecycler.setAdapter(adapter);
        this.suggestionRecycler.setVisibility(View.VISIBLE);
      } else {
        this.suggestionRecycler.setAdapter(null);
        this.suggestionRecycler.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Rebuilds the default rows from scratch: an optional map row, the favourites title and rows
   * (sorted, possibly filtered, capped at three when expanded is true), then the history title and
   * rows. Callers notify the adapter or reattach it afterwards.
   */
  private void rebuildSuggestionItems() {
    this.suggestionAdapter.clearItems();
    this.suggestionAdapter.setSearchView(this.searchView);

    if (this.canSelectPointFromMap()) {
      this.suggestionAdapter.addItem(new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_13_for_sdl, SuggestionSource.SELECT_POINT_FROM_MAP, SuggestionType.ADD_FROM_MAP));
    }

    ArrayList memories = this.favoritePoints.getPoints();
    // Sorting the live list in place also fixes the order that moveFavoritePoint and
    // saveFavoriteOrder work on.
    Collections.sort(memories, new MemoryPointComparator());
    // Place types are taken before filtering, so the filter dialog always offers every type
    // present.
    ArrayList favoritePointTypes = new ArrayList();
    for (MemoryPoint memory : (ArrayList<MemoryPoint>) memories) {
      favoritePointTypes.add(Integer.valueOf(memory.getPlaceType()));
    }
    this.suggestionAdapter.clearBaseItems();
    this.suggestionAdapter.setBaseItems(favoritePointTypes);
    final boolean hasFavoritePoint = memories.size() > 0;

    HmiLog.d("SearchFragment", "favoritePoints.size() = " + memories.size());

    final SuggestionItem favoriteTitle = new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_5_for_sdl, SuggestionSource.FAVORITE_POINT, SuggestionType.TITLE, hasFavoritePoint);
    this.suggestionAdapter.addItem(favoriteTitle);

    final Context context = this.getContext();
    if (context != null) {
      final AppPreferences.FavoriteFilterSetting filterSetting = AppPreferences.getFavoriteFilter(context);
      int filterOn = filterSetting.filter;
      // With a device connected no filter is applied, but the saved preference is left as it is.
      if (isSdlConnected()) {
        filterOn = 0;
      }

      if (filterOn > 0) {
        this.favoritePoints.setFilterOn(true);
        this.favoritePoints.setFilterType(filterOn);
        this.suggestionAdapter.setFilterActive(true);
        ArrayList filteredFavorites = new ArrayList<>();
        for (MemoryPoint memory : (ArrayList<MemoryPoint>) memories) {
          if (memory.getPlaceType() == this.favoritePoints.getFilterType()) {
            filteredFavorites.add(memory);
          }
        }
        // A filter that matches nothing is switched off and erased from the preference, and the
        // full list is shown.
        if (filteredFavorites.size() == 0) {
          this.favoritePoints.setFilterOn(false);
          this.suggestionAdapter.setFilterActive(false);
          this.clearFilterState();
        }
        else {
          memories = filteredFavorites;
        }
      } else {
        this.favoritePoints.setFilterOn(false);
        this.suggestionAdapter.setFilterActive(false);
        if (isSdlConnected() == false) {
          this.clearFilterState();
        }
      }
    } else {
      HmiLog.e("SearchFragment", "context is null at commitDefaultAdapter");
    }

    // With expanded true at most three favourites are listed, followed by a MORE row when there
    // are more than three; with false all are listed, and a MORE row follows the last only when
    // there are at least four. Example: five favourites give rows 0 to 2 and MORE, or all five and
    // MORE.
    for (int i = 0; i < memories.size(); ++i) {
      final SuggestionItem memory = new SuggestionItem((MemoryPoint) memories.get(i), SuggestionSource.FAVORITE_POINT);
      this.suggestionAdapter.addItem(memory);

      if (this.favoritePoints.isExpanded()) {
        if (i >= 2) {
          if (memories.size() > 3) {
            final SuggestionItem moreFavorites = new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_9_for_sdl, SuggestionSource.FAVORITE_POINT, SuggestionType.MORE);
            this.suggestionAdapter.addItem(moreFavorites);
          }
          break;
        }
      } else if (i >= 3 && i >= memories.size() - 1) {
        final SuggestionItem moreFavorites = new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_10_for_sdl, SuggestionSource.FAVORITE_POINT, SuggestionType.MORE);
        this.suggestionAdapter.addItem(moreFavorites);
        break;
      }
    }

    // Counts the rows after filtering, and a filter leaving two or more matches still hides the
    // handles because filterOn is set.
    this.suggestionAdapter.setFilterVisible(memories.size() >= 2 && this.favoritePoints.isFilterOn() == false);

    final ArrayList guidanceHistories = this.guidanceHistory.getHistories();
    final boolean hasGuidanceHistory = guidanceHistories.size() > 0;

    HmiLog.d("SearchFragment", "guidanceHistories.size() = " + guidanceHistories.size());

    final SuggestionItem historyTitle = new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_6_for_sdl, SuggestionSource.GUIDANCE_HISTORY, SuggestionType.TITLE, hasGuidanceHistory);
    this.suggestionAdapter.addItem(historyTitle);
    // Same cap for history: with expanded true at most three rows, plus a MORE row when there are
    // more than three. With false every row is listed and a MORE row always follows the last.
    // Example: four histories show three rows and MORE, or four rows and MORE.
    for (int j = 0; j < guidanceHistories.size(); ++j) {
      final SuggestionItem history = new SuggestionItem((MemoryPoint) guidanceHistories.get(j), SuggestionSource.GUIDANCE_HISTORY);
      this.suggestionAdapter.addItem(history);
      if (this.guidanceHistory.isExpanded()) {
        if (j < 2) {
          continue;
        }
        if (guidanceHistories.size() > 3) {
          final SuggestionItem moreHistory = new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_9_for_sdl, SuggestionSource.GUIDANCE_HISTORY, SuggestionType.MORE);
          this.suggestionAdapter.addItem(moreHistory);
        }
      } else {
        if (j < guidanceHistories.size() - 1) {
          continue;
        }
        final SuggestionItem moreHistory = new SuggestionItem(R.string.nav_hmi_nkb001_fsm_00_10_for_sdl, SuggestionSource.GUIDANCE_HISTORY, SuggestionType.MORE);
        this.suggestionAdapter.addItem(moreHistory);
        break;
      }
      break;
    }
  }

  /**
   * Flips the tapped section's flag, rebuilds the default rows and redraws the list.
   */
  protected void toggleExpanded(final SuggestionSource source) {
    switch (source) {
      case GUIDANCE_HISTORY:
        this.guidanceHistory.toggleExpanded();
        break;
      case FAVORITE_POINT:
        this.favoritePoints.toggleExpanded();
        break;
      default:
        break;
    }
    this.rebuildSuggestionItems();
    this.suggestionAdapter.notifyDataSetChanged();
  }

  /**
   * Shifts the dragged point one step at a time through swaps. Positions are adapter positions, so
   * one is taken off for the title row above the favourites. Example: from 1 to 3 swaps indexes 0
   * and 1, then 1 and 2. Only the backing list moves; the rows follow once saveFavoriteOrder
   * rebinds them.
   */
  private void moveFavoritePoint(final int from, final int to) {
    if (from - 1 < to - 1) {
      for (int i = from - 1; i < to - 1; ++i) {
        Collections.swap(this.favoritePoints.getPoints(), i, i + 1);
      }
    }
    else {
      for (int i = from - 1; i > to - 1; --i) {
        Collections.swap(this.favoritePoints.getPoints(), i, i - 1);
      }
    }
    this.suggestionAdapter.notifyItemMoved(from, to);
  }

  /**
   * Gives the current order new group ids from size-1 down to 0, so MemoryPointComparator sorts it
   * back the same way; rebuilds the stored list, updates the rows in place, redraws and hands the
   * points to EventManager.editPoints. Example: [A, B, C] get ids 2, 1 and 0.
   */
  private void saveFavoriteOrder() {
    final ArrayList reorderedPoints = new ArrayList();
    for (int i = 0; i < this.favoritePoints.getPoints().size(); ++i) {
      final MemoryPoint point = (MemoryPoint) this.favoritePoints.getPoints().get(i);
      final int groupId = this.favoritePoints.getPoints().size() - i - 1;
      reorderedPoints.add(new MemoryPoint(point.getPlaceNo(), point.getPoi(), point.getPlaceType(), groupId));
    }
    // points is cleared directly and refilled through addAll, which again leaves out home points.
    this.favoritePoints.points.clear();
    this.favoritePoints.addAll(reorderedPoints);
    this.suggestionAdapter.updateFavoritePointItems(reorderedPoints);
    this.suggestionAdapter.notifyDataSetChanged();
    EventManager.getInstance().editPoints(reorderedPoints);
  }

  /**
   * Recreates the recognizer on each call and starts listening. The intent strings equal
   * RecognizerIntent's ACTION_RECOGNIZE_SPEECH, EXTRA_LANGUAGE_MODEL, LANGUAGE_MODEL_FREE_FORM and
   * EXTRA_CALLING_PACKAGE. The listener mirrors state onto the Sdl display instance when one
   * exists.
   */
  private void startVoiceRecognition() {
      if (this.speechRecognizer != null) {
          this.speechRecognizer.destroy();
          this.speechRecognizer = null;
      }

      Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
      intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");

      Context ctx = this.getContext();
      if (ctx != null) {
          ctx.getPackageName();
      }

      intent.putExtra("calling_package", "");

      this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.getContext());
      this.speechRecognizer.setRecognitionListener(new RecognitionListener() {
          @Override
          public void onReadyForSpeech(Bundle params) {
            // A non-Sdl instance shows the recording overlay on the first Sdl display instance,
            // closing its input overlay, or shows its own speaking dialog when none exists. The
            // Sdl display instance shows the overlay itself. The instance showing the overlay gets
            // input on and voiceState 2.
            SearchFragment.this.voiceListening = true;
            if (!SearchFragment.this.isSdlDisplay()) {
              final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
              for (int i = 0; i < fragments.size(); ++i) {
                if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                  final SearchFragment f = (SearchFragment) fragments.get(i);
                  f.showRecordingDialog(SearchFragment.this.speechRecognizer);
                  f.dismissSearchInputDialog();
                  f.setInputEnabled(true);
                  f.voiceState = 2;
                  return;
                }
              }
              SearchFragment.this.showSpeechingDialog();
            }
            else {
              SearchFragment.this.showRecordingDialog(SearchFragment.this.speechRecognizer);
              SearchFragment.this.setInputEnabled(true);
              SearchFragment.this.voiceState = 2;
            }
          }

          @Override
          public void onBeginningOfSpeech() {
          }

          @Override
          public void onRmsChanged(float rmsdB) {
          }

          @Override
          public void onBufferReceived(byte[] buffer) {
          }

          @Override
          public void onEndOfSpeech() {
          }

          // Listening stops; whatever onReadyForSpeech opened is closed, input is restored with
          // voiceState 0, and an error message is shown.
          @Override
          public void onError(int error) {
            SearchFragment.this.voiceListening = false;
            if (SearchFragment.this.isSdlDisplay() == false) {
              final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
              boolean found = false;
              for (int i = 0; i < fragments.size(); ++i) {
                if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                  final SearchFragment f = (SearchFragment) fragments.get(i);
                  f.setInputEnabled(true);
                  f.voiceState = 0;
                  f.dismissRecordingDialog();
                  found = true;
                  break;
                }
              }
              if (!found) {
                SearchFragment.this.dismissSpeechingDialog();
              }
            }
            else {
              SearchFragment.this.dismissRecordingDialog();
              SearchFragment.this.setInputEnabled(true);
              SearchFragment.this.voiceState = 0;
            }
            SearchFragment.this.showMessage(getString(R.string.nav_hmi_sdl_voice_input_error_for_sdl));
          }

          // Closes the overlay or dialog as onError does, then acts on the first recognition
          // match; the key equals SpeechRecognizer.RESULTS_RECOGNITION.
          @Override
          public void onResults(Bundle results) {
            SearchFragment.this.voiceListening = false;
            if (SearchFragment.this.isSdlDisplay() == false) {
              final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
              boolean found = false;
              for (int i = 0; i < fragments.size(); ++i) {
                if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                  final SearchFragment f = (SearchFragment) fragments.get(i);
                  f.setInputEnabled(true);
                  f.voiceState = 0;
                  f.dismissRecordingDialog();
                  found = true;
                  break;
                }
              }
              if (!found) {
                SearchFragment.this.dismissSpeechingDialog();
              }
            }
            else {
              SearchFragment.this.setInputEnabled(true);
              SearchFragment.this.voiceState = 0;
              SearchFragment.this.dismissRecordingDialog();
            }
            final List matches = results.getStringArrayList("results_recognition");
            if (matches != null) {
              final String keyword = (String)matches.get(0);
              HmiLog.info("SearchFragment", keyword);

              // An empty match is ignored. A home keyword with a home point registered opens its
              // detail and closes the Sdl display's overlays. Otherwise the text is submitted in
              // the first non-Sdl instance, whose onQueryTextSubmit runs the search, and the first
              // Sdl display instance hides its search layout.
              if (!keyword.equals("")) {
                final MemoryPoint home = FavoritePointManager.getHomePoint();
                if (SearchFragment.this.homeKeywords.contains(keyword) && home != null) {
                  SearchFragment.this.searchView.clearFocus();

                  SearchFragment.this.openFavoriteDetail(home);

                  if (SearchFragment.this.isSdlDisplay()) {
                    SearchFragment.this.dismissSearchInputDialog();
                    SearchFragment.this.dismissRecordingDialog();
                    SearchFragment.this.dismissMicPermissionDialog();
                    SearchFragment.this.setInputEnabled(true);
                  } else if (SearchFragment.isSdlConnected()) {
                    if (SearchFragment.this.isAdded()) {
                      List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
                      for (int i = 0; i < fragments.size(); ++i) {
                        if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                          final SearchFragment f = (SearchFragment) fragments.get(i);
                          f.dismissSearchInputDialog();
                          f.dismissRecordingDialog();
                          f.dismissMicPermissionDialog();
                          f.setInputEnabled(true);
                          break;
                        }
                      }
                    }
                  }
                } else {
                  if (SearchFragment.this.isAdded()) {
                    List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
                    for (int i = 0; i < fragments.size(); ++i) {
                      if (fragments.get(i) instanceof SearchFragment && !((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                        ((SearchFragment)fragments.get(i)).searchView.setQuery((CharSequence)keyword, true);
                        break;
                      }
                    }
                    for (int i = 0; i < fragments.size(); ++i) {
                      if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
                        ((SearchFragment)fragments.get(i)).setSearchLayoutVisible(false);
                        break;
                      }
                    }
                  }
                }
              }
            }

          }

          @Override
          public void onPartialResults(Bundle partialResults) {
          }

          @Override
          public void onEvent(int eventType, Bundle params) {
          }
      });

      this.speechRecognizer.startListening(intent);
  }

  /**
   * Builds the recording overlay from the on-screen dialog layout with one cancel button and adds
   * it centred to the overlay. Cancel destroys the recognizer it was given and clears
   * voiceListening on whichever instance holds that recognizer, which may be the other instance.
   */
  private void showRecordingDialog(final SpeechRecognizer speechRecognizer) {
    this.recordingFrame = new FrameLayout(this.getContext());
    final View inputDialog = View.inflate(this.getContext(), R.layout.nav_hmi_on_screen_display_dialog_for_sdl, null);
    final TextView txt = inputDialog.findViewById(R.id.ons_dialog_txt);
    txt.setText(R.string.nav_hmi_sdl_recording_voice_for_sdl);
    txt.setVisibility(View.VISIBLE);
    txt.setGravity(4);
    inputDialog.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.VISIBLE);
    inputDialog.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);
    final TextView btn = inputDialog.findViewById(R.id.ons_dialog_one_btn);
    btn.setText(R.string.nav_hmi_sdl_cancel_btn_for_sdl);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        speechRecognizer.destroy();
        final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); ++i) {
          if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).speechRecognizer == speechRecognizer) {
            ((SearchFragment) fragments.get(i)).voiceListening = false;
          }
        }
        SearchFragment.this.setInputEnabled(true);
        SearchFragment.this.voiceState = 0;
        SearchFragment.this.dismissRecordingDialog();
      }
    });
    // WRAP_CONTENT and Gravity.CENTER, so the overlay sits centered at its natural size.
    final FrameLayout.LayoutParams fpl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    fpl.gravity = Gravity.CENTER;
    this.recordingFrame.setLayoutParams(fpl);
    this.recordingFrame.addView(inputDialog);
    this.addToOverlay(this.recordingFrame);
  }

  private SuggestionListAdapter suggestionAdapter;
  private RecyclerView suggestionRecycler;
  private ItemTouchHelper itemTouchHelper;
  SearchView searchView;
  private SearchSuggestionRequest searchSuggestionRequest;
  private FavoritePoints favoritePoints;
  private GuidanceHistory guidanceHistory;
  private IntegerValueHolder favoriteRequest;
  /**
   * searchInputFrame, micPermissionFrame and recordingFrame are set while their overlay is shown;
   * the matching dismiss methods remove and reset them.
   */
  private FrameLayout searchInputFrame;
  private FrameLayout micPermissionFrame;
  private FrameLayout recordingFrame;
  /**
   * speechingDialog and permissionDialog are OnsDialogs shown through EventManager;
   * onClickPrimaryBtn tells them apart by identity.
   */
  private OnsDialog speechingDialog;
  private OnsDialog permissionDialog;

  /**
   * Logs the microphone tap, then starts recognition when RECORD_AUDIO is granted (0 is
   * PERMISSION_GRANTED). Without it a non-Sdl instance shows the microphone overlay on the first
   * Sdl display instance, closing its input overlay and turning input on, or its own permission
   * dialog when none exists; the Sdl display instance shows its own overlay.
   */
  private void startVoiceSearch() {
    this.sendOperationLog("click_da_microphone", null);
    if (ContextCompat.checkSelfPermission(this.getContext(), "android.permission.RECORD_AUDIO") != 0) {
      if (!this.isSdlDisplay()) {
        final List<Fragment> fragments = this.getParentFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); ++i) {
          if (fragments.get(i) instanceof SearchFragment && ((SearchFragment) fragments.get(i)).isSdlDisplay()) {
            final SearchFragment f = (SearchFragment) fragments.get(i);
            f.showMicPermissionDialog();
            f.dismissSearchInputDialog();
            f.setInputEnabled(true);
            f.voiceState = 0;
            return;
          }
        }
        this.showPermissionDialog();
      }
      else {
        this.showMicPermissionDialog();
      }
    }
    else {
      this.startVoiceRecognition();
    }
  }

  /**
   * Any previous permission dialog is dismissed first; this fragment receives the button
   * callbacks.
   */
  private void showPermissionDialog() {
    this.dismissPermissionDialog();
    final CharSequence message = this.getMicPermissionMessage();
    this.permissionDialog = new OnsDialog.OnsDialogBuilder(this).setTitle(this.getString(R.string.nav_hmi_speeching_dialog_not_permitted_msg_title_for_sdl)).setMessage(message).setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_VISIBLE).setButtons(Integer.valueOf(R.string.nav_hmi_sdl_ok_btn_for_sdl), null).build();
    this.permissionDialog.setCallback(this);
    final EventManager eventManager = EventManager.getInstance();
    eventManager.requestShowResultDialog(this.permissionDialog, OnsDialog.class.getName(), this);
  }

  /**
   * Not cancelable, so only its one button, handled in onClickPrimaryBtn, closes it and destroys
   * the recognizer.
   */
  private void showSpeechingDialog() {
    this.dismissSpeechingDialog();
    this.speechingDialog = new OnsDialog.OnsDialogBuilder(this).setMessage(this.buildSpeechingMessage()).setButtons(Integer.valueOf(R.string.nav_hmi_sdl_cancel_btn_for_sdl), null).setCancelable(false).build();
    this.speechingDialog.setCallback(this);
    EventManager.getInstance().requestShowResultDialog(this.speechingDialog, OnsDialog.class.getName(), this);
  }

  /**
   * Replaces any previous input overlay. Its cancel button clears the query and search state of
   * the first non-Sdl instance, then turns input on here with voiceState 0 and closes the overlay.
   */
  private void showSearchInputDialog() {
    this.dismissSearchInputDialog();
    this.searchInputFrame = new FrameLayout(this.getContext());
    final View inputDialog = View.inflate(this.getContext(), R.layout.nav_hmi_on_screen_display_dialog_for_sdl, null);
    final TextView txt = inputDialog.findViewById(R.id.ons_dialog_txt);
    txt.setText(R.string.nav_hmi_sdl_search_input_for_sdl);
    txt.setVisibility(View.VISIBLE);
    inputDialog.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.VISIBLE);
    inputDialog.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);
    final TextView btn = inputDialog.findViewById(R.id.ons_dialog_one_btn);
    btn.setText(R.string.nav_hmi_sdl_cancel_insert_btn_for_sdl);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final List<Fragment> fragments = SearchFragment.this.getParentFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); ++i) {
          if (!(fragments.get(i) instanceof SearchFragment) || ((SearchFragment)fragments.get(i)).isSdlDisplay()) {
            continue;
          }
          final SearchFragment f = (SearchFragment)fragments.get(i);
          f.clearSearchQuery();
          f.resetSearchState();
          break;
        }
        SearchFragment.this.setInputEnabled(true);
        SearchFragment.this.voiceState = 0;
        SearchFragment.this.dismissSearchInputDialog();
      }
    });
    final FrameLayout.LayoutParams fpl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    fpl.gravity = Gravity.CENTER;
    this.searchInputFrame.setLayoutParams(fpl);
    this.searchInputFrame.addView(inputDialog);
    this.addToOverlay(this.searchInputFrame);
  }

  /**
   * Microphone permission overlay with one OK button that only closes it; any previous one is
   * removed first.
   */
  private void showMicPermissionDialog() {
    this.dismissMicPermissionDialog();
    this.micPermissionFrame = new FrameLayout(this.getContext());
    final View inputDialog = View.inflate(this.getContext(), R.layout.nav_hmi_on_screen_display_dialog_for_sdl, null);
    final TextView txt = inputDialog.findViewById(R.id.ons_dialog_txt);
    txt.setText((CharSequence)this.getMicPermissionMessage());
    txt.setVisibility(View.VISIBLE);
    txt.setGravity(4);
    inputDialog.findViewById(R.id.ons_dialog_one_btn_frame).setVisibility(View.VISIBLE);
    inputDialog.findViewById(R.id.ons_dialog_two_btn_frame).setVisibility(View.GONE);
    final TextView btn = inputDialog.findViewById(R.id.ons_dialog_one_btn);
    btn.setText(R.string.nav_hmi_sdl_ok_btn_for_sdl);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        SearchFragment.this.dismissMicPermissionDialog();
      }
    });
    final FrameLayout.LayoutParams fpl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    fpl.gravity = Gravity.CENTER;
    this.micPermissionFrame.setLayoutParams(fpl);
    this.micPermissionFrame.addView(inputDialog);
    this.addToOverlay(this.micPermissionFrame);
  }

  /**
   * Removes the overlay and forgets the frame, so a second call only logs.
   */
  private void dismissSearchInputDialog() {
    if (this.searchInputFrame != null) {
      this.removeFromOverlay(this.searchInputFrame);
      this.searchInputFrame = null;
    } else {
      HmiLog.info("SearchFragment", "dismissSdlInputDialog mSdlDialogFrame is null");
    }
  }

  /**
   * Dismisses only a dialog that is added; otherwise the reference is kept until the next show
   * replaces it.
   */
  private void dismissPermissionDialog() {
    if (this.permissionDialog != null && this.permissionDialog.isAdded()) {
      this.permissionDialog.dismiss();
      this.permissionDialog = null;
    }
  }

  private void dismissMicPermissionDialog() {
    if (this.micPermissionFrame != null) {
      this.removeFromOverlay(this.micPermissionFrame);
      this.micPermissionFrame = null;
    } else {
      HmiLog.info("SearchFragment", "dismissSdlPermissionDialog mSdlPermissionFrame is null");
    }
  }

  private void dismissRecordingDialog() {
    if (this.recordingFrame != null) {
      this.removeFromOverlay(this.recordingFrame);
      this.recordingFrame = null;
    }
    else {
      HmiLog.info("SearchFragment", "dismissSdlSpeechingDialog mSdlPermissionFrame is null");
    }
  }

  private void dismissSpeechingDialog() {
    if (this.speechingDialog != null) {
      this.speechingDialog.dismiss();
      this.speechingDialog = null;
    }
  }

  /**
   * Saves the chosen place type as the filter, then rebuilds and redraws the default rows; with no
   * context the rows are rebuilt without saving.
   */
  @Override
  public void onItemFilterClick(final FavoriteFilterDialog dialog) {
    final Context context = this.getContext();
    if (context != null) {
      final AppPreferences.FavoriteFilterSetting filterSetting = AppPreferences.getFavoriteFilter(context);
      filterSetting.filter = dialog.getPlaceTypeSelected();
      AppPreferences.saveFavoriteFilter(context, filterSetting);
    }
    rebuildSuggestionItems();
    suggestionAdapter.notifyDataSetChanged();
  }

  /**
   * Writes filter 0 to the preference and redraws the rows unfiltered.
   */
  @Override
  public void onClearFilterButtonClick(final FavoriteFilterDialog dialog) {
    clearFilterState();
    rebuildSuggestionItems();
    suggestionAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClickPrimaryBtn(final OnsDialog dialog) {
    // Only the speeching dialog is tied to recognition; the permission dialog closes without
    // touching it. The base screen's own dialogs are handled there.
    if (this.speechingDialog == dialog) {
      this.speechRecognizer.destroy();
      this.voiceListening = false;
    } else if (this.permissionDialog != dialog) {
      super.onClickPrimaryBtn(dialog);
    }
  }

  @Override
  public void onClickSecondaryBtn(final OnsDialog dialog) {
    // The speeching and permission dialogs have one button only.
    super.onClickSecondaryBtn(dialog);
  }

  @Override
  public void onChangeInstance(final OnsDialog dialog) {
  }

  /**
   * A leading '-' is a placeholder that the ImageSpan draws as the microphone image at its
   * intrinsic size. Each pair of newlines gets a 32 px size span on its second newline, and the
   * whole text is centred. Example: for '-' then two newlines then text, the image covers index 0,
   * the match spans 1 to 3 and the size span covers index 2. Without the drawable the plain
   * message is used; with no context the result is empty.
   */
  private SpannableString buildSpeechingMessage() {
    final Context context = this.getContext();
    SpannableString msg = null;
    if (context != null) {
      String message = context.getString(R.string.nav_hmi_speeching_dialog_msg_for_sdl);
      final Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), R.mipmap.nav_hmi_toolbar_voice_search_default_for_sdl, null);
      if (drawable != null) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final ImageSpan span = new ImageSpan(drawable);
        message = "-\n\n" + context.getString(R.string.nav_hmi_speeching_dialog_msg_for_sdl);
        msg = new SpannableString((CharSequence)message);
        msg.setSpan(span, message.indexOf("-"), message.indexOf("-") + 1, 1);
      }
      else {
        msg = new SpannableString((CharSequence)message);
      }
      final Matcher matcher = Pattern.compile("\n\n").matcher(message);
      while (matcher.find()) {
        msg.setSpan(new AbsoluteSizeSpan(32), matcher.start() + 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      msg.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return (msg == null) ? new SpannableString("") : msg;
  }

  /**
   * Fills the app's label into the permission message template; without a context the label is
   * empty.
   */
  private String getMicPermissionMessage() {
    final Context context = this.getContext();
    String appName = "";
    if (context != null) {
      appName = getApplicationLabel(context);
    }
    final String messageTemplate = this.getResources().getText(R.string.nav_hmi_sdl_mic_permission_request_for_sdl).toString();
    return String.format(messageTemplate, appName);
  }

  /**
   * Both result callbacks refresh the offline cover and pass the rows to the current request,
   * which checks the id.
   */
  @Override
  public void onSearchSuggestionResult(final int requestId, final ArrayList pointLists) {
    this.updateOnlineSearchVisibility();
    if (this.searchSuggestionRequest != null) {
      this.searchSuggestionRequest.handleSuggestionResult(requestId, pointLists);
    }
  }

  @Override
  public void onSearchResult(final int requestId, final ArrayList pointLists) {
    this.updateOnlineSearchVisibility();
    if (this.searchSuggestionRequest != null) {
      this.searchSuggestionRequest.handleSearchResult(requestId, pointLists);
    }
  }

  /**
   * Filter value 0 is what rebuildSuggestionItems reads as no filter.
   */
  private void clearFilterState() {
    final Context context = this.getContext();
    if (context == null) {
      HmiLog.e("SearchFragment", "context is null at clearFilterState");
      return;
    }
    final AppPreferences.FavoriteFilterSetting setting = AppPreferences.getFavoriteFilter(context);
    setting.filter = 0;
    AppPreferences.saveFavoriteFilter(context, setting);
  }

  @Override
  public String getFragmentName() {
    return "SearchFragment";
  }

  /**
   * Copies EventManager's input-request flag into keepSearchOpen and marks the request checked. It
   * takes effect only if it runs before initializeUi.
   */
  public boolean checkSdlInputRequest() {
    final boolean requested = this.keepSearchOpen = EventManager.getInstance().isSdlInputRequested();
    EventManager.getInstance().setSdlInputChecked(true);
    return requested;
  }

  /** The result screens' name for setClearFilterOnResume: the search starts afresh when shown again. */
  public void setCategoryDeleteMode(final boolean enable) {
    setClearFilterOnResume(enable);
  }

  public void setClearFilterOnResume(final boolean enable) {
    this.clearFilterOnResume = enable;
  }

  /** NaviStateController's name for setStartVoiceOnResume (key 2). */
  public void setPendingVoiceInput(final boolean enable) {
    setStartVoiceOnResume(enable);
  }

  public void setStartVoiceOnResume(final boolean enable) {
    this.startVoiceOnResume = enable;
  }

  /**
   * Passed to every result and detail screen in its args.
   */
  public void setSdlMode(final boolean sdlMode) {
    this.sdlMode = sdlMode;
  }

  public void setSearchEnabled(final boolean enabled) {
    this.autoSearchEnabled = enabled;
  }

  /**
   * Sets defaults, including voiceState -1 and firstInput true, and builds the query listener and
   * the main-looper handler; initializeUi attaches the listener to searchView.
   */
  public SearchFragment() {
    this.suggestionSelected = false;
    this.lastSearchWord = "";
    this.firstInput = true;
    this.requestPending = false;
    this.pendingResumeAction = null;
    this.drivingRegulationsCallback = new SearchDrivingRegulationsCallback(this);
    this.autoSearchEnabled = true;
    this.startVoiceOnResume = false;
    this.voiceState = -1;
    this.homeKeywords = new ArrayList<String>(Arrays.asList("自宅", "自宅に帰る", "自宅へ帰る"));
    // onQueryTextChange hides the voice button while there is text and feeds each change to
    // requestSearchSuggestion; onQueryTextSubmit starts the search and puts the cursor back at the
    // start. Both return false so SearchView keeps its default handling.
    this.queryListener = new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(final String newText) {
        if (newText.length() > 0 && SearchFragment.this.firstInput) {
          SearchFragment.this.firstInput = false;
          SearchFragment.this.sendOperationLog("input_search_text", null);
        }
        final View view = SearchFragment.this.getView();
        if (view != null) {
          view.findViewById(R.id.voice_search_btn).setVisibility((newText.length() == 0) ? View.VISIBLE : View.GONE);
        }
        SearchFragment.this.queryText = newText;
        SearchFragment.this.requestSearchSuggestion(newText);
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(final String query) {
        SearchFragment.this.queryText = query;
        SearchFragment.this.requestSearch(query);
        SearchFragment.moveCursorToStart(SearchFragment.this.searchView);
        return false;
      }
    };
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Counts as connected only when the head unit's holder is enabled and paused and both its
   * context and view group exist (EventManager.isDeviceReady).
   */
  private static boolean isSdlConnected() {
    return EventManager.getInstance().isDeviceReady();
  }

  /**
   * The filter dialog counts as showing when a fragment tagged BaseDialogFragment is in the child
   * fragment manager; an IllegalStateException is logged and read as not showing.
   */
  private boolean isShowingFavoriteFilterDialog() {
    try {
      if (this.getChildFragmentManager().findFragmentByTag("BaseDialogFragment") != null) {
        return true;
      }
    }
    catch (IllegalStateException e) {
      HmiLog.e("SearchFragment", "IllegalStateException at isShowingFavoriteFilterDialog", e);
    }
    return false;
  }

  /**
   * Needs map data and valid current coordinates; otherwise only the no-result message shows.
   * While the FtsSearchRequest is current the search waits as its pending request; otherwise the
   * current request is cancelled and the new one runs at once, without the suggestion delay. The
   * progress dialog shows in both cases, and handleSearchFinished dismisses it.
   */
  private void requestSearch(final String searchWord) {
    this.searchView.clearFocus();

    final MapData data = EventManager.getInstance().getViewState().getMapData();
    final GeoCoordinates center = EventManager.getInstance().getViewState().getCurrentCoordinates();
    if (data != null && center.getIsEnable()) {
      if (this.searchSuggestionRequest != null && this.searchSuggestionRequest instanceof FtsSearchRequest) {
        HmiLog.d("SearchFragment", "fts  initializing is going on at requestSearch");
        ((FtsSearchRequest)this.searchSuggestionRequest).setPendingRequest(new SearchSuggestionRequest(searchWord, false));
      }
      else {
        this.cancelSuggestionRequest();
        this.searchSuggestionRequest = new SearchSuggestionRequest(searchWord, false);
        this.searchSuggestionRequest.run();
      }
      if (!isSdlConnected()) {
        this.setSearchLayoutVisible(false);
      }
      this.showProgressDialog(this.getString(R.string.nav_hmi_gpu002_ons_08_1_for_sdl), null, null, null);
      return;
    }
    this.showMessage(this.getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
  }

  /**
   * Does nothing without map data and valid coordinates, not even a list refresh. A submitted
   * search in progress is kept and the text ignored; the same word keeps the current request; any
   * other current request, the FtsSearchRequest included, is cancelled. A non-empty word is posted
   * after 300 ms, so fast typing cancels the earlier post: "a" then "ab" in quick succession
   * removes "a" before it runs. An empty word leaves no request, bringing back the default list.
   */
  private void requestSearchSuggestion(final String searchWord) {
    final MapData data = EventManager.getInstance().getViewState().getMapData();
    final GeoCoordinates center = EventManager.getInstance().getViewState().getCurrentCoordinates();
    if (data != null && center.getIsEnable()) {
      if (this.searchSuggestionRequest != null) {
        HmiLog.d("SearchFragment", "requestSearchSuggestion mSearchWord:" + this.searchSuggestionRequest.searchWord);
        if (!this.searchSuggestionRequest.initializeRequest) {
          if (this.searchSuggestionRequest instanceof FtsSearchRequest) {
            HmiLog.d("SearchFragment", "fts  initializing is going on at requestSearchSuggestion");
            ((FtsSearchRequest)this.searchSuggestionRequest).setPendingRequest(new SearchSuggestionRequest(searchWord, true));
          } else {
            HmiLog.d("SearchFragment", "search word already fixed at requestSearchSuggestion");
          }
          return;
        }
        if (this.searchSuggestionRequest.searchWord.equals(searchWord)) {
          return;
        }
        HmiLog.d("SearchFragment", "requestSearchSuggestion cancel");
        this.cancelSuggestionRequest();
      }
      if (searchWord != null && !searchWord.isEmpty()) {
        HmiLog.d("SearchFragment", "requestSearchSuggestion DO SUGGESTION");
        this.searchSuggestionRequest = new SearchSuggestionRequest(searchWord, true);
        this.mainHandler.postDelayed(this.searchSuggestionRequest, 300L);
      }
      else {
        HmiLog.d("SearchFragment", "requestSearchSuggestion none");
        this.searchSuggestionRequest = null;
      }
      this.updateSuggestionRecycler();
    }
  }

  /**
   * Re-enables category taps and, when the current coordinates are valid, starts an
   * FtsSearchRequest at once so a submitted search waits for it.
   */
  @Override
  protected void onFragmentStart(final Bundle instanceBundle) {
    super.onFragmentStart(instanceBundle);
    categoryClickable = true;
    if (EventManager.getInstance().getViewState().getCurrentCoordinates().getIsEnable()) {
      this.searchSuggestionRequest = new FtsSearchRequest();
      this.searchSuggestionRequest.run();
    }
  }

  /**
   * True from onStart's points request until the last history chunk or a failed result; onResume
   * defers pendingResumeAction while it is set.
   */
  private boolean requestPending;
  private Runnable pendingResumeAction;
  /**
   * Created in the constructor and registered only when this instance is on the Sdl display.
   */
  private NaviComponents.DrivingRegulationsCallback drivingRegulationsCallback;
}

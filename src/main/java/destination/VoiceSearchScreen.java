/*
 * Starts a keyword search for a query given at construction as soon as the screen is created.
 * While the searching flag is set it shows a loading search template with that query, and
 * afterwards the parent's result list. The keyboard is never shown, and back pops straight to the
 * screen registered as "MapScreen".
 */
package destination;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.SearchTemplate;
import androidx.lifecycle.LifecycleOwner;

import app.log.Logger;

public class VoiceSearchScreen extends SearchScreen {
    private final String query;
    /**
     * One shared callback that does nothing, so typing or submitting in the loading template
     * starts no further search.
     */
    private static final SearchTemplate.SearchCallback NO_OP_CALLBACK =
            new SearchTemplate.SearchCallback() {
                @Override
                public void onSearchSubmitted(@NonNull String searchText) {
                }

                @Override
                public void onSearchTextChanged(@NonNull String searchText) {
                }
            };

    public VoiceSearchScreen(@NonNull CarContext carContext, String query) {
        super(carContext);
        this.query = query;
    }

    @NonNull
    @Override
    protected SearchTemplate.Builder createTemplateBuilder() {
        SearchTemplate.Builder builder;

        // The search call in onCreate sets searching, and the search callback clears it.
        if (searching) {
            builder = new SearchTemplate.Builder(NO_OP_CALLBACK)
                    .setHeaderAction(Action.BACK)
                    .setLoading(true)
                    .setInitialSearchText(query);
        } else {
            builder = super.createTemplateBuilder();
        }
        // Do not show keyboard when handling voice search.
        builder.setShowKeyboardByDefault(false);
        return builder;
    }

    @Override
    protected String getLogTag() {
        return "VoiceSearchResultScreen";
    }

    @Override
    protected boolean handleBack() {
        // Returns true so the parent's back callback removes itself after popping.
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
        return true;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        super.onCreate(lifecycleOwner);

        // The search starts after the parent's onCreate. The query also becomes the stored keyword
        // shown once results arrive.
        search(query);
        Logger.traceOut();
    }
}

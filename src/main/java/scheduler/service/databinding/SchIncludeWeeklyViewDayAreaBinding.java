/*
 * Holds the three views of a weekly day area: a weather image and text views for the day and the
 * day of the week. The abstract class only stores the views given to its constructor. The static
 * inflate and bind factories pass this layout id to the data binding library, which builds the
 * concrete subclass and supplies the views. No model variable is declared, so callers fill the
 * views directly through the public fields.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public abstract class SchIncludeWeeklyViewDayAreaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageWeather;
    @NonNull
    public final TextView textDay;
    @NonNull
    public final TextView textDayOfWeek;

    protected SchIncludeWeeklyViewDayAreaBinding(Object _bindingComponent, View _root,
                                                 int _localFieldCount, ImageView imageWeather, TextView textDay, TextView textDayOfWeek) {
        // The field count passed up tells the base class how many observed slots to reserve.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageWeather = imageWeather;
        this.textDay = textDay;
        this.textDayOfWeek = textDayOfWeek;
    }

    @NonNull
    public static SchIncludeWeeklyViewDayAreaBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil and otherwise behaves like the
        // four-argument version.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SchIncludeWeeklyViewDayAreaBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the day area under root, attaching it only when attachToRoot is true; root may
        // be null.
        return ViewDataBinding.<SchIncludeWeeklyViewDayAreaBinding>inflateInternal(inflater, R.layout.sch_include_weekly_view_day_area, root, attachToRoot, component);
    }

    @NonNull
    public static SchIncludeWeeklyViewDayAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SchIncludeWeeklyViewDayAreaBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable Object component) {
        // Always inflates without a parent and without attaching, so the caller must place the
        // view.
        return ViewDataBinding.<SchIncludeWeeklyViewDayAreaBinding>inflateInternal(inflater, R.layout.sch_include_weekly_view_day_area, null, false, component);
    }

    public static SchIncludeWeeklyViewDayAreaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SchIncludeWeeklyViewDayAreaBinding bind(@NonNull View view,
                                                          @Nullable Object component) {
        // Wraps a view already inflated from the day-area layout; the cast assumes the library
        // returns this type for that layout id.
        return (SchIncludeWeeklyViewDayAreaBinding)bind(component, view, R.layout.sch_include_weekly_view_day_area);
    }
}

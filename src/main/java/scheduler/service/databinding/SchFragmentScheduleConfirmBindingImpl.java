/*
 * Fills the schedule confirm layout from a ScheduleConfirmModel and routes taps on ten of its
 * views to one shared click listener. Construction maps the inflated view tree into 104 slots,
 * attaches the included header binding and schedules a first pass. Setting the model or the
 * listener, or a change in any registered model field, sets the one dirty bit and requests a
 * rebind. executeBindings then clears the bit, re-registers the model's observable fields, copies
 * their values into text and visibility, sets the listener and binds the header. The dirty flags
 * are read and written only inside synchronized(this) blocks.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.BR;
import scheduler.service.R;

/**
 * Binds ScheduleConfirmModel values into the plan confirm layout and hands taps to the onClick listener.
 */
public class SchFragmentScheduleConfirmBindingImpl extends SchFragmentScheduleConfirmBinding  {

    /**
     * Says which included layouts sit inside which parent slot. Here the root in slot 0 holds the
     * header layout in slot 1.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout view id to its slot in the bindings array. The indexes 2 through 103 match
     * the positions read in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for 104 slots: the root at 0, the header at 1 and the 102 id-mapped views at 2
        // through 103.
        sIncludes = new ViewDataBinding.IncludedLayouts(104);
        sIncludes.setIncludes(0,
            new String[] {"sch_include_header"},
            new int[] {1},
            new int[] {R.layout.sch_include_header});
        // Every entry must stay unique and below 104. A wrong index would hand the wrong view, or
        // null, to the cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.DestinationRouteOpenIcon, 2);
        sViewsWithIds.put(R.id.constraintLayout2, 3);
        sViewsWithIds.put(R.id.delete_icon, 4);
        sViewsWithIds.put(R.id.deleteTab, 5);
        sViewsWithIds.put(R.id.delete_text, 6);
        sViewsWithIds.put(R.id.departureAddress, 7);
        sViewsWithIds.put(R.id.departureName, 8);
        sViewsWithIds.put(R.id.destinationRouteDetail, 9);
        sViewsWithIds.put(R.id.destinationRouteTitle, 10);
        sViewsWithIds.put(R.id.destinationRouteTitleArea, 11);
        sViewsWithIds.put(R.id.destinationRouteTitleIcon, 12);
        sViewsWithIds.put(R.id.destinationRouteTitleMainText, 13);
        sViewsWithIds.put(R.id.details_allDay, 14);
        sViewsWithIds.put(R.id.details_allDayLayout, 15);
        sViewsWithIds.put(R.id.details_arrivalTime, 16);
        sViewsWithIds.put(R.id.details_color, 17);
        sViewsWithIds.put(R.id.details_color_ball, 18);
        sViewsWithIds.put(R.id.details_colorText, 19);
        sViewsWithIds.put(R.id.details_color_title, 20);
        sViewsWithIds.put(R.id.details_departure_layout, 21);
        sViewsWithIds.put(R.id.details_destLayout, 22);
        sViewsWithIds.put(R.id.details_details_searchTypeTitle, 23);
        sViewsWithIds.put(R.id.details_dsa, 24);
        sViewsWithIds.put(R.id.details_end, 25);
        sViewsWithIds.put(R.id.details_end_date_layout, 26);
        sViewsWithIds.put(R.id.details_icon_all_day, 27);
        sViewsWithIds.put(R.id.details_icon_arrival, 28);
        sViewsWithIds.put(R.id.details_icon_color, 29);
        sViewsWithIds.put(R.id.details_icon_departure, 30);
        sViewsWithIds.put(R.id.details_icon_destination, 31);
        sViewsWithIds.put(R.id.details_icon_end_date, 32);
        sViewsWithIds.put(R.id.details_icon_memo, 33);
        sViewsWithIds.put(R.id.details_icon_notice, 34);
        sViewsWithIds.put(R.id.details_icon_notice_move, 35);
        sViewsWithIds.put(R.id.details_icon_plan, 36);
        sViewsWithIds.put(R.id.details_icon_plan_help, 37);
        sViewsWithIds.put(R.id.details_icon_repeat, 38);
        sViewsWithIds.put(R.id.details_icon_schedule, 39);
        sViewsWithIds.put(R.id.details_icon_searchType, 40);
        sViewsWithIds.put(R.id.details_icon_stamp, 41);
        sViewsWithIds.put(R.id.details_icon_start_date, 42);
        sViewsWithIds.put(R.id.details_label_arrival, 43);
        sViewsWithIds.put(R.id.details_label_departure, 44);
        sViewsWithIds.put(R.id.details_label_note_header, 45);
        sViewsWithIds.put(R.id.details_label_plan, 46);
        sViewsWithIds.put(R.id.details_label_repeat, 47);
        sViewsWithIds.put(R.id.details_label_schedule_header, 48);
        sViewsWithIds.put(R.id.details_label_transportation, 49);
        sViewsWithIds.put(R.id.details_memo, 50);
        sViewsWithIds.put(R.id.details_Move_Start_Time_Reg, 51);
        sViewsWithIds.put(R.id.details_Move_Start_Time_Title_Reg, 52);
        sViewsWithIds.put(R.id.details_plan_detail_layout, 53);
        sViewsWithIds.put(R.id.details_repeat, 54);
        sViewsWithIds.put(R.id.details_Schedule_Start_Notification_Reg, 55);
        sViewsWithIds.put(R.id.details_Schedule_Start_Notification_Title_Reg, 56);
        sViewsWithIds.put(R.id.details_scrollView, 57);
        sViewsWithIds.put(R.id.details_searchType, 58);
        sViewsWithIds.put(R.id.details_Select_Move_Start_Time_Reg, 59);
        sViewsWithIds.put(R.id.details_Select_Schedule_Start_Notification_Reg, 60);
        sViewsWithIds.put(R.id.details_stamp, 61);
        sViewsWithIds.put(R.id.details_stampImage, 62);
        sViewsWithIds.put(R.id.details_stampText, 63);
        sViewsWithIds.put(R.id.details_stampTitle, 64);
        sViewsWithIds.put(R.id.details_start, 65);
        sViewsWithIds.put(R.id.details_start_date_layout, 66);
        sViewsWithIds.put(R.id.details_subject_layout, 67);
        sViewsWithIds.put(R.id.details_text_place, 68);
        sViewsWithIds.put(R.id.details_top_container, 69);
        sViewsWithIds.put(R.id.details_transportation, 70);
        sViewsWithIds.put(R.id.edit_icon, 71);
        sViewsWithIds.put(R.id.editTab, 72);
        sViewsWithIds.put(R.id.edit_text, 73);
        sViewsWithIds.put(R.id.endDay, 74);
        sViewsWithIds.put(R.id.endTime, 75);
        sViewsWithIds.put(R.id.icon_location, 76);
        sViewsWithIds.put(R.id.icon_text_location, 77);
        sViewsWithIds.put(R.id.label_allday_attention, 78);
        sViewsWithIds.put(R.id.moveArea, 79);
        sViewsWithIds.put(R.id.moveCalculating, 80);
        sViewsWithIds.put(R.id.moveDivider, 81);
        sViewsWithIds.put(R.id.moveEndTime, 82);
        sViewsWithIds.put(R.id.moveFAQ, 83);
        sViewsWithIds.put(R.id.moveIcon, 84);
        sViewsWithIds.put(R.id.moveLabel, 85);
        sViewsWithIds.put(R.id.moveNoAddress, 86);
        sViewsWithIds.put(R.id.move_plan_detail_layout, 87);
        sViewsWithIds.put(R.id.move_plan_details, 88);
        sViewsWithIds.put(R.id.Move_Start_Time, 89);
        sViewsWithIds.put(R.id.placeAddress, 90);
        sViewsWithIds.put(R.id.placeName, 91);
        sViewsWithIds.put(R.id.planDivider, 92);
        sViewsWithIds.put(R.id.planEndTime, 93);
        sViewsWithIds.put(R.id.planStartTime, 94);
        sViewsWithIds.put(R.id.sch_light_bulb, 95);
        sViewsWithIds.put(R.id.sch_light_bulb_1, 96);
        sViewsWithIds.put(R.id.sch_move_plan_info, 97);
        sViewsWithIds.put(R.id.sch_schedule_confirm_layout, 98);
        sViewsWithIds.put(R.id.sch_schedule_details_attention_text, 99);
        sViewsWithIds.put(R.id.sch_schedule_details_move_Plan_attention_text, 100);
        sViewsWithIds.put(R.id.scheduleName, 101);
        sViewsWithIds.put(R.id.startDay, 102);
        sViewsWithIds.put(R.id.startTime, 103);
    }
    /** Starts with every bit set, so hasPendingBindings reports true before invalidateAll runs. */
    private long mDirtyFlags = -1L;

    /**
     * Public entry point: it collects the views, then delegates to the private constructor, which
     * casts them into typed fields.
     */
    public SchFragmentScheduleConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an Object[104] using sIncludes and
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 104, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slots. Each cast must match the real view class in the layout, or
     * construction fails with ClassCastException.
     */
    private SchFragmentScheduleConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 18 sizes the table of observable registrations, and executeBindings uses local ids 1
        // through 17. The arguments follow the parent constructor's parameter order, not slot
        // order, which is why the header in bindings[1] comes between bindings[75] and
        // bindings[76].
        super(bindingComponent, root, 18
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[53]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[55]
            , (android.widget.TextView) bindings[56]
            , (android.widget.ScrollView) bindings[57]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[61]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[66]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[69]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[70]
            , (android.widget.ImageView) bindings[71]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[72]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[75]
            , (SchIncludeHeaderBinding) bindings[1]
            , (android.widget.ImageView) bindings[76]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.RelativeLayout) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (android.view.View) bindings[81]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[83]
            , (android.widget.ImageView) bindings[84]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[86]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[87]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[88]
            , (android.widget.TextView) bindings[89]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[91]
            , (android.widget.TextView) bindings[92]
            , (android.widget.TextView) bindings[93]
            , (android.widget.TextView) bindings[94]
            , (android.widget.ImageView) bindings[95]
            , (android.widget.ImageView) bindings[96]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[97]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[98]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[99]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[100]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[102]
            , (android.widget.TextView) bindings[103]
            );
        // Ties the header binding to this one, so the header's rebind requests go through this
        // binding and the two rebind together.
        setContainedBinding(this.header);
        // Tags the root view with this binding so it can be looked up from the view later.
        setRootTag(root);
        // Replaces the all-ones initial flags with the single bit and schedules the first
        // executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every source of change uses this one bit, so any invalidation rebinds all bound
                // values.
                mDirtyFlags = 0x1L;
        }
        // The header keeps its own dirty state and must be invalidated separately.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit here answers at once. Only when this binding is clean does the header's
            // state decide the result.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return header.hasPendingBindings();
    }

    /**
     * Dispatches by BR id. Unknown ids return false so the caller can see the variable does not
     * belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.scheduleConfirmModel == variableId) {
            setScheduleConfirmModel((scheduler.service.ui.scheduleConfirm.ScheduleConfirmModel) variable);
        }
        else if (BR.onClick == variableId) {
            setOnClick((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setScheduleConfirmModel(@Nullable scheduler.service.ui.scheduleConfirm.ScheduleConfirmModel scheduleConfirmModel) {
        // The field is stored before the bit is set, so a pass triggered by the bit always reads
        // the new model.
        this.mScheduleConfirmModel = scheduleConfirmModel;
        synchronized(this) {
            // Only marks the layout dirty. Views change only in a later executeBindings pass, not
            // inside this setter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.scheduleConfirmModel);
        // Schedules a rebind instead of binding at once, so several setter calls in a row lead to
        // one pass.
        super.requestRebind();
    }

    @Override
    public void setOnClick(@Nullable View.OnClickListener onClick) {
        // The listener is applied to views only during executeBindings. Setting it without a model
        // still rebinds and attaches it.
        this.mOnClick = onClick;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included header follows the same lifecycle as this layout.
        header.setLifecycleOwner(lifecycleOwner);
    }

    /** Any change of a registered model field rebinds the layout. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId and fieldId are ignored because all 17 registered fields share the one
        // dirty bit.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Returning true tells the data binding library the change counts, so it requests a
        // rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the values are read, so a field change during this pass sets the bit
            // again and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass uses one model even if the setter runs
        // meanwhile.
        scheduler.service.ui.scheduleConfirm.ScheduleConfirmModel model = mScheduleConfirmModel;
        // With a null model the text and visibility calls are skipped, so the views keep whatever
        // they last showed. The click listeners below are still applied.
        if (model != null) {
            // updateRegistration listens to each observable under its local id and drops the
            // earlier observable at that id when the model has changed. Field changes then reach
            // onFieldChange.
            updateRegistration(1, model.getAlarmTypeConfirm());
            updateRegistration(2, model.getAlertMoveConfirm());
            updateRegistration(3, model.getDepartureAddress());
            updateRegistration(4, model.getDestinationRouteMemo());
            updateRegistration(5, model.getEndDay());
            updateRegistration(6, model.getEndTime());
            updateRegistration(7, model.isAllDay());
            updateRegistration(8, model.getMemoText());
            updateRegistration(9, model.getMoveEndTime());
            updateRegistration(10, model.getMoveStartTime());
            updateRegistration(11, model.getPlaceAddress());
            updateRegistration(12, model.getPlaceAddressVisible());
            updateRegistration(13, model.getPlaceAreaVisible());
            updateRegistration(14, model.getPlaceName());
            updateRegistration(15, model.getScheduleName());
            updateRegistration(16, model.getStartDay());
            updateRegistration(17, model.getStartTime());
            // Each text is copied only when it differs from what the view already shows.
            setTextIfChanged(this.scheduleName, model.getScheduleName().get());
            setTextIfChanged(this.startDay, model.getStartDay().get());
            setTextIfChanged(this.startTime, model.getStartTime().get());
            setTextIfChanged(this.endDay, model.getEndDay().get());
            setTextIfChanged(this.endTime, model.getEndTime().get());
            setTextIfChanged(this.placeName, model.getPlaceName().get());
            setTextIfChanged(this.placeAddress, model.getPlaceAddress().get());
            setTextIfChanged(this.departureAddress, model.getDepartureAddress().get());
            setTextIfChanged(this.detailsMemo, model.getMemoText().get());
            setTextIfChanged(this.moveStartTime, model.getMoveStartTime().get());
            setTextIfChanged(this.moveEndTime, model.getMoveEndTime().get());
            setTextIfChanged(this.detailsSelectScheduleStartNotificationReg, model.getAlarmTypeConfirm().get());
            setTextIfChanged(this.detailsSelectMoveStartTimeReg, model.getAlertMoveConfirm().get());
            setTextIfChanged(this.destinationRouteDetail, model.getDestinationRouteMemo().get());
            // safeUnbox turns a null Boolean into false, so a null visibility field hides the view
            // with GONE.
            this.detailsDestLayout.setVisibility(safeUnbox(model.getPlaceAreaVisible().get()) ? View.VISIBLE : View.GONE);
            this.placeAddress.setVisibility(safeUnbox(model.getPlaceAddressVisible().get()) ? View.VISIBLE : View.GONE);
            // Start and end times are hidden for all-day schedules. For example, isAllDay true
            // gives !true, which is false, so both views become GONE.
            this.startTime.setVisibility(!safeUnbox(model.isAllDay().get()) ? View.VISIBLE : View.GONE);
            this.endTime.setVisibility(!safeUnbox(model.isAllDay().get()) ? View.VISIBLE : View.GONE);
        }
        // The same listener serves all ten views, so it must tell them apart by the clicked view.
        // A null mOnClick removes the listeners.
        this.deleteTab.setOnClickListener(mOnClick);
        this.editTab.setOnClickListener(mOnClick);
        this.moveArea.setOnClickListener(mOnClick);
        this.moveFAQ.setOnClickListener(mOnClick);
        this.placeName.setOnClickListener(mOnClick);
        this.placeAddress.setOnClickListener(mOnClick);
        this.departureName.setOnClickListener(mOnClick);
        this.departureAddress.setOnClickListener(mOnClick);
        this.destinationRouteTitleMainText.setOnClickListener(mOnClick);
        this.detailsIconPlanHelp.setOnClickListener(mOnClick);
        // The header is bound after this layout's own values, inside the same pass.
        executeBindingsOn(header);
    }

    /**
     * Avoids calling setText again when the content is unchanged.
     */
    private static void setTextIfChanged(android.widget.TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // A null text only clears a view that is not already empty. Otherwise the characters are
        // compared through toString, which drops spans. For example, old "10:00" and new "10:00"
        // skip setText, even if one carries styling and the other does not.
        if (text == null ? old.length() != 0 : !text.toString().contentEquals(old)) view.setText(text);
    }
}

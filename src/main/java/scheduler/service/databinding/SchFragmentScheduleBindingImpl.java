/*
 * Connects the plan edit layout to a ScheduleViewModel, a click listener and a checked-change
 * listener. Every setter, every change of an observed model field and invalidateAll set the same
 * single dirty bit and request a rebind. So each pass rewrites all texts, switch states,
 * visibilities and listeners at once. executeBindings re-registers the 23 model observables and
 * then rebinds the included header. The header is tied in through setContainedBinding,
 * invalidateAll, hasPendingBindings and setLifecycleOwner, so it rebinds and observes along with
 * this binding.
 */
package scheduler.service.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import scheduler.service.BR;
import scheduler.service.R;

/**
 * Binds ScheduleViewModel values into the plan edit layout; the subject and memo are written back into the model as they are typed.
 */
public class SchFragmentScheduleBindingImpl extends SchFragmentScheduleBinding  {

    /**
     * Describes the single include: slot 1 of the bindings array holds the sch_include_header
     * binding, placed inside the view at index 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 112 is the size of the whole bindings array that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(112);
        sIncludes.setIncludes(0,
            new String[] {"sch_include_header"},
            new int[] {1},
            new int[] {R.layout.sch_include_header});
        // Maps each view id to its slot in the bindings array. The slots run from 2 to 111, after
        // slots 0 and 1, and the constructor casts each slot to its view type in this order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.Move_Start_Time_Reg, 2);
        sViewsWithIds.put(R.id.Move_Start_Time_Title, 3);
        sViewsWithIds.put(R.id.Move_Start_Time_Title_Reg, 4);
        sViewsWithIds.put(R.id.Schedule_Start_Notification_Alldays_Reg, 5);
        sViewsWithIds.put(R.id.Schedule_Start_Notification_Reg, 6);
        sViewsWithIds.put(R.id.Schedule_Start_Notification_Title_Reg, 7);
        sViewsWithIds.put(R.id.Select_Move_Start_Time_Reg, 8);
        sViewsWithIds.put(R.id.Select_Schedule_Start_Notification_Alldays_Reg, 9);
        sViewsWithIds.put(R.id.Select_Schedule_Start_Notification_Reg, 10);
        sViewsWithIds.put(R.id.allDay, 11);
        sViewsWithIds.put(R.id.allDayLayout, 12);
        sViewsWithIds.put(R.id.allDaySwitch, 13);
        sViewsWithIds.put(R.id.arrivalTime, 14);
        sViewsWithIds.put(R.id.color, 15);
        sViewsWithIds.put(R.id.color_ball, 16);
        sViewsWithIds.put(R.id.colorText, 17);
        sViewsWithIds.put(R.id.color_title, 18);
        sViewsWithIds.put(R.id.constraintLayout6, 19);
        sViewsWithIds.put(R.id.depart_start_time_area, 20);
        sViewsWithIds.put(R.id.destLayout, 21);
        sViewsWithIds.put(R.id.dsa, 22);
        sViewsWithIds.put(R.id.end, 23);
        sViewsWithIds.put(R.id.end_date_layout, 24);
        sViewsWithIds.put(R.id.icon_all_day, 25);
        sViewsWithIds.put(R.id.icon_arrival, 26);
        sViewsWithIds.put(R.id.icon_arrow_allday_schedule_detail, 27);
        sViewsWithIds.put(R.id.icon_arrow_departure, 28);
        sViewsWithIds.put(R.id.icon_arrow_departure_off, 29);
        sViewsWithIds.put(R.id.icon_arrow_departure_on, 30);
        sViewsWithIds.put(R.id.icon_arrow_move_notification, 31);
        sViewsWithIds.put(R.id.icon_arrow_place, 32);
        sViewsWithIds.put(R.id.icon_arrow_place_off, 33);
        sViewsWithIds.put(R.id.icon_arrow_place_on, 34);
        sViewsWithIds.put(R.id.icon_arrow_plan_notice, 35);
        sViewsWithIds.put(R.id.icon_arrow_start_notification, 36);
        sViewsWithIds.put(R.id.icon_category_select, 37);
        sViewsWithIds.put(R.id.icon_color, 38);
        sViewsWithIds.put(R.id.icon_color_select, 39);
        sViewsWithIds.put(R.id.icon_depart_start_time, 40);
        sViewsWithIds.put(R.id.icon_departure, 41);
        sViewsWithIds.put(R.id.icon_destination, 42);
        sViewsWithIds.put(R.id.icon_end_date, 43);
        sViewsWithIds.put(R.id.icon_location, 44);
        sViewsWithIds.put(R.id.icon_memo, 45);
        sViewsWithIds.put(R.id.icon_notice, 46);
        sViewsWithIds.put(R.id.icon_notice_allday, 47);
        sViewsWithIds.put(R.id.icon_notice_move, 48);
        sViewsWithIds.put(R.id.icon_plan, 49);
        sViewsWithIds.put(R.id.icon_plan_help, 50);
        sViewsWithIds.put(R.id.icon_repeat, 51);
        sViewsWithIds.put(R.id.icon_repeat_end_date, 52);
        sViewsWithIds.put(R.id.icon_repeat_select, 53);
        sViewsWithIds.put(R.id.icon_repeat_select_end_date, 54);
        sViewsWithIds.put(R.id.icon_schedule, 55);
        sViewsWithIds.put(R.id.icon_searchType, 56);
        sViewsWithIds.put(R.id.icon_search_type_select, 57);
        sViewsWithIds.put(R.id.icon_stamp, 58);
        sViewsWithIds.put(R.id.icon_start_date, 59);
        sViewsWithIds.put(R.id.icon_text_location, 60);
        sViewsWithIds.put(R.id.icon_text_place, 61);
        sViewsWithIds.put(R.id.icon_transportation_select, 62);
        sViewsWithIds.put(R.id.imageView3, 63);
        sViewsWithIds.put(R.id.imageView5, 64);
        sViewsWithIds.put(R.id.input_end_date, 65);
        sViewsWithIds.put(R.id.input_end_time, 66);
        sViewsWithIds.put(R.id.input_start_date, 67);
        sViewsWithIds.put(R.id.input_start_time, 68);
        sViewsWithIds.put(R.id.input_support_area, 69);
        sViewsWithIds.put(R.id.input_support_scroll_view, 70);
        sViewsWithIds.put(R.id.label_allday_attention, 71);
        sViewsWithIds.put(R.id.label_allday_schedule_detail, 72);
        sViewsWithIds.put(R.id.label_arrival, 73);
        sViewsWithIds.put(R.id.label_departure, 74);
        sViewsWithIds.put(R.id.label_location, 75);
        sViewsWithIds.put(R.id.label_note_header, 76);
        sViewsWithIds.put(R.id.label_plan, 77);
        sViewsWithIds.put(R.id.label_repeat, 78);
        sViewsWithIds.put(R.id.label_repeat_end_date, 79);
        sViewsWithIds.put(R.id.label_schedule_header, 80);
        sViewsWithIds.put(R.id.memo, 81);
        sViewsWithIds.put(R.id.move_plan_details_container, 82);
        sViewsWithIds.put(R.id.plan_detail_layout, 83);
        sViewsWithIds.put(R.id.plan_details_container, 84);
        sViewsWithIds.put(R.id.repeat, 85);
        sViewsWithIds.put(R.id.repeat_end_date, 86);
        sViewsWithIds.put(R.id.repeat_end_date_textView, 87);
        sViewsWithIds.put(R.id.sch_light_bulb, 88);
        sViewsWithIds.put(R.id.sch_schedule_attention_text, 89);
        sViewsWithIds.put(R.id.schedule_detail_layout, 90);
        sViewsWithIds.put(R.id.scrollView, 91);
        sViewsWithIds.put(R.id.searchType, 92);
        sViewsWithIds.put(R.id.searchTypeTitle, 93);
        sViewsWithIds.put(R.id.stamp, 94);
        sViewsWithIds.put(R.id.stampImage, 95);
        sViewsWithIds.put(R.id.stampText, 96);
        sViewsWithIds.put(R.id.stampTitle, 97);
        sViewsWithIds.put(R.id.start, 98);
        sViewsWithIds.put(R.id.start_date_layout, 99);
        sViewsWithIds.put(R.id.subject, 100);
        sViewsWithIds.put(R.id.subject_clear_button, 101);
        sViewsWithIds.put(R.id.subject_layout, 102);
        sViewsWithIds.put(R.id.switch_depart_start_time, 103);
        sViewsWithIds.put(R.id.text_departure, 104);
        sViewsWithIds.put(R.id.text_place, 105);
        sViewsWithIds.put(R.id.textView2, 106);
        sViewsWithIds.put(R.id.textView3, 107);
        sViewsWithIds.put(R.id.textView6, 108);
        sViewsWithIds.put(R.id.textView7, 109);
        sViewsWithIds.put(R.id.top, 110);
        sViewsWithIds.put(R.id.transportation, 111);
    }
    /** Starts with every bit set, so hasPendingBindings reports true before invalidateAll runs. */
    private long mDirtyFlags = -1L;

    public SchFragmentScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 112-slot array, using sIncludes and
        // sViewsWithIds to know where each found view goes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 112, sIncludes, sViewsWithIds));
    }
    private SchFragmentScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 24 is the number of observable slots, and executeBindings registers model fields in
        // slots 1 to 23. Each cast must match the layout's view type for that slot, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 24
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.Switch) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (SchIncludeHeaderBinding) bindings[1]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.RelativeLayout) bindings[32]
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
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[63]
            , (android.widget.ImageView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (android.widget.RelativeLayout) bindings[69]
            , (android.widget.HorizontalScrollView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (android.widget.EditText) bindings[81]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[82]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[83]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[84]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[85]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[86]
            , (android.widget.TextView) bindings[87]
            , (android.widget.ImageView) bindings[88]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[89]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[90]
            , (android.widget.ScrollView) bindings[91]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[92]
            , (android.widget.TextView) bindings[93]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[94]
            , (android.widget.ImageView) bindings[95]
            , (android.widget.TextView) bindings[96]
            , (android.widget.TextView) bindings[97]
            , (android.widget.TextView) bindings[98]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[99]
            , (scheduler.service.ui.customView.ExtendedEditText) bindings[100]
            , (android.widget.ImageView) bindings[101]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[102]
            , (android.widget.Switch) bindings[103]
            , (android.widget.TextView) bindings[104]
            , (android.widget.TextView) bindings[105]
            , (android.widget.TextView) bindings[106]
            , (android.widget.TextView) bindings[107]
            , (android.widget.TextView) bindings[108]
            , (android.widget.TextView) bindings[109]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[110]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[111]
            );
        // Makes this binding the header's container, so a rebind the header requests is scheduled
        // through this binding.
        setContainedBinding(this.header);
        // Both watchers are attached once, before the first pass, and stay for the binding's
        // lifetime. They read mViewModel at each keystroke, so they follow whichever model is
        // current.
        this.subject.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Writes the typed text back into the model (two-way binding).
            @Override public void afterTextChanged(android.text.Editable s) {
                // The equality check stops a write loop. Say the model holds "A" and the user
                // types "AB": the field becomes "AB" and the change marks this binding dirty. The
                // next pass then finds "AB" already shown, so setTextIfChanged writes nothing and
                // the cursor stays put.
                if (mViewModel != null && !s.toString().equals(mViewModel.getSubject().get())) mViewModel.getSubject().set(s.toString());
            }
        });
        this.memo.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Writes the typed text back into the model (two-way binding).
            @Override public void afterTextChanged(android.text.Editable s) {
                // While no model is set, typed memo text is stored nowhere. The next pass with a
                // model replaces the shown text with the model's memo if the two differ.
                if (mViewModel != null && !s.toString().equals(mViewModel.getMemo().get())) mViewModel.getMemo().set(s.toString());
            }
        });
        // Tags the root so that a later bind on this view finds this binding instead of building
        // another.
        setRootTag(root);
        // Schedules one full pass, which writes the initial values and registers the model fields
        // once a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used anywhere in this class, so setting it means a full rebind.
                // The header is invalidated as well.
                mDirtyFlags = 0x1L;
        }
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header also counts, so this reports true when either binding is
        // dirty.
        return header.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on generated BR ids. A value of the wrong type throws ClassCastException, and
        // an unknown id returns false without storing anything.
        if (BR.viewModel == variableId) {
            setViewModel((scheduler.service.ui.scheduleDetails.ScheduleViewModel) variable);
        }
        else if (BR.onClick == variableId) {
            setOnClick((View.OnClickListener) variable);
        }
        else if (BR.onCheckedChange == variableId) {
            setOnCheckedChange((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable scheduler.service.ui.scheduleDetails.ScheduleViewModel viewModel) {
        // Each setter stores the value, marks the binding dirty, announces the change under its BR
        // id and schedules a pass. The pass, not the setter, pushes the value into the views.
        this.mViewModel = viewModel;
        synchronized(this) {
            // OR-ing keeps any bit already set, and with a single bit in use it comes to the same
            // as setting it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setOnClick(@Nullable View.OnClickListener onClick) {
        this.mOnClick = onClick;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onClick);
        super.requestRebind();
    }

    @Override
    public void setOnCheckedChange(@Nullable android.widget.CompoundButton.OnCheckedChangeListener onCheckedChange) {
        this.mOnCheckedChange = onCheckedChange;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onCheckedChange);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the header uses the same lifecycle owner as this binding.
        header.setLifecycleOwner(lifecycleOwner);
    }

    /** Any change of a registered model field rebinds the layout. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Returning true tells ViewDataBinding that the change was handled, so a rebind is
        // scheduled.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before reading, so a model change landing during this pass
            // sets the bit again and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works with one model even if setViewModel runs
        // meanwhile.
        scheduler.service.ui.scheduleDetails.ScheduleViewModel model = mViewModel;
        // With no model, texts, switch states, visibilities and the stamp image keep whatever the
        // last pass wrote; only the listeners below are still applied.
        if (model != null) {
            // updateRegistration replaces whatever observable its slot held. So a new model's
            // fields take over, and the old model's fields stop triggering rebinds.
            updateRegistration(1, model.getArrivalTimeText());
            updateRegistration(2, model.getAttentionText());
            updateRegistration(3, model.getColorText());
            updateRegistration(4, model.getDeparture());
            updateRegistration(5, model.getDepartureAtStartTime());
            updateRegistration(6, model.getEndDay());
            updateRegistration(7, model.getEndTime());
            updateRegistration(8, model.isAllDay());
            updateRegistration(9, model.isRepeat());
            updateRegistration(10, model.getLocation());
            updateRegistration(11, model.getMemo());
            updateRegistration(12, model.getMoveStartTime());
            updateRegistration(13, model.getPlace());
            updateRegistration(14, model.getRemindTime());
            updateRegistration(15, model.getRepeatEndDate());
            updateRegistration(16, model.getRepeatText());
            updateRegistration(17, model.getSearchTypeText());
            updateRegistration(18, model.getStampImage());
            updateRegistration(19, model.getStampText());
            updateRegistration(20, model.getStartDay());
            updateRegistration(21, model.getStartTime());
            updateRegistration(22, model.getSubject());
            updateRegistration(23, model.getTransportationText());
            // Text is written only when it differs, which keeps the cursor in the editable subject
            // and memo and avoids firing their watchers for nothing.
            setTextIfChanged(this.subject, model.getSubject().get());
            setTextIfChanged(this.inputStartDate, model.getStartDay().get());
            setTextIfChanged(this.inputStartTime, model.getStartTime().get());
            setTextIfChanged(this.inputEndDate, model.getEndDay().get());
            setTextIfChanged(this.inputEndTime, model.getEndTime().get());
            // Place, departure and location each fill their own text view, and the place and
            // departure views are also tap targets below.
            setTextIfChanged(this.textPlace, model.getPlace().get());
            setTextIfChanged(this.textDeparture, model.getDeparture().get());
            setTextIfChanged(this.iconTextLocation, model.getLocation().get());
            setTextIfChanged(this.labelRepeat, model.getRepeatText().get());
            setTextIfChanged(this.repeatEndDateTextView, model.getRepeatEndDate().get());
            setTextIfChanged(this.colorText, model.getColorText().get());
            setTextIfChanged(this.stampText, model.getStampText().get());
            // The same remind time feeds both the timed and the all-day notification rows.
            setTextIfChanged(this.SelectScheduleStartNotificationReg, model.getRemindTime().get());
            setTextIfChanged(this.SelectScheduleStartNotificationAlldaysReg, model.getRemindTime().get());
            setTextIfChanged(this.SelectMoveStartTimeReg, model.getMoveStartTime().get());
            setTextIfChanged(this.labelArrival, model.getArrivalTimeText().get());
            setTextIfChanged(this.searchTypeTitle, model.getSearchTypeText().get());
            setTextIfChanged(this.textView6, model.getTransportationText().get());
            setTextIfChanged(this.memo, model.getMemo().get());
            setTextIfChanged(this.labelAlldayAttention, model.getAttentionText().get());
            // safeUnbox turns a null Boolean into false, so an unset flag shows the switch off.
            this.allDaySwitch.setChecked(safeUnbox(model.isAllDay().get()));
            this.switchDepartStartTime.setChecked(safeUnbox(model.getDepartureAtStartTime().get()));
            // Start and end times are hidden for an all-day plan: an isAllDay of true gives !true,
            // which is GONE, while false or null gives VISIBLE.
            this.inputStartTime.setVisibility(!safeUnbox(model.isAllDay().get()) ? View.VISIBLE : View.GONE);
            this.inputEndTime.setVisibility(!safeUnbox(model.isAllDay().get()) ? View.VISIBLE : View.GONE);
            // The repeat end date shows only when isRepeat holds true; false or null hides it.
            this.repeatEndDate.setVisibility(safeUnbox(model.isRepeat().get()) ? View.VISIBLE : View.GONE);
            // A null drawable clears the stamp image.
            this.stampImage.setImageDrawable(model.getStampImage().get());
        }
        // One shared click listener serves every tappable row, so that listener has to tell the
        // views apart itself. A null mOnClick removes the previous listener.
        this.inputStartDate.setOnClickListener(mOnClick);
        this.inputStartTime.setOnClickListener(mOnClick);
        this.inputEndDate.setOnClickListener(mOnClick);
        this.inputEndTime.setOnClickListener(mOnClick);
        this.repeat.setOnClickListener(mOnClick);
        this.color_2.setOnClickListener(mOnClick);
        this.stamp.setOnClickListener(mOnClick);
        this.ScheduleStartNotificationReg.setOnClickListener(mOnClick);
        this.ScheduleStartNotificationAlldaysReg.setOnClickListener(mOnClick);
        this.MoveStartTimeReg.setOnClickListener(mOnClick);
        this.arrivalTime.setOnClickListener(mOnClick);
        this.searchType.setOnClickListener(mOnClick);
        this.transportation.setOnClickListener(mOnClick);
        this.destLayout.setOnClickListener(mOnClick);
        this.textPlace.setOnClickListener(mOnClick);
        this.textDeparture.setOnClickListener(mOnClick);
        this.repeatEndDateTextView.setOnClickListener(mOnClick);
        this.iconArrowPlace.setOnClickListener(mOnClick);
        this.iconArrowDeparture.setOnClickListener(mOnClick);
        // The switch states are set above, before these listeners are attached. So on the first
        // pass setChecked fires no listener. On later passes, the listener attached in the
        // previous pass fires if a state flips.
        this.allDaySwitch.setOnCheckedChangeListener(mOnCheckedChange);
        this.switchDepartStartTime.setOnCheckedChangeListener(mOnCheckedChange);
        // The header rebinds last, after this layout's own views.
        executeBindingsOn(header);
    }

    /**
     * Compares by content, and a null text clears the view only when it is not already empty. For
     * example, old "10:00" with new "10:00" causes no setText, and old "" with new null does
     * nothing either.
     */
    private static void setTextIfChanged(android.widget.TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null ? old.length() != 0 : !text.toString().contentEquals(old)) view.setText(text);
    }
}

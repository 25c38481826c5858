/*
 * Lets the user choose the time of day at which location-log playback starts. onCreateView reads
 * the log once to find its first and last timestamps, shows both, and turns each into seconds
 * since midnight, adding a day to the last one when the log spans two dates.
 * updatePickersFromSettings seeds the hour, minute and second pickers from the saved start time or
 * the log start, and updateSetButtonState enables the set button only for times inside the log.
 * The click listeners share the fragment's public fields, and computePlayStartMillis turns the
 * picker values into the epoch milliseconds that SetButtonClickListener saves.
 */
package jp.co.ralmetro.navi.platform;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jp.co.ralmetro.navi.R;

public class PlayStartPointFragment extends Fragment {

    // 先頭日時の0時からの秒数
    public long firstSeconds;
    // 最終日時の0時からの秒数
    public long finalSeconds;
    // 再生時刻リセット
    public boolean startTimeReset;

    public static final int ZERO_VALUE = 0;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public NumberPicker secondPicker;

    public Button setButton;

    public TextView messageText;
    /**
     * Calendars at the log's first and last timestamps; firstDate also supplies the year, month
     * and day used by computePlayStartMillis.
     */
    public Calendar firstDate;
    public Calendar finalDate;

    /**
     * The log's first and last timestamps, read from field 0 of its lines and used as epoch
     * milliseconds; onCreateView leaves it non-null on every path.
     */
    public LongPair locationLogRange;
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A null log path skips the scan entirely and leaves strLocationName empty for the
        // file-name fallback below.
        String strLocationName = StorageManager.getInstance().getLocationLogPath();
        if (strLocationName != null) {
            // ロケログ時刻領域取得
            locationLogRange = new LongPair();
            // br is declared outside the try so the finally block can close it whether reading
            // succeeded or failed.
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(strLocationName), StandardCharsets.UTF_8));
                long firstDateTime = 0;
                long lastDateTime = 0;
                // 9項目未満の行は直前の日時を引き継ぐ
                long unixtime = 0;
                // A read error is treated like end of file, and reading stops.
                for (boolean eof = false; !eof;) {
                    String line;
                    try {
                        line = br.readLine();
                    } catch (IOException e) {
                        // 読み込み失敗時はファイル終端として扱う
                        e.printStackTrace();
                        line = null;
                    }
                    if (line == null) {
                        // ファイル終端
                        eof = true;
                    } else if (line.isEmpty()) {
                        // 空行は無視
                    } else {
                        String[] data = line.split(",");
                        if (data.length >= 9) {
                            // 9項目以上のみ有効とする
                            try {
                                // A bad first field skips the line through continue, which goes
                                // straight back to readLine without touching the first or last
                                // values. For example, a line "5000,a,b,c,d,e,f,g,h" yields 5000.
                                unixtime = Long.parseLong(data[0]); // 文字列数値→数値解析
                            } catch (NumberFormatException e) {
                                // 日時解析失敗行はスルー
                                continue;
                            }
                        }
                        // Zero means "not yet set", so short lines seen before any valid one
                        // (unixtime still 0) are not taken as the first time. Each later counted
                        // line overwrites lastDateTime, so a log with one counted line leaves
                        // lastDateTime at 0.
                        if (firstDateTime == 0) {
                            firstDateTime = unixtime;
                        } else {
                            // 最終日時として保持
                            lastDateTime = unixtime;
                        }
                    }
                }
                try {
                    locationLogRange.first = firstDateTime;
                    locationLogRange.second = lastDateTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                // An open failure, such as a missing file, lands here as a FileNotFoundException;
                // the null range is replaced by an empty pair just below.
                e.printStackTrace();
                // 以降の処理が処理できなくなるので空データとして終了
                locationLogRange = null;
            } finally {
                try {
                    if (br != null) br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            strLocationName = "";
        }
        // Guarantees a non-null range for the date code below, whether the path was null or
        // opening failed.
        if (locationLogRange == null) {
            locationLogRange = new LongPair();
        }

        View view = inflater.inflate(R.layout.debug_log_start_point, container, false);

        TextView textRecordFile = view.findViewById(R.id.text_location_filename);
        // ロケログファイル名表示
        String strLocationFileName = PlatformDebugDiagFragment.getDebugSettingStringValue(getActivity(), R.string.key_debugsetting_location_play_file_name);
        // A saved play file name wins; only an empty setting falls back to the base name of the
        // log path.
        if (Objects.equals(strLocationFileName, "")) {
            strLocationFileName = new File(strLocationName).getName();
        }
        textRecordFile.setText(strLocationFileName);

        TextView textFirstDate = view.findViewById(R.id.text_first_date);
        firstDate = Calendar.getInstance();
        firstDate.setTimeInMillis(locationLogRange.first);
        // Uses the default time zone. Example: a first timestamp at 09:30:15 local time gives
        // 9*3600 + 30*60 + 15 = 34215.
        firstSeconds = firstDate.get(Calendar.HOUR_OF_DAY) * 3600 + firstDate.get(Calendar.MINUTE) * 60 + firstDate.get(Calendar.SECOND);
        // Calendar months are 0-based, hence the +1 for display.
        textFirstDate.setText(String.format(Locale.getDefault(), "%04d/%02d/%02d %02d:%02d:%02d",
                firstDate.get(Calendar.YEAR),
                firstDate.get(Calendar.MONTH) + 1,
                firstDate.get(Calendar.DATE),
                firstDate.get(Calendar.HOUR_OF_DAY),
                firstDate.get(Calendar.MINUTE),
                firstDate.get(Calendar.SECOND)));
        TextView textFinalDate = view.findViewById(R.id.text_final_date);
        finalDate = Calendar.getInstance();
        finalDate.setTimeInMillis(locationLogRange.second);
        finalSeconds = finalDate.get(Calendar.HOUR_OF_DAY) * 3600 + finalDate.get(Calendar.MINUTE) * 60 + finalDate.get(Calendar.SECOND);
        textFinalDate.setText(String.format(Locale.getDefault(), "%04d/%02d/%02d %02d:%02d:%02d",
                finalDate.get(Calendar.YEAR),
                finalDate.get(Calendar.MONTH) + 1,
                finalDate.get(Calendar.DATE),
                finalDate.get(Calendar.HOUR_OF_DAY),
                finalDate.get(Calendar.MINUTE),
                finalDate.get(Calendar.SECOND)));
        TextView textPlayState = view.findViewById(R.id.text_play_state);
        // 再生状態表示
        switch (NaviComponents.getInstance().getLocationLogState().ordinal()) {
            case 1:
                textPlayState.setText("再生中");
                break;
            case 2:
                textPlayState.setText("一時停止中");
                break;
            default:
                textPlayState.setText("停止中");
        }

        // Example: a log from 23:50:00 to 00:10:00 the next day gives firstSeconds 85800 and
        // finalSeconds 600 + 86400 = 87000, so both ends lie on one axis. Only the day of month is
        // compared, and at most one day is added.
        if (firstDate.get(Calendar.DATE) != finalDate.get(Calendar.DATE)) {
            // 2日にまたがっている場合は次の日に最後の秒数を追加
            finalSeconds += 24 * 3600;
        }

        messageText = view.findViewById(R.id.message_text);

        // 時間選択プルダウン初期化
        List<String> listHHValue = new ArrayList<>();
        // The zero-length array only supplies the element type; toArray returns a new array
        // holding all 24 labels.
        String[] listHH = new String[listHHValue.size()];

        for (int i = 0; i < 24; i++) {
            listHHValue.add(String.format(Locale.getDefault(), "%02d",i));
        }
        listHH = listHHValue.toArray(listHH);
        hourPicker = view.findViewById(R.id.pick_hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The 24 labels match the 0–23 range; NumberPicker needs at least max − min + 1 displayed
        // values.
        hourPicker.setDisplayedValues(listHH);

        // 分選択プルダウン初期化
        List<String> listMIValue = new ArrayList<>();
        String[] listMI = new String[listMIValue.size()];

        for (int i = 0; i < 60; i++) {
            listMIValue.add(String.format(Locale.getDefault(), "%02d",i));
        }
        listMI = listMIValue.toArray(listMI);
        minutePicker = view.findViewById(R.id.pick_minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDisplayedValues(listMI);

        // 秒選択プルダウン初期化
        List<String> listSSValue = new ArrayList<>();
        String[] listSS = new String[listSSValue.size()];

        for (int i = 0; i < 60; i++) {
            listSSValue.add(String.format(Locale.getDefault(), "%02d",i));
        }
        listSS = listSSValue.toArray(listSS);
        secondPicker = view.findViewById(R.id.pick_second);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setDisplayedValues(listSS);

        // ピッカーにリスナー設定
        hourPicker.setOnValueChangedListener(new HourPickerChangeListener(this));
        minutePicker.setOnValueChangedListener(new MinutePickerChangeListener(this));
        secondPicker.setOnValueChangedListener(new SecondPickerChangeListener(this));

        // 開始時刻設定ボタン初期化
        setButton = view.findViewById(R.id.set_btn);
        setButton.setOnClickListener(new SetButtonClickListener(this));
        // 開始時刻リセットボタン初期化
        View resetButton = view.findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(new ResetButtonClickListener(this));

        // 各設定値反映
        updatePickersFromSettings();

        // ボタン状態更新
        updateSetButtonState();

        // The message is hidden after updateSetButtonState runs, so an out-of-range initial time
        // shows no error text at first, although the button is still disabled.
        messageText.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION_CODES.VANILLA_ICE_CREAM <= Build.VERSION.SDK_INT) {
            // Android 15 以降のみ
            view.getViewTreeObserver().addOnPreDrawListener(new WindowInsetsPaddingListener(this, view));
        }

        // タイトル設定
        requireActivity().setTitle("再生開始時刻の指定");
    }

    // 設定Preferenceの内容を各Pickerへ反映
    public final void updatePickersFromSettings() {
        // 再生開始時間
        long startTime = PlatformDebugDiagFragment.getDebugSettingLongValue(this.getActivity(), R.string.key_debugsetting_location_play_start_time);
        Calendar startDateTime = Calendar.getInstance();
        // Any value of 0 or less, including the -1 that SetButtonClickListener stores after a
        // reset, falls back to the log's first timestamp.
        if (startTime > 0) {
            // 設定済みの開始時刻を使用
            startDateTime.setTimeInMillis(startTime);
        } else {
            // 設定なし時はファイル先頭日時を使用
            startDateTime.setTimeInMillis(locationLogRange.first);
        }
        // Only the time of day reaches the pickers; the saved date is dropped and rebuilt from
        // firstDate in computePlayStartMillis.
        hourPicker.setValue(startDateTime.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(startDateTime.get(Calendar.MINUTE));
        secondPicker.setValue(startDateTime.get(Calendar.SECOND));
    }

    // 再生開始時間ミリ秒算出
    public static long computePlayStartMillis(PlayStartPointFragment fragment) {
        // 各Calendar項目数値の取得
        int year = fragment.firstDate.get(Calendar.YEAR);
        // MONTH stays 0-based because it goes straight back into Calendar.set, so no +1 is
        // applied.
        int month = fragment.firstDate.get(Calendar.MONTH);
        int day = fragment.firstDate.get(Calendar.DATE);

        int hour = fragment.hourPicker.getValue();
        int minute = fragment.minutePicker.getValue();
        int second = fragment.secondPicker.getValue();
        // Example: with the log 23:50:00–00:10:00 (firstSeconds 85800, finalSeconds 87000), a pick
        // of 00:05:00 gives 300 < 85800, so the next day is used. Calendar is lenient by default,
        // so day + 1 past the month's end rolls into the next month.
        int secondsOfDay = hour * 3600 + minute * 60 + second;

        // Calendar取得
        Calendar startDate = Calendar.getInstance();
        // 再生開始日を翌日とするのは、終了時刻が24時超過かつ設定時刻<先頭時刻の場合
        // それ以外はファイル内の日付とする
        startDate.set(year,
                month,
                (fragment.finalSeconds > 24 * 3600 && secondsOfDay < fragment.firstSeconds
                        ? day + 1
                        : day),
                fragment.hourPicker.getValue(),
                fragment.minutePicker.getValue(),
                fragment.secondPicker.getValue());
        // Calendar.getInstance carries the current millisecond, and set does not clear it, so it
        // is zeroed to make the result a whole second.
        startDate.set(Calendar.MILLISECOND, 0);

        // Unix時刻を取得
        return startDate.getTimeInMillis();
    }

    public final void updateSetButtonState() {
        // ピッカーの各値から、秒数を計算する
        int inputSeconds = hourPicker.getValue() * 3600
                + minutePicker.getValue() * 60
                + secondPicker.getValue();
        // Same-day log 09:00:00–10:00:00 (32400–36000): a pick of 09:30:00 = 34200 is inside. Log
        // crossing midnight, 85800–87000: 23:55:00 = 86100 ≥ 85800 passes; 00:05:00 = 300 becomes
        // 86700 ≤ 87000 and passes; 00:20:00 becomes 87600 and fails. In the crossing case, a pick
        // at or after firstSeconds needs no upper check, because it is at most 86399.
        if ((finalSeconds > 24 * 3600
                ? (inputSeconds < firstSeconds ? inputSeconds + 24 * 3600 <= finalSeconds : firstSeconds <= inputSeconds)
                : firstSeconds <= inputSeconds && inputSeconds <= finalSeconds)) {
            // 再生開始可能時刻の場合
            messageText.setVisibility(View.INVISIBLE);
            // 時刻指定ボタンアクティベート
            setButton.setEnabled(true);
            setButton.setBackgroundTintList(ColorStateList.valueOf(0xff0091EA));
        } else {
            // 再生開始不可能時刻の場合
            showMessage(true, "設定された時刻はファイル内にありません");
            // 時刻指定ボタン凍結
            setButton.setEnabled(false);
            setButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        }
    }

    /**
     * isError selects red text, otherwise black; in both cases the text is replaced and made
     * visible.
     */
    public final void showMessage(boolean isError, String message) {
        if (isError) {
            messageText.setTextColor(Color.argb(0xff, 0xc6, 0x28, 0x28));
        } else {
            messageText.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        }
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }
}

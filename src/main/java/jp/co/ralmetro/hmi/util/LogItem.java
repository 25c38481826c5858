/*
 * Holds one log entry: a name, a value, exclusive and silent flags and optional extra data, all
 * set only by the constructors. The five-argument constructor copies the given extras into a new
 * Bundle, so adding or removing keys in the caller's Bundle later does not change it. Without
 * extras, getExtras returns null. getScreenName and getScreenClass return the same name and value
 * fields.
 */
package jp.co.ralmetro.hmi.util;

import android.os.Bundle;

/**
 * 名前・値・フラグと追加データを保持するクラスです。
 */
public class LogItem {
    private boolean silent, exclusive;
    private String name, value;
    private Bundle extras = null;

    public LogItem(String type, String message, boolean exclusive, boolean silent) {
        this.name = type;
        this.value = message;
        this.exclusive = exclusive;
        this.silent = silent;
    }

    public LogItem(String name, String value, boolean exclusive, boolean silent, Bundle extras) {
        this.name = name;
        this.value = value;
        this.exclusive = exclusive;
        this.silent = silent;
        if(extras != null) {
            this.extras = new Bundle();
            this.extras.putAll(extras);
        }
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getScreenName() {
        return name;
    }

    public String getScreenClass() {
        return value;
    }
}

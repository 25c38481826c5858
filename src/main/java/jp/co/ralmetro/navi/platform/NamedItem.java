package jp.co.ralmetro.navi.platform;

import java.util.Date;

/**
 * A log file entry: its name, full path and last-modified time.
 */
public final class NamedItem {
    public final String name;
    public final String path;
    public final Date modified;

    public NamedItem(String name, String path, Date modified) {
        this.name = name;
        this.path = path;
        this.modified = modified;
    }
}

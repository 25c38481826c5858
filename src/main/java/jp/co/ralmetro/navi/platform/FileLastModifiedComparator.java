package jp.co.ralmetro.navi.platform;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public final class FileLastModifiedComparator implements Comparator, Serializable {
    @Override
    public final int compare(Object first, Object second) {
        var firstFile = (File) first;
        // Orders files oldest first; files with equal times compare as 0.
        return Long.compare(firstFile.lastModified(), ((File) second).lastModified());
    }
}

package jp.co.ralmetro.navi.platform;

/**
 * Maps a caller's level number (1 fatal, 2 error, 3 warning, 4 info) to the level written in a
 * log record, where higher means more severe. Unknown numbers give 0.
 */
final class LogLevelConverter {
    private LogLevelConverter() {
    }

    static int toRecordLevel(int levelNo) {
        switch (levelNo) {
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
            default:
                return 0;
        }
    }
}

/*
 * Immutable record of one regulation: four codes (regulation, regulation detail, cause, cause
 * detail), a start and end date held as long, and four int time fields covering the overall and
 * daily windows. Values are stored exactly as passed, with no range, ordering or null checks, and
 * each getter returns its field directly.
 */
package jp.co.ralmetro.navi;

public final class Regulation {

    final RegulationCode mRegulationCode;
    final RegulationDetailCode mRegulationDetailCode;
    final CauseCode mCauseCode;
    final CauseDetailCode mCauseDetailCode;
    /**
     * The dates are long while all four time fields are int, and nothing here converts between
     * them, so their units are set by whoever builds the object.
     */
    final long mStartDate;
    final long mEndDate;
    final int mStartTime;
    final int mEndTime;
    final int mDailyStartTime;
    final int mDailyEndTime;

    /**
     * The ten positional parameters include runs of the same type (two longs, then four ints), so
     * swapped arguments still compile; for example, passing endTime before startTime is not
     * caught.
     */
    public Regulation(RegulationCode regulationCode, RegulationDetailCode regulationDetailCode, CauseCode causeCode, CauseDetailCode causeDetailCode, long startDate, long endDate, int startTime, int endTime, int dailyStartTime, int dailyEndTime) {
        this.mRegulationCode = regulationCode;
        this.mRegulationDetailCode = regulationDetailCode;
        this.mCauseCode = causeCode;
        this.mCauseDetailCode = causeDetailCode;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mDailyStartTime = dailyStartTime;
        this.mDailyEndTime = dailyEndTime;
    }

    public RegulationCode getRegulationCode() {
        return mRegulationCode;
    }

    public RegulationDetailCode getRegulationDetailCode() {
        return mRegulationDetailCode;
    }

    public CauseCode getCauseCode() {
        return mCauseCode;
    }

    public CauseDetailCode getCauseDetailCode() {
        return mCauseDetailCode;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public int getDailyStartTime() {
        return mDailyStartTime;
    }

    public int getDailyEndTime() {
        return mDailyEndTime;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order as name=value pairs separated by ", "; a null
        // code prints as null.
        return "Regulation{" +
                "mRegulationCode=" + mRegulationCode +
                ", " +
                "mRegulationDetailCode=" + mRegulationDetailCode +
                ", " +
                "mCauseCode=" + mCauseCode +
                ", " +
                "mCauseDetailCode=" + mCauseDetailCode +
                ", " +
                "mStartDate=" + mStartDate +
                ", " +
                "mEndDate=" + mEndDate +
                ", " +
                "mStartTime=" + mStartTime +
                ", " +
                "mEndTime=" + mEndTime +
                ", " +
                "mDailyStartTime=" + mDailyStartTime +
                ", " +
                "mDailyEndTime=" + mDailyEndTime +
                "}";
    }
}

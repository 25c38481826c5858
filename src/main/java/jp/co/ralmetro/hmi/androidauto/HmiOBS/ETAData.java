package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * A class that holds estimated arrival information.
 */
public final class ETAData {
    /**
     * Whether the data is valid.
     */
    final boolean mIsValid;
    /**
     * Remaining distance, in meters.
     */
    final int mDistanceByMeter;
    /**
     * Required time, in minutes.
     */
    final int mRequiredMinutes;
    /**
     * Arrival date and time.
     */
    final YearDateTime mArrivalTime;
    /**
     * Destination name.
     */
    final String mDestinationName;
    /**
     * Destination address.
     */
    final String mDestinationAddress;

    /**
     * Nothing is validated. Distance and minutes are stored as given, and arrivalTime and both
     * strings may be null.
     */
    public ETAData(boolean isValid, int distanceByMeter, int requiredMinutes, YearDateTime arrivalTime, String destinationName, String destinationAddress) {
        this.mIsValid = isValid;
        this.mDistanceByMeter = distanceByMeter;
        this.mRequiredMinutes = requiredMinutes;
        this.mArrivalTime = arrivalTime;
        this.mDestinationName = destinationName;
        this.mDestinationAddress = destinationAddress;
    }

    /**
     * Method to get the arrival date and time.
     *
     * @return Arrival date/time data
     */
    public YearDateTime getArrivalTime() {
        return mArrivalTime;
    }

    /**
     * Method to acquire the destination address.
     *
     * @return Destination address
     */
    public String getDestinationAddress() {
        return mDestinationAddress;
    }

    /**
     * Method to acquire the destination name.
     *
     * @return Destination name
     */
    public String getDestinationName() {
        return mDestinationName;
    }

    /**
     * Method to get the remaining distance.
     *
     * @return Remaining distance to arrival, in meters
     */
    public int getDistanceByMeter() {
        return mDistanceByMeter;
    }

    /**
     * Method to acquire whether the data is valid or not.
     *
     * @return Whether it is valid data or not
     */
    public boolean getIsValid() {
        // This flag is stored apart from the other fields, and nothing here clears them when it is
        // false.
        return mIsValid;
    }

    /**
     * Method to acquire the required time.
     *
     * @return Required minutes to arrival, in minutes
     */
    public int getRequiredMinutes() {
        return mRequiredMinutes;
    }

    @Override
    public String toString() {
        // Null fields print as null, so this is safe to log for partly filled data.
        return "ETAData{" +
                "mIsValid=" + mIsValid + "," +
                "mDistanceByMeter=" + mDistanceByMeter + "," +
                "mRequiredMinutes=" + mRequiredMinutes + "," +
                "mArrivalTime=" + mArrivalTime + "," +
                "mDestinationName=" + mDestinationName + "," +
                "mDestinationAddress=" + mDestinationAddress +
                "}";
    }
}

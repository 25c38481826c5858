/*
 * Carries one guidance entry: a name, a distance, an arrival time, an instruction, an arrow image
 * URI, a list of turn point kinds, a list of service data and a status code. All fields are final
 * and set once by the constructor, and the getters return them unchanged. toString joins them in
 * declaration order, printing null for any field left null.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class TurnInfo {

    final String mName;
    final Distance mDistance;
    /**
     * The arrival time is kept as a raw long; this class fixes no unit or epoch for it.
     */
    final long mArrivalTime;
    final Instruction mInstruction;
    final String mArrowImgUri;
    final ArrayList<TurnInfoType> mTypeList;
    final ArrayList<ServiceData> mServiceDataList;
    final int mStatusCode;

    /**
     * Both lists are stored as the caller passed them and the getters hand back the same objects,
     * so a change made through either reference shows in this instance.
     */
    public TurnInfo(String name, Distance distance, long arrivalTime, Instruction instruction, String arrowImgUri, ArrayList<TurnInfoType> typeList, ArrayList<ServiceData> serviceDataList, int statusCode) {
        this.mName = name;
        this.mDistance = distance;
        this.mArrivalTime = arrivalTime;
        this.mInstruction = instruction;
        this.mArrowImgUri = arrowImgUri;
        this.mTypeList = typeList;
        this.mServiceDataList = serviceDataList;
        this.mStatusCode = statusCode;
    }

    public String getName() {
        return mName;
    }

    public Distance getDistance() {
        return mDistance;
    }

    public long getArrivalTime() {
        return mArrivalTime;
    }

    public Instruction getInstruction() {
        return mInstruction;
    }

    public String getArrowImgUri() {
        return mArrowImgUri;
    }

    public ArrayList<TurnInfoType> getTypeList() {
        return mTypeList;
    }

    public ArrayList<ServiceData> getServiceDataList() {
        return mServiceDataList;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "TurnInfo{" +
                "mName=" + mName +
                ", " +
                "mDistance=" + mDistance +
                ", " +
                "mArrivalTime=" + mArrivalTime +
                ", " +
                "mInstruction=" + mInstruction +
                ", " +
                "mArrowImgUri=" + mArrowImgUri +
                ", " +
                "mTypeList=" + mTypeList +
                ", " +
                "mServiceDataList=" + mServiceDataList +
                ", " +
                "mStatusCode=" + mStatusCode +
                "}";
    }
}

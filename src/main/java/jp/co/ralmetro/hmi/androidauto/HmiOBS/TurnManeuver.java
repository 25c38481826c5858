package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.Instruction;

/**
 * The next turn of the guided route.
 */
public class TurnManeuver {
    private final Instruction mInstruction;

    public TurnManeuver(Instruction instruction) {
        mInstruction = instruction;
    }

    public Instruction getInstruction() {
        return mInstruction;
    }
}

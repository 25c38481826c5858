/*
 * Immutable pairing of a name with a CarCostModel, so one cost model can be carried together with
 * its label.
 */
package jp.co.ralmetro.navi;

public final class ExCostModel {

    final String mName;
    /**
     * Held by reference; toString relies on CarCostModel's own toString.
     */
    final CarCostModel mCostModel;

    public ExCostModel(String name, CarCostModel costModel) {
        this.mName = name;
        this.mCostModel = costModel;
    }

    public String getName() {
        return mName;
    }

    public CarCostModel getCostModel() {
        return mCostModel;
    }

    @Override
    public String toString() {
        return "ExCostModel{" +
                "mName=" + mName +
                ", " +
                "mCostModel=" + mCostModel +
                "}";
    }
}

/*
 * Immutable holder of one MultiCostModel; unlike MultiRouteSectionCondition it is a plain Java
 * value with no native peer to release.
 */
package jp.co.ralmetro.navi;

public final class MultiAlternateRouteSectionCondition {

    final MultiCostModel mCostModel;

    public MultiAlternateRouteSectionCondition(MultiCostModel costModel) {
        this.mCostModel = costModel;
    }

    public MultiCostModel getCostModel() {
        return mCostModel;
    }

    @Override
    public String toString() {
        return "MultiAlternateRouteSectionCondition{" +
                "mCostModel=" + mCostModel +
                "}";
    }
}

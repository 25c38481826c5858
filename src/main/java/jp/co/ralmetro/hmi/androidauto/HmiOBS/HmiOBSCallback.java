/*
 * Abstract callback whose subclasses supply the single run action.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/*! OBS 回调 */
public abstract class HmiOBSCallback {

    public abstract void run();
}

package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 定义引导视图的表面。
 */
public abstract class GuidanceViewSurface {
    /**
     * Methods to get view height.
     * @return View height
     */
    public abstract int getHeight();

    /**
     * Method of getting scale factor.
     * @return scale factor
     */
    public abstract double getScaleFactor();

    /**
     * Method to get the surface.
     * @return surface
     */
    public abstract Object getSurface();

    /**
     * Method to get view width.
     * @return View width
     */
    public abstract int getWidth();
}

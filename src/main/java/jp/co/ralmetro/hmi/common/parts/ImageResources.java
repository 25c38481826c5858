package jp.co.ralmetro.hmi.common.parts;

import jp.co.ralmetro.hmi.R;

/**
 * Lane-arrow images of {@link ImageIcons}. An icon number is a cell of ImageIcons' icon table
 * (arrow set x arrow bit); a number below 1 marks a bit that the arrow set does not draw.
 */
final class ImageResources {

    /** Arrow colour: white on a highlighted (drivable) lane, black on the others. */
    enum ColorMode {
        WHITE,
        BLACK
    }

    private ImageResources() {
    }

    /**
     * Drawable of one lane arrow, or 0 (no image) for a number below 1. The repository holds no
     * arrow pictures, so every arrow number of a colour shares that colour's placeholder.
     *
     * @param iconNumber icon number from ImageIcons' icon table
     * @param colorMode  arrow colour
     * @return drawable resource id, or 0
     */
    static int getIconResource(int iconNumber, ColorMode colorMode) {
        if (iconNumber < 1) {
            return 0;
        }
        return colorMode == ColorMode.WHITE ? R.drawable.nav_hmi_lane_arrow_white : R.drawable.nav_hmi_lane_arrow_black;
    }
}

package jp.co.ralmetro.hmi_for_sdl.common.parts;

import jp.co.ralmetro.hmi.R;

/**
 * Lane-arrow images of the head-unit {@link ImageIcons}. An icon number is a cell of ImageIcons'
 * icon table (arrow set x arrow bit); a number below 1 marks a bit that the arrow set does not
 * draw.
 */
final class ArrowIconResolver {

    /** Arrow colour: white on a highlighted (drivable) lane, black on the others. */
    enum ArrowColor {
        WHITE,
        BLACK
    }

    private ArrowIconResolver() {
    }

    /**
     * Drawable of one lane arrow, or 0 (no image) for a number below 1. The repository holds no
     * arrow pictures, so every arrow number of a colour shares that colour's placeholder.
     *
     * @param iconNumber icon number from ImageIcons' icon table
     * @param color      arrow colour
     * @return drawable resource id, or 0
     */
    static int resolve(int iconNumber, ArrowColor color) {
        if (iconNumber < 1) {
            return 0;
        }
        return color == ArrowColor.WHITE ? R.drawable.nav_hmi_lane_arrow_white_for_sdl : R.drawable.nav_hmi_lane_arrow_black_for_sdl;
    }
}

package com.dravator.basic.core.utils;

import com.dravator.basic.core.R;

/**
 * Placeholder images for the list pictures' shapes.
 */
public class ImageDisplayUtil {

    private static final ImageDisplayUtil INSTANCE = new ImageDisplayUtil();

    public static ImageDisplayUtil getInstance() {
        return INSTANCE;
    }

    /** The placeholder nearest to a "width:height" ratio: the wide 4:1 one from 3:1 on, else 2:1. */
    public int getPlaceholder(String ratio) {
        try {
            String[] sides = ratio.split(":");
            if (Float.parseFloat(sides[0]) / Float.parseFloat(sides[1]) >= 3) {
                return R.drawable.vc_default_image_4_1;
            }
        } catch (RuntimeException ignored) {
        }
        return R.drawable.vc_default_image_2_1;
    }
}

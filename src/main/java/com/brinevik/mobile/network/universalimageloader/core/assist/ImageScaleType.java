package com.brinevik.mobile.network.universalimageloader.core.assist;

/**
 * How a picture is scaled down while it is decoded.
 */
public enum ImageScaleType {
    /** Not scaled. */
    NONE,
    /** Scaled by a power of two until it is no larger than twice the view. */
    IN_SAMPLE_POWER_OF_2
}

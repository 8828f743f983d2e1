package com.dravator.basic.core.widget.media;

/**
 * What the shared player is playing.
 */
public enum MediaType {
    voice
}

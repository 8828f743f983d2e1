package com.brinevik.mobile.ytui.widget.photo.event;

/**
 * The picture that OpenMobilePhotoActivity produced, as Base64.
 */
public class ImageDataEvent {

    public String imageData;
}

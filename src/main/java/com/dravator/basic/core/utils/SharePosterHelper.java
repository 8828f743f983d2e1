package com.dravator.basic.core.utils;

import android.graphics.Bitmap;

import com.dravator.basic.dao.model.others.SharePosterBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the finished image of each poster of a share, ready to be sent or saved.
 */
public class SharePosterHelper {

    private final Map<SharePosterBean, Bitmap> posters = new HashMap<>();

    public void onPosterReady(SharePosterBean poster, Bitmap image) {
        posters.put(poster, image);
    }

    public Bitmap getPoster(SharePosterBean poster) {
        return posters.get(poster);
    }
}

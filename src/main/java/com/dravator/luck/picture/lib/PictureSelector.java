/*
 * Builds a system media-pick request from an activity and reads the picked items back. create
 * wraps the activity, openGallery starts a SelectionModel for one pick, and its chained setters
 * end in forResult, which sends an ACTION_PICK intent. The result reaches the activity's
 * onActivityResult, where obtainMultipleResult turns the returned intent into LocalMedia entries
 * that hold Uri strings.
 */
package com.dravator.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravator.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images or videos from the device's media store. The screen's look (theme, grid, preview,
 * crop and compression choices) is the system picker's own; the kind of media and how many may
 * be picked are kept.
 */
public class PictureSelector {

    /** openGallery's kind: 1 images, 2 videos. */
    public static final int TYPE_VIDEO = 2;

    /**
     * The activity that starts the pick, and so the one whose onActivityResult receives it.
     */
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Any type other than TYPE_VIDEO opens the image collection in forResult.
     */
    public SelectionModel openGallery(int type) {
        return new SelectionModel(type);
    }

    /** What the picker handed back. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> picked = new ArrayList<>();
        // A null intent yields an empty list, never null.
        if (data == null) {
            return picked;
        }
        // Several picks arrive as clip data, one item each, and a single pick arrives as the
        // intent's data Uri. Clip data is checked first, so when both are set only the clip items
        // are read.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picked.add(new LocalMedia(data.getClipData().getItemAt(i).getUri().toString()));
            }
        } else if (data.getData() != null) {
            picked.add(new LocalMedia(data.getData().toString()));
        }
        return picked;
    }

    /** The choices of one pick. */
    public class SelectionModel {
        private final int type;
        /**
         * Defaults to one item, so without a maxSelectNum call the picker allows a single choice.
         */
        private int maxSelectNum = 1;

        SelectionModel(int type) {
            this.type = type;
        }

        /**
         * Setters that only return this let a caller keep one chain of options that ends in
         * forResult.
         */
        public SelectionModel theme(int style) {
            return this;
        }

        public SelectionModel maxSelectNum(int max) {
            maxSelectNum = max;
            return this;
        }

        public SelectionModel minSelectNum(int min) {
            return this;
        }

        public SelectionModel imageSpanCount(int count) {
            return this;
        }

        public SelectionModel selectionMode(int mode) {
            return this;
        }

        public SelectionModel previewImage(boolean preview) {
            return this;
        }

        public SelectionModel previewVideo(boolean preview) {
            return this;
        }

        public SelectionModel isCamera(boolean camera) {
            return this;
        }

        public SelectionModel isZoomAnim(boolean zoom) {
            return this;
        }

        public SelectionModel enableCrop(boolean crop) {
            return this;
        }

        public SelectionModel compress(boolean compress) {
            return this;
        }

        public SelectionModel synOrAsy(boolean sync) {
            return this;
        }

        public SelectionModel glideOverride(int width, int height) {
            return this;
        }

        public SelectionModel hideBottomControls(boolean hide) {
            return this;
        }

        public SelectionModel isGif(boolean gif) {
            return this;
        }

        public SelectionModel freeStyleCropEnabled(boolean freeStyle) {
            return this;
        }

        public SelectionModel previewEggs(boolean eggs) {
            return this;
        }

        public SelectionModel minimumCompressSize(int size) {
            return this;
        }

        public SelectionModel recordVideoSecond(int seconds) {
            return this;
        }

        public SelectionModel videoMaxSecond(int seconds) {
            return this;
        }

        /** Opens the system picker; the pick comes back to onActivityResult with requestCode. */
        public void forResult(int requestCode) {
            Uri collection = type == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, collection);
            // The picker gets only whether more than one item may be chosen. A maxSelectNum of 9
            // sends true, and 1 or 0 sends false; the count itself is not passed.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            // requestCode comes back unchanged with the result, so the activity can tell this pick
            // apart from its other requests.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

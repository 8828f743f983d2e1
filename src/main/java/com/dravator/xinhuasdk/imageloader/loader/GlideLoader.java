package com.dravator.xinhuasdk.imageloader.loader;

/**
 * The Glide-backed loader that {@link ImageLoader#loader} names; SingleConfig's loads go through
 * Glide's generated request manager.
 */
public class GlideLoader {
}

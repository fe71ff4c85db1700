package com.my.androidlib.services;

/**
 * The name some screens import for {@link ImageLoader.ImageCallback}; it is that callback.
 */
public interface ImageCallback extends ImageLoader.ImageCallback {
}

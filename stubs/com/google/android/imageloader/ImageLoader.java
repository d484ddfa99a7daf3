// Small working replacement for libs-for-android's ImageLoader (com.google.android.imageloader): the
// app only builds one (BaseFragment) and keeps it, and never asks it for an image.
package com.google.android.imageloader;

public class ImageLoader {
}

/*
 * Subclasses MediaPlayer without adding or overriding any behavior.
 */
package com.viewpagerindicator;

import android.media.MediaPlayer;

public class MyMediaPlayer extends MediaPlayer {

}

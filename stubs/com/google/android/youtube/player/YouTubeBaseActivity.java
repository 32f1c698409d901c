// Stand-in for the YouTube player library (not served by any registry): the activity base class
// that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity, whereas the library's base activity drives its player views through
 * the lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}

/*
 * Wraps a MediaController and reads its package name once, when constructed.
 */
package app.split

import android.media.session.MediaController

class MediaControllerInfo(val mediaController: MediaController) {
	val packageName: String = mediaController.packageName
}

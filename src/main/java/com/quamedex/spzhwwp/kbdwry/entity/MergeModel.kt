/*
 * Wraps a picked media item with its own volume, time range, player and prepared flag.
 */
package com.quamedex.spzhwwp.kbdwry.entity

import android.media.MediaPlayer
import com.zendarel.media.picker.model.MediaModel

class MergeModel(val mediaModel: MediaModel) {
    var volume: Float = 1f
    var startTime = 0
    var endTime = 0
    var isPrepared = false
    var mediaPlayer: MediaPlayer? = null
}

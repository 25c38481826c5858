/*
 * Arbitrates sound playback between callers. A request builds a Sound and compares it with the one
 * sound treated as playing, then applies a pair of actions: one to the playing sound (duck or
 * cancel through its callback) and one to the new sound (allow, allow at lowered volume, or deny).
 * Admitted sounds stay in a shared list until release is called with the id that request returned,
 * and release then restores normal volume on every ducked sound. Both entry points are
 * synchronized on this object, so the list is only changed under that lock.
 */
package jp.co.telririx.oneapp.lib.hardware

import android.util.Log

object SoundPlayManager {
    private val logTag = javaClass.name

    /**
     * Sounds that were admitted and not yet released or cancelled; only request and release change
     * it.
     */
    private val sounds = arrayListOf<Sound>()

    /**
     * Invoked synchronously from inside request and release while the lock is held.
     */
    interface SoundCallback {
        fun allow()
        fun deny()
        fun volumeDown()
        fun volumeNormal()
    }

    enum class Priority {
        HIGH,
        MIDDLE,
        LOW
    }

    enum class Type {
        DEFAULT,
        SE,
        BGM
    }

    enum class PlayingSoundAction {
        NOTHING,         // 処理なし
        VOLUME_DOWN,     // 音量を落とす
        VOLUME_NORMAL,   // 音量を戻す
        CANCEL           // 音声停止
    }

    enum class CurrentSoundAction {
        ALLOW,           // 許可
        VOLUME_DOWN,     // 許可+自身の音量を落とす
        DENY             // 拒否
    }

    /**
     * One playback request; category is stored but not used by the arbitration.
     */
    class Sound(
            private val category: String,
            val type: Type,
            private val priority: Priority,
            private val tag: String?,
            val callback: SoundCallback
    ) {
        /**
         * Set to true when this sound is ducked, either by a later request or because it was
         * admitted ducked; release clears it and calls volumeNormal.
         */
        var volumeDown = false

        /**
         * Decides the outcome from this sound's type and priority against the playing sound. SE
         * never affects the playing sound and is always allowed. A DEFAULT sound ducks a playing
         * BGM. It replaces a playing DEFAULT only if its priority is not lower: for example,
         * MIDDLE against HIGH is denied, while LOW against LOW cancels the old sound. A BGM sound
         * plays ducked under a DEFAULT and replaces another BGM.
         */
        fun check(playingSound: Sound?): Pair<PlayingSoundAction, CurrentSoundAction> {
            return if (playingSound == null) {
                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.ALLOW)
            } else {
                when (type) {
                    Type.DEFAULT -> {
                        when (playingSound.type) {
                            Type.DEFAULT -> {
                                when (priority) {
                                    Priority.HIGH -> {
                                        Pair(PlayingSoundAction.CANCEL, CurrentSoundAction.ALLOW)
                                    }
                                    Priority.MIDDLE -> {
                                        when (playingSound.priority) {
                                            Priority.HIGH -> {
                                                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.DENY)
                                            }
                                            else -> {
                                                Pair(PlayingSoundAction.CANCEL, CurrentSoundAction.ALLOW)
                                            }
                                        }
                                    }
                                    Priority.LOW -> {
                                        when (playingSound.priority) {
                                            Priority.HIGH -> {
                                                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.DENY)
                                            }
                                            Priority.MIDDLE -> {
                                                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.DENY)
                                            }
                                            else -> {
                                                Pair(PlayingSoundAction.CANCEL, CurrentSoundAction.ALLOW)
                                            }
                                        }
                                    }
                                }
                            }
                            Type.SE -> {
                                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.ALLOW)
                            }
                            Type.BGM -> {
                                Pair(PlayingSoundAction.VOLUME_DOWN, CurrentSoundAction.ALLOW)
                            }
                        }
                    }
                    Type.SE -> {
                        Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.ALLOW)
                    }
                    Type.BGM -> {
                        when (playingSound.type) {
                            Type.DEFAULT -> {
                                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.VOLUME_DOWN)
                            }
                            Type.SE -> {
                                Pair(PlayingSoundAction.NOTHING, CurrentSoundAction.ALLOW)
                            }
                            Type.BGM -> {
                                Pair(PlayingSoundAction.CANCEL, CurrentSoundAction.ALLOW)
                            }
                        }
                    }
                }
            }
        }

        override fun toString(): String {
            return "type=$type, priority=$priority, tag=$tag"
        }
    }

    @Synchronized
    fun release(id: Int) {
        // The id is matched against the Sound's hashCode. An unknown id removes nothing, but the
        // volume restore below still runs.
        val sound = sounds.firstOrNull { it.hashCode() == id }
        sound?.let { sounds -= it }

        // Every ducked sound is restored, whichever id was released. For example, a BGM ducked by
        // a DEFAULT returns to normal even when an unrelated SE is released.
        sounds.filter { it.volumeDown }.forEach {
            it.volumeDown = false
            it.callback.volumeNormal()
        }
        Log.d(logTag, "release sound id : $id")
    }

    /**
     * Returns the new sound's id, or null when it is denied. The callback's allow or deny is
     * called before this returns.
     */
    @Synchronized
    fun request(category: String, type: Type, priority: Priority = Priority.MIDDLE, tag: String?, callback: SoundCallback): Int? {
        val sound = Sound(category, type, priority, tag, callback)

        Log.d(logTag, "current sound : $sound")
        // Only one sound is compared: the first DEFAULT, else the first SE, else the first BGM.
        // With [BGM, SE] in the list, the SE is used, and the BGM is neither ducked nor cancelled.
        var playingSound = sounds.firstOrNull { it.type == Type.DEFAULT }
        if (playingSound == null) {
            playingSound = sounds.firstOrNull { it.type == Type.SE }
            if (playingSound == null) {
                playingSound = sounds.firstOrNull { it.type == Type.BGM }
            }
        }
        Log.d(logTag, "playing sound : $playingSound")
        sounds.forEachIndexed { i, sound -> Log.d(logTag, "playing list $i : $sound") }
        val action = sound.check(playingSound)
        Log.d(logTag, "playing sound action : ${action.first}")
        when (action.first) {
            PlayingSoundAction.NOTHING -> {
            }
            PlayingSoundAction.VOLUME_DOWN -> {
                // The sound is flagged so that a later release restores its volume.
                playingSound?.callback?.volumeDown()
                playingSound?.run {
                    volumeDown = true
                }
            }
            PlayingSoundAction.VOLUME_NORMAL -> {
            }
            PlayingSoundAction.CANCEL -> {
                // The cancelled sound is told deny and is dropped from the list, so releasing its
                // id afterwards finds nothing.
                playingSound?.callback?.deny()
                playingSound?.let { sounds -= it }
            }
        }
        Log.d(logTag, "current sound action : ${action.second}")
        var soundId: Int? = null
        when (action.second) {
            CurrentSoundAction.ALLOW -> {
                sounds += sound
                sound.callback.allow()
                // Sound does not override hashCode, so the id is the object's identity hash, which
                // release later matches against.
                soundId = sound.hashCode()
            }
            // The sound is admitted but starts at lowered volume, and is flagged so that release
            // restores it.
            CurrentSoundAction.VOLUME_DOWN -> {
                sounds += sound
                sound.callback.allow()
                sound.callback.volumeDown()
                sound.volumeDown = true
                soundId = sound.hashCode()
            }
            // A denied sound is never added to the list, so the id stays null.
            CurrentSoundAction.DENY -> {
                sound.callback.deny()
            }
        }
        Log.d(logTag, "sound id : $soundId")
        return soundId
    }

    /**
     * 通常時の音量設定値
     */
    const val VOLUME_NORMAL: Float = 1.0f

    /**
     * 音量を落とした時の音量設定値
     */
    const val VOLUME_DOWN: Float = 0.5f
}

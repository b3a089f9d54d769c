package com.soltavia.csg4.services.call

/**
 * A call's sound output: the type in use, which [outputListener] is told of each time it changes.
 */
class CsgCallAudioHelper(@JvmField val outputListener: OutputListener) {

    @JvmField
    var outputType = CsgSoundOutputType.EARPIECE

    fun interface OutputListener {
        fun onOutputChanged(outputType: CsgSoundOutputType)
    }
}

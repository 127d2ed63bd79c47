package app.lock.sound

import java.io.File

/** One lock or unlock sound to play: a file in the sound folder. */
class SoundFilePlayer(val file: File)

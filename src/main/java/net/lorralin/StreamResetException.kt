package net.lorralin

import java.io.IOException

/** Thrown when a stream is canceled.  */
class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")

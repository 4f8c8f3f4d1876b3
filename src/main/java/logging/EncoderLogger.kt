package logging

/** Log relay of the widget apply code. */
object EncoderLogger : LogRelay("EncoderLogger")

package com.estimote.android_ketchup.kotlin_goodness

/**
 * Stand-in for the Estimote helper library's ByteArray.toHexString: two lower-case hex digits a
 * byte, in order. For example, bytes 0x0A 0xFF give "0aff".
 */
fun ByteArray.toHexString(): String = joinToString("") { String.format("%02x", it) }

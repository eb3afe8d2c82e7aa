/*
 * Parses firmware version strings of the form major.minor, with an optional patch and suffix, and
 * orders them for firmware version gates.
 */
package com.estimote.management_sdk.configuration_manager.internals

import java.util.regex.Pattern

internal class Version(val major: Int, val minor: Int, val patch: Int?) : Comparable<Version> {

    override fun compareTo(another: Version): Int {
        return when {
            major.compareTo(another.major) != 0 -> major.compareTo(another.major)
            minor.compareTo(another.minor) != 0 -> minor.compareTo(another.minor)
            // Versions are equal once major and minor match if either patch is null. fromString
            // never yields a null patch because it fills a missing one with 0.
            patch == null || another.patch == null -> 0
            else -> patch.compareTo(another.patch)
        }
    }

    companion object {

        fun fromString(textVersion: String): Version {
            // find is unanchored, so surrounding text is ignored. For example, "4.1" parses as
            // 4.1.0 and compares below 4.1.3.
            val matcher = VERSION_PATTERN.matcher(textVersion)
            when {
                matcher.find() -> return Version(matcher.group(1).toInt(), matcher.group(2).toInt(),
                        Integer.parseInt(if (matcher.group(3) != null) matcher.group(3) else "0"))
                else -> throw IllegalArgumentException("Wrong version format: $textVersion")
            }
        }

        fun compareStrings(v1: String, v2: String) = fromString(v1).compareTo(fromString(v2))

        private val VERSION_PATTERN = Pattern.compile("[A-B]*([0-9]+)\\.([0-9]+)(?:\\.([0-9]+)){0,1}(?:-([a-zA-z0-9_]+)){0,1}")
    }
}

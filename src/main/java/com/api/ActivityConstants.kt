/*
 * Maps cardio type display labels to short keys; unlisted labels get null from lookups.
 */
package com.api

class ActivityConstants {

    companion object {
        @JvmField
        val CARDIO_TYPE_MAP = hashMapOf(
            "Warm Up/Cool Down" to "warmup",
            "Drill Based" to "drillbased",
            "Play Based" to "playbased")
    }
}

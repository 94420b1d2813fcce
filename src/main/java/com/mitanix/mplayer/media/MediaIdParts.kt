/*
 * Ids take the form rootedBy/mediaType/id, with an empty type meaning none: "self//-1" parses to
 * root self, type null and id -1.
 */
package com.mitanix.mplayer.media

data class MediaIdParts(val id: String, val mediaType: String?, val rootedBy: String) {
    override fun toString() = "$rootedBy/${mediaType.orEmpty()}/$id"

    companion object {
        fun parse(mediaId: String) = mediaId.split("/", limit = 3).let { MediaIdParts(it[2], it[1].ifEmpty { null }, it[0]) }
    }
}

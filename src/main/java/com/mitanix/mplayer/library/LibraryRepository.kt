/*
 * LibraryRepository is just another name for SongRepository.
 */
package com.mitanix.mplayer.library

typealias LibraryRepository = com.mitanix.mplayer.repository.SongRepository

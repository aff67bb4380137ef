package com.velvovik.whatsapp.dpalbum;

import com.velvovik.whatsapp.image.ImagesAlbum;

/**
 * One saved profile picture: the same path and name as ImagesAlbum.
 */
public class DpAlbum extends ImagesAlbum {
}

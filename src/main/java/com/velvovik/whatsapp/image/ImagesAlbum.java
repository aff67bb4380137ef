package com.velvovik.whatsapp.image;

/**
 * One file of a saved folder: its path and its name.
 */
public class ImagesAlbum {
    private String albumImages;
    private String imagename;

    public String getAlbumImages() {
        return albumImages;
    }

    public void setAlbumImages(String albumImages) {
        this.albumImages = albumImages;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }
}

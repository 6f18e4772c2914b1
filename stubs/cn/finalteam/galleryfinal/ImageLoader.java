// Replacement for library GalleryFinal (not served): the image loader given to CoreConfig; the plain list loads no thumbnails.
package cn.finalteam.galleryfinal;

/**
 * Empty here; GalleryFinal's ImageLoader declares displayImage and clearMemoryCache.
 */
public interface ImageLoader {
}

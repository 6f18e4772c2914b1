package com.obtelio.isv.jmft.XFrame;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal 的图片加载器, backed by the Universal Image Loader singleton set up in
 * MApplication. The picker asks nothing of it, so it has no members of its own.
 */
public class UILImageLoader implements ImageLoader {
}

/*
 * An ImageView that loads its picture through the shared ImageLoader singleton. Callers set
 * placeholders, caching flags and a displayer first, then call one of the setUrlObj overloads.
 * Each overload ends in setUrlObj(String, ImageSize), which fills the option builder through
 * initDisplayOptions and rewrites the source through getImageUrl, where a size query parameter may
 * be added. The builder is created only once and then reused by later loads, so placeholders and
 * displayers given to it stay on it until they are replaced.
 */
package com.mdx.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mdx.mobile.Frame;
import com.mdx.mobile.log.MLog;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.net.URLEncoder;

public class UILImageView extends ImageView {
	/**
	 * Created on the first initDisplayOptions call and kept after that, so cacheInMemory and
	 * cacheOnDisk only count if they are set before the first load.
	 */
	private DisplayImageOptions.Builder bitmapConfig;
	private ImageViewAware imageViewAware;
	private String imgUrl = "";
	private boolean cacheInMemory = true;
	private boolean cacheOnDisk = true;
	/**
	 * A resource id of 0 and a null drawable both mean "not set" for the matching placeholder.
	 */
	private int imageResOnLoading = 0;
	private int imageResForEmptyUri = 0;
	private int imageResOnFail = 0;
	private Drawable imageOnLoading = null;
	private Drawable imageForEmptyUri = null;
	private Drawable imageOnFail = null;
	private BitmapDisplayer displayer = DefaultConfigurationFactory.createBitmapDisplayer();
	/**
	 * When true, full http(s) URLs also get the fileImgSize parameter in getImageUrl.
	 */
	protected  boolean useCDN = false;

	public UILImageView(Context context) {
		super(context);
	}

	public UILImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UILImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void displayer(BitmapDisplayer displayer) {
		this.displayer = displayer;
	}

	public void showImageOnLoading(int imageRes) {
		this.imageResOnLoading = imageRes;
	}

	public void showImageOnLoading(Drawable drawable) {
		this.imageOnLoading = drawable;
	}

	public void showImageForEmptyUri(int imageRes) {
		this.imageResForEmptyUri = imageRes;
	}

	public void showImageForEmptyUri(Drawable drawable) {
		this.imageForEmptyUri = drawable;
	}

	public void showImageOnFail(int imageRes) {
		this.imageResOnFail = imageRes;
	}

	public void showImageOnFail(Drawable drawable) {
		this.imageOnFail = drawable;
	}

	public DisplayImageOptions.Builder getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(DisplayImageOptions.Builder bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}
	public void cacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
	}
	public void cacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		super.setScaleType(scaleType);
	}

	public Object getUrlObj() {
		return imgUrl;
	}

	/**
	 * Uses the current background both as the size hint and as the empty and fail fallback.
	 */
	public void setUrlObj(String urlObj) {
		setUrlObj(urlObj, getBackground());
	}

	public void setUrlObj(String urlObj, ImageSize imageSize) {
		imgUrl = urlObj;
		// A new ImageViewAware wraps this view on every call.
		imageViewAware = new ImageViewAware(this);
		// The options must be filled before build() is called on the next line. imageSize must not
		// be null.
		initDisplayOptions();
		String uri = getImageUrl(imgUrl, imageSize.getWidth(), imageSize.getHeight());
		MLog.D(uri);
		ImageLoader.getInstance().displayImage(uri, imageViewAware, bitmapConfig.build());
	}

	/**
	 * An id of 0 gives a null drawable, which gives a 0x0 size, so no size parameter is added.
	 */
	public void setUrlObj(String urlObj, int imageRes) {
		Drawable drawable = null;
		if (imageRes != 0)
			drawable = this.getResources().getDrawable(imageRes);
		 setUrlObj(urlObj, drawable);
	}

	/**
	 * Null and nine-patch drawables leave the size at 0x0 and the fallbacks unchanged. Any other
	 * drawable becomes the empty-URI and failure image only where no resource id is set for that
	 * case. It stays in those fields for later loads.
	 */
	public void setUrlObj(String urlObj, Drawable drawable) {
		int width = 0, height = 0;
		if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
			if (imageResForEmptyUri == 0)
				showImageForEmptyUri(drawable);
			if (imageResOnFail == 0)
				showImageOnFail(drawable);

			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
		}
		setUrlObj(urlObj, new ImageSize(width, height));
	}

	/**
	 * Every set value is applied on top of the reused builder. Resource ids go first, then
	 * drawables, then the displayer. The builder uses RGB_565 bitmaps when it is first created.
	 */
	public void initDisplayOptions() {
		if (bitmapConfig == null)
			bitmapConfig = new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).bitmapConfig(Bitmap.Config.RGB_565);
		if (imageResOnLoading != 0)
			bitmapConfig.showImageOnLoading(imageResOnLoading);
		if (imageResForEmptyUri != 0)
			bitmapConfig.showImageForEmptyUri(imageResForEmptyUri);
		if (imageResOnFail != 0)
			bitmapConfig.showImageOnFail(imageResOnFail);
		if (imageOnLoading != null)
			bitmapConfig.showImageOnLoading(imageOnLoading);
		if (imageForEmptyUri != null)
			bitmapConfig.showImageForEmptyUri(imageForEmptyUri);
		if (imageOnFail != null)
			bitmapConfig.showImageOnFail(imageOnFail);
		if (displayer != null)
			bitmapConfig.displayer(displayer);
	}

	public String getImageUrl(String src, int width, int height) {
		if (TextUtils.isEmpty(src)) {
			src = "";
		} else if (src.startsWith("file://") || src.startsWith("content://") || src.startsWith("assets://") || src.startsWith("drawable://")) {
			// local sources are used as they are
		} else if (Frame.OnlyWifiLoadImage) {
			src = "";
		} else {
			StringBuffer url = new StringBuffer();
			if (!(src.startsWith("http://") || src.startsWith("https://"))) {
				String icon = Frame.INITCONFIG.getIconUrl();
				// A leading "get/" or "gat/" is cut from the base before it is joined.
				if (icon != null && icon.startsWith("get/"))
					icon = icon.substring(4);
				if (icon != null && icon.startsWith("gat/"))
					icon = icon.substring(4);
				url.append(icon);
				url.append(src);
				// The parameter is left out only when both sides are below 1. A size of 0x50 still
				// adds "fileImgSize=0x50".
				if (width < 1 && height < 1) {
					src = url.toString();
				} else {
					// The test is made on src, not on the joined URL, so a "?" in the base alone
					// does not switch the separator to "&".
					if (src.indexOf("?") < 0) {
						url.append("?");
						url.append(URLEncoder.encode("fileImgSize"));
						url.append("=");
						url.append(URLEncoder.encode(width + "x" + height));
					} else {
						url.append("&");
						url.append(URLEncoder.encode("fileImgSize"));
						url.append("=");
						url.append(URLEncoder.encode(width + "x" + height));
					}
					src = url.toString();
				}
			} else {
				// With a size but useCDN false, url holds only src, so the result equals the
				// input.
				if (width < 1 && height < 1) {
					// no size known, full url is used as it is
				}else{
					url.append(src);
					if(isUseCDN()){
						if (src.indexOf("?") < 0) {
							url.append("?");
							url.append(URLEncoder.encode("fileImgSize"));
							url.append("=");
							url.append(URLEncoder.encode(width + "x" + height));
						} else {
							url.append("&");
							url.append(URLEncoder.encode("fileImgSize"));
							url.append("=");
							url.append(URLEncoder.encode(width + "x" + height));
						}
					}
					src = url.toString();
				}
			}
		}
		return src;
	}

	public boolean isUseCDN() {
		return useCDN;
	}

	public void setUseCDN(boolean useCDN) {
		this.useCDN = useCDN;
	}
}

/*
 * Banner page holder for ConvenientBanner that shows one network image per page. The constructor
 * takes the image's natural width and height plus a click callback. createView sizes the image to
 * the full screen width at that aspect ratio and must run before UpdateUI, because UpdateUI uses
 * the imageView field that createView assigns. UpdateUI loads the URL and reports taps by page
 * position, or shows a bundled drawable when the URL is empty.
 */
package com.obtelio.isv.jmft.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.holder.Holder;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.ScreenUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

public class NetworkImageHolderView implements Holder<String> {
    private UILImageView imageView;
    private XCallbackListener listener;
    private int width;
    private int height;

    public NetworkImageHolderView(int w, int h, XCallbackListener l) {
        width = w;
        height = h;
        listener = l;
    }

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int s_width = ScreenUtils.getScreenWidth(context);
        // The height keeps the source aspect ratio at screen width and is computed in double, then
        // truncated. For example, a 750×300 image on a 1080-px screen gives 300*1080/750 = 432.
        int s_height = (int) (height * s_width * 1.0 / width);
        View view = inflater.inflate(R.layout.item_role_viewpager, null);
        imageView = (UILImageView) view.findViewById(R.id.item_viewpage_img);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = s_width;
        lp.height = s_height;
        imageView.setLayoutParams(lp);
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(height);
        MLog.D("width: " + lp.width + "    height: " + lp.height + "    s_width: " + s_width + "    s_height: " + s_height);
        return view;
    }

    @Override
    public void UpdateUI(Context context, final int position, String data) {
        if (!TextUtils.isEmpty(data)) {
            imageView.setUseCDN(true);
            // The requested load size uses the source width passed to the constructor, not the
            // on-screen width.
            imageView.setUrlObj(data, new ImageSize(width, 0));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The callback receives the banner page index, not the URL.
                    listener.call(position);
                }
            });
        } else ImageLoader.getInstance().displayImage("drawable://2130837594", imageView);
    }
}

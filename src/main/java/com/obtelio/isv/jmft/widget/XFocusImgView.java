/*
 * Image carousel on a ViewPager subclass. The caller supplies either remote image URLs or local
 * drawable ids, and each becomes an inflated page appended to mViews, which a single reused
 * FocusImgPagerAdapter displays. With more than one page, addFocusImgPageFlag fills the caller's
 * LinearLayout with one dot per page and keeps the current page's dot highlighted. In type 2 it
 * also starts a scheduled executor whose ticks go to a Handler that advances the page. init resets
 * pages and halts auto-play before a reload.
 */
package com.obtelio.isv.jmft.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtelio.isv.jmft.F;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.utils.ScreenUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class XFocusImgView extends CustomViewPager {

	/**
	 * Design size of the carousel; only the ratio heigth/width is used, to turn screen width into
	 * page height.
	 */
	private int width = 400;
	private int heigth = 200;
	private List<ImageView> mImgViews = new ArrayList<ImageView>();
	private List<View> mViews = new ArrayList<View>();
	private FocusImgPagerAdapter viewPageada;
	private LinearLayout llayout;
	private ImageView imgViewpitch;
	/**
	 * Current page index, and the next page auto-play will show. It may grow past the page count,
	 * so it is read modulo mViews.size().
	 */
	private int num = 0;

	public XFocusImgView(Context context) {
		super(context);
	}

	public XFocusImgView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		// Call this before reloading: the loaders append to mViews without clearing it, so
		// skipping it would leave old pages in the carousel.
		num = 0;
		
		if(mViews.size() != 0){
			mViews.clear();
		}
		
		if(mImgViews.size() != 0){
			mImgViews.clear();
		}
		
		stopTask();
	}
	
	/**
	 * 设置轮播数据内容
	 * @param context
	 * @param imgURList 网络图片url
	 * @param listener 用来监听点击轮播图之后的回调(回调参数为点击的位置)
	 */
	public void setFoucsImgViewDataResource(Context context,List<String> imgURList,final XCallbackListener listener){
		try{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			inflater = LayoutInflater.from(context);

			int s_width = ScreenUtils.getScreenWidth(context);
			// Page height keeps the design ratio: with the default 400 by 200 and a 1080-pixel
			// screen, 200*1080/400 gives 540.
			int s_height = (int) (getFocusImgHeight()*s_width *1.0/ getFocusImgWidth());
			
			LogUtils.d("width: "+s_width + "   height: " + s_height);
			
			for (int i = 0; i < imgURList.size(); i++) {
				final int j = i;
				View view = inflater.inflate(R.layout.item_role_viewpager, null);
				MImageView imgv = (MImageView) view.findViewById(R.id.item_viewpage_img);
				
				view.setTag(imgURList.get(i));
				imgv.setType(0);
				imgv.setObj(imgURList.get(i));
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(s_width, s_height);
				imgv.setLayoutParams(params);
				
				ImageLoader.getInstance().displayImage(F.getCompleteUrlLink(imgURList.get(i)), imgv);  
				
				// 设置监听事件
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the zero-based index of the tapped page, captured in j when the
						// page was built.
						listener.call(j);
					}
				});
				mViews.add(view);
			}
			
			
			// The adapter is created once and reused; later loads only call notifyDataSetChanged.
			if (viewPageada != null) {
				viewPageada.notifyDataSetChanged();
			} else {
				viewPageada = new FocusImgPagerAdapter(context, mViews);
				setAdapter(viewPageada);
			}
			
	 
			// A single image gets no dots and no auto-play.
			if (imgURList.size() > 1) {
				addFocusImgPageFlag(context,null);
			}
			
		}catch(Exception e){
			// Any failure, including a context that is not an Activity, is logged, and the
			// carousel keeps whatever pages were already added.
			LogUtils.e(context, e);
		}
	}

	/**
	 * 设置轮播数据内容
	 * @param context
	 * @param imgList 本地图片id
	 * @param type 轮播图类型
	 * @param listener 类型为1时翻页的回调(回调参数表示是否为最后一页)
	 */
	public void setFoucsImgViewDataResource(Context context,List<Integer> imgList,int type,XCallbackListener listener){
		// type decides behaviour once dots are added: 1 reports on each page change whether the
		// last page is showing, and 2, the default, auto-plays.
		setType(type);
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		inflater = LayoutInflater.from(context);

		for (int i = 0; i < imgList.size(); i++) {
			View view = inflater.inflate(R.layout.item_role_viewpager, null);
			MImageView imgv = (MImageView) view.findViewById(R.id.item_viewpage_img);
			// Local images fill the full screen width and height rather than the design ratio.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ScreenUtils.getScreenWidth(context),
					ScreenUtils.getScreenHeight(context));
			
			view.setTag(imgList.get(i));
			imgv.setType(0);
			imgv.setBackgroundResource(imgList.get(i));
			imgv.setLayoutParams(params);
			
			mViews.add(view);
		}
		
		
		if (viewPageada != null) {
			viewPageada.notifyDataSetChanged();
		} else {
			viewPageada = new FocusImgPagerAdapter(context, mViews);
			setAdapter(viewPageada);
		}
		
 
		if (imgList.size() > 1) {
			addFocusImgPageFlag(context,listener);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private Handler handler;
	private ScheduledExecutorService mscheduledService;
	private int type = 2;//默认自动轮播

	public LinearLayout getLLayout() {
		return llayout;
	}

	public void setLLayout(LinearLayout llayout) {
		this.llayout = llayout;
	}

	/**
	 * 设置轮播区的宽
	 * 
	 * @param width
	 *            ： 宽
	 */
	public void setFocusImgWidth(int width) {
		if (width == 0) {
			return;
		}
		this.width = width;
	}

	/**
	 * 设置轮播区的高
	 * 
	 * @param height
	 *            ： 高
	 */
	public void setFocusImgHeight(int height) {
		if (height == 0) {
			return;
		}
		this.heigth = height;
	}

	/**
	 * 获取轮播区的宽
	 */
	public int getFocusImgWidth() {
		return width;
	}

	/**
	 * 获取轮播区的高
	 */
	public int getFocusImgHeight() {
		return heigth;
	}

	/**
	 * 添加轮播区导航点
	 */
	public void addFocusImgPageFlag(Context context,final XCallbackListener listener) {
		mImgViews.clear();
		// setLLayout must have been called first, since the dots go into that layout.
		getLLayout().removeAllViews();
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imgView = new ImageView(context);
			imgView.setBackgroundResource(R.drawable.bt_point_01);
			mImgViews.add(imgView);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(3, 0, 3, 0);
			imgView.setLayoutParams(params);
			getLLayout().addView(imgView);	
		}
		imgViewpitch = mImgViews.get(0);
		imgViewpitch.setImageResource(R.drawable.bt_point_02);

		setCurrentItem(num);
		// On each page change, the previous dot is reset, the new one is highlighted and num is
		// synced to the page, so auto-play continues from where the user swiped.
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				imgViewpitch.setImageResource(R.drawable.bt_point_01);
				imgViewpitch = mImgViews.get(position);
				imgViewpitch.setImageResource(R.drawable.bt_point_02);
				num = position;
				
				if(1 == getType()){
					if(listener!=null){
						listener.call(position == mViews.size()-1);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		viewPageada.notifyDataSetChanged();

		if(2 == getType()){
			// new Handler() binds to the calling thread's looper, so this method must run on the
			// UI thread for page changes to happen there.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						postInvalidate();
						// num wraps by modulo: with three pages, num 3 shows page 0.
						setCurrentItem(num % mViews.size());
						num++;
						break;
					default:
						break;
					}
				}
			};
			// The executor is created only when none exists, so repeated loads do not stack
			// timers; the first tick comes after 4 seconds, then every 3 seconds.
			if (mscheduledService == null) {
				mscheduledService = Executors.newSingleThreadScheduledExecutor();
				mscheduledService.scheduleAtFixedRate(new ViewPagerTask(), 4, 3,
						TimeUnit.SECONDS);
			}
		}
	}
	
	class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread and only posts message 0, leaving the page change to the
			// handler's thread.
			handler.sendEmptyMessage(0);
		}

	}
	
	/** 停止轮播 **/
	public void stopTask(){
		if (mscheduledService != null){
			// shutdownNow cancels the repeating task, and nulling the field lets the next
			// addFocusImgPageFlag start a fresh one.
			mscheduledService.shutdownNow();
			mscheduledService = null;			
		}
	}
	
}

/*
 * Lets the user pick one picture from the gallery or take one with the camera, then shrinks it,
 * uploads it and hands back where a local copy was kept. Both buttons go through GalleryFinal with
 * the shared functionConfig, and the first returned path goes to ResetImageFile, which resizes and
 * resaves the image off the main thread and then posts it with XApiUtils. The name returned by a
 * successful upload is passed to CopyFileAsyn, which copies the image under the SD card root plus
 * folderName and finishes with the path and name as the result.
 */
package com.obtelio.isv.jmft.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.data.BuildDataConfig;
import com.obtelio.isv.jmft.utils.JBitmapUtils;
import com.obtelio.isv.jmft.utils.JLogUtils;
import com.obtelio.isv.jmft.utils.SDCardUtils;
import com.obtelio.isv.jmft.utils.XApiUtils;
import com.obtelio.isv.jmft.utils.XCallbackListener;
import com.obtelio.isv.jmft.widget.message.XMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class XPhotoTakeAct extends Activity {

	/**图片请求值*/
	private final int REQUEST_CODE_CAMERA =  1000;
	private final int REQUEST_CODE_GALLERY = 1001;
	private final int REQUEST_CODE_CROP = 1002;
	private final int REQUEST_CODE_EDIT = 1003;
	
	@ViewInject(R.id.btn_cancel)
	private RelativeLayout rl_Cancle;

	@ViewInject(R.id.btn_bendi)
	private RelativeLayout rl_Bendi;

	@ViewInject(R.id.btn_paizhao)
	private RelativeLayout rl_Pai;

	/**存储二级目录名称*/
	private String folderName	=	"";
	/***存储图片名称*/
	private String fileName		=	"";
	/**拍照或从相册选择的图片路径*/
	private String picPath	=	"";	

	/**
	 * Shared by both pickers and built in onCreate with camera, edit, crop, rotate, square crop
	 * and preview enabled, so it is null until onCreate runs.
	 */
	FunctionConfig functionConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_headimg_pick);
		ViewUtils.inject(this);
		functionConfig = new FunctionConfig.Builder().setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setCropSquare(true).setEnablePreview(true).build();
		try{
			folderName	=	getIntent().getStringExtra("folderName");
			fileName	=   getIntent().getStringExtra("fileName");
		}catch(Exception ex){
			ex.printStackTrace();
		}		
		// 取消
		rl_Cancle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选择本地图片
		rl_Bendi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choosePhotoFromGallery();
			}
		});
		// 拍照
		rl_Pai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choosePhotoFromCameraCapture();
			}
		});
	}


	/**
	 * 获取路径
	 */
	@SuppressWarnings({"deprecation"})
	private String getPathFromUri(Uri uri, Intent data) {
		String path = "";
		try{
			// A null uri means the camera returned only a thumbnail bitmap under the data extra;
			// inserting it into MediaStore gives it a content Uri whose DATA column can then be
			// queried, and path stays empty if no cursor comes back or an IllegalArgumentException
			// is thrown.
			if (uri == null) {
				// 照相机返回的data中没有图片信息，但是会把图片保存到本地，这就需要通过MediaStore.Images.Media.insertImage()把图片插入Media库中，然后再从返回的长按中获取其内容
				Bitmap photoBitmap = (Bitmap) data.getExtras().get("data");
				uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photoBitmap, null, null));
			}
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
				path = cursor.getString(columnIndex);
				if (Build.VERSION.SDK_INT < 14) {// 低版本系统中
					cursor.close();
				}
			}
		}catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
		return path;

	}


	/**
	 * @description 选择图片
	 * 
	 */
	private void choosePhotoFromGallery() {
		// Only the first PhotoInfo of a non-empty list is used; a failure here is ignored without
		// any message.
		GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, new GalleryFinal.OnHanlderResultCallback(){
			@Override
			public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
				if (resultList != null && !resultList.isEmpty()) {
					doFileUpLoad(resultList.get(0).getPhotoPath());
				}
			}
			@Override
			public void onHanlderFailure(int requestCode, String errorMsg) {

			}
		});
	}


	/**
	 * @description 拍照
	 * 
	 */
	private void choosePhotoFromCameraCapture() {
		// Unlike the gallery path, camera failures are shown to the user with the error text.
		XMessage.alert(this, "正在打开相机...");
		GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, new GalleryFinal.OnHanlderResultCallback(){
			@Override
			public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
				if (resultList != null && !resultList.isEmpty()) {
					doFileUpLoad(resultList.get(0).getPhotoPath());
				}
			}
			@Override
			public void onHanlderFailure(int requestCode, String errorMsg) {
				XMessage.alert(XPhotoTakeAct.this, errorMsg);
			}
		});
	}


	/**
	 * 更新图片操作
	 * 
	 */
	private void doFileUpLoad(String filePath) {
		new ResetImageFile().execute(filePath);
	}


	private String resetFileName(String posPicPath,String uuid){
		String uuidPicPath="";
		try{
			// Adds .jpg unless the name already ends in .JPG, .PNG or .jpg, so abc becomes
			// abc.jpg, while abc.png, being lowercase, becomes abc.png.jpg.
			if(!uuid.endsWith(".JPG")&&!uuid.endsWith(".PNG")&&!uuid.endsWith(".jpg")){
				uuid=uuid+".jpg";
			}
			// No separator is added, so if the root were /sd/ and folderName pics/, the name
			// abc.jpg would give /sd/pics/abc.jpg.
			uuidPicPath	=	SDCardUtils.getSDCardRootDir()+folderName+uuid;
			File posFile=new File(posPicPath);
			File uuidFile=new File(uuidPicPath);
			File rootDir=new File(SDCardUtils.getSDCardRootDir()+folderName);
			// Returns an empty path when the source is missing and the existing target path
			// without copying when the target already exists; only otherwise are directories
			// created and the file copied.
			if(!posFile.exists()){//文件不存在
				JLogUtils.D("旧文件不存在");
				uuidPicPath	=	"";
			}else if(uuidFile.exists()){//文件已经存在
				JLogUtils.D("新文件已经存在");
			}else{
				if(!rootDir.exists()){
					rootDir.mkdirs();
				}
				uuidFile.createNewFile();;
				FileUtils.copyFile(posFile, uuidFile);
			}
		}catch(Exception e){
			JLogUtils.E(e);
		}
		return uuidPicPath;
	}


	/**
	 * 返回图片操作
	 * 
	 */
	class CopyFileAsyn extends AsyncTask<String, Integer, String> {

		private String uuid; // 图片名称

		public CopyFileAsyn(String uuid) {
			this.uuid=uuid;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs resetFileName off the main thread with the path given to execute and the name
			// the upload returned.
			return resetFileName(params[0],uuid);
		}
		
		@Override
		protected void onPostExecute(String result) {
			Intent intent=new Intent();
			// The result code is RESULT_CODE_OK even when dir is empty, so the caller has to check
			// dir.
			intent.putExtra("dir", result);
			intent.putExtra("uuid", uuid);
			XPhotoTakeAct.this.setResult(BuildDataConfig.RESULT_CODE_OK, intent);
			XPhotoTakeAct.this.finish();
			super.onPostExecute(result);
		}
		
	}


	/**
	 * 压缩图片后上传
	 * 
	 */
	class ResetImageFile extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String filePath=params[0];
			try {
				// If resizing or saving throws IOException, the original path is kept and uploaded
				// as it is.
				Bitmap bitmap = JBitmapUtils.revitionImageSize(filePath);
				filePath=JBitmapUtils.saveBitmap2File(bitmap, filePath);
				JLogUtils.D("filePath:" + filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return filePath;
		}

		@Override
		protected void onPostExecute(final String dirPath) {
			// The first listener gets the stored name in obj[0] and starts the copy of the same
			// file; the second gets an error text, alerts it and finishes without setting a
			// result.
			XApiUtils.post(XPhotoTakeAct.this, dirPath, new XCallbackListener() {
				
				@Override
				protected void callback(Object... obj) {
					new CopyFileAsyn((String) obj[0]).execute(dirPath);
				}
			}, new XCallbackListener() {
				
				@Override
				protected void callback(Object... obj) {
					String result=(String) obj[0];
					XMessage.alert(XPhotoTakeAct.this, "上传失败:"+result);
					XPhotoTakeAct.this.finish();
				}
			});
		}
	}

}

/*
 * Runs a camera scan screen that reads a pile or coupon code, with eight one-character boxes as a
 * manual fallback, and routes a valid code onward. The `back_target` extra picks the mode: zero
 * means charging, where an 8-digit code opens the pay screen; non-zero means coupon, where a
 * 12-character alphanumeric code is broadcast to the recharge-coupon fragment. Camera start-up
 * follows the surface life cycle: `resume` opens the camera at once if a surface already exists,
 * or else waits for `surfaceChanged`. `initCamera` maps the on-screen crop frame into camera
 * coordinates and creates the decode handler. A decoded or typed code that passes
 * `isCheckedNumber` stops the handler, closes the camera driver, hands the code on and finishes
 * the screen.
 */
package com.obtelio.isv.jmft.act.charge.connect;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.mdx.mobile.Frame;
import com.mdx.mobile.tasks.MException;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.charge.pay.MTextWatcher;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.act.user.FragRechargeCoupon;
import com.obtelio.isv.jmft.utils.LogUtils;
import com.obtelio.isv.jmft.widget.HeadCustomeView;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫码充电
 */
@ContentView(R.layout.act_charge_qr)
public class ActChargeQRcode extends ActBase implements SurfaceHolder.Callback {
    /**
     * Title in charging mode, and also the page name that `getPageName` returns in both modes.
     */
    private final static String TAG = "扫码充电";

    /**
     * Title used instead of `TAG` when a non-zero `back_target` selects coupon mode.
     */
    private final static String TAG_Q = "代金券扫码";
    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.capture_preview)
    private SurfaceView surfaceView;
    @ViewInject(R.id.capture_scan_line)
    private ImageView capture_scan_line;
    @ViewInject(R.id.capture_containter)
    private RelativeLayout mContainer;

    @ViewInject(R.id.rl_capture_crop)
    private RelativeLayout rl_capture_crop;

    @ViewInject(R.id.img_view)
    private ImageView img_view;
    @ViewInject(R.id.img_shan)
    private ImageView img_shan;

    @ViewInject(R.id.edit_code1)
    private EditText edit_code1;
    @ViewInject(R.id.edit_code2)
    private EditText edit_code2;
    @ViewInject(R.id.edit_code3)
    private EditText edit_code3;
    @ViewInject(R.id.edit_code4)
    private EditText edit_code4;
    @ViewInject(R.id.edit_code5)
    private EditText edit_code5;
    @ViewInject(R.id.edit_code6)
    private EditText edit_code6;
    @ViewInject(R.id.edit_code7)
    private EditText edit_code7;
    @ViewInject(R.id.edit_code8)
    private EditText edit_code8;

    @ViewInject(R.id.ll_edt_code)
    private LinearLayout ll_edt_code;


    /**
     * Non-null only while a scan session is running; each stop path quits it and sets it to null,
     * so a later stop or `pause` skips it.
     */
    private CaptureActivityHandler handler;
    /**
     * True once `initCamera` has succeeded on the current surface; `surfaceDestroyed` clears it so
     * the next `resume` waits for a new surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each `resume` from the ringer mode; when false, no player is built and no beep
     * plays.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.50f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private String stubId;
    //   目标
    private int back_target;
    //每次扫描时截取的宽高
    private int x = 0;
    /**
     * The crop rectangle in camera-resolution pixels, not screen pixels; `initCamera` writes these
     * through the setters below.
     */
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Set to true after the crop rectangle has been computed in `initCamera`.
     */
    private boolean isNeedCapture = false;
    //是否打开过闪光灯
    private boolean isopent = false;
    /**
     * True means the light is off, so the next tap turns it on; `pause` resets it to true.
     */
    boolean isFlash = true;

    @Override
    protected void create(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        edit_code1.setFocusable(true);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // With no extras at all, `back_target` stays 0 and no title is set, but the screen
            // still acts in charging mode.
            back_target = bundle.getInt("back_target", 0);
            if (back_target != 0) {
                // Coupon mode hides the eight manual-entry boxes, so only scanning can supply a
                // code.
                ll_edt_code.setVisibility(View.GONE);
                headview.setTitle(TAG_Q);
            } else {
                headview.setTitle(TAG);
            }
        }
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Moves the scan line down from the top of its parent to 86% of the parent's height. It
        // takes 2 seconds each way, repeats without end (-1) and reverses, so it sweeps up and
        // down.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.86f);
        mAnimation.setDuration(2000);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        capture_scan_line.setAnimation(mAnimation);
    }

    @Override
    protected void setViewsListener() {
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActChargeQRcode.this.finish();
            }
        });
        //开关闪光灯
        img_shan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the icon to match the new light state before turning the light on or off.
                if (isFlash) {
                    isFlash = false;
                    img_shan.setImageDrawable(getResources().getDrawable(R.drawable.btn_photo_light_h));
                    CameraManager.get().openLight();
                } else {
                    isFlash = true;
                    img_shan.setImageDrawable(getResources().getDrawable(R.drawable.btn_photo_light_n));
                    CameraManager.get().offLight();
                }
            }
        });

        // Each box gets a watcher that is given its previous and next box, with null before the
        // first box.
        edit_code1.addTextChangedListener(new MTextWatcher(null, edit_code2, this));
        edit_code2.addTextChangedListener(new MTextWatcher(edit_code1, edit_code3, this));
        edit_code3.addTextChangedListener(new MTextWatcher(edit_code2, edit_code4, this));
        edit_code4.addTextChangedListener(new MTextWatcher(edit_code3, edit_code5, this));
        edit_code5.addTextChangedListener(new MTextWatcher(edit_code4, edit_code6, this));
        edit_code6.addTextChangedListener(new MTextWatcher(edit_code5, edit_code7, this));
        edit_code7.addTextChangedListener(new MTextWatcher(edit_code6, edit_code8, this));
        edit_code8.addTextChangedListener(new MTextWatcher(edit_code7, edit_code7, this));
    }

    @OnKey({R.id.edit_code1, R.id.edit_code2, R.id.edit_code3, R.id.edit_code4, R.id.edit_code5, R.id.edit_code6,
            R.id.edit_code7, R.id.edit_code8})
    public boolean OnKey(TextView v, int keyCode, KeyEvent event) {

        switch (v.getId()) {
            case R.id.edit_code2:
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        edit_code1.requestFocus();
                    }
                }
                break;
            case R.id.edit_code3:
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        edit_code2.requestFocus();
                    }
                }
                break;
            case R.id.edit_code4:
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        edit_code3.requestFocus();
                    }
                }
                break;
            case R.id.edit_code5:
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        edit_code4.requestFocus();
                    }
                }
                break;
            case R.id.edit_code6:
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        edit_code5.requestFocus();
                    }
                }
                break;
            case R.id.edit_code7:
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        edit_code6.requestFocus();
                    }
                }
                break;
            case R.id.edit_code8:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        edit_code7.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        submitCode();

                    }
                }
                break;
        }
        return false;

    }

    /**
     * Joins the trimmed box texts in order. For example, boxes holding 1,2,3,4,5,6,7,8 give
     * "12345678", which passes the 8-digit rule. A blank box shortens the string, so it fails
     * validation and shows a toast.
     */
    public void submitCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(edit_code1.getText().toString().trim());
        sb.append(edit_code2.getText().toString().trim());
        sb.append(edit_code3.getText().toString().trim());
        sb.append(edit_code4.getText().toString().trim());
        sb.append(edit_code5.getText().toString().trim());
        sb.append(edit_code6.getText().toString().trim());
        sb.append(edit_code7.getText().toString().trim());
        sb.append(edit_code8.getText().toString().trim());
        if(isCheckedNumber(sb.toString())){
            // 停止扫描
            if (handler != null) {
                // Scanning must stop before the camera driver is closed and the screen moves on.
                // Setting the handler to null makes the later `pause` skip a second quit.
                handler.quitSynchronously();
                handler = null;
            }
            CameraManager.get().closeDriver();
            start(this, sb.toString());
        }else {
            Toast.makeText(this,"编号输入有误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理扫描结果
     * 在针对具体的应用时，可以对扫描结果进行不同的操作
     */
    public void handleDecode(String result, Bitmap barcode) {
        // The beep and vibration happen for every result, even an empty or rejected one, because
        // they come before any check.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(ActChargeQRcode.this, "扫描失败，请远离一些再扫描!", Toast.LENGTH_SHORT).show();
        } else {
            if (!isCheckedNumber(result)) {
                Toast.makeText(ActChargeQRcode.this, "二维码编号有误", Toast.LENGTH_SHORT).show();
            } else {
                // Shows the decoded frame over the preview while the screen moves on; `resume`
                // hides it again.
                img_view.setVisibility(View.VISIBLE);
                img_view.setImageBitmap(barcode);
                // 停止扫描
                if (handler != null) {
                    handler.quitSynchronously();
                    handler = null;
                }
                CameraManager.get().closeDriver();
                start(this, result);
            }
        }
    }
    /**
     * 检测下桩编号是否合法
     * @param result 编号
     * @return 编号是否符合格式
     */
    private boolean isCheckedNumber(String result){
        // Charging mode needs exactly 8 digits, for example "12345678". Coupon mode needs exactly
        // 12 ASCII letters or digits, for example "A1B2C3D4E5F6". `matches()` checks the whole
        // string, so longer or shorter input fails.
        String regex = "^\\d{8}$";
        if (back_target != 0) {
            regex = "^[A-Za-z0-9]{12}$";
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(result);
        return m.matches();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
    /**
     * 开启相机
     */
    @Override
    protected void resume() {
        // Shares the camera start with `surfaceChanged`: only one of the two paths opens the
        // camera for a given surface, chosen by `hasSurface`.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Activity知道已经重新激活，但是不会再调用的surfaceCreated()方法，所以，在这里需要把camera回调到驱动
            try {
                initCamera(surfaceHolder);
            } catch (IOException e) {
                showError(new MException(4, "拍照权限被第三方软件禁止\n请允许开放权限或直接输入二维码下桩编号"));
                e.printStackTrace();
                // Returning here skips the beep and vibrate set-up below, so those settings keep
                // their values from the last successful `resume`.
                return;
            }
        } else {
            // 同时初始化Surface监听器
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // 非正常铃声模式时不播放提示音
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate-only, turns off the beep.
        // Vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        // Clears the frozen barcode frame left by an earlier successful decode.
        img_view.setVisibility(View.GONE);
    }

    /**
     * 关闭相机
     */
    @Override
    protected void pause() {
        // 取消扫描
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // The light goes off with the camera, so the state and icon are reset to match.
        CameraManager.get().closeDriver();
        // Closing the camera turns its light off.
        isFlash = true;
        img_shan.setImageDrawable(getResources().getDrawable(R.drawable.btn_photo_light_n));
    }

    @Override
    public void destroy() {
        // A failure while shutting down the timer is only logged, so the media player below is
        // still released.
        try {
            inactivityTimer.shutdown();
        } catch (Exception e) {
            LogUtils.e(this, e);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Charging mode starts the pay screen with the code in the "QRcode" extra. Coupon mode sends
     * the code with what 0 to handlers registered under the coupon fragment's class name. In both
     * modes this screen then finishes.
     */
    public void start(Context context, String QRcode) {
        if (back_target == 0) {
            Intent intent = new Intent(context, ActChargePay.class);
            intent.putExtra("QRcode", QRcode);
            context.startActivity(intent);
        } else {
            Frame.HANDLES.sentAll(FragRechargeCoupon.class.getName(), 0, QRcode);
        }
        finish();
    }

    /**
     * Returns null whenever no scan session is active, including after a code has been accepted.
     */
    public Handler getHandler() {
        return handler;
    }

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * 初始化照相机
     *
     * @param surfaceHolder
     * @throws IOException
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws IOException {
// 打开驱动
        CameraManager.get().openDriver(surfaceHolder);
        //获取截图的x y  width  height
        Point cameraResolution = CameraManager.get().getCameraResolution();
        // The camera's x and y are swapped so the crop width runs along the resolution's y axis.
        // For example, a 1920×1080 resolution gives width 1080 and height 1920. With a 540-wide
        // container and the frame's left edge at 90, x = 90*1080/540 = 180. Integer division drops
        // any remainder.
        int width = cameraResolution.y;
        int height = cameraResolution.x;
        // 将扫描框在容器中的位置换算到相机分辨率
        int x = rl_capture_crop.getLeft() * width / mContainer.getWidth();
        int y = rl_capture_crop.getTop() * height / mContainer.getHeight();
        int cropWidth = rl_capture_crop.getWidth() * width / mContainer.getWidth();
        int cropHeight = rl_capture_crop.getHeight() * height / mContainer.getHeight();
        setX(x);
        setY(y);
        setCropWidth(cropWidth);
        setCropHeight(cropHeight);
        setNeedCapture(true);
        // 创建解码处理器
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    /**
     * Left empty because the camera start waits for `surfaceChanged`.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // `hasSurface` is set only after success, so a failed start is retried on the next surface
        // change. This path catches any exception, while `resume` catches only `IOException`.
        if (!hasSurface) {
            try {
                initCamera(holder);
                hasSurface = true;
            } catch (Exception e) {
                showError(new MException(4, "拍照权限被第三方软件禁止 \n请允许开放权限或直接输入二维码下桩编号"));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    private void initBeepSound() {
        // Builds the player only once, and only when beeping is allowed. The volume-key stream is
        // set to music so the hardware keys control the beep level.
        if (playBeep && mediaPlayer == null) {
            // 提示音使用音乐流播放
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If the player fails to load, it is dropped, and `playBeepSoundAndVibrate` then
                // skips the sound.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for `VIBRATE_DURATION`, which is 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };


}

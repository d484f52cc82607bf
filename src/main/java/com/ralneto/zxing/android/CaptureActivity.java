/*
 * Runs a QR scanner over the camera preview. The camera opens only when both a preview surface and
 * camera permission exist. onResume, surfaceCreated and onRequestPermissionsResult each try
 * openCamera, which ignores repeats, and onPause and surfaceDestroyed release it. Frames are
 * pulled one at a time: onPreviewFrame hands the bytes to a background HandlerThread where zxing
 * decodes them, then handleFrame posts back to the main thread either finishWithResult or a
 * request for the next frame. Once a result is in, the finished flag blocks any later open, frame
 * request or frame.
 */
package com.ralneto.zxing.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.Log;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览，逐帧用zxing解码，第一次解出内容即带着"codedContent"以RESULT_OK返回
 * 打开不了相机时(无摄像头、未授权)只提示，界面保留
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    /** 调用方读取扫码结果用的key */
    public static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /** 预览尺寸上限，够用即可，太大解码慢 */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    @ViewInject(R.id.sv_capture_preview)
    private SurfaceView sv_capture_preview;
    @ViewInject(R.id.tv_capture_hint)
    private TextView tv_capture_hint;

    private Camera camera;
    /**
     * The preview size read back from the camera after setParameters. decodeFrame needs it to know
     * where the luminance plane ends.
     */
    private int previewWidth;
    private int previewHeight;
    /** 预览界面是否已可用 */
    private boolean hasSurface;
    /** 本次是否已申请过相机权限，拒绝后不再反复申请 */
    private boolean permissionAsked;
    /** 已解出结果，不再处理后面的帧 */
    private boolean finished;

    /**
     * One reader is shared by every decode. decodeFrame locks it because handleFrame is public and
     * can run on any thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Started in onCreate and quit in onDestroy. Frames posted after the quit are not run.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("扫一扫").setLeftTextOrImageListener(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits MultiFormatReader to QR codes and reads byte content as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        // 解码放在单独的线程，不卡住预览
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        sv_capture_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no camera at all the hint is the only result. surfaceCreated checks the count too
        // and opens nothing.
        if (Camera.getNumberOfCameras() == 0) {
            tv_capture_hint.setText("未检测到摄像头，无法扫码");
            return;
        }
        if (!hasCameraPermission()) {
            tv_capture_hint.setText("请允许使用相机后扫码");
            // On API 23 and up the system dialog is requested once per activity instance, and
            // later resumes only show the hint. Below 23, hasCameraPermission is always true.
            if (!permissionAsked && Build.VERSION.SDK_INT >= 23) {
                permissionAsked = true;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
            return;
        }
        // If the surface is not ready yet, surfaceCreated opens the camera instead.
        if (hasSurface) {
            openCamera(sv_capture_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera whenever the screen leaves the foreground. onResume
        // reopens it while the surface exists.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults, which an interrupted request gives, is handled as a denial. An
        // open here and another from a following onResume do no harm, since openCamera returns
        // when a camera is already open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                openCamera(sv_capture_preview.getHolder());
            }
        } else {
            tv_capture_hint.setText("未获得相机权限，无法扫码");
        }
    }

    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // The surface can appear before or after onResume, so permission and camera count are
        // checked again here.
        if (hasCameraPermission() && Camera.getNumberOfCameras() > 0) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        // 预览界面变了，重新挂上预览
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asking for a frame again after the restart keeps decoding going across the surface
            // change.
            requestNextFrame();
        } catch (Exception e) {
            Log.i(TAG, "重启预览失败：" + e);
            closeCamera();
            tv_capture_hint.setText("无法打开相机，请检查相机是否被占用");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera cannot preview without the surface, so it is released. A new surfaceCreated
        // opens it again.
        closeCamera();
    }

    /**
     * 打开后置摄像头并开始预览，失败时提示
     */
    private void openCamera(SurfaceHolder holder) {
        // Makes repeated calls from the three open paths harmless and keeps a finished scan from
        // reopening the camera.
        if (camera != null || finished) {
            return;
        }
        try {
            // Takes the first back-facing camera; with none, camera 0 is used.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Refills info for the chosen id, because a loop that ended without a match left the
            // last camera's data in it. displayOrientation reads facing and orientation from this
            // info.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            // A null camera becomes an exception so it goes through the same close-and-hint path.
            if (camera == null) {
                throw new RuntimeException("no camera " + cameraId);
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters);
            // With no size under the cap, the camera keeps its current preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Read back after setParameters so width and height match the frames actually
            // delivered.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            camera.setDisplayOrientation(displayOrientation(info));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            tv_capture_hint.setText("将二维码对准取景区域，即可自动扫描");
            requestNextFrame();
        } catch (Exception e) {
            Log.i(TAG, "打开相机失败：" + e);
            // Releases a half-opened camera so a later attempt can call Camera.open again.
            closeCamera();
            tv_capture_hint.setText("无法打开相机，请检查相机是否被占用");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Dropping the callback before release stops frames from arriving for a released
            // camera. Clearing the field lets openCamera run again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 选不超过上限的最大预览尺寸
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                int pixels = s.width * s.height;
                // Keeps the largest area within 1920 by 1080: from 1280x720, 1920x1080 and
                // 2560x1440 it picks 1920x1080, and on equal areas the earlier size stays. Returns
                // null when the list is null or every size is over the cap.
                if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * 预览画面随屏幕方向旋转
     */
    private int displayOrientation(Camera.CameraInfo info) {
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, where the preview is mirrored; sensor orientation 270 at rotation 0
            // gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera; sensor orientation 90 at display rotation 90 gives (90 - 90 + 360) % 360 =
        // 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 要下一帧预览画面
     */
    private void requestNextFrame() {
        if (camera != null && !finished) {
            // A one-shot callback keeps at most one frame in flight. The next frame is requested
            // only after the previous decode has answered, so frames never queue up behind a slow
            // decode.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A frame that arrives after the scan has finished is dropped.
        if (finished) {
            return;
        }
        // The size is copied now, so a later reopen with another size cannot change how this frame
        // is read.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                handleFrame(data, width, height);
            }
        });
    }

    /**
     * 解码一帧预览画面(NV21/YUV420，前width*height个字节是亮度)
     * 解出内容则返回结果并关闭界面，否则要下一帧；可在任意线程调用，结果在主线程处理
     *
     * @return 这一帧是否解出了内容
     */
    public boolean handleFrame(byte[] yuv, int width, int height) {
        final String text = decodeFrame(yuv, width, height);
        // Both outcomes go through the main thread, where finished, the camera and the activity
        // result are handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    finishWithResult(text);
                } else {
                    requestNextFrame();
                }
            }
        });
        return text != null;
    }

    /**
     * 用zxing解一帧的亮度数据，解不出为null
     */
    private String decodeFrame(byte[] yuv, int width, int height) {
        // The luminance plane alone is width*height bytes, for example 2,073,600 for 1920 by 1080.
        // Shorter or missing data, or a zero size, counts as no code.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        synchronized (reader) {
            try {
                // decodeWithState reuses the hints set in onCreate. reset clears the reader's
                // state after every attempt, whether or not it found a code.
                Result result = reader.decodeWithState(bitmap);
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }

    /**
     * 带着扫码内容返回调用方
     */
    private void finishWithResult(String text) {
        // Guards against a second result. finished is set before the camera closes, so it also
        // blocks later frames and opens.
        if (finished) {
            return;
        }
        finished = true;
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra(DECODED_CONTENT_KEY, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
                break;
            default:
                break;
        }
    }
}

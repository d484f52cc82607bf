package com.ralneto.activity.Consumption.MerchantServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.zxing.android.CaptureActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The merchant services' steps: the 消费提现 tab as the merchant, results, the scanner, the shake, QR codes. */
public final class MerchantSteps {

    private MerchantSteps() {
    }

    /** Logs in as the seeded merchant and opens the 消费提现 tab with its merchant grid. */
    public static MainActivity merchant() {
        MainActivity main = TestSupport.logIn("20001", "123456");
        main.findViewById(R.id.rb_main_consumption).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.gv_shops) != null
                && main.findViewById(R.id.gv_shops).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Taps an item of the merchant grid: 0 红包广告, 1 活动广告, 2 订购列表, 3 消费抽奖, 4 商家须知. */
    public static <T extends Activity> T openService(MainActivity main, int position) {
        return TestSupport.openItem(main, R.id.gv_shops, position);
    }

    /** The screen done has finished with a result: Android hands it to the screen (or fragment) that asked. */
    public static void returnResult(Activity caller, Activity done) {
        assertTrue(done.getClass().getSimpleName() + " has not finished", done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        TestSupport.waitFor(() -> true);
    }

    /** Taps the scanner of 正在举办的活动 and hands back what the camera decoded, as CaptureActivity would. */
    public static void scan(PushingEventActivity events, String content) {
        events.findViewById(R.id.title_right_iv).performClick();
        Intent request = shadowOf(events).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(events).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
        TestSupport.waitFor(() -> true);
    }

    /** The JSON a lottery QR code holds (QRCodeActivity's shape). */
    public static String lotteryCode(String type, String code, String orderId, String min, String max) {
        return "{\"QRtype\":\"" + type + "\",\"info\":{\"QRCode\":\"" + code + "\",\"appNumber\":\"20001\",\"orderId\":\""
                + orderId + "\",\"minAmount\":\"" + min + "\",\"maxAmount\":\"" + max + "\"}}";
    }

    /** Gives the device an accelerometer, as a phone has (before the screen that listens to it opens). */
    public static void accelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
    }

    /** The phone is shaken: the accelerometer reports a strong push on one axis to its listeners. */
    public static void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {2f, 24f, 9.8f}).setTimestamp(System.nanoTime())
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        TestSupport.waitFor(() -> true);
    }

    /** Waits until the image view shows a picture and reads the QR code in it back, as a scanner would. */
    public static String decodeQr(Activity activity, int imageId) throws Exception {
        ImageView image = activity.findViewById(imageId);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

/*
 * Starts every activity the app's manifest declares, under Robolectric, and collects the ones that
 * throw. Each activity gets the extras its starters pass, looked up by simple class name in
 * EXTRAS; a value written as "model:X" is replaced by an instance of that model class built by
 * filled(). filled() fills a model recursively by field type, with a depth cap so nested models
 * stay finite. All failures are gathered and reported in one assertion instead of stopping at the
 * first.
 */
package com.ralneto.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralneto.TestSupport;
import com.ralneto.global.UserInfoXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every activity the manifest declares opens, with the extras its starters pass, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    /**
     * Package prefix joined to the name after "model:" to load the model class.
     */
    private static final String M = "com.ralneto.model.";
    /** Per activity (simple name): key, value pairs; a value "model:X" is a filled model object. */
    private static final Map<String, String[]> EXTRAS = new HashMap<String, String[]>();

    static {
        // Shared pairs for the screens that receive a card model under the same key.
        String[] bindNew = {"bindAccountData", "model:BindNewAccountData"};
        String[] bind = {"bindAccountData", "model:BindAccountData"};
        EXTRAS.put("PerfectPersonalInformationActivity", new String[] {"nickName", "小明", "passWord", "123456",
                "confirmPassWord", "123456", "mobile", "13800000000", "phoneCode", "123456"});
        EXTRAS.put("ForgotPassWordActivity", new String[] {"Phone", "13800138001"});
        EXTRAS.put("ChangeBindCashAccountActivity", bindNew);
        EXTRAS.put("BoundNewAccountAlreadyActivity", bindNew);
        EXTRAS.put("ModifityNewBindingAccountActivity", bindNew);
        EXTRAS.put("CashActiviy", new String[] {"bindAccountData", "model:BindNewAccountData", "appreciationfees", "2.0"});
        EXTRAS.put("BoundAccountAlreadyActivity", bind);
        EXTRAS.put("ModifityBindingAccountActivity", bind);
        EXTRAS.put("OrderRecordDetailActivity", new String[] {"orderRecordDetailData", "model:OrderRecordDetailData"});
        // The $ form names a nested class, which is how Class.forName expects it.
        EXTRAS.put("CashDetailActivity", new String[] {"withDrawData", "model:WithDrawListData$ListBean"});
        EXTRAS.put("CouponDetailActivity", new String[] {"couponDetailData", "model:CouponDetailData", "Id", "1", "Flag", "0"});
        EXTRAS.put("MerchantOrderDetailActivity", new String[] {"Id", "1", "type", "1"});
        EXTRAS.put("GiveLotteryCodeActivity", new String[] {"productTecordingId", "1"});
        EXTRAS.put("GaveUpActivity", new String[] {"productTecordingId", "1"});
        EXTRAS.put("QRCodeActivity", new String[] {"type", "1", "exchangeId", "1", "maxAmount", "10",
                "minAmount", "1", "productTecordingId", "1"});
        EXTRAS.put("MerchantWebActivity", new String[] {"urlStr", "http://127.0.0.1/"});
        EXTRAS.put("AwardingQRCodeActivity", new String[] {"QRCodeData", "model:QRCodeData"});
        EXTRAS.put("AwardingQRCodeAlert", new String[] {"data", "model:AwardexchangeData", "QRCodeData", "model:QRCodeData"});
        EXTRAS.put("AwardingEventActivity", new String[] {"QRCodeData", "model:QRCodeData"});
        EXTRAS.put("ComplaintAlert", new String[] {"QRCode", "1"});
        EXTRAS.put("RedActivityDetailActivity", new String[] {"redDetailData", "model:RedDetailDatas", "Id", "1", "Flag", "0"});
        EXTRAS.put("RedCashCouponDetailActivity", new String[] {"redDetailData", "model:AdvRedDetailData", "Id", "1", "Flag", "0"});
        EXTRAS.put("ShopActivityDetailActivity", new String[] {"redDetailData", "model:ShopRedDetailData", "Id", "1", "Flag", "0"});
        EXTRAS.put("RedAnswerDetailActivity", new String[] {"redDetailData", "model:AnswerRedDetailData", "Id", "1", "Flag", "0"});
        EXTRAS.put("GoodsReserveActivity", new String[] {"red", "1", "shopDetailData", "model:ShopRedDetailData"});
        EXTRAS.put("TaParticipateGoodsReserveActivity", new String[] {"alreadyActivityDetailData", "model:TaParticipateData"});
        EXTRAS.put("TaParticipateDetailActivity", new String[] {"taParticipateData", "model:TaParticipateData"});
        // Address is passed as an empty text rather than left unset.
        EXTRAS.put("FindResultActivity", new String[] {"Page", "1", "Sex", "0", "AgeType", "0", "Address", ""});
        EXTRAS.put("SupportMeActivity", new String[] {"appNo", "10001"});
        EXTRAS.put("SupportHeActivity", new String[] {"appNo", "10001"});
        EXTRAS.put("AddressActivity", new String[] {"flag", "3"});
        EXTRAS.put("FriendMsgActivity", new String[] {"friendDetailData", "model:FriendDetailData"});
        EXTRAS.put("GoodFriendDetailActivity", new String[] {"friendInterDetailData", "model:FriendInterDetailData"});
        EXTRAS.put("CurrencyCodeInformationDetailActivity", new String[] {"currencyDetailData", "model:CurrencyDetailData"});
        EXTRAS.put("CanGoodsReserveActivity", new String[] {"red", "1", "canActivityDetailData", "model:CanActivityDetailData"});
        EXTRAS.put("RedGiftsCouponDetailActivity", new String[] {"canActivityDetailData", "model:CanActivityDetailData",
                "activityId", "1", "Flag", "0"});
        EXTRAS.put("ArivableGoodsReserveActivity", new String[] {"red", "1", "alreadyActivityDetailData",
                "model:AlreadyActivityDetailData"});
        EXTRAS.put("GiftsArivableDetailActivity", new String[] {"alreadyActivityDetailData", "model:AlreadyActivityDetailData",
                "activityId", "1"});
        EXTRAS.put("GiftsSupportFriendActivity", new String[] {"UserActivityId", "1", "ActivityId", "1"});
        EXTRAS.put("GiftsCompetitorActivity", new String[] {"ActivityId", "1"});
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // Screens are opened as logged-in user 10001 with a balance, so ones that read the user
        // start from filled values.
        TestSupport.backend();
        TestSupport.logIn("10001", "123456");
        UserInfoXML.getInstance(RuntimeEnvironment.getApplication()).setBalance("100.0");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // GET_ACTIVITIES makes the package info list every activity from the manifest.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(pkg, info.name);
            // The key is the text after the last dot of the class name; activities missing from
            // EXTRAS get a null array and start with an empty bundle.
            String[] extras = EXTRAS.get(info.name.substring(info.name.lastIndexOf('.') + 1));
            Bundle bundle = new Bundle();
            // The array holds key, value pairs, hence the step of 2; the null check in the
            // condition skips the loop when there are no extras.
            for (int i = 0; extras != null && i < extras.length; i += 2) {
                if (extras[i + 1].startsWith("model:")) {
                    // substring(6) drops the six-letter "model:" prefix, and the model is built
                    // from depth 0.
                    bundle.putSerializable(extras[i], (Serializable) filled(Class.forName(M + extras[i + 1].substring(6)), 0));
                } else {
                    bundle.putString(extras[i], extras[i + 1]);
                }
            }
            intent.putExtras(bundle);
            // Throwable is caught so that errors as well as exceptions are recorded and the loop
            // goes on to the next activity.
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
                Robolectric.buildActivity(cls, intent).setup();
                // A wait that is met at once, run after each start before the next activity is
                // built.
                TestSupport.waitFor(() -> true);
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing with "" makes a failure message list every failed activity with its error, one
        // per line.
        assertEquals("", String.join("\n", failed));
    }

    /** An instance of type with every field filled: texts, numbers 1, lists of three, beans in turn. */
    static Object filled(Type type, int depth) throws Exception {
        // For a generic type such as List<X>, the raw class decides the case, and the type
        // argument is used below.
        Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (cls == int.class || cls == Integer.class || cls == long.class || cls == Long.class) {
            // The casts to Object keep the conditional from promoting the int 1 to long 1L.
            return cls == long.class || cls == Long.class ? (Object) 1L : (Object) 1;
        }
        if (cls == double.class || cls == Double.class || cls == float.class || cls == Float.class) {
            return cls == double.class || cls == Double.class ? (Object) 1.0 : (Object) 1f;
        }
        if (cls == boolean.class || cls == Boolean.class) {
            return false;
        }
        // Fields typed Object get the same "1" text as String fields.
        if (cls == String.class || cls == Object.class) {
            return "1";
        }
        if (List.class.isAssignableFrom(cls)) {
            List<Object> list = new ArrayList<Object>();
            // Three elements of the list's type argument; from depth 6 on the list stays empty,
            // which stops models that contain lists of themselves.
            for (int i = 0; i < 3 && depth < 6; i++) {
                list.add(filled(((ParameterizedType) type).getActualTypeArguments()[0], depth + 1));
            }
            return list;
        }
        // Needs a no-argument constructor, which every model named in EXTRAS has to provide.
        Object bean = cls.getDeclaredConstructor().newInstance();
        for (Field field : cls.getDeclaredFields()) {
            // Static and transient fields are skipped; past depth 6 a bean keeps its default field
            // values, so nesting stops.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || depth > 6) {
                continue;
            }
            field.setAccessible(true);
            String name = field.getName();
            // Texts whose names contain Time, Date or Birthday get a date-time string, so screens
            // that parse them do not meet "1".
            if (field.getType() == String.class && name.matches(".*(Time|Date|Birthday|time|date).*")) {
                field.set(bean, "2026-12-16 10:00:00");
            } else {
                field.set(bean, filled(field.getGenericType(), depth + 1));
            }
        }
        return bean;
    }
}

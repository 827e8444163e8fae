package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the one-tap sign-in SDK's page (no carrier is reached here). It shows the device's
 * number masked; the login button hands MyTokenResultListener a token for that number
 * ("onetap-" + number, which the server stand-in maps back to the number). "Other login" and the
 * back key close the page and call the switch listener the host app has set.
 */
public class LoginAuthActivity extends Activity {

    public static final String TOKEN_PREFIX = "onetap-";

    private static Runnable switchListener;

    /**
     * What the host app does when the player leaves the page for another login way.
     */
    public static void setSwitchListener(Runnable listener) {
        switchListener = listener;
    }

    /**
     * The number of this device's SIM, or "" when there is none (then one-tap login is unavailable).
     */
    public static String getPhoneNumber(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number.replace("+86", "").trim();
        } catch (SecurityException e) {
            return "";
        }
    }

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getPhoneNumber(this);
        String maskPhone = phone.length() >= 7
                ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);

        TextView number = new TextView(this);
        number.setText(maskPhone);
        number.setTextSize(26);
        number.setTextColor(Color.BLACK);
        number.setGravity(Gravity.CENTER);
        root.addView(number);

        TextView hint = new TextView(this);
        hint.setText("认证服务由运营商提供");
        hint.setTextColor(Color.DKGRAY);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint);

        final MyTokenResultListener listener = new MyTokenResultListener(this, maskPhone);
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> {
            if (TextUtils.isEmpty(phone)) {
                listener.onTokenFailed("{\"code\":\"600007\",\"msg\":\"未检测到SIM卡\"}");
            } else {
                listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"" + TOKEN_PREFIX + phone + "\"}");
            }
        });
        root.addView(login);

        TextView other = new TextView(this);
        other.setText("其他方式登录");
        other.setTextColor(Color.BLUE);
        other.setGravity(Gravity.CENTER);
        other.setPadding(0, 32, 0, 0);
        other.setOnClickListener(v -> switchToOtherLogin());
        root.addView(other);

        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        switchToOtherLogin();
    }

    private void switchToOtherLogin() {
        finish();
        if (switchListener != null) {
            switchListener.run();
        }
    }
}

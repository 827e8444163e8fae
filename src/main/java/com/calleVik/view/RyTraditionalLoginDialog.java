/*
 * Shows a login dialog with three panels that replace one another: account login, account
 * registration, and phone login by SMS code. It also offers links to one-tap auth login, WeChat,
 * QR-code login and customer service. onCreate loads the layout, binds the views, wires the
 * listeners and loads the saved accounts from SPUtils. If the plugin asks for it and nothing is
 * saved, it first fetches the accounts bound to the device, then picks a panel. Account, register
 * and phone actions check their fields in order, require the shared contract flag, then pass
 * resultListener to RyLoginHelper; its success callback dismisses the dialog. QR-code and WeChat
 * results arrive through LiveEventBus observers, which are registered in onStart and removed in
 * onStop.
 */
package com.calleVik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.mobile.auth.gatewayauth.AliAuthLoginUtil;
import com.soldano.common.Constant;
import com.soldano.common.DebugUtils;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.LiveEventBus;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.RyLoginHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyAccountWindow;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.calleVik.view.com.RyPhoneWindow;
import com.calleVik.view.com.RyShowActionDialog;
import com.calleVik.view.com.RyWebPosterDialog;
import com.calleVik.view.com.click.OnLimitClickListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RyTraditionalLoginDialog extends RyComDialog {
    /**
     * Used for resources, system services and the helper calls, and cast to Activity in
     * getDeviceAccount, so the dialog must be built with an Activity context.
     */
    private final Context context;

    /**
     * Inflated layout root; in landscape its width is reset after layout from its measured height.
     */
    private View rootView;

    /**
     * The account field holds either an account name or a phone number; setUserPassword and the
     * token lookup in accountLogin match it against both.
     */
    private EditText etLoginAccount;
    private EditText etLoginPassword;
    private EditText etPhone;
    private EditText etSmsCode;
    private EditText etRegisterAccount;
    private EditText etRegisterPassword;

    private ImageView ivSelectAccount;
    private ImageView ivLoginPwdCleartext;
    private ImageView ivLoginContractCheckBox;
    private ImageView ivSelectPhone;
    private ImageView ivPhoneContractCheckBox;
    private ImageView ivRegisterPwdCleartext;
    private ImageView ivRegisterContractCheckBox;
    private ImageView ivAccountLoginWx;
    private ImageView ivPhoneLoginWx;
    private ImageView ivRegisterLoginWx;
    private ImageView ivCustomerService;
    private ImageView ivQrcode;

    private Button btnAccountLogin;
    private Button btnAccountRegister;
    private Button btnGetSmsCode;
    private Button btnPhoneLogin;

    /**
     * These two rows anchor the account and phone drop-down popups and give them their width.
     */
    private LinearLayout llAccountLoginEdit;
    private LinearLayout llPhoneLoginEdit;

    /**
     * Exactly one of these three panels is made visible by showAccountLoginView,
     * showAccountRegisterView or showPhoneLoginView; each of them hides the other two.
     */
    private View viewAccountRegister;
    private View viewAccountLogin;
    private View viewPhoneLogin;

    /**
     * Navigation links between the panels; each panel has its own copy of each link, and all
     * copies of a link call the same show method or auth login.
     */
    private TextView tvPhoneLoginViaRegisterView;
    private TextView tvPhoneLoginViaLoginView;
    private TextView tvAuthLoginViaLoginView;
    private TextView tvAuthLoginViaRegisterView;
    private TextView tvAccountLoginViaRegisterView;
    private TextView tvAccountRegisterViaLoginView;
    private TextView tvAccountRegisterViaPhoneView;
    private TextView tvAuthLoginViaPhoneView;
    private TextView tvAccountLoginViaPhoneView;
    private TextView tvTitle;

    /**
     * A single agreement flag shared by all three panels' checkboxes; toggling any checkbox
     * changes it for every panel, and each login path refuses to proceed while it is false.
     */
    private boolean isContractChecked;
    /**
     * Shared show-password state for both password fields; switchPwdShowingState flips it before
     * applying it, so a caller sets it to the opposite of the state it wants.
     */
    private boolean showPwdCleartext = false;
    /**
     * Set by setUserPassword only when the filled value equals the default token password. It is
     * cleared when the account field gains focus, when a popup selection fails, or when the phone
     * panel opens.
     */
    private boolean isPwdAutoFillIn = false; //自动填充的密码是否可直接使用

    /**
     * Prompt dialog created lazily by the first action that needs it, then reused for every
     * validation message.
     */
    private RyShowActionDialog actionDialog;

    /**
     * Span for the user-agreement part of the contract text; it is shared by all three contract
     * TextViews because the same builder is set on each.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Link colour comes from the colour resource named ry_balck in this package, looked up
            // by name at draw time.
            ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context,"ry_balck")));
            ds.setUnderlineText(true); //为TextView设置下划线
        }

        @Override
        public void onClick(View widget) {
            // A new half-screen web dialog is created on each tap, showing the user-agreement URL
            // from Constant.
            new RyHalfScreenWebDialog(context, Constant.getUserAgreementUrl()).show();
        }
    };
    /**
     * Span for the privacy-policy part of the contract text, styled the same way as the
     * user-agreement span.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context,"ry_balck")));
            ds.setUnderlineText(true); //为TextView设置下划线
        }

        @Override
        public void onClick(View widget) {
            // Opens the guideline URL from Constant in a new half-screen web dialog on each tap.
            new RyHalfScreenWebDialog(context, Constant.getGuidelineUrl()).show();
        }
    };
    //回调器
    private ZSResultListener resultListener;

    /**
     * Saved accounts read from SPUtils. They are reloaded by initUserInfoList after device
     * accounts are stored. Code that calls get(0) on this list runs only after checking it is not
     * empty.
     */
    private List<UserInfoBean> userInfoList;
    /**
     * Subset of userInfoList whose phone is neither empty nor the literal text "null"; rebuilt
     * each time initUserInfoList runs.
     */
    private List<UserInfoBean> phoneList;

    /**
     * Popups are created anew on every tap of their selector, so they always show the current
     * lists.
     */
    private RyAccountWindow accountPopWindow;
    private RyPhoneWindow phonePopWindow;
    /**
     * When false, all three one-tap auth login links are hidden in initViewListener.
     */
    private boolean allowPhoneAuthLogin;
    // Observed only while the dialog shows (onStart to onStop), so a closed dialog is not kept.
    private Observer<Object> wxCodeObserver;
    /**
     * Created in initViewListener during onCreate, so it already exists when onStart registers it.
     */
    private Observer<Object> qrLoginObserver;

    /**
     * The flag only controls whether the auth-login links are shown; all view setup is left to
     * onCreate.
     */
    public RyTraditionalLoginDialog(Context context, boolean allowPhoneAuthLogin) {
        super(context);
        this.context = context;
        this.allowPhoneAuthLogin = allowPhoneAuthLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and layout are looked up by name in the host package, so the resources named here
        // must exist in the app that embeds this code.
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
        rootView = View.inflate(context, OutilTool.getIdByName("ry_landport_login3_dialog", "layout", context.getPackageName(), context), null);
        setContentView(rootView);
        // The starting agreement state is copied from the plugin singleton; later toggles change
        // only this dialog's copy.
        isContractChecked = GamePluginHelper.getInstance().isContractChecked;
        // Order matters: initViewListener uses views bound by initView, and the panel choice below
        // needs the lists filled by initUserInfoList.
        initView();
        initViewListener();
        initUserInfoList();
        // When the plugin asks for account filling and nothing is saved, the device-bound accounts
        // are fetched and the panel is chosen in the callback; otherwise the account login panel
        // opens directly.
        if (GamePluginHelper.getInstance().needFillAccount) {
            LogUtil.d("needFillAccount", GamePluginHelper.getInstance().needFillAccount+"");
            if (userInfoList.isEmpty()) {
                getDeviceAccount();
            } else {
                showDefaultLoginView();
            }
        } else {
            showAccountLoginView();
        }

        // The width can only be read after layout, so it is computed in a posted runnable. Integer
        // math applies: a height of 500 px gives a width of 500 * 16 / 10 = 800 px.
        if (!OutilTool.isPortrait(context)) {
            //横屏时按高度的 16:10 设置宽度
            rootView.post(() -> {
                int height = rootView.getHeight();
                int width = (height * 16) / 10;
                LogUtil.e("loginDialogSize", "isPor width = " + width + ", height = " + height);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = width;
                rootView.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * Binds every view by resource name and builds the clickable contract text. It also applies
     * the current agreement state and hides the register links when loginStyle is "2".
     */
    private void initView() {
        tvTitle = findViewById(ResourceUtil.getViewId(getContext(), "tv_title"));
        viewAccountRegister = findViewById(ResourceUtil.getViewId(getContext(), "view_account_register"));
        viewAccountLogin = findViewById(ResourceUtil.getViewId(getContext(), "view_account_login"));
        viewPhoneLogin = findViewById(ResourceUtil.getViewId(getContext(), "view_phone_login"));
        llAccountLoginEdit = findViewById(ResourceUtil.getViewId(getContext(), "ll_account_login_edit"));
        llPhoneLoginEdit = findViewById(ResourceUtil.getViewId(getContext(), "ll_phone_login_edit"));

        btnGetSmsCode = findViewById(ResourceUtil.getViewId(getContext(), "btn_get_sms_code"));
        btnPhoneLogin = findViewById(ResourceUtil.getViewId(getContext(), "btn_phone_login"));
        btnAccountLogin = findViewById(ResourceUtil.getViewId(getContext(), "btn_account_login"));
        btnAccountRegister = findViewById(ResourceUtil.getViewId(getContext(), "btn_account_register"));
        etLoginAccount = findViewById(ResourceUtil.getViewId(getContext(), "et_login_account"));
        etLoginPassword = findViewById(ResourceUtil.getViewId(getContext(), "et_login_password"));
        etPhone = findViewById(ResourceUtil.getViewId(getContext(), "et_phone"));
        etSmsCode = findViewById(ResourceUtil.getViewId(getContext(), "et_sms_code"));
        etRegisterAccount = findViewById(ResourceUtil.getViewId(getContext(), "et_register_account"));
        etRegisterPassword = findViewById(ResourceUtil.getViewId(getContext(), "et_register_password"));
        ivCustomerService = findViewById(ResourceUtil.getViewId(getContext(), "iv_customer_service"));
        ivQrcode = findViewById(ResourceUtil.getViewId(getContext(), "iv_qrcode"));
        ivSelectAccount = findViewById(ResourceUtil.getViewId(getContext(), "iv_select_account"));
        ivLoginPwdCleartext = findViewById(ResourceUtil.getViewId(getContext(), "iv_login_pwd_cleartext"));
        ivLoginContractCheckBox = findViewById(ResourceUtil.getViewId(getContext(), "iv_login_contract_check_box"));
        ivSelectPhone = findViewById(ResourceUtil.getViewId(getContext(), "iv_select_phone"));
        ivPhoneContractCheckBox = findViewById(ResourceUtil.getViewId(getContext(), "iv_phone_contract_check_box"));
        ivRegisterPwdCleartext = findViewById(ResourceUtil.getViewId(getContext(), "iv_register_pwd_cleartext"));
        ivRegisterContractCheckBox = findViewById(ResourceUtil.getViewId(getContext(), "iv_register_contract_check_box"));
        ivAccountLoginWx = findViewById(ResourceUtil.getViewId(getContext(), "iv_account_login_wx"));
        ivPhoneLoginWx = findViewById(ResourceUtil.getViewId(getContext(), "iv_phone_login_wx"));
        ivRegisterLoginWx = findViewById(ResourceUtil.getViewId(getContext(), "iv_register_login_wx"));

        TextView phoneContract = findViewById(ResourceUtil.getViewId(getContext(), "tv_phone_contract"));
        TextView loginContract = findViewById(ResourceUtil.getViewId(getContext(), "tv_login_contract"));
        TextView registerContract = findViewById(ResourceUtil.getViewId(getContext(), "tv_register_contract"));

        tvPhoneLoginViaLoginView = findViewById(ResourceUtil.getViewId(getContext(), "tv_phone_login_via_login_view"));
        tvAuthLoginViaLoginView = findViewById(ResourceUtil.getViewId(getContext(), "tv_auth_login_via_login_view"));
        tvAccountRegisterViaLoginView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_register_via_login_view"));
        tvPhoneLoginViaRegisterView = findViewById(ResourceUtil.getViewId(getContext(), "tv_phone_login_via_register_view"));
        tvAuthLoginViaRegisterView = findViewById(ResourceUtil.getViewId(getContext(), "tv_auth_login_via_register_view"));
        tvAccountLoginViaRegisterView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_login_via_register_view"));
        tvAccountLoginViaPhoneView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_login_via_phone_view"));
        tvAuthLoginViaPhoneView = findViewById(ResourceUtil.getViewId(getContext(), "tv_auth_login_via_phone_view"));
        tvAccountRegisterViaPhoneView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_register_via_phone_view"));

        // Span offsets index the characters of this text: positions 5 to 9 cover the four
        // characters of 用户协议 inside the first brackets, and 12 to 16 cover 隐私政策 inside the second,
        // so the brackets themselves are not clickable.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("我已同意《用户协议》和《隐私政策》");
        stringBuilder.setSpan(userAgreementSpan, 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyPolicySpan, 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans draw but do not receive taps.
        registerContract.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        registerContract.setText(stringBuilder);

        loginContract.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        loginContract.setText(stringBuilder);

        phoneContract.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        phoneContract.setText(stringBuilder);
        //设置协议状态
        setContractCheckBox(isContractChecked);
        // With loginStyle "2", the register links on the login and phone panels are hidden, so
        // registration is reachable only from the default view choice.
        if (GamePluginHelper.getInstance().loginStyle.equals("2")) {
            tvAccountRegisterViaLoginView.setVisibility(View.GONE);
            tvAccountRegisterViaPhoneView.setVisibility(View.GONE);
        } else {
            tvAccountRegisterViaLoginView.setVisibility(View.VISIBLE);
            tvAccountRegisterViaPhoneView.setVisibility(View.VISIBLE);
        }

        // When the user moves to edit the account field, any auto-filled token password is cleared
        // so it cannot be sent with a different account.
        etLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an auto-filled password is cleared; a password the user typed stays when
                // the account field gains focus.
                if (isPwdAutoFillIn && hasFocus) {
                    isPwdAutoFillIn = false;
                    etLoginPassword.setText("");
                }
            }
        });
    }

    /**
     * Wires every click handler, sets which entries are visible for auth, WeChat and QR-code
     * login, and creates resultListener and the QR observer, which onStart later needs.
     */
    private void initViewListener() {
        //是否允许展示一键登录入口
        if (!allowPhoneAuthLogin) {
            // All three auth-login links are hidden together, one on each panel.
            tvAuthLoginViaPhoneView.setVisibility(View.GONE);
            tvAuthLoginViaRegisterView.setVisibility(View.GONE);
            tvAuthLoginViaLoginView.setVisibility(View.GONE);
        }

        // WeChat icons are shown or hidden from the configured WeChat app id before their click
        // handlers are attached.
        checkThirdLoginType();

        //初始化回调器
        resultListener = new ZSResultListener() {
            // Success from any login path dismisses the dialog; Dialog.dismiss runs onStop, which
            // unregisters the event observers.
            @Override
            public void onSuccess(Bundle info) {
                //登录成功之后，关闭当前登陆的对话框
                dismiss();
            }

            @Override
            public void onFailure(String error) {
                // Only this exact failure text is handled. If the password field still holds the
                // default token password, it is cleared so the next attempt needs a real password.
                if (error.equals("用户登录失效")) {
                    if (!etLoginAccount.getText().toString().isEmpty() && etLoginPassword.getText().toString().equals(Constant.getTokenDefPassword())) {
                        //token登录失效，清空自动填充的默认密码
                        etLoginPassword.setText("");
                    }
                }
            }
        };
        //一键登录跳转各个登录页面
        tvAuthLoginViaPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the auth flow starts, so its observers are
                // removed first.
                dismiss();
                AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, true);
            }
        });
        tvAuthLoginViaRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, true);
            }
        });
        tvAuthLoginViaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, true);
            }
        });

        //跳转到账号注册界面的
        tvAccountRegisterViaPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountRegisterView();
            }
        });
        //跳转到账号登录界面的
        tvAccountLoginViaPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountLoginView();
            }
        });
        tvAccountLoginViaRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountLoginView();
            }
        });
        //跳转到手机登录界面的
        tvPhoneLoginViaRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLoginView();
            }
        });
        //跳转到手机登录界面的
        tvPhoneLoginViaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLoginView();
            }
        });

        tvAccountRegisterViaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountRegisterView();
            }
        });

        //点击获取验证码按钮
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the number and starts the resend countdown before requesting the code.
                getSmsCode();
            }
        });

        //点击手机登录按钮
        btnPhoneLogin.setOnClickListener(new OnLimitClickListener() {
            // The three submit buttons use OnLimitClickListener and override onLimitClick instead
            // of onClick.
            @Override
            public void onLimitClick(View v) {
                phoneLogin();
            }
        });
        //点击账号登录按钮
        btnAccountLogin.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                accountLogin();
            }
        });
        //点击账号注册按钮
        btnAccountRegister.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                accountRegister();
            }
        });
        //点击协议勾选按钮
        ivRegisterContractCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checkboxes toggle the same flag, and setContractCheckBox redraws all
                // three together.
                resetContractCheckBox();
            }
        });
        //点击协议勾选按钮
        ivPhoneContractCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetContractCheckBox();
            }
        });
        //点击协议勾选按钮
        ivLoginContractCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetContractCheckBox();
            }
        });

        ivRegisterPwdCleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both eye icons toggle one shared state, so the login and register password
                // fields always show or hide together.
                switchPwdShowingState();
            }
        });
        ivLoginPwdCleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPwdShowingState();
            }
        });
        ivSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the current userInfoList; listeners are attached before the popup is
                // shown.
                accountPopWindow = new RyAccountWindow(context, userInfoList);

                accountPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // When the isFullscreen property is "0" or absent, the immersive
                        // full-screen system UI flags are set again on the dialog window after the
                        // popup closes.
                        if ("0".equals(MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0")) && getWindow() != null) {
                            getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            );
                        }
                    }
                });

                accountPopWindow.setOnChangeListListener(new RyAccountWindow.onPopListener() {
                    @Override
                    public void onSuccess(String account) {
                        // Selecting an account fills it and its stored password. Setting
                        // showPwdCleartext to true before toggling leaves it false, so the filled
                        // password is masked.
                        etLoginAccount.setText(account);
                        setUserPassword(account);
                        showPwdCleartext = true;
                        switchPwdShowingState();
                    }

                    @Override
                    public void onFailed() {
                        // A failed selection clears both fields and the auto-fill flag, so the
                        // token login path is not taken on a stale password.
                        etLoginAccount.setText("");
                        etLoginPassword.setText("");
                        isPwdAutoFillIn = false;
                    }
                });
                // With no saved accounts the popup is built but never shown. Otherwise the
                // keyboard is hidden first so the drop-down is not covered.
                if (!userInfoList.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etLoginAccount.getWindowToken(), 0);
                    accountPopWindow.clickOutSideClose(true);
                    accountPopWindow.setWidth(llAccountLoginEdit.getWidth());
                    // Width matches the edit row; the -30 px y offset pulls the popup up to
                    // overlap the row's bottom edge.
                    accountPopWindow.showAsDropDown(llAccountLoginEdit, 0, -30);
                }
            }
        });

        ivSelectPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the account popup, but selection fills only the phone field; no
                // password is involved in phone login.
                phonePopWindow = new RyPhoneWindow(context, phoneList);
                phonePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if ("0".equals(MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0")) && getWindow() != null) {
                            getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            );
                        }
                    }
                });
                phonePopWindow.setOnPopListener(new RyPhoneWindow.OnPopListener() {
                    @Override
                    public void onSuccess(String phone) {
                        LogUtil.e("onSuccess: " + phone);
                        etPhone.setText(phone);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.e("onFailure");
                        etPhone.setText("");
                    }
                });
                // Shown only when at least one saved account has a usable phone number.
                if (null != phoneList && !phoneList.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
                    phonePopWindow.clickOutSideClose(true);
                    phonePopWindow.setWidth(llPhoneLoginEdit.getWidth());
                    phonePopWindow.showAsDropDown(llPhoneLoginEdit, 0, -30);
                }
            }
        });

        //客服
        ivCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer-service page URL with the game, package, platform, app, channel, SDK
                // version and OS ids from GameInfo as query parameters, plus the message API and
                // isFirstPage=1.
                final String customerService = OutilString.MANUAL_SERVICE_H5 + "?gid=" + GameInfo.getInstance().getGameId() +
                    "&pkid=" + GameInfo.getInstance().getPkId() + "&pid=" + GameInfo.getInstance().getPlatform() +
                    "&appid=" + GameInfo.getInstance().getAppId() + "&cid=" + GameInfo.getInstance().getChannel() +
                    "&pcid=" + GameInfo.getInstance().getPcId() + "&sdkver=" + GameInfo.getInstance().getVersion() +
                    "&messageApi=" + OutilString.MESSAGE_API + "&isFirstPage=1" + "&osid=" + GameInfo.getInstance().getOsid();
                RyHalfScreenWebDialog dialog = new RyHalfScreenWebDialog(context, customerService);
                dialog.show();
                // Opening customer service reports statistics node 13, matching nodes 9 to 12
                // reported by the panel and SMS actions.
                RequestManager.getInstance().statisticsNode(13);
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the title are passed to DebugUtils, which decides from repeated taps
                // whether to open its debug dialog.
                DebugUtils.showDebugDialogByMultiClick(context);
            }
        });
        ivQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the QR-code login page from OutilString in a web poster dialog; its result
                // comes back through qrLoginObserver.
                RyWebPosterDialog qrcodeDialog = new RyWebPosterDialog(context, OutilString.getQRCodeLoginAddress(),
                    true, false, 0.8d, 6, 7, 6, 7);
                qrcodeDialog.show();
            }
        });
        //扫码登录页返回的 token
        qrLoginObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object token) {
                // Ignores non-string payloads and events that arrive while the dialog is not
                // showing. A string token triggers token login with the same resultListener.
                if (token instanceof String && isShowing()) {
                    RyLoginHelper.autoLoginByToken(context, (String) token, resultListener);
                }
            }
        };
        // QR entry visibility comes from the plugin singleton and is set once, when the listeners
        // are wired.
        if (GamePluginHelper.getInstance().showQRCodeLogin) {
            ivQrcode.setVisibility(View.VISIBLE);
        } else {
            ivQrcode.setVisibility(View.GONE);
        }
        ivPhoneLoginWx.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                // All three WeChat icons lead to the same wechatLogin call.
                wechatLogin();
            }
        });
        ivAccountLoginWx.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                wechatLogin();
            }
        });
        ivRegisterLoginWx.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                wechatLogin();
            }
        });
    }

    /**
     * An empty configured WeChat app id hides all three WeChat icons; any non-empty value shows
     * them.
     */
    private void checkThirdLoginType() {
        if (GameInfo.getInstance().getWechatAppid().isEmpty()) {
            LogUtil.d("checkThirdLoginType", "不显示微信登录");
            ivAccountLoginWx.setVisibility(View.GONE);
            ivPhoneLoginWx.setVisibility(View.GONE);
            ivRegisterLoginWx.setVisibility(View.GONE);
        } else {
            LogUtil.d("checkThirdLoginType", "显示微信登录");
            ivAccountLoginWx.setVisibility(View.VISIBLE);
            ivPhoneLoginWx.setVisibility(View.VISIBLE);
            ivRegisterLoginWx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads saved accounts from SPUtils and rebuilds phoneList from them. It must run again
     * after new accounts are stored, as getDeviceAccount does.
     */
    private void initUserInfoList() {
        userInfoList = SPUtils.getUserList(context);

        phoneList = new ArrayList<>();
        for (UserInfoBean userInfoBean : userInfoList) {
            // A phone counts only if it is non-empty and is not the text "null", which saved
            // entries can hold in place of a real number.
            if (!userInfoBean.getPhone().isEmpty() && !userInfoBean.getPhone().equals("null")) {
                phoneList.add(userInfoBean);
            }
        }
    }

    /**
     * Saved accounts lead to the login panel; an empty list leads to registration.
     */
    private void showDefaultLoginView() {
        if (!userInfoList.isEmpty()) {
            showAccountLoginView();
        } else {
            showAccountRegisterView();
        }
    }

    /**
     * Runs on each show, so the QR observer is added every time the dialog appears. The WeChat
     * observer is added only if a previous wechatLogin already created it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // observeForever is not tied to a lifecycle, which is why it is paired with removeObserver
        // in onStop.
        LiveEventBus.get().with("EVENT_QRCODE_LOGIN_SUCCESS").observeForever(qrLoginObserver);
        if (wxCodeObserver != null) {
            LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").observeForever(wxCodeObserver);
        }
    }

    /**
     * Removes both observers, so events that arrive while the dialog is hidden or dismissed do not
     * reach it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LiveEventBus.get().with("EVENT_QRCODE_LOGIN_SUCCESS").removeObserver(qrLoginObserver);
        LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").removeObserver(wxCodeObserver);
    }

    //设备获取账号
    private void getDeviceAccount() {
        // Requires the dialog's context to be an Activity because of this cast. Every callback
        // outcome ends in showDefaultLoginView, so a panel is chosen whether the request succeeds
        // or not.
        RequestManager.getInstance().getAccountByDevice((Activity) context, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                LogUtil.e("getDeviceAccount", "onRequestSuccess");
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a true status with a non-empty info array adds accounts; otherwise the
                    // list is simply reloaded unchanged.
                    if (object.optBoolean("status")) {
                        JSONArray info = object.optJSONArray("info");
                        if (info != null && info.length() > 0) {
                            // The shared uid list on RyLoginHelper is created on first use and
                            // appended to, not replaced.
                            if (RyLoginHelper.bindingAccountUidList == null) {
                                RyLoginHelper.bindingAccountUidList = new ArrayList<>();
                            }
                            ArrayList<UserInfoBean> userList = new ArrayList<>();
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject jsonObject = info.optJSONObject(i);
                                String account = jsonObject.optString("account");
                                String phone = jsonObject.optString("phone");
                                String token = jsonObject.optString("token");

                                UserInfoBean bean = new UserInfoBean();
                                bean.setAccount(account);
                                bean.setToken(token);
                                bean.setPhone(phone);
                                // Device accounts get the default token password, so selecting one
                                // fills that password and accountLogin then logs in with the
                                // stored token.
                                bean.setUpwd(Constant.getTokenDefPassword());

                                //记录设备绑定账号的uid
                                RyLoginHelper.bindingAccountUidList.add(jsonObject.optString("uid"));
                                // Each device account is collected here and stored in one batch
                                // after the loop.
                                userList.add(bean);
                            }
                            // Saved through SPUtils first, so initUserInfoList below reads them
                            // back together with any existing entries.
                            SPUtils.putUserToList(context, userList);
                        }
                    }
                    // Reloading before choosing the panel lets a successful fetch lead to the
                    // login panel instead of registration.
                    initUserInfoList();
                    showDefaultLoginView();
                } catch (JSONException e) {
                    // Malformed JSON is logged and still falls through to the default panel.
                    LogUtil.e("RyTraditionalLoginDialog", "getDeviceAccount", e);
                    showDefaultLoginView();
                }
            }

            @Override
            public void onRequestError(String error) {
                // Network error and timeout also show the default panel, based on whatever the
                // saved list held before.
                showDefaultLoginView();
            }

            @Override
            public void onRequestTimeout(String error) {
                showDefaultLoginView();
            }
        });
    }

    /**
     * Switches to the login panel and, if accounts are saved, fills the last-used one. The phone
     * number is shown when it has a real one, otherwise the account name, then that account's
     * password.
     */
    private void showAccountLoginView() {
        tvTitle.setText("账号登录");
        viewAccountLogin.setVisibility(View.VISIBLE);
        viewAccountRegister.setVisibility(View.GONE);
        viewPhoneLogin.setVisibility(View.GONE);

        // With nothing saved, both fields and the auto-fill flag are reset, so no stale token
        // password can be used.
        if (!userInfoList.isEmpty()) {
            UserInfoBean userInfoBean = getAccountLoginUserInfo();
            // The phone is shown when it holds a real number; an empty value or the text "null"
            // falls back to the account name. The password lookup still uses the account name.
            if (TextUtils.isEmpty(userInfoBean.getPhone()) || "null".equals(userInfoBean.getPhone())) {
                etLoginAccount.setText(userInfoBean.getAccount());
            } else {
                etLoginAccount.setText(userInfoBean.getPhone());
            }
            //填充该账号密码
            setUserPassword(userInfoBean.getAccount());
            LogUtil.d("有最后一次登录账号");
        } else {
            etLoginAccount.setText("");
            etLoginPassword.setText("");
            isPwdAutoFillIn = false;
            LogUtil.d("没有最后一次登录账号");
        }
        // Each time the account login panel opens, statistics node 11 is reported.
        RequestManager.getInstance().statisticsNode(11);
    }


    /**
     * Finds a stored password for a name that matches either an account or a phone, falling back
     * to the default token password. Example: an entry with phone 555 and upwd "abc123" gives
     * "abc123" for "555" and sets isPwdAutoFillIn false.
     */
    private void setUserPassword(String account) {
        String password = Constant.getTokenDefPassword();
        LogUtil.d("setUserPassword", "account: " + account);
        // The whole list is scanned without breaking, so when several entries match, the last one
        // with a non-empty password wins.
        for (UserInfoBean userInfoBean : userInfoList) {
            LogUtil.d("setUserPassword", "userInfoBean: " + userInfoBean.toString());
            if (userInfoBean.getAccount().equals(account) && !userInfoBean.getUpwd().isEmpty()) {
                password = userInfoBean.getUpwd();
            }
            if (userInfoBean.getPhone().equals(account) && !userInfoBean.getUpwd().isEmpty()) {
                password = userInfoBean.getUpwd();
            }
        }
        // The flag is true both when the stored password is itself the default token password and
        // when no entry matched.
        isPwdAutoFillIn = password.equals(Constant.getTokenDefPassword());
        etLoginPassword.setText(password);
    }

    /**
     * Requires a non-empty userInfoList, since both fallbacks call get(0). Picks the entry for the
     * last user saved in SPUtils.
     */
    private UserInfoBean getAccountLoginUserInfo() {
        UserInfo lastLoginUserInfo = SPUtils.getLastUser(context);
        UserInfoBean userInfoData = null;
        // An empty last-user account skips matching and returns the first saved entry.
        if (!lastLoginUserInfo.getAccount().isEmpty()) {
            for (UserInfoBean userInfoBean : userInfoList) {
                if (userInfoBean.getAccount().equals(lastLoginUserInfo.getAccount())) {
                    userInfoData = userInfoBean;
                }
            }
            // A phone match is checked after the account match and replaces it, so when both match
            // different entries the phone entry is used; the last matching entry in each loop
            // wins.
            if (phoneList != null && !phoneList.isEmpty()) {
                for (UserInfoBean userInfoBean : phoneList) {
                    if (userInfoBean.getPhone() != null && lastLoginUserInfo.getPhone() != null) {
                        if (userInfoBean.getPhone().equals(lastLoginUserInfo.getPhone())) {
                            userInfoData = userInfoBean;
                        }
                    }
                }
            }
            //未匹配到最后登录的账号时取列表第一个
            if (userInfoData == null) {
                // Falls back to the first saved entry when the last user matches neither an
                // account nor a phone.
                userInfoData = userInfoList.get(0);
            }
        } else {
            userInfoData = userInfoList.get(0);
        }
        return userInfoData;
    }

    /**
     * Switches to the register panel and fills in a fresh random account and password each time it
     * opens.
     */
    private void showAccountRegisterView() {
        tvTitle.setText("账号注册");
        viewAccountLogin.setVisibility(View.GONE);
        viewAccountRegister.setVisibility(View.VISIBLE);
        viewPhoneLogin.setVisibility(View.GONE);

        // The generated lengths of 15 and 6 both fall within the 6 to 16 range that
        // accountRegister checks, and 15 characters cannot trip the 11-digit rule.
        etRegisterAccount.setText(OutilTool.randomAlphanumeric(15));
        etRegisterPassword.setText(OutilTool.randomAlphanumeric(6));

        RequestManager.getInstance().statisticsNode(12);
    }

    /**
     * Switches to the phone panel, pre-filling the last user's phone when it is real, otherwise
     * the first saved phone, otherwise nothing.
     */
    private void showPhoneLoginView() {
        tvTitle.setText("手机登录");
        viewAccountLogin.setVisibility(View.GONE);
        viewAccountRegister.setVisibility(View.GONE);
        viewPhoneLogin.setVisibility(View.VISIBLE);

        if (phoneList != null && !phoneList.isEmpty()) {
            // phoneList is non-empty here, so userInfoList is too, which getAccountLoginUserInfo
            // requires.
            UserInfoBean userInfoBean = getAccountLoginUserInfo();
            if (!userInfoBean.getPhone().isEmpty() && !userInfoBean.getPhone().equals("null")) {
                etPhone.setText(userInfoBean.getPhone());
            } else {
                // The last user has no usable phone, so the first account with one is used
                // instead.
                UserInfoBean firstUserInfo = phoneList.get(0);
                etPhone.setText(firstUserInfo.getPhone());
            }
        } else {
            etPhone.setText("");
        }

        //密码为空，无法自动填充，不可直接使用
        isPwdAutoFillIn = false;

        // Each time the phone login panel opens, statistics node 9 is reported.
        RequestManager.getInstance().statisticsNode(9);
    }

    // 获取验证码
    private void getSmsCode() {
        // Whitespace is trimmed before the checks, so a number typed with spaces around it still
        // passes the 11-character check.
        String phone = etPhone.getText().toString().trim();

        // Created on first use and kept for later prompts from any action.
        if (actionDialog == null) {
            actionDialog = new RyShowActionDialog(context);
        }
        if (TextUtils.isEmpty(phone) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入手机号");
            actionDialog.setCancelable(false);
            return;
        }

        // Length is the only format check here, so 11 characters pass whether or not they are all
        // digits.
        if (phone.length() != 11 && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("输入手机号码有误");
            actionDialog.setCancelable(false);
            return;
        }

        // 以60秒倒计时显示控制
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {
            // 剩余时间显示
            @Override
            public void onTick(long millisUntilFinished) {
                // 设置不可点击
                btnGetSmsCode.setClickable(false);
                // The button stays disabled while the countdown runs. The label shows whole
                // seconds left by integer division, for example 59999 ms remaining shows as 59.
                btnGetSmsCode.setEnabled(false);
                // 设置倒计时时间
                btnGetSmsCode.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
            }

            // 时间到了调用方法
            @Override
            public void onFinish() {
                // After 60 s the button is enabled again for another request, now showing the
                // retry text.
                btnGetSmsCode.setEnabled(true);
                btnGetSmsCode.setClickable(true);
                // 设置显示文字
                btnGetSmsCode.setText("重新获取");

            }
        };
        // 开始倒计时
        timer.start();

        // 点击发送验证码给用户发送验证码
        RyLoginHelper.getSMSCode(context, "phone_login", phone);
        // The code request is sent after the timer starts, so the button is locked at once even if
        // the request fails. Node 10 is reported for each request.
        RequestManager.getInstance().statisticsNode(10);
    }

    /**
     * Checks the agreement flag, sends a WeChat SDK auth request with the configured app id, and
     * on the first call registers an observer for the returned code.
     */
    private void wechatLogin() {
        if (actionDialog == null) {
            actionDialog = new RyShowActionDialog(context);
        }
        // A refusal is shown only if the prompt is not already visible, but the method returns in
        // either case.
        if (!isContractChecked) {
            if (!actionDialog.isShowing()) {
                actionDialog.show();
                actionDialog.setActionText("请阅读并同意用户协议");
                actionDialog.setCancelable(false);
            }
            return;
        }
        // The app id is read from GameInfo on each call and registered with the WeChat SDK before
        // the request is sent.
        String wechatAppid = GameInfo.getInstance().getWechatAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatAppid, true);
        // 将应用的appId注册到微信
        api.registerApp(wechatAppid);
        // Asks for the snsapi_userinfo scope; the state string is a fixed value sent with every
        // request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);

        //注册以获取code
        if (wxCodeObserver != null) {
            // On later calls the existing observer stays registered, and it already holds the app
            // id and calls loginWx on each code.
            return;
        }
        // The observer captures this call's app id and forwards each string code to
        // RyLoginHelper.loginWx with resultListener, but only while the dialog is showing.
        wxCodeObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object s) {
                if (s instanceof String && isShowing()) {
                    LogUtil.d("wechat", s.toString());
                    RyLoginHelper.loginWx(context, wechatAppid, s.toString(), resultListener);
                }
            }
        };
        // Registered right away because the dialog is already started; after that, onStart re-adds
        // it each time the dialog is shown again.
        LiveEventBus
            .get()
            .with("EVENT_WX_LOGIN_ON_RESP")
            .observeForever(wxCodeObserver);
    }

    //手机号登录
    private void phoneLogin() {
        // Checks the phone, then the code, then the length, then the agreement flag. The first
        // failure shows its message and returns.
        if (actionDialog == null) {
            actionDialog = new RyShowActionDialog(context);
        }
        String phone = etPhone.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();

        if (TextUtils.isEmpty(phone) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入手机号");
            actionDialog.setCancelable(false);
            return;
        }

        if (TextUtils.isEmpty(smsCode) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入验证码");
            actionDialog.setCancelable(false);
            return;
        }

        // A wrong length also clears the phone field so the user re-enters it.
        if (phone.length() != 11 && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("输入手机号码有误");
            actionDialog.setCancelable(false);
            etPhone.setText("");
            return;
        }
        if (!isContractChecked) {
            if (actionDialog != null && !actionDialog.isShowing()) {
                actionDialog.show();
                actionDialog.setActionText("请阅读并同意用户协议");
                actionDialog.setCancelable(false);
            }
            return;
        }

        // Phone login goes through the same loginAccount call as account login, with type 2, the
        // SMS code, and the value from OutilTool.getSystemPwd() as the password.
        RyLoginHelper.loginAccount(context, phone, OutilTool.getSystemPwd(), 2, smsCode, "", resultListener);
    }

    //账号登录
    private void accountLogin() {
        // Checks account, then password, then both lengths, then the agreement flag. It then logs
        // in by stored token if the password is the default token password, or by account and
        // password if not.
        if (actionDialog == null) {
            actionDialog = new RyShowActionDialog(context);
        }
        String account = etLoginAccount.getText().toString().trim();
        String password = etLoginPassword.getText().toString().trim();

        if (TextUtils.isEmpty(account) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入账号");
            actionDialog.setCancelable(false);
            return;
        }

        if (TextUtils.isEmpty(password) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入密码");
            actionDialog.setCancelable(false);
            return;
        }

        // Length is counted after trimming. For example, an 11-digit phone number passes, a
        // 5-character name fails, and a 17-character name fails.
        if ((account.length() < 6 || account.length() > 16) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("账号需在 6 位到 16 位之间！");
            actionDialog.setCancelable(false);
            return;
        }

        if ((password.length() < 6 || password.length() > 16) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("密码长度为 6 到 16 位之间");
            actionDialog.setCancelable(false);
            return;
        }
        if (!isContractChecked) {
            if (actionDialog != null && !actionDialog.isShowing()) {
                actionDialog.show();
                actionDialog.setActionText("请阅读并同意用户协议");
                actionDialog.setCancelable(false);
            }
            return;
        }

        //直接使用token登录
        if (password.equals(Constant.getTokenDefPassword())) {
            // Token path: the default token password is not sent to the server; the saved token of
            // the first entry whose account or phone matches is used instead.
            String token = "";
            // The loop stops at the first match, so when entries share a phone the earliest in the
            // list is used.
            for (UserInfoBean userInfoBean : userInfoList) {
                if (userInfoBean.getAccount().equals(account)
                    || account.equals(userInfoBean.getPhone())) {
                    token = userInfoBean.getToken();
                    break;
                }
            }
            LogUtil.d("Token 登录中");

            // No saved token for this name shows the wrong-password prompt and sends nothing.
            if (TextUtils.isEmpty(token)) {
                //密码错误提示
                if (actionDialog != null && !actionDialog.isShowing()) {
                    actionDialog.show();
                    actionDialog.setActionText("密码错误，请重新登录");
                    actionDialog.setCancelable(false);
                }
            } else {
                // Token login reports through resultListener; if the server reports the login as
                // expired, onFailure clears the default password.
                RyLoginHelper.autoLoginByToken(context, token, resultListener);
            }
        } else {
            //账号登陆
            RyLoginHelper.loginAccount(context, account, password, 1, "", "", resultListener);
        }
    }

    //账号注册
    private void accountRegister() {
        // Runs the same field and agreement checks as accountLogin, then rejects 11-digit
        // all-digit names before sending the registration.
        if (actionDialog == null) {
            actionDialog = new RyShowActionDialog(context);
        }
        String account = etRegisterAccount.getText().toString().trim();
        String password = etRegisterPassword.getText().toString().trim();

        if (TextUtils.isEmpty(account) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入账号");
            actionDialog.setCancelable(false);
            return;
        }

        if (TextUtils.isEmpty(password) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("请输入密码");
            actionDialog.setCancelable(false);
            return;
        }

        // Same 6 to 16 rule as login; the generated 15-character name passes unless the user edits
        // it.
        if ((account.length() < 6 || account.length() > 16) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("账号需在 6 位到 16 位之间！");
            actionDialog.setCancelable(false);
            return;
        }

        if ((password.length() < 6 || password.length() > 16) && actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
            actionDialog.setActionText("密码长度为 6 到 16 位之间");
            actionDialog.setCancelable(false);
            return;
        }

        if (!isContractChecked) {
            if (actionDialog != null && !actionDialog.isShowing()) {
                actionDialog.show();
                actionDialog.setActionText("请阅读并同意用户协议");
                actionDialog.setCancelable(false);
            }
            return;
        }

        //验证账号是否合法
        if (account.length() == 11 && account.matches("[0-9]+")) {
            //账号不能是11位纯数字
            if (actionDialog != null && !actionDialog.isShowing()) {
                // An 11-character account of only digits, such as 12345678901, is refused; the
                // rule does not apply at 10 or 12 digits. Both fields are then cleared.
                actionDialog.show();
                actionDialog.setActionText("账号不能为纯数字");
                actionDialog.setCancelable(false);
                // Clearing both fields makes the user enter new values instead of re-submitting
                // the same ones.
                etRegisterAccount.setText("");
                etRegisterPassword.setText("");
                return;
            }
        }

        // The fourth argument is passed as false, and the outcome comes back through
        // resultListener.
        RyLoginHelper.registerAccount(context, account, password, false, resultListener);
    }

    /**
     * Flips the shared flag, then applies the new state to both eye icons and both password
     * fields.
     */
    private void switchPwdShowingState() {
        // The flip happens first, so callers wanting a given state must set the opposite value
        // before calling.
        showPwdCleartext = !showPwdCleartext;
        if (showPwdCleartext) {
            ivLoginPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_open"));
            ivRegisterPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_open"));
            // The visible-password variation shows the text; the password variation in the else
            // branch masks it again.
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivLoginPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_colse"));
            ivRegisterPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_colse"));
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Toggles the shared agreement flag and redraws all three checkboxes.
     */
    private void resetContractCheckBox() {
        isContractChecked = !isContractChecked;
        setContractCheckBox(isContractChecked);
    }

    /**
     * Uses the same drawable for all three checkboxes for a given state; the register line only
     * writes the condition the other way round.
     */
    private void setContractCheckBox(boolean isChecked) {
        ivLoginContractCheckBox.setImageResource(OutilTool.getIdByName(isChecked ? "ry_ic_checked" : "ry_ic_unchecked", "drawable", context));
        ivPhoneContractCheckBox.setImageResource(OutilTool.getIdByName(isChecked ? "ry_ic_checked" : "ry_ic_unchecked", "drawable", context));
        ivRegisterContractCheckBox.setImageResource(OutilTool.getIdByName(!isChecked ? "ry_ic_unchecked" : "ry_ic_checked", "drawable", context));
    }

    /**
     * Returns a fixed priority of 90 to RyComDialog.
     */
    @Override
    public int getPriority() {
        return 90;
    }
}

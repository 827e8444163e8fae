/*
 * Shows a dialog where the last stored user account binds a phone number with an SMS code.
 * onCreate inflates the layout and finds views by resource name, and show resets the inputs,
 * reloads the account and picks the layout from openType. Tapping the code button runs
 * getCheckCode, which checks the phone, starts a 60-second countdown and calls getCode; submit
 * checks phone and code, then calls bandPhone, which cancels the countdown and dismisses on
 * success. Every message goes through the one lazily created action dialog, and dismiss reports
 * the "don't remind" choice when it applies.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilTool;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.utils.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 绑定手机dialog
 */
public class RyBandingPhoneDialog extends RyComDialog {

	private TextView tvGetCode;
	private EditText etPhone;
	private EditText etCode;
	private TextView tvSubmit;
	private ImageView ivBack;
	/**
	 * Replaced on each code request; isCountTime tells whether it is still running, so back and
	 * bind success cancel it only while it ticks.
	 */
	private CountDownTimer countDownTimer;
	/** 是否正在倒计时 */
	private boolean isCountTime = false;
	private View rootView;
	private Context mContext;
	/**
	 * Sent with both requests; read from the last stored user in onCreate and again in every show,
	 * and set to an empty string when that user has no account.
	 */
	private String account;
	/**
	 * Last trimmed phone input; getCheckCode and submit overwrite it, and show clears it.
	 */
	private String phone;
	private RelativeLayout llRemind;
	private ImageView ivChecked;
	private TextView tvMark;
	/** 弹框类型，为1时显示安全提示和不再提示选项 **/
	private int openType = 0;
	private TextView tvAccount;
	/** 是否勾选不再提示 **/
	private boolean isNotRemaind = false;
	/**
	 * Created on first need and shared by the input checks and showToast, so only one message is
	 * on screen at a time.
	 */
	RyShowActionDialog ryShowActionDialog;

	/**
	 * The context is kept because every layout, id and drawable is looked up by name against its
	 * package at runtime.
	 */
	public RyBandingPhoneDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", mContext.getPackageName(), mContext));
		// Inflated with no parent; setContentView then puts it in the dialog window.
		rootView = View.inflate(mContext, OutilTool.getIdByName("ry_landport_banding_phone_dialog", "layout",
				mContext.getPackageName(), mContext), null);

		setContentView(rootView);
		// initView must run before initEvent, because the listeners are attached to the views it
		// finds.
		initView();
		initEvent();

		// show loads the account again, so a user who changed since creation is picked up.
		UserInfo uInfo = SPUtils.getLastUser(mContext);
		if (!TextUtils.isEmpty(uInfo.getAccount())) {
			account = uInfo.getAccount();
		} else
			account = "";
	}

	private void initView() {
		llRemind = (RelativeLayout) rootView.findViewById(OutilTool.getIdByName("rl_remind", "id",
				mContext.getPackageName(), mContext));
		ivChecked = (ImageView) rootView.findViewById(OutilTool.getIdByName("iv_checked", "id",
				mContext.getPackageName(), mContext));
		tvSubmit = (TextView) rootView.findViewById(OutilTool.getIdByName("tv_submit", "id",
				mContext.getPackageName(), mContext));
		tvGetCode = (TextView) rootView.findViewById(OutilTool.getIdByName("tv_checked_code", "id",
				mContext.getPackageName(), mContext));
		tvAccount = (TextView) rootView.findViewById(OutilTool.getIdByName("tv_account", "id",
				mContext.getPackageName(), mContext));
		tvMark = (TextView) rootView.findViewById(OutilTool.getIdByName("tv_mark", "id",
				mContext.getPackageName(), mContext));
		// Looked up through the dialog rather than rootView; after setContentView both search the
		// same view tree.
		etPhone = (EditText) findViewById(OutilTool.getIdByName("et_phone", "id", mContext.getPackageName(), mContext));
		etCode = (EditText) findViewById(OutilTool.getIdByName("et_checked_code", "id",
				mContext.getPackageName(), mContext));

		ivBack = (ImageView) rootView.findViewById(OutilTool.getIdByName("iv_back", "id",
				mContext.getPackageName(), mContext));

		KeyboardUtils.setKeyboardOpen(etPhone);
		KeyboardUtils.setKeyboardOpen(etCode);

	}

	private void initEvent() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the countdown so it no longer updates the button of a closed dialog.
				if (countDownTimer != null && isCountTime) {
					countDownTimer.cancel();
					isCountTime = false;
				}
				RyBandingPhoneDialog.this.dismiss();
			}
		});
		tvGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getCheckCode();

			}
		});
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();

			}
		});

		ivChecked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the flag and swaps the matching drawable; dismiss reads the flag, and
				// show resets it.
				isNotRemaind = !isNotRemaind;
				ivChecked.setImageResource(OutilTool.getIdByName(
						isNotRemaind ? "ry_ic_not_remind_select" : "ry_ic_not_remind_unselect", "drawable", mContext));

			}
		});
	}

	/**
	 * 绑定接口
	 */
	private void submit() {

		if (ryShowActionDialog == null)
			ryShowActionDialog = new RyShowActionDialog(mContext);

		// trim only strips the ends: " 13800138000 " becomes 11 characters and passes, but "138
		// 0013 8000" stays 13 and fails the length check.
		phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();

		// Checks run in order: empty phone, then empty code, then length, and the first failure
		// shows its message and stops.
		if (TextUtils.isEmpty(phone) && ryShowActionDialog != null && !ryShowActionDialog.isShowing()) {
			ryShowActionDialog.show();
			ryShowActionDialog.setActionText("请输入手机号");
			ryShowActionDialog.setCancelable(false);
			return;
		}
		if (TextUtils.isEmpty(code) && ryShowActionDialog != null && !ryShowActionDialog.isShowing()) {
			ryShowActionDialog.show();
			ryShowActionDialog.setActionText("请输入验证码");
			ryShowActionDialog.setCancelable(false);
			return;
		}

		// Only the character count is tested, so any 11-character input reaches bandPhone.
		if (phone.length() != 11 && ryShowActionDialog != null && !ryShowActionDialog.isShowing()) {
			ryShowActionDialog.show();
			ryShowActionDialog.setActionText("输入手机号码有误");
			ryShowActionDialog.setCancelable(false);
			return;
		}
		bandPhone(phone, code);

	}

	/***
	 * 获取验证码
	 */
	private void getCheckCode() {

		phone = etPhone.getText().toString().trim();
		if (ryShowActionDialog == null)
			ryShowActionDialog = new RyShowActionDialog(mContext);
		if (TextUtils.isEmpty(phone) && ryShowActionDialog != null && !ryShowActionDialog.isShowing()) {
			ryShowActionDialog.show();
			ryShowActionDialog.setActionText("请输入手机号");
			ryShowActionDialog.setCancelable(false);
			return;
		}
		// Same length rule as submit, so a code is only requested for an 11-character phone.
		if (phone.length() != 11 && ryShowActionDialog != null && !ryShowActionDialog.isShowing()) {
			ryShowActionDialog.show();
			ryShowActionDialog.setActionText("输入手机号码有误");
			ryShowActionDialog.setCancelable(false);
			return;
		}

		// 60,000 ms total with one tick per second; the first tick fires at start and disables the
		// button, and the label shows whole seconds left, e.g. 45,300 ms gives "(45)".
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvGetCode.setClickable(false);
				tvGetCode.setEnabled(false);
				isCountTime = true;
				tvGetCode.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// When the count ends the button is usable again and shows the retry label without
				// a number.
				tvGetCode.setEnabled(true);
				tvGetCode.setClickable(true);
				tvGetCode.setText("重新获取");
				isCountTime = false;
			}
		}.start();

		// The request is sent after the countdown starts, so the button stays locked for 60
		// seconds whatever the reply.
		getCode(phone);

	}

	/**
	 * 获取验证码接口
	 * 
	 * @param phone
	 */
	public void getCode(String phone) {
		// Sends the account, phone, the value from OutilInfo.getZsAndroidId() and the purpose
		// "update_phone"; the reply arrives in the callback below.
		RequestManager.getInstance().getSMSCode(account, phone, OutilInfo.getZsAndroidId(),
				"update_phone", new RequestCallBack() {

					@Override
					public void onRequestTimeout(String timeoutMsg) {
						showToast("请求超时");

					}

					@Override
					public void onRequestSuccess(String successMsg) {
						try {
							// The reply must be JSON with a boolean "status" and a string "info";
							// a missing key throws JSONException and shows the generic error.
							JSONObject jsons = new JSONObject(successMsg);
							boolean isSuccess = jsons.getBoolean("status");
							String tips = jsons.getString("info");
							if (isSuccess) {
								// A non-empty server "info" text takes priority over the default
								// message.
								showToast(TextUtils.isEmpty(tips) ? "验证码成功发送" : tips);
								
							} else {
								showToast(TextUtils.isEmpty(tips) ? "验证码发送失败" : tips);
							}

						} catch (JSONException e) {
							showToast("请求出错");
						}

					}

					@Override
					public void onRequestError(String errorMsg) {
						// The error text from the request layer is appended to the message.
						showToast("请求出错" + errorMsg);
					}
				}, true);
	}

	/***
	 * 绑定接口
	 * 
	 * @param phone
	 * @param targetcode
	 *            验证码
	 */
	public void bandPhone(String phone, String targetcode) {
		// Passes the code first, then account, phone and device value, in the order bandPhoneSMS
		// takes them.
		RequestManager.getInstance().bandPhoneSMS(targetcode, account, phone, OutilInfo.getZsAndroidId(),
				new RequestCallBack() {

					@Override
					public void onRequestTimeout(String timeoutMsg) {
						showToast("请求超时");

					}

					@Override
					public void onRequestSuccess(String successMsg) {
						try {
							JSONObject jsons = new JSONObject(successMsg);
							boolean isSuccess = jsons.getBoolean("status");
							String tips = jsons.getString("info");
							if (isSuccess) {

								showToast(TextUtils.isEmpty(tips) ? "绑定成功" : tips);
								// On success the countdown is cancelled before dismissing; on
								// failure the dialog stays open so the user can retry.
								if (countDownTimer != null && isCountTime) {
									countDownTimer.cancel();
									isCountTime = false;
								}
								RyBandingPhoneDialog.this.dismiss();

							} else {
								showToast(TextUtils.isEmpty(tips) ? "绑定失败" : tips);
							}

						} catch (JSONException e) {
							showToast("请求出错");
						}

					}

					@Override
					public void onRequestError(String errorMsg) {
						showToast("请求出错" + errorMsg);
					}
				}, true);
	}
	
	/**
	 * Must be set before show, which reads it to choose the layout.
	 */
	public void setOpenType(int openType){
		this.openType = openType;
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first display, so the views used below are already
		// found.
		super.show();
		
		// The same instance can be shown again, so the button, inputs and phone are reset each
		// time.
		tvGetCode.setEnabled(true);
		tvGetCode.setClickable(true);
		tvGetCode.setText("获取验证码");
		
		etPhone.setText("");
		etCode.setText("");
		phone = "";
		UserInfo uInfo = SPUtils.getLastUser(mContext);
		if (!TextUtils.isEmpty(uInfo.getAccount())) {
			account = uInfo.getAccount();
		} else
			account = "";

		if (openType == 1) {
			tvMark.setVisibility(View.VISIBLE);
			// For type 1 the account goes into the hint text and the separate account line is
			// hidden.
			tvMark.setText(String.format("1. 账号 %s 安全级别低，请绑定手机。\n2. 绑定手机后可使用手机验证码直接登录游戏。",account));
			tvAccount.setVisibility(View.GONE);
			llRemind.setVisibility(View.VISIBLE);
		} else {
			tvAccount.setText(String.format("您将要绑定的账号是：%s",account));
			tvMark.setVisibility(View.GONE);
			tvAccount.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the reminder row's space, so the layout does not
			// shift between types.
			llRemind.setVisibility(View.INVISIBLE);
		}
		
		// The checkbox starts unticked on every show, so an earlier choice is not carried over.
		isNotRemaind = false;
		ivChecked.setImageResource(OutilTool.getIdByName("ry_ic_not_remind_unselect", "drawable", mContext));
	}

	/**
	 * If the action dialog is already showing, the new message is dropped rather than queued.
	 */
	public void showToast(String message) {
		if (ryShowActionDialog == null)
			ryShowActionDialog = new RyShowActionDialog(mContext);
		if (!ryShowActionDialog.isShowing()) {
			ryShowActionDialog.show();
			ryShowActionDialog.setActionText(message);
			ryShowActionDialog.setCancelable(false);
		}
	}
	
	@Override
	public void dismiss() {
		// Runs for back, bind success and any other close; the ignore request is sent only when
		// the box is ticked in type 1.
		super.dismiss();
		//关闭窗口时，如果勾选了不再提示，通知忽略登录提醒
		if(isNotRemaind && openType == 1)
			RequestManager.getInstance().ignoreUserLoginDays();
	}
}

/*
 * A reusable alert with a message, a positive button and an optional negative button. Callers
 * configure it through the setters, which only store values, and initView copies them into the
 * views once in onCreate. Setters must therefore be called before the first show, since later
 * calls do not update the views already built.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltetra.means.ResourceUtil;

/**
 * 万能的提示弹窗
 */
public class RyAlertDialog extends RyComDialog{

	/**
	 * Text fields stay null until a setter supplies a non-empty value; while null, the layout's
	 * own text is kept.
	 */
	private String mMessage;
	private String mPositiveText;
	/**
	 * Becomes true only in setNegativeButton, even when it is given empty text and no listener.
	 */
	private boolean mShowNegativeButton = false;
	private String mNegativeText;

	//默认的确定按钮点击事件，dismiss窗口
	private View.OnClickListener mPositiveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};

	//默认的取消按钮点击事件，dismiss窗口
	private View.OnClickListener mNegativeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};

	public RyAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(ResourceUtil.getStyleId(getContext(),"ry_style_dialog"));
		View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(),"ry_alert_dialog"), null);
		setContentView(view);
		setCancelable(false);
		initView();
	}

	private void initView(){
		TextView tv_message = findViewById(ResourceUtil.getViewId(getContext(),"tv_message"));
		TextView tv_positive = findViewById(ResourceUtil.getViewId(getContext(),"tv_positive"));
		TextView tv_negative = findViewById(ResourceUtil.getViewId(getContext(),"tv_negative"));
		// The divider is shown together with the negative button so the two buttons look
		// separated.
		View view_button_divider = findViewById(ResourceUtil.getViewId(getContext(),"button_divider"));

		if (!TextUtils.isEmpty(mMessage)){
			tv_message.setText(mMessage);
		}

		if (!TextUtils.isEmpty(mPositiveText)){
			tv_positive.setText(mPositiveText);
		}

		if (!TextUtils.isEmpty(mNegativeText)){
			tv_negative.setText(mNegativeText);
		}

		// Nothing here hides the negative button, so it stays as the layout defines it unless
		// requested.
		if (mShowNegativeButton){
			tv_negative.setVisibility(View.VISIBLE);
			view_button_divider.setVisibility(View.VISIBLE);
		}

		tv_positive.setOnClickListener(mPositiveClickListener);
		tv_negative.setOnClickListener(mNegativeClickListener);

	}

	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * An empty text or a null listener leaves the current value in place rather than clearing it.
	 */
	public void setPositiveButton(String text,View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)){
			mPositiveText = text;
		}
		if (listener != null){
			mPositiveClickListener = listener;
		}
	}

	public void setNegativeButton(String text,View.OnClickListener listener) {
		mShowNegativeButton = true;

		if (!TextUtils.isEmpty(text)){
			mNegativeText = text;
		}

		if (listener != null){
			mNegativeClickListener = listener;
		}
	}

	@Override
	public void close() {
		// The override only forwards to the base class.
		super.close();
	}
}

/*
 * Shows a non-cancelable consent dialog whose text has two tappable links, each opening a
 * RyHalfScreenWebDialog on a URL from Constant. It reuses
 * RyAgreementGuidelineDialog.AgreementGuidelineCallback, and the agree and disagree buttons call
 * it before dismissing. The links are placed by fixed offsets counted back from the end of the
 * text, so the text and those offsets must change together.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldano.common.Constant;
import com.soldano.common.DebugUtils;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;

public class RyAgreementGuidelineDialog2 extends RyComDialog {

	RyAgreementGuidelineDialog.AgreementGuidelineCallback mCallback;

	public RyAgreementGuidelineDialog2(Context context,RyAgreementGuidelineDialog.AgreementGuidelineCallback callback) {
		super(context);
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", getContext().getPackageName(), getContext()));
		View view = View.inflate(getContext(), OutilTool.getIdByName("ry_agreement_guideline_dialog2", "layout", getContext().getPackageName(), getContext()), null);
		setContentView(view);
		setCancelable(false);

		// The content view receives the spanned text built below.
		TextView tv_content = findViewById(OutilTool.getIdByName("tv_content","id",getContext()));

		TextView tv_title = findViewById(OutilTool.getIdByName("title","id",getContext()));
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugUtils.copyBaseInfoByMultiClick(getContext());
			}
		});

		// Only the bracketed names at the very end of this text become links; the earlier mentions
		// in the first sentence stay plain.
		SpannableStringBuilder builder = new SpannableStringBuilder("欢迎使用我们的游戏,我们将依据《用户协议》" +
				"《隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的有关权利。" +
				"请您点击下方链接查看并仔细阅读以了解相关信息。\n\n点击同意或注册、使用我们的游戏均视为您已仔细阅读" +
				"并同意《用户协议》、《隐私政策》");

		ClickableSpan span = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The link color is read from the resource on every redraw, so both links follow
				// the app's primary color.
				int colorId = getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),"ry_primary_color"));
				ds.setColor(colorId);
				ds.setUnderlineText(true);
			}
			@Override
			public void onClick(View view) {
				String url = Constant.getUserAgreementUrl();
				RyHalfScreenWebDialog webDialog = new RyHalfScreenWebDialog(getContext(),url);
				webDialog.show();
			}
		};

		// The text ends with six characters for the user agreement name, one separator, and six
		// for the privacy name, so length-13 to length-7 covers exactly the agreement name.
		builder.setSpan(span,builder.length() - 13,builder.length() - 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		ClickableSpan span2 = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				int colorId = getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),"ry_primary_color"));
				ds.setColor(colorId);
				ds.setUnderlineText(true);
			}
			@Override
			public void onClick(View view) {
				// This link opens the same guideline URL that RyAgreementGuidelineDialog loads.
				String url = Constant.getGuidelineUrl();
				RyHalfScreenWebDialog webDialog = new RyHalfScreenWebDialog(getContext(),url);
				webDialog.show();
			}
		};

		// The last six characters are the bracketed privacy name.
		builder.setSpan(span2,builder.length() - 6,builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the TextView would draw the spans but never deliver taps to
		// their onClick.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		tv_content.setText(builder);

		Button btn_agree = (Button) findViewById(ResourceUtil.getViewId(getContext(),"btn_agree"));
		Button btn_disagree = (Button) findViewById(ResourceUtil.getViewId(getContext(),"btn_disagree"));

		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Here the callback runs before dismiss, which is the reverse of
				// RyAgreementGuidelineDialog.
				mCallback.onAgree();
				dismiss();
			}
		});

		btn_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCallback.onCancel();
				dismiss();
			}
		});
	}
}

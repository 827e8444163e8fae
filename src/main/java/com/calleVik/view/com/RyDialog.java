/*
 * Base dialog that records each shown instance in the shared dialogs list of GamePluginHelper.
 * show dismisses registered dialogs with a higher priority, shows this one, then shows those
 * again, except half-screen web dialogs, so they stay on top. dismiss unregisters, and close
 * dismisses and clears everything.
 */
package com.calleVik.view.com;

import android.app.Dialog;
import android.content.Context;

import com.soldano.common.GamePluginHelper;
import com.peltetra.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RyDialog extends Dialog {

	public RyDialog(Context context) {
		super(context);
	}

	/**
	 * Set only during close, so dismiss does not remove from the list close is looping over; close
	 * clears the list itself.
	 */
	public static  boolean isClosing ;

	protected void close(){
		isClosing = true;
		for (Dialog d: GamePluginHelper.getInstance().dialogs) {
			if(d != null && d.isShowing()){
				d.dismiss();
			}
		}
		GamePluginHelper.getInstance().dialogs.clear();
		isClosing = false;
	}

	/**
	 * Default of 100; a subclass returning more stays above dialogs of lower priority.
	 */
	public int getPriority(){
		return 100;
	}

	@Override
	public void show() {
		try {
			LogUtil.d("showDialog",getClass() + ", dialogs.size: " + GamePluginHelper.getInstance().dialogs.size());
			List<RyDialog> list = new ArrayList<RyDialog>();
			for (RyDialog d: GamePluginHelper.getInstance().dialogs) {
				if(d.getPriority() > this.getPriority()) {
					if(!(d instanceof RyHalfScreenWebDialog))
						list.add(d);
					d.dismiss();
				}
			}
			super.show();
			GamePluginHelper.getInstance().dialogs.add(this);

			for (RyDialog d: list) {
				d.show();
			}
		} catch (Exception e) {
			// On any failure the dialog is still shown, but it is not added to the list.
			super.show();
			LogUtil.e("RYDialog", "show", e);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(!isClosing)
			GamePluginHelper.getInstance().dialogs.remove(this);
	}
}

/*
 * Base dialog that removes the title bar in onCreate and, on each show, hides the system bars. The
 * "isFullscreen" property from MultiConfigHelper's config, default "0", chooses the mode: "0" or
 * missing gives one-time immersive flags, and any other value gives sticky flags plus a listener
 * that applies them again whenever the system UI visibility changes.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.soldano.common.MultiConfigHelper;

public class RyComDialog extends RyDialog{

	/**
	 * Kept so that show can read the config file each time.
	 */
	private Context context;
	public RyComDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialogs that set their content in the constructor already have a window (titled by their theme).
		if (getWindow().peekDecorView() == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	
	@Override
	public void show()
    {
        // super.show comes first so the window and its decor view exist, and the base class's
        // bookkeeping runs before the flags are set.
        super.show();
        //获取配置信息
        boolean isRemoveHole = "0".equals(MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0"));
        if (isRemoveHole){
            int sdk = 0;
            try {
                sdk = Build.VERSION.SDK_INT;
                if(sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Plain immersive flags with no listener, so bars brought back by a swipe stay
                    // visible.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }else{
            final Window window = getWindow();
            // The same flag set is built again in the listener below; a change here must be made
            // there too.
            int flag=View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | 0x8;
            window.getDecorView().setSystemUiVisibility(flag);
            // Each visibility change puts the flags back, so the bars are hidden again after the
            // user reveals them.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int flag=View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | 0x8;
                    window.getDecorView().setSystemUiVisibility(flag);
                }
            });
        }
    }
}

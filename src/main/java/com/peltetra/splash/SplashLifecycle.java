/*
 * Callbacks for a splash Activity: one init hook plus one for each lifecycle event, each receiving
 * the Activity concerned.
 */
package com.peltetra.splash;

import android.app.Activity;

public interface SplashLifecycle {
    void onSplashInit(Activity activity);

    void onSplashCreate(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashDestroy(Activity activity);

    void onSplashStart(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashStop(Activity activity);
}

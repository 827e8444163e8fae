/*
 * Resizes the activity's root content view to the visible window height whenever a layout pass
 * changes that height, so a soft keyboard shrinks the content instead of covering it.
 */
package com.dorbenia.rywebshell.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏模式下软键盘弹出时，让内容区域的高度跟随可见区域，输入框不被遮挡
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val child: View = content.getChildAt(0) ?: return
        // Starts at 0 so the first positive measurement is applied; it lives in the closure, one
        // per call.
        var usableHeightPrevious = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            child.getWindowVisibleDisplayFrame(rect)
            val usableHeightNow = rect.bottom - rect.top
            // Only a change is applied, because requestLayout triggers another global layout. For
            // example, a visible frame with top 0 and bottom 1500 sets the child to 1500 px.
            if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
                val params = child.layoutParams
                params.height = usableHeightNow
                child.requestLayout()
                usableHeightPrevious = usableHeightNow
            }
        }
    }
}

/*
 * Finds the toolbar's title view among its direct children by matching each child's text with
 * title. Call it after setting the title, or no child matches and nothing changes.
 */
package com.evvania.unipd.kmsapplication.activities

import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/** Cuts the toolbar's title with an ellipsis at its end when it does not fit on one line. */
fun Toolbar.ellipsizeTitle() {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is TextView && child.text == title) {
            child.setSingleLine()
            child.ellipsize = TextUtils.TruncateAt.END
        }
    }
}

/*
 * Holder that each KMSActivity creates for media previews; attachScrollParent takes the scroll
 * parent and does nothing with it.
 */
package com.evvania.unipd.kmsapplication.utils;

import android.view.View;

/**
 * Plain stand-in: the app's helper that plays a media row's preview while the row shows inside a
 * scroll parent. Previews need a media player that this build does not have, so it plays none.
 */
public class PreviewHelper {

    public void attachScrollParent(View scrollParent) {
    }
}

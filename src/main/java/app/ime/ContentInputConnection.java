/*
 * Input connection wrapper that turns rich content committed by an input method into a ClipData
 * and passes it to the dispatcher's target through W_2.e. When the read-permission flag is set, it
 * first requests the permission and adds the content info to a copy of the extras. If the
 * permission request fails, or W_2.e returns non-null, the wrapped connection's own commitContent
 * handles the call.
 */
package app.ime;

import A2.c_2;

import app.settings.CallbackDispatcher;

import B1.W_2;
import B1.d_2;
import B1.e_2;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import o.v_2;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final CallbackDispatcher committer;

    public ContentInputConnection(InputConnection inputConnection, CallbackDispatcher committer) {
        // Created with mutable false, so the wrapped connection stays fixed.
        super(inputConnection, false);
        this.committer = committer;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        c_2 contentInfo;
        if (inputContentInfo == null) {
            contentInfo = null;
        } else {
            c_2 contentInfoImpl = new c_2(inputContentInfo, 11);
            contentInfo = new c_2(contentInfoImpl, 12);
        }
        CallbackDispatcher callbackDispatcher = this.committer;
        Bundle extras;
        // Flag 1 asks for a read permission grant on the content URI
        if ((i & 1) != 0) {
            try {
                ((InputContentInfo) ((c_2) contentInfo.g).g).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // On permission failure the content goes to the wrapped connection unchanged
                // instead of being dropped.
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo inputContentInfo2 = (InputContentInfo) ((c_2) contentInfo.g).g;
            // The caller's bundle is copied, never changed; a null bundle is replaced by a new
            // empty one.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            // Without the flag, the original extras pass through as given, possibly null.
            extras = bundle;
        }
        c_2 innerInfo = (c_2) contentInfo.g;
        // The clip carries the description and the content URI; the link URI and extras are set on
        // the builder below.
        ClipData clipData = new ClipData(((InputContentInfo) innerInfo.g).getDescription(), new ClipData.Item(((InputContentInfo) innerInfo.g).getContentUri()));
        d_2 builder;
        // API 31 and later use one builder type and older releases another, each given clipData
        // and the value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new c_2(clipData, 2);
        } else {
            e_2 legacyBuilder = new e_2();
            builder = legacyBuilder;
            legacyBuilder.g = clipData;
            legacyBuilder.h = 2;
        }
        builder.h(((InputContentInfo) innerInfo.g).getLinkUri());
        builder.d(extras);
        // A null return from W_2.e counts as committed; anything else falls through to the wrapped
        // connection.
        boolean committed = W_2.e((v_2) callbackDispatcher.target, builder.build()) == null;
        if (committed) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}

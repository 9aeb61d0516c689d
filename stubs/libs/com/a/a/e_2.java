// Stand-in for the obfuscated Glide 3 build (com.a.a.*) that SuperImageView calls, which is not served: only the members this app calls, handed on to the served Glide 3.7.0.
package com.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** com.bumptech.glide.Glide: b(Context) is with(Context); the a(...) methods are load(...). */
public final class e_2 {

    private final RequestManager requestManager;

    private e_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    public b_2 a(String url) {
        return new b_2(requestManager.load(url));
    }

    public b_2 a(Integer resourceId) {
        return new b_2(requestManager.load(resourceId));
    }

    /** Glide 3 has no loader for a Drawable model: this throws IllegalArgumentException. */
    public b_2 a(Drawable drawable) {
        return new b_2(requestManager.load(drawable));
    }
}

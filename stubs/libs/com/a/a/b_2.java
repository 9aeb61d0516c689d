// Stand-in for the obfuscated Glide 3 build (com.a.a.*) that SuperImageView calls, which is not served: only the members this app calls, handed on to the served Glide 3.7.0.
package com.a.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.h.b.j;
import com.a.a.h.d;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * com.bumptech.glide.DrawableRequestBuilder: a(int) / a(Drawable) are placeholder, b(int) /
 * b(Drawable) are error, a(d) is listener and a(ImageView) is into.
 */
public final class b_2 {

    private final DrawableRequestBuilder<?> builder;

    b_2(DrawableRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public b_2 a(int resourceId) {
        builder.placeholder(resourceId);
        return this;
    }

    public b_2 a(Drawable drawable) {
        builder.placeholder(drawable);
        return this;
    }

    public b_2 b(int resourceId) {
        builder.error(resourceId);
        return this;
    }

    public b_2 b(Drawable drawable) {
        builder.error(drawable);
        return this;
    }

    public b_2 a(final d listener) {
        builder.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                return listener.onException(e, model, new j(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                return listener.onResourceReady(resource, model, new j(target), isFromMemoryCache, isFirstResource);
            }
        });
        return this;
    }

    public j a(ImageView view) {
        return new j(builder.into(view));
    }
}

// Stand-in for the obfuscated Glide 3 build (com.a.a.*) that SuperImageView calls, which is not served: only the members this app calls, handed on to the served Glide 3.7.0.
package com.a.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.h.b.j;
import com.a.a.h.d;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * com.bumptech.glide.GenericRequestBuilder: a(int) / a(Drawable) are placeholder, b(int) /
 * b(Drawable) are error, a(d) is listener and a(ImageView) is into.
 */
public final class b_2 {

    private final GenericRequestBuilder<?, ?, ?, ? extends Drawable> builder;

    b_2(GenericRequestBuilder<?, ?, ?, ? extends Drawable> builder) {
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

    public b_2 a(d listener) {
        listen(builder, listener);
        return this;
    }

    private static <R> void listen(GenericRequestBuilder<?, ?, ?, R> builder, final d listener) {
        builder.listener(new RequestListener<Object, R>() {
            @Override
            public boolean onException(Exception e, Object model, Target<R> target, boolean isFirstResource) {
                return listener.onException(e, model, new j(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(R resource, Object model, Target<R> target,
                    boolean isFromMemoryCache, boolean isFirstResource) {
                return listener.onResourceReady(resource, model, new j(target), isFromMemoryCache, isFirstResource);
            }
        });
    }

    public j a(ImageView view) {
        return new j(builder.into(view));
    }
}

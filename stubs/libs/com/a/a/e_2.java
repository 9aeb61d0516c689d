// Stand-in for the obfuscated Glide 3 build (com.a.a.*) that SuperImageView calls, which is not served: only the members this app calls, handed on to the served Glide 3.7.0.
package com.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.SimpleResource;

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

    /**
     * Glide 3 has no loader for a Drawable model, so this request hands the drawable itself
     * through as data and resource; Glide then shows it in the view unchanged.
     */
    public b_2 a(Drawable drawable) {
        return new b_2(requestManager.using(DRAWABLE_LOADER, Drawable.class).load(drawable).as(Drawable.class)
                .decoder(DRAWABLE_DECODER).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
    }

    private static final ModelLoader<Drawable, Drawable> DRAWABLE_LOADER = new ModelLoader<Drawable, Drawable>() {
        @Override
        public DataFetcher<Drawable> getResourceFetcher(final Drawable model, int width, int height) {
            return new DataFetcher<Drawable>() {
                @Override
                public Drawable loadData(Priority priority) {
                    return model;
                }

                @Override
                public void cleanup() {
                }

                @Override
                public String getId() {
                    return "drawable@" + System.identityHashCode(model);
                }

                @Override
                public void cancel() {
                }
            };
        }
    };

    private static final ResourceDecoder<Drawable, Drawable> DRAWABLE_DECODER = new ResourceDecoder<Drawable, Drawable>() {
        @Override
        public Resource<Drawable> decode(Drawable source, int width, int height) {
            return new SimpleResource<Drawable>(source);
        }

        @Override
        public String getId() {
            return "drawable";
        }
    };
}

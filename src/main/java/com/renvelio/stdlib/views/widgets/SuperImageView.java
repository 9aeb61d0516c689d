/*
 * Loads an image from a URL, a drawable resource id or a Drawable into this view through Glide,
 * adding an error image and a placeholder. Each bindImage call stores one source, clears the other
 * two and calls load, which builds the request. Error and placeholder come from this view's own
 * resource ids first, otherwise from static defaults shared by every instance. With reload
 * enabled, the view becomes the request listener: after a failure it takes over clicks so a tap
 * calls load again, and after success it puts back the listener the caller set.
 */
package com.renvelio.stdlib.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvelio.stdlib.utils.Helper;

/**
 * This is async image
 * - it supports for async loading image from Drawable, Resource Id or Url and bind it into ui thread
 * - it supports for default loading/error/reload image.
 * - it supports for Debug logging.
 */
public class SuperImageView extends ImageView implements View.OnClickListener, RequestListener<Object, Drawable> {

    /**
     * Tag passed to Helper.log when debug logging is on.
     */
    private static final String logTag = SuperImageView.class.getSimpleName();
    /**
     * Value to determine debug logging is enabled
     */
    private static boolean debugLogging = false;

    // Default loading/error/reload image based on application
    private static Drawable defaultErrorDrawable = null;
    /**
     * Static, so one value serves every SuperImageView; load uses these only when the view has no
     * errorResId or loadingResId of its own.
     */
    private static Drawable defaultLoadingDrawable = null;

    // image source
    private String imageUrl = null;
    /**
     * After a bindImage call exactly one of imageUrl, imageResId and imageDrawable is non-null;
     * load checks them in the order URL, resource id, Drawable.
     */
    @DrawableRes private Integer imageResId = null;
    private Drawable imageDrawable = null;
    /**
     * Read by load to decide whether this view registers itself as the Glide request listener.
     */
    private boolean reloadOnClick = false;
    /**
     * The listener last given to setOnClickListener, kept so it can be restored after a successful
     * load; may be null.
     */
    private View.OnClickListener clickListener = null;

    // custom error/loading/reload image for this
    @DrawableRes private Integer errorResId = null;
    /**
     * Per-view overrides that win over the static defaults when load builds a request.
     */
    @DrawableRes private Integer loadingResId = null;

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The drawable is resolved now and the same object is then used by every instance.
     */
    public static void setDefaultErrorDrawable(Context context, @DrawableRes int resId) {
        SuperImageView.defaultErrorDrawable = context.getResources().getDrawable(resId);
    }

    public static void setDefaultErrorDrawable(
            Drawable defaultErrorDrawable) {
        SuperImageView.defaultErrorDrawable = defaultErrorDrawable;
    }

    public static void setDefaultLoadingDrawable(Context context, @DrawableRes int resId) {
        SuperImageView.defaultLoadingDrawable = context.getResources().getDrawable(resId);
    }

    public static void setDefaultLoadingDrawable(Drawable defaultLoadingDrawable) {
        SuperImageView.defaultLoadingDrawable = defaultLoadingDrawable;
    }

    /**
     * Clearing the other two sources ensures load picks this resource id.
     */
    public void bindImage(@DrawableRes int imageResId) {

        this.imageUrl = null;
        this.imageResId = imageResId;
        this.imageDrawable = null;

        this.load();
    }

    public void bindImage(Drawable imageDrawable) {

        this.imageUrl = null;
        this.imageResId = null;
        this.imageDrawable = imageDrawable;

        this.load();
    }

    public void bindImage(String imageUrl) {

        this.imageUrl = imageUrl;
        this.imageResId = null;
        this.imageDrawable = null;

        this.load();
    }

    /**
     * Picks the bound source, builds a Glide request, adds error image, placeholder and optional
     * listener, then starts it into this view. Any failure is printed and swallowed.
     */
    public void load() {

        try {
            // Stays null when nothing is bound or building the request throws; then nothing is
            // started and the view keeps its current image.
            GenericRequestBuilder loader = null;

            if (this.imageUrl != null) {
                // if imageUrl is not null. Async load image from imageUrl
                try {
                    loader = Glide.with(this.getContext()).load(this.imageUrl);
                    if (debugLogging) {
                        Helper.log(logTag, String.format("onLoad : %s", this.imageUrl));
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if (this.imageResId != null) {
                // if imageResId is not null. Async load image from imageResId
                try {
                    loader = Glide.with(this.getContext()).load(this.imageResId);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if (this.imageDrawable != null) {
                // if imageDrawable is not null. Async load image from imageDrawable
                try {
                    // A Drawable goes through the custom loader and decoder below, with disk cache
                    // off and memory cache skipped.
                    loader = Glide.with(this.getContext()).using(DRAWABLE_LOADER, Drawable.class).load(this.imageDrawable)
                            .as(Drawable.class).decoder(DRAWABLE_DECODER).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            if (loader != null) {

                // Error
                if (this.errorResId != null) {
                    // use custom error image in the this
                    loader.error(this.errorResId.intValue());
                } else if (defaultErrorDrawable != null) {
                    // use default error image for application
                    loader.error(defaultErrorDrawable);
                }

                // Loading
                if (this.loadingResId != null) {
                    // use custom loading image in the this
                    loader.placeholder(this.loadingResId.intValue());
                } else if (defaultLoadingDrawable != null) {
                    // use default loading image for application
                    loader.placeholder(defaultLoadingDrawable);
                }

                // Only when registered here do onException and onResourceReady run.
                if (this.reloadOnClick) {
                    loader.listener(this);
                }

                // Starts the request; the placeholder shows until the result or the error image
                // arrives.
                loader.into(this);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            this.load();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returning false lets Glide go on and show the error image in the target.
     */
    @Override
    public boolean onException(Exception e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            if (debugLogging) {
                Helper.log(logTag, "onException");
            }

            if (this.reloadOnClick) {
                // Calls the super version directly so the caller's listener saved in clickListener
                // is not overwritten by this.
                super.setOnClickListener(this);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        try {
            if (debugLogging) {
                Helper.log(logTag, "onResourceReady");
            }

            if (this.reloadOnClick) {
                // Restores the caller's listener, which replaces the retry handler set after an
                // earlier failure.
                super.setOnClickListener(this.clickListener);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return false;
    }

    /**
     * Returns this for chaining; takes effect on the next load.
     */
    public SuperImageView setErrorImage(@DrawableRes int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public SuperImageView setLoadingImage(@DrawableRes int loadingResId) {
        this.loadingResId = loadingResId;
        return this;
    }

    /**
     * Saving the listener lets onResourceReady hand clicks back to the caller after a retry
     * succeeds.
     */
    @Override
    /**
     * This supports for sending action to super when error image is click to reload
     */
    public void setOnClickListener(View.OnClickListener l) {
        // save original click for loading and error image
        this.clickListener = l;
        super.setOnClickListener(l);
    }

    // on error click to reload
    public SuperImageView setOnErrorClickToReload(boolean reloadOnClick) {
        // Takes effect on the next load, which reads this flag when deciding whether to register
        // the listener.
        this.reloadOnClick = reloadOnClick;
        return this;
    }

    /**
     * Glide has no loader for a Drawable model, so a bound Drawable is handed through as its own
     * data and resource, and Glide shows it in the view unchanged.
     */
    private static final ModelLoader<Drawable, Drawable> DRAWABLE_LOADER = new ModelLoader<Drawable, Drawable>() {
        // The fetcher returns the model itself, so no data is read or converted.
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
                    // Keyed by object identity, not contents, so distinct Drawable objects get
                    // distinct ids.
                    return "drawable@" + System.identityHashCode(model);
                }

                @Override
                public void cancel() {
                }
            };
        }
    };

    /**
     * Wraps the Drawable as a resource without decoding; the width and height arguments are
     * ignored.
     */
    private static final ResourceDecoder<Drawable, Drawable> DRAWABLE_DECODER = new ResourceDecoder<Drawable, Drawable>() {
        @Override
        public Resource<Drawable> decode(Drawable source, int width, int height) {
            return new SimpleResource<Drawable>(source);
        }

        @Override
        public String getId() {
            // Fixed id, since the decoder behaves the same for every input.
            return "drawable";
        }
    };

}

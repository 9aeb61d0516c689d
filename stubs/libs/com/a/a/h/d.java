// Stand-in for the obfuscated Glide 3 build (com.a.a.*) that SuperImageView calls, which is not served: only the members this app calls, handed on to the served Glide 3.7.0.
package com.a.a.h;

import com.a.a.h.b.j;

/** com.bumptech.glide.request.RequestListener: return false to let Glide go on as usual. */
public interface d {

    boolean onException(Exception e, Object model, j target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, j target, boolean isFromMemoryCache, boolean isFirstResource);
}

// Stand-in for the obfuscated Glide 3 build (com.a.a.*) that SuperImageView calls, which is not served: only the members this app calls, handed on to the served Glide 3.7.0.
package com.a.a.h.b;

import com.bumptech.glide.request.target.Target;

/** com.bumptech.glide.request.target.Target, wrapped. */
public final class j {

    private final Target<?> target;

    public j(Target<?> target) {
        this.target = target;
    }

    public Target<?> glideTarget() {
        return target;
    }
}

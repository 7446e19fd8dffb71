/*
 * Keeps the full URL for loading and changes only the cache key.
 */
package app.image;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL whose Glide cache key leaves out the query string, so a signed URL that changes its
 * signature on each request still hits the cached copy of the same object.
 */
public class UrlWithoutQueryKey extends GlideUrl {
    private final String url;

    public UrlWithoutQueryKey(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        // Cuts at the first '?': "a/b.png?sig=1" is keyed as "a/b.png", and a URL without '?' is
        // keyed as itself.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}

// Stand-in for ExoPlayer's DefaultDataSourceFactory (com.google.android.exoplayer2.upstream), which
// is not served: keeps the context and user agent media sources would read with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * This class creates no data source and implements no factory interface, unlike the library's
 * class.
 */
public class DefaultDataSourceFactory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}

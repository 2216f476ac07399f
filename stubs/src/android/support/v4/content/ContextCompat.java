// Stand-in for android.support.v4.content.ContextCompat: a small replacement written for this app;
// only the members the app calls. The support-v4 r7 jar has no class of this name.
package android.support.v4.content;

import android.content.Context;

/**
 * Context helpers.
 */
public class ContextCompat {

    /**
     * The colour of a resource id, resolved against the context's theme.
     */
    public static int getColor(Context context, int id) {
        // Needs API 23 here; the library falls back to Resources below it.
        return context.getColor(id);
    }
}

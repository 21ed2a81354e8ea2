/*
 * Declares the callback that receives each newly set Context.
 */
package contextholder;

import android.content.Context;

/**
 * Told by ContextRegistry of each context that is set.
 */
public interface ContextListener {
    void onContextChanged(Context context);
}

package www.esound.feimaoguanjia.common.util;

import android.view.View;

/**
 * Looks up a child view by id.
 */
public class ViewFinder {

    public static View find(View parent, int id) {
        return parent.findViewById(id);
    }
}

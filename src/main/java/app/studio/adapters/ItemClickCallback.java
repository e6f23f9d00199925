/*
 * Generic callback that receives the clicked view and the item it shows.
 */
package app.studio.adapters;

import android.view.View;

public interface ItemClickCallback<T> {
    void onItemClick(View view, T t);
}

/*
 * Callback that moves an item from one adapter position to another.
 */
package app.studio.adapters.touch;

/** An adapter whose items the user can drag to a new place. */
public interface ItemTouchCallback {
    void onItemMove(int fromPosition, int toPosition);
}

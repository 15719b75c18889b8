/*
 * Empty marker type for adapters handed to SwipeCallback, which casts them to SwapImageAdapter.
 */
package app.ui.events;

public interface AdapterHandle {
}

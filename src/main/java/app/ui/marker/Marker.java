/*
 * Single-method callback that receives an integer page through onLoadMore.
 */
package app.ui.marker;

public interface Marker {
    void onLoadMore(int page);
}

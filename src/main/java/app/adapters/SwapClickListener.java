/*
 * Forwards a tap on a thumbnail to the adapter's PositionListener, passing the position captured
 * when the row was bound.
 */
package app.adapters;

import android.view.View;

public class SwapClickListener implements View.OnClickListener {
    public final SwapImageAdapter adapter;
    public final int position;

    public SwapClickListener(SwapImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.positionListener.onItemSelected(this.position);
    }
}

/*
 * Removes one entry from the gallery's list of selected images when its delete control is tapped.
 * It lowers the matching image's rank and refreshes the folder grid if that grid shows the image's
 * folder. It then drops the entry, updates the count text and refreshes the selected list. An
 * exception is printed and swallowed, so the steps done before it stay done.
 */
package app.main;

import android.view.View;

import app.model.ItemRecord;

import com.daltenix.magic.vidmakerr.IVF_Act_Gallery;

public class DeleteClickListener implements View.OnClickListener {
    public final IVF_Act_Gallery.SelectedImagesAdapter adapter;
    public final int position;

    public DeleteClickListener(IVF_Act_Gallery.SelectedImagesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // Field folderIndex of the selection entry indexes the folder, and field imageIndex indexes the image
            // within it.
            ItemRecord itemRecord = this.adapter.activity.folders.get(this.adapter.activity.selectedImages.get(this.position).folderIndex).items.get(this.adapter.activity.selectedImages.get(this.position).imageIndex);
            // The rank is changed before the entry is removed, because the lookups use the entry
            // at this position.
            itemRecord.rank--;
            // The grid is refreshed only when it shows the image's folder, since the rows of other
            // folders are not on screen.
            if (this.adapter.activity.imageAdapter.folderIndex == this.adapter.activity.selectedImages.get(this.position).folderIndex) {
                this.adapter.activity.imageAdapter.notifyDataSetChanged();
            }
            // The stored position was captured at bind time and must still match the list when the
            // entry is removed.
            this.adapter.activity.selectedImages.remove(this.position);
            this.adapter.activity.selectedCountView.setText("" + this.adapter.activity.selectedImages.size());
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

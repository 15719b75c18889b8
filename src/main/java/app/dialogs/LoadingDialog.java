/*
 * Builds a title-free, transparent dialog as wide as the screen whose only content is an animated
 * GIF, shown while other work runs. It has no buttons and no callback, so whoever shows it must
 * also close it. The dialog and the GIF view are kept in public fields for that code.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.daltenix.magic.vidmakerr.R;
import com.whygraphics.gifview.gif.GIFView;

import java.util.Objects;

@SuppressLint({"ValidFragment"})
public class LoadingDialog extends DialogFragment
{
    public Dialog dialog;
    public GIFView gifView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dia_ivf_gif_loading);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        gifView = dialog.findViewById(R.id.ivf_gif_loading);
        // The GIF view is looked up and given its source each time the dialog is created, so a
        // re-created fragment shows the animation again.
        gifView.setGifResource("asset:gif_load");
        return dialog;
    }
}

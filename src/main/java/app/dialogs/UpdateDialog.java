/*
 * Shows an update prompt whose single button opens the store page for a package name held by the
 * splash activity. The callback must be a PromoDismissListener, the type nested in the splash's
 * UpdateResponseCallback, because the handler casts it to reach that activity. onCreate dismisses
 * any copy re-created without a callback. The button does not close the dialog; it only starts the
 * store intent.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.daltenix.magic.vidmakerr.IVF_ActSplash.UpdateResponseCallback.PromoDismissListener;
import com.daltenix.magic.vidmakerr.R;

import java.util.Objects;

@SuppressLint({"ValidFragment"})
public class UpdateDialog extends DialogFragment
{
    public Dialog dialog;

    public UpdateCallback callback;

    @SuppressLint({"ValidFragment"})
    public UpdateDialog(UpdateCallback callback)
    {
        this.callback = callback;
    }

    public UpdateDialog()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Re-created by the fragment manager after a rotation or a restore, it has no listener, so
        // it closes; the splash shows a new one.
        if (callback == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dia_ivf_update);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RelativeLayout ivf_dia_update_rel_btn = dialog.findViewById(R.id.ivf_dia_update_rel_btn);
        ivf_dia_update_rel_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PromoDismissListener listener = (PromoDismissListener) callback;
                // The URL is built when the button is clicked, from the splash's
                // remotePackageName. For example, a value of a.b gives ".../details?id=a.b", and a
                // null value is joined as "null". If no activity handles the intent, startActivity
                // throws, and nothing here catches it.
                listener.splash.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + listener.splash.remotePackageName)));
            }
        });
        return dialog;
    }

    // The interface declares no methods. The click handler relies on the object being a
    // PromoDismissListener.
    public interface UpdateCallback
    {
    }
}

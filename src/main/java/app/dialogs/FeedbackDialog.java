/*
 * Shows a title-free dialog as wide as the screen, with a name field, a message field and submit
 * and cancel buttons. The caller passes a callback to the constructor. onCreate closes any copy
 * that has no callback, and onCreateDialog builds the view and wires both buttons. Submit passes
 * the two texts to the activity held by the callback and then dismisses the dialog. Cancel only
 * hands the dialog to the callback's onClose. Both handlers cast the callback to
 * FeedbackCallbackImpl, so any other FeedbackCallback throws ClassCastException on the first
 * click.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.main.VidMakerApp;

import com.daltenix.magic.vidmakerr.IVF_ActMain.FeedbackCallbackImpl;
import com.daltenix.magic.vidmakerr.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class FeedbackDialog extends DialogFragment
{
    public Dialog dialog;
    public FeedbackCallback callback;

    @SuppressLint({"ValidFragment"})
    public FeedbackDialog(FeedbackCallback callback)
    {
        this.callback = callback;
    }

    public FeedbackDialog()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Re-created by the fragment manager after a rotation or a restore, it has no listener, so
        // it closes.
        if (callback == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        // Android requires window features to be requested before any content is set, so this has
        // to come before setContentView. requireNonNull makes a dialog without a window fail here
        // rather than further down.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        // Replacing the default window background with a transparent one means only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dia_ivf_feedback);
        // setLayout is applied after the content is set: the width fills the parent and the height
        // wraps the layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final RelativeLayout ivf_dia_feed_rel_cancel = dialog.findViewById(R.id.ivf_dia_feed_rel_cancel);
        RelativeLayout ivf_dia_feed_rel_submit = dialog.findViewById(R.id.ivf_dia_feed_rel_submit);


        final EditText edt_name = dialog.findViewById(R.id.edt_name);
        final EditText edt_data = dialog.findViewById(R.id.edt_data);


        ivf_dia_feed_rel_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)   // SUBMIT
            {
                // The name and message are stored in shared fields of the app before they
                // are sent, so those fields hold the last submitted text.
                VidMakerApp.feedbackName = edt_name.getText().toString();
                VidMakerApp.feedbackMessage = edt_data.getText().toString();
                ((FeedbackCallbackImpl) callback).activity.sendFeedback(VidMakerApp.feedbackName, VidMakerApp.feedbackMessage);
                dialog.dismiss();
            }
        });

        ivf_dia_feed_rel_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)    //CANCEL
            {
                ((FeedbackCallbackImpl) callback).onClose(dialog);
            }
        });


        return dialog;
    }

    /**
     * The one contract method is given the dialog, so the implementation decides how to close it.
     */
    public interface FeedbackCallback
    {
        void onClose(Dialog dialog);
    }
}

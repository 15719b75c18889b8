/*
 * Asks the user to rate the app. Unlike the other dialogs it is built on the framework
 * android.app.DialogFragment, not the androidx one. A boolean argument under "exitboolean" says
 * whether it is being shown as the app exits. Rate now opens the store page and then writes false
 * to checkRateas in the private "Rate_As" preferences. Later dismisses the dialog, and on the exit
 * path it also finishes the host activity.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.daltenix.magic.vidmakerr.R;

import java.util.Objects;

public class RateDialog extends DialogFragment
{
    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dia_ivf_rate);
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        RelativeLayout ivf_dia_rate_now =  dialog.findViewById(R.id.ivf_dia_rate_now);
        RelativeLayout ivf_dia_rate_later =  dialog.findViewById(R.id.ivf_dia_rate_later);
        // The flag is read once, when the dialog is built, and defaults to false if the key is
        // missing. getArguments() returns null if no bundle was set, and then this line throws
        // NullPointerException, so callers must always set arguments.
        boolean shownOnExit = getArguments().getBoolean("exitboolean", false);
        ivf_dia_rate_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr"));
                    // If no activity can handle the URL, startActivity throws, and the outer catch
                    // skips the preference write. The dismiss below is in its own try block, so
                    // the dialog still closes.
                    startActivity(intent);
                    try {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Rate_As", Context.MODE_PRIVATE).edit();
                        // This write happens only after the store intent started without throwing.
                        // apply() saves asynchronously.
                        editor.putBoolean("checkRateas", false).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivf_dia_rate_later.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try {
                    // On the exit path the dialog is dismissed and the activity finished, and
                    // return skips the plain dismiss below. If getActivity() is null, the
                    // exception is caught and the handler still returns.
                    if (shownOnExit) {
                        try {
                            dialog.dismiss();
                            getActivity().finish();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return dialog;
    }


}

/*
 * Asks the user to restore the network and offers two buttons: open the system settings, or retry.
 * The callback must be a SplashConsentListener, because both handlers cast it to reach the splash
 * activity through it. Retry checks the network again and writes the result into the static
 * IVF_ActSplash.isOnline flag. It then either shows a toast and leaves the dialog open, or
 * dismisses the dialog and starts the splash's UpdateCheckTask. onCreate dismisses any copy built
 * without a callback.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.daltenix.magic.vidmakerr.IVF_ActSplash;
import com.daltenix.magic.vidmakerr.IVF_ActSplash.SplashConsentListener;
import com.daltenix.magic.vidmakerr.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class NetCheckDialog extends DialogFragment
{
    public Dialog dialog;
    public NetCheckCallback callback;

    @SuppressLint({"ValidFragment"})
    public NetCheckDialog(NetCheckCallback callback)
    {
        this.callback = callback;
    }

    public NetCheckDialog()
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
        dialog.setContentView(R.layout.dia_ivf_netcheck);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RelativeLayout ivf_net_chek_rel_setting = dialog.findViewById(R.id.ivf_net_chek_rel_setting);
        RelativeLayout ivf_net_chek_rel_retry = dialog.findViewById(R.id.ivf_net_chek_rel_retry);

        ivf_net_chek_rel_setting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //SETTING
                ((SplashConsentListener) callback).splash.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        ivf_net_chek_rel_retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //RETRY
                SplashConsentListener listener = (SplashConsentListener) callback;
                // The shared static flag is overwritten on every retry tap, including taps that
                // find no network, so the splash sees the latest result.
                IVF_ActSplash.isOnline = listener.splash.isNetworkAvailable();
                if (!IVF_ActSplash.isOnline)
                {
                    Toast.makeText(listener.splash.getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The dialog closes first. Each successful retry creates a new UpdateCheckTask
                    // bound to the splash instance and calls execute() on it once.
                    dialog.dismiss();
                    listener.splash.new UpdateCheckTask().execute();
                }
            }
        });

        return dialog;
    }

    /**
     * The interface declares no methods. The handlers rely on the object being a
     * SplashConsentListener and fail with ClassCastException otherwise.
     */
    public interface NetCheckCallback
    {
    }
}

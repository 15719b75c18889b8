/*
 * Offers two ways to start rendering the previewed video. Render starts IVF_Creater_Vid_Service
 * straight away. Watch either shows a rewarded ad, or, if no ad is loaded, uses or records a
 * reward and can start IVF_Creater_Vid_Service_without_Watermark. The callback must be a
 * RenderCallbackImpl, whose preview field holds the IVF_Act_VidPreview activity. The handlers read
 * and set that activity's public fields (howMany, mediaView, rewardGranted, pendingAdShow,
 * pendingRender, renderProgressDialog), so this dialog and the preview share that state. Both
 * services get howMany under the extra "ivf_pref_how_many".
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.daltenix.magic.vidmakerr.IVF_Act_VidPreview;
import com.daltenix.magic.vidmakerr.IVF_Act_VidPreview.RenderCallbackImpl;
import com.daltenix.magic.vidmakerr.R;
import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service;
import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service_without_Watermark;

import java.util.Objects;

@SuppressLint({"ValidFragment"})
public class RenderDialog extends DialogFragment
{
    public Dialog dialog;
    public RenderCallback callback;

    // The fragment framework uses this no-argument constructor when it re-creates the dialog. That
    // copy has no callback, so onCreate closes it.
    public RenderDialog()
    {
    }

    @SuppressLint({"ValidFragment"})
    public RenderDialog(RenderCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Re-created by the system without its callback: the re-created preview shows a dialog of
        // its own, so this one closes.
        if (callback == null)
        {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dia_ivf_render);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RelativeLayout ivf_dia_render_rel_render = dialog.findViewById(R.id.ivf_dia_render_rel_render);
        RelativeLayout ivf_dia_render_rel_watch = dialog.findViewById(R.id.ivf_dia_render_rel_watch);


        ivf_dia_render_rel_render.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //render
                RenderCallbackImpl renderCallback = (RenderCallbackImpl) callback;
                // The render overlay's native ad is loaded before the service starts, so it shows
                // while the render runs.
                IVF_Act_VidPreview.loadNativeAd(renderCallback.preview.getApplicationContext(), renderCallback.preview.mediaView);
                dialog.dismiss();
                // From Android 8 (Oreo) on, a service started from the background must go through
                // startForegroundService and then call startForeground soon after. Older versions
                // use plain startService.
                if (renderCallback.preview.isOreoOrNewer())
                {
                    Intent intent = new Intent(renderCallback.preview.getApplicationContext(), IVF_Creater_Vid_Service.class);
                    // The intent carries the same extra key and value in both branches, so the
                    // service reads howMany the same way on every Android version.
                    intent.putExtra("ivf_pref_how_many", renderCallback.preview.howMany);
                    renderCallback.preview.startForegroundService(intent);
                } else
                {
                    Intent intent = new Intent(renderCallback.preview.getApplicationContext(), IVF_Creater_Vid_Service.class);
                    intent.putExtra("ivf_pref_how_many", renderCallback.preview.howMany);
                    renderCallback.preview.startService(intent);
                }
            }
        });

        ivf_dia_render_rel_watch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //watch and render
                RenderCallbackImpl renderCallback = (RenderCallbackImpl) callback;
                // When an ad is loaded, this branch only shows it. It starts no service and does
                // not dismiss the dialog.
                if (IVF_Act_VidPreview.getRewardedAd(renderCallback.preview).isLoaded())
                {
                    IVF_Act_VidPreview.getRewardedAd(renderCallback.preview).show();
                } else
                {
                    IVF_Act_VidPreview preview = renderCallback.preview;
                    // The request is marked first so that an ad loading later is shown for this
                    // click.
                    preview.pendingAdShow = true;
                    // The outcome depends on two flags. With no ad loaded and rewardGranted true,
                    // the reward is spent and a render without watermark starts. With no ad loaded
                    // and rewardGranted false, only pendingRender is set. pendingAdShow is already
                    // true in both cases.
                    if (preview.rewardGranted)
                    {
                        // The flag is cleared before any render work, so one granted reward starts
                        // at most one render from this handler.
                        preview.rewardGranted = false;
                        // reward already earned: render without watermark
                        try
                        {
                            DialogFragment fragment = preview.renderProgressDialog;
                            // Without the render dialog, or when isAdded() is false, the click ends
                            // here with the reward already spent and nothing rendered.
                            if (fragment == null || !fragment.isAdded())
                            {
                                return;
                            }
                            // The order is the same as the plain render: the native ad is loaded
                            // before the service starts.
                            IVF_Act_VidPreview.loadNativeAd(renderCallback.preview.getApplicationContext(), renderCallback.preview.mediaView);
                            try
                            {
                                if (renderCallback.preview.isOreoOrNewer())
                                {
                                    Intent intent = new Intent(renderCallback.preview.getApplicationContext(),
                                            IVF_Creater_Vid_Service_without_Watermark.class);
                                    intent.putExtra("ivf_pref_how_many", renderCallback.preview.howMany);
                                    renderCallback.preview.startForegroundService(intent);
                                } else
                                {
                                    Intent intent = new Intent(renderCallback.preview.getApplicationContext(),
                                            IVF_Creater_Vid_Service_without_Watermark.class);
                                    intent.putExtra("ivf_pref_how_many", renderCallback.preview.howMany);
                                    renderCallback.preview.startService(intent);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            try
                            {
                                // The field is read again here rather than through the local
                                // variable. Because this step is in its own try block, it runs
                                // even if starting the service threw.
                                renderCallback.preview.renderProgressDialog.dismiss();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        // With no reward yet, this only records that a render was requested.
                        // Nothing is rendered from this click.
                        preview.pendingRender = true;
                    }
                }
            }
        });

        return dialog;
    }

    // The interface declares no methods. Both handlers cast it to RenderCallbackImpl, so any other
    // implementation throws ClassCastException on the first click.
    public interface RenderCallback
    {
    }
}

package app.main.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltenix.magic.vidmakerr.IVF_Act_VidPreview;
import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service_without_Watermark;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

/**
 * Load result of the ffmpeg binary for the render service without the watermark, which has no
 * dialog of its own: when the device cannot run it, the same not-supported dialog is shown here.
 */
public class FfmpegLoadHandler extends LoadBinaryResponseHandler {
    public final IVF_Creater_Vid_Service_without_Watermark service;

    public FfmpegLoadHandler(IVF_Creater_Vid_Service_without_Watermark service) {
        this.service = service;
    }

    @Override
    public void onFailure() {
        new AlertDialog.Builder(IVF_Act_VidPreview.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not supported...!").setMessage("Device not supported").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }
}

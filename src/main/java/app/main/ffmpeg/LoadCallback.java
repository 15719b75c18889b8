package app.main.ffmpeg;

import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

/**
 * Load result of the ffmpeg binary for the watermark render service: when the device cannot run
 * it, the service shows its not-supported dialog.
 */
public class LoadCallback extends LoadBinaryResponseHandler {
    public final IVF_Creater_Vid_Service service;

    public LoadCallback(IVF_Creater_Vid_Service service) {
        this.service = service;
    }

    @Override
    public void onFailure() {
        this.service.showNotSupportedDialog();
    }
}

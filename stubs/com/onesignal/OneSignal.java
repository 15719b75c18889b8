// Stand-in for OneSignal (push service, not served here): the start-up builder the main screen
// calls. init() keeps the settings and the ids from the manifest's meta-data, and does nothing
// else: no push service is reached.
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    static Builder currentBuilder;
    static String appId;
    static String googleProjectNumber;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        Context context;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        /**
         * init only records this builder and reads the app id and project number from the manifest
         * meta-data, whereas the real OneSignal SDK also registers the device with its push
         * service.
         */
        public void init() {
            currentBuilder = this;
            Context initContext = context;
            context = null;
            try {
                Bundle metaData = initContext.getPackageManager().getApplicationInfo(initContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    appId = metaData.getString("onesignal_app_id");
                    googleProjectNumber = metaData.getString("onesignal_google_project_number");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}

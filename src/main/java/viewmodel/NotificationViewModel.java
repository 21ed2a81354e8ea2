/*
 * A ViewModel whose register call enables news notifications.
 */
package viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import helper.NotificationHelper;

/**
 * Registers the app for news notifications.
 */
public class NotificationViewModel extends ViewModel {

    /**
     * Registers NotificationWorker's periodic work with WorkManager, through NotificationHelper.
     * It is unique work, so registering again keeps the work already scheduled.
     */
    public void register(Context context) {
        // Delegates straight to NotificationHelper.enable, with no state kept in the ViewModel.
        NotificationHelper.enable(context);
    }
}

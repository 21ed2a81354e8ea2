/*
 * Reports from ContentResolver whether the news sync for a fixed account type and authority is
 * running or queued.
 */
package viewmodel;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import org.elrivio.news.service.GenericAccountService;

/**
 * Whether the news sync of SyncScheduler's account and authority is running or waiting to run.
 */
public class SyncViewModel extends AndroidViewModel {

    private static final String ACCOUNT_TYPE = "org.elrivio.news.basicsyncadapter.account";

    private static final String AUTHORITY = "com.example.android.basicsyncadapter";

    public SyncViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isRefreshing() {
        // Builds the account object each time from ACCOUNT_TYPE through GenericAccountService.
        final Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);
        // Active covers a sync in progress and pending covers one that is queued; either counts as
        // refreshing.
        return ContentResolver.isSyncActive(account, AUTHORITY) || ContentResolver.isSyncPending(account, AUTHORITY);
    }

    public boolean isSyncing() {
        // Gives the same answer as isRefreshing.
        return isRefreshing();
    }
}

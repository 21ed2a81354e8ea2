/*
 * Registers the sync account and issues sync requests to the system for the news authority.
 * setupAccount adds the account, and only when it is new does it make the account syncable, turn
 * on automatic sync and add a periodic sync. Each request method builds a manual, expedited extras
 * Bundle and calls ContentResolver.requestSync. The extras choose the path in
 * SyncAdapter.onPerformSync: SYNC_OLD selects the backward old-items walk, and CATEGORY narrows
 * the run to one category id.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.model.Category;

import org.elrivio.news.service.GenericAccountService;

/**
 * Static helper methods for working with the account-based news_sync configuration.
 *
 * <p>To use: Invoke the static helper methods as necessary.
 */
public abstract class SyncScheduler {
    private static final String TAG = "b";

    private static final String ACCOUNT_TYPE = "org.elrivio.news.basicsyncadapter.account";

    private static final String AUTHORITY = "com.example.android.basicsyncadapter";

    /**
     * The periodic sync interval passed to addPeriodicSync, which takes seconds.
     */
    private static final long SYNC_FREQUENCY = 900L;  // 15 minutes, in seconds

    /**
     * Sets up the sync account and authority.
     *
     * @param context App context
     */
    public static void setupAccount(Context context) {
        // Create account, if needed

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read before the account is added. The flag is written below when the account is new or
        // the flag was not yet set.
        boolean setupComplete = prefs.getBoolean("setup_complete", false);

        boolean newAccount = false;
        Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false when the account already exists, so the scheduling
        // below runs only when the account is first added.
        if (accountManager.addAccountExplicitly(account, null, null)) {

            // Mark the account as syncable
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);

            // Enable automatic sync for this account
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);

            // Recommend a schedule for automatic synchronization.
            ContentResolver.addPeriodicSync(
                    account,
                    AUTHORITY,
                    new Bundle(),
                    SYNC_FREQUENCY);
            newAccount = true;
        }

        // Mark the setup as complete
        if (newAccount || !setupComplete)  {
            // commit writes synchronously, so the flag is stored before this method returns.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("setup_complete", true).commit();
        }
    }

    public static void cancelSync() {
        Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);
        // Cancels this account's sync for the authority, and SyncAdapter.onSyncCanceled then
        // clears its running flag.
        ContentResolver.cancelSync(account, AUTHORITY);
    }

    public static void requestSync() {
        Log.d(TAG, "old items");
        Bundle b = new Bundle();
        // The manual flag makes onPerformSync set forceSync, and expedited asks the system to run
        // this ahead of queued syncs. SYNC_OLD routes to syncOldItems, and with no CATEGORY every
        // known category is walked.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        b.putBoolean("SYNC_OLD", true);
        Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);
        ContentResolver.requestSync(account, AUTHORITY, b);
    }

    public static void requestCategorySync(Category category) {
        Log.d(TAG, "old items");
        Bundle b = new Bundle();
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        b.putBoolean("SYNC_OLD", true);
        // The id goes to NewsRepository.getCategoryById, so only this category's sync-from date
        // moves back.
        b.putString("CATEGORY", category.getId());
        Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);
        ContentResolver.requestSync(account, AUTHORITY, b);
    }

    /**
     * Contacts the ContentResolver to request a news_sync for the given account.
     */
    public static void requestRefresh() {

        Log.d(TAG, "Refresh triggered");

        Bundle b = new Bundle();
        // Without SYNC_OLD this runs syncNewItems for every known category, and the manual flag
        // makes it record the newest post time.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);

        ContentResolver.requestSync(account, AUTHORITY, b);
    }

    public static void requestCategoryRefresh(Category category) {

        Log.d(TAG, "Refresh triggered");

        Bundle b = new Bundle();
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // The same refresh narrowed to one category, but the sync-to date and the stale-gap reset
        // of all categories' sync-from dates still apply globally.
        b.putString("CATEGORY", category.getId());
        Account account = GenericAccountService.createAccount(ACCOUNT_TYPE);

        ContentResolver.requestSync(account, AUTHORITY, b);
    }
}

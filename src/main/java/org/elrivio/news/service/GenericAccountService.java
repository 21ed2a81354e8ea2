/*
 * Runs an Android bound service whose binder belongs to an authenticator that does no real account
 * work. onCreate builds the authenticator and onBind hands out its binder, so onBind depends on
 * onCreate having run first, which the Android service lifecycle ensures. createAccount is a
 * static helper that needs no running service and always uses the same account name for a given
 * type.
 */
package org.elrivio.news.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that hosts a stub account authenticator. Generates a new Authenticator when the service is created.
 */
public class GenericAccountService extends Service {

    private static final String LOG_TAG = "GenericAccountService";
    // Instance field that stores the authenticator object
    private Authenticator authenticator;
    /**
     * Each overridden method either returns null or throws UnsupportedOperationException, so none
     * of them reads or changes account data.
     */
    public class Authenticator extends AbstractAccountAuthenticator {
        public Authenticator(Context context) {
            super(context);
        }

        /**
         * Throws for every caller, so the properties of this account type cannot be edited.
         */
        @Override
        public Bundle editProperties(
                AccountAuthenticatorResponse response, String accountType) {throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response,
                                 String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                         Account account, Bundle options) {return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response,
                                   Account account, String authTokenType, Bundle options) {
                                                                throw new UnsupportedOperationException();
        }
        @Override
        public String getAuthTokenLabel(String authTokenType) {throw new UnsupportedOperationException();
        }
        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                                String authTokenType, Bundle options) {
                                                            throw new UnsupportedOperationException();
        }
        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                                                String[] features) {
                                                                    throw new UnsupportedOperationException();
        }
    }
    @Override
    public void onCreate() {
        // Creates a new Authenticator when the service is created.
        Log.i(LOG_TAG,"Service created");
        authenticator = new Authenticator(this);
    }
    /**
     * Creates an account named "Account" of the given type.
     */
     public static Account createAccount(String accountType) {
         // The name is fixed, so two calls with the same type give accounts that compare equal
         // under Account.equals, which checks both name and type.
         return new Account(
                 "Account", accountType
         );
     }

    /**
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Relies on the authenticator field set in onCreate; if it were still null, this line
        // would throw a NullPointerException.
        return authenticator.getIBinder();
    }
    @Override
    public void onDestroy() {
        // Only logs the event; the authenticator is not touched here.
        Log.i(LOG_TAG,"Service destroyed");
    }
}

/*
 * Stores and reads the app's settings in the default SharedPreferences and hosts the settings
 * screen. Static getters and setters give other code typed access: sync bounds per category and
 * overall, the last app time, a growing sync log, web text size, widget update frequency and
 * several flags, with writes committed synchronously. The activity shows a preference fragment in
 * which list summaries track the stored value, a dark-theme switch applies night mode and
 * refreshes the home-screen widgets, and a notifications switch first makes sure the notification
 * permission is granted before enabling anything.
 */
package org.elrivio.news;

import android.Manifest;
import androidx.appcompat.app.ActionBar;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import ui.settings.CategorySelectionFragment;
import ui.settings.PermissionRationaleDialog;
import app.model.Category;
import helper.NotificationHelper;
import permission.PermissionItem;
import util.DateFormats;
import viewmodel.NotificationViewModel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.elrivio.news.dialog.MyNewsDialogPreference;
import org.elrivio.news.widget.NewsAppWidget;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Fallback lower bound for sync, returned by getSyncCategoryFrom and getSyncTo while nothing
     * has been stored; it is built once when the class loads.
     */
    public static final Date cutoffDate;

    static {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(2014, Calendar.APRIL, 1);
        cutoffDate = calendar.getTime();
    }

    /**
     * One listener shared by every bound preference. For a ListPreference the stored value is
     * looked up among the entry values and the matching human-readable entry becomes the summary;
     * an unknown value gives index -1 and clears the summary. Other preference types keep their
     * summary. Returning true lets every change be saved.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdater =
        new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newStringValue) {
                final String stringValue = newStringValue.toString();

                if (preference instanceof ListPreference) {
                    // For list preferences, look up the correct display value in
                    // the preference's 'entries' list.
                    final ListPreference listPreference = (ListPreference) preference;
                    final int index = listPreference.findIndexOfValue(stringValue);

                    // Set the summary to reflect the new value.
                    preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
                }
                return true;
            }
        };

    /**
     * Attaches the listener and calls it once with the currently stored string, or "" when none is
     * stored, so the summary is correct as soon as the screen opens instead of only after the
     * first change.
     */
    private static void bindSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * Stores false under the first-time key; isFirstTime reads that key with a default of true, so
     * it reports true until this has run once.
     */
    public static void markFirstTimeDone(Context context) {
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferenceEditor.putBoolean(context.getString(R.string.is_first_time), false);
        preferenceEditor.commit();
    }

    /**
     * The key is the resource string formatted with the category id, giving each category its own
     * stored time; setSyncCategoryFrom writes the same key. With nothing stored, cutoffDate is
     * returned.
     */
    public static Date getSyncCategoryFrom(Context context, Category category) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final long time =
            preferences.getLong(
                context.getString(R.string.sync_category_from, category.getId()), cutoffDate.getTime());
        return new Date(time);
    }

    public static Date getLastAppTime(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0, so before setLastAppTime is ever called the result is the epoch start.
        final long time = preferences.getLong(context.getString(R.string.last_app_time), 0);
        return new Date(time);
    }

    public static String getSyncLog(Context context) {
        // Returns the text built up by appendSyncLog, or "" before the first append.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SYNC_DATE_TIME", "");
    }

    public static Date getSyncTo(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final long time =
            preferences.getLong(context.getString(R.string.sync_to), cutoffDate.getTime());
        return new Date(time);
    }

    /**
     * Scales a base size of 18 by the stored percent with integer division: 130 gives 2340 / 100 =
     * 23, 70 gives 1260 / 100 = 12, and 100 gives 18.
     */
    public static int getWebFontSize(Context context) {
        return (18 * getWebTextSizePercent(context)) / 100;
    }

    /**
     * Maps the stored entry value to a percent: the large value gives 130, the small value gives
     * 70, and the default value or any other string gives 100.
     */
    public static int getWebTextSizePercent(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String size =
            preferences.getString(
                context.getString(R.string.web_text_size),
                context.getString(R.string.text_size_entry_values_default));

        if (size.equals(context.getString(R.string.text_size_entry_values_large))) {
            return 130;
        } else if (size.equals(context.getString(R.string.text_size_entry_values_small))) {
            return 70;
        } else {
            return 100;
        }
    }

    /**
     * The list preference stores its value as a string, so it is parsed here; "1" is used when
     * nothing is stored, and a non-numeric stored string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getWidgetUpdateFrequency(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.valueOf(
            preferences.getString(
                context.getString(R.string.widget_update_frequency_key), "1"));
    }

    public static boolean isDarkThemeEnabled(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.enable_dark_theme), false);
    }

    public static boolean isFirstTime(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.is_first_time), true);
    }

    /**
     * Generic flag read by key with default false; setPreferenceEnabled writes the same key.
     */
    public static boolean isPreferenceEnabled(String key, Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key, false);
    }

    public static boolean isShowReadItems(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.show_read_items), true);
    }

    /**
     * Comes from an integer resource, so it is fixed per build and resource configuration rather
     * than chosen by the user.
     */
    public static int getPageSize(Context context) {
        return context.getResources().getInteger(R.integer.page_size);
    }

    public static long getSyncTimeout(Context context) {
        // The integer resource is widened to long; its unit is decided by the caller.
        return context.getResources().getInteger(R.integer.sync_timeout);
    }

    /**
     * Each call adds a line separator and then "formatted time : count" to the previous log, so
     * the first call on an empty log gives a leading separator, and e.g. a count of 5 adds "<time>
     * : 5".
     */
    public static void appendSyncLog(Context context, int syncCount) {
        final Date date = new Date();
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        final String newLog = DateFormats.FORMAT.format(date) + " : " + syncCount;
        preferenceEditor.putString("SYNC_DATE_TIME", getSyncLog(context) + System.lineSeparator() + newLog);
        preferenceEditor.commit();
    }

    /**
     * Writes under the same per-category key that getSyncCategoryFrom reads, storing the date as
     * epoch milliseconds.
     */
    public static void setSyncCategoryFrom(Context context, Category category, Date date) {
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferenceEditor.putLong(
            context.getString(R.string.sync_category_from, category.getId()), date.getTime());
        preferenceEditor.commit();
    }

    public static void setLastAppTime(Context context, Date date) {
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferenceEditor.putLong(context.getString(R.string.last_app_time), date.getTime());
        preferenceEditor.commit();
    }

    public static void setPreferenceEnabled(String key, boolean value, Context context) {
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferenceEditor.putBoolean(key, value);
        preferenceEditor.commit();
    }

    public static void setSyncTo(Context context, Date date) {
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferenceEditor.putLong(context.getString(R.string.sync_to), date.getTime());
        preferenceEditor.commit();
    }

    /**
     * Turns a percent back into one of the three stored entry values by comparing with 100 only:
     * 130 or 120 become large (read back as 130), 50 or 99 become small (read back as 70), and
     * exactly 100 becomes the default.
     */
    public static void setWebTextSize(Context context, int size) {
        final SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (size < 100) {
            preferenceEditor.putString(
                context.getString(R.string.web_text_size),
                context.getString(R.string.text_size_entry_values_small));
        } else if (size > 100) {
            preferenceEditor.putString(
                context.getString(R.string.web_text_size),
                context.getString(R.string.text_size_entry_values_large));
        } else {
            preferenceEditor.putString(
                context.getString(R.string.web_text_size),
                context.getString(R.string.text_size_entry_values_default));
        }
        preferenceEditor.commit();
    }

    /**
     * Sets RESULT_OK so a caller that started this screen for a result gets OK on back navigation.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar may be absent if the theme has none, hence the null check before enabling
        // the up arrow.
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_settings);

        // The about row opens its page in whatever app handles ACTION_VIEW for the URI.
        findViewById(R.id.about_view)
            .setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent browserIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/about/"));
                        startActivity(browserIntent);
                    }
                });

        // Runs on every onCreate, so after recreation a new SettingsFragment replaces any restored
        // one.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.settings_fragment, new SettingsActivity.SettingsFragment())
            .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also reports RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Preference screen whose notification switch is tied to a permission request;
     * permissionLauncher and notificationsSwitch are set in onCreatePreferences and used later by
     * the permission callbacks.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        private NotificationViewModel notificationViewModel;
        private ActivityResultLauncher<String> permissionLauncher;
        private SwitchPreference notificationsSwitch;

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            // If a category selection dialog is already showing, for example after a fast double
            // tap, no second one is opened.
            if (getParentFragmentManager().findFragmentByTag(CategorySelectionFragment.TAG) != null) {
                return;
            }

            // MyNewsDialogPreference gets the custom category dialog, passed the preference key
            // and targeting this fragment so it can reach back; every other dialog preference uses
            // the library's default dialog.
            if (preference instanceof MyNewsDialogPreference) {
                final CategorySelectionFragment dialogFragment =
                    CategorySelectionFragment.newInstance(preference.getKey());
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(getParentFragmentManager(), CategorySelectionFragment.TAG);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference_general, rootKey);
            // Binds the two list preferences whose summaries show their chosen entry.
            bindSummary(findPreference(getString(R.string.web_text_size)));
            bindSummary(findPreference(getString(R.string.widget_update_frequency_key)));

            // Scoped to the activity, so the same NotificationViewModel is shared with anything
            // else in that activity.
            notificationViewModel = new ViewModelProvider(this.requireActivity()).get(NotificationViewModel.class);

            final SwitchPreference darkThemeSwitch = findPreference(getString(R.string.enable_dark_theme));

            // Registration happens here, during fragment creation, because an
            // ActivityResultLauncher must be registered before the fragment reaches the started
            // state.
            permissionLauncher =
                registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> onNotificationPermissionResult(isGranted));

            // Applies the night mode at once, then broadcasts APPWIDGET_UPDATE carrying the ids of
            // all NewsAppWidget instances so the widgets redraw in the new theme; returning true
            // saves the new value.
            darkThemeSwitch.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if ((Boolean) newValue) {
                            // night mode on
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        } else {
                            // night mode follows the system
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        }

                        // Notify the widget.
                        final AppWidgetManager appWidgetManager =
                            AppWidgetManager.getInstance(getActivity());
                        final ComponentName thisWidget =
                            new ComponentName(getActivity(), NewsAppWidget.class);
                        final Intent intent = new Intent(getActivity(), NewsAppWidget.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS,
                            appWidgetManager.getAppWidgetIds(thisWidget));
                        getActivity().sendBroadcast(intent);

                        return true;
                    }
                });

            notificationsSwitch = findPreference(getString(R.string.enable_notifications));
            // With the permission granted, turning on registers through the view model (only while
            // attached to an activity) and enables notifications, and turning off disables them;
            // returning true saves the value. Without the permission a request is started and
            // false is returned, so the switch keeps its old state until the result arrives.
            notificationsSwitch.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                            == PackageManager.PERMISSION_GRANTED) {
                            if ((Boolean) newValue) {
                                if (getActivity() != null) {
                                    notificationViewModel.register(
                                        getActivity().getApplicationContext());
                                }
                                NotificationHelper.enable(getActivity());
                            } else {
                                NotificationHelper.disable(getActivity());
                            }
                            return true;
                        }
                        requestNotificationPermission();
                        return false;
                    }
                });
        }

        /**
         * On grant, setChecked stores and shows the switch as on without calling its change
         * listener, so the permission check is not repeated, and the same enabling steps as a
         * granted toggle follow. On denial only a toast is shown and the switch stays off.
         */
        private void onNotificationPermissionResult(Boolean isGranted) {
            if (isGranted) {
                notificationsSwitch.setChecked(true);
                if (getActivity() != null) {
                    notificationViewModel.register(getActivity().getApplicationContext());
                }
                NotificationHelper.enable(getActivity());
            } else {
                Toast.makeText(
                    getActivity(), getString(R.string.permission_post_notification_denied), Toast.LENGTH_LONG).show();
            }
        }

        private void requestNotificationPermission() {
            // Maps each needed permission to the item the rationale dialog shows; on versions
            // below API 33 the map stays empty, so nothing is requested.
            final Map<String, PermissionItem> permissionMap = new HashMap<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(
                    Manifest.permission.POST_NOTIFICATIONS,
                    new PermissionItem(
                        false,
                        getString(R.string.permission_post_notification_rationale_title),
                        getString(R.string.permission_post_notification_denied),
                        null,
                        R.drawable.baseline_circle_notifications_32));
            }

            if (!permissionMap.isEmpty()) {
                // Putting back an existing key does not change the map's structure, so updating an
                // entry inside this loop is allowed.
                for (final String permission : permissionMap.keySet()) {
                    final PermissionItem permissionItem = permissionMap.get(permission);
                    if (ContextCompat.checkSelfPermission(getActivity(), permission)
                        == PackageManager.PERMISSION_GRANTED) {
                        permissionItem.setGranted(true);
                        permissionMap.put(permission, permissionItem);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                        final PermissionRationaleDialog dialog =
                            PermissionRationaleDialog.newInstance(permissionItem);
                        dialog.setListener(
                            new PermissionRationaleDialog.Listener() {
                                @Override
                                public void onCancel() {}

                                @Override
                                public void onConfirm() {
                                    // Its answer goes to onNotificationPermissionResult.
                                    permissionLauncher.launch(permission);
                                }
                            });
                        dialog.show(getChildFragmentManager(), PermissionRationaleDialog.TAG);
                    } else {
                        // With no rationale needed the request starts directly; if the system will
                        // not prompt again, the result comes back as denied and the toast is
                        // shown.
                        permissionLauncher.launch(permission);
                    }
                }
            }
        }
    }
}

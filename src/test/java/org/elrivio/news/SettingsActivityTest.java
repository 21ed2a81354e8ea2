/*
 * Tests the settings screen under Robolectric: SettingsActivity is fully set up, its
 * SettingsFragment is looked up, and preferences are driven by clicks. Results are checked through
 * SettingsActivity's static getters, NewsRepository, WorkManager's unique work, sent broadcasts,
 * permission requests and toasts. AppCompat's static activity set is cleared before and after each
 * test and night mode is reset, because both are static and would carry over to the next test. The
 * notification switch follows two permission paths, through the rationale dialog or straight to
 * the request, and each ends with the result handed back through onRequestPermissionsResult.
 */
package org.elrivio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.model.Category;
import data.NewsRepository;
import helper.NotificationHelper;
import ui.settings.CategorySelectionFragment;
import ui.settings.PermissionRationaleDialog;

/** The settings screen: its preferences, the My News dialog, the theme and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Set anew in setUp; fragment is looked up again after a recreate, because recreating replaces
     * it.
     */
    private Application app;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before building, so a night-mode change in this test cannot try to recreate
        // activities of earlier tests.
        forgetOtherActivities();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Idling lets pending fragment work finish, so findFragmentById finds the settings
        // fragment.
        idle();
        fragment = (SettingsActivity.SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
    }

    @After
    public void tearDown() {
        // The dark-theme test changes the static default night mode; resetting it keeps later
        // tests out of night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        forgetOtherActivities();
    }

    /**
     * AppCompat keeps every activity it has seen in a static set and recreates them all when the
     * night mode changes; under Robolectric that set outlives each test's application.
     */
    private static void forgetOtherActivities() {
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Preference> T pref(int keyRes) {
        // The cast to T is unchecked, so asking for the wrong preference type fails at the caller
        // with a ClassCastException.
        return fragment.findPreference(app.getString(keyRes));
    }

    private SwitchPreference notificationsSwitch() {
        return pref(R.string.enable_notifications);
    }

    @Test
    public void opensWithEveryPreference() {
        // Fresh settings show the default text size and an hourly widget update.
        assertEquals(app.getString(R.string.text_default), pref(R.string.web_text_size).getSummary().toString());
        assertEquals("Every hour", pref(R.string.widget_update_frequency_key).getSummary().toString());
        assertTrue(pref(R.string.enable_dark_theme) instanceof SwitchPreference);
        assertNotNull(notificationsSwitch());
        // Read items are shown by default.
        assertTrue(((SwitchPreference) pref(R.string.show_read_items)).isChecked());
        assertTrue(pref(R.string.pref_my_news_categories_key)
                instanceof org.elrivio.news.dialog.MyNewsDialogPreference);
    }

    @Test
    public void choosingATextSizeChangesSummaryAndPercent() {
        ListPreference size = pref(R.string.web_text_size);
        String large = app.getString(R.string.text_size_entry_values_large);
        // What the list dialog does with the chosen entry.
        if (size.callChangeListener(large)) {
            size.setValue(large);
        }
        assertEquals(app.getString(R.string.large), size.getSummary().toString());
        // Large maps to 130 percent and a web font size of 23.
        assertEquals(130, SettingsActivity.getWebTextSizePercent(app));
        assertEquals(23, SettingsActivity.getWebFontSize(app));
    }

    /** Opens the My News dialog, ticks the first category and closes it with the given button. */
    private void toggleFirstCategoryAndClose(int button) {
        pref(R.string.pref_my_news_categories_key).performClick();
        idle();
        DialogFragment dialogFragment = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag(CategorySelectionFragment.TAG);
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        RecyclerView list = dialog.findViewById(R.id.list_category_selection);
        // The RecyclerView has no child rows until it is measured and laid out, so both calls come
        // before getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        CheckBox first = (CheckBox) list.getChildAt(0);
        // Each open starts unchecked, which shows that a cancelled toggle was not saved and the
        // second call starts from the same state.
        assertFalse(first.isChecked());
        first.performClick();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void myNewsDialogSavesTogglesOnOkOnly() {
        // Two categories are stored; the dialog's first row is "3", and the assertions below
        // depend on that.
        NewsRepository.saveCategories(Arrays.asList(new Category("3", "Android"), new Category("7", "Web")), app);

        // Cancel discards the tick.
        toggleFirstCategoryAndClose(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(SettingsActivity.isPreferenceEnabled("3", app));

        // OK saves only the ticked category, so "7" stays off and one category is selected.
        toggleFirstCategoryAndClose(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingsActivity.isPreferenceEnabled("3", app));
        assertFalse(SettingsActivity.isPreferenceEnabled("7", app));
        assertEquals(1, NewsRepository.getSelectedCategories(app).size());
    }

    @Test
    public void darkThemeSwitchSetsNightModeAndTellsTheWidget() {
        pref(R.string.enable_dark_theme).performClick();
        // Idling delivers the work the switch posts before night mode and broadcasts are checked.
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(SettingsActivity.isDarkThemeEnabled(app));
        // Turning on the dark theme must send an update broadcast so widgets redraw in the new
        // theme.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
    }

    private List<WorkInfo> notificationWork() throws Exception {
        // get() waits for the query, so the states read are current.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(NotificationHelper.WORK_NAME).get();
    }

    private void startWorkManager() {
        // getInstance throws IllegalStateException until WorkManager is initialized; initializing
        // it only then avoids initializing it twice.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notYet) {
            WorkManager.initialize(app, new Configuration.Builder()
                    .setExecutor(Executors.newSingleThreadExecutor()).build());
        }
    }

    @Test
    public void notificationsOnSchedulesTheWorkerAndOffCancelsIt() throws Exception {
        startWorkManager();
        // With the permission already granted, the switch schedules the worker straight away.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        notificationsSwitch().performClick();
        assertTrue(notificationsSwitch().isChecked());
        List<WorkInfo> work = notificationWork();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        notificationsSwitch().performClick();
        assertFalse(notificationsSwitch().isChecked());
        // Turning the switch off cancels the same unique work; it stays listed with state
        // CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, notificationWork().get(0).getState());
    }

    /** Turns the notifications switch on when the system asks for the permission's rationale. */
    private void switchOnNeedingTheRationale() {
        // The shadow package manager reports that the rationale should be shown for
        // POST_NOTIFICATIONS.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        notificationsSwitch().performClick();
        idle();
    }

    @Test
    public void notificationsWithoutPermissionShowTheRationale() {
        switchOnNeedingTheRationale();
        // The switch stays off while the rationale is showing, and turns on only once the
        // permission is granted.
        assertFalse(notificationsSwitch().isChecked());
        PermissionRationaleDialog dialog = (PermissionRationaleDialog) fragment.getChildFragmentManager()
                .findFragmentByTag(PermissionRationaleDialog.TAG);
        assertNotNull(dialog);

        // OK asks the system, and a grant turns the notifications on.
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // WorkManager must exist before the grant, because turning the switch on schedules the
        // worker.
        startWorkManager();
        // Robolectric answers no permission request, so the result is handed back by hand with the
        // request's own code.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(notificationsSwitch().isChecked());
    }

    @Test
    public void rationaleShownWhenTheScreenIsRecreatedLeavesItWorking() {
        switchOnNeedingTheRationale();

        // Recreating with the rationale dialog open must not fail, and the new fragment still
        // shows the switch off.
        controller.recreate();
        idle();
        fragment = (SettingsActivity.SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        assertFalse(notificationsSwitch().isChecked());
    }

    @Test
    public void notificationsWithoutRationaleRequestAndARefusalShowsTheToast() {
        // No rationale is flagged and no permission is granted, so the click goes straight to the
        // system request without the dialog.
        notificationsSwitch().performClick();
        idle();
        assertNull(fragment.getChildFragmentManager().findFragmentByTag(PermissionRationaleDialog.TAG));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // A refusal leaves the switch off and shows the denial toast.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(notificationsSwitch().isChecked());
        assertEquals(app.getString(R.string.permission_post_notification_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensThePageAndBackSetsResultOk() {
        // About opens its page with an ACTION_VIEW intent.
        controller.get().findViewById(R.id.about_view).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());

        // Going back sets RESULT_OK on the settings activity.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}

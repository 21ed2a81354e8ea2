/*
 * Loads the category list from a JSON string in the default SharedPreferences, keeps it in a
 * static field, and saves a new list back the same way. Lookups by id scan the list in memory.
 * Selection is read from a separate boolean preference for each category. A parse failure keeps
 * the categories read so far, and a save failure changes nothing.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import org.elrivio.news.SettingsActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.model.Category;

/**
 * The news categories that the feed's config sends, kept in the default preferences (a JSON
 * array of {id, name}) so that they survive a restart.
 */
public class NewsRepository {

    private static final String TAG = "NewsRepository";

    private static final String CATEGORIES_KEY = "news_categories";

    /** The id "-1" makes SyncAdapter sync the selected categories. */
    private static final Category MY_NEWS = new Category("-1", "My News");

    /**
     * These methods swap the whole list and never change it in place, so volatile is enough for a
     * reader on another thread to see either the old list or the new one.
     */
    private static volatile List<Category> categories = new ArrayList<Category>();

    public static void initialize(Context context) {
        loadCategories(context);
    }

    public static void loadCategories(Context context) {
        // With nothing stored, the default "[]" gives an empty list.
        final String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(CATEGORIES_KEY, "[]");
        final List<Category> loaded = new ArrayList<Category>();
        try {
            final JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                // A bad entry throws and ends the loop; with entries 0 and 1 valid and entry 2
                // broken, two categories are kept.
                loaded.add(new Category(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        categories = loaded;
    }

    public static void saveCategories(List<Category> list, Context context) {
        final JSONArray array = new JSONArray();
        try {
            for (Category category : list) {
                array.put(new JSONObject().put("id", category.getId()).put("name", category.getName()));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            // The preference and the in-memory list both stay as they were.
            return;
        }
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(CATEGORIES_KEY, array.toString());
        // commit writes synchronously, so the stored copy is current before memory changes.
        editor.commit();
        // A copy, so later changes to the caller's list do not reach the cached one.
        categories = new ArrayList<Category>(list);
    }

    /** The loaded categories. */
    public static List<Category> getCategories() {
        return categories;
    }

    /** The categories, loaded first when none are. */
    public static List<Category> getCategories(Context context) {
        // An empty list, stored or not yet loaded, rereads the preferences on every call.
        if (categories.isEmpty()) {
            loadCategories(context);
        }
        return categories;
    }

    /** The loaded category with this id, or null. */
    public static Category getCategory(String id) {
        for (Category category : categories) {
            // A null id matches nothing, so the method returns null.
            if (category.getId().equals(id)) {
                return category;
            }
        }
        return null;
    }

    public static Category getCategoryById(String id) {
        return getCategory(id);
    }

    public static Category findCategory(String id) {
        return getCategory(id);
    }

    public static Category getMyNewsCategory() {
        // This class never adds the constant to the stored list, so a lookup by its id finds it
        // only if the stored list holds that id.
        return MY_NEWS;
    }

    /** The categories whose preference, keyed by the category id, is on. */
    public static List<Category> getSelectedCategories(Context context) {
        final List<Category> selected = new ArrayList<Category>();
        for (Category category : getCategories(context)) {
            // Each category's switch is a preference whose key is the category id.
            if (SettingsActivity.isPreferenceEnabled(category.getId(), context)) {
                selected.add(category);
            }
        }
        return selected;
    }
}

/*
 * Runs background syncs of a news feed. It fetches a JSON config that lists categories and URL
 * parts, loads one JSON post index per day walking backwards from a start day, and merges the
 * results into the local database. onPerformSync reads the request extras, picks the categories
 * and calls either syncOldItems or syncNewItems. Both of these call fetchConfig and then
 * loadNewsItems once per day. Progress is kept in SettingsActivity as a per-category sync-from
 * date and a global sync-to date. After each run that reaches the merge, listeners get a broadcast
 * and a content change notice.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.model.Category;
import app.model.Post;

import data.NewsContract;
import data.NewsRepository;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.DateUtils;
import util.HtmlUtils;
import util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;
import org.elrivio.news.logic.db.LocalDatabase;

/**
 * Sync adapter that loads the news configuration and the daily post indexes from the server
 * and stores the posts in the local database.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = SyncAdapter.class.getSimpleName();

    private static int maxItems = 50;

    public enum SyncAction {
        NEWS_UPDATE
    }

    /**
     * Shared by every sync. Its action is the enum name, and onPerformSync sets its package before
     * each broadcast.
     */
    private static Intent updateIntent = new Intent(SyncAction.NEWS_UPDATE.name());


    private Context context;

    /**
     * Set from the manual-sync extra on each onPerformSync. syncNewItems records the newest post
     * time only when it is true.
     */
    boolean forceSync = false;

    /**
     * Set true at the start of each sync and false by onSyncCanceled. The syncOldItems loop and
     * syncNewItems' walk back for a page check it.
     */
    private boolean syncing = false;



    /**
     * Pairs a category with the day its old-items walk starts from. The natural order is by that
     * date, oldest first, which is what syncOldItems sorts on.
     */
    private class DatedCategory implements Comparable{
        Category category;
        Date date;

        public int compareDate(DatedCategory other) {
            return date.compareTo(other.date);
        }

        @Override
        public int compareTo(Object o) {
            return compareDate((DatedCategory) o);
        }
    }


    /**
     * Constructor. Initializes the news repository.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        Log.d(TAG, "Perform sync: ");
        // The repository is set up here, before any sync runs, so onPerformSync can read
        // categories at once.
        NewsRepository.initialize(context);
        Logger.log(TAG, "onCreate Categories loaded size :" + NewsRepository.getCategories().size());
    }

    /**
     * The feed's base URL, from the preference under R.string.feed_base_url_key.
     */
    private String feedBaseUrl() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(
                getContext().getString(R.string.feed_base_url_key), "https://feeds.example/SECRET_DIR/");
    }

    /**
     * Fetches posts_config.json, stores its categories in NewsRepository and returns the parsed
     * object. A non-200 status or any of the caught network, encoding or JSON errors gives null,
     * and the repository's categories are then left as they were.
     */
    private JSONObject fetchConfig() {

            try {

                URL url = new URL(feedBaseUrl() + "posts_config.json");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(7000); // 7 seconds
                // The read limit applies to each wait for data, not to the whole response body.
                conn.setReadTimeout(20000); // 20 seconds
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "feeds.example app");
                conn.setRequestProperty("Content-Type", "text/plain");
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                    // The body is decoded as Windows-1252, not UTF-8, and rejoined with a newline
                    // after each line before parsing.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                            "Windows-1252"));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // append each line from response to a string
                    while ((line = bufferedReader.readLine()) != null)
                        stringBuilder.append(line).append("\n");
                    // close reader
                    bufferedReader.close();
                    JSONObject jsonData = new JSONObject(stringBuilder.toString());

                    // The configuration holds the secret directory, so it is not logged
                    Log.d(TAG, "Config loaded");

                    inputStream.close();
                    conn.disconnect();
                    // A config without a categories array throws JSONException here, so nothing is
                    // saved and null is returned.
                    JSONArray catsArray = jsonData.getJSONArray("categories");
                    List<Category> catsList = new ArrayList<Category>();

                    Category cat = null;

                    for (int i=0; i < catsArray.length(); i++) {
                        final JSONObject catObj = catsArray.getJSONObject(i);
                        cat = new Category(catObj);
                        catsList.add(cat);
                    }

                    // Saved before returning, so onPerformSync can call this purely for its side
                    // effect when the repository has no categories yet.
                    NewsRepository.saveCategories(catsList, getContext());
                    return jsonData;
                } else {
                    Log.d(TAG, "Status code: " + conn.getResponseCode());
                    conn.disconnect();
                }
            } catch (ConnectException cex) {
                cex.printStackTrace();
            }  catch (MalformedURLException muex) {
                muex.printStackTrace();
            } catch (ProtocolException pex) {
                pex.printStackTrace();
            } catch (UnsupportedEncodingException uex) {
                uex.printStackTrace();
            } catch (JSONException jex) {
                jex.printStackTrace();
            } catch (SocketTimeoutException tex) {
                tex.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        return null;
    }


    /**
     * Loads the post index for one day. It returns an empty list when config is null or the server
     * answers with any status other than 200, so a day without an index adds nothing. IOException
     * and JSONException are not caught and end the caller's loop.
     */
    private List loadNewsItems(JSONObject config, Date date)  throws IOException, JSONException
    {
        Log.d(TAG, "Loading news items for "+DateUtils.DATE_FORMAT.format(date));
        List posts = new ArrayList<Post>();
        if (config != null) {
            // These three config values are passed unchanged to each Post. A missing key throws
            // JSONException before any request is made.
            String postUrl = config.getString("home_url");
            String secretDir = config.getString("secret_dir");
            String mediaPath = config.getString("media_path");

            // The file name is posts_index_ plus the day formatted by DateUtils.DATE_FORMAT,
            // appended to the feed base URL.
            URL url = new URL(String.format("%sposts_index_%s.json", feedBaseUrl(),
                    DateUtils.DATE_FORMAT.format(date)));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(7000); // 7 seconds
            conn.setReadTimeout(20000); // 20 seconds
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "feeds.example app");
            conn.setRequestProperty("Content-Type", "text/plain");
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                        "Windows-1252"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // append each line from response to a string
                while ((line = bufferedReader.readLine()) != null)
                    stringBuilder.append(line).append("\n");
                // close reader
                bufferedReader.close();
                JSONObject jsonData = new JSONObject(stringBuilder.toString());

                inputStream.close();
                conn.disconnect();
                JSONArray postsArray = jsonData.getJSONArray("posts");


                for (int i=0; i < postsArray.length(); i++) {
                    final JSONObject postObj = postsArray.getJSONObject(i);
                    // A NumberFormatException while building one post skips only that post. The
                    // error and the post are logged, and the rest of the index still loads.
                    try {
                        posts.add(new Post(postObj,
                                postUrl, secretDir, mediaPath));
                    } catch (NumberFormatException ex) {
                        Log.d(TAG, ex.toString());
                        Log.d(TAG, postObj.toString());
                    }
                }
            } else {
                Log.d(TAG, "Status code: " + conn.getResponseCode());
                conn.disconnect();
            }
        }
        return posts;
    }


    /**
     * Walks backwards from the oldest stored sync-from date of the selected categories, one
     * request per day, collecting posts that match those categories. It stops when a page is full,
     * the sync is cancelled or the timeout passes. It then stores for each selected category the
     * day before the last one loaded, so the next call continues further back.
     */
    private List syncOldItems(List selectedCategories) {
        long startTime = System.currentTimeMillis();

        JSONObject config = fetchConfig();
        // Without the config no day can load: the stored posts and dates stay as they are.
        if (config == null) {
            return new ArrayList();
        }



        List items = new ArrayList();
        List<Post> posts;
        List<DatedCategory> datedCategories = new ArrayList<DatedCategory>();

        DatedCategory datedCategory;

        for (Category cat : (List<Category>)selectedCategories) {
            datedCategory = new DatedCategory();
            datedCategory.category = cat;
            datedCategory.date = SettingsActivity.getSyncCategoryFrom(getContext(), cat);
            datedCategories.add(datedCategory);
        }
        // Oldest first, so index 0 is the earliest start. onPerformSync never passes an empty
        // list, which get(0) needs.
        Collections.sort(datedCategories);

        Date oldestSyncDate = datedCategories.get(0).date;

        // For older articles
        Calendar calSyncStartDate = Calendar.getInstance();
        calSyncStartDate.setTime(oldestSyncDate);
        try {
            // The checks run before each day, so one day can push the total past the page size.
            // For example, with page size 20 and 15 items collected, a day with 12 matches ends
            // the loop at 27.
            while (items.size() < SettingsActivity.getPageSize(getContext()) && syncing &&
                    System.currentTimeMillis() - startTime < SettingsActivity.getSyncTimeout(getContext())) {
                List findCats = new ArrayList<Category>();
                for (DatedCategory dc : datedCategories) {
                    // The walk starts at the oldest date and all dates are reset to the next day
                    // to load, so every category passes this on-or-after test and findCats holds
                    // all selected categories.
                    if (dc.date.after(calSyncStartDate.getTime()) || dc.date.equals(calSyncStartDate.getTime())) {
                        findCats.add(dc.category);
                    }
                }
                Log.d(TAG, "Load news items for " + calSyncStartDate.getTime());
                posts = loadNewsItems(config, calSyncStartDate.getTime());
                List<Post> filtered = filterMatching(posts, findCats);
                // The day is stepped back before the dates are reset, so each category ends one
                // day before the last day loaded.
                calSyncStartDate.add(Calendar.DATE, -1); // Prepare next step
                for (DatedCategory dc: datedCategories) {
                    dc.date = calSyncStartDate.getTime();
                }
                items.addAll(filtered);
            }
            // Set new dates
            for (DatedCategory dc: datedCategories) {
                // Reached only when the loop ends normally. An IOException or JSONException from
                // any day skips this and leaves the stored dates unchanged, while the items
                // gathered so far are still returned.
                SettingsActivity.setSyncCategoryFrom(getContext(), dc.category, dc.date);
            }

        } catch (IOException|JSONException ex) {
            Log.d(TAG, ex.toString());
        }
        Log.d(TAG, "List item test Number of total items: " + items.size());
        return items;
    }

    /**
     * Counts posts that share at least one category with selectedCategories. A fresh set is built
     * for each post because retainAll shrinks it in place.
     */
    private int countMatching(List<Post> posts, List selectedCategories) {
        int counted = 0;
        for (Post item : posts) {
            Set intersection = new HashSet(selectedCategories);
            intersection.retainAll(item.getCategories());

            if (intersection.size() > 0) {
                counted++;

            }
        }
        return counted;
    }

    /**
     * Same test as countMatching, but returns the matching posts in their original order.
     */
    private List filterMatching(List<Post> posts, List selectCategories) {
        List matching = new ArrayList();
        for (Post item : posts) {
            Set intersection = new HashSet(selectCategories);
            intersection.retainAll(item.getCategories());

            if (intersection.size() > 0) {
                matching.add(item);

            }
        }
        return matching;
    }

    /**
     * Loads from today backwards down to one day before the stored sync-to date. If that point is
     * more than two days old, the stored news categories are cleared and days are loaded until
     * page size matching posts have been counted, the sync is cancelled or the sync timeout is
     * reached. In that case every post is kept, not only matches. The newest day that returned any
     * posts becomes the new sync-to date. If none did, it stays at the adjusted date.
     */
    private List syncNewItems(List selectedCategories) {
        long startTime = System.currentTimeMillis();
        JSONObject config = fetchConfig();
        // Without the config no day can load: the stored posts and dates stay as they are.
        if (config == null) {
            return new ArrayList();
        }


        Date now = new Date();

        List<Post> posts;
        List items = new ArrayList();

        Date gotoDate = SettingsActivity.getSyncTo(getContext());

        Calendar calGotoDate = Calendar.getInstance();
        calGotoDate.setTime(gotoDate);
        // The stored sync-to date moved back one day. For example, a sync-to 20 hours ago gives a
        // goto date 44 hours ago, so the else branch loads now and now minus 24 hours, then stops
        // because now minus 48 hours is not after it.
        calGotoDate.add(Calendar.DATE, -1);
        gotoDate = calGotoDate.getTime();

        Calendar calStartSync = Calendar.getInstance();
        calStartSync.setTime(now);
        Date syncToDate = gotoDate;

        try {

            boolean foundItem = false;

            // A gap over 48 hours takes this branch. For example, a sync-to 30 hours ago gives a
            // goto date 54 hours ago, so a fresh page is filled instead of closing the gap.
            if (now.getTime() - gotoDate.getTime() > DateUtils.MILLIS_PER_DAY * 2L) {

                // This is the same DAO that onPerformSync later checks and inserts posts through.
                LocalDatabase.getInstance(context).getNewsCategoryDao().deleteAll();
                int counted = 0;
                while (counted < SettingsActivity.getPageSize(getContext()) && syncing &&
                        System.currentTimeMillis() - startTime < SettingsActivity.getSyncTimeout(getContext())) {
                    Log.d(TAG, "Load news items for "+calStartSync.getTime());
                    posts = loadNewsItems(config, calStartSync.getTime());

                    // Days are walked newest first, so the first day with any posts is the newest
                    // such day.
                    if (!foundItem && posts.size() != 0) {
                        syncToDate = calStartSync.getTime();
                        foundItem = true;
                    }

                    // Only matches count toward the page, but all posts are kept, so items can
                    // hold posts of unselected categories.
                    counted += countMatching(posts, selectedCategories);
                    items.addAll(posts);
                    calStartSync.add(Calendar.DATE, -1); // Prepare next step
                }
                // Set the sync start date of all categories
                for (Category cat : NewsRepository.getCategories()) {
                    // Every repository category, not only the selected ones, gets the day after
                    // the loop's last step. That is one day before the last day loaded, so a later
                    // old-items sync starts just below this window.
                    SettingsActivity.setSyncCategoryFrom(getContext(),
                                                            cat,
                                                            calStartSync.getTime());
                }
            } else {
                // Loads each day from now down to the first day not after gotoDate. No page,
                // cancel or timeout check applies here.
                while (calStartSync.getTime().after(gotoDate)) {
                    Log.d(TAG, "Load news items for "+calStartSync.getTime());
                    posts = loadNewsItems(config, calStartSync.getTime());

                    if (!foundItem && posts.size() != 0) {
                        syncToDate = calStartSync.getTime();
                        foundItem = true;
                    }

                    items.addAll(posts);
                    calStartSync.add(Calendar.DATE, -1); // Prepare next step
                }
            }
            // If no day returned posts, this stores the goto date, one day before the previous
            // sync-to. An exception above skips it.
            SettingsActivity.setSyncTo(getContext(), syncToDate);
            // On a forced sync remember the date of the newest post
            if (forceSync && !items.isEmpty()) {
                List<Post> sorted = new ArrayList<Post>(items);
                // Sorts descending by post date, so the first element is the newest.
                Collections.sort(sorted, new Comparator<Post>() {
                    public int compareNewest(Post a, Post b) {
                        return b.getDate().compareTo(a.getDate());
                    }
                    @Override
                    public int compare(Post o1, Post o2) {
                        return compareNewest(o1, o2);
                    }
                });
                Date newestDate = sorted.get(0).getDate();
                if (newestDate != null) {
                    SettingsActivity.setLastAppTime(getContext(), newestDate);

                }
            }

        } catch (IOException |JSONException ex) {
            Log.d(TAG, ex.toString());
        }
        return items;

    }
    /**
     * Called by the Android system in response to a request to run the sync adapter.
     * Loads new or old posts for the requested categories and stores them in the local database.
     *
     * <p>The syncResult argument allows you to pass information back to the method that triggered
     * the sync.
     */
    @Override
    public void onPerformSync(Account account,
                              Bundle extras,
                              String authority,
                              ContentProviderClient provider,
                              SyncResult syncResult) {


        // Must be set before the loops run, because a cancel during an earlier sync leaves it
        // false.
        syncing = true;


        // SYNC_OLD selects syncOldItems, and its absence selects syncNewItems.
        boolean syncOldPosts = extras.getBoolean("SYNC_OLD", false);

        // Manual requests set forceSync for this run, and automatic ones clear it.
        forceSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);

        String category = extras.getString("CATEGORY");

        Log.d(TAG, "Perform sync: Category:"+category + " Old:"+syncOldPosts);

        List selectedCategories = new ArrayList<Category>();

        // The categories come with the feed's config, so a first sync fetches it before choosing.
        if (NewsRepository.getCategories().isEmpty()) {
            fetchConfig();
        }

        // No CATEGORY extra means every known category, -1 means the user's chosen ones from
        // NewsRepository, and any other value is looked up as a single category id.
        if (category == null) {
            selectedCategories.addAll(NewsRepository.getCategories());
        } else if (category.equals("-1")) {
            selectedCategories.addAll(NewsRepository.getSelectedCategories(getContext()));
        } else {
            selectedCategories.add(NewsRepository.getCategoryById(category));
        }

        // Returning here skips the finally below, so no broadcast or change notice is sent.
        if (selectedCategories.size() == 0) {
            return;
        }

        List items;

        if (syncOldPosts) {
            items = syncOldItems(selectedCategories);
        } else {
            items = syncNewItems(selectedCategories);
        }
        Log.d(TAG, "onPerformSync number of items synced: " + items.size());
        // Logs the count of all loaded items, including those later skipped as unchanged.
        SettingsActivity.appendSyncLog(context, items.size());
        List<Post> newPosts;
        try {
            newPosts = new ArrayList();
            for (Post item :(List<Post>)items) {
                // Each loaded post is checked against the stored copy with the same news id.
                Post p = LocalDatabase.getInstance(context).getNewsCategoryDao().getByNewsId(item.getId());

                if (p != null) {
                    // Replaced only when the server copy was modified later or the stored excerpt
                    // is null or empty. Otherwise the stored copy stays and the loaded item is
                    // dropped.
                    if (p.getModifiedDate().getTime() < item.getModifiedDate().getTime()  ||
                        p.getExcerpt() == null || p.getExcerpt() != null && p.getExcerpt().length() == 0) {

                    // Post update exists
                        item.setLocalId(p.getLocalId());
                        // The stored local id and saved flag are copied onto the incoming copy
                        // before it is written.
                        item.setSaved(p.isSaved());
                        item.setExcerpt(HtmlUtils.toExcerpt(item.getLink()));
                        newPosts.add(item);
                    }
                } else {
                    item.setExcerpt(HtmlUtils.toExcerpt(item.getLink()));
                    newPosts.add(item);
                }
            }
            // One batch insert for all new and changed posts. An empty array is passed when
            // nothing changed.
            Post[] newPostsArr = new Post[newPosts.size()];

            newPosts.toArray(newPostsArr);
            LocalDatabase.getInstance(context).getNewsCategoryDao().insert(newPostsArr);
        } finally {

            // Runs even if the merge throws, so listeners are told the sync ended. setPackage
            // limits the broadcast to this app's own receivers.
            updateIntent.setPackage(context.getPackageName());
            context.sendBroadcast(updateIntent);
            getContext().getContentResolver().notifyChange(NewsContract.Posts.CONTENT_URI,
                    null, false);
        }
    }

    @Override
    public void onSyncCanceled() {
        // The base call interrupts the sync thread, and the flag below then stops the page loops
        // at their next check.
        super.onSyncCanceled();
        Log.d(TAG, "Sync canceled!");
        // The old-items loop and the new-items walk back for a page check this flag.
        syncing = false;
    }
}

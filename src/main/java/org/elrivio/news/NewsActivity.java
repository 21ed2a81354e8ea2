/*
 * Shows one news post and reads it aloud on request. onResume looks the post up by the intent's
 * "news_index" through the view model, then startContentLoad runs a background LoadContentTask
 * that downloads the article or reuses the cached caption, restyles the HTML with Jsoup for the
 * current theme and font size, and splits its text into sentences. On completion the styled HTML
 * is handed to a new NewsDetailFragment. The fields newsItem, content and sentences are written by
 * the load path and read by the menu actions, the text-to-speech listener and the fragment, so
 * newsItem must be set before a load starts. Bookmark and flag changes are saved as Rx calls held
 * in a CompositeDisposable that is cleared on pause.
 */
package org.elrivio.news;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import app.model.Post;
import app.news.NewsDetailFragment;
import app.news.NewsListListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Locale;

import data.NewsRepository;
import util.ContentDownloader;
import util.Logger;
import common.NetworkUtils;
import common.NewsListViewModel;
import util.SyncManager;

import theme.ThemeChecker;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.settings.FontSizeDialogFragment;

/**
 * An activity representing a single News detail screen.
 */
public class NewsActivity extends AppCompatActivity implements NewsListListener, NewsDetailFragment.NewsDetailListener {
    private static final String TAG = "NewsActivity";

    /**
     * The post on screen, set by the lookup in onResume or by onNewsSelected; the share, bookmark
     * and zoom actions dereference it.
     */
    private Post newsItem;
    /**
     * Id last requested in onResume; -1 means none. onResume compares it with the intent extra so
     * an unchanged post that already has content is not looked up again.
     */
    private long newsId = -1L;
    /**
     * Styled HTML of the loaded article; stays null until a load yields content, which the zoom
     * action checks before restyling.
     */
    private String content;
    /**
     * Plain text of the article split into sentences; a sentence's array index is also its
     * text-to-speech utterance id.
     */
    private String[] sentences;
    /**
     * Set to null when engine initialisation fails, so every use checks for null first.
     */
    private TextToSpeech tts;
    /**
     * Dialog shown while reading aloud; the load task keeps its own separate dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Most recent load task; onPause cancels it and onDestroy closes its dialog.
     */
    private LoadContentTask loadTask;
    private NewsDetailFragment detailFragment;
    private TextView headingView;
    private ProgressBar progressBar;
    private FloatingActionButton fabGoToTop;
    private Toolbar toolbar;
    /**
     * Holds the pending Rx calls so onPause can drop them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private NewsListViewModel viewModel;
    private FirebaseAnalytics analytics;

    /**
     * Build styled HTML string.
     *
     * @param content  the content
     * @param fontSize font size
     * @return HTML string
     */
    private String buildStyledHtml(final String content, int fontSize) {
        // Jsoup.parse always builds a full document with head and body, so the selections below
        // find those elements even when the caption is only a fragment.
        Document doc = Jsoup.parse(content);

        Elements bodyElements = doc.select("body");
        // If the document already has a style element, the CSS is appended to the first one so its
        // existing rules stay; otherwise a new style element is added to the head.
        Elements headElements = doc.head().select("style");
        Element head = doc.head();

        // Fits the page to the device width in the web view.
        head.append(" <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        String fontFaceStyle = "@font-face {font-family: 'Exo2-VariableFont_wght';src: url('file:///android_asset/fonts/Exo2-VariableFont_wght.ttf');}";
        String iframeStyle = " iframe {display: block !important; max-width:100% !important; width:calc(100% - 4px) !important; height:400px !important; margin-top:10px !important; margin-bottom:10px !important;} ";
        // Three placeholders: two rgba component lists and a pixel size. With the dark colours and
        // size 16 the body gets
        // "color:rgba(255,255,255,255)!important;background-color:rgba(40,40,40,100)!important;font-size:16px!important;"
        // followed by the font family and zero margins.
        String strFormat = "font-family: 'Exo2-VariableFont_wght', sans-serif; text-align:left !important;" +
                "color:rgba(%s)!important;background-color:rgba(%s)!important;" +
                "font-size:%dpx!important;" +
                "margin: 0px 0px 0px 0px!important;";

        // The two branches differ only in their colours: dark pages get white text and links and a
        // dark blockquote background, light pages get black text and teal links.
        if (ThemeChecker.isDarkTheme(this)) {
            String textColor = "255,255,255,255";
            String backgroundColor = "40,40,40,100";

            String styleDark =
                    fontFaceStyle + " iframe {display: block !important; max-width:100% !important; width:calc(100% - 4px) !important; height:400px !important; margin-top:10px !important; margin-bottom:10px !important; } " +
                            " img {display: block !important; max-width:100% !important;margin-top:10px !important; margin-bottom:10px !important; height: auto !important;}" +
                            " div {display: block !important; max-width:100% !important;margin-top:10px !important; margin-bottom:10px !important; height: auto !important; text-align:left !important;}" +
                            " a{color:white !important;}" +
                            " blockquote {margin: 1em 2em !important; padding: 1em !important;background-color: #282828 !important;font-style: italic !important;font-weight: normal !important;}" +
                            " p {text-align: left !important;}" +
                            " a {text-decoration: none !important;}";

            // Setting the attribute replaces any style the body already had.
            String strFormatStyle = String.format(strFormat, textColor, backgroundColor, fontSize);
            if (bodyElements != null && bodyElements.size() > 0) {
                bodyElements.get(0).attr("style", strFormatStyle);
            }
            if (headElements != null && headElements.size() > 0) {
                headElements.get(0).append(styleDark);
            } else {
                head.append("<style>" + styleDark + "</style>");
            }
        } else {
            String textColor = "0,0,0,255";
            // An alpha of 0 leaves the body background transparent.
            String backgroundColor = "0,0,0,0";

            String styleLight =
                    fontFaceStyle + iframeStyle +
                            " img {display: block !important; max-width:100% !important;margin-top:10px !important; margin-bottom:10px !important; height: auto !important;}" +
                            " div {display: block !important; max-width:100% !important;margin-top:10px !important; margin-bottom:10px !important; height:auto !important; text-align:left !important;}" +
                            " blockquote {margin: 1em 2em !important; padding: 1em !important;background-color: #EEE !important;font-style: italic !important;font-weight: normal !important;}" +
                            " p {text-align: left !important;}" +
                            " a {color: #066 !important; text-decoration: none !important;}";

            String strFormatStyle = String.format(strFormat, textColor, backgroundColor, fontSize);
            if (bodyElements != null && bodyElements.size() > 0) {
                bodyElements.get(0).attr("style", strFormatStyle);
            }
            if (headElements != null && headElements.size() > 0) {
                headElements.get(0).append(styleLight);
            } else {
                head.append("<style>" + styleLight + "</style>");
            }
        }

        // Returns the serialized document, head included, rather than just the body.
        return doc.html();
    }

    /**
     * Speak content.
     */
    private void speakContent() {
        // A dialog left from an earlier reading is closed before the new one is built.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (tts == null) {
            Toast.makeText(this, R.string.text_to_speech_not_available, Toast.LENGTH_LONG).show();
            return;
        }

        // Stopping clears the engine's queue, so the new reading does not start after the rest of
        // an old one.
        if (tts.isSpeaking()) {
            tts.stop();
        }

        // sentences is null until a load has produced content.
        if (sentences == null) {
            Toast.makeText(this, R.string.content_not_available, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog counts 0 to 100; the onDone listener set in onCreate advances it as sentences
        // finish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.text_to_speech);
        progressDialog.setMessage(getString(R.string.reading_content));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        // Cancelling by the user, or by onDone after the last sentence, stops any speech still
        // queued.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tts.stop();
            }
        });
        progressDialog.show();

        // Each sentence is queued with its index as the utterance id
        int count = 0;
        for (String sentence : sentences) {
            // QUEUE_ADD plays the sentences in order; the ids "0", "1", … let the progress
            // listener find each sentence in sentences.
            tts.speak(sentence, TextToSpeech.QUEUE_ADD, null, String.valueOf(count));
            count++;
        }
    }

    @Override
    public void onBookmarkClicked(Post item) {
        // The toggle is applied to a copy, so the passed item keeps its old saved state and only
        // the stored copy is inverted.
        Post flaggedItem = new Post();
        flaggedItem.copyFrom(item);

        flaggedItem.setSaved(!item.isSaved());
        disposables.add(
                viewModel.updatePost(flaggedItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
        );
    }

    @Override
    public void onNewsSelected(Post post, String title) {
        // Speech for the previous article is stopped before switching.
        if (tts != null) {
            tts.stop();
        }

        // Offline, a post can only be opened if its article is already cached as the caption;
        // otherwise the user gets a no-network message.
        if (!NetworkUtils.isConnected(this)
                && (post.getCaption() == null || post.getCaption().isEmpty())) {
            Toast.makeText(this,
                    getString(R.string.no_network), Toast.LENGTH_LONG).show();
        } else {
            newsItem = post;

            // The flag is set on the shared newsItem itself, then a copy is saved; the result of
            // the save is not observed.
            newsItem.setFlagged(true);
            Post flaggedItem = new Post();
            flaggedItem.copyFrom(newsItem);
            disposables.add(
                    viewModel.updatePost(flaggedItem)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
            );
            Logger.log(TAG, "onListFragmentInteraction newsItem is null : " + (newsItem == null));
            startContentLoad();
        }
    }

    /**
     * Start content load.
     */
    private void startContentLoad() {
        // Requires newsItem to be set. A new task is made each time because an AsyncTask can run
        // only once.
        headingView.setText(newsItem.getTitle());
        loadTask = new LoadContentTask();
        loadTask.execute(newsItem.getLink());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Logger.log(TAG, "oncreate");

        // Analytics comes from the application object, so the app must run as
        // TechnologyNewsApplication.
        analytics = ((TechnologyNewsApplication) getApplication()).getAnalytics();

        //Get view model
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(NewsListViewModel.class);

        // Initialisation is asynchronous; until onInit runs the engine exists but cannot speak
        // yet.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    // Missing or unsupported language data only shows a message and keeps the
                    // engine; only an init ERROR sets tts to null.
                    int result = tts.setLanguage(Locale.getDefault());
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(NewsActivity.this, R.string.text_to_speech_not_available, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d(TAG, "Failed to initialize TTS");

                    Toast.makeText(NewsActivity.this, R.string.text_to_speech_not_available, Toast.LENGTH_LONG).show();
                    tts = null;
                }
            }
        });

        // The listener's callbacks run off the main thread, so dialog updates are posted with
        // runOnUiThread.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                try {
                    // The utterance id is the sentence index given in speakContent; the current
                    // sentence becomes the dialog message.
                    final int idx = Integer.parseInt(utteranceId);
                    final String sentence = sentences[idx];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage(sentence);
                        }
                    });
                } catch (final NumberFormatException e) {
                } catch (final ArrayIndexOutOfBoundsException e) {
                }
            }

            @Override
            public void onDone(String utteranceId) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // idx counts finished sentences. With 4 sentences, id "1" done gives
                            // idx 2 and 2*100/4 = 50 percent; id "3" gives idx 4, equal to the
                            // length, so the dialog is cancelled and its listener stops the
                            // engine.
                            final int idx = Integer.parseInt(utteranceId) + 1;
                            progressDialog.setProgress((idx * 100) / sentences.length);
                            if (idx == sentences.length) {
                                progressDialog.cancel();
                            }
                        }
                    });
                } catch (final NumberFormatException e) {
                } catch (final ArrayIndexOutOfBoundsException e) {
                }
            }

            @Override
            public void onError(String utteranceId) {

            }

        });

        Logger.log(TAG, "onCreate newsID : " + newsId);

        // Categories are loaded only when the repository has none yet, so re-creating the activity
        // does not reload them.
        if (NewsRepository.getCategories().size() == 0) {
            NewsRepository.loadCategories(this);
            Logger.log(TAG, "onCreate Categories loaded size: " + NewsRepository.getCategories().size());
        }
        toolbar = findViewById(R.id.detail_toolbar);
        headingView = findViewById(R.id.text_heading);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        this.progressBar = findViewById(R.id.news_progress);

        final NestedScrollView nestedScrollView = findViewById(R.id.nested_view_controller_news_details);
        // Scroll events only arrive after layout, by which time fabGoToTop below has been
        // assigned.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) is false at the bottom, which shows the go-to-top button;
                // at the top, direction -1, it is hidden again.
                if (!v.canScrollVertically(1)) {
                    Log.i("TAG", "END");
                    fabGoToTop.show();
                }
                if (!v.canScrollVertically(-1)) {
                    Log.i("TAG", "TOP");
                    fabGoToTop.hide();
                }
            }
        });

        fabGoToTop = findViewById(R.id.fab_goto_top);
        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the content to the top and expands the app bar, so the heading and
                // toolbar show again.
                nestedScrollView.fullScroll(View.FOCUS_UP);
                nestedScrollView.scrollTo(0, 0);
                appBarLayout.setExpanded(true);
            }
        });

        Logger.log(TAG, "onCreate newsItem is null : " + (newsItem == null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news, menu);
        // The icon is set from newsItem's saved state when the menu is built.
        MenuItem bookmarkMenu = menu.findItem(R.id.action_bookmark);
        if (bookmarkMenu != null) {
            updateBookmarkIcon(bookmarkMenu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onDestroy");
        // The reading and loading dialogs close with the screen, so their windows do not outlive it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadTask != null) {
            loadTask.dismissProgressDialog();
        }
        super.onDestroy();
        // The engine is shut down after super.onDestroy, releasing it for good; stop alone would
        // keep it bound.
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
            // The shared text is a link built by putting the post's numeric id into the format
            // string.
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("https://www.sample-site.example/?p=%d", newsItem.getId()));

            String title = "Share URL";
            // Create intent to show the chooser dialog
            Intent shareIntent = Intent.createChooser(sendIntent, title);
            startActivity(shareIntent);
        } else if (id == R.id.action_bookmark) {
            // Unlike onBookmarkClicked, this toggles newsItem itself, so updateBookmarkIcon reads the
            // new state.
            newsItem.setSaved(!newsItem.isSaved());
            // The saved copy carries the already toggled state.
            Post flaggedItem = new Post();
            flaggedItem.copyFrom(newsItem);

            disposables.add(viewModel.updatePost(flaggedItem)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            );

            // UI
            updateBookmarkIcon(item);

        } else if (id == android.R.id.home) {
            // The up arrow behaves like the back button.
            onBackPressed();
            return true;

        } else if (id == R.id.action_zoom) {
            // The font-size dialog is shown with the platform FragmentManager, not the support one
            // used for the detail fragment.
            FragmentManager fm = this.getFragmentManager();
            final FontSizeDialogFragment fragDialog = new FontSizeDialogFragment();
            fragDialog.setListener(new FontSizeDialogFragment.OnApplyListener() {
                @Override
                public void onApply() {
                    // Without loaded content there is no page to restyle; the size applies to the
                    // next load.
                    if (content == null) {
                        fragDialog.dismiss();
                        return;
                    }
                    // Reads the current web font size setting when the user applies the dialog.
                    int fontSize = SettingsActivity.getWebFontSize(NewsActivity.this);
                    // The detail fragment is rebuilt from the already loaded content rather than
                    // loading it again.
                    detailFragment = new NewsDetailFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("content", buildStyledHtml(content, fontSize));
                    arguments.putLong("newsId", newsItem.getId());
                    arguments.putString("newsCategories", newsItem.getSuperCategories());

                    detailFragment.setArguments(arguments);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.news_detail_container, detailFragment)
                            .commit();
                    fragDialog.dismiss();
                }
            });

            fragDialog.show(fm, "tag");
            return true;
        } else if (id == R.id.action_text_to_speech) {
            // Reading aloud uses the sentences prepared by the last load; the method then falls
            // through to the superclass call.
            speakContent();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Update bookmark icon.
     *
     * @param item menu item
     */
    private void updateBookmarkIcon(final MenuItem item) {
        // Filled icon when saved, outlined when not; newsItem must be set.
        if (newsItem.isSaved())
            item.setIcon(R.drawable.ic_bookmark_white_24dp);
        else
            item.setIcon(R.drawable.ic_bookmark_border_white_24dp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");

        // Speech stops whenever the screen leaves the foreground.
        if (tts != null) {
            tts.stop();
        }
        // clear disposes of the pending calls but leaves the composite usable for onResume.
        disposables.clear();
        // cancel(false) does not interrupt the download; once doInBackground returns, onCancelled
        // runs instead of onPostExecute, and handleCancel finishes the activity.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        Intent intent = getIntent();

        // -1 when the intent has no "news_index" extra.
        long newsIndex = intent.getLongExtra("news_index", -1);

        Logger.log(TAG, "onResume newsIndex: " + newsIndex);

        // Loads when the id changed, when no id was given, or when no content was loaded yet.
        // Returning to the same loaded post skips the lookup, while an id of -1 is still passed to
        // getPost.
        if (newsIndex != newsId || newsIndex == -1 || this.content == null) {
            this.newsId = newsIndex;
            // The lookup runs on the computation scheduler, and its result is handled on the main
            // thread.
            disposables.add(viewModel.getPost(newsIndex)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Post>() {
                        public void onLoaded(Post item) {
                            newsItem = item;
                            // The intent's title wins; without one, the name of the post's first
                            // category is used.
                            String title = getIntent().getStringExtra("title");
                            if ((title == null || title.isEmpty()) && !newsItem.getCategories().isEmpty()) {
                                title = newsItem.getCategories().iterator().next().getName();
                            }
                            toolbar.setTitle(title);
                            // The title is set on the toolbar before it is installed as the action
                            // bar.
                            setSupportActionBar(toolbar);
                            ActionBar actionBar = getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(true);
                            }
                            // The content load starts only after the post is known, because the
                            // task reads newsItem.
                            startContentLoad();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(NewsActivity.this, R.string.content_not_available, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onStart() {
                            System.out.println("Started");
                        }

                        @Override
                        public void onSuccess(Post post) {
                            // Single delivers exactly one success or error; success is handled by
                            // onLoaded.
                            onLoaded(post);
                        }
                    }));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop");
    }

    /**
     * The type Load content task.
     */
    public class LoadContentTask extends AsyncTask<String, Void, Void> {

        /**
         * Font size read once at construction, so a setting change only affects tasks created
         * later.
         */
        private int textSize;
        private ProgressDialog progressDialog;
        /**
         * Held weakly so the pending task does not keep a closed activity in memory.
         */
        private WeakReference<Context> activityRef;

        /**
         * Instantiates a new Load content task.
         */
        public LoadContentTask() {
            this.activityRef = new WeakReference<>(NewsActivity.this);
            this.textSize = SettingsActivity.getWebFontSize(activityRef.get());
        }

        /**
         * Dismiss progress dialog.
         */
        private void dismissProgressDialog() {
            // Also called from onDestroy, so it checks that the dialog is still showing before
            // dismissing it.
            Logger.log(TAG, "dismissProgressDialog");

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        protected Void loadContent(String... links) {
            Log.d(TAG, "Load content: doInBackground");
            // Runs on a background thread and writes the activity's content and sentences fields.
            // It stops early if the activity is gone or the task was cancelled.
            if (!isDestroyed() && !this.isCancelled()) {
                // A post only has its article downloaded when it has no cached caption. The
                // download is stored as the caption and saved, so opening it again needs no
                // network; this is the case onNewsSelected allows while offline.
                if (newsItem.getCaption() == null || newsItem.getCaption().length() == 0) {
                    String link = links[0];

                    // Blocking download on this worker thread.
                    content = ContentDownloader.download(link);
                    newsItem.setCaption(content);
                    Post post = new Post();
                    post.copyFrom(newsItem);
                    // The downloaded caption is saved from a copy, so later openings read it from
                    // storage.
                    disposables.add(viewModel.updatePost(post)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    );
                } else {
                    content = newsItem.getCaption();
                }

                // If the download gave null, the fields keep their previous values.
                if (content != null) {
                    content = buildStyledHtml(content, textSize);

                    // Split the plain text into sentences for text to speech
                    String strippedText = Jsoup.parse(content).text();
                    // Splits after a period followed by whitespace, keeping the period. "One. Two.
                    // 3.5 m" becomes "One.", "Two." and "3.5 m", since the period in 3.5 has no
                    // space after it.
                    sentences = strippedText.split("(?<=[.])\\s+");
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after cancellation; unless the activity is destroyed it closes
         * the dialog and finishes the activity.
         */
        protected void handleCancel(Void result) {
            super.onCancelled(result);
            Logger.log(TAG, "Load content: Canceled");
            if (isDestroyed()) return;
            dismissProgressDialog();
            NewsActivity.this.finish();
        }

        /**
         * Builds the fragment only if the activity is still alive and not finishing; content may
         * be null here if the download gave nothing.
         */
        protected void handleResult(Void result) {
            super.onPostExecute(result);

            Logger.log(TAG, "Load content: onPostExecute start");

            if (isDestroyed() || activityRef.get() == null || ((NewsActivity) activityRef.get()).isFinishing()) {
                Logger.log(TAG, "News activity destroyed before loadContent.OnPostExecute");
            } else {
                dismissProgressDialog();

                if (!isDestroyed()) {
                    detailFragment = new NewsDetailFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("content", content);
                    arguments.putString("newsCategories", newsItem.getSuperCategories());
                    arguments.putLong("newsId", newsItem.getId());
                    detailFragment.setArguments(arguments);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.news_detail_container, detailFragment)
                            .commit();

                    // The post id is used as the analytics screen name, and a "select_news_item"
                    // event records its id and title.
                    analytics.setCurrentScreen(NewsActivity.this, String.valueOf(newsItem.getId()), null);
                    Bundle bundle = new Bundle();
                    bundle.putString("news_index", String.valueOf(newsItem.getId()));
                    bundle.putString("news_header", newsItem.getTitle());
                    analytics.logEvent("select_news_item", bundle);

                    // The sync manager is told that an article was opened.
                    SyncManager.onNewsOpened();
                }
            }

            Logger.log(TAG, "Load content: onPostExecute finish");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Logger.log(TAG, "Load content");

            // The dialog is always created but only shown when the activity is alive and the task
            // is not cancelled.
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setTitle(getString(R.string.updating));
            progressDialog.setMessage("Downloading content..");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancels through the activity's loadTask field, which points to this task
                    // while it is the latest one.
                    loadTask.cancel(true);
                }
            });

            if (!isDestroyed() && !isCancelled()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The work lives in loadContent; the overrides below only pass results on to
            // handleCancel and handleResult.
            return loadContent(strings);
        }

        @Override
        protected void onCancelled(Void result) {
            handleCancel(result);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }
    }

    @Override
    public void onPageLoaded() {
        // Called by the detail fragment when its page finishes loading; onPrepareLoad shows the
        // bar again for the next load.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareLoad() {
        progressBar.setVisibility(View.VISIBLE);
    }
}

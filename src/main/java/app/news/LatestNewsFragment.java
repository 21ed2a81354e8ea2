package app.news;

import android.os.Bundle;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LatestNewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LatestNewsFragment extends NewsListFragment2 {

    /**
     * Both values travel in the arguments bundle, which survives fragment recreation.
     */
    public static LatestNewsFragment newInstance(String title, boolean latest) {
        LatestNewsFragment latestNewsFragment = new LatestNewsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("LATEST_NEWS_SYNCED", latest);
        latestNewsFragment.setArguments(args);
        return latestNewsFragment;
    }
}

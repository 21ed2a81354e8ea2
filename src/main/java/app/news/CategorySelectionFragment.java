/*
 * A dialog that lists every category, each with an on/off choice read from settings.
 * loadSelections fills a Category-to-flag map from the stored preferences, and that map and the
 * category list are handed to the adapter. OK writes each category's flag back to settings and
 * tells the listener true; Cancel writes nothing and tells it false. Both buttons then dismiss the
 * dialog.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategorySelectionAdapter;
import data.NewsRepository;
import app.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;

public class CategorySelectionFragment extends DialogFragment {

    private RecyclerView categoryList;

    /**
     * Keyed by Category objects, so lookups depend on how Category defines equals and hashCode.
     */
    private Map<Category, Boolean> selections;

    private List<Category> categories;

    /**
     * Set only by newInstance, so it is null after the system recreates the dialog, and the button
     * handlers check for that.
     */
    private OnSelectionDoneListener listener;


    /**
     * The listener is told of OK and Cancel. A dialog the system recreates has none, and only
     * saves on OK.
     */
    public static CategorySelectionFragment newInstance(OnSelectionDoneListener listener) {
        CategorySelectionFragment fragment = new CategorySelectionFragment();
        fragment.listener = listener;
        return fragment;
    }


    /**
     * An existing map is reused and each current category's entry is overwritten; entries for
     * categories no longer returned stay in the map, but OK writes only the categories in the
     * list.
     */
    private void loadSelections() {
        if (selections == null) {
            selections = new HashMap<Category, Boolean>();
        }

        categories = NewsRepository.getCategories(getActivity());
        for (Category c : categories
        ) {
            selections.put(c, SettingsActivity.isPreferenceEnabled(c.getId(), getActivity()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(R.string.pref_my_subscriptions);
        View root = inflater.inflate(R.layout.fragment_select_category, container, false);
        categoryList = (RecyclerView) root.findViewById(R.id.list_category_selection);

        // Must run before the adapter is built, because both the map and the list it receives come
        // from here.
        loadSelections();

        categoryList.setAdapter(new CategorySelectionAdapter(selections, categories));


        // OK walks the same categories list that filled the map, so each category the user saw
        // gets its flag written.
        Button okBtn = (Button) root.findViewById(R.id.btn_ok);

        Button cancelBtn = (Button) root.findViewById(R.id.btn_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Category c : categories
                ) {
                    // Every category in the list got an entry in loadSelections, so the unboxing
                    // never meets a missing key.
                    SettingsActivity.setPreferenceEnabled(c.getId(), selections.get(c), getActivity());
                }
                // True means the preferences were written, even if no flag actually changed.
                if (listener != null) listener.onSelectionDone(true);
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes no preferences and reports no change.
                if (listener != null) listener.onSelectionDone(false);
                dismiss();
            }
        });

        return root;
    }

    public interface OnSelectionDoneListener {
        void onSelectionDone(boolean selectionDone);
    }


}

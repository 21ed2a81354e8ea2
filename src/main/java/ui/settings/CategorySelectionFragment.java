package ui.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.CategorySelectionAdapter;
import data.NewsRepository;
import app.model.Category;

import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;

/**
 * A fragment responsible for providing options to choose categories.
 */
public class CategorySelectionFragment extends PreferenceDialogFragmentCompat {

    /**
     * Fragment lookup tag, derived from the class name.
     */
    public static final String TAG = CategorySelectionFragment.class.getSimpleName() + "_TAG";

    private RecyclerView recyclerView;
    private Map<Category, Boolean> categoryStates;
    private List<Category> categories;

    public CategorySelectionFragment() {
        // Required empty public constructor
    }

    public static CategorySelectionFragment newInstance(String rootKey) {
        CategorySelectionFragment fragment = new CategorySelectionFragment();

        Bundle args = new Bundle(1);
        // rootKey is stored under "key" in the arguments.
        args.putString("key", rootKey);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The map is reused across calls and refreshed from the repository. HashMap keys rely on
     * Category equality. The same map and list are handed to the adapter, and onDialogClosed reads them back.
     */
    private void loadCategoryStates() {
        if (categoryStates == null)
            categoryStates = new HashMap<>();

        categories = NewsRepository.getCategories(getActivity());
        for (Category category : categories)
            categoryStates.put(category, SettingsActivity.isPreferenceEnabled(category.getId(), getActivity()));

    }

    @Override
    protected void onBindDialogView(View view) {
        // categories is assigned only by loadCategoryStates, so onDialogClosed assumes this ran first.
        super.onBindDialogView(view);
        recyclerView = view.findViewById(R.id.list_category_selection);

        loadCategoryStates();
        CategorySelectionAdapter adapter = new CategorySelectionAdapter(categoryStates, categories);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // States are written back only when positiveResult is true; otherwise nothing is saved.
        if (positiveResult) {
            for (Category category : categories) {
                SettingsActivity.setPreferenceEnabled(category.getId(), categoryStates.get(category), getActivity());
            }
        }
    }

}

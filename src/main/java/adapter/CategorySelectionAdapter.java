/*
 * Shows one checkbox row per category and keeps a caller-owned map of category to checked state.
 * The constructor keeps references to the map and the list passed in, so whatever rows the user
 * toggles shows up directly in the caller's map.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.model.Category;

import org.elrivio.news.R;

/**
 * One toggle row per category, checked as the map says. Toggling a row writes its state back into
 * the map, which the caller reads when the choice is confirmed.
 */
public class CategorySelectionAdapter extends RecyclerView.Adapter<CategorySelectionAdapter.ViewHolder> {

    private final Map<Category, Boolean> selections;
    private final List<Category> categories;

    public CategorySelectionAdapter(Map<Category, Boolean> selections, List<Category> categories) {
        this.selections = selections;
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Category category = categories.get(position);
        // A recycled holder still carries the listener of the category it showed before, and
        // setChecked below would fire it and write this row's state into that other category's
        // entry.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setText(category.getName());
        // A category with no entry in the map, where get returns null, shows as unchecked.
        holder.toggle.setChecked(Boolean.TRUE.equals(selections.get(category)));
        holder.toggle.setOnCheckedChangeListener((button, checked) -> selections.put(category, checked));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox toggle;

        ViewHolder(View view) {
            super(view);
            toggle = view.findViewById(R.id.check_category);
        }
    }
}

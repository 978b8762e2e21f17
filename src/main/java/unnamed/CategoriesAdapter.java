/*
 * Shows a RecyclerView of Category titles and opens the category screen when a card is tapped.
 * Each holder attaches its click listener once, at creation. On each click it looks up the item
 * from the holder's current position, so a recycled holder resolves to the category it now shows.
 * Before starting MoreCategoriesActivity, the click writes the URL and title into that activity's
 * static fields. The Intent carries no extras, so those two fields are how the choice is passed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.activity.MoreCategoriesActivity;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter {

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CardView card;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            card = itemView.findViewById(R.id.item_cate);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Category URL is CATEGORY_VIEW_URL plus id plus ".json"; for example, id "games"
                    // gives CATEGORY_VIEW_URL + "games.json".
                    MoreCategoriesActivity.categoryUrl = ApiConfig.CATEGORY_VIEW_URL + categories.get(getPosition()).getId() + ".json";
                    // Both values are set before startActivity, so they are in place when the new
                    // activity is created.
                    MoreCategoriesActivity.categoryTitle = categories.get(getPosition()).getTitle();

                    Intent intent = new Intent(context, MoreCategoriesActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Package-visible and shared with the holders, which read it on every click.
     */
    ArrayList<Category> categories;
    private Context context;

    public CategoriesAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CategoryViewHolder viewHolder;
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_categories, parent, false);
        viewHolder = new CategoryViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // When the list is empty, getItemCount returns 0 and no rows are requested, so this branch
        // is skipped.
        if (categories != null && categories.size() > 0) {
            Category category = categories.get(position);
            viewHolder.title.setText(category.getTitle());

        }

    }

    @Override
    public int getItemCount() {
        // Returns the live size of the shared list, so callers must call a notify method after
        // changing it.
        return categories.size();
    }

}

/*
 * Shows two two-column grids of categories, one for games and one for apps, both filled from a
 * single JSON response from the category index URL. onCreateView finds both RecyclerViews and
 * sends the request. The Volley callback parses array "2" into games and array "1" into apps,
 * builds a CategoriesAdapter for each and attaches it. setUserVisibleHint sends the same request
 * again while firstLoad is still true, and every request goes through the application-wide queue
 * from ContextApplication.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.application.ContextApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {

    private ArrayList<Category> games;
    private ArrayList<Category> apps;

    private RecyclerView gameRecycler;
    private RecyclerView appRecycler;

    private CategoriesAdapter gameAdapter;
    private CategoriesAdapter appAdapter;

    /**
     * Stays true until a response has been parsed completely, so a failed or partly parsed
     * response leaves the visibility hook free to request again.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_fr_categories, container, false);

        gameRecycler = (RecyclerView) view.findViewById(R.id.recycler_game);
        appRecycler = (RecyclerView) view.findViewById(R.id.recycler_app);
        // Both grids sit in one scrolling layout, so their own nested scrolling is turned off.
        appRecycler.setNestedScrollingEnabled(false);
        gameRecycler.setNestedScrollingEnabled(false);
        appRecycler.setFocusable(false);
        gameRecycler.setFocusable(false);

        loadCategories(ApiConfig.CATEGORY_INDEX_URL);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && firstLoad) {
            loadCategories(ApiConfig.CATEGORY_INDEX_URL);
            Log.d("test_pager", "Categories: " + isVisibleToUser);
        }
    }

    /**
     * Sends one GET for the category index; all grid setup happens in the response callback on the
     * main thread.
     */
    private void loadCategories(String url){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response){

                games = new ArrayList<>();
                apps = new ArrayList<>();

                try {
                    // Both arrays are read before any parsing, so a missing key throws at once and
                    // neither grid is set up.
                    JSONArray jsonArray = response.getJSONArray("1");
                    JSONArray jsonArray1 = response.getJSONArray("2");
                    // Array "2" fills games; a bad entry here throws before the game grid gets an
                    // adapter.
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        Category category = new Category();
                        category.setId(jsonObject.getString("id"));
                        category.setTitle(jsonObject.getString("title"));
                        games.add(category);
                    }
                    Log.d("test_json", "Game" + games.size());
                    gameAdapter = new CategoriesAdapter(getActivity(), games);
                    // Two columns, so for example 7 categories lay out as four rows with the last
                    // row half full.
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    gameRecycler.setNestedScrollingEnabled(false);
                    gameRecycler.setLayoutManager(layoutManager);
                    gameRecycler.setItemAnimator(new DefaultItemAnimator());
                    gameRecycler.setAdapter(gameAdapter);
                   // Array "1" fills apps; a bad entry here throws after the game grid is already
                   // attached, leaving only the app grid empty and firstLoad still true.
                   for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setId(jsonObject.getString("id"));
                        category.setTitle(jsonObject.getString("title"));
                        apps.add(category);
                    }
                    Log.d("test_json", "App:" + apps.size());
                    appAdapter = new CategoriesAdapter(getActivity(), apps);
                    RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 2);
                    appRecycler.setLayoutManager(layoutManager1);
                    appRecycler.setItemAnimator(new DefaultItemAnimator());
                    appRecycler.setAdapter(appAdapter);
                    firstLoad = false;
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; firstLoad stays true, so the request is sent
                // again the next time the tab becomes visible.
                Log.d("test_json", "Error: " + error.getMessage());
            }
        });
        ContextApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}

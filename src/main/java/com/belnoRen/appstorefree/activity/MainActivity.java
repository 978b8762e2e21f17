/*
 * The main screen of the store. onCreate shows the layout, marks the screen as open, installs the
 * toolbar and starts a chain of three background loaders: user apps, then their package names,
 * then their version codes. Each later loader receives the app list from the first. Only when the
 * last one finishes are the ApiConfig lists filled and the tab pager built, so every tab's
 * fragment is created after the installed lists exist. A search menu item opens SearchActivity.
 * The nested InstalledAppsFragment reloads the user apps by itself and offers an uninstall action
 * per row.
 */
package com.belnoRen.appstorefree.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.widget.SlidingTabLayout;

import java.util.ArrayList;

import unnamed.ApiConfig;
import unnamed.CategoriesFragment;
import unnamed.FeaturedFragment;
import unnamed.GamesFragment;
import unnamed.HotAppsFragment;
import unnamed.InstalledAppsAdapter;
import unnamed.OnDownloadProgressListener;
import unnamed.PackageNameLoader;
import unnamed.UserAppsLoader;
import unnamed.VersionCodeLoader;

/**
 * The main screen: the store's tabs and the installed apps under a toolbar with a search action.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * True while this screen exists, so DetailsApp knows whether back can return to it.
     */
    public static boolean isOpened = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // Set before any loader starts and cleared in onDestroy, so it is true for the whole life
        // of this instance.
        isOpened = true;
        // The toolbar becomes the action bar, so the menu inflated in onCreateOptionsMenu appears
        // on it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The pager stays without an adapter until the loader chain completes, so no tab or
        // fragment exists right after onCreate.
        loadInstalledApps();
    }

    /**
     * Sets up the tabs, once the installed lists are filled, so that each list labels its items against them.
     */
    private void setUpTabs() {
        // The title array alone decides the page count. Positions 0 to 3 map to fixed fragments,
        // and every other position maps to InstalledAppsFragment. With five titles, for example,
        // position 4 is the installed apps list.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs only when no fragment exists yet for a position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FeaturedFragment();
                    case 1:
                        return new HotAppsFragment();
                    case 2:
                        return new GamesFragment();
                    case 3:
                        return new CategoriesFragment();
                    default:
                        return new InstalledAppsFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions passed here stay below getCount, which is the array length, so the
                // index stays in range.
                return titles[position];
            }
        });
        // Every tab's view exists before any tab is shown, since the tabs load when first shown.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(viewPager);
    }

    /**
     * Fills the installed lists that every store list checks its items against, one index per app,
     * then sets up the tabs.
     */
    private void loadInstalledApps() {
        new UserAppsLoader(this) {
            @Override
            protected void onPostExecute(final ArrayList<ApplicationInfo> apps) {
                new PackageNameLoader(MainActivity.this) {
                    @Override
                    protected void onPostExecute(final ArrayList<String> packageNames) {
                        new VersionCodeLoader(MainActivity.this) {
                            @Override
                            protected void onPostExecute(ArrayList<Integer> versionCodes) {
                                // All three lists are written together only after the last loader,
                                // so readers never see apps without their names and codes.
                                // installedApps is replaced by reference, while the other two
                                // lists are cleared and refilled in place, so anyone already
                                // holding them sees the new contents.
                                ApiConfig.installedApps = apps;
                                ApiConfig.installedNames.clear();
                                ApiConfig.installedNames.addAll(packageNames);
                                ApiConfig.installedVersionCodes.clear();
                                ApiConfig.installedVersionCodes.addAll(versionCodes);
                                // The screen may have been destroyed while the loaders ran. In
                                // that case the lists are still updated, but no tabs are built on
                                // the dead fragment manager.
                                if (!getSupportFragmentManager().isDestroyed()) {
                                    setUpTabs();
                                }
                            }
                        }.execute(apps);
                    }
                }.execute(apps);
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated search menu visible.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        // Any item other than search, such as the home button, is left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the superclass teardown, so the flag is already false while the screen is
        // being destroyed.
        isOpened = false;
        super.onDestroy();
    }

    /**
     * The user's installed apps; "uninstall" asks the system to remove the package.
     */
    public static class InstalledAppsFragment extends Fragment {
        /**
         * A static nested class, as Android requires for fragments, so the system can recreate it
         * with its no-argument constructor.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Reuses the hot-apps list layout and its recycler_apphot list.
            View view = inflater.inflate(R.layout.layout_fr_apphot, container, false);
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_apphot);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Loads the apps again instead of reading ApiConfig.installedApps, so the list
            // reflects the device at the moment the view is created.
            new UserAppsLoader(getActivity()) {
                @Override
                protected void onPostExecute(ArrayList<ApplicationInfo> apps) {
                    // The fragment may have been detached before the load finished. With no
                    // activity, no adapter is set and the list stays empty.
                    if (getActivity() == null) {
                        return;
                    }
                    InstalledAppsAdapter adapter = new InstalledAppsAdapter(getActivity(), apps, getActivity().getPackageManager());
                    // The adapter's progress-listener slot carries the uninstall tap. It receives
                    // the package name and ignores the position.
                    adapter.setUninstallListener(new OnDownloadProgressListener() {
                        @Override
                        public void onProgressChanged(String packageName, int position) {
                            // ACTION_DELETE with a package: URI asks the system to uninstall. The
                            // list is not refreshed here after removal.
                            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
            }.execute();
            // Returned at once; rows appear only when the loader posts its result.
            return view;
        }
    }
}

/*
 * Full-screen dialog that pages through a list of images and shows, for the current page, its
 * number out of the total, its title and its date. The image list and the starting position come
 * from the fragment arguments read in onCreateView. ImagePagerAdapter inflates one preview per
 * page and loads it with Glide, and the page listener refreshes the labels whenever a page is
 * selected.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoRen.appstorefree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ImageSliderDialog extends DialogFragment {

    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private TextView countLabel;
    private TextView titleView;
    private TextView dateView;
    private String tag = ImageSliderDialog.class.getSimpleName();
    private ArrayList<ImageItem> images;
    private int currentPosition = 0;

    /**
     * Sets no arguments: before showing, the caller must supply images as a serializable ArrayList
     * of ImageItem and position as an int, since onCreateView reads both.
     */
    public static ImageSliderDialog newInstance(){
        return new ImageSliderDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_slider,container,false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        countLabel = (TextView) view.findViewById(R.id.lbl_count);
        titleView = (TextView) view.findViewById(R.id.title);
        dateView = (TextView) view.findViewById(R.id.date);


        // Unchecked cast; if the stored list holds anything other than ImageItem objects, the
        // failure shows up later when an element is read.
        images = (ArrayList<ImageItem>) getArguments().getSerializable("images");
        currentPosition = getArguments().getInt("position");

        Log.e(tag, "position: " + currentPosition);
        Log.e(tag, "images size: " + images.size());

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);
        showPage(currentPosition);

        return view;
    }

    private void showPage(int position){
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(position,false);
        updateLabels(currentPosition);
    }

    private void updateLabels(int pos){
        // pos+1 is added as numbers before the text is joined, so position 0 of 5 reads 1 of 5.
        countLabel.setText(pos+1 + " of " + images.size());
        ImageItem item = images.get(pos);
        titleView.setText(item.getTitle());
        dateView.setText(item.getDate());
    }

    /**
     * Only page selection matters here; scroll offsets and scroll state changes are ignored.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateLabels(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Each page is inflated fresh, and the view itself serves as the page's key object, matched by
     * identity in isViewFromObject.
     */
    public class ImagePagerAdapter extends PagerAdapter{

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.image_fullscreen_preview,container,false);
            ImageView imageView = (ImageView) layout.findViewById(R.id.image_preview);
            ImageItem image = images.get(position);
            // A half-size thumbnail shows first and the full image fades in over it; Glide caches
            // both the source and the result on disk.
            Glide.with(getActivity())
                    .load(image.getImageUrl())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            container.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that the pager no longer keeps.
            container.removeView((View) object);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set in onCreate, before the dialog is built, for the full-screen
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}

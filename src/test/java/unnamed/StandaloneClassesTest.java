/*
 * Robolectric tests for four standalone helpers: a string fetch whose response only shows up later
 * in the log, a loader of nine sample apps, a view-transform animation, and the square layout in
 * the default grid item. Every test builds its objects on the application from RuntimeEnvironment.
 * The asynchronous test polls with the inherited waitFor until the expected log line appears.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.belnoRen.appstorefree.R;
import com.belnoRen.appstorefree.StoreTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StandaloneClassesTest extends StoreTestBase {

    /**
     * Scans the messages logged under the tag and returns true at the first one that contains
     * part; it returns false when nothing under that tag matches.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestStringLogsTheResponseLater() throws Exception {
        // The call must hand back an empty string straight away, so the response can only be seen
        // through the test_json log, where the banner index data carries the image_src key.
        String now = new StringFetcher(RuntimeEnvironment.getApplication()).requestString(ApiConfig.BANNER_INDEX_URL);
        assertEquals("", now);
        waitFor(() -> logged("test_json", "image_src"));
    }

    @Test
    public void sampleLoaderMakesNinePlaceholderApps() throws Exception {
        // get() blocks until the loader has produced its list, so the assertions below see the
        // finished result.
        ArrayList<AppModel> apps = new SampleAppLoader().execute().get();
        assertEquals(9, apps.size());
        assertEquals("App 0", apps.get(0).getName());
        assertEquals("App 8", apps.get(8).getName());
        assertEquals(4, apps.get(8).getStatus());
        assertEquals("20 MB", apps.get(3).size);
        assertTrue(apps.get(3).getLinkImage().startsWith("http"));
    }

    @Test
    public void viewTransformAppliesScaleAboutThePivotThenTranslation() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        // The view is 100 wide and 50 tall with its left edge at 100, so its centre pivot is x =
        // 50 and setX(130) means a translation of 130 - 100 = 30.
        view.layout(100, 0, 200, 50);
        ViewTransformAnimation transform = ViewTransformAnimation.wrap(view);
        // wrap installs the wrapper as the view's animation and returns that same instance on a
        // second call.
        assertSame(transform, view.getAnimation());
        assertSame(transform, ViewTransformAnimation.wrap(view));

        transform.setScaleX(2f);
        transform.setX(130f);
        transform.setAlpha(0.5f);
        assertEquals(30f, transform.getTranslationX(), 0f);
        assertEquals(130f, transform.getX(), 0f);
        Transformation result = new Transformation();
        transform.getTransformation(0L, result);
        float[] values = new float[9];
        result.getMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0f);
        // Scaling by 2 about the pivot 50 moves the origin to 50 - 2 * 50 = -50, and the
        // translation of 30 is then added, giving -20.
        assertEquals(-50f + 30f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0.5f, result.getAlpha(), 0f);
    }

    @Test
    public void squareLayoutInTheGridItemIsAsTallAsItIsWide() {
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_item_default, null);
        // The width is fixed at 98 and the height is left unspecified, so only the square layout's
        // own measuring can make the height equal the width.
        item.measure(View.MeasureSpec.makeMeasureSpec(98, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View square = (View) item.findViewById(R.id.img_icon).getParent();
        assertTrue(square instanceof SquareLayout);
        assertEquals(square.getMeasuredWidth(), square.getMeasuredHeight());
        assertTrue(square.getMeasuredWidth() > 0);
    }
}

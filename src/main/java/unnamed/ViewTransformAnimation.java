/*
 * Applies translation, rotation about three axes, scale, pivot and alpha to a view through a
 * zero-length Animation that keeps its result, so the view draws transformed while its layout
 * stays put. wrap hands out one instance per view, tracked in a weak map and attached as the
 * view's animation. Each geometric setter stores the new value, then invalidates the parent over
 * the union of the view's bounds before and after the change, so both old and new pixels get
 * redrawn. When the view draws, applyTransformation rebuilds the matrix from the stored values.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Subset of Honeycomb's {@link android.view.View} transformation APIs. These APIs already exist in
 * Honeycomb but are absent in pre-Honeycomb devices. This code implements them using the
 * {@link Animation} APIs that exist in all versions of Android, allowing you to animate views
 * across all API levels.
 */
public final class ViewTransformAnimation extends Animation {

  /**
   * True below Honeycomb; parsing the string SDK field works on every API level.
   */
  public static final boolean legacySdk =
      Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

  // Mapping tracking all view transformation animations currently known.
  private static final WeakHashMap<View, ViewTransformAnimation> transformersByView
      = new WeakHashMap<View, ViewTransformAnimation>();

  /**
   * Weak, so this object does not keep a detached view alive; each method that reads the reference
   * checks it for null first.
   */
  private final WeakReference<View> viewRef;

  // Temps used in world-space transformation and region invalidation code
  private final Camera camera = new Camera();
  /**
   * False until a pivot is set, and buildMatrix uses the view's center until then. Setting either
   * pivot sets this flag, so the other coordinate, still 0, is then used as it is.
   */
  private boolean hasPivot;
  private float pivotX;
  private float pivotY;
  private float translationX;
  private float translationY;
  private float rotationZ;
  private float rotationX;
  private float rotationY;
  private float scaleX = 1f;
  private float scaleY = 1f;

  private float alpha = 1f;
  private final RectF previousBounds = new RectF();
  private final RectF currentBounds = new RectF();
  private final Matrix transformMatrix = new Matrix();

  /**
   * Creates or returns an existing view transformer for a given view.
   *
   * @param view the view to be transformed
   */
  public static ViewTransformAnimation wrap(View view) {
    ViewTransformAnimation ret = transformersByView.get(view);
    // A new instance replaces the stored one when a different animation has since been set on the
    // view, because only the attached animation is applied.
    if (ret == null || (ret != view.getAnimation())) {
      ret = new ViewTransformAnimation(view);
      transformersByView.put(view, ret);
    }
    return ret;
  }

  /**
   * Bind the view transformers to a given view.
   *
   * @param view the view to be transformed
   */
  private ViewTransformAnimation(View view) {
    // Zero duration plus fillAfter makes the transformation take effect at once and remain after
    // the animation ends.
    setDuration(0L);
    setFillAfter(true);
    view.setAnimation(this);
    viewRef = new WeakReference<View>(view);
  }

  public float getAlpha() {
    return alpha;
  }

  public void setAlpha(float alpha) {
    // Alpha changes the view's pixels but not its bounds, so only the view itself is invalidated.
    if (this.alpha != alpha) {
      this.alpha = alpha;
      final View view = viewRef.get();
      if (view != null) {
        view.invalidate();
      }
    }
  }

  public float getPivotX() {
    return pivotX;
  }

  public void setPivotX(float pivotX) {
    // The first call always applies, even with 0, because it also switches off the default center
    // pivot.
    if (!hasPivot || this.pivotX != pivotX) {
      refreshPreviousBounds();
      hasPivot = true;
      this.pivotX = pivotX;
      invalidateBounds();
    }
  }

  public float getPivotY() {
    return pivotY;
  }

  public void setPivotY(float pivotY) {
    if (!hasPivot || this.pivotY != pivotY) {
      refreshPreviousBounds();
      hasPivot = true;
      this.pivotY = pivotY;
      invalidateBounds();
    }
  }

  public float getRotationZ() {
    return rotationZ;
  }

  public void setRotationZ(float rotationZ) {
    if (this.rotationZ != rotationZ) {
      refreshPreviousBounds();
      this.rotationZ = rotationZ;
      invalidateBounds();
    }
  }

  public float getRotationX() {
    return rotationX;
  }

  public void setRotationX(float rotationX) {
    if (this.rotationX != rotationX) {
      refreshPreviousBounds();
      this.rotationX = rotationX;
      invalidateBounds();
    }
  }

  public float getRotationY() {
    return rotationY;
  }

  public void setRotationY(float rotationY) {
    if (this.rotationY != rotationY) {
      refreshPreviousBounds();
      this.rotationY = rotationY;
      invalidateBounds();
    }
  }

  public float getScaleX() {
    return scaleX;
  }

  public void setScaleX(float scaleX) {
    if (this.scaleX != scaleX) {
      refreshPreviousBounds();
      this.scaleX = scaleX;
      invalidateBounds();
    }
  }

  public float getScaleY() {
    return scaleY;
  }

  public void setScaleY(float scaleY) {
    if (this.scaleY != scaleY) {
      refreshPreviousBounds();
      this.scaleY = scaleY;
      invalidateBounds();
    }
  }

  /**
   * Scroll values are not stored here; they go straight to the view's own scroll position.
   */
  public int getScrollX() {
    final View view = viewRef.get();
    return view == null ? 0 : view.getScrollX();
  }

  public void setScrollX(int scrollX) {
    final View view = viewRef.get();
    if (view != null) {
      view.scrollTo(scrollX, view.getScrollY());
    }
  }

  public int getScrollY() {
    final View view = viewRef.get();
    return view == null ? 0 : view.getScrollY();
  }

  public void setScrollY(int scrollY) {
    final View view = viewRef.get();
    if (view != null) {
      view.scrollTo(view.getScrollX(), scrollY);
    }
  }

  public float getTranslationX() {
    return translationX;
  }

  public void setTranslationX(float translationX) {
    if (this.translationX != translationX) {
      refreshPreviousBounds();
      this.translationX = translationX;
      invalidateBounds();
    }
  }

  public float getTranslationY() {
    return translationY;
  }

  public void setTranslationY(float translationY) {
    if (this.translationY != translationY) {
      refreshPreviousBounds();
      this.translationY = translationY;
      invalidateBounds();
    }
  }

  public float getX() {
    final View view = viewRef.get();
    // Example: left 100 with translationX 20 gives x 120; setX(150) then stores a translation of
    // 50.
    return view == null ? 0f : view.getLeft() + translationX;
  }

  public void setX(float x) {
    final View view = viewRef.get();
    if (view != null) {
      setTranslationX(x - view.getLeft());
    }
  }

  public float getY() {
    final View view = viewRef.get();
    return view == null ? 0f : view.getTop() + translationY;
  }

  public void setY(float y) {
    final View view = viewRef.get();
    if (view != null) {
      setTranslationY(y - view.getTop());
    }
  }

  /**
   * Refreshes {@link #previousBounds}.
   */
  private void refreshPreviousBounds() {
    // Must run before a field changes, so that invalidateBounds' union covers where the view was
    // last drawn.
    final View view = viewRef.get();
    if (view != null) {
      computeBounds(previousBounds, view);
    }
  }

  /**
   * Invalidates the union of {@link #previousBounds} and the new current transformed view bounds.
   */
  private void invalidateBounds() {
    final View view = viewRef.get();
    // With no parent there is nothing to invalidate; the new value is just stored and used on the
    // next draw.
    if (view != null && view.getParent() != null) {
      final RectF currentRect = currentBounds;
      computeBounds(currentRect, view);
      // Without the previous bounds, pixels from the view's old position would stay on screen.
      currentRect.union(previousBounds);

      // Invalidate the union of the previous and current bounds on the parent ViewGroup.
      ((View) view.getParent()).invalidate((int) Math.floor(currentRect.left),
          (int) Math.floor(currentRect.top), (int) Math.ceil(currentRect.right),
          (int) Math.ceil(currentRect.bottom));
    }
  }

  private void computeBounds(RectF rect, View view) {
    // Starts from the view's own size in local coordinates, maps it through the same matrix used
    // for drawing, then shifts it into parent coordinates by left and top.
    rect.set(0f, 0f, view.getWidth(), view.getHeight());
    final Matrix matrix = transformMatrix;
    matrix.reset();
    buildMatrix(matrix, view);
    matrix.mapRect(rect);
    rect.offset(view.getLeft(), view.getTop());

    // Straighten coords if rotations flipped them
    if (rect.right < rect.left) {
      final float f = rect.right;
      rect.right = rect.left;
      rect.left = f;
    }
    if (rect.bottom < rect.top) {
      final float f = rect.top;
      rect.top = rect.bottom;
      rect.bottom = f;
    }
  }

  private void buildMatrix(Matrix matrix, View view) {
    final float w = view.getWidth();
    final float h = view.getHeight();
    // Without an explicit pivot, rotation and scale are about the center: a 200 by 100 view pivots
    // at (100, 50).
    final float pX = hasPivot ? pivotX : w / 2f;
    final float pY = hasPivot ? pivotY : h / 2f;
    final float rX = rotationX;
    final float rY = rotationY;
    final float rZ = rotationZ;
    if (rX != 0f || rY != 0f || rZ != 0f) {
      final Camera c = camera;
      c.save();
      c.rotateX(rX);
      c.rotateY(rY);
      c.rotateZ(-rZ);
      c.getMatrix(matrix);
      c.restore();
      // Moving the pivot to the origin before the rotation and back after it makes the rotation
      // turn about the pivot.
      matrix.preTranslate(-pX, -pY);
      matrix.postTranslate(pX, pY);
    }
    final float sX = scaleX;
    final float sY = scaleY;
    if (sX != 1f || sY != 1f) {
      matrix.postScale(sX, sY);
      // Scaling about the origin moves the pivot, and this shift puts it back. Example: w 100,
      // pivot 50, scale 2 gives -(50/100) * (200 - 100) = -50, so the pivot point, scaled to 100,
      // returns to 50.
      final float sPX = -(pX / w) * ((w * sX) - w);
      final float sPY = -(pY / h) * ((h * sY) - h);
      matrix.postTranslate(sPX, sPY);
    }
    // Translation is applied last, so it is neither rotated nor scaled.
    matrix.postTranslate(translationX, translationY);
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    final View view = viewRef.get();
    if (view != null) {
      // Reapplied whenever the framework asks for the transformation; fillAfter keeps that
      // happening after the zero-length run ends.
      t.setAlpha(alpha);
      buildMatrix(t.getMatrix(), view);
    }
  }

}

/*
 * Keeps one zero-length, fill-after Animation per View that stores alpha, pivot, rotation, scale
 * and translation and reapplies them on every frame, so a view can be moved, scaled or rotated
 * through its attached animation. Callers get the instance with of(view) and change it through the
 * setters. Each geometry setter records the current transformed bounds, stores the new value, then
 * invalidates the union of old and new bounds in the parent, so both the vacated and the newly
 * covered areas are redrawn. applyMatrix builds the combined matrix used both for drawing and for
 * computeBounds.
 */
package app.animation;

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
 * A very simple proxy for animating property changes introduced in Honeycomb. It translates
 * them into the appropriate translate, rotate, scale and alpha transforms.
 */
public final class ViewTransformAnimation extends Animation {
	/**
	 * True when the SDK level, parsed from its string form, is below 11.
	 */
	public static final boolean isLegacySdk = Integer.valueOf(Build.VERSION.SDK) < 11;

	// We keep weak references to animations so as not to "leak" the associated views.
	// This Map also ensures that a given view uses a unique animation for its property proxying.
	private static final WeakHashMap<View, ViewTransformAnimation> animations =
		new WeakHashMap<View, ViewTransformAnimation>();

	/**
	 * Reused for the 3D rotations; applyMatrix brackets its use with save and restore so rotations
	 * never accumulate between calls.
	 */
	private final Camera camera = new Camera();

	/**
	 * Held weakly so the animation does not keep the view alive; methods that need the view do
	 * nothing, or return 0, once it has been collected.
	 */
	private final WeakReference<View> viewRef;
	private float alpha = 1.0f;
	/**
	 * Stays false until setPivotX or setPivotY is first called, and while false the pivot is the
	 * view's centre. Once set, both stored values are used, so setPivotX(10) alone on a 100x50
	 * view gives pivot (10, 0), not (10, 25).
	 */
	private boolean hasPivot;
	private float pivotX;
	private float pivotY;
	private float rotationX;
	private float rotationY;
	private float rotationZ;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float translationX;
	private float translationY;

	/**
	 * Parent-coordinate rectangles of the drawn view before and after a change; matrix is scratch
	 * space used only by computeBounds.
	 */
	private final RectF oldBounds = new RectF();
	private final RectF newBounds = new RectF();
	private final Matrix matrix = new Matrix();
	
	/**
	 * A zero duration with fill-after keeps the final transformation applied indefinitely, and
	 * setAnimation makes the view draw through this object.
	 */
	private ViewTransformAnimation(View view) {
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
		this.viewRef = new WeakReference<View>(view);
	}

	/**
	 * Rotation about the pivot comes first because camera.getMatrix overwrites outMatrix. Scale
	 * about the pivot and then translation are appended after it.
	 */
	private void applyMatrix(Matrix outMatrix, View view) {
		final float viewWidth = view.getWidth();
		final float viewHeight = view.getHeight();
		final float pivotXValue = hasPivot ? pivotX : viewWidth / 2.0f;
		final float pivotYValue = hasPivot ? pivotY : viewHeight / 2.0f;
		final float rotX = rotationX;
		final float rotY = rotationY;
		final float rotZ = rotationZ;
		if (rotX != 0.0f || rotY != 0.0f || rotZ != 0.0f) {
			final Camera camera = this.camera;
			camera.save();
			camera.rotateX(rotX);
			camera.rotateY(rotY);
			camera.rotateZ(-rotZ);
			camera.getMatrix(outMatrix);
			camera.restore();
			outMatrix.preTranslate(-pivotXValue, -pivotYValue);
			outMatrix.postTranslate(pivotXValue, pivotYValue);
		}
		final float scaleX = this.scaleX;
		final float scaleY = this.scaleY;
		if (scaleX != 1.0f || scaleY != 1.0f) {
			outMatrix.postScale(scaleX, scaleY);
			// Shifts the scaled result back so the pivot stays fixed. Example: width 100, pivot
			// 50, scaleX 2 gives a shift of -(50/100)*(200-100) = -50, and the pivot then maps to
			// 100 - 50 = 50.
			outMatrix.postTranslate(
					-(pivotXValue / viewWidth) * ((scaleX * viewWidth) - viewWidth),
					-(pivotYValue / viewHeight) * ((scaleY * viewHeight) - viewHeight));
		}
		outMatrix.postTranslate(translationX, translationY);
	}
	
	/**
	 * The cached proxy is reused only while it is still the view's current animation. If the
	 * view's animation was replaced or cleared, a new proxy with default values (alpha 1, scale 1,
	 * no rotation or translation) is attached, and earlier values are lost.
	 */
	public static ViewTransformAnimation of(View view) {
		ViewTransformAnimation proxy = animations.get(view);
		if (proxy == null || proxy != view.getAnimation()) {
			proxy = new ViewTransformAnimation(view);
			animations.put(view, proxy);
		}
		return proxy;
	}

	/**
	 * Maps the view's local rectangle through the current transform, then shifts it by left and
	 * top into parent coordinates. The swaps guarantee left <= right and top <= bottom.
	 */
	private void computeBounds(RectF bounds, View view) {
		bounds.set(0f, 0f, view.getWidth(), view.getHeight());
		final Matrix tmpMatrix = matrix;
		tmpMatrix.reset();
		applyMatrix(tmpMatrix, view);
		tmpMatrix.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());
		if (bounds.right < bounds.left) {
			final float f = bounds.left;
			bounds.left = bounds.right;
			bounds.right = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Widens fractional edges outward, so 10.4..20.2 invalidates 10..21 and no partly covered
	 * pixel is missed.
	 */
	private void invalidateParent() {
		final View view = viewRef.get();
		if (view != null && view.getParent() != null) {
			final RectF bounds = newBounds;
			computeBounds(bounds, view);
			bounds.union(oldBounds);
			((View) view.getParent()).invalidate(
					(int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
					(int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
		}
	}

	/**
	 * Must run before a field changes, so that oldBounds describes the area the view covered
	 * before the change.
	 */
	private void updateOldBounds() {
		final View view = viewRef.get();
		if (view != null) {
			computeBounds(oldBounds, view);
		}
	}
	
	public void setScaleY(float scaleY) {
		if (this.scaleY != scaleY) {
			updateOldBounds();
			this.scaleY = scaleY;
			invalidateParent();
		}
	}

	public void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			updateOldBounds();
			this.translationX = translationX;
			invalidateParent();
		}
	}

	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			updateOldBounds();
			this.translationY = translationY;
			invalidateParent();
		}
	}

	/**
	 * Sets translation relative to the layout position; with left 30, setX(50) stores translationX
	 * 20.
	 */
	public void setX(float x) {
		View view = viewRef.get();
		if (view != null) {
			setTranslationX(x - view.getLeft());
		}
	}

	public void setY(float y) {
		View view = viewRef.get();
		if (view != null) {
			setTranslationY(y - view.getTop());
		}
	}

	/**
	 * interpolatedTime is ignored; the stored values are applied unchanged on every frame.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final View view = viewRef.get();
		if (view != null) {
			t.setAlpha(alpha);
			applyMatrix(t.getMatrix(), view);
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public float getRotationZ() {
		return rotationZ;
	}

	public float getRotationX() {
		return rotationX;
	}

	public float getRotationY() {
		return rotationY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public int getScrollX() {
		View view = viewRef.get();
		return view == null ? 0 : view.getScrollX();
	}
	
	public int getScrollY() {
		View view = viewRef.get();
		return view == null ? 0 : view.getScrollY();
	}
	
	public float getTranslationX() {
		return translationX;
	}

	public float getTranslationY() {
		return translationY;
	}

	public float getX() {
		View view = viewRef.get();
		return view == null ? 0f : view.getLeft() + translationX;
	}
	
	public float getY() {
		View view = viewRef.get();
		return view == null ? 0f : view.getTop() + translationY;
	}

	/**
	 * Alpha does not change bounds, so only the view itself is invalidated.
	 */
	public void setAlpha(float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			final View view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}

	/**
	 * Runs even for an unchanged value on first use, because it switches the pivot from the centre
	 * to the stored values.
	 */
	public void setPivotX(float pivotX) {
		if (!hasPivot || this.pivotX != pivotX) {
			updateOldBounds();
			hasPivot = true;
			this.pivotX = pivotX;
			invalidateParent();
		}
	}

	public void setPivotY(float pivotY) {
		if (!hasPivot || this.pivotY != pivotY) {
			updateOldBounds();
			hasPivot = true;
			this.pivotY = pivotY;
			invalidateParent();
		}
	}

	public void setRotationZ(float rotationZ) {
		if (this.rotationZ !=rotationZ) {
			updateOldBounds();
			this.rotationZ = rotationZ;
			invalidateParent();
		}
	}

	public void setRotationX(float rotationX) {
		if (this.rotationX != rotationX) {
			updateOldBounds();
			this.rotationX = rotationX;
			invalidateParent();
		}
	}

	public void setRotationY(float rotationY) {
		if (this.rotationY != rotationY) {
			updateOldBounds();
			this.rotationY = rotationY;
			invalidateParent();
		}
	}

	public void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			updateOldBounds();
			this.scaleX = scaleX;
			invalidateParent();
		}
	}
}

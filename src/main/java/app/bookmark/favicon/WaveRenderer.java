/*
 * Computes a 41 by 41 grid of screen points for one wave animation frame: each row sits below a
 * wave line that moves down with progress and runs between a left and a right edge curve. init
 * must run first, since it sets the size and interpolator the other methods read, and scaleToView
 * sets the row spacing.
 */
package app.bookmark.favicon;

import android.view.animation.AccelerateDecelerateInterpolator;

// Builds the mesh points of a wave-shaped animation
public class WaveRenderer {
    public class WaveSegment {
        public float from, to;
        public float start, end;

        public WaveSegment(float from, float to, float start, float end){
            this.from = from;
            this.start = start;
            this.to = to;
            this.end = end;
        }

        /**
         * Divides by end minus start without subtracting start; every segment built here starts at
         * 0, so position over height is the fraction. Example: height 100, position 50 gives 0.5,
         * which the interpolator maps to 0.5, halfway from from to to.
         */
        public float interpolate(float position){
            return from + (to - from)  * interpolator.getInterpolation(position / (end - start));
        }
    }

    public float width, height;
    public AccelerateDecelerateInterpolator interpolator;
    public float waveLength;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;

        interpolator = new AccelerateDecelerateInterpolator();
    }

    public int getStepCountX(){
        return 40;
    }

    public int getStepCountY(){
        return 40;
    }

    public void scaleToView(int w, int h){
        float scale = w / width;
        // Example: width 100, w 200, h 300 gives scale 2 and waveLength 150.
        waveLength = h / scale;
    }

    public float[] buildWavePoints(float progress) {

        WaveSegment leftWave, rightWave;
        // Up to 0.6 the edges' lower ends close in linearly: at 0.3 the left ends at 0.2 width and
        // the right at 0.85 width, and at 0.6 both branches meet at 0.4 and 0.6 width.
        if(progress <= 0.6f) {
            leftWave = new WaveSegment(0, 0.5f * 0.8f * width * progress / 0.6f, 0, height);
            rightWave = new WaveSegment(width , 0.6f * width + 0.5f * width * (0.6f - progress) / 0.6f, 0, height);
        }
        else{
            leftWave = new WaveSegment(0, 0.8f * width / 2, 0, height);
            rightWave = new WaveSegment(width, 0.6f * width, 0, height);
        }

        float wavePos = progress * height;
        int stepsX = getStepCountX(), stepsY = getStepCountY();

        float[] pts = new float[(stepsX + 1) * (stepsY + 1) * 2];
        int offset = 0;
        float xIncrement = 1f / stepsX;
        float yIncrement = 1f / stepsY;

        for (int y = 0; y <= stepsY; y++) {
            for (int x = 0; x <= stepsX; x++) {
                float delta = yIncrement * y;
                float offsetFromWavePosition = waveLength * delta;
                float screenY = wavePos + offsetFromWavePosition;

                float leftX = leftWave.interpolate(screenY);
                float rightX = rightWave.interpolate(screenY);
                float distanceX = rightX - leftX;

                delta = xIncrement * x;
                float screenX = leftX + distanceX * delta ;

                pts[offset++] = screenX;
                pts[offset++] = screenY;

            }

        }

        return pts;
    }
}

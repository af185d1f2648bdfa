package app.scanner;

import java.util.ArrayList;

/**
 * Adds end-of-scan results: the first picture path and the newest paths.
 */
public interface ScanResultListener extends ScanListener {
    void onFirstImage(String firstImagePath);
    void onImagesFound(ArrayList<String> imagePaths);
}

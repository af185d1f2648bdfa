/*
 * Callbacks that deliver either several selected paths or a single selected path.
 */
package com.lorririx.boost.imgcompress.view;

import java.util.ArrayList;

public interface CompressView {
    void onPathsSelected(ArrayList<String> list);

    void onPathSelected(String str);
}

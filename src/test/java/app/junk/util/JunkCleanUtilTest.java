package app.junk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.appdata.ScanCallback;
import app.junk.model.NameSizePair;

/** The path rules the junk scan rests on: regex segments of a rule path, and the depth of the file walk. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanUtilTest {

    static File dir(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.mkdirs();
        return file;
    }

    @Test
    public void regexSegmentsMatchWholeChildNamesOnly() {
        File first = dir("rules/x1/cache");
        File second = dir("rules/x22/cache");
        dir("rules/ax/cache");
        dir("rules/x3/other");

        List<String> paths = JunkCleanUtil.findPaths("/rules/>_<x\\d+/cache");
        Collections.sort(paths);

        assertEquals(2, paths.size());
        assertEquals(first.getAbsolutePath(), paths.get(0));
        assertEquals(second.getAbsolutePath(), paths.get(1));
    }

    @Test
    public void regexSegmentCountsOnlyWhenTheDeeperSegmentsExistToo() {
        dir("rules/x1/other");
        assertFalse(JunkCleanUtil.existsInExternalStorage("/rules/>_<x\\d+/cache"));
        dir("rules/x2/cache");
        assertTrue(JunkCleanUtil.existsInExternalStorage("/rules/>_<x\\d+/cache"));
    }

    @Test
    public void fileWalkStopsBelowThreeLevels() throws Exception {
        File shallow = new File(dir("a/b"), "x.apk");
        File deep = new File(dir("a/b/c"), "y.apk");
        shallow.createNewFile();
        deep.createNewFile();
        List<String> found = new ArrayList<>();

        JunkCleanUtil.scanFiles(".apk", new Collector(found));

        assertEquals(Collections.singletonList(shallow.getAbsolutePath()), found);
    }

    static class Collector implements ScanCallback {
        final List<String> found;

        Collector(List<String> found) {
            this.found = found;
        }

        @Override
        public void onResult(NameSizePair result) {
            found.add(result.getName());
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    }
}

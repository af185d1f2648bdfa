/*
 * Scans MediaStore for JPEG and PNG images under the external storage root in pages of up to 500,
 * keeping files for which BitmapUtils.getExifDateTime returns a positive time. It then sorts the
 * list and drops photos with no list neighbour taken within 90 seconds. Each remaining photo is
 * decoded to a thumbnail and hashed on a TaskScheduler pool, and each finished decode is passed
 * through markDone to addPhoto. addPhoto joins it to a group, builds a new group with similar
 * ungrouped photos, or parks it as ungrouped. groups, ungrouped and totalSize are shared by those
 * calls, and findSimilar may run only once per instance.
 */
package app.similarphoto.hash;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ThLogger;
import app.core.TaskScheduler;
import app.eventbus.BitmapUtils;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;

public class SimilarPhotosFinder
{
    public static final ThLogger LOG = ThLogger.forClass(SimilarPhotosFinder.class);

    public Context context;
    public Listener listener;
    /**
     * Sum of file sizes of photos placed in groups; each addPhoto path adds a photo's size at the
     * moment it joins a group.
     */
    public long totalSize = 0;

    /**
     * Re-sorted in reverse natural order whenever a new group is created; appending to an existing
     * group re-sorts only that group's photos.
     */
    public List<PhotoGroup> groups = new ArrayList<>();
    /**
     * Photos that have matched nothing so far; later photos are compared against them to form new
     * groups, and their thumbnails are recycled at the end of processAll.
     */
    public List<Photo> ungrouped = new ArrayList<>();

    public AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Created only in processAll, so addPhoto must not run before processAll has started.
     */
    public ExecutorService executor;

    public SimilarPhotosFinder(Context context, Listener listener)
    {
        // Keeps the application context, not the context passed in, for the MediaStore queries.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Steps run in a fixed order: single-use guard, paged scan, sort, isolation filter, padding to
     * four seconds, onScanFinished, then decode and grouping; the Result wraps the same groups
     * list object this finder keeps.
     */
    public Result findSimilar()
    {
        Trace trace = FirebasePerformance.startTrace("FindSimilarPhotos");
        LOG.trace("==> findSimilarPhotos");

        // A second call stops its trace and throws; started is set only after this check.
        if (started.get())
        {
            IllegalStateException e = new IllegalStateException("One instance of SimilarPhotosFinder can only find once!");
            trace.stop();
            throw e;
        }
        started.set(true);

        long start = SystemClock.elapsedRealtime();
        List<Photo> photos = new LinkedList<>();

        collectPhotos(photos);

        Collections.sort(photos);

        removeIsolated(photos);

        long delta = SystemClock.elapsedRealtime() - start;

        // The scan phase lasts at least four seconds
        if (delta < 4_000)
        {
            try
            {
                // For example, a scan that took 1,500 ms sleeps a further 2,500 ms; an
                // interruption is logged and the run continues.
                Thread.sleep(4_000 - delta);
            }
            catch (InterruptedException e)
            {
                LOG.error(e);
            }
        }

        // Called even when the scan was cancelled.
        listener.onScanFinished();

        // Blocks until every photo's decode task is marked done and the blur-score executor
        // finishes or two minutes pass.
        processAll(photos);

        long end = SystemClock.elapsedRealtime();
        LOG.debug("Finish find similar photos, size: " + photos.size() + ", usedTime: " + ((end - start) / 1000) + "s");

        Result result = new Result(groups, totalSize);

        trace.stop();

        return result;
    }

    /**
     * Searches existing groups first and stops at the first member similar to the photo. Otherwise
     * every similar ungrouped photo is pulled into one new group with it. If neither matches, the
     * photo is parked in ungrouped. isSimilar also writes distance on both photos it compares.
     */
    public final void addPhoto(Photo photo)
    {
        boolean added = false;
        for (PhotoGroup g: groups)
        {
            for (Photo p: g.getPhotos())
            {
                if (isSimilar(p, photo))
                {
                    // Once the executor is shut down, no HashTask is queued and the photo joins
                    // the group without a clarity score.
                    if (!executor.isShutdown())
                    {
                        executor.execute(new HashTask(photo));
                    }

                    g.addPhoto(photo);
                    Collections.sort(g.getPhotos(), Collections.reverseOrder());

                    totalSize += photo.size;

                    added = true;

                    break;
                }
            }
            if (added)
            {
                break;
            }
        }

        if (!added)
        {
            PhotoGroup group = null;

            // An explicit iterator is needed so matches can be removed from ungrouped while
            // scanning it.
            for (Iterator<Photo> it = ungrouped.iterator(); it.hasNext();)
            {
                Photo p = it.next();
                if (isSimilar(p, photo))
                {
                    if (group == null)
                    {
                        group = new PhotoGroup(UUID.randomUUID().toString());
                    }

                    if (!executor.isShutdown())
                    {
                        executor.execute(new HashTask(p));
                    }

                    group.addPhoto(p);

                    totalSize += p.size;

                    it.remove();
                }
            }

            if (group != null)
            {
                if (!executor.isShutdown())
                {
                    executor.execute(new HashTask(photo));
                }

                group.addPhoto(photo);

                totalSize += photo.size;

                Collections.sort(group.getPhotos(), Collections.reverseOrder());

                groups.add(0, group);

                // The new group is inserted at the front, but this sort then decides its final
                // position.
                Collections.sort(groups, Collections.reverseOrder());

                added = true;
            }
        }

        if (!added)
        {
            ungrouped.add(photo);
        }

        if (added)
        {
            // Listeners get a copy made by PhotoGroup.copyGroups, and only when a group changed.
            listener.onGroupsUpdated(PhotoGroup.copyGroups(groups));
        }
    }

    /**
     * position is the last _ID read, used as the exclusive lower bound of the next query.
     */
    public class ScanState
    {
        public boolean hasMore = false;
        public int position;
    }

    /**
     * Returns up to 500 rows with _ID greater than lastId in ascending _ID order. For example, if
     * a page's last row has _ID 812, the next call asks for _ID > 812.
     */
    public final ScanState queryPage(List<Photo> photos, int lastId)
    {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };
        // Arguments follow the placeholder order: id bound, two MIME types, then a LIKE pattern
        // for paths under the storage root.
        String[] args = { lastId + "", "image/jpeg", "image/png", Environment.getExternalStorageDirectory().getAbsolutePath() + "/%"};

        Cursor cursor = null;
        ScanState state = new ScanState();
        try
        {
            // API 30 and later pass sort, limit and selection as Bundle query arguments; older
            // versions append LIMIT to the sort-order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                Bundle b = new Bundle();
                b.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media._ID});
                b.putInt(ContentResolver.QUERY_ARG_LIMIT, 500);
                b.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.Media._ID + " > ? AND (" + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ?) AND " + MediaStore.Images.Media.DATA + " LIKE ?");
                b.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
                cursor = context.getContentResolver().query(uri, projection, b, null);
            }
            else
            {
                cursor = context.getContentResolver().query(uri, projection, MediaStore.Images.Media._ID + " > ? AND (" + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ?) AND " + MediaStore.Images.Media.DATA + " LIKE ?", args, MediaStore.Images.Media._ID + " LIMIT 500");
            }

            if (cursor != null && cursor.moveToFirst())
            {
                // Any non-empty page counts as "more", so paging ends when a query returns no
                // rows or the scan is cancelled.
                state.hasMore = true;

                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int widthColumn = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                do
                {
                    // The next page resumes after the last row read.
                    state.position = cursor.getInt(idColumn);

                    String path = cursor.getString(dataColumn);
                    // Cancellation is checked per row; hasMore is cleared so collectPhotos stops.
                    if (listener.isCancelled())
                    {
                        state.hasMore = false;
                        break;
                    }

                    // Rows with an empty path or a non-positive date are skipped but still advance
                    // position.
                    if (!TextUtils.isEmpty(path))
                    {
                        File file = new File(path);

                        long datetime = BitmapUtils.getExifDateTime(file);
                        if (datetime > 0)
                        {
                            Photo photo = new Photo(file);
                            photo.size = file.length();
                            photo.takenTime = datetime;
                            photo.width = cursor.getInt(widthColumn);
                            photo.height = cursor.getInt(heightColumn);

                            photos.add(photo);
                        }
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            // The state is still returned: a failure after the first row leaves hasMore true, so
            // paging resumes after the last id read, while a failure before any row ends paging.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Keeps querying until a page comes back empty or is cancelled.
     */
    public final void collectPhotos(List<Photo> photos)
    {
        int lastId = 0;
        ScanState state = queryPage(photos, lastId);
        while (state.hasMore)
        {
            state = queryPage(photos, state.position);
        }
    }

    /**
     * Photos taken 90 seconds or more apart never match; closer ones match when the hash Hamming
     * distance is within a limit that loosens as the gap shrinks. For example, a 1,500 ms gap
     * allows 20, so distance 19 matches and 21 does not. A negative distance is treated as no
     * match.
     */
    public final boolean isSimilar(Photo p1, Photo p2)
    {
        long dt = Math.abs(p1.takenTime - p2.takenTime);
        if (dt >= 90_000) //1.5 minute
        {
            return false;
        }

        int distance = PerceptualHash.hammingDistance(p1.thumbnailBytes, p2.thumbnailBytes);
        if (distance < 0)
        {
            return false;
        }

        boolean similar = false;
        if (dt < 1_000) // 1 second
        {
            similar = distance <= 24;
        }
        else if (dt < 2_000) // 2 seconds
        {
            similar = distance <= 20;
        }
        else if (dt < 3_000) // 3 seconds
        {
            similar = distance <= 18;
        }
        else
        {
            similar =  distance <= 16;
        }

        if (similar)
        {
            // Written on both photos and overwritten by each later successful comparison involving
            // them.
            p1.distance = distance;
            p2.distance = distance;
        }

        return similar;
    }

    // Drops photos that have no neighbour taken within 90 seconds
    public final void removeIsolated(List<Photo> photos)
    {
        for (int i = 0; i < photos.size(); ++i)
        {
            Photo p = photos.get(i);

            Photo prev = null;
            if (i > 0)
            {
                prev = photos.get(i - 1);
            }

            Photo next = null;
            if (i < (photos.size() - 1))
            {
                next = photos.get(i + 1);
            }

            boolean close = false;
            if (prev != null)
            {
                // Differences are not absolute, so the check relies on the list's sort order
                // placing takenTime in ascending order.
                close = (p.takenTime - prev.takenTime) < 90_000;
            }

            boolean next_close = false;
            if (next != null)
            {
                next_close = (next.takenTime - p.takenTime) < 90_000;
            }

            if (!close && !next_close)
            {
                photos.remove(i);
                // Stepping back keeps the element that shifted into index i from being skipped.
                // Its previous neighbour is then the remaining photo before it. For example, with
                // times 0 s, 60 s and 300 s, the third photo is removed because it is 240 s after
                // the second.
                i--;
            }
        }
    }

    /**
     * Blur scores run on a fixed five-thread executor. Decodes use max(cpu*2+1-5, 5) scheduler
     * threads: 12 on eight cores, and 5 on two cores.
     */
    public final void processAll(List<Photo> photos)
    {
        executor = Executors.newFixedThreadPool(5);
        int maxThreads = Runtime.getRuntime().availableProcessors() * 2 + 1;//cpu count * 2 + 1

        TaskScheduler taskScheduler = new TaskScheduler(Math.max((maxThreads - 5), 5), new PhotoTaskQueue(photos));
        taskScheduler.awaitCompletion();

        // shutdown still lets queued HashTasks finish, and awaitTermination waits for them for up
        // to two minutes.
        executor.shutdown();

        try
        {
            executor.awaitTermination(2, TimeUnit.MINUTES);
        }
        catch (InterruptedException e)
        {
            LOG.error(e);
        }

        for (Photo photo : ungrouped)
        {
            // Only ungrouped photos lose their thumbnails; grouped photos keep theirs.
            photo.recycleThumbnail();
        }
    }

    /**
     * Hands out one DecodeTask per list index. The atomic counter gives concurrent callers
     * distinct indices, and null signals that no tasks are left.
     */
    public class PhotoTaskQueue implements TaskScheduler.TaskQueue
    {
        public final List photos;
        public AtomicInteger nextIndex = new AtomicInteger(0);
        public AtomicInteger doneCount = new AtomicInteger(0);

        public PhotoTaskQueue(List photos)
        {
            this.photos = photos;
        }

        @Override
        public TaskScheduler.Task nextTask()
        {
            int index = nextIndex.getAndIncrement();
            if (index < photos.size())
            {
                return new DecodeTask((Photo) photos.get(index));
            }

            return null;
        }

        @Override
        public void markDone(TaskScheduler.Task task)
        {
            int i = doneCount.incrementAndGet();

            Photo photo = ((DecodeTask) task).getPhoto();
            SimilarPhotosFinder.this.addPhoto(photo);

            // Reports total photo count and tasks completed so far.
            listener.onProgress(photos.size(), i);
        }

        @Override
        public boolean isDone()
        {
            // Counts markDone calls rather than successful decodes, so a photo whose decode failed
            // still counts toward completion.
            return doneCount.get() >= photos.size();
        }

        @Override
        public boolean isCancelled()
        {
            return listener.isCancelled();
        }
    }

    public class DecodeTask extends TaskScheduler.Task
    {
        public Photo photo;

        public DecodeTask(Photo photo)
        {
            this.photo = photo;
        }

        @Override
        public void execute()
        {
            try
            {
                // Decodes to about 128x128, then hashes a 16x16 copy of the whole thumbnail; when
                // decoding fails, thumbnailBytes stays unset.
                photo.thumbnail = BitmapUtils.decodeSampledBitmap(photo.file, 128, 128, true);
                if (photo.thumbnail == null)
                {
                    FirebaseCrashlytics.getInstance().log("BitmapToolkit.resizeBitmapFile return null");
                    LOG.warn("BitmapToolkit.resizeBitmapFile return null");
                    return;
                }

                photo.thumbnailBytes = PerceptualHash.scaleAndHash(photo.thumbnail);
            }
            catch (OutOfMemoryError e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
                LOG.error(e);
            }
        }

        public Photo getPhoto()
        {
            return photo;
        }
    }

    /**
     * Computes photo.clarity with BlurDetector.blurScore on the photo's thumbnail, then calls
     * listener.onStart. It runs on the five-thread executor, concurrently with the decode tasks.
     */
    public class HashTask implements Runnable
    {
        public Photo photo;

        public HashTask(Photo photo)
        {
            this.photo = photo;
        }

        @Override
        public void run()
        {
            photo.clarity = BlurDetector.blurScore(photo.thumbnail);

            listener.onStart();
        }
    }

    /**
     * Holds the groups found and the total bytes of all grouped photos.
     */
    public static class Result
    {
        public List<PhotoGroup> groups;
        public long totalSize;

        public Result(List<PhotoGroup> groups, long totalSize)
        {
            this.groups = groups;
            this.totalSize = totalSize;
        }
    }

    /**
     * isCancelled is polled for each MediaStore row and by the task queue, and onGroupsUpdated
     * receives copies of the groups.
     */
    public interface Listener
    {
        boolean isCancelled();

        void onStart();

        void onScanFinished();

        void onProgress(int total, int completed);

        void onGroupsUpdated(List<PhotoGroup> groups);
    }
}

package app.emptyfolder.scan;

import androidx.documentfile.provider.DocumentFile;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.storage.prefs.ScanPrefs;
import app.storage.document.SdcardDocumentFinder;
import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.scan.task.ScanTask;
import app.core.ThLogger;

/**
 * Finds folders under external storage that hold no file at any depth, and on Android 11+
 * optionally walks Android/data through the document tree.
 */
public class EmptyFolderScanner {

    public static final ThLogger LOG = ThLogger.forClass(EmptyFolderScanner.class);
    /**
     * Compared case-insensitively with each child's absolute path, so it matches the "android"
     * entry directly under the storage root.
     */
    public static final String ANDROID_DATA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "android";

    public Context context;

    public boolean canAccessAndroidData; // Android/data 폴더 검색 여부

    public EmptyFolderScanner(Context context) {
        this.context = context;
        // Read only once here, so a preference change applies only to a new scanner.
        canAccessAndroidData = ScanPrefs.isNeedToScanAndroidFolder(context);
    }

    /**
     * Plain folders are collected first on the calling thread; document results are appended
     * after, so all File entries come before document entries.
     */
    public List<FolderEntry> scan(final ScanListener listener, final ScanTask task) {
        List<FolderEntry> result = new ArrayList<>();
        File rootDir = Environment.getExternalStorageDirectory();
        // 내부 저장소 빈폴더 검색
        collectEmptyFolders(rootDir, false, result, listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && canAccessAndroidData) {
            String dataDir = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";
            // 동시 작업 :thread pool 생성
            ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 2);
            // 빈폴더 저장하는 데이터 리스트
            final List<FolderEntry> sdcardFolders = Collections.synchronizedList(new LinkedList<FolderEntry>());
            // android 11이상의 Data/* 검색
            scanDocumentTree(pool, DocumentFile.fromTreeUri(context, Uri.parse(dataDir)), new Supplier<Boolean>() {
                @Override
                public Boolean get() {
                    return task.isCancelled();
                }
            }, new Consumer<DocumentFile>() {
                @Override
                public void accept(DocumentFile documentFile) {
                    sdcardFolders.add(new FolderEntry(documentFile.getUri().toString(), false, true));
                    // Reports the sum of both lists, so progress keeps rising from the count the
                    // plain scan reached.
                    listener.onProgress(sdcardFolders.size() + result.size());
                }
            }, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean rs) {
                    // 최종으로 저장된 data 리스트 삽입
                    result.addAll(sdcardFolders);
                    // Only the root's done callback reaches here, after every descendant has
                    // reported done.
                    pool.shutdown();
                }
            });
            // 최대 thread timeout 10분으로 지정
            try {
                // Blocks until the pool shuts down or ten minutes pass; on interruption the error
                // is logged and result is returned as it stands.
                pool.awaitTermination(10, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                LOG.error(null, e);
            } finally {
                pool.shutdownNow();
            }
        }
        return result;

    }

    /**
     * 빈 폴더 검색기능
     *
     * @param dir      검색할 외부 저장소 폴더
     * @param isSdcard document 파일로 처리할지 여부
     * @param folders  결과 리스트
     * @param listener 상태 콜백
     * @return 빈 폴더 여부
     */
    public final boolean collectEmptyFolders(File dir, boolean isSdcard, List<FolderEntry> folders, ScanListener listener) {
        File[] files = dir.listFiles();
        boolean empty = true;
        // listFiles gives null for an unreadable folder or an I/O error; such a folder then counts
        // as empty.
        if (files != null) {
            for (File file : files) {
                // manual 취소
                if (listener.isCancelled()) {
                    // Stops checking further children; empty keeps what the already checked
                    // children gave.
                    break;
                }
                // Android 폴더에 접근할 수 없으면 빈 폴더가 아닌 것으로 처리
                if (!canAccessAndroidData && file.getAbsolutePath().toLowerCase().equals(ANDROID_DATA_DIR.toLowerCase())) {
                    empty = false;
                    continue;
                }
                // 해당 안의 파일이 file일 경우 예외처리 (false) / 폴더인경우 재귀 실행
                if (file.isFile() || !collectEmptyFolders(file, isSdcard, folders, listener)) {
                    // 빈 폴더 여부 체크에 따른 empty flag
                    empty = false;
                }
            }
        }
        if (empty) {
            if (!isSdcard) {
                folders.add(new FolderEntry(dir.getAbsolutePath(), false));
                listener.onProgress(folders.size());
                LOG.trace("Find file, " + dir.getAbsolutePath());
            } else {
                // sdcard document 파일 기준 처리
                DocumentFile documentFile = SdcardDocumentFinder.findSdcardFile(context, dir, ScanPrefs.getSdcardTreeUri(context));
                // Added only when the finder returns a document file for this folder.
                if (documentFile != null) {
                    folders.add(new FolderEntry(dir.getAbsolutePath(), true));
                    listener.onProgress(folders.size());
                    LOG.trace("Find file, " + dir.getAbsolutePath());

                }
            }
        }
        return empty;
    }

    /**
     * 해당 폴더를 검색하여 결과가 나오면 found listener를 호출해주고 최종적으로 모든 검색이 끝나면 done listener를 호출
     *
     * @param dir      검색할 document 폴더
     * @param isCancel 취소 여부: 각 task 시작 시 canceled 여부를 확인한다.
     * @param found    결과 처리 listener
     * @param done     결과 여부에 관계 없이 최종 처리 listener
     */
    public final void scanDocumentTree(Executor executor, DocumentFile dir, Supplier<Boolean> isCancel, Consumer<DocumentFile> found, Consumer<Boolean> done) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isCancel.get()) {
                    // A cancelled task reports done as unsuccessful, so its parent's pending count
                    // still reaches zero.
                    done.accept(false);
                    return;
                }
                // 폴더 여부 체크
                if (dir.isDirectory()) {
                    DocumentFile[] files = dir.listFiles();

                    if (files.length > 0) {
                        // 조금 더 명확한 제어를 위해 atomic을 활용한다.
                        final AtomicBoolean allSucceeded = new AtomicBoolean(true);
                        // One counter per parent; only the child whose decrement hits zero
                        // completes the parent, so found and done fire once.
                        final AtomicInteger pendingCount = new AtomicInteger(files.length);
                        for (DocumentFile file : files) {
                            final AtomicInteger integer = pendingCount;
                            scanDocumentTree(executor, file, isCancel, found, new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean rs) {
                                    if (!rs) {
                                        allSucceeded.set(false);
                                    }
                                    if (integer.decrementAndGet() == 0) {
                                        if (allSucceeded.get()) {
                                            found.accept(dir);
                                        }
                                        done.accept(allSucceeded.get());
                                    }
                                }
                            });
                        }
                    } else {
                        // A directory with no children is reported at once.
                        found.accept(dir);
                        done.accept(true);
                    }
                } else {
                    done.accept(false);
                }
            }
        });
    }
}

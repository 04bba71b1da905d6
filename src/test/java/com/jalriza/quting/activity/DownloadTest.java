/*
 * Drives the download flow under Robolectric against the shared test server. begin prepares the
 * environment, the download screen queues a chapter, and await keeps running the started download
 * service until that chapter's database row gains a file path. rows reads one book's
 * ChapterListBean rows from the greenDAO session, and both tests check their results there and in
 * the app's files directory. The first test then deletes the chapter through the detail screen's
 * confirm dialog. The second queues a chapter whose URL fails and checks that nothing is left
 * behind.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.download.DownLoadService;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import host.Start;

/** Chapters chosen on the download screen are downloaded to the app's files, listed, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Queries the chapter table again on every call, so a poll sees rows the service has written
     * since the last check. It returns an empty list when the book has no queued chapters.
     */
    private static List<ChapterListBean> rows(long bookId) {
        return MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                .where(ChapterListBeanDao.Properties.Book_id.eq(bookId)).list();
    }

    /**
     * Must run before any screen is built. It starts the test server, marks the privacy agreement
     * accepted, grants both storage permissions and starts the app's services through Start, in
     * that order.
     */
    private static Application begin() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Start.startServices(app);
        return app;
    }

    /** Runs the system's part for started services until done says so. */
    private static void await(Application app, String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each poll first has Start deliver pending startService calls, so a service started by
        // the code under test runs between checks. Without this step the condition would be
        // checked while no download runs.
        TestServer.await(what, () -> {
            Start.deliverStartedServices(app);
            return done.getAsBoolean();
        });
    }

    @Test
    public void aChosenChapterIsDownloadedListedAndDeleted() throws Exception {
        Application app = begin();
        // Book id 1 is passed as an int extra, and the screen lists that book's chapters.
        Intent intent = new Intent(app, DownLoadActivity.class).putExtra(ActivityUtil.BOOKID, 1);
        DownLoadActivity choose = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
        RecyclerView chapters = choose.findViewById(R.id.recyclerView);
        // The chapters arrive from the server asynchronously, so the wait needs both an adapter
        // and a holder at position 0 before anything is clicked.
        TestServer.await("the chapters", () -> chapters.getAdapter() != null && chapters.findViewHolderForAdapterPosition(0) != null);
        // Selecting only the first chapter before start_downLoad queues exactly one chapter, which
        // is why later checks expect a single row.
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.findViewById(R.id.start_downLoad).performClick();
        // The screen moves on to the download list at once, and the download itself goes on in the
        // service.
        assertEquals(MyDownloadListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A row exists as soon as the chapter is queued, so the wait also requires a non-null
        // path. The test takes that path as the sign that the file was written.
        await(app, "the chapter downloaded", () -> rows(1).size() == 1 && rows(1).get(0).getPath() != null);
        File file = new File(rows(1).get(0).getPath());
        // The exact byte count checks that the whole body was saved, not a partial file.
        assertEquals(480044, file.length());
        // The row PlayService.addChapterUrlToPlayer looks up (book and chapter id) to play the local file.
        assertEquals(1001, rows(1).get(0).getChapter_id());
        // The book's detail row keeps a count of downloaded chapters, and one finished download
        // makes it 1.
        assertEquals(1, (int) MyApplication.getDaoInstant().getDetailBeanDao().load(1L).getTotal_down_chapter());

        DownLoadDetailActivity detail = Robolectric.buildActivity(DownLoadDetailActivity.class,
                new Intent(app, DownLoadDetailActivity.class).putExtra(ActivityUtil.BOOKID, 1)).setup().get();
        RecyclerView listed = detail.findViewById(R.id.download_detail_list);
        // The detail list loads asynchronously, so the wait for its first holder comes before
        // counting or clicking.
        TestServer.await("the downloaded chapter listed", () -> listed.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, listed.getAdapter().getItemCount());
        // Deleting asks for confirmation, and the positive button of the newest dialog gives it.
        listed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_chapter).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file's removal is polled because it may finish after the click returns.
        TestServer.await("the file deleted", () -> !file.exists());
        assertTrue(rows(1).isEmpty());
        // Removing the book's last chapter also removes the book's detail row, so load finds
        // nothing.
        assertNull(MyApplication.getDaoInstant().getDetailBeanDao().load(1L));
    }

    @Test
    public void aFailedDownloadLeavesNoFinishedRow() throws Exception {
        Application app = begin();
        // A chapter the server no longer has (HTTP 404), queued as DownLoadActivity queues one.
        ChapterListBean gone = new ChapterListBean();
        gone.setId(1099);
        gone.setChapter_id(1099);
        gone.setBook_id(1);
        gone.setUrl(TestServer.get().baseUrl() + "audio/1099.wav");
        gone.setCurrentTime(System.nanoTime());
        gone.setIs_downLoad(true);
        MyApplication.getDaoInstant().getChapterListBeanDao().insertOrReplace(gone);
        // Counting the files beforehand lets the last check show that the failed download left no
        // partial file.
        int files = app.getFilesDir().list().length;
        DownLoadService.startActionFoo(app);
        // The service stopping itself marks the end of its attempt, here ended by the failed
        // request. Start.service supplies the instance whose shadow reports this.
        await(app, "the download service stopped by the error", () -> shadowOf(Start.service(DownLoadService.class)).isStoppedBySelf());
        // The row remains but keeps a null path, so it does not count as a finished download.
        assertNull(rows(1).get(0).getPath());
        assertEquals(files, app.getFilesDir().list().length);
    }
}

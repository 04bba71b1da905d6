/*
 * Comments and likes go through BookDetailsActivity.addComment against the test server; likesOf
 * walks the window's view tree for the shown list row whose comment text matches and returns its
 * like counter, which toggles with each tap. The refusal test reads the server's comment total to
 * show nothing was sent, and the upload test answers the gallery request with a LocalMedia and
 * waits for the returned address in preferences.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** A signed-in listener comments on a book and likes the comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * Signs in first, so the screen starts with the token already stored.
     */
    private BookDetailsActivity signedInDetails(String bookId) throws InterruptedException {
        TestServer.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, bookId);
        return Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
    }

    /** The like count of the shown comment row that reads text, or null. */
    private static TextView likesOf(View view, String text) {
        TextView content = view.findViewById(R.id.comment_cnt);
        // The row must sit directly in a RecyclerView and be shown, so matching text outside the
        // list or in a hidden row is ignored; a null content view means this view is not a comment
        // row.
        if (view.getParent() instanceof RecyclerView && view.isShown() && content != null && text.contentEquals(content.getText()))
            return view.findViewById(R.id.support_num);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = likesOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null both when no row matches and when the list has not loaded yet.
        return null;
    }

    @Test
    public void aCommentComesBackInTheBooksListAndItsLikeCountMoves() throws Exception {
        BookDetailsActivity details = signedInDetails("2");
        View root = details.getWindow().getDecorView();
        details.addComment("这本书真好听啊", 0);
        // The wait lasts until the new comment appears in a shown row of the list.
        TestServer.await("the comment in the list", () -> likesOf(root, "这本书真好听啊") != null);
        TextView likes = likesOf(root, "这本书真好听啊");
        // A new comment starts with no likes.
        assertEquals("0", likes.getText().toString());

        // The same TextView is tapped twice: the first tap takes the count to 1, the second back
        // to 0.
        likes.performClick();
        TestServer.await("1 like", () -> likes.getText().toString().equals("1"));
        likes.performClick();
        TestServer.await("0 likes", () -> likes.getText().toString().equals("0"));
    }

    @Test
    public void anEmptyOrTooShortCommentIsRefused() throws Exception {
        BookDetailsActivity details = signedInDetails("3");
        details.addComment("", 0);
        // No await here: the refusal toast is expected at once, before any request.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Two characters are refused as too short.
        details.addComment("好听", 0);
        assertEquals("写的太少啦", ShadowToast.getTextOfLatestToast());
        // A total of 0 on book 3 shows that neither refused comment reached the server.
        assertEquals(0, TestServer.request("voicedcomment_getList", "book_id", "3").get("total_comment_num").getAsInt());
    }

    @Test
    public void aReviewScreenshotIsUploadedAndTheTaskCompleted() throws Exception {
        TestServer.signIn();
        UploadCommentImgActivity upload = Robolectric.buildActivity(UploadCommentImgActivity.class).setup().get();
        upload.findViewById(R.id.upload_img).performClick();
        // The click started the gallery for a result; its intent is fed back below as if a picture
        // had been picked.
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        File shot = File.createTempFile("review", ".png");
        // The file only needs to exist with some content to be uploaded.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(shot.getPath());
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The screen stores the uploaded file's address under good_comment_image, so the test
        // waits until that preference is no longer empty.
        TestServer.await("the screenshot's address", () -> !PreferenceHelper.getString("good_comment_image", "").isEmpty());
        // The stored address is expected to contain /files/.
        assertTrue(PreferenceHelper.getString("good_comment_image", ""), PreferenceHelper.getString("good_comment_image", "").contains("/files/"));
        // After the upload, the review hint is expected to be on screen.
        assertTrue(upload.findViewById(R.id.examine_hint).isShown());
    }
}

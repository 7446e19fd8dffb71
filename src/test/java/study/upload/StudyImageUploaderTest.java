/*
 * Signs in to the local server and saves one study image record whose origin file exists but whose
 * processed file does not. It uploads that record through StudyImageUploader and waits for both an
 * error callback and the origin image's object key. Then it checks that the stored record is still
 * not marked uploaded.
 */
package study.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Study images reach the stand-in bucket; one that fails in part is kept for the next try. */
@RunWith(RobolectricTestRunner.class)
public class StudyImageUploaderTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void anImageWithAFailedPartStaysPending() throws Exception {
        local.signIn("cy@example.com", "secret123");
        File origin = new File(RuntimeEnvironment.getApplication().getCacheDir(), "origin.png");
        try (FileOutputStream out = new FileOutputStream(origin)) {
            // The file only has to exist; its four bytes are never checked.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        StudyImageDBModel image = new StudyImageDBModel();
        image.setImageId("study-1");
        image.setImageDataOriginPath(origin.getAbsolutePath());
        // Points the processed path at a file that is never created, so that part fails while the
        // origin part can still succeed.
        image.setImageDataProcessPath(new File(origin.getParentFile(), "missing.png").getAbsolutePath());
        image.doUpdateById();

        AtomicReference<String> error = new AtomicReference<>();
        new StudyImageUploader().uploadImages(Collections.singletonList(image), new StudyImageUploader.UploadCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onError(String msg) {
                error.set(msg);
            }
        });
        assertTrue(LocalServer.until(() -> error.get() != null && image.getOriginImageObjKey() != null));
        // Gives the uploader a short pause after both conditions hold, so that a record update
        // made just after the callbacks is not missed.
        LocalServer.settle(200);

        StudyImageDBModel stored = DataSupport.where("imageId = ?", "study-1").findFirst(StudyImageDBModel.class);
        assertFalse(stored.isUploaded());
    }
}

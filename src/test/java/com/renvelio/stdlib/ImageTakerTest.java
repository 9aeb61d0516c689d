/*
 * Checks that an image picked from a content provider, with no crop step, comes back from
 * ImageTaker as a path to a file holding exactly the picked bytes.
 */
package com.renvelio.stdlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvelio.stdlib.utils.ImageTaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTakerTest {

    @Test
    public void imagePickedFromAProviderWithoutCropIsGivenAsAFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri picked = Uri.parse("content://media.example/images/7");
        byte[] image = {1, 2, 3, 4};
        // Robolectric's content resolver serves these four bytes for the picked uri, so no real
        // media provider is needed; the supplier builds a fresh stream each time the uri is
        // opened.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        // The intent carries the picked uri as its data, as a picker's result does, and the
        // returned string is then read as a file path.
        String path = new ImageTaker(activity).onActivityResult(ImageTaker.REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
    }
}

// Replacement for Android-Image-Cropper's CropImage (not served here): request/result codes and the result intent reader.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the intent's data URI and error extra, not the library's parcelled result.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data);
    }

    public static class ActivityResult {
        private final Intent data;

        ActivityResult(Intent data) {
            this.data = data;
        }

        public Uri getUri() {
            return data.getData();
        }

        public Exception getError() {
            return (Exception) data.getSerializableExtra("error");
        }
    }
}

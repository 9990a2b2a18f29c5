/*
 * Crops the image whose URI string arrives as the "path" extra, and returns the result as a JPEG
 * file. Before cropping, the user can switch between fixed 1:1, 16:9 and 9:16 ratios, flip the
 * image and rotate it in 90-degree steps. Pressing option asks the CropImageView for the cropped
 * bitmap asynchronously. The bitmap arrives in onCropImageComplete, the listener registered in
 * init, which writes it to a timestamped temp file. On success the caller gets RESULT_OK with a
 * "selectedpath" extra; on failure it gets RESULT_CANCELED with a "cancelreason" extra.
 */
package com.teldero.photovideomoviemaker2018;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.teldero.photovideomoviemaker2018.utils.FileUtils;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {

    private static final String TAG = "CROPACTIVITY";
    Context context;
    public static Bitmap croppedimage;
    ImageView fliphorizontal,flipvertical,rotateleft,rotateright;
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        context=this;
        fliphorizontal=findViewById(R.id.flipHorizontal);
        flipvertical=findViewById(R.id.flipvertically);
        rotateleft=findViewById(R.id.rotate_left);
        rotateright=findViewById(R.id.rotate_right);
        cropImageView= findViewById(R.id.crop_image_view);
        init();
        setSize();
    }

    private void setSize() {
        Helper.setSize(fliphorizontal,228,154);
        Helper.setSize(flipvertical,228,154);
        Helper.setSize(rotateleft,228,154);
        Helper.setSize(rotateright,228,154);
    }

    private void init() {
        String imagePath=getIntent().getStringExtra("path");
        // The image decodes asynchronously, so the view may still be empty right after this call.
        cropImageView.setImageUriAsync(Uri.parse(imagePath));
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        // Starts at 9:16, the same ratio the ninesixteen button sets.
        cropImageView.setAspectRatio(9,16);
        // Without this registration, the bitmap requested by getCroppedImageAsync in option would
        // never reach onCropImageComplete, and the screen would not finish.
        cropImageView.setOnCropImageCompleteListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from the library's own crop activity; on an error result, the only
        // action is logging it.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: ",error );
            }
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    public void option(View view) {
                // Returns immediately; the crop is delivered later to onCropImageComplete, which
                // also ends the activity.
                cropImageView.getCroppedImageAsync();
    }

    public void oneone(View view) {
        cropImageView.setAspectRatio(1,1);
    }

    public void sixteennine(View view) {
        cropImageView.setAspectRatio(16,9);
    }

    public void ninesixteen(View view) {
        cropImageView.setAspectRatio(9,16);
    }

    public void flipvertically(View view) {
        cropImageView.flipImageVertically();
    }

    public void fliphorizontally(View view) {
        cropImageView.flipImageHorizontally();
    }

    public void rotateright(View view) {
        // Rotation is relative to the current angle: for example, a view at 90 degrees goes to 180
        // here, and rotateleft from 0 requests -90.
        int degree=cropImageView.getRotatedDegrees();
        degree=degree+90;
        cropImageView.setRotatedDegrees(degree);

    }

    public void rotateleft(View view) {
        int degree=cropImageView.getRotatedDegrees();
        degree=degree-90;
        cropImageView.setRotatedDegrees(degree);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                Bitmap bitmap = result.getBitmap();
                // The millisecond timestamp gives each crop its own file name, so repeated crops
                // do not overwrite each other; the name is appended directly to the string from
                // FileUtils.getTempfiles.
                String path=FileUtils.getTempfiles()+"croppedimage"+System.currentTimeMillis() + ".jpeg";
                // Try-with-resources closes the stream on both the success and failure paths.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // A failed crop (an image that cannot be decoded, say) gives no bitmap.
                    if (bitmap == null) throw new IOException("no cropped image");
                    // Quality 100 is the highest JPEG setting, though the format is still lossy.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    Intent intent=new Intent();
                    intent.putExtra("selectedpath",path);
                    setResult(RESULT_OK,intent);
                    // setResult must come before finish so the caller receives the path.
                    finish();
                } catch (IOException e) {
                    // If the crop or the write fails, the caller gets RESULT_CANCELED with a
                    // "cancelreason" extra instead of a path.
                    Intent intent=new Intent();
                    intent.putExtra("cancelreason","failed to crop");
                    setResult(RESULT_CANCELED,intent);
                    finish();
                    Toast.makeText(context,"Failed to crop image",Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onCropImageComplete: ",e );
                }
    }
}

/*
 * Manages a profile picture in a form. initialize loads the stored bitmap, makes the text and
 * image open a picker and the rotate button turn the picture, and shows either the image with its
 * rotate button or the invitation text. The host activity must forward activity results and
 * permission results here. A picked image is decoded at reduced size and, like a rotation, goes
 * through store, which saves it to the database and refreshes the views. A null profile leaves
 * everything inactive.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.entry.Picture;
import app.format.SyncLogger;

import data.DatabaseRegistry;

import java.io.InputStream;

import permission.PermissionChecker;
import ui.UiAction;

/**
 * Shows a child's picture and lets the user choose one from another app and turn it by 90 degrees;
 * each change is stored at once. Without a picture the text invites to add one.
 */
public class ProfileImageBinder {
    /** Longest side of a stored picture, in pixels. */
    private static final int MAX_SIZE = 400;

    private final Activity activity;
    private final Picture profile;
    private final TextView textView;
    private final ImageView imageView;
    private final View rotateButton;
    /**
     * The picture currently shown, null when the profile has none; each rotation starts from it.
     */
    private Bitmap bitmap;

    public ProfileImageBinder(Activity activity, Picture profile, TextView textView, ImageView imageView, View rotateButton) {
        this.activity = activity;
        this.profile = profile;
        this.textView = textView;
        this.imageView = imageView;
        this.rotateButton = rotateButton;
    }

    public void initialize() {
        if (profile == null) return;
        bitmap = profile.getBitmap();
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        };
        textView.setOnClickListener(pick);
        imageView.setOnClickListener(pick);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a picture exists there is nothing to rotate, and show() keeps the button
                // hidden in that state.
                if (bitmap == null) return;
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Rotating a W x H picture yields H x W. Every press stores its result, so four
                // presses return to the start with four database writes.
                store(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            }
        });
        show();
    }

    private void show() {
        imageView.setImageBitmap(bitmap);
        // The image and rotate button appear only with a picture, and the text only without one.
        imageView.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        rotateButton.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        textView.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
    }

    private void store(Bitmap image) {
        bitmap = image;
        // Saved to the database at once, independent of the form's save.
        DatabaseRegistry.getInstance().getDatabase().setProfileBitmap(profile.getEntryId(), image);
        show();
    }

    /**
     * Before Android 13 the picture app may need the storage permission; it is asked for first.
     */
    private void pickImage() {
        // On Android 13 and later the check is skipped and the picker starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && !new PermissionChecker().hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The same request code lets handlePermissionsResult recognise the answer and retry
            // the pick.
            activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, UiAction.SelectImage.ordinal());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The same code identifies the answer in handleActivityResult.
        activity.startActivityForResult(intent, UiAction.SelectImage.ordinal());
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ignores other requests, cancelled picks and results without a URI.
        if (profile == null || requestCode != UiAction.SelectImage.ordinal() || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // Decoding runs on the calling thread.
        Bitmap image = decode(activity, data.getData());
        if (image != null) {
            store(image);
        }
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == UiAction.SelectImage.ordinal() && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    /**
     * Reads the picture scaled down so that its longer side is at most MAX_SIZE pixels.
     */
    private static Bitmap decode(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass reads only the dimensions. The stream is opened again below, because
            // this one has been consumed.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side is at most twice MAX_SIZE. For
            // example, 4000 x 3000 gives a sample size of 8 and decodes to 500 x 375.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2 * MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap image;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                image = BitmapFactory.decodeStream(in, null, options);
            }
            if (image == null) return null;
            // Exact final scaling: the 500 x 375 example becomes 400 x 300, while pictures already
            // within MAX_SIZE are kept as decoded.
            float scale = Math.min(1f, MAX_SIZE / (float) Math.max(image.getWidth(), image.getHeight()));
            return scale < 1f ? Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                    Math.round(image.getHeight() * scale), true) : image;
        } catch (Exception e) {
            SyncLogger.logException("ProfileImageBinder", e);
            return null;
        }
    }
}

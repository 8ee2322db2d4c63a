/*
 * Lets the user take a photo or pick one from the gallery, decodes it to a Bitmap and writes it
 * into a fixed folder for the calling screen to read back. Each button starts the camera or the
 * gallery with its own request code, and onActivityResult uses that code to choose how to read the
 * answer; cancel just finishes.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ImageTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the gallery and saves it where its caller
 * reads it: the avatar ("image_download") for "com.cosmetics.zyd" 0, "product" for 1.
 */
public class TakePictureActivity extends Activity {
	public static final String EXTRA_TYPE = "com.cosmetics.zyd";
	private static final String FILE_DIR = "/sdcard/妆众点/";
	/**
	 * Request codes matched in onActivityResult; they only need to differ from each other.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_picture);
		Button take = (Button) findViewById(R.id.take_picture_button);
		Button choose = (Button) findViewById(R.id.choose_picture_button);
		Button cancel = (Button) findViewById(R.id.cancel_button);
		take.setTypeface(CosmeticsApplication.sTypeface);
		choose.setTypeface(CosmeticsApplication.sTypeface);
		cancel.setTypeface(CosmeticsApplication.sTypeface);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
			}
		});
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PICTURE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result returns early without finishing, so the screen stays open
		// for another try.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == TAKE_PICTURE && data.getExtras() != null) {
			// Without an output location, the camera returns a small thumbnail Bitmap under the
			// "data" extra.
			photo = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == CHOOSE_PICTURE && data.getData() != null) {
			// try-with-resources closes the stream even if decoding throws; decodeStream gives
			// null for data it cannot decode, which skips saving below.
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				photo = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (photo != null) {
			// Any nonzero type maps to "product" (for example 2 also saves as "product"), and an
			// absent extra counts as 0.
			String name = getIntent().getIntExtra(EXTRA_TYPE, 0) == 0 ? "image_download" : "product";
			ImageTools.savePhotoToSDCard(photo, FILE_DIR, name);
			// Finishes only after a picture was saved; when nothing came back, the screen stays.
			finish();
		}
	}
}

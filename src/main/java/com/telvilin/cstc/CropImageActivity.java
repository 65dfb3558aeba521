package com.telvilin.cstc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvilin.cstc.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: shows the centred square of the picture at the "path" extra, scaled to HEAD_SIZE;
 * the confirm button saves it as a JPEG in the cache folder and returns its "path" with RESULT_OK.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	/** 头像边长 */
	private static final int HEAD_SIZE = 300;
	private ImageView back;
	private ImageView img;
	private Button ok, cancel;
	private Bitmap head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.crop_img);
		ok = (Button) findViewById(R.id.crop_ok);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.crop_cancel);
		cancel.setOnClickListener(this);

		head = cropHead(getIntent().getStringExtra("path"));
		if (head == null) {
			Toast.makeText(this, R.string.info_picture_find_fail, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		img.setImageBitmap(head);
	}

	/**
	 * The centred square of the picture, scaled to HEAD_SIZE x HEAD_SIZE; null when the file is
	 * missing or not a picture. Big pictures are decoded at a reduced size, not below HEAD_SIZE.
	 */
	private Bitmap cropHead(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.min(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (side / (opts.inSampleSize * 2) >= HEAD_SIZE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int s = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(src, (w - s) / 2, (h - s) / 2, s, s);
		Bitmap scaled = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		if (square != src) {
			src.recycle();
		}
		return scaled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.crop_ok:
			File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					head.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
			Intent data = new Intent();
			data.putExtra("path", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}

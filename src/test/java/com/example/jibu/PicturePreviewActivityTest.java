package com.example.jibu;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.jibu.activity.PicturePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 20: the preview loads the named picture; the code's fixed server address goes to the configured server. */
public class PicturePreviewActivityTest extends AppTest {

	@Test
	public void showsTheNamedPictureFromTheServer() throws Exception {
		ImageView iv = Robolectric.buildActivity(PicturePreviewActivity.class, new Intent().putExtra("icon", "p1.png"))
				.setup().get().findViewById(R.id.iv_picture);
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 48);
	}
}

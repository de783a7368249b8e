package com.startapp.guideformessenger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows each Post as a row: its title, its duration and its thumbnail, loaded in the background.
 */
public class VideoAdapter extends ArrayAdapter<Post> {

	private final Activity activity;

	public VideoAdapter(Context context, Activity activity, ArrayList<Post> posts) {
		super(context, R.layout.video_row, posts);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.video_row, parent, false);
		final Post post = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(post.getTitle());
		((TextView) row.findViewById(R.id.duration)).setText(post.getDuration());

		final ImageView thumbnail = row.findViewById(R.id.thumbnail);
		// A recycled row drops its old image, and a late download only fills the row it was for.
		thumbnail.setImageBitmap(null);
		thumbnail.setTag(post);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				try (InputStream in = new URL(urls[0]).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (thumbnail.getTag() == post) {
					thumbnail.setImageBitmap(bitmap);
				}
			}
		}.execute(post.getImageURL());
		return row;
	}
}

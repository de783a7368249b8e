/*
 * Shows a list of videos fetched from the Dailymotion API, with banner and interstitial ads and a
 * confirm-to-exit flow. onCreate checks connectivity, starts VideosAsyncTask to download and
 * filter the list off the main thread, and wires the list and button clicks. onPostExecute fills
 * the ListView and copies the same results into PostList, which the item click reads by position.
 * Ads load in onCreate, but the exit interstitial loads only after the user confirms in
 * onBackPressed. Its listener then sends the user home and ends the process.
 */
package com.startapp.guideformessenger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosList extends Activity {

	final static String TAG = "LinkedinList Activity";
	ListView listView;
	ProgressDialog ShowProgress;

	int orientation;
	/**
	 * Mirrors the adapter's data and is filled only in onPostExecute; because the same result list
	 * feeds both, a list position indexes both.
	 */
	public ArrayList<Post> PostList = new ArrayList<Post>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved as the matching screen orientation, so that onConfigurationChanged can pass it back
		// to setRequestedOrientation.
		orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		this.setContentView(R.layout.videos_layout);

		listView = findViewById(R.id.list);

		// The spinner stays up until onPostExecute dismisses it, or is dismissed right away when
		// there is no network.
		ShowProgress = ProgressDialog.show(VideosList.this, "",
				getString(R.string.chargement) + "...", true);

		// Check if the network available or not
		AndroidNetworkUtility androidNetworkUtility = new AndroidNetworkUtility();
		if (androidNetworkUtility.isConnected(VideosList.this)) {
			new VideosAsyncTask().execute("viber", this);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The link field holds the video id. A null or blank id opens nothing; any
					// other id goes to VideoActivity under the key videoID.
					String videoId = PostList.get(position).getLink();
					if (videoId != null && !videoId.trim().equals("")) {
						Intent lVideoIntent = new Intent(VideosList.this,
								VideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("videoID", videoId);
						lVideoIntent.putExtras(bundle);
						startActivity(lVideoIntent);
					}

				}
			});

			ImageButton appButton = findViewById(R.id.imgbtn);
			appButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The market: URI asks a store app to search for apps by this publisher name.
					intent.setData(Uri.parse("market://search?q=pub:" + "Sample Studio"));
					startActivity(intent);
				}
			});

			ImageButton shareButton = findViewById(R.id.imgbtnshare);
			shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hands the app name and the link string, as a plain-text subject and body, to
					// whichever app the user picks in the chooser.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");

					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.link) );

					startActivity(Intent.createChooser(sharingIntent, getString(R.string.partager)));
				}
			});
		} else {

			// Without a network, no task runs and no click listeners are set, so the list stays
			// empty and the buttons do nothing; the ads below are still requested.
			ShowProgress.dismiss();
			Log.v(TAG, "Network not Available!");
		}

        interstitial = new InterstitialAd(VideosList.this);
        interstitialExit = new InterstitialAd(VideosList.this);

        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialExit.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Each ad load gets its own request built with default settings; adRequest is used for the
        // entering interstitial.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdRequest adRequestView = new AdRequest.Builder()
                .build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequestView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        AdView mAdView1 = findViewById(R.id.adView1);
        mAdView1.loadAd(adRequest1);

        interstitial.loadAd(adRequest);
        // The entering interstitial is shown as soon as it has loaded, so the user sees it shortly
        // after the list screen opens.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        // This listener drives leaving the app: whether the exit ad loads and is then closed, or
        // fails to load, the user is sent to the home screen, the activity finishes and the
        // process exits.
        interstitialExit.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
             displayInterstitialExit();
         }

         @Override
         public void onAdFailedToLoad(int errorCode) {
             Log.d("MY_TEST_LOG", "onAdFailedToLoad : " + errorCode);
             // Back to home
             Intent intent = new Intent(Intent.ACTION_MAIN);
             intent.addCategory(Intent.CATEGORY_HOME);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intent);
             finish();
             // System.exit ends the whole process, not just this activity.
             System.exit(0);
         }

         @Override
         public void onAdClosed() {
             Log.d("MY_TEST_LOG", "onAdClosed");
             Intent intent = new Intent(Intent.ACTION_MAIN);
             intent.addCategory(Intent.CATEGORY_HOME);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             startActivity(intent);
             finish();
             System.exit(0);
         }
     });
	}

    public void displayInterstitial() {
      if (interstitial.isLoaded()) {
        interstitial.show();
      }
    }
    public void displayInterstitialExit() {
        if (interstitialExit.isLoaded()) {
            interstitialExit.show();
        }
      }

    private InterstitialAd interstitial;
    private InterstitialAd interstitialExit;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-applies the orientation captured in onCreate, keeping the screen in its starting
		// orientation after a rotation.
		setRequestedOrientation(orientation);
	}

	/**
	 * Downloads the video list and turns it into Post objects on a background thread, then hands
	 * the list to onPostExecute on the UI thread.
	 */
	public class VideosAsyncTask extends
			AsyncTask<Object, Void, ArrayList<Post>> {

		// Path and query; the base is the setting dailymotion.api, by default the real API.
		final static String VIBER_STREAM_URL = "/videos?fields=duration,id%2Cthumbnail_360_url%2Ctitle%2C&languages=en&search=facebook+messenger&sort=relevance&channel=tech&limit=100";
		ListActivity callerActivity;

		@Override
		protected ArrayList<Post> doInBackground(Object... params) {

			ArrayList<Post> posts = new ArrayList<Post>();

			// With no arguments, the request is skipped and an empty list is returned.
			if (params.length > 0) {

				HttpClient client = new DefaultHttpClient();
				HttpUriRequest request = new HttpGet(System.getProperty("dailymotion.api",
						"https://api.dailymotion.com") + VIBER_STREAM_URL);
				HttpResponse response = null;

				// A failed request leaves response null, which skips parsing and returns the empty
				// list.
				try {
					response = client.execute(request);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// If reading the body fails, the string stays empty. The JSONObject constructor
				// then throws, jsonArray stays null and the loop below does not run.
				String jsonString = "";
				if (response != null) {
					try {
						jsonString = EntityUtils.toString(response.getEntity());
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					JSONArray jsonArray = null;
					try {
						JSONObject json = new JSONObject(jsonString);
						jsonArray = json.getJSONArray("list");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// j counts accepted videos only, so numbering stays consecutive: if the first
					// item is rejected and the second kept, the second is titled with "1. " in
					// front.
					int j = 0;
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

						Post post = new Post();
						// An error fetching the item or its title skips that item. Errors on later
						// fields are caught one by one, so the post is still added with its other
						// fields set.
						try {

							JSONObject jsonObject = jsonArray.getJSONObject(i);

							// contains is case-sensitive, so a title is kept only if it has
							// facebook in one of the three listed spellings and none of the
							// excluded words in their listed spellings.
							if(!jsonObject.getString("title").contains("hack")
									&& !jsonObject.getString("title").contains("Hack")
									&& !jsonObject.getString("title").contains("HACK")
									&& !jsonObject.getString("title").contains("crack")
									&& !jsonObject.getString("title").contains("Crack")
									&& !jsonObject.getString("title").contains("CRACK")
									&& !jsonObject.getString("title").contains("Credit")
									&& !jsonObject.getString("title").contains("credit")
									&& !jsonObject.getString("title").contains("CREDIT")
									&& !jsonObject.getString("title").contains("spy")
									&& !jsonObject.getString("title").contains("SPY")
									&& !jsonObject.getString("title").contains("Spy")
									&& (jsonObject.getString("title").contains("FACEBOOK")
									|| jsonObject.getString("title").contains("Facebook")
									|| jsonObject.getString("title").contains("facebook")))
							{

								j++;
								try {
									post.setTitle(
											String.valueOf(j)
											.concat(". ")
											.concat(jsonObject.getString("title")));
								}
								catch (JSONException e) {
									e.printStackTrace();
								}

								try {

										String duration = "";
									if(jsonObject
											.getString("duration") != null
											&& !jsonObject.getString("duration").equals(""))
									{
										// Duration arrives in seconds and becomes hh:mm:ss with
										// two-digit padding. For example, 3725 gives h 1, m 125/60
										// = 2 and s 5, so 01:02:05; 75 gives 00:01:15. Hours of
										// 100 or more print unpadded.
										long dur = Integer.parseInt(jsonObject
												.getString("duration"));
										long h,m,s;
										if(dur >= 3600)
										{
											h = dur / 3600;
											m = (dur % 3600) / 60;
											s = dur % 60;
										}
										else
										{
											h = 0;
											m = dur / 60;
											s = dur % 60;
										}
										String hh = String.valueOf(h);
										String mm = String.valueOf(m);
										String ss = String.valueOf(s);

										if(h<10) { hh = "0"+h; }
										if(m<10) { mm = "0"+m; }
										if(s<10) { ss = "0"+s; }

										duration = hh+":"+mm+":"+ss;
									}
										// A missing or empty duration stores the empty string.
										post.setDuration(duration);
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									post.setImageURL(
											jsonObject.getString("thumbnail_360_url"));
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									post.setLink(jsonObject.getString("id"));
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
								post.setCreated("");
								posts.add(post);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return posts;
				}
			}

			// Reached when there are no arguments or no response, returning an empty list.
			return posts;
		}

		@Override
		protected void onPostExecute(ArrayList<Post> result) {

			// Runs on the UI thread, so the adapter can be set directly; the progress dialog is
			// dismissed only after the list is filled.
			listView.setAdapter(new VideoAdapter(VideosList.this, VideosList.this,
					result));
			PostList.addAll(result);
            ShowProgress.dismiss();

		}

	}
    @Override
    public void onBackPressed() {
        // Back never calls the superclass, so it does not close the screen by itself. Yes starts
        // loading the exit interstitial, whose listener then leaves the app; No just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.quit))
                .setMessage(getString(R.string.exit))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdRequest interstitialRequest = new AdRequest.Builder().build();
                        interstitialExit.loadAd(interstitialRequest);
                    }
                }).setNegativeButton(getString(R.string.no), null).show();
    }
}

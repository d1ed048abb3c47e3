/*
 * Shows a grid of channels scraped from a feed whose address arrives in the launching Intent, and
 * opens a player for the channel tapped. onCreate loads the ads, replaces the process-wide HTTPS
 * defaults, and starts ChannelLoadTask, which fills the static items list in the background and
 * hands it to an ItemAdapter on the UI thread. A tap copies that position's link and title from
 * items into fields and starts LinkResolveTask. That task fetches the linked page, takes the first
 * link under its first h3, and launches PlayActivity with it and a fixed referer.
 */
package uk.co.weldevel.sportsangel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class MainActivityMenu extends AppCompatActivity {
	/**
	 * Rebuilt on each ChannelLoadTask run and given to the adapter as the same list, so a grid
	 * position is also an index into this list.
	 */
	static ArrayList<HashMap<String, String>> items;
	SpinKitView progressView;
	GridView gridView;
	ItemAdapter adapter;
	/**
	 * linkUrl holds the feed link after a tap, then LinkResolveTask overwrites it with the
	 * resolved href; if resolving fails it keeps the feed link.
	 */
	String linkUrl, referer, title;
	String feedUrl;
	/**
	 * Map keys for each channel entry; the feed parser writes under them and the click listener
	 * reads the link and title back.
	 */
	static String titleKey = "title";
	static String linkKey = "link";
	static String iconKey = "icon";
    static String typeKey = "type";

    private InterstitialAd interstitialAd;
    private AdView adView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        // ADVERTS
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // PROGRESS
		progressView = (SpinKitView) findViewById(R.id.spin_kit);

        // ACCEPT ALL CERTIFICATES AND HOSTNAMES FOR HTTPS CONNECTIONS
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
					// Returning null here means this trust manager names no accepted issuers.
					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						return null;
					}

					public void checkClientTrusted(X509Certificate[] certs, String authType) {
					}

					// Rejection is signalled by throwing CertificateException, so an empty body
					// lets every server chain pass.
					public void checkServerTrusted(X509Certificate[] certs, String authType) {
					}
				}
		};
		// Returning true accepts any hostname for the certificate presented.
		HostnameVerifier allHostsValid = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};
		try {
			// System property read by the JSSE stack; setting it turns off the SNI extension for
			// the whole process, not just this screen.
			System.setProperty("jsse.enableSNIExtension", "false");
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			// These defaults apply to every HttpsURLConnection opened afterwards anywhere in the
			// process.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
		} catch (GeneralSecurityException e) {
			// A failure from getInstance or init is rethrown as an Error, which ends onCreate.
			throw new ExceptionInInitializerError(e);
		}

        // RETRIEVE FEED URL VIA INTENT
		Intent intent = getIntent();
		feedUrl = intent.getStringExtra("passiton");
		// Safe to start before the listener below is set: onPostExecute is posted to the main
		// thread, which is still busy running this onCreate.
		new ChannelLoadTask().execute();
        
        // WATCH FOR GRID ITEM CLICKS
        gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ArrayList<HashMap<String, String>> curContents = items;
				HashMap<String, String> map = new HashMap<String, String>();
				// The empty map built above is replaced at once; the entry is the one the adapter
				// shows at this position.
				map = curContents.get(position);
					linkUrl = map.get(linkKey);
					title = map.get(titleKey);
					// The task reads linkUrl from the field, so it must be assigned before
					// execute.
					new LinkResolveTask().execute();
			}
		});
	}

    // LINK RESOLVE TASK EXTRACT REAL LINK
	private class LinkResolveTask extends AsyncTask<Void, Void, Void> {
		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressView.setVisibility(View.VISIBLE);
            // Carried to PlayActivity, which sends it as the Referer header on stream requests.
            referer = "https://m.liveonlinetv247.info/";
		}

        @Override protected Void doInBackground(Void... params) {
            Element doc;
            try {
                // Example: a page whose first h3 holds an anchor with href X leaves linkUrl set to
                // X. A missing h3 or anchor makes first() return null; the next call then throws,
                // the catch logs it, and the feed link stays.
                doc = Jsoup.connect(linkUrl).get();
                doc = doc.select("h3").first();
                doc = doc.select("a").first();
                linkUrl = doc.attr("href");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Runs on the UI thread once the lookup finishes, whether or not it succeeded.
         */
        @Override protected void onPostExecute(Void result) {
			progressView.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(MainActivityMenu.this, PlayActivity.class);
			// INTENT REAL LINK TO PLAY ACT
			intent.putExtra("country", linkUrl);
			intent.putExtra("referer", referer);
			startActivity(intent);

		}
	}

    // FEED TASK GET INTENT URL AND PUT SCRAPED PAGE DATA TO HASHMAP
	private class ChannelLoadTask extends AsyncTask<Void, Void, Void> {
		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressView.setVisibility(View.VISIBLE);

		}

		@Override protected Void doInBackground(Void... params) {
			// A new list is assigned before fetching, so a failed run never shows entries from an
			// earlier one.
			items = new ArrayList<HashMap<String, String>>();
			try {
				Element doc = Jsoup.connect(feedUrl).get();

                Elements feedItems;

				// Each item element becomes one grid entry, in document order.
				feedItems = doc.select("item");

				for (Element feedItem : feedItems) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element titleElement = feedItem.select("title").first();
					// The link text comes from each item's first blah element; the icon comes from
					// its thumbnail element.
					Element linkElement = feedItem.select("blah").first();
					Element iconElement = feedItem.select("thumbnail").first();
                    Element typeElement = feedItem.select("type").first();

					String titleText = titleElement.text();
					String linkText = linkElement.text();
					String iconText = iconElement.text();
                    String typeText = typeElement.text();

					map.put(titleKey, titleText);
					map.put(linkKey, linkText);
					map.put(iconKey, iconText);
                    map.put(typeKey, typeText);

					items.add(map);
				}

			} catch (IOException e) {
                // When the fetch throws IOException, the grid shows a single placeholder entry
                // with no type value.
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("title", "UNDER MAINTENANCE");
                map.put(linkKey, "http://maintenance.example");
                map.put(iconKey, "https://assets.example/generalicons/warn.png");

                items.add(map);

			}
			return null;
		}

		@Override protected void onPostExecute(Void result) {
			// The adapter gets the same list object as items, keeping grid positions aligned with
			// the click listener's lookups.
			gridView = (GridView) findViewById(R.id.gridview);
			adapter = new ItemAdapter(MainActivityMenu.this, items);
			gridView.setAdapter(adapter);
			progressView.setVisibility(View.INVISIBLE);
		}
	}
}

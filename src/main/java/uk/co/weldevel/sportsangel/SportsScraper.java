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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SportsScraper extends AppCompatActivity {

    static ArrayList<HashMap<String, String>> channels;
    private InterstitialAd interstitialAd;
    ItemAdapter channelAdapter;
    //UI elements
    GridView gridView;
    SpinKitView spinner;
    //Data
    String listUrl;
    String iconUrl;
    String selectedLink;
    String selectedTitle;
    String streamUrl;
    String pageUrl;
    String referer;
    String userAgent;
    String scriptFragment;
    String joinVarName;
    String encodedParts;
    String elementId;
    String urlPrefix;
    static String titleKey = "title";
    static String linkKey = "link";
    static String iconKey = "icon";
    static String typeKey = "type";
    private AdView adView;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

      //SpinKit spinner
      spinner = (SpinKitView) findViewById(R.id.spin_kit);

      //AdMob
      MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
      adView = (AdView)findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      //Interstitial ad
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
      interstitialAd.loadAd(new AdRequest.Builder().build());

      //Intent is the data passed from the parent activity
      Intent i = getIntent();
      listUrl = i.getStringExtra("passiton");
      iconUrl = i.getStringExtra("icons");

      //Certificate and hostname checks are bypassed for all HTTPS connections
      TrustManager[] trustAllCerts = new TrustManager[]{
              new X509TrustManager() {
                  public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                      return null;
                  }
                  public void checkClientTrusted(X509Certificate[] certs, String authType) {
                  }
                  public void checkServerTrusted(X509Certificate[] certs, String authType) {
                  }
              }
      };

      HostnameVerifier allHostsValid = new HostnameVerifier() {
          public boolean verify(String hostname, SSLSession session) {
              return true;
          }
      };

      // Install the all-trusting trust manager
      try {
          System.setProperty("jsse.enableSNIExtension", "false");
          SSLContext sc = SSLContext.getInstance("SSL");
          sc.init(null, trustAllCerts, new java.security.SecureRandom());
          HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
          HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
      } catch (GeneralSecurityException e) {
          throw new ExceptionInInitializerError(e);
      }

      //Run the channel list
      new ChannelListTask().execute();

      //Open Stream
      gridView = (GridView) findViewById(R.id.gridview);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                          @Override
                                          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                              //Stream link
                                              ArrayList<HashMap<String, String>> channelList = channels;
                                              HashMap<String, String> channel = new HashMap<>();
                                              channel = channelList.get(position);
                                              selectedLink = channel.get(linkKey);
                                              selectedTitle = channel.get(titleKey);
                                              streamUrl = null;
                                              //Is this link for liveonline?
                                              if(selectedLink.matches(".*liveonlinetv247.*"))
                                              {
                                                  //Get the live online stream
                                                  pageUrl = selectedLink;
                                                  new LiveOnlineTask().execute();
                                              } else {
                                                  Intent intent;
                                                  //Is this link playable without any scraping?
                                                  if (selectedLink.matches(".*\\.ts.*")) {
                                                      intent = new Intent(SportsScraper.this, PlayActivity.class);
                                                  } else if (selectedLink.matches(".*\\.m3u8.*")) {
                                                      intent = new Intent(SportsScraper.this, PlayActivity.class);
                                                  } else {
                                                      //We have to scrape the stream address
                                                      //Widestream
                                                      if (selectedLink.matches(".*widestream.*")) {
                                                          pageUrl = selectedLink;
                                                          new WideStreamTask().execute();
                                                          return;
                                                      }
                                                      //BCE stream
                                                      if (selectedLink.matches(".*b-c-e.*")) {
                                                          pageUrl = selectedLink;
                                                          new BceStreamTask().execute();
                                                          return;
                                                      }
                                                      //Streaming hub stream
                                                      if (selectedLink.matches(".*streaming-hub.*")) {
                                                          pageUrl = selectedLink;
                                                          new StreamingHubTask().execute();
                                                          return;
                                                      }
                                                      //Kesintisiz stream
                                                      if (selectedLink.matches(".*kesintisiz.*")) {
                                                          pageUrl = selectedLink;
                                                          new FileM3u8Task().execute();
                                                          return;
                                                      }
                                                      //vvcast stream
                                                      if (selectedLink.matches(".*vvcast.*")) {
                                                          pageUrl = selectedLink;
                                                          ScriptDecodeTask scriptTask = new ScriptDecodeTask();
                                                          scriptTask.execute();
                                                          return;
                                                      }
                                                      //Vlive stream
                                                      if (selectedLink.matches(".*vlive.*")) {
                                                          pageUrl = selectedLink;
                                                          ScriptDecodeTask scriptTask = new ScriptDecodeTask();
                                                          scriptTask.execute();
                                                          return;
                                                      }
                                                      //Iptvpourvlc stream
                                                      if (selectedLink.matches(".*iptvpourvlc.*")) {
                                                          pageUrl = selectedLink;
                                                          new IptvVarTask().execute();
                                                          return;
                                                      }
                                                      //Stream4free
                                                      if (selectedLink.matches(".*stream4free.*")) {
                                                          pageUrl = selectedLink;
                                                          new SourceAttrTask().execute();
                                                          return;
                                                      }
                                                      //Unblocked stream
                                                      if (selectedLink.matches(".*unblocked.*")) {
                                                          pageUrl = selectedLink;
                                                          new HttpsSourceTask().execute();
                                                          return;
                                                      }
                                                      intent = new Intent(SportsScraper.this, PlayActivity.class);

                                                  }
                                                  intent.putExtra("country", selectedLink);
                                                  startActivity(intent);
                                              }
                                          }
                                      }
      );
  }

  private class ChannelListTask extends AsyncTask<Void, Void, Void> {

      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          spinner.setVisibility(View.VISIBLE);
      }

      @Override
      protected Void doInBackground(Void... arg0) {
          //Channel list

          channels = new ArrayList<>();
          try {
              //Jsoup parser
              Document doc = Jsoup.connect(listUrl).timeout(200000).get();
              //Streams are in divs whose id starts with "channel"
              Element content = doc.select("div[id^=channel]").first();
              Document doc2 = Jsoup.parse(String.valueOf(content));
              //li items of the second ul
              for (Iterator<Element> iterator = doc2.select("ul").eq(1).select("li").iterator(); iterator.hasNext();) {
                  Element item = iterator.next();
                  //store each li as a hashmap
                  HashMap<String, String> map = new HashMap<>();
                  //a link within the list item
                  Element link = item.select("a").first();
                  //title of the link
                  String title = link.text();
                  //link url
                  String href = link.attr("href");
                  //add everything to the hashmap
                  map.put(titleKey, title.replace("[HQ] ", "").replace(" - Android/iOS", ""));
                  map.put(linkKey, href);
                  map.put(iconKey, iconUrl);
                  map.put(typeKey, "sportslink");
                  //add the hashmap to the arraylist
                  channels.add(map);
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
          return null;
      }

      @Override
      protected void onPostExecute(Void result) {
          //Fill the gridview
          gridView = (GridView)findViewById(R.id.gridview);
          channelAdapter = new ItemAdapter(SportsScraper.this, channels);
          gridView.setAdapter(channelAdapter);
          spinner.setVisibility(View.INVISIBLE);
      }

  }

    private class LiveOnlineTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = "https://m.liveonlinetv247.info/";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                         .maxBodySize(0)
                        .timeout(10000)
                        .get();
                String html = doc.html();

                    //Regex for can get the url variable
                    Pattern r1 = Pattern.compile("source: \"(.*m3u8.*?)\"");
                    Matcher m1 = r1.matcher(html);
                    while (m1.find()) {
                        streamUrl = m1.group(1);
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {

            //View player
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            intent.putExtra("referer", referer);
            startActivity(intent);
        }

    }

    private class WideStreamTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = "https://widestream.io/";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                String html = doc.html();

                //Regex for can get the url variable
                Pattern r1 = Pattern.compile("file:\"(.*?)\"");
                Matcher m1 = r1.matcher(html);
                while (m1.find()) {
                    streamUrl = m1.group(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {

            //View player
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            startActivity(intent);
        }

    }

    private class BceStreamTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = "http://live.b-c-e.us/";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                String html = doc.html();

                //Regex for can get the url variable
                Pattern r1 = Pattern.compile("source: \"(.*http.*m3u8.*?)\"");
                Matcher m1 = r1.matcher(html);
                while (m1.find()) {
                    streamUrl = m1.group(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {

            //View player
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            startActivity(intent);
        }

    }

    private class StreamingHubTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = "http://www.streaming-hub.com/";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                String html = doc.html();

                //Regex for can get the url variable
                Pattern r1 = Pattern.compile("source: \"(.*http.*m3u8.*?)\"");
                Matcher m1 = r1.matcher(html);
                while (m1.find()) {
                    streamUrl = m1.group(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {

            //View player
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            startActivity(intent);
        }

    }

    private class FileM3u8Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = "http://kesintisiz.tv/";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                String html = doc.html();

                //Regex for can get the url variable
                Pattern r1 = Pattern.compile("file: '(.*https.*m3u8.*?)'");
                Matcher m1 = r1.matcher(html);
                while (m1.find()) {
                    streamUrl = m1.group(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {

            //View player
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            startActivity(intent);
        }

    }

    private class ScriptDecodeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = "http://cricbox.net/";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();

                String html = doc.html();
                //Regex for can get the fragment of javascript that contains the stream URL
                Pattern r1 = Pattern.compile("return(.*?)innerHTML");
                Matcher m1 = r1.matcher(html);
                while (m1.find()) {
                    scriptFragment = m1.group(1);
                }
                //Remove the "," separators and the escaped slashes so they do not interfere with the regexes
                String cleanedFragment = scriptFragment.replace("\",\"","");
                cleanedFragment = cleanedFragment.replace("\\/","/");
                //Regex to get the url prefix
                r1 = Pattern.compile("\\[\"(.*?)\"]");
                m1 = r1.matcher(cleanedFragment);
                while (m1.find()) {
                    urlPrefix = m1.group(1);
                }
                //Regex to get the junk array name
                r1 = Pattern.compile("join\\(\"\"\\) \\+ (.*?)\\.join");
                m1 = r1.matcher(cleanedFragment);
                while (m1.find()) {
                    joinVarName = m1.group(1);
                }
                //Regex to get the target HTML element id
                r1 = Pattern.compile("getElementById\\(\"(.*?)\"\\)");
                m1 = r1.matcher(cleanedFragment);
                while (m1.find()) {
                    elementId = m1.group(1);
                }
                //Regex to extract the junk array from the script file
                r1 = Pattern.compile("var " + joinVarName + " = \\[\"(.*?)\"];");
                m1 = r1.matcher(html);
                while (m1.find()) {
                    encodedParts = m1.group(1);
                }
                String decodedScript = encodedParts;
                //text of the target html element
                String httpHost = doc.getElementById(elementId).text();
                streamUrl = urlPrefix+ decodedScript.replace("\",\"","") + httpHost;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
                Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
                intent.putExtra("country",streamUrl);
                startActivity(intent);
        }

    }

    private class IptvVarTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                String html = doc.html();
                //Regex to get the iptv url variable
                Pattern r1 = Pattern.compile("var iptv=\"(.*?)\";");
                Matcher m1 = r1.matcher(html);
                while (m1.find()) {
                    streamUrl = m1.group(1);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            startActivity(intent);
        }

    }

    private class SourceAttrTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = pageUrl;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                Element source = doc.select("source").first();
                streamUrl = source.attr("src");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country",streamUrl);
            intent.putExtra("referer", referer);
            startActivity(intent);
        }

    }

    private class HttpsSourceTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
            referer = pageUrl;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //Fetch webpage
                Document doc = Jsoup.connect(pageUrl)
                        .header("Accept-Encoding", "gzip, deflate")
                        .ignoreContentType(true)
                        .userAgent(userAgent)
                        .referrer(referer)
                        .maxBodySize(0)
                        .timeout(10000)
                        .get();
                Element source = doc.select("source").first();
                streamUrl = source.attr("src");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            Intent intent = new Intent(SportsScraper.this, PlayActivity.class);
            intent.putExtra("country", streamUrl == null || streamUrl.startsWith("http") ? streamUrl : "https:" + streamUrl);
            intent.putExtra("referer", referer);
            startActivity(intent);
        }

    }

}

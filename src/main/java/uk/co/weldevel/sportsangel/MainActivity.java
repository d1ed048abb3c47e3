/*
 * Shows the launcher layout and wires its two buttons. Channels starts MainActivityMenu with the
 * channel feed URL from string resources under "passiton". Sports starts SportsScraper with the
 * sports list URL under "passiton" and an icon URL under "icons". The URLs are read at click time.
 */
package uk.co.weldevel.sportsangel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// LAUNCHER: TWO CHOICES, EACH HANDS ITS FEED URL ON TO ITS GRID SCREEN
public class MainActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        findViewById(R.id.channels).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MainActivityMenu.class);
                intent.putExtra("passiton", getString(R.string.channel_feed_url));
                startActivity(intent);
            }
        });

        findViewById(R.id.sports).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SportsScraper.class);
                intent.putExtra("passiton", getString(R.string.sports_list_url));
                // Only the sports screen gets an icon URL for all its tiles; the channel feed
                // gives each item its own.
                intent.putExtra("icons", getString(R.string.sports_icon_url));
                startActivity(intent);
            }
        });
    }
}

/*
 * Plays an HLS stream whose address arrives in the "country" extra, sending the "referer" extra
 * and an optional "userA" extra as request headers. onCreate builds a SimpleExoPlayer with
 * adaptive track selection and custom buffer limits, wraps the HLS source so it loops, and starts
 * playback as soon as it is ready. The listener keeps the watermark shown and shows the progress
 * bar only while buffering. On any player error it passes the same link and referer to PlayerAlt
 * and closes itself. Video size changes reach this activity through VideoRendererEventListener and
 * are written to the resolution label.
 */
package uk.co.weldevel.sportsangel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class PlayActivity extends Activity implements VideoRendererEventListener {
	String link;
	Uri videoUri;
    String userAgent;
    String referer;
	private TextView resolutionView;
	
	private SimpleExoPlayer player;
	private SimpleExoPlayerView playerView;
	MediaSource mediaSource;

	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        resolutionView = new TextView(this); // RESOLUTION DISPLAY CODE
        // The TextView made on the previous line is replaced by the layout's view; only this one
        // is updated by onVideoSizeChanged.
        resolutionView = (TextView) findViewById(R.id.resolution_textView);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // KEEP SCREEN ALIVE
        
        /* Instantiate and configure an ExoPlayer from Google.  BandwidthMeter is used for
         * adaptive streaming, where streaming quality varies depending on available bandwidth.*/
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();      
        // Adaptive selection uses the bandwidth meter's estimate to switch between the stream's
        // quality variants.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        
        // True trims the allocator's memory on reset; each allocation is 1024 bytes.
        DefaultAllocator allocator = new DefaultAllocator(true, 1024);
        
        // Loading pauses once about 30 seconds are buffered and resumes below 15; playback starts
        // after 2 seconds, or 2.5 after a stall.
        DefaultLoadControl loadControl = new DefaultLoadControl(
                allocator,
                15 * 1000,   //minBufferMs
                30 * 1000,  //maxBufferMs
                2 * 1000,   //bufferForPlaybackMs
                2500                 //bufferForPlaybackAfterRebufferMs
            );
        
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        
        this.playerView = new SimpleExoPlayerView(this);
        // As with the label, the view made just above is replaced by the one from the layout.
        this.playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        this.playerView.setUseController(true);
        this.playerView.requestFocus();
        this.playerView.setPlayer(player);

        Intent intent = getIntent();
        link = intent.getStringExtra("country");
        userAgent = intent.getStringExtra("userA");
        referer = intent.getStringExtra("referer");
        // MainActivityMenu sends no "userA" extra, so its launches use this desktop browser
        // string.
        if (userAgent == null) {
            userAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36";
        }

        String lnk = link;
        try {
            // Uri.parse throws on a null string, so a missing link ends here with a toast. The
            // player built above is still released in onDestroy.
            this.videoUri = Uri.parse(lnk);
        } catch (Exception e) {
            Toast.makeText(this, "The link is offline. Please check back later", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        dataSourceFactory.setDefaultRequestProperty("Referer", referer);
        // The 1 is the minimum loadable retry count; no handler or event listener is given, so the
        // source reports no load events.
        mediaSource = new HlsMediaSource(videoUri, dataSourceFactory, 1, null, null);

        // When the source reaches its end, the looping wrapper starts it again instead of ending
        // playback.
        LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);
        
        player.prepare(loopingSource);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        final ImageView watermark = (ImageView) findViewById(R.id.imageViewwatermark);
        watermark.setVisibility(View.VISIBLE);

        player.addListener(new ExoPlayer.EventListener() {
			@Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// Only the buffering state shows the spinner; the ready, idle and ended states
				// hide it, and the watermark stays visible in every case.
				if (playbackState == SimpleExoPlayer.STATE_BUFFERING) {
					watermark.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
					watermark.setVisibility(View.VISIBLE);
				}
			}

			@Override public void onRepeatModeChanged(int repeatMode) {
				watermark.setVisibility(View.VISIBLE);
			}

			@Override public void onPlayerError(ExoPlaybackException error) {
				// WHEN AN ERROR OCCURS ACTIVATE A DIFFERENT KIND OF PLAYER
				Log.v("MainActivity", "Listener-onPlayerError...");
				// Stopping before the handoff keeps this player from loading further while
				// PlayerAlt starts; finish then triggers onDestroy, which releases it.
				player.stop();
				watermark.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
                // PlayerAlt reads the same "country" and "referer" extras and retries with a
                // progressive source instead of HLS.
                Intent intent = new Intent(PlayActivity.this, PlayerAlt.class);
                intent.putExtra("country", link);
                intent.putExtra("referer", referer);
                startActivity(intent);
                finish();
			}

			@Override public void onPositionDiscontinuity() {
				watermark.setVisibility(View.VISIBLE);
				Log.v("MainActivity", "Listener-onPositionDiscontinuity...");
			}

			@Override public void onTimelineChanged(Timeline timeline, Object manifest) {
				watermark.setVisibility(View.VISIBLE);
			}

			@Override public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
				watermark.setVisibility(View.VISIBLE);
			}

			@Override public void onLoadingChanged(boolean isLoading) {
				watermark.setVisibility(View.VISIBLE);
				Log.v("MainActivity", "Listener-onLoadingChanged...isLoading:" + isLoading);
			}

			@Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
				watermark.setVisibility(View.VISIBLE);
			}
		});        
        
        // Playback begins by itself once enough is buffered, with no tap needed.
        player.setPlayWhenReady(true);
        // Registers this activity for video renderer callbacks, including the size changes used
        // below.
        player.setVideoDebugListener(this); // RECEIVE VIDEO SIZE CHANGES
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		Log.v("MainActivity", "onDestroy()...");
		// The player is created before any early return in onCreate, so it exists here even when
		// the activity finishes during setup.
		player.release();
	}
    @Override protected void onPause() {
        super.onPause();
        Log.v("MainActivity", "onPause()...");
    }

	@Override protected void onResume() {
		super.onResume();
		Log.v("MainActivity", "onResume()...");
	}

	@Override protected void onStart() {
		super.onStart();
		Log.v("MainActivity", "onStart()...");
	}

	@Override protected void onStop() {
		super.onStop();
		Log.v("MainActivity", "onStop()...");
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		Log.v("MainActivity", "onVideoSizeChanged [ width: "+width+" height: "+height+"]");
		// Example: a 1280 by 720 frame shows "RES:(WxH):1280X720" and, on the next line, "720p",
		// using the height as the label.
		resolutionView.setText("RES:(WxH):" + width + "X" + height + "\n           " + height + "p");
	}

	/**
	 * These callbacks are required by VideoRendererEventListener and deliberately do nothing.
	 */
	@Override
	public void onRenderedFirstFrame(Surface surface) {
    }
    
	@Override
	public void onVideoInputFormatChanged(Format format) {
	}
	
    @Override
    public void onDroppedFrames(int trackType, long totalBytesLoaded) {
    }
    
    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializedDurationMs) {
    }
    
    @Override
    public void onVideoEnabled(DecoderCounters counters) {
	}

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
	}

}

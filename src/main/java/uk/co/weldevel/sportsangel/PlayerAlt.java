/*
 * Fallback player started by PlayActivity after an HLS error. It plays the same link with a
 * progressive ExtractorMediaSource, which detects the container format from the data, instead of
 * an HLS source. It uses smaller buffers and a fixed user agent, and sends the "referer" extra as
 * the Referer header. If this player errors too, it shows a toast and closes without handing off
 * further. Video size changes are written to the resolution label as in PlayActivity.
 */
package uk.co.weldevel.sportsangel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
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
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class PlayerAlt extends Activity implements VideoRendererEventListener {
	Uri videoUri;
    String link, referer;
	private TextView resolutionView;
	
	private SimpleExoPlayer player;
	private SimpleExoPlayerView playerView;
	MediaSource mediaSource;
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        resolutionView = new TextView(this);
        // The layout's label replaces the TextView made above; onVideoSizeChanged writes to it.
        resolutionView = (TextView) findViewById(R.id.resolution_textView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();      
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Same allocator as PlayActivity, but each allocation is 512 bytes.
        DefaultAllocator allocator = new DefaultAllocator(true, 512);
        
        // Much shorter than PlayActivity's limits: loading pauses at about 3 seconds buffered and
        // resumes below 1.5.
        DefaultLoadControl loadControl = new DefaultLoadControl(
                allocator,
                1500,   //minBufferMs
                3000,                //maxBufferMs
                2 * 1000,   //bufferForPlaybackMs
                2500   //bufferForPlaybackAfterRebufferMs
            );
        
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);        
        this.playerView = new SimpleExoPlayerView(this);
        this.playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        this.playerView.setUseController(true);
        this.playerView.requestFocus();
        this.playerView.setPlayer(player);

        Intent intent = getIntent();
        link = intent.getStringExtra("country");
        // Both extras come from PlayActivity's error handler; any "userA" value it received is not
        // passed on.
        referer = intent.getStringExtra("referer");

        String lnk = link;
        try {
            // A null link makes Uri.parse throw, ending setup with the offline toast.
            this.videoUri = Uri.parse(lnk);
        } catch (Exception e) {
            Toast.makeText(this, "The link is offline. Please check back later", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        
        // The whole string, including its leading "User-Agent=" text, is what the factory sends as
        // the user agent value.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("User-Agent=Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
        try {
            // Any exception here is only logged, and setup continues with the requests prepared
            // without the Referer header.
            dataSourceFactory.setDefaultRequestProperty("Referer", referer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extractors factory lets the source probe the stream and choose a parser for whatever
        // container it finds.
        DefaultExtractorsFactory extractorsFactory= new DefaultExtractorsFactory();
        // The trailing nulls mean no handler or listener, so the source reports no load events.
        mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory,
                null, null);
        // Restarts the source from the beginning when it ends, as in PlayActivity.
        LoopingMediaSource loopingSource=new LoopingMediaSource(mediaSource);
        player.prepare(loopingSource);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);        
        player.addListener(new ExoPlayer.EventListener() {
			@Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// The spinner is shown only in the buffering state and hidden for ready, idle and
				// ended.
				progressBar.setVisibility(playbackState == SimpleExoPlayer.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
			}
			@Override public void onRepeatModeChanged(int repeatMode) {}
			// This is the last step in the chain: the error message is shown and the activity
			// closes, which releases the player in onDestroy.
			@Override public void onPlayerError(ExoPlaybackException error) {
				player.stop();
				progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(PlayerAlt.this, "The link is offline. Please check back later", Toast.LENGTH_LONG).show();
                finish();
			}
			@Override public void onPositionDiscontinuity() {}
			@Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
			@Override public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
			@Override public void onLoadingChanged(boolean isLoading) {}
			@Override public void onTimelineChanged(Timeline timeline, Object manifest) {}
		});
        player.setPlayWhenReady(true);
        player.setVideoDebugListener(this); // RECEIVE VIDEO SIZE CHANGES
	}
	/**
	 * The player exists by the time onDestroy runs, even when onCreate finished early after a bad
	 * link.
	 */
	@Override protected void onDestroy() 	{super.onDestroy(); player.release();	}
	@Override protected void onPause() 		{super.onPause();				}
	@Override protected void onResume() 	{super.onResume();				}
	@Override protected void onStart() 		{super.onStart();               }
	@Override protected void onStop() 		{super.onStop();                }
	@Override
	public void onVideoInputFormatChanged(Format format) {
	}
	/**
	 * Same label format as PlayActivity: 640 by 360 gives "RES:(WxH):640X360" and then "360p".
	 */
	@SuppressWarnings("deprecation") @Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		resolutionView.setText("RES:(WxH):" + width + "X" + height + "\n           " + height + "p");
	}
	/**
	 * Remaining VideoRendererEventListener callbacks, required by the interface, do nothing here.
	 */
	@Override
	public void onRenderedFirstFrame(Surface surface) {
    }
    
    @Override
    public void onDroppedFrames(int trackType, long totalBytesLoaded) {
    }
    
    
    @Override
    public void onVideoEnabled(DecoderCounters counters) {
	}

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
	}

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializedDurationMs) {
    }

}

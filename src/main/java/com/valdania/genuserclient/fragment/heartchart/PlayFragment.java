/*
 * Plays back a recorded heart chart. setDataSource must be called before onCreateView:
 * onCreateView reads the maximum time length and JSON file from the source, then posts
 * startPlayRunnable, which sets the audio file and calls applyData 200 ms later. One button
 * toggles playback and switches its icon, and onPause stops playback whenever the fragment leaves
 * the foreground.
 */
package com.valdania.genuserclient.fragment.heartchart;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorraLor.FhrRecord;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.fragment.BaseFragment;
import com.valdania.genuserclient.view.lorralor.ChartException;
import com.valdania.genuserclient.view.lorralor.RealTimeHeartChartPlayView;
import com.my.androidlib.util.MessageUtils;

public class PlayFragment extends BaseFragment implements RealTimeHeartChartPlayView.PlayStateListener {

    private RealTimeHeartChartPlayView playView;
    private HeartChartSource source;
    private Handler handler;
    private ImageView playButton;

    private RealTimeHeartChartPlayView.PlayStateListener playStateListener;

    public void setDataSource(HeartChartSource source) {
        this.source = source;
    }


    /**
     * The listener is stored so it can be applied to the view later if the view doesn't exist yet,
     * and it is pushed to the view at once if it does.
     */
    public void setPlayStateListener(RealTimeHeartChartPlayView.PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;

        if (playView != null) {
            playView.setOnPlayStateChangedListener(playStateListener);
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        playView = (RealTimeHeartChartPlayView) v.findViewById(R.id.playview);
        playView.setOnPlayStateChangedListener(this);


        if (source != null) {

            playView.setMaxMediaTimeLen(source.getMaxTimeLen());

            try {
                playView.setJsonFileName(source.getJsonFileName());


                handler = new Handler();
                // The Handler is created on the thread that runs onCreateView, so the runnable
                // runs there as well. It is posted only when setJsonFileName succeeds.
                handler.postDelayed(startPlayRunnable, 200);

            } catch (Exception e) {
                e.printStackTrace();
                MessageUtils.show(getActivity(), e.getMessage());
                // When the JSON file fails to load, the error is shown and a fixed maximum length
                // is used instead. No handler is created in this case, so the audio is never
                // applied.
                playView.setMaxMediaTimeLen(1200000);
            }
        }
        // This replaces the listener set above with the stored one, which may be null if
        // setPlayStateListener hasn't been called yet.
        playView.setOnPlayStateChangedListener(playStateListener);

        playButton = (ImageView) v.findViewById(R.id.iv_play);
        playButton.setOnClickListener(startStopListener);

        return v;
    }

    private View.OnClickListener startStopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The return value of setUpChart decides the branch: true stops playback and shows the
            // play icon, false starts playback and shows the stop icon.
            boolean isPlaying = playView.setUpChart();
            if (isPlaying) {
                playView.stopPlayback();
                playButton.setImageResource(R.drawable.icon_play);
            } else {
                try {
                    // A failed start leaves the play icon in place, so the user can try again.
                    playView.startPlayback(-1);
                    playButton.setImageResource(R.drawable.icon_stop);
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.show(getActivity(), e.getMessage());
                }
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_play;
    }

    private Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // The source is checked again because the runnable runs later than the code that
            // posted it.
            if (source != null) {

                playView.setAudioFileName(source.getAudioFileName());

                try {
                    playView.applyData();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.show(getActivity(), e.getMessage());
                }
            }
        }
    };

    @Override
    public void onPlaybackEnded() {
        // Restores the play icon when playback runs to its end, so the next tap starts playback
        // again.
        playButton.setImageResource(R.drawable.icon_play);
    }

    @Override
    public void onPlaybackData(FhrRecord fhrRecord) {
        return;
    }

    @Override
    public void onSeekData(FhrRecord fhrRecord) {
        return;
    }

    @Override
    public void onPlaybackError(ChartException invalidFormatException) {
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped, but the button icon is not reset here.
        playView.stopPlayback();
    }
}

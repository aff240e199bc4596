/*
 * Shows a circle-cropped image and plays a countdown sound. After a delay it runs a 30-second
 * countdown that updates a text and a progress bar each second. A Handler delays the start, a
 * CountDownTimer drives the ticks, and onDestroy cancels both.
 */
package com.norriro.parent.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import com.norriro.R;

public class SampleClassActivity extends AppCompatActivity {
    ProgressBar progressBar;
    CountDownTimer countDownTimer;
    TextView timerText;
    /**
     * Grows by 3.33 per tick, so about 30 ticks bring it near 100. It is never reset, so a second
     * startTimer call would continue from the old value.
     */
    float progress = 0;
    private final Handler handler = new Handler();

    private void cancelTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void startTimer() {
        // The timer runs 30000 ms with a 1000 ms interval. millisUntilFinished / 1000 is integer
        // division, so 29500 ms shows "29".
        countDownTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                progress = progress + 3.33f;
                timerText.setText("" + millisUntilFinished / 1000);

                // Rounds the float for the bar: after three ticks 9.99 shows 10.
                progressBar.setProgress(Math.round(progress));
            }

            @Override
            public void onFinish() {
                timerText.setText("Finished");
                // The timer has already ended when onFinish runs, so this cancel only repeats the
                // stop.
                cancelTimer();
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample);

        progressBar = findViewById(R.id.progress_bar);

        timerText = findViewById(R.id.tvTimer);

        ImageView imageView = findViewById(R.id.ivGif);
        Glide.with(this).asBitmap().load(R.drawable.physical_exercise_1).transform(new CircleCrop()).into(imageView);


        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.countdown_3);
        // The player releases itself when the sound ends. Its reference is local, so onDestroy
        // can't stop or release it sooner.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
        // The timer starts 5 s after the countdown sound begins, on the Handler of the thread that
        // runs onCreate. Leaving the screen first cancels both (onDestroy).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTimer();
            }
        }, 5000);


    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including a
        // delayed start that hasn't run yet.
        handler.removeCallbacksAndMessages(null);
        cancelTimer();
        super.onDestroy();
    }
}

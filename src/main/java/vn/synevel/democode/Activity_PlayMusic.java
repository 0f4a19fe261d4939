/*
 * Resolves the "filepath" extra to a Firebase Storage download URL, hands it to a MediaPlayer and
 * prepares it asynchronously. The prepared listener starts playback and enables the button, which
 * from then on toggles between pause and resume. The player is created in onCreate and released in
 * onDestroy, so its lifetime matches the activity's.
 */
package vn.synevel.democode;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.storage.FirebaseStorage;

import java.io.IOException;

/**
 * Plays the mp3 stored at DEMOCODE/"filepath" from its Storage download URL; one button pauses and
 * plays again.
 */
public class Activity_PlayMusic extends AppCompatActivity {

    MediaPlayer mediaPlayer;
    Button button_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        String filepath = getIntent().getStringExtra("filepath");

        getSupportActionBar().setTitle(filepath);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.play_music_textView_name)).setText(filepath);
        button_play = findViewById(R.id.play_music_button_play);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        // The button is enabled only once the player is prepared and playing.
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            button_play.setEnabled(true);
        });
        button_play.setOnClickListener(v -> {
            // The label shows the action the next click will take: "Play" after a pause, "Pause"
            // after resuming.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                button_play.setText("Play");
            } else {
                mediaPlayer.start();
                button_play.setText("Pause");
            }
        });

        FirebaseStorage.getInstance().getReference().child("DEMOCODE/" + filepath).getDownloadUrl()
                .addOnSuccessListener(this, uri -> {
                    try {
                        // setDataSource can throw IOException for an unreadable source. The error
                        // is only logged, the player is never prepared and no playback starts.
                        mediaPlayer.setDataSource(uri.toString());
                        // prepareAsync returns at once so network buffering does not block the
                        // main thread. Playback begins in the prepared listener above.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        Log.e("PlayMusic", "Cannot open " + uri, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player. The field must not be used after this.
        mediaPlayer.release();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

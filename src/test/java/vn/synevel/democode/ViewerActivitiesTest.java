package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Only these two files are needed; the video viewer works from a YouTube id alone.
        TestData.use(folder, "Guide.pdf", "Song.mp3");
    }

    private static Intent viewer(Class<?> screen, String extra, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
    }

    private static String downloadUrl(String source) {
        Task<Uri> url = FirebaseStorage.getInstance().getReference().child("DEMOCODE/" + source).getDownloadUrl();
        // Lets the queued lookup finish, so the task has a result to read.
        TestData.idle();
        return url.getResult().toString();
    }

    @Test
    public void pdfShowsInTheOnlineViewer() {
        Activity_PdfView pdf = Robolectric.buildActivity(Activity_PdfView.class, viewer(Activity_PdfView.class, "filepath", "Guide.pdf")).setup().get();
        TestData.idle();

        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(downloadUrl("Guide.pdf")),
                shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void musicPlaysAndPauses() {
        // Robolectric's media player needs info registered for the exact source it is given; here
        // the track is 3000 ms long and is prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloadUrl("Song.mp3")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity_PlayMusic music = Robolectric.buildActivity(Activity_PlayMusic.class, viewer(Activity_PlayMusic.class, "filepath", "Song.mp3")).setup().get();
        TestData.idle();
        assertTrue(music.mediaPlayer.isPlaying());

        Button button = music.findViewById(R.id.play_music_button_play);
        button.performClick();
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals("Play", button.getText().toString());
    }

    @Test
    public void videoShowsTheYouTubeEmbedPage() {
        // No idle is needed because the embed URL is already loaded during setup.
        Activity_VideoView video = Robolectric.buildActivity(Activity_VideoView.class, viewer(Activity_VideoView.class, "yutube_id", "vid123")).setup().get();

        assertEquals("https://www.youtube.com/embed/vid123", shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

package vn.synevel.democode;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import vn.synevel.democode.ui.login.LoginActivity;

/** Small data that each test makes for itself, and a signed-in start of the main screen. */
final class TestData {

    /** Ready documents in two menus (a pdf, an mp3, a zip with a YouTube id) and one not ready. */
    static final String DOCUMENTS = "{'DEMOCODE':{"
            + "'a':{'ready':'1','menu':'Android','source':'Guide.pdf','des':'Sign-in walkthrough','priceid':'fee_level_1','type':'pdf','software':'Studio','youtube':''},"
            + "'b':{'ready':'1','menu':'Music','source':'Song.mp3','des':'Theme TUNE','priceid':'fee_level_2','type':'mp3','software':'Audacity','youtube':''},"
            + "'c':{'ready':'1','menu':'Android','source':'Demo.zip','des':'Adapter sample','priceid':'fee_level_3','type':'zip','software':'Studio','youtube':'vid123'},"
            + "'d':{'ready':'0','menu':'Web','source':'Draft.pdf','des':'Hidden','priceid':'fee_level_4','type':'pdf','software':'Notes','youtube':''}}}";

    /** Points the Firestore stand-in at DOCUMENTS and the Storage stand-in at the given files of 1536 bytes each. */
    static void use(TemporaryFolder folder, String... files) throws IOException {
        File data = folder.newFile();
        Files.write(data.toPath(), DOCUMENTS.getBytes(StandardCharsets.UTF_8));
        System.setProperty("democode.firestore.data", data.getPath());
        File storage = folder.newFolder("storage", "DEMOCODE");
        for (String name : files) {
            Files.write(new File(storage, name).toPath(), new byte[1536]);
        }
        System.setProperty("democode.storage.dir", storage.getParent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs ann@example.com in on the login screen; returns the login screen, which has started the main screen. */
    static LoginActivity signIn() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.button_signin_google).performClick();
        ShadowActivity shadow = shadowOf(login);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, picker);
        idle();
        return login;
    }

    /** The main screen, started from a sign-in as the login screen starts it. */
    static Main_Activity main() {
        return Robolectric.buildActivity(Main_Activity.class, shadowOf(signIn()).getNextStartedActivity()).setup().get();
    }
}

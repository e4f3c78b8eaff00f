/*
 * Exercises MainActivity's third tab and the screens it leads to: feedback, sharing, ad
 * personalisation, the agreement pages and the ICP web page. startedBy clicks a view and names the
 * intent that followed, by short class name or, for an intent without a component such as the
 * share chooser, by its action. For the agreement test, a local PolicyServer answers for
 * backend.example through the JVM's HTTP proxy properties. stopBackend stops that server and
 * clears both properties after each test.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quamedex.spzhwwp.kbdwry.MainActivity;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.TestTools;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.PolicyServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until startBackend runs; only the agreement test sets it.
     */
    private HttpServer backend;

    @After
    public void stopBackend() {
        // Clearing the proxy properties keeps later tests in the same JVM from sending HTTP to a
        // stopped server.
        if (backend != null) backend.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The backend replacement on this machine, with backend.example pointed at it through the
     * JVM's proxy setting.
     */
    private void startBackend(Path data) throws IOException {
        // Port 0 asks for any free port, which is then read back as the proxy port so requests for
        // backend.example reach this server.
        backend = PolicyServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getAddress().getPort()));
    }

    /**
     * Each call consumes one recorded intent, so calls must follow click order; if the click
     * starts nothing, getNextStartedActivity returns null and this throws.
     */
    private static String startedBy(int viewId, android.app.Activity host) {
        host.findViewById(viewId).performClick();
        TestTools.idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        return started.getComponent() == null ? started.getAction() : started.getComponent().getShortClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        // Tab index 2 is the personal tab whose rows are clicked below.
        TestTools.idle();
        // getShortClassName keeps the full name when the class lies outside the application
        // package, so the Java package is removed to compare in either case.
        assertEquals(".activity.FeedbackActivity", startedBy(R.id.qib_feedback, main).replace("com.quamedex.spzhwwp.kbdwry", ""));
        assertEquals(Intent.ACTION_CHOOSER, startedBy(R.id.qib_share, main));
        assertTrue(startedBy(R.id.qib_ad_set, main).endsWith("SetPersonalizedActivity"));
        assertTrue(startedBy(R.id.qib_private, main).endsWith("PrivacyActivity"));

        AboutActivity about = TestTools.start(AboutActivity.class, new Intent());
        assertTrue(startedBy(R.id.tv_icp, about).endsWith("IcpActivity"));
        about.findViewById(R.id.qib_user).performClick();
        TestTools.idle();
        // The user-agreement row must pass a type extra of 1; the default of -1 makes a missing
        // extra fail the assertion.
        assertEquals(1, shadowOf(about).getNextStartedActivity().getIntExtra("type", -1));
    }

    /**
     * A description of only spaces with an empty phone is refused with a toast and the screen
     * stays open; filling the phone alone is enough to submit and close.
     */
    @Test
    public void feedbackRefusesTwoBlankFieldsAndTakesEither() {
        FeedbackActivity feedback = TestTools.start(FeedbackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.edit_des)).setText("  ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        TestTools.idle();
        assertFalse(feedback.isFinishing());
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edit_phone)).setText("13800000000");
        feedback.findViewById(R.id.btnSubmit).performClick();
        TestTools.idle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacyShowsTheBackendsPageForTheTypeOrItsRefusal() throws IOException {
        // The relative path resolves against the working directory the tests run in.
        startBackend(Path.of("../stubs/backend/policy.tsv"));
        PrivacyActivity terms = TestTools.start(PrivacyActivity.class, new Intent().putExtra("type", 1));
        // The page address arrives from the backend asynchronously, so this idles until the
        // WebView has been asked to load something.
        TestTools.idleUntil(() -> shadowOf(terms.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertEquals("http://backend.example/m/page/terms-tecent.html", shadowOf(terms.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());

        backend.stop(0);
        Path onlyPrivacy = tmp.newFile("policy.tsv").toPath();
        // The second data file holds a single row, for the privacy page, so a request for type 1
        // finds nothing and the activity must show its refusal dialog.
        Files.writeString(onlyPrivacy, "13\t0\t隐私政策\thttp://backend.example/m/page/privacy-tecent.html\n", StandardCharsets.UTF_8);
        startBackend(onlyPrivacy);
        TestTools.start(PrivacyActivity.class, new Intent().putExtra("type", 1));
        TestTools.idleUntil(() -> TestTools.latestDialogText().contains("该渠道暂无此协议"));
    }

    /**
     * The switch starts on; one tap turns it off, and a fresh activity must read the saved off
     * state, so the value outlives the first screen.
     */
    @Test
    public void personalisedAdSwitchIsKept() {
        SetPersonalizedActivity first = TestTools.start(SetPersonalizedActivity.class, new Intent());
        CompoundButton personalised = first.findViewById(R.id.switch_personalized);
        assertTrue(personalised.isChecked());
        personalised.performClick();
        first.finish();
        SetPersonalizedActivity again = TestTools.start(SetPersonalizedActivity.class, new Intent());
        assertFalse(again.<CompoundButton>findViewById(R.id.switch_personalized).isChecked());
    }

    /**
     * Back steps through WebView history while canGoBack is true and finishes the activity only
     * once it is false; the shadow's flag is set by hand because no real navigation happens.
     */
    @Test
    public void icpBackStepsThroughThePageHistoryFirst() {
        IcpActivity icp = TestTools.start(IcpActivity.class, new Intent());
        android.webkit.WebView web = icp.findViewById(R.id.webView);
        assertEquals(icp.getString(R.string.icp_url), shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        icp.onBackPressed();
        assertFalse(icp.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        icp.onBackPressed();
        assertTrue(icp.isFinishing());
    }
}

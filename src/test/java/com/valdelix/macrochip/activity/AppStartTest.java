/*
 * Robolectric tests of the welcome screen, started from the manifest's launch intent. Each test
 * checks one thing reached from that screen: the version line and its firmware refresh, the files
 * prepared at start, the Start button with and without storage permissions, the help pages, and
 * the hidden log list. Activities opened from the welcome screen are read back as intents through
 * started(). Where their content is checked, they are built from that same intent.
 */
package com.valdelix.macrochip.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;
import com.valdelix.macrochip.utils.HandRecUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ActivityController<WelcomeActivity> controller;
    private WelcomeActivity welcome;

    @Before
    public void launch() {
        // PlayInfo.firmwareVer is static and shared by every test, so it is reset before each
        // launch to start with no firmware line.
        PlayInfo.firmwareVer = "";
        MyApplication app = MyApplication.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest's launcher is WelcomeActivity, so the tests drive the screen
        // the app really opens first.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        welcome = controller.get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent started() {
        // Each call removes the intent it returns, so the next call sees the following intent or
        // null.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void startShowsTheVersionThenTheFirmwareAndPreparesTheApp() {
        TextView version = welcome.findViewById(R.id.version_tv);
        idleFor(200);
        assertEquals("app ver: 1.7.5", version.getText().toString());
        PlayInfo.firmwareVer = "V2.4.1";
        // A firmware version set after start reaches the version line within 500 ms of looper
        // time.
        idleFor(500);
        assertEquals("app ver: 1.7.5\nfirmware ver: V2.4.1", version.getText().toString());
        assertTrue("hand model in place", HandRecUtils.getHandFile(RuntimeEnvironment.getApplication()).isFile());
        assertEquals(Locale.ENGLISH, Setting.locale);
        controller.pause().stop().destroy();
        PlayInfo.firmwareVer = "V2.5.0";
        idleFor(1000);
        assertEquals("leaving ends the refresh", "app ver: 1.7.5\nfirmware ver: V2.4.1", version.getText().toString());
    }

    @Test
    public void startWithStoragePermissionsMakesTheSaveFolderAndOpensTheFlightScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        welcome.findViewById(R.id.button_start).performClick();
        // Lets the click's posted work run before the started activity is read.
        idleFor(10);
        assertEquals(ControlActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(new File(MyApplication.SAVE_PATH).isDirectory());
    }

    @Test
    public void startWithPermissionsRefusedAsksThenShowsAToast() {
        welcome.findViewById(R.id.button_start).performClick();
        // Without granted permissions, the click asks for both storage permissions in one request,
        // write first.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
        // Pausing and resuming plays the return from the permission dialog. With the permissions
        // still refused, the toast follows.
        controller.pause().resume();
        idleFor(10);
        assertEquals("Error! Please open permissions", ShadowToast.getTextOfLatestToast());
        // The first started intent is the permission request itself, and nothing is started after
        // it, so the flight screen stays closed.
        assertEquals("the system's permission dialog", "android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        assertNull(started());
    }

    @Test
    public void helpShowsSixPagesWithAnIndicatorThatFollowsAndBackCloses() {
        welcome.findViewById(R.id.button_help).performClick();
        // The help activity is built from the intent the button started, so it opens as the
        // welcome screen launched it.
        HelpImagePageActivity help = Robolectric.buildActivity(HelpImagePageActivity.class, started()).setup().get();
        ViewPager pages = help.findViewById(R.id.content_vp);
        ViewGroup indicator = help.findViewById(R.id.indicatorView);
        assertEquals(6, pages.getAdapter().getCount());
        assertEquals(6, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        pages.setCurrentItem(2);
        assertTrue(indicator.getChildAt(2).isSelected());
        assertTrue(!indicator.getChildAt(0).isSelected());
        help.findViewById(R.id.back_btn).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void sixQuickTapsOnTheVersionOpenTheLogList() {
        // Logs a line first so the log list has a known newest entry; the expected text shows
        // LogUtils.i joining its arguments with a space.
        LogUtils.i("hello", 42);
        TextView version = welcome.findViewById(R.id.version_tv);
        // The count is checked on the sixth tap, so five in a row must leave no started intent.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertNull(started());
        version.performClick();
        Intent log = started();
        assertEquals(LogListActivity.class.getName(), log.getComponent().getClassName());
        LogListActivity list = Robolectric.buildActivity(LogListActivity.class, log).setup().get();
        // The list has no id here; it is the first child of the content frame.
        ListView lines = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(lines.getAdapter().getCount() > 0);
        assertEquals("hello 42", lines.getAdapter().getItem(lines.getAdapter().getCount() - 1));
    }
}

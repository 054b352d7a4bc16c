/*
 * Checks the screens and actions that HoraDetails starts for several popup menu entries. Each test
 * launches the main screen, calls its menu handler directly with an entry constant and takes the
 * next started intent. Where that intent names an activity, the test builds the activity from it.
 * The folder path for screen captures is a shared static, so it is saved before each test and
 * restored after.
 */
package com.zalratec.astrosagehora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.zalratec.astrosagehora.act.AboutUs;
import com.zalratec.astrosagehora.act.ActVisitAstrosage;
import com.zalratec.astrosagehora.act.HoraDetails;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Menu entries 2, 3, 4 and 7 and the title tap, each started from HoraDetails. */
@RunWith(RobolectricTestRunner.class)
public class MenuEntriesTest extends AppTestCase {
	/**
	 * Expected first bytes of the saved image, compared with the start of the written file.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String screenFolder;

	@Before
	public void prepare() {
		// The mail test points horaInSDCard at a temporary folder; keeping the old value lets
		// putBack restore it for other tests.
		screenFolder = ConstGlobalVariables.horaInSDCard;
	}

	@After
	public void putBack() {
		ConstGlobalVariables.horaInSDCard = screenFolder;
	}

	/** Chooses a menu entry and returns the screen or action it starts. */
	private static Intent menu(HoraDetails details, int entry) {
		details.onClickListenerCustomPopupSubMenu(entry);
		// Null when the entry started nothing.
		return shadowOf(details).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails early when the intent names a different screen, then runs the activity through its
		// full setup.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aboutOpensItsScreen() throws Exception {
		AboutUs about = open(AboutUs.class, menu(AppDriver.launch(), ConstGlobalVariables.ACTIVITY_ABOUT_US));
		assertEquals(View.VISIBLE, about.findViewById(R.id.imageView1).getVisibility());
		assertEquals("Hora", about.getTitle().toString());
	}

	@Test
	public void otherProductsLoadsTheSiteOnlyWhenOnline() throws Exception {
		HoraDetails details = AppDriver.launch();
		ActVisitAstrosage online = open(ActVisitAstrosage.class, menu(details, ConstGlobalVariables.ACTIVITY_OUR_OTHER_PRODUCT));
		// When online, the web view must have loaded an http URL and a waiting dialog must be
		// showing.
		String url = shadowOf((WebView) online.findViewById(R.id.webViewAstro)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http"));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// Reports no active connection; ShadowDialog.reset then drops the first screen's dialog,
		// so the null check sees only what the offline screen shows.
		shadowOf(cm).setActiveNetworkInfo(none);
		ShadowDialog.reset();
		ActVisitAstrosage offline = open(ActVisitAstrosage.class, menu(details, ConstGlobalVariables.ACTIVITY_OUR_OTHER_PRODUCT));
		assertNull(shadowOf((WebView) offline.findViewById(R.id.webViewAstro)).getLastLoadedUrl());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mailThisScreenSavesAPngAndOffersIt() throws Exception {
		File folder = new File(tmp.getRoot(), "Hora");
		// The folder is not created here, so the mail entry must create it and write exactly one
		// file into it.
		ConstGlobalVariables.horaInSDCard = folder.getPath();
		Intent chooser = menu(AppDriver.launch(), ConstGlobalVariables.ACTIVITY_EMAILSCREEN);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(PNG, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), PNG.length));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, which must carry the saved file's Uri as its stream.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/png", mail.getType());
		assertEquals(Uri.fromFile(saved[0]), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareTheAppOffersTheSubject() throws Exception {
		Intent chooser = menu(AppDriver.launch(), ConstGlobalVariables.SHARE_APPLICATION_WITH_YOUR_FRIENDS);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The send intent must carry shareToFriendSubject as its subject.
		assertEquals(ConstGlobalVariables.shareToFriendSubject, share.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}

package com.Zenvora.skinPackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Button;
import android.widget.PopupWindow;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final ComponentName LAUNCHER = new ComponentName("com.Zenvora.launcher", "com.Zenvora.launcher.Launcher");
	private static final ComponentName LAUNCHER2 = new ComponentName("com.Zenvora.launcher2", "com.Zenvora.launcher2.Launcher");
	private static final ComponentName MIXED = new ComponentName("com.Zenvora.launcher", "com.Zenvora.launcher2.Launcher");
	private static final ComponentName INSTALLER = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");

	private Application app;
	private ShadowPackageManager pm;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).checkActivities(true);
		pm = shadowOf(app.getPackageManager());
		IntentFilter install = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
		install.addCategory(Intent.CATEGORY_DEFAULT);
		install.addDataScheme("file");
		register(INSTALLER, install);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void register(ComponentName component, IntentFilter filter) {
		pm.addActivityIfNotPresent(component);
		pm.addIntentFilterForActivity(component, filter);
	}

	private void installLauncher(String versionName, ComponentName... activities) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.Zenvora.launcher";
		info.versionName = versionName;
		pm.installPackage(info);
		for (ComponentName component : activities) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			register(component, filter);
		}
	}

	private void apply() {
		activity.findViewById(R.id.about).performClick();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertInstallStarted() throws Exception {
		File temp = new File(activity.getFilesDir(), "temp");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file://" + temp.getAbsolutePath(), intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		try (InputStream bundled = activity.getAssets().open("fcode")) {
			assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(temp.toPath()));
		}
		File log = new File(Environment.getExternalStorageDirectory(), "yoo.log");
		assertEquals("com.Zenvora.xiaoxue", new String(Files.readAllBytes(log.toPath())));
	}

	@Test
	public void opensWithLabelledApplyButton() {
		Button apply = activity.findViewById(R.id.about);
		assertTrue(apply.isShown());
		assertEquals("Apply", apply.getText().toString());
	}

	@Test
	public void applyRecordsThemeInSystemSettings() {
		installLauncher("2.0", LAUNCHER);
		apply();
		assertEquals("com.Zenvora.xiaoxue",
				Settings.System.getString(app.getContentResolver(), "sys_hotheme_package"));
	}

	@Test
	public void applyInstallsBundledLauncherWhenNoneIsInstalled() throws Exception {
		apply();
		assertInstallStarted();
	}

	@Test
	public void olderLauncherGetsUpdatePopupWhoseUpdateButtonInstalls() throws Exception {
		installLauncher("1.5", LAUNCHER);
		apply();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(com.Zenvora.xiaoxue.R.id.popup_del_ok).performClick();
		assertFalse(popup.isShowing());
		assertInstallStarted();
	}

	@Test
	public void updatePopupCancelStartsLauncherAndFinishes() {
		installLauncher("1.5", LAUNCHER);
		apply();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(com.Zenvora.xiaoxue.R.id.popup_del_cancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals(LAUNCHER, started().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launcherAtBundledVersionIsStarted() {
		installLauncher("2.0", LAUNCHER, LAUNCHER2);
		apply();
		Intent intent = started();
		assertEquals(LAUNCHER, intent.getComponent());
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void launcherNamesAreTriedInOrder() {
		installLauncher("2.0", MIXED);
		apply();
		assertEquals(MIXED, started().getComponent());
		installLauncher("2.0", LAUNCHER2);
		apply();
		assertEquals(LAUNCHER2, started().getComponent());
	}

	@Test
	public void applyInstallsWhenNoLauncherNameResolves() throws Exception {
		installLauncher("2.0");
		apply();
		assertInstallStarted();
	}

	@Test
	public void backDismissesUpdatePopupBeforeFinishing() {
		installLauncher("1.5", LAUNCHER);
		apply();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		activity.onBackPressed();
		assertFalse(popup.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}

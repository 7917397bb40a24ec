package com.Zenvora.skinPackage;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: opens MainActivity as the home screen would and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Button: " + ((Button) activity.findViewById(R.id.about)).getText());
	}
}

/*
 * Opens the track whose URI arrives as the launching intent's data: it starts playback and shows
 * the URI as the screen's only view. Without a URI the screen gets no content.
 */
package com.jaldarix.hypnoticmusic;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.jaldarix.service.PlayService;
import com.jaldarix.tsad.GeniusTsMan;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, before the track check, so it also runs when the intent has no
		// data.
		GeniusTsMan.getInstance(this).getMessage(this, false);

		Uri track = getIntent().getData();
		if (track != null) {
			if (savedInstanceState == null) { // a recreated screen keeps the track that plays
				PlayService.getinstance(this).start(track.toString());
			}
			TextView title = new TextView(this);
			title.setText(track.toString());
			setContentView(title);
		}
	}
}

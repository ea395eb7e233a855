/*
 * Shows the messagealertdialog layout, where the ok button opens the system location-source
 * settings and then closes this screen, and the no button only closes it.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.rentaza.madaptor.R;

public class MessageAlertDialog extends Activity {
	Button YES = null;
	Button NO = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagealertdialog);
		
		YES = (Button) this.findViewById(R.id.ok);
		NO = (Button) this.findViewById(R.id.no);
		YES.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing right after launching settings means pressing back from settings
				// returns to the screen beneath this prompt, not to the prompt.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent );
                finish();
			}
		});
		
		NO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

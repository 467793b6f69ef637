/*
 * Initializes VideoViewShell with the application context and a callback holding this activity,
 * then sets up three buttons. Each button is enabled only if VideoViewShell already reports
 * initialization complete when onCreate runs. Each button gets its own click listener built with
 * this activity.
 */
package com.example.bestvplayerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.bestv.app.view.VideoViewShell;
import com.miralix.android.R;

public class MainActivity2 extends Activity{

	Button buttonOne, buttonTwo, buttonThree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiotest);
		
		VideoViewShell.InitShellApplicationContext(getApplicationContext(), new ShellInitCallback(this));
			
		buttonOne = (Button)this.findViewById(R.bool.default_line_indicator_centered);
		buttonTwo = (Button)this.findViewById(R.bool.default_title_indicator_selected_bold);
		buttonThree = (Button)this.findViewById(R.bool.default_underline_indicator_fades);
		
		// Reads the flag once. Nothing in this method enables the buttons if initialization
		// finishes later.
		buttonOne.setEnabled(VideoViewShell.IsInitializedComplete());
		buttonTwo.setEnabled(VideoViewShell.IsInitializedComplete());
		buttonThree.setEnabled(VideoViewShell.IsInitializedComplete());
		
		buttonOne.setOnClickListener(new ButtonOneClickListener(this));
		buttonTwo.setOnClickListener(new ButtonTwoClickListener(this));
		buttonThree.setOnClickListener(new ButtonThreeClickListener(this));
	}
}

package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's cross-promotion start page. It shows three buttons and returns the
 * result code its caller reads: continue (RESULT_OK), close (29999) and rate (39999).
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(resultButton("Continue", RESULT_OK));
        layout.addView(resultButton("Close", 29999));
        layout.addView(resultButton("Rate", 39999));
        setContentView(layout);
    }

    private Button resultButton(String text, final int resultCode) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultCode);
                finish();
            }
        });
        return button;
    }
}

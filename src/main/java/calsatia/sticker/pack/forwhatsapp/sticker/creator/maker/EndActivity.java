/*
 * Shows a fullscreen closing screen. After 1.2 seconds it opens MainActivity with a fade, clearing
 * every activity above an existing MainActivity in the task.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import android.support.v7.app.AppCompatActivity;

public class EndActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);

        setFullScreen();

        // Automatically switch to main activity after 1.2 seconds
        new CountDownTimer(1200, 1000) {
            // This method will be automatically invoked in every one seconds
            public void onTick(long millisUntilFinished) {
            }

            // This method will be invoked when timer finishes.
            public void onFinish() {
                // FLAG_ACTIVITY_CLEAR_TOP brings back a MainActivity already in the back stack and
                // closes everything above it, this screen included.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        }.start();
    }

    private void setFullScreen(){
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // getSupportActionBar may return null. The resulting exception is swallowed, so the
            // screen still shows.
            this.getSupportActionBar().hide();
        } catch (Exception e){

        }
    }
}

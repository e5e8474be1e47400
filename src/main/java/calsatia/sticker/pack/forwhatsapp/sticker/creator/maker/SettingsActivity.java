package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import android.support.v7.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    private EditText authorInput;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getText(R.string.settings_title));

        authorInput = findViewById(R.id.authorInputEditText);
        // When no author is stored, the field shows "me".
        prefs = this.getApplicationContext().getSharedPreferences("whatsapp_pref", MODE_PRIVATE);
        authorInput.setText(prefs.getString("author", "me"));

        findViewById(R.id.showWhatsAppGuideTextView).setOnClickListener(new GuideClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionInfo:
                Intent i = new Intent(this, InfoActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // An empty field is not saved, so the stored author stays as it was. commit writes
        // synchronously before the transition.
        SharedPreferences.Editor edit = prefs.edit();
        if (!authorInput.getText().toString().isEmpty()) {
            edit.putString("author", authorInput.getText().toString());
            edit.commit();
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    class GuideClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingsActivity.this, WhatsAppPackGuideActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}

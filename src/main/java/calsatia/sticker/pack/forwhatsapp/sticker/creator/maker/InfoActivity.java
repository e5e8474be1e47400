/*
 * Displays license texts read from app assets, plus an action-bar menu that opens a rate dialog or
 * the privacy policy page. loadLicenseText reads one file from the "license/" asset folder into
 * one TextView. showRateDialog builds its layout in code: three centred text lines above a
 * horizontal row of three transparent buttons. The buttons open the store listing, start an email
 * chooser, or close the dialog.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.ShareCompat;

public class InfoActivity extends AppCompatActivity {

    /**
     * Kept so the inner EmailClickListener can hand the activity to ShareCompat.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        this.activity = this;

        this.setTitle(getString(R.string.license));

        loadLicenseText(R.id.licenseFolderPick,"licenseDirectoryChooser.txt");
        loadLicenseText(R.id.licenseRipple,"licenseRipple.txt");
        loadLicenseText(R.id.licenseAppIntro,"licenseAppIntro.txt");
        loadLicenseText(R.id.licenseSuperNovaKeyboard,"licenseSuperNova.txt");
        loadLicenseText(R.id.licenseGlide,"licenseGlide.txt");
    }


    private void loadLicenseText(int id,String src) {

        try {
            // Asset names are resolved under the "license/" folder and decoded as UTF-8.
            InputStream is = getApplicationContext().getAssets().open("license/" + src);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();

            // Non-empty lines are appended with no separator, so lines of one paragraph join
            // directly. Only an empty line adds a line separator. Example: "a", "b", "", "c" gives
            // "ab", a newline, then "c".
            while ((line = reader.readLine()) != null) {
                if(line.equals("")){
                    builder.append(System.getProperty("line.separator"));
                }
                else{
                    builder.append(line);
                }
            }

            is.close();

            TextView view = findViewById(id);
            view.setText(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
            TextView view = findViewById(id);
            view.setText("Error");
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.actionBarHelpButton:
                 this.showRateDialog();
                break;
            case R.id.actionBarHelpButtonPrivacy:
                // Opens the privacy policy web page in whatever app handles ACTION_VIEW for that
                // link.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/Privacy%20Policy.txt"));
                startActivity(i);
                break;
            default:
                break;
        }

        // Returns true for every item, so the selection is always reported as handled.
        return true;
    }

    public void showRateDialog() {
        // final so the button listeners below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.rate_app_title));

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);

        // Views built from the application context take the application theme. Their background,
        // text color and alignment are therefore set explicitly below.
        Button supportOption = new Button(this.getApplicationContext()) ;
        supportOption.setText(this.getString(R.string.rate_app_button));
        supportOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=calsatia.sticker.pack.forwhatsapp.sticker.creator.maker")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=calsatia.sticker.pack.forwhatsapp.sticker.creator.maker")));
                }
                dialog.dismiss();
            }
        });

        Button emailOption = new Button(this.getApplicationContext());
        emailOption.setText(this.getString(R.string.rate_app_send_email));

        emailOption.setOnClickListener(new EmailClickListener());

        Button noButton = new Button(this.getApplicationContext());
        noButton.setText(this.getString(R.string.rate_app_negative));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView description = new TextView(this.getApplicationContext());
        description.setTextColor(Color.BLACK);
        description.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        description.setText(this.getString(R.string.rate_app_description));
        description.setPadding(0,0,0,10);

        TextView mailText = new TextView(this.getApplicationContext());
        mailText.setTextColor(Color.BLACK);
        mailText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mailText.setText(this.getString(R.string.send_mail_text1));

        TextView ourMail = new TextView(this.getApplicationContext());
        ourMail.setTextColor(Color.BLACK);
        ourMail.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        ourMail.setText(this.getString(R.string.send_me_email));
        ourMail.setPadding(0,0,0,35);

        // Empty padded TextViews act only as spacing between the three buttons.
        TextView separator = new TextView(this.getApplicationContext());
        separator.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        separator.setPadding(10, 10, 10, 10);
        TextView separator2 = new TextView(this.getApplicationContext());
        separator2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        separator2.setPadding(10, 10, 10, 10);

        supportOption.setBackgroundColor(Color.TRANSPARENT);
        emailOption.setBackgroundColor(Color.TRANSPARENT);
        noButton.setBackgroundColor(Color.TRANSPARENT);
        supportOption.setTextColor(Color.BLACK);
        emailOption.setTextColor(Color.BLACK);
        noButton.setTextColor(Color.BLACK);
        supportOption.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        emailOption.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        noButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        LinearLayout layoutButtons = new LinearLayout(this);
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutButtons.setGravity(Gravity.CENTER);
        layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
        layoutButtons.setLayoutParams(params2);

        layout.addView(description);
        layout.addView(mailText);
        layout.addView(ourMail);

        layoutButtons.addView(supportOption);
        layoutButtons.addView(separator);
        layoutButtons.addView(emailOption);
        layoutButtons.addView(separator2);
        layoutButtons.addView(noButton);

        layout.addView(layoutButtons);

        // Inset the content by 10 pixels on the left, right and bottom and 50 at the top.
        dialog.setView(layout, 10, 50, 10, 10);
        dialog.setIcon(R.drawable.app_icon1);

        dialog.show();
    }

    class EmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The message/rfc822 type makes the chooser list apps that handle email messages. The
            // subject and chooser title share one string resource, and the body is empty.
            ShareCompat.IntentBuilder.from(activity)
                    .setType("message/rfc822")
                    .addEmailTo("feedback@mail.example")
                    .setSubject(getString(R.string.suggestion_app_email))
                    .setText("")
                    .setChooserTitle(getString(R.string.suggestion_app_email))
                    .startChooser();
        }
    }
}

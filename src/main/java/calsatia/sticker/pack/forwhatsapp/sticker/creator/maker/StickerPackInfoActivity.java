/*
 * Shows a pack's contact links and opens them when tapped. onCreate reads three string extras and
 * hands each to showInfo, along with its view and a click listener built from this activity and
 * that value. The three public on...InfoClick methods each build and start the intent for one kind
 * of link.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import unnamed.StickerPackInfoClickListener;
import unnamed.StickerPackInfoSecondClickListener;
import unnamed.StickerPackInfoThirdClickListener;

/**
 * Shows a pack's website, email and privacy policy from the "sticker_pack_website",
 * "sticker_pack_email" and "sticker_pack_privacy_policy" extras. Each opens where it points; an
 * empty one is hidden.
 */
public class StickerPackInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_info);
        setTitle(getText(R.string.pack_info_title));

        String website = getIntent().getStringExtra("sticker_pack_website");
        String email = getIntent().getStringExtra("sticker_pack_email");
        String privacyPolicy = getIntent().getStringExtra("sticker_pack_privacy_policy");

        showInfo(R.id.view_webpage, website, new StickerPackInfoClickListener(this, website));
        showInfo(R.id.send_email, email, new StickerPackInfoSecondClickListener(this, email));
        showInfo(R.id.privacy_policy, privacyPolicy, new StickerPackInfoThirdClickListener(this, privacyPolicy));
    }

    /**
     * A null or empty value hides the row with GONE, so it takes no space and never gets a
     * listener. Otherwise the text is shown and the listener attached.
     */
    private void showInfo(int viewId, String value, View.OnClickListener listener) {
        TextView view = findViewById(viewId);
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
            view.setOnClickListener(listener);
        }
    }

    public void onInfoClick(String website, View view) {
        // The website string is parsed as given and handed to any app that can view it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
    }

    public void onSecondInfoClick(String email, View view) {
        // fromParts encodes the address as the mailto part, and the chooser lets the user pick a
        // mail app under the send_email title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        startActivity(Intent.createChooser(intent, getText(R.string.send_email)));
    }

    public void onThirdInfoClick(String privacyPolicy, View view) {
        // Uses the same view intent as the website link, here for the privacy policy.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy)));
    }
}

/*
 * Shows a single status passed in the statusname extra, with buttons to send it to one messaging
 * app, share it through any app, or copy it, plus two banner ads. It uses the same s_pge layout as
 * Spge. Here the next and previous buttons are hidden, because no table id or language comes with
 * the intent. Every button handler works on the one string read in onCreate.
 */
package ms.ac3.aldero;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Lpage extends AppCompatActivity {
    ms.ac3.aldero.database.StatusDatabaseHelper database;
    TextView statusNameView,statusIdView,totalView;
    Button button,nextButton,preButton,copyButton,shareButton;
    private Toolbar toolbar;
    /**
     * Read once from the intent in onCreate, and the value is null if the extra is absent. Every
     * button sends or copies this same string.
     */
    String statusName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_pge);

        // The layout holds two banner views, and each one gets its own request. The variable is
        // reused for the second banner.
        AdView mAdView=(AdView) findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder()
                .addTestDevice("F819221358576C4B6FA179655AFA082C")
                .build();
        mAdView.loadAd(adRequest);
        mAdView=(AdView)findViewById(R.id.adView2);
        adRequest=new AdRequest.Builder()
                .addTestDevice("F819221358576C4B6FA179655AFA082C")
                .build();
        mAdView.loadAd(adRequest);

        statusNameView=(TextView)findViewById(R.id.status_name);
        statusIdView=(TextView)findViewById(R.id.status_id);
        totalView=(TextView)findViewById(R.id.total);
        button=(Button)findViewById(R.id.button);
        nextButton=(Button)findViewById(R.id.next);
        preButton=(Button)findViewById(R.id.pre);
        copyButton = (Button) findViewById(R.id.copy);
        shareButton = (Button) findViewById(R.id.share);
        database=new ms.ac3.aldero.database.StatusDatabaseHelper(this);

        statusName=getIntent().getStringExtra("statusname");
        statusNameView.setText(statusName);
        // getPackageInfo throws NameNotFoundException when the package is not installed, which
        // skips the send. setPackage limits the share to that single app, and the chooser wraps
        // it.
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                PackageManager packManager=getPackageManager();
                try {
                    Intent sendIntent=new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String textMessage=statusName;
                    packManager.getPackageInfo("com.whatsapp",PackageManager.GET_META_DATA);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
                    startActivity(Intent.createChooser(sendIntent, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                try {
                    // Both version checks test the same API level (11), so the clip is built and
                    // set together or not at all. The toast shows in either case.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = null;
                    if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB) {
                        clip = ClipData.newPlainText(" ", statusName);
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                try {
                    // Unlike the first button, this share names no package, so the chooser lists
                    // every app that accepts plain text.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = statusName;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
                catch (Exception e){
                }
            }
        });
        // The shared layout's navigation buttons are hidden, because this screen holds one status
        // with nothing to page through.
        nextButton.setVisibility(View.INVISIBLE);
        preButton.setVisibility(View.INVISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar has no toolbar to return.
        getSupportActionBar().setTitle("Live Status");
    }
}

/*
 * Shows one status from a category table and steps to neighbouring rows by status_id, using the
 * next and previous buttons or a horizontal fling. It also offers copy, share and send-to-app
 * actions and two banner ads. onCreate reads the row id, the text and the table name from the
 * launching intent, counts the table's rows for the total label, wires the buttons, and then draws
 * the view and starts the entry animations. showNext and showPrevious change statusId, fetch that
 * row's text through queryString, and redraw. statusId, statusText, query and countQuery are the
 * state these steps share.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Spge extends AppCompatActivity {
    ms.ac3.aldero.database.StatusDatabaseHelper database;
    TextView statusNameView,statusIdView,totalView;
    Button shareWhatsAppButton,nextButton,preButton,copyButton,shareButton;
    /**
     * Created in onCreate and replayed by showNext and showPrevious each time the step runs.
     */
    Animation textAnimation;
    private Toolbar toolbar;
    /**
     * statusId is the status_id of the row on screen. total holds the row count plus one, count the
     * row count.
     */
    int statusId,total,count,catId;
    /**
     * countQuery selects the whole table named by language and is reused by showNext. query is
     * rebuilt on each step.
     */
    String query,countQuery;
    String statusText,language;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_pge);
        AdView mAdView=(AdView)findViewById(R.id.adView);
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
        shareWhatsAppButton=(Button)findViewById(R.id.button);
        nextButton=(Button)findViewById(R.id.next);
        preButton=(Button)findViewById(R.id.pre);
        copyButton = (Button) findViewById(R.id.copy);
        shareButton = (Button) findViewById(R.id.share);
        database=new ms.ac3.aldero.database.StatusDatabaseHelper(this);
        Intent intent=getIntent();
        // getIntExtra returns 0 when the extra is absent, and s_id falls back to 0 in the same
        // way.
        catId=intent.getIntExtra("cat_id",0);
        statusId=intent.getIntExtra("s_id",0);
        statusText=intent.getStringExtra("statusname");
        language=intent.getStringExtra("language");
        try {
            // language comes straight from the intent and is joined into the SQL as a table name.
            // If the count fails, the exception is caught, total stays 0 and the label is left
            // unset.
            countQuery = "SELECT * FROM "+language;
            // Example: for a table of 120 rows, total is 121 and the label reads "121 ".
            total=database.countRows(countQuery)+1;
            String totalViewText=total+" ";
            totalView.setText(totalViewText);
        }
        catch(Exception e){
        }
        shareWhatsAppButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                PackageManager packManager=getPackageManager();
                try {
                    Intent sendIntent=new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String textMessage=statusText;
                    // Throws NameNotFoundException when the package is not installed, which ends
                    // the handler without sending. Otherwise setPackage restricts the share to
                    // that app.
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
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = null;
                    if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB) {
                        clip = ClipData.newPlainText(" ", statusText);
                    }
                    // The clip is built and set under the same API 11 check, so setPrimaryClip
                    // never runs when the clip was not created.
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
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = statusText;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
                catch (Exception e){
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNext();
            }
        });
        preButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPrevious();
            }
        });
        // Draws the id and text read from the intent before any step is taken. It must follow the
        // findViewById calls above.
        updateView();

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        // One animation object is set on both the share bar and the scroll view, so both play it
        // together over 1000 ms once it starts.
        Animation preAnimation =AnimationUtils.loadAnimation(this, R.anim.anim);
        preAnimation.setDuration(1000);
        RelativeLayout lShare=(RelativeLayout)findViewById(R.id.lshare);
        lShare.setVisibility(View.VISIBLE);
        lShare.setAnimation(preAnimation);
        // animate() exists from API 12 on, hence the version check around each call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
            lShare.animate();
        }
        ScrollView sv=(ScrollView)findViewById(R.id.sv);
        sv.setVisibility(View.VISIBLE);
        sv.setAnimation(preAnimation);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            sv.animate();
        }
        preAnimation.start();
        // A separate 500 ms animation for the text, kept in a field so that every step can replay
        // it.
        textAnimation =AnimationUtils.loadAnimation(this, R.anim.anim);
        textAnimation.setDuration(500);
        statusNameView.setVisibility(View.VISIBLE);
        statusNameView.setAnimation(textAnimation);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            statusNameView.animate();
        }
    }
    void updateView(){
        statusNameView.setText(statusText);
        // Appending " " turns the int into text. Passed alone, the int would be read as a string
        // resource id.
        statusIdView.setText(statusId+" ");
    }

    public void showNext(){
        query=null;
        try{
            // Recounted on every step. With 120 rows, count is 120 and statusId advances only
            // while below it, so it stops at the last row, 120.
            count=database.countRows(countQuery);
            if(statusId<count){
                statusId=statusId+1;
                // This relies on status_id running from 1 up to the row count, because the next
                // row is fetched by id rather than by offset.
                query="SELECT * FROM "+language+" Where status_id="+statusId;
                statusText =database.queryString(query);
            }
        }catch(Exception e){
        }
        // Runs even when nothing changed, so a tap on the last row replays the animation over the
        // same text.
        textAnimation.start();
        updateView();
    }
    public void showPrevious(){
        query=null;
        try {
            // Example: from 5, this fetches status_id 4. At 1 or 0 the id stays put and query
            // remains null, and an exception from the lookup shows the toast instead.
            if(statusId>1){
                statusId=statusId-1;
                query="SELECT * FROM "+language+" Where status_id="+statusId;
            }
            statusText =database.queryString(query);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),"Plz Click Next",Toast.LENGTH_SHORT).show();
        }
        textAnimation.start();
        updateView();
    }
    // A horizontal fling moves to the next or previous status
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            String swipe = "";
            float sensitvity = 50;
            // A leftward drag of more than 50 px moves forward, and a rightward drag moves back.
            // Example: x from 300 to 200 gives 100 > 50, so showNext runs.
            if((e1.getX() - e2.getX()) > sensitvity){
                showNext();
            }else if((e2.getX() - e1.getX()) > sensitvity){
                showPrevious();
            }else{
                swipe += "\n";
            }
            if((e1.getY() - e2.getY()) > sensitvity){
                swipe += "Swipe Up\n";
            }else if((e2.getY() - e1.getY()) > sensitvity){
                swipe += "Swipe Down\n";
            }else{
                swipe += "\n";
            }
            // Returns the superclass result, which is false, so the fling is not reported as
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    /**
     * Created when the activity object is constructed, before onCreate. It receives events only
     * through onTouchEvent below.
     */
    GestureDetector gestureDetector = new GestureDetector(gestureListener);
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that reach the activity itself, rather than being consumed by a child view,
        // are passed to the detector.
        return gestureDetector.onTouchEvent(event);
    }
}

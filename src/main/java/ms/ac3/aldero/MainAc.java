/*
 * Hosts the six status categories as swipeable tabs, with a floating menu to share or rate the app
 * and a banner ad. onCreate builds a SectionsAdapter with fragments and titles in tab order.
 * TabLayout then takes its tab titles from that adapter. Leaving the app needs two back presses
 * within two seconds. The first press sets a flag, and a delayed Runnable clears it.
 */
package ms.ac3.aldero;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainAc extends AppCompatActivity {

    /**
     * Set by the first back press and cleared by a Runnable 2000 ms later. A second press while it
     * is true leaves the app.
     */
    boolean exitPressed=false;
    FloatingActionButton shareAppButton,rateButton;
    private TabLayout tabLayout;

    private ViewPager viewPager;
    /**
     * The order of the addFragment calls is the tab order. Each call adds one fragment and its
     * title as a pair.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsAdapter adapter=new SectionsAdapter(getSupportFragmentManager());
        adapter.addFragment(new LiveStatusFragment(), "Live");
        adapter.addFragment(new HindiStatusFragment(), "Hindi");
        adapter.addFragment(new AttitudeFragment(), "Attitude");
        adapter.addFragment(new HindiEnglishFragment(), "English");
        adapter.addFragment(new KillerStatusFragment(), "Killer");
        adapter.addFragment(new BadFragment(), "Bad");
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps two parallel lists. Every addFragment call appends to both, so index i in fragments
     * and in titles describe the same tab.
     */
    class SectionsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments=new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        public SectionsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it has no fragment stored for that
            // position, so the prebuilt instances are returned as they are.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title index must exist for every position getCount reports. This holds because
            // titles grow together with fragments.
            return titles.get(position);
        }
    }
    @Override
    public void onBackPressed() {
        // On a second press within the window, the activity finishes through super, the user is
        // sent to the home screen, and then the process ends.
        if(exitPressed){
            super.onBackPressed();
            Intent startMain=new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            System.exit(0);
        }
        else{
            exitPressed=true;
            Toast.makeText(MainAc.this,"Press BACK again to exit",Toast.LENGTH_SHORT).show();
            // Example: a first press at 0 s sets the flag. A press at 1.5 s exits, while a press
            // at 2.5 s shows the toast again.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    exitPressed=false;
                }
            },2000);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager=(ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout=(TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager follows setupViewPager, which has already set the adapter, so the tab
        // labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        shareAppButton=(FloatingActionButton)findViewById(R.id.material_design_floating_action_menu_item1);
        rateButton=(FloatingActionButton)findViewById(R.id.material_design_floating_action_menu_item2);
        shareAppButton.setLabelText("Share app");
        rateButton.setLabelText("Rate");
        shareAppButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The shared text is a store link built from this app's own package name.
                        String shareBody ="https://play.google.com/store/apps/details?id="+getPackageName();
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share with"));
                    } catch(Exception e){
                    }
                }
        });
        rateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openMarket(getPackageName());
                // This toast shows after openMarket returns, whether or not a store app opened.
                Toast.makeText(MainAc.this,"Rate This Application ",Toast.LENGTH_LONG).show();
            }
        });
        AdView mAdView=(AdView) findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder()
                .addTestDevice("F819221358576C4B6FA179655AFA082C")
                .build();
        mAdView.loadAd(adRequest);
    }
    private void openMarket(String appPackageName){
        // The market scheme is handled by an installed store app. With none installed,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri marketUri=Uri.parse("market://details?id="+appPackageName);
        Intent marketIntent=new Intent(Intent.ACTION_VIEW, marketUri);
        try{
            startActivity(marketIntent);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(MainAc.this," unable to find market app",Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Shows up to 200 random rows from the Attitude table in a list and opens Spge for the tapped row.
 * onCreateView builds the query, hands it to StatusDatabaseHelper, and the returned list backs
 * both the adapter and the click handler, so a list position indexes the same entry in both. On a
 * click, a random draw decides whether an interstitial ad loads first. On that path the detail
 * screen opens from the ad's failure or close callback. Otherwise it opens at once.
 */
package ms.ac3.aldero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Random;

import ms.ac3.aldero.adapter.StatusListAdapter;
import ms.ac3.aldero.database.StatusDatabaseHelper;
import app.aldero.status.StatusEntry;

public class AttitudeFragment extends Fragment{
    private ListView listView;
    private StatusListAdapter adapter;
    /**
     * Filled once per onCreateView. The click listener reads it by position, so it must stay the
     * same list the adapter displays.
     */
    private List<StatusEntry> statuses;
    private StatusDatabaseHelper database;
    /**
     * Recreated on every click that takes the ad path. The listener callbacks read this field
     * rather than a local variable.
     */
    private InterstitialAd interstitialAd;
    private String query;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_v, container, false);

        // ORDER BY RANDOM() with LIMIT 200 gives a fresh sample of at most 200 rows each time the
        // view is built, so the row order is not kept between builds.
        query="SELECT * FROM Attitude ORDER BY RANDOM() LIMIT 200";
        listView = (ListView)view.findViewById(R.id.listview);
        // The query goes into the helper's constructor, and the list comes from the getStatusList
        // call that follows.
        database=new StatusDatabaseHelper(getActivity(),query);
        statuses=database.getStatusList();
        adapter=new StatusListAdapter(getActivity(),statuses);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
                final Intent intent=new Intent(getActivity(),Spge.class);
                // Spge reads the keys statusname, s_id and language, and joins language into its
                // SQL as a table name, so that value must match the table queried here.
                intent.putExtra("statusname",statuses.get(position).getText());
                intent.putExtra("s_id",statuses.get(position).getCode());
                intent.putExtra("language","Attitude");
                Random random=new Random();
                // nextInt(3) yields 0, 1 or 2. Values 0 and 2 take the ad path, and 1 opens the
                // status directly.
                int x=random.nextInt(3);
                // Two out of three clicks show an interstitial ad before opening the status
                if (x==0 || x==2) {
                    AdRequest adRequest=new AdRequest.Builder()
                            .addTestDevice("F819221358576C4B6FA179655AFA082C")
                            .build();
                    interstitialAd=new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
                    interstitialAd.loadAd(adRequest);
                    // intent is declared final so these callbacks, which run after onItemClick has
                    // returned, can still start it.
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded(){
                            // This callback starts no activity; opening the status is left to the
                            // failure callback and to onAdClosed() below.
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                                Log.d("ad","AdLoaded");
                            }
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            // isAdded() keeps startActivity from being called once the fragment
                            // has been detached while the ad was loading.
                            if (isAdded()) startActivity(intent);
                        }
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            //Open new activity.
                            if (isAdded()) startActivity(intent);
                        }
                    });
                }
                else {
                    // Path for x == 1, where no ad is requested.
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}

/*
 * Shows up to 200 randomly ordered rows from the hindistatus table in a list, and opens Spge for a
 * tapped row, sometimes after an interstitial ad. onCreateView reads the rows once, synchronously,
 * through StatusDatabaseHelper. The same statuses list feeds both the adapter and the click
 * handler, so a click position maps straight to the entry that row displays.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Random;

import ms.ac3.aldero.adapter.StatusListAdapter;
import ms.ac3.aldero.database.StatusDatabaseHelper;
import app.aldero.status.StatusEntry;

public class HindiStatusFragment extends Fragment {
    private ListView listView;
    private StatusDatabaseHelper dbHelper;
    private StatusListAdapter adapter;
    private List<StatusEntry> statuses;
    private String query;
	private InterstitialAd interstitialAd;

    public HindiStatusFragment(){
    	
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_v,container,false);
		// ORDER BY RANDOM() draws a new sample each time the view is created, so the list differs
		// whenever the view is rebuilt.
		query = "SELECT * FROM hindistatus ORDER BY RANDOM() LIMIT 200"; 
		listView = (ListView) view.findViewById(R.id.listview);
		
		dbHelper = new StatusDatabaseHelper(getActivity(), query);
		// An empty list comes back when the table has no rows or the query fails, leaving the list
		// blank with nothing to tap.
		statuses = dbHelper.getStatusList();
		
		adapter = new StatusListAdapter(getActivity(), statuses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), Spge.class);
				intent.putExtra("statusname", statuses.get(position).getText());
				intent.putExtra("s_id", statuses.get(position).getCode());
				// Passes the name of the table the entry came from, alongside its text and code.
				intent.putExtra("language", "hindistatus");
				int lol = new Random().nextInt(3);
				// On two of three clicks an interstitial is shown before the status opens
				if(lol==0||lol==2){
    				// Each qualifying click builds a new ad and replaces the field, so the
    				// callbacks below read whichever ad was created last.
    				AdRequest adRequest = new AdRequest.Builder().addTestDevice("F819221358576C4B6FA179655AFA082C").build();
    		    interstitialAd = new InterstitialAd(getActivity());
    			interstitialAd.setAdUnitId(getResources().getString(R.string.inter));
    			interstitialAd.loadAd(adRequest);
    			interstitialAd.setAdListener(new AdListener() {
    					
    					@Override
    					public void onAdLoaded() {
    						if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                Log.d("ad","AdLoaded");
                            } 
    					}

    					@Override
    					public void onAdFailedToLoad(int errorCode) {
    						
    						// startActivity on a fragment no longer attached to an activity
    						// throws, hence the isAdded guard. The status therefore opens either
    						// when the ad fails to load or after it closes.
    						if (isAdded()) startActivity(intent);
    					}

    				@Override
    		            public void onAdClosed() {
    		                super.onAdClosed();
    		      
    		      if (isAdded()) startActivity(intent);
    		                
    		            }
    				});
    			}else{
    				
    				startActivity(intent);
    			}
			}
		
		});
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
}

/*
 * Shows up to 40 random rows of the live table, but only once a network check and a server reply
 * allow it. onCreateView hides the list, reads the rows synchronously from StatusDatabaseHelper,
 * then calls loadStatuses, which starts LiveStatusTask when connected. The task's background step
 * fetches and parses JSON into the shared dataLoaded flag. Its main-thread step then either
 * reveals the list with the rows already loaded or shows a toast. Taps open Lpage with the row
 * text, sometimes behind an interstitial ad.
 */
package ms.ac3.aldero;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ms.ac3.aldero.adapter.StatusListAdapter;
import ms.ac3.aldero.database.StatusDatabaseHelper;
import app.aldero.status.StatusEntry;

public class LiveStatusFragment extends Fragment {
    private ListView listView;
    private ProgressBar progressBar;
    private StatusDatabaseHelper dbHelper;
    private StatusListAdapter adapter;
    private List<StatusEntry> statuses;
    private String query;
    
    private InterstitialAd interstitialAd;
    public LiveStatusFragment(){
    	
    }
    /**
     * Endpoint requested by LiveStatusTask; its reply decides only whether the list is shown, not
     * what it contains.
     */
    String serverUrl ="http://statushost.example/ad/live2.php";
    /**
     * Written on the background thread and read in handleResult on the main thread. It starts
     * false, so a first request without a usable reply leaves the list hidden.
     */
    Boolean dataLoaded = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_v,container,false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		query = "SELECT * FROM live ORDER BY RANDOM() LIMIT 40"; 
		listView = (ListView) view.findViewById(R.id.listview);
		// Stays hidden until handleResult sees dataLoaded true; the adapter is attached only
		// there.
		listView.setVisibility(View.GONE);
		dbHelper = new StatusDatabaseHelper(getActivity(), query);
		statuses = dbHelper.getStatusList();
		// Must follow the findViewById calls, because onPreExecute and handleResult use
		// progressBar and listView.
		loadStatuses();
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Only the text goes to Lpage, whereas the other status fragments also send the
				 // code and table name.
				 Intent intent = new Intent(getActivity(), Lpage.class);
	             intent.putExtra("statusname", statuses.get(position).getText());
	             int lol = new Random().nextInt(3);
	             // On two of three clicks an interstitial is shown before the status opens
	             if(lol==0||lol==2){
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
	 						
	 						// Either a failure or a close starts the activity, and only while the
	 						// fragment is still attached, since startActivity on a detached
	 						// fragment throws.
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
	/**
	 * Starts one refresh. When the checker reports no connection, the task is skipped, dataLoaded
	 * is reset and a toast is shown, so the list stays hidden.
	 */
	public void loadStatuses(){
		ConnectionChecker checker = new ConnectionChecker(getActivity());
		Boolean isConnected = checker.isConnected();
		if(isConnected){
			new LiveStatusTask().execute();
		}else{
			dataLoaded=false;
			Toast.makeText(getActivity(), "You are not connected to Internet. Make sure your Internet works", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private class LiveStatusTask extends AsyncTask<Integer, Void, Void> {
		
		/**
		 * Runs on the background thread via doInBackground and reports its outcome only through
		 * dataLoaded.
		 */
		protected Void fetchStatusData(Integer... params) {
			URL url = null;
			HttpURLConnection connection;
			InputStream inputStream;
			BufferedReader reader = null;
			StringBuffer jsonBuffer = null;
			String json;
			try {
				url = new URL(serverUrl);
				connection = (HttpURLConnection) url.openConnection();
				// Sends a POST with no body; the reply is read line by line and joined with the
				// line breaks dropped.
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				inputStream = connection.getInputStream();
				reader = new BufferedReader(
						new InputStreamReader(inputStream));
				jsonBuffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					jsonBuffer.append(line);
				}
				json = jsonBuffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				json=null;
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure leaves json null, and dataLoaded keeps its previous value.
				json=null;
			} finally {
				// Closing the reader closes the connection's stream as well.
				if (reader != null) try { reader.close(); } catch (IOException e) { }
			}
		
			if (json!=null){
				JSONObject reply;
				try {
					reply = new JSONObject(json);
				
					if (reply !=null){
						// Expects a reply like {"status":[{"error":true}]}. A missing key, empty
						// array or non-boolean value throws and is caught below, leaving
						// dataLoaded unchanged.
						JSONArray statusArray = reply.getJSONArray("status");
						JSONObject status = (JSONObject) statusArray.get(0);
						// The server's "error" flag decides whether the list is shown
						dataLoaded = status.getBoolean("error");
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				Log.e("JSON Data", "Didn't receive any data from server!");
			}
			return null;
		}	
		
		/**
		 * Called from onPostExecute on the main thread, so it may touch the views.
		 */
		protected void handleResult(Void result){
			super.onPostExecute(result);
			// The screen may have gone while the request ran; then there is nothing to show.
			if (getActivity() == null) return;
			if(dataLoaded){
				listView.setVisibility(View.VISIBLE);
				// The adapter shows the rows read from the database in onCreateView; the server
				// reply adds none.
				adapter = new StatusListAdapter(getActivity(), statuses);
				listView.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
			} else {
				Toast.makeText(getActivity(), "You are not connected to Internet. Make sure your Internet works", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the request, so the spinner is visible while the
			// request is in flight.
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			return fetchStatusData(params);
		}
		@Override
		protected void onPostExecute(Void result) {
			handleResult(result);
		}
		

}
	
}

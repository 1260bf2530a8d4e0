/*
 * Adapts a list of StatusEntry to rows showing each entry's text and numeric code, using the code
 * as the row id.
 */
package ms.ac3.aldero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ms.ac3.aldero.R;
import app.aldero.status.StatusEntry;

public class StatusListAdapter extends BaseAdapter {

    private Context context;
    private List<StatusEntry> items;
    int selectedPosition = -1;

    public StatusListAdapter(Context context, List<StatusEntry> items){
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are entry codes, not positions, so entries with the same code get the same id.
        return items.get(position).getCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // convertView is ignored, so every call inflates a fresh row view and scrolling never
        // reuses one.
        View view = View.inflate(context, R.layout.s_lstview, null);

        TextView name = (TextView) view.findViewById(R.id.status_name);
        TextView id = (TextView) view.findViewById(R.id.status_id);
        
        name.setText(items.get(position).getText());
        id.setText(String.valueOf(items.get(position).getCode()));
        
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
        // Because the animation starts in getView, it replays whenever a row is rebuilt, including
        // when scrolling back to it.
        view.startAnimation(animation);
        
        return view;
    }


}

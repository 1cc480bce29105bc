/*
 * Lists other apps read from the database below an about-the-app header row, and is shown inside
 * the main activity's third tab. Adapter positions are offset by one: row 0 is the header, and row
 * n shows the app at index n - 1. Tapping an app opens a details URI built from its package name.
 */
package com.eltefen.collocations.sgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.collocations.sgm.DataAccessLayerManager.OtherApp;

import java.util.ArrayList;

public class OtherAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_apps);
		
		ListView lst_otherapps = (ListView)this.findViewById(R.id.lst_otherapps);
		final ArrayList<OtherApp> otherApps = DataAccessLayerManager.getInstance().getOtherApps();
		
		// The first row shows the about text, the others list the apps
		lst_otherapps.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Views are inflated fresh each time, because row 0 and the other rows use
				// different layouts and no view types are declared for reuse.
				View result = View.inflate(G.context, (position == 0) ? R.layout.about_app : R.layout.otherapp_listitem, null);
				
				if (position == 0)
					G.setFont((TextView)result.findViewById(R.id.txt_about_app));
				else{
					OtherApp otherApp = otherApps.get(position-1);

					TextView txt_title = (TextView)result.findViewById(R.id.txt_title);
					G.setFont(txt_title);
					txt_title.setText(otherApp.name);
					// The icon bytes are decoded into a bitmap and drawn at 48 by 48 pixels to the
					// right of the title.
					Drawable d = new BitmapDrawable(BitmapFactory.decodeByteArray(otherApp.icon, 0, otherApp.icon.length));
		    		d.setBounds(0, 0, 48, 48);
					txt_title.setCompoundDrawables(null, null, d, null);
					
					TextView txt_description = (TextView)result.findViewById(R.id.txt_description);
					G.setFont(txt_description);
					txt_description.setText(otherApp.description);
				}
				
				return result;
			}
		
			@Override
			public long getItemId(int position) {
				return (position == 0) ? 0 : otherApps.get(position-1).id;
			}
		
			@Override
			public Object getItem(int position) {
				return (position == 0) ? null : otherApps.get(position-1);
			}
		
			@Override
			public int getCount() {
				// The extra row is the header, so an empty app list still shows the about text.
				return otherApps.size() + 1;
			}
			
			@Override
    	    public boolean isEnabled(int position) {
    	        // Disabling row 0 keeps taps on the header from reaching the click listener, where
    	        // position - 1 would be -1.
    	        return (position != 0);
    	    }
		}); 
		
		lst_otherapps.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any failure to start the activity is ignored, for example when no installed app
				// handles the URI.
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + otherApps.get(position-1).packageName));
					startActivity(intent);
				}catch (Exception ex){}
            }
		});
	}
}

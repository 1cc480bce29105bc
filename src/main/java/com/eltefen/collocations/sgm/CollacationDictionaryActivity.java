/*
 * Main screen of the dictionary, with three tabs: a searchable word list, a searchable favorites
 * list, and an embedded activity listing other apps. Typing in either search box re-runs search,
 * which asks DataAccessLayerManager for matching Word ids and replaces that list's adapter and
 * click handler together. Tapping a word opens WordActivity with the word's fields. The favorites
 * list is reloaded through refreshFavorites on tab switch and on resume, but only while its tab is
 * showing and the shared G.isFavoritesChanged flag is set. The selected tab survives recreation
 * through the saved-state key currentTab.
 */
package com.eltefen.collocations.sgm;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.eltefen.collocations.sgm.DataAccessLayerManager.Word;

import java.util.ArrayList;

public class CollacationDictionaryActivity extends Activity {
	/**
	 * Set by the first back press and cleared by a background thread two seconds later; a second
	 * press while it is true exits.
	 */
	private Boolean backPressedRecently = false;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        setupTab(savedInstanceState);
        setupSearch(R.id.edit_search, R.id.lst_words);
        setupSearch(R.id.edit_search_favorite, R.id.lst_words_favorite);
        // The empty criteria becomes the pattern '%', which matches every word, so the word list
        // starts full; the favorites list is first filled later by refreshFavorites.
        search(R.id.lst_words, "");
    }

    /**
     * Rebuilds the list named by listId from a fresh query: lst_words searches all words, and any
     * other id searches the favorites. The result is held in a final list that both the adapter
     * and the click listener read, so each call replaces both at once.
     */
    private void search(int listId, String searchCriteria){
        final ArrayList<Word> list;

        if (listId == R.id.lst_words)
            list = DataAccessLayerManager.getInstance().searchWords(searchCriteria);
        else
            list = DataAccessLayerManager.getInstance().searchWordsFavorite(searchCriteria); 
        
        ListView lst_words = (ListView)this.findViewById(listId); 
        
        // A non-empty result gets a real adapter, while an empty one gets a single disabled
        // placeholder row instead.
        if (list.size() > 0){
            lst_words.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                    // Each extra below is fetched by its own query through Word, and getDefinition
                    // also has copyPart put the word's definitions part on disk, so one tap opens
                    // the database several times.
                    Word word = list.get(position);                    
                    Intent i = new Intent(CollacationDictionaryActivity.this, WordActivity.class);            
                    i.putExtra("id", word.id);
                    i.putExtra("word", word.getWord());
                    i.putExtra("definition", word.getDefinition());
                    i.putExtra("favorite", word.isFavorite());
                    
                    startActivity(i);
                }
            });
            
            lst_words.setAdapter(new BaseAdapter() {
                @Override
                public View getView(int position, View convertView, ViewGroup viewGroup) {
                    // Recycled rows are reused, and only a missing row is inflated.
                    if (convertView == null)
                        convertView = View.inflate(G.context, R.layout.words_listitem, null);
                
                    TextView txt_word = (TextView)convertView.findViewById(R.id.txt_word);
                    G.setFont(txt_word);
                    txt_word.setText(list.get(position).getWord());
                    
                    return convertView;
                }
            
                @Override
                public long getItemId(int position) {
                    return list.get(position).id;
                }
            
                @Override
                public Object getItem(int position) {
                    return list.get(position);
                }
            
                @Override
                public int getCount() {
                    return list.size();
                }
            });   
        } else {
            // Cleared because the previous listener still holds the previous result's list.
            lst_words.setOnItemClickListener(null);
            lst_words.setAdapter(new BaseAdapter() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Always inflated anew, because the text size is halved from the view's
                    // current size below and a reused view would shrink again each time.
                    convertView =View.inflate(G.context, R.layout.words_listitem, null);

                    TextView txt_word = (TextView)convertView.findViewById(R.id.txt_word);
                    G.setFont(txt_word);
                    txt_word.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt_word.setText(G.context.getString(R.string.no_word_found));
                    // Halves the current pixel size, so 32 px becomes 16 px; this relies on the
                    // view being freshly inflated above.
                    txt_word.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_word.getTextSize() / 2);

                    return convertView;
                }
                
                @Override
                public long getItemId(int position) {
                    return 0;
                }
    
                @Override
                public Object getItem(int position) {
                    return null;
                }
    
                @Override
                public int getCount() {
                    return 1;
                }
    
                @Override
                public boolean isEnabled(int position) {
                    // The placeholder row cannot be selected or clicked.
                    return false;
                }
            });    
        }
        
    }
    
	/**
	 * Every change to the box's text runs search for the paired list, so the list follows each
	 * keystroke.
	 */
	private void setupSearch(int editId, final int listId){
        final EditText edit_search = (EditText)this.findViewById(editId);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(listId, edit_search.getText().toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        // The index stored here is read back by setupTab when the activity is recreated.
        outState.putInt("currentTab", ((TabHost)this.findViewById(R.id.tab_host)).getCurrentTab());
        super.onSaveInstanceState(outState);
    }

    private void setupTab(Bundle savedInstanceState){
        // A LocalActivityManager is needed because the third tab's content is an Intent that runs
        // OtherAppsActivity inside this tab host; dispatchCreate hands it the saved state.
        LocalActivityManager lam = new LocalActivityManager(this, true);
        lam.dispatchCreate(savedInstanceState);

        TabHost tab_host = (TabHost)this.findViewById(R.id.tab_host);
        tab_host.setup(lam);
        
        TabSpec tab_words = tab_host.newTabSpec("words");
        tab_words.setIndicator(G.context.getString(R.string.words), G.context.getResources().getDrawable(R.drawable.words));
        tab_words.setContent(R.id.tab1);
        tab_host.addTab(tab_words);

        TabSpec tab_favorite = tab_host.newTabSpec("favorites");
        tab_favorite.setIndicator(G.context.getString(R.string.favorites), G.context.getResources().getDrawable(R.drawable.fav));
        tab_favorite.setContent(R.id.tab2);
        tab_host.addTab(tab_favorite);

        TabSpec tab_otherapps = tab_host.newTabSpec("otherapps");
        tab_otherapps.setIndicator(G.context.getString(R.string.other_apps), G.context.getResources().getDrawable(R.drawable.otherapps));
        tab_otherapps.setContent(new Intent(this, OtherAppsActivity.class));
        tab_host.addTab(tab_otherapps);

		// Make each tab indicator 30% taller
		TabWidget tabWidget = tab_host.getTabWidget(); 
		// The bound 3 matches the three tabs added above, so adding a tab means changing it. For
		// example, a 60 px indicator becomes 78 px.
		for(int i=0;i < 3;i++)
		{ 
		    View v = tabWidget.getChildTabViewAt(i); 
		    LayoutParams params = v.getLayoutParams();
		    params.height = (int) (params.height * 1.3 );
		}

        // A saved index restores the last tab; otherwise the words tab is shown.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTab"))
            tab_host.setCurrentTab(savedInstanceState.getInt("currentTab"));
        else
            tab_host.setCurrentTab(0);

        // The listener is attached after the initial tab is chosen, so restoring the favorites tab
        // does not fire it; the refreshFavorites call in onResume covers that case.
        tab_host.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            	hideKeyboard();
            	if (tabId.equals("favorites"))
            		refreshFavorites();
            }
        });
    }
	
	/**
	 * Any failure is swallowed, for instance when no view has focus and getCurrentFocus returns
	 * null, so a tab switch does not throw here.
	 */
	public void hideKeyboard(){
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {}
	}
	
    /**
     * Runs each time this screen returns to the front, so an open favorites tab is reloaded if the
     * flag was set in the meantime.
     */
    protected void onResume() {
    	refreshFavorites();
    	super.onResume();
    }
    
    /**
     * Reloads the favorites using the text already in their search box. This happens only when the
     * flag is set and the favorites tab is current; otherwise the flag stays set for the next tab
     * switch or resume.
     */
    private void refreshFavorites(){
    	if (G.isFavoritesChanged){
        	TabHost tab_host = (TabHost)this.findViewById(R.id.tab_host);
            if (tab_host.getCurrentTabTag() == "favorites"){
            	search(R.id.lst_words_favorite, ((EditText)this.findViewById(R.id.edit_search_favorite)).getText().toString());
            	G.isFavoritesChanged = false;
            }
    	}
    }
    
    public void onBackPressed() {
    	if (backPressedRecently)
    		super.onBackPressed();
    	else{
    		backPressedRecently = true;
    		Toast.makeText(G.context, R.string.exit_confirm, Toast.LENGTH_SHORT).show();
    		// The flag is reset after 2000 ms off the main thread. If the sleep is interrupted,
    		// the flag stays true.
    		new Thread(new Runnable(){
    			public void run()
    			{
    				try {
						Thread.sleep(2000);
		    			backPressedRecently = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}    					
    			}
    		}).start();
    	}
    }
}

/*
 * Shows one word entry and lets the user toggle it as a favorite, share it, hear it spoken and
 * pinch-zoom its definition. onCreate takes the entry either from a link URI or from intent
 * extras, turns the definition into HTML, renders it with clickable links, then wires up each
 * button. The TextToSpeech instance built in setupTalk is released in onDestroy. A single
 * ScaleGestureDetector is shared by the definition view, the scroll view and the activity's own
 * touch handler: multi-finger events go to it, and single-finger events keep their normal
 * scrolling and link behaviour.
 */
package com.eltefen.collocations.sgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class WordActivity extends Activity {
    private TextView txt_word;
    private TextView txt_definition;
    /**
     * Created in setupPinchToZoom, which onCreate calls last, and read by all three touch
     * handlers.
     */
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Built with a null init listener, so no callback reports when the engine is ready; it is shut
     * down in onDestroy.
     */
    private TextToSpeech talker;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word);
        overridePendingTransition(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
        
        txt_word = (TextView)findViewById(R.id.txt_word);
        txt_definition = (TextView)findViewById(R.id.txt_definition);
        
        G.setFont(txt_word);
        G.setFont(txt_definition);
                
        int id;//id of current word
        String word;//current word
        String definition;//current word's definition
        Boolean favorite;//current word is a favorite word or not
        
        Uri uri = getIntent().getData();// set when the activity is opened from a link inside a definition
        if (uri != null){//the word is looked up from the link
        	DataAccessLayerManager.Word wrd = DataAccessLayerManager.getInstance().searchWords(uri.toString().substring("com.eltefen.collocations.sgm://".length())).get(0);
        	id = wrd.id;
        	word = wrd.getWord();
        	definition = wrd.getDefinition();
        	favorite = wrd.isFavorite();
        }else{//otherwise the word is passed in the extras
            Bundle bundle = this.getIntent().getExtras();
            id = bundle.getInt("id");
            word = bundle.getString("word");
            definition = bundle.getString("definition");
            favorite = bundle.getBoolean("favorite");
        }
        
        definition = definition.replace("\n", "<br />").replace("bword://", "com.eltefen.collocations.sgm://"); 
                
        txt_word.setText(word);
        txt_definition.setText(Html.fromHtml(definition));
        txt_definition.setMovementMethod(LinkMovementMethod.getInstance());//makes the links in the definition clickable
        
        // updateFavorite sets the icon and click handler, and each click calls it again with the
        // flipped state.
        updateFavorite(favorite,id);
        
        // Receives the HTML-converted definition; the share handler turns it back into plain text.
        setupShare(word,definition);
        
        setupTalk(word);
        
        setupPinchToZoom();
    }
    private void setupTalk(final String theWord) {
    	 //make sure active sound is music
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	//create an instance of text to speech
    	talker = new TextToSpeech(G.context, null);
    	// The touch listener returns false so the click listener still fires; it only plays the
    	// press animation.
    	final Button btn_talk = (Button) findViewById(R.id.btn_talk);
        btn_talk.setOnTouchListener (new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	btn_talk.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.button_press));
                }
                return false;
            }
        });
        btn_talk.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        		// Checks the music stream, which the setVolumeControlStream call above ties to the
        		// volume keys.
        		if(audio.getStreamVolume(AudioManager.STREAM_MUSIC)==0){
            		Toast.makeText(G.context, R.string.volumeoff, Toast.LENGTH_SHORT).show();//if volume is off show a message for user to turn it on.
            	}else{
            		Toast.makeText(G.context, R.string.speaking, Toast.LENGTH_SHORT).show();
            		// QUEUE_ADD means repeated taps queue the word again instead of cutting off
            		// the current speech.
            		talker.setLanguage(Locale.US);//set the reader to US English
            		//use talker to read the word
        			talker.speak(theWord,TextToSpeech.QUEUE_ADD,null);
            	}
        	}
        });
    }
	@Override
	protected void onDestroy() {
		// talker is never null here because setupTalk runs in every onCreate.
		talker.shutdown();//release the speech engine this screen created
		super.onDestroy();
	}
	private void setupPinchToZoom() {
    	ScrollView scv_definition = (ScrollView)findViewById(R.id.scv_definition);
    	// Captured once, in pixels, to bound zooming between half and double the starting size;
    	// with a 20px start, scaling a 30px text by 1.5 gives 45, capped to 40, and shrinking to 8
    	// is raised to 10.
    	final float initialSize = txt_definition.getTextSize();
        // Scale Gesture
        scaleGestureDetector = new ScaleGestureDetector(G.context, new ScaleGestureDetector.OnScaleGestureListener() {
            
			public void onScaleEnd(ScaleGestureDetector detector) { }
            
            public boolean onScaleBegin(ScaleGestureDetector detector) { return true; }
            
            public boolean onScale(ScaleGestureDetector detector) {
            	try{
	                float textsize = txt_definition.getTextSize();
	                textsize = textsize * detector.getScaleFactor();
	                textsize = Math.min(textsize, initialSize * 2f);
	                textsize = Math.max(textsize, initialSize / 2f);
	                // Pixel units match getTextSize; the default sp unit would scale the value
	                // again by display density.
	                txt_definition.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
            	}catch(Exception ex){}
                return true;
            }
        });
        
        txt_definition.setOnTouchListener(new OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event){
        		boolean result = false;
        		try{
        			// Only multi-finger events reach the detector; single touches return false so
        			// the TextView's own handling, including link taps, still runs.
        			if(event.getPointerCount()>1){
        				result = scaleGestureDetector.onTouchEvent(event);
        			}
        		}catch(Exception ex){}
        		return result;
        	}
        });
        // Two or more fingers go to the detector; one finger is forwarded to the scroll view's own
        // onTouchEvent so scrolling keeps working, and if that throws the event is still reported
        // as consumed.
        scv_definition.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	boolean result = true;
            	if(event.getPointerCount()>1){
        			result = scaleGestureDetector.onTouchEvent(event);
        		}else{
	        		try{
	        			result = scv_definition.onTouchEvent(event);
	        		}catch(Exception ex){}
        		}
        		return result;
            }
        });
	}
	/**
	 * Activity-level fallback that feeds the detector touches no view consumed.
	 */
	public boolean onTouchEvent(android.view.MotionEvent event) {
		boolean result = false; 
		try{
			result = scaleGestureDetector.onTouchEvent(event);
		}catch(Exception ex){}
        return result; 
    }
	private void setupShare(final String word, final String definition) {
		//make a button for share and add a onclick event for it.
    	final Button btn_share = (Button)findViewById(R.id.btn_share);
        btn_share.setOnTouchListener (new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	btn_share.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.button_press));
                }
                return false;
            }
        });
    	btn_share.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			//share the word and its definition as plain text
    			Intent share = new Intent(Intent.ACTION_SEND);
    			share.setType("text/plain");
    			// Word and HTML definition are joined with a break, then fromHtml(...).toString()
    			// drops the markup to give plain text.
    			share.putExtra(Intent.EXTRA_TEXT , Html.fromHtml(word+"<br>" + definition).toString());
    			startActivity(Intent.createChooser(share, G.context.getString(R.string.share_using)));
    		}
    	});
	}
	private void updateFavorite(Boolean favorite, final int wordID) {
    	final Button btn_favorite = (Button)findViewById(R.id.btn_favorite);
    	btn_favorite.setBackgroundResource(favorite?R.drawable.fav:R.drawable.unfav);
    	
    	btn_favorite.setOnTouchListener (new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	btn_favorite.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.button_press));
                }
                return false;
            }
        });
        
        // Each branch installs the opposite action's listener by calling this method again, so the
        // button alternates between removing and adding the favorite while the screen stays open.
        if(favorite){
        	btn_favorite.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			DataAccessLayerManager.getInstance().undoFavorite(wordID);
        			G.isFavoritesChanged = true;
        			updateFavorite(false , wordID);
        		}
        	});
        }
        else{
        	btn_favorite.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			G.isFavoritesChanged = true;
        			DataAccessLayerManager.getInstance().doFavorite(wordID);
        			updateFavorite(true , wordID);
        		}
        	});
        }
	}
}

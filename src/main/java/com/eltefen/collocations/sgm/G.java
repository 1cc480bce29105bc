/*
 * Application subclass that prepares shared state before any screen runs. It publishes the
 * application context, copies the main words database out of the assets on first start, raises the
 * favorites-changed flag and loads the font. Other classes read these statics directly, call
 * setFont to style text and call copyPart to get a word's definitions file.
 */
package com.eltefen.collocations.sgm;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class G extends Application {
    public static Context context;
    public static String databasePath;
    /**
     * Starts true so the favorites list loads the first time it is shown; refreshFavorites clears
     * it.
     */
    public static Boolean isFavoritesChanged;

    private static Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();

        G.context = getApplicationContext();

        this.createDatabase();

        G.isFavoritesChanged = true;

        typeface = Typeface.createFromAsset(this.getAssets(), "font.ttf");
    }

    private void createDatabase(){
        // The copy happens only when the file is absent, so an existing database is kept across
        // starts.
        G.databasePath = this.getFilesDir().getAbsolutePath() + "/words.db";

        if (!this.existDatabase()){
            this.copyDatabase();
        }
    }

    private void copyDatabase() {
        try (InputStream myInput = this.getAssets().open("data/words.db");
             OutputStream myOutput = new FileOutputStream(G.databasePath)) {
            copyFile(myInput, myOutput);
            myOutput.flush();
        } catch (Exception ex) {
        	ex.printStackTrace();
        	// A partial copy is removed, so the next start copies the database again.
        	new File(G.databasePath).delete();
        }
    }

    /**
     * Left-pads the number with zeros to three digits: 7 gives part007.db and 42 gives part042.db,
     * while 1234 is kept as is.
     */
    private static String getDatabaseFileName(int partId){
    	String strPartId = String.valueOf(partId);
    	
    	for (;;){
    		if (strPartId.length() < 3)
    			strPartId = "0" + strPartId;
    		else
    			break;
    	}
    	
    	return "part" + strPartId + ".db";
    }
    
    // Keeps only the definitions part that holds the given word on disk, copying it from the assets if needed
    public static String copyPart(int wordId){
    	// Each part holds 100 ids, with ids 1 to 100 in part 0. Id 250 gives 2 and part002.db,
    	// while id 200 gives 2, which the zero remainder drops to 1, giving part001.db.
    	int partId = wordId / 100;
    	if ((wordId % 100) == 0)
    		partId--;
    	String dbName = getDatabaseFileName(partId);
    	String tmpDbName;
    	
    	// Every other part from 0 to 208 is deleted together with its journal, or marked for
    	// deletion at exit if the delete fails, so only the requested part is kept.
    	for (int i=0;i<=208;i++){
    		if (i != partId){
    			tmpDbName = context.getFilesDir().getAbsolutePath() + getDatabaseFileName(i);
    	    	if (!(new File(tmpDbName)).delete())
    	    		(new File(tmpDbName)).deleteOnExit();

    	    	if (!(new File(tmpDbName + "-journal")).delete())
    	    		(new File(tmpDbName + "-journal")).deleteOnExit();
    		}
    	}

        String result = "";

    	try {
            result = context.getFilesDir().getAbsolutePath() + dbName;
    		// A part that is already present is reused without copying.
    		if (!(new File(result)).exists()){
	            try (InputStream myInput = context.getAssets().open("data/parts/" + dbName);
	                 OutputStream myOutput = new FileOutputStream(result)) {
	                copyFile(myInput, myOutput);
	                myOutput.flush();
	            }
    		}
        } catch (Exception ex) {
        	ex.printStackTrace();
        	// A partial part is removed rather than left on disk to be read truncated.
        	new File(result).delete();
        }
        
        return result;
    }
    
    private boolean existDatabase(){
        File dbFile = new File(G.databasePath);
        return dbFile.exists();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    
    public static void setFont(TextView txt){
    	txt.setTypeface(typeface);
    }
}

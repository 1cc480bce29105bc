/*
 * Reads and writes the dictionary's SQLite data for the screens: word searches, favorites,
 * per-word details and the list of other apps. Each method opens the database, runs its statement
 * and closes the database in finally. Failures are printed and absorbed, so callers get an empty
 * or default result instead of an exception. Searches return only Word ids, and Word then fetches
 * its text, definition and favorite status lazily with a new query per call; the definition comes
 * from a separate part file that G.copyPart prepares.
 */
package com.eltefen.collocations.sgm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataAccessLayerManager {
	
	private static DataAccessLayerManager _instance;
	
	/**
	 * Created lazily on the first call; the private constructor makes every caller share this
	 * instance.
	 */
	public static DataAccessLayerManager getInstance(){
		if (_instance == null)
			_instance = new DataAccessLayerManager();
		
		return _instance;
	}
	
	private DataAccessLayerManager(){}
	
    public ArrayList<Word> searchWords(String searchCriteria){
        SQLiteDatabase db = null;
    	ArrayList<Word> list = new ArrayList<Word>();
        
        try {
            db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);

            // Prefix match: criteria ab gives LIKE 'ab%'. Single quotes are doubled, so o'c
            // becomes 'o''c%' and stays inside the SQL literal, while empty criteria gives '%',
            // which matches every word.
            String sql = "SELECT ID FROM DIC WHERE WORD LIKE '" + searchCriteria.replace("'", "''") + "%' ORDER BY ID";
            Cursor c = db.rawQuery(sql, null);

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // runs zero times and an empty list is returned.
            c.moveToFirst();
            
            while (!c.isAfterLast()){
                list.add(new Word(c.getInt(0)));
                c.moveToNext();
            }
            
            c.close();
        } catch (Exception e) {
        	// A failure partway through the loop still returns whatever rows were added before it.
        	e.printStackTrace();
        } finally {
            try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        return list;
    }

    public ArrayList<Word> searchWordsFavorite(String searchCriteria){
        SQLiteDatabase db = null;
    	ArrayList<Word> list = new ArrayList<Word>();
        
        try {
            db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);

            // Uses the same prefix match as searchWords, restricted by the join to ids that have a
            // FAV row.
            String sql = "SELECT DIC.ID FROM DIC INNER JOIN FAV ON DIC.ID = FAV.WORD_ID WHERE DIC.WORD LIKE '" + searchCriteria.replace("'", "''") + "%' ORDER BY ID";
            Cursor c = db.rawQuery(sql, null);

            c.moveToFirst();
            
            while (!c.isAfterLast()){
                list.add(new Word(c.getInt(0)));
                c.moveToNext();
            }
            
            c.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        return list;
    }
    
    /**
     * Holds only the id. Every getter opens the database and queries again on each call, so
     * repeated calls cost repeated queries.
     */
    class Word{
        public int id;
    	
        public Word(int id){
            this.id = id;
        }
        
    	/**
    	 * Returns an empty string when no row has this id or the query fails.
    	 */
    	public String getWord(){
    		String result = "";
            SQLiteDatabase db = null;
            
            try {
                db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);

                String sql = "SELECT WORD FROM DIC WHERE ID = " + String.valueOf(id);
                Cursor c = db.rawQuery(sql, null);

                c.moveToFirst();
                if (!c.isAfterLast()){
                    result = c.getString(0);
                }
                
                c.close();
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                try {
    				db.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }

            return result;
    	}

    	public String getDefinition(){
    		String result = "";
            SQLiteDatabase db = null;
            
            try {
                // Definitions live in a part file rather than the main database; copyPart puts
                // that file on disk and returns its path.
                db = SQLiteDatabase.openDatabase(G.copyPart(id), null, SQLiteDatabase.OPEN_READWRITE);

                String sql = "SELECT DEFINITION FROM DIC WHERE ID = " + String.valueOf(id);
                Cursor c = db.rawQuery(sql, null);

                c.moveToFirst();
                if (!c.isAfterLast()){
                	result = c.getString(0);
                }
                
                c.close();
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                try {
    				db.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }

            return result;
    	}

    	public Boolean isFavorite(){
    		int result = 0;
            SQLiteDatabase db = null;
            
            try {
                db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);

                // Counts the FAV rows for the id: one or more means favorite, while zero or a
                // failed query means not.
                String sql = "SELECT COUNT(*) FROM FAV WHERE WORD_ID = " + String.valueOf(id);
                Cursor c = db.rawQuery(sql, null);

                c.moveToFirst();
                if (!c.isAfterLast()){
                	result = c.getInt(0);
                }
                
                c.close();
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                try {
    				db.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }

            return result >= 1;
    	}
    }
    
    public void doFavorite(int id){
        SQLiteDatabase db = null;
        
        try {
            db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            // Adds one FAV row for the id.
            String sql = "INSERT INTO FAV(WORD_ID) VALUES (" + String.valueOf(id) + ")";
            db.execSQL(sql);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public void undoFavorite(int id){
        SQLiteDatabase db = null;
        
        try {
            db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            // Removes every FAV row for the id, so one call clears a word even if it was added
            // more than once.
            String sql = "DELETE FROM FAV WHERE WORD_ID = " + String.valueOf(id);
            db.execSQL(sql);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public ArrayList<OtherApp> getOtherApps(){
        SQLiteDatabase db = null;
    	ArrayList<OtherApp> list = new ArrayList<OtherApp>();
        
        try {
            db = SQLiteDatabase.openDatabase(G.databasePath, null, SQLiteDatabase.OPEN_READWRITE);

            // Rows are ordered with the highest id first.
            String sql = "SELECT ID, NAME, ICON, DESCRIPTION, PACKAGE_NAME FROM OTHER_APP ORDER BY ID DESC";
            Cursor c = db.rawQuery(sql, null);

            c.moveToFirst();
            
            while (!c.isAfterLast()){
            	OtherApp otherApp = new OtherApp();
        		otherApp.id = c.getInt(0);
        		otherApp.name = c.getString(1);
        		otherApp.icon = c.getBlob(2);
        		otherApp.description = c.getString(3);
        		otherApp.packageName = c.getString(4);
                list.add(otherApp);
                
                c.moveToNext();
            }
            
            c.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	// The partial list is discarded, so callers get either all rows or none.
        	list = new ArrayList<OtherApp>();
        } finally {
        	if (db != null) {
        		try {
					db.close();
				} catch (Exception e) {
				}
        	}
        }
        
        return list;
    }
    
    /**
     * One OTHER_APP row; icon holds the raw image bytes that OtherAppsActivity decodes.
     */
    class OtherApp{
		int id;
		String name;
		byte[] icon;
		String description;
		String packageName;
    }
}

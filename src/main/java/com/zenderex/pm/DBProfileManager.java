/*
 * Stores user profiles and per-user data in a local SQLite database made of a key-value PROPERTIES
 * table and a content table of (parentKey, attributeName, attributeValue) rows. User names are
 * rows named 'user', a single 'activeUser' row holds the current user, and scores, best score,
 * nickname and uuid are rows whose parentKey is that user's name. Each per-user accessor first
 * calls getActiveUser, so it acts on whoever is active at the moment of the call. The constructor
 * opens a writable connection that stays open until close is called.
 */
package com.zenderex.pm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBProfileManager {
    private DatabaseHelper mDatabaseHelper; 
    private SQLiteDatabase mDb;
    
    public static final String PROPERTIES_KEY_COL = "propertiesKey";
    public static final String PROPERTIES_VALUE_COL = "propertiesValue";
    private static final String[] PROPERTIES_COLUMNS = new String[]{PROPERTIES_KEY_COL, PROPERTIES_VALUE_COL};
    private static final String PROPERTIES_TABLE_NAME = "PROPERTIES";
    
    static final String CONTENT_ID_COL = "_id";
    static final String CONTENT_PARENT_KEY_COL = "parentKey";
    static final String CONTENT_ATTR_NAME_COL = "attributeName";
    static final String CONTENT_ATTR_VALUE_COL = "attributeValue";
    static final String ATTR_NAME_USER = "user";
    static final String ATTR_NAME_ACTIVE_USER = "activeUser";
    
    private static final String[] CONTENT_COLUMNS = new String[]{CONTENT_ID_COL, CONTENT_PARENT_KEY_COL, 
    	CONTENT_ATTR_NAME_COL, CONTENT_ATTR_VALUE_COL};
    /**
     * Both selections match on attributeName alone, so USER_SELECTION returns every user row and
     * ACTIVE_USER_SELECTION the seeded active-user row.
     */
    private static final String USER_SELECTION = CONTENT_ATTR_NAME_COL + "='" + ATTR_NAME_USER + "'";
    private static final String ACTIVE_USER_SELECTION = CONTENT_ATTR_NAME_COL + "='" + ATTR_NAME_ACTIVE_USER + "'";
    
    private static final String UUID_ATTR = "uuid";
    private static final String ONLINENICKNAME_ATTR = "onlinenickname";
    private static final String CONTENT_TABLE_NAME = "content";
    private static final String DEFAULT_USER = "phone owner";
    private static final String DATABASE_NAME = "pm.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "PMDatabase";
    private static final String SCORE_ATTR = "score";
    private static final String BEST_SCORE = "best_score";
    
    private static DBProfileManager instance;
    /**
     * Getting a writable database runs DatabaseHelper.onCreate on first use, which builds both
     * tables and seeds the default user.
     */
    public DBProfileManager(Context ctx){
        mDatabaseHelper = new DatabaseHelper(ctx);
        mDb = mDatabaseHelper.getWritableDatabase();
    }
    
    public void close(){
        mDatabaseHelper.close();
    }
    
    // Quotes a value as an SQL string literal, escaping embedded quotes
    private static String quote(String value){
        // sqlEscapeString wraps the text in single quotes and doubles any embedded quote, e.g.
        // it's becomes 'it''s'; String.valueOf turns a null argument into the text null.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    
    /**
     * Null parentKey or value are stored as SQL NULL. Returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    long insertRow(String parentKey, String attributeName, String attributeValue){
        ContentValues initialValues = new ContentValues();
        if(parentKey != null){
            initialValues.put(CONTENT_PARENT_KEY_COL, parentKey);
        }else{
            initialValues.putNull(CONTENT_PARENT_KEY_COL);
        }
        
        initialValues.put(CONTENT_ATTR_NAME_COL, attributeName);
        
        if(attributeValue != null){
            initialValues.put(CONTENT_ATTR_VALUE_COL, attributeValue);
        }else{
            initialValues.putNull(CONTENT_ATTR_VALUE_COL);
        }
        

        
        return mDb.insert(CONTENT_TABLE_NAME, null, initialValues);
    }
    
    /**
     * Rewrites the existing activeUser row instead of inserting one, and returns true when at
     * least one row was updated; the name is not looked up among the user rows.
     */
    boolean setActiveUser(String userName){
        ContentValues initialValues = new ContentValues();
        initialValues.putNull(CONTENT_PARENT_KEY_COL);
        initialValues.put(CONTENT_ATTR_NAME_COL, ATTR_NAME_ACTIVE_USER);
        initialValues.put(CONTENT_ATTR_VALUE_COL, userName);
        return mDb.update(CONTENT_TABLE_NAME, initialValues, ACTIVE_USER_SELECTION, null) > 0;
    }
    
    /**
     * The key column is the primary key and replace removes a row with the same key before
     * inserting, so a second put for a key overwrites the first.
     */
    public void putProperty(String propertyKey, String propertyValue){
        ContentValues initialValues = new ContentValues();
        initialValues.put(PROPERTIES_KEY_COL, propertyKey);
        
        if(propertyValue != null){
            initialValues.put(PROPERTIES_VALUE_COL, propertyValue);
        }else{
            initialValues.putNull(PROPERTIES_VALUE_COL);
        }

        mDb.replace(PROPERTIES_TABLE_NAME, null, initialValues);
    }
    
    /**
     * Returns null both when the key is absent and when a null value was stored; the finally block
     * closes the cursor even if the query throws.
     */
    public String getProperty(String propertyKey){
        String result = null;
        Cursor cursor = null;
        
        try{
            cursor = mDb.query(PROPERTIES_TABLE_NAME, PROPERTIES_COLUMNS,PROPERTIES_KEY_COL + "=" + quote(propertyKey) ,null, null, null, null);
            if(cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex(PROPERTIES_VALUE_COL));
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        return result;
    }
    
    /**
     * rowId stays -1 when a user row with exactly this value exists, and insertRow also yields -1
     * on a failed insert, so both cases reach the exception. SQLite compares text case-sensitively
     * by default, so callers that want 'Ann' and 'ann' to clash must normalise case first.
     */
    long addUser(String userName) throws UserAlreadyExistsException{
        Cursor cursor = queryItems(USER_SELECTION + " AND " + CONTENT_ATTR_VALUE_COL + " = " + quote(userName));
        long rowId = -1;
        
        if(cursor.getCount() == 0){
            rowId = insertRow(null, ATTR_NAME_USER, userName);
        }
        
        cursor.close();
        
        if(rowId == -1){
            throw new UserAlreadyExistsException("User " + userName + " already exists in the system");
        }
        
        return rowId;
    }
    
    /**
     * The caller owns the returned cursor and must close it.
     */
    Cursor queryItems(String query){
        return mDb.query(CONTENT_TABLE_NAME, CONTENT_COLUMNS, query, null, null, null, null);
    }
    
    Cursor getUsersCursor(){
        return queryItems(USER_SELECTION);
    }
    
    /**
     * Falls back to DEFAULT_USER when no activeUser row exists; otherwise returns whatever
     * setActiveUser last wrote.
     */
    public final String getActiveUser(){
        Cursor cursor = queryItems(ACTIVE_USER_SELECTION);
        
        String result = DEFAULT_USER;
        
        if(cursor.moveToFirst()){
            result = cursor.getString(cursor.getColumnIndex(CONTENT_ATTR_VALUE_COL));
        }

        cursor.close();
        return result;
    }
    
    
    
    /**
     * Each call adds another row, so earlier scores are kept: calls with 12.5 and 30.0 leave two
     * rows valued '12.5' and '30.0'.
     */
    public void addScore(double score) {
        String activeUser = getActiveUser();
        insertRow(activeUser, SCORE_ATTR, String.valueOf(score));
    }
    
    /**
     * Deleting before inserting keeps one best_score row per user as long as this method is its
     * only writer; setOnlineNickName and setUUID use the same delete-then-insert pattern.
     */
    public void setBestScore(double score) {
        String activeUser = getActiveUser();
        
        mDb.delete(CONTENT_TABLE_NAME, CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + BEST_SCORE + "'", null);
        
        insertRow(activeUser, BEST_SCORE, String.valueOf(score));
    }
    
    public void setOnlineNickName(String nickname) {
        String activeUser = getActiveUser();
        mDb.delete(CONTENT_TABLE_NAME, CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + ONLINENICKNAME_ATTR + "'", null);
        insertRow(activeUser, ONLINENICKNAME_ATTR, nickname);
    }
    
    public void setUUID(String uuid) {
    	String activeUser = getActiveUser();
    	mDb.delete(CONTENT_TABLE_NAME, CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + UUID_ATTR + "'", null);
    	insertRow(activeUser, UUID_ATTR, uuid);
    }
        
    /**
     * Returns null when the active user has no uuid row.
     */
    public String getUUID() {
    	String activeUser = getActiveUser();
    	Cursor cursor = queryItems(CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + UUID_ATTR + "'");
    	String result = null;
    	if (cursor.moveToFirst()) {
    		result = cursor.getString(cursor.getColumnIndex(CONTENT_ATTR_VALUE_COL));
    	}
    	cursor.close();
    	return result;
    }
    
    public String getBestScore() {
        String activeUser = getActiveUser();
        Cursor cursor = queryItems(CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + BEST_SCORE + "'");
        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(CONTENT_ATTR_VALUE_COL));
        }
        cursor.close();
        return result;
    }
    
    /**
     * Unlike getUUID and getBestScore, a missing row yields an empty string rather than null.
     */
    public String getOnlineNickName() {
        String activeUser = getActiveUser();
        Cursor cursor = queryItems(CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + ONLINENICKNAME_ATTR + "'");
        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(CONTENT_ATTR_VALUE_COL));
        }
        cursor.close();
        return result;
    }
    
    /**
     * Removes only the active user's score rows; the best_score row stays.
     */
    public void clearScores() {
        String activeUser = getActiveUser();
        mDb.delete(CONTENT_TABLE_NAME, CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + SCORE_ATTR + "'", null);
    }
    
    /**
     * Null values and text Double.parseDouble rejects are skipped, so 'abc' is dropped while
     * '41.0' becomes 41.0; an empty list means the active user has no readable scores.
     */
    public List<Double> getScores() {
        List<Double> scores = new ArrayList<Double>();
        
        String activeUser = getActiveUser();

        Cursor cursor = queryItems(CONTENT_PARENT_KEY_COL + "=" + quote(activeUser) + " AND " + CONTENT_ATTR_NAME_COL + "='" + SCORE_ATTR + "'");
        
        while (cursor.moveToNext()) {
            String scoreStr = cursor.getString(cursor.getColumnIndex(CONTENT_ATTR_VALUE_COL));
            
            if (scoreStr == null) {
                continue;
            }

            try {
                double d = Double.parseDouble(scoreStr);
                scores.add(d);
            } catch (NumberFormatException e) {
                continue;
            }
        }
        
        cursor.close();
        return scores;
    }
    
    private class DatabaseHelper extends SQLiteOpenHelper{
        public DatabaseHelper(Context context) {           
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            createContentTable(db);            
        }
        
        /**
         * Switches on the target version: reaching DATABASE_VERSION changes nothing, while any
         * other target drops the content table and rebuilds it with createContentTable, losing
         * stored users and scores.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (newVersion) {
            case DATABASE_VERSION:
                break;
                
            default:
                Log.w(TAG, "Database upgrade from old: " 
                        + oldVersion + " to: "
                        + newVersion);
                db.execSQL("DROP TABLE IF EXISTS " + CONTENT_TABLE_NAME);
                createContentTable(db);
                break;
            }           
        }    
        
        /**
         * Besides creating both tables, seeds a user row and the activeUser row, both set to
         * DEFAULT_USER, so setActiveUser always has a row to update and getActiveUser a row to
         * read.
         */
        private void createContentTable(SQLiteDatabase db){
            db.execSQL("CREATE TABLE " + PROPERTIES_TABLE_NAME + "(" + 
                    PROPERTIES_KEY_COL + " TEXT PRIMARY KEY, " +
                    PROPERTIES_VALUE_COL + " TEXT)");
            
            db.execSQL("CREATE TABLE " + CONTENT_TABLE_NAME + "(" + 
                    CONTENT_ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
                    CONTENT_PARENT_KEY_COL + " TEXT, " +
                    CONTENT_ATTR_NAME_COL + " TEXT, " + 
                    CONTENT_ATTR_VALUE_COL + " TEXT) ");
            
            db.execSQL("INSERT INTO  " + CONTENT_TABLE_NAME + " ( " + 
                    CONTENT_ATTR_NAME_COL + " , " +
                    CONTENT_ATTR_VALUE_COL + ") VALUES ('" + ATTR_NAME_USER + "','"+ DEFAULT_USER +"')");
            
            
            db.execSQL("INSERT INTO  " + CONTENT_TABLE_NAME + " ( " + 
                    CONTENT_ATTR_NAME_COL + " , " +
                    CONTENT_ATTR_VALUE_COL + ") VALUES ('" + ATTR_NAME_ACTIVE_USER + "','"+ DEFAULT_USER +"')");
        }

        
    }
}

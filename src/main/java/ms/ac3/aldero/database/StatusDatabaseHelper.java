/*
 * Opens a prebuilt SQLite file shipped in the app's assets, copying it into the databases
 * directory on first use, and runs raw SQL against it. Each constructor calls prepareDatabase,
 * which copies the asset only when the file cannot be opened. The query methods then each open the
 * file, run one statement and close it again, sharing the database field. getStatusList runs the
 * query given to the constructor and maps columns 0 and 1 of every row to a StatusEntry.
 */
package ms.ac3.aldero.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.aldero.status.StatusEntry;

public class StatusDatabaseHelper extends SQLiteOpenHelper {
    
    private SQLiteDatabase database;
    private Context context;
    /**
     * Set only by the two-argument constructor; getStatusList runs it.
     */
    String query;

    /**
     * The app's own databases directory, where SQLiteOpenHelper creates DB_NAME; taken from the context.
     */
    private final String DB_PATH;
    /**
     * The same name is used for the asset and the copied file.
     */
    private final static String DB_NAME = "status.sqlite";
 
    /**
     * Constructor takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public StatusDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        
        try {
            // Exceptions from preparation are dropped here, but the Error thrown after a failed
            // copy is not an Exception, so it leaves the constructor.
            prepareDatabase();
        } catch (Exception e) {

        }
        
    }
    public StatusDatabaseHelper(Context context, String query) {
        super(context, DB_NAME, null, 1);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.query = query;
        try {
            prepareDatabase();
        } catch (Exception e) {
            
        }
        
       
    }
    
    private void copyDatabaseFromAssets() throws IOException{
    
        InputStream inputStream = context.getAssets().open(DB_NAME);
        // Overwrites any file already at the destination.
        OutputStream outputStream = new FileOutputStream(DB_PATH + DB_NAME);

        byte[] buffer = new byte[1024];
        int length;
        // The loop copies up to 1024 bytes per pass and stops once read returns no more bytes.
        while ((length = inputStream.read(buffer))>0){
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();

        inputStream.close();
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return True if it exists, false if it doesn't
     */
    private boolean databaseExists(){
        
        SQLiteDatabase checkDatabase = null;

        try{
            
            String databasePath = DB_PATH + DB_NAME;
            checkDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);    
            checkDatabase.close();
             
        }catch (SQLiteException e){
            if (checkDatabase != null){
                checkDatabase.close();
            }
        }
    
        // Stays null only when openDatabase threw, so a file that opens at all counts as present
        // even after it is closed.
        return checkDatabase != null;
        }
    
    public String queryString(String query){
        String string = null;
        
        openDatabase();
        
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        
        // Returns column 1 of the first row; on an empty result getString throws, since the cursor
        // is not on a row.
        string = cursor.getString(1);
        
        cursor.close();

        closeDatabase();
        
        return string;
    }
    
    public void prepareDatabase()
    {
        boolean databaseExists = databaseExists();
        
        if(!databaseExists){
            // Opening and closing through SQLiteOpenHelper first creates the databases directory
            // and an empty file, which the asset copy then replaces.
            this.getReadableDatabase().close();
            try 
            {
                copyDatabaseFromAssets();
            } 
            catch (IOException e) 
            {
                throw new Error("Error");
            }
        }
    }
    
	public int countRows(String query) {
        int count = 0;
        
        openDatabase();
        Cursor cursor = database.rawQuery(query, null);
        count = cursor.getCount();
        cursor.close();
        closeDatabase();
        
        return count;
    }
    
    public SQLiteDatabase openDatabase()
    {
        // Each call replaces the field, so closeDatabase only closes the connection opened most
        // recently.
        database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }
    
    public void closeDatabase(){
        
        if(database != null){
            database.close();
        }
    }
    
    public List<StatusEntry> getStatusList(){

        List<StatusEntry> statuses = new ArrayList<StatusEntry>();
        
        openDatabase();
        Cursor cursor = null;
        
        try{
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();

            // The result of moveToFirst is not checked. On an empty result the first getInt
            // throws, the catch closes everything, and an empty list is returned.
            do {
                
                statuses.add(new StatusEntry(cursor.getInt(0), cursor.getString(1)));
                cursor.moveToNext();
                
            } while(!cursor.isAfterLast());
                
            cursor.close();
            closeDatabase();
        }catch (Exception e) {
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        
        return statuses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        
    }

}

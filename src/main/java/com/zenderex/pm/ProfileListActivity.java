/*
 * Lists every stored user name and lets the user switch the active profile or create a new one.
 * The list is fed by a cursor over DBProfileManager's user rows, and a view binder draws the
 * active user in black and the others in light gray with a font loaded from assets. Tapping a row
 * or choosing Set Active from its context menu goes through activatedUser; the New button opens a
 * dialog whose submit adds a lowercased name, makes it active and requeries the list. The
 * activeUser field mirrors the database so the binder can compare names while rows are drawn.
 */
package com.zenderex.pm;

import android.app.Dialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class ProfileListActivity extends ListActivity {
    private static final int MENU_ITEM_SET_ACTIVE = 0;
    private DBProfileManager db;
    private String activeUser;
    private Typeface userTypeface;
    /**
     * Sharing the value 0 with MENU_ITEM_SET_ACTIVE is harmless, because dialog ids and menu item
     * ids are looked up separately.
     */
    private static final int DIALOG_CREATE_USER = 0;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_list);
        getListView().setOnCreateContextMenuListener(this);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

           @Override
           public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                   long id) {
                // The adapter's item is its cursor already moved to this position, so the name is
                // read from the clicked row.
                Cursor cursor = (Cursor) getListAdapter().getItem(position);
                if(cursor != null){
                    String userName = cursor.getString(cursor.getColumnIndex(DBProfileManager.CONTENT_ATTR_VALUE_COL));
                    activatedUser(userName);
                }
           }
           
        });

        
        ((TextView)findViewById(android.R.id.empty)).setText("No items");
        
        getListView().setOnCreateContextMenuListener(this);        
        db = new DBProfileManager(getApplicationContext());
        userTypeface = Typeface.createFromAsset(getAssets(), "fonts/pm_font.ttf");
        init();
        
        // The binder reads this field when rows are bound, not when the adapter is built, so
        // setting it after init still colours the first drawing.
        activeUser = db.getActiveUser();

        Button btn = (Button)findViewById(R.id.btn_close);
        btn.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn = (Button)findViewById(R.id.btn_new);
        btn.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View arg0) {
                showDialog(DIALOG_CREATE_USER);
            }
        });
    }
    
    private void init(){
        Cursor cursorUsers = db.getUsersCursor();
        // startManagingCursor hands the cursor's deactivate, requery and close to the activity
        // lifecycle.
        startManagingCursor(cursorUsers);
        
        String[] from = new String[] {DBProfileManager.CONTENT_ATTR_VALUE_COL };
        int[] to = new int[] { R.id.txtUserName };

        SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(this,
                R.layout.profile_list_row, cursorUsers, from, to);
        
        simpleCursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            
            @Override
            public boolean setViewValue(View view, Cursor cursor, int colIndex) {
                boolean result = false;
                int textColIndex = cursor.getColumnIndex(DBProfileManager.CONTENT_ATTR_VALUE_COL);
                
                if(colIndex == textColIndex){
                    String userName = cursor.getString(colIndex);
                    TextView userName_TextView = (TextView)view;
                    userName_TextView.setTypeface(userTypeface);
                    
                    userName_TextView.setText(userName);
                    if(userName.equals(activeUser)){
                        userName_TextView.setTextColor(Color.BLACK);
                    }else{
                        userName_TextView.setTextColor(Color.LTGRAY);
                    }
                    
                    result = true;
                }
                
                
                
                return result;
            }
        });
        
        setListAdapter(simpleCursorAdapter);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info;
            try {
                // If menuInfo is not the adapter variant, no menu entries are added.
                info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            } catch (ClassCastException e) {
                return;
            }

            Cursor cursor = (Cursor) getListAdapter().getItem(info.position);
            if (cursor == null) {
                // the data still isn't there, so just return
                return ;
            }

            menu.setHeaderTitle("Manage User");
            
            menu.add(0, MENU_ITEM_SET_ACTIVE, 0, "Set Active");
            
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
             info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
        }
        
        // Returns false when the row cursor is missing or the item id is not Set Active, leaving
        // the selection to other handlers.
        Cursor cursor = (Cursor) getListAdapter().getItem(info.position);
        
        if(cursor != null){
            String userName = cursor.getString(cursor.getColumnIndex(DBProfileManager.CONTENT_ATTR_VALUE_COL));
            
            switch (item.getItemId()) {
            case MENU_ITEM_SET_ACTIVE:
                activatedUser(userName);
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Only the activeUser row changes, not the user rows the list shows, so the cursor needs no
     * requery; re-reading activeUser and calling notifyDataSetChanged makes the binder recolour
     * rows, e.g. picking 'bob' turns 'bob' black and 'phone owner' gray.
     */
    private void activatedUser(String userName){
        db.setActiveUser(userName);
        activeUser = db.getActiveUser();

        SimpleCursorAdapter adapter = (SimpleCursorAdapter) getListAdapter();

        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(isFinishing()){
            db.close();
        }
    }
    
    
    /**
     * The activity caches the dialog from onCreateDialog and reuses it on later showDialog calls,
     * so clearFields after a successful add empties the field for next time.
     */
    private Dialog createUserDialog(){
        final CreateUserDialog dialog = new CreateUserDialog(this);
        
        dialog.setControllListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.close){
                    dialog.dismiss();
                }else if(v.getId() == R.id.submit){
                    // The dialog closes before the name is checked, so an empty entry just
                    // dismisses it with no message.
                    dialog.dismiss();
                    String newUSerName = dialog.getUserName();
                    
                    if(!TextUtils.isEmpty(newUSerName)){
                        
                        try{
                            // Lowercasing before both the add and the activation makes 'Ann' and
                            // 'ann' the same user.
                            db.addUser(newUSerName.toLowerCase());
                            db.setActiveUser(newUSerName.toLowerCase());
                            activeUser = db.getActiveUser();
                            
                            SimpleCursorAdapter adapter = (SimpleCursorAdapter) getListAdapter();
                            // Here a new user row was inserted, so the cursor must be requeried
                            // before the list can show it.
                            adapter.getCursor().requery();
                            adapter.notifyDataSetChanged();
                            
                            dialog.clearFields();
                        }catch(UserAlreadyExistsException ex){
                            // On a duplicate the text stays in the field and the active user is
                            // unchanged, since setActiveUser runs only after addUser succeeds.
                            Toast.makeText(getApplicationContext(), R.string.unable_to_create_user_user_already_exists_in_the_system, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                
                
            }
        });
        
        
        return dialog;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id){
        case DIALOG_CREATE_USER:{
            dialog = createUserDialog();
            break;
        }
        default:
            dialog =super.onCreateDialog(id);
        }
        
        return dialog;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}

/*
 * Builds a titled dialog with one text field for a new user name, and exposes the typed text, a
 * way to clear it and one listener hook for both of its buttons.
 */
package com.zenderex.pm;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class CreateUserDialog extends Dialog{

    private EditText userInput;

    public CreateUserDialog(Context context) {
        super(context);
        setTitle("Add New User");
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_bgr);
        setContentView(R.layout.create_user_dialog_layout);  
        userInput = (EditText)findViewById(R.id.userinput);        
        
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width becomes the display width minus 40 pixels, e.g. 440 on a 480-pixel display; the
        // height keeps the window's current layout value.
        getWindow().setLayout(display.getWidth() - 40, getWindow().getAttributes().height);
    }
    
    /**
     * One listener serves both buttons, so it must tell them apart by view id.
     */
    public void setControllListener(View.OnClickListener controlListener){
        findViewById(R.id.close).setOnClickListener(controlListener);
        findViewById(R.id.submit).setOnClickListener(controlListener);
    }
    
    public String getUserName(){
        return userInput.getText().toString();
    }
    
    public void clearFields(){
        userInput.setText("");
    }
}

/*
 * Moves the text cursor of the wrapped EditText to the end of its current text each time the
 * listened view is clicked.
 */
package com.obremex.acceptsdk.helper;

import android.view.View;
import android.widget.EditText;

public class MoneyClickListener implements View.OnClickListener {



    EditText editText ;
    public MoneyClickListener(EditText editText) {

        this.editText = editText ;

    }

    @Override
    public void onClick(View v) {


        editText.setSelection(editText.getText().length());

    }


}

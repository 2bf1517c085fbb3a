/*
 * Stand-in for the hold-to-record widget's click listener (com.devlomi.record_view.OnRecordClickListener),
 * used when the button does not listen for records.
 */
package com.devlomi.record_view;

import android.view.View;

public interface OnRecordClickListener {
    void onClick(View v);
}

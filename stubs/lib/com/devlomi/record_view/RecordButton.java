/*
 * Stand-in for the hold-to-record widget's button (com.devlomi.record_view.RecordButton; not served by
 * any registry). While it listens for records, pressing it starts a record on its RecordView, moving
 * the finger lets the RecordView check the cancel bounds, and releasing it finishes the record.
 * Otherwise a click goes to the OnRecordClickListener.
 */
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RecordButton extends ImageView implements View.OnTouchListener, View.OnClickListener {

    private RecordView recordView;
    private boolean listenForRecord = true;
    private OnRecordClickListener clickListener;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public void setListenForRecord(boolean listenForRecord) {
        this.listenForRecord = listenForRecord;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!listenForRecord || recordView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The button does not scale up on press here, unlike the library's button.
                recordView.start();
                break;
            case MotionEvent.ACTION_MOVE:
                recordView.move(event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                recordView.finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!listenForRecord && clickListener != null) {
            clickListener.onClick(v);
        }
    }
}

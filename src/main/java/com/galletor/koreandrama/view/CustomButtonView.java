package com.galletor.koreandrama.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * Button for layouts, its word set with android:text. Screens listen to it through the nested
 * OnClickListener, which they implement themselves.
 */
public class CustomButtonView extends AppCompatButton {

    /**
     * Told when the button is clicked, with the button itself as the view.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Next to View's own setOnClickListener; a click calls listener.onClick with this button.
     */
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }
}

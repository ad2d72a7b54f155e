/*
 * A small replacement written here for MaterialSearchBar (com.mancj:MaterialSearchBar), which is
 * not served here: only the members the app calls.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line search field between a navigation button and a close button. Focusing the field
 * starts searching (the close button shows); the keyboard's search action or enter confirms the
 * typed text.
 */
public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_NAVIGATION = 1;
    public static final int BUTTON_BACK = 2;

    /**
     * What the bar reports to its owner.
     */
    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText searchEdit;
    private final ImageButton backButton;
    private OnSearchActionListener listener;
    private boolean searchEnabled;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // The bar takes the window's first focus itself, so the field gets focus (and starts a
        // search) only when the user picks it, and gives it back here when the search ends.
        setFocusableInTouchMode(true);

        ImageButton navButton = new ImageButton(context);
        navButton.setImageResource(android.R.drawable.ic_menu_more);
        navButton.setBackground(null);
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onButtonClicked(BUTTON_NAVIGATION);
                }
            }
        });
        addView(navButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchEdit = new EditText(context);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = array.getText(0);
        array.recycle();
        searchEdit.setHint(hint != null ? hint : "Search");
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setSearchEnabled(true);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Enter from a hardware keyboard arrives as IME_NULL, once for down and once for
                // up: both are taken, the down one confirms.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && listener != null) {
                    listener.onSearchConfirmed(searchEdit.getText().toString());
                }
                return true;
            }
        });
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        backButton.setBackground(null);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onButtonClicked(BUTTON_BACK);
                }
            }
        });
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * Raises the bar by the given elevation in px.
     */
    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        searchEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Ends the search: empties the field, hides the keyboard and the close button.
     */
    public void disableSearch() {
        searchEdit.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchEdit.clearFocus();
        setSearchEnabled(false);
    }

    /**
     * Shows the close button while searching and tells the listener when the state changes.
     */
    private void setSearchEnabled(boolean enabled) {
        if (searchEnabled != enabled) {
            searchEnabled = enabled;
            backButton.setVisibility(enabled ? VISIBLE : GONE);
            if (listener != null) {
                listener.onSearchStateChanged(enabled);
            }
        }
    }
}

/*
 * Six-cell password entry. A hidden EditText holds the real text, capped at six characters, and
 * every edit redraws the cells and then notifies the listener. The visibility flag only changes
 * how showCells draws a cell, as the character or a dot. The input type only changes the keyboard,
 * so the stored text is the same in every mode. All the PasswordView methods read or write that
 * one EditText.
 */
package com.ralvetra.app.park.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.inter.PasswordType;
import com.ralvetra.app.park.inter.PasswordView;

/**
 * A row of six one-character cells. The text lives in one transparent EditText laid over the
 * cells (it takes taps, focus and the keyboard); each cell shows one character, or a dot while the
 * password is hidden.
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        /** Called on every change with the whole text. */
        void onTextChanged(String psw);

        /** Called when all cells are filled. */
        void onInputFinish(String psw);
    }

    /**
     * One TextView per position; showCells writes character i of the text into cell i.
     */
    private final TextView[] mCells = new TextView[LENGTH];
    private EditText mInput;
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke((int) density, 0xffcccccc);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            cell.setTextColor(0xff333333);
            cell.setBackgroundDrawable(frame);
            // Width 0 with weight 1 makes the six cells share the row equally. Each cell is 44dp
            // tall with 2dp of margin on both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            lp.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
            row.addView(cell, lp);
            mCells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInput = new EditText(context);
        mInput.setBackgroundDrawable(null);
        // Transparent text and no cursor keep the typed characters out of sight. The EditText,
        // added below to fill the whole view, still takes the taps and the keyboard input.
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.setSingleLine();
        // The filter caps the text at six, so the listener never sees a longer string.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cells are redrawn before the listener runs, so they already match the text the
                // listener receives.
                showCells();
                if (mListener != null) {
                    String psw = s.toString();
                    mListener.onTextChanged(psw);
                    // Fires each time an edit leaves exactly six characters, including a
                    // setPassword call with six or more characters.
                    if (psw.length() == LENGTH) {
                        mListener.onInputFinish(psw);
                    }
                }
            }
        });
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showCells() {
        String text = mInput.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            // Example: with text "12" and the password hidden, the cells show ●, ●, then four
            // blanks. With it visible they show 1, 2 and four blanks.
            String c = i < text.length() ? String.valueOf(text.charAt(i)) : "";
            mCells[i].setText(mPasswordVisible || c.isEmpty() ? c : "●");
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    @Override
    public String getPassWord() {
        return mInput.getText().toString();
    }

    /** Replaces the text; anything past six characters is dropped. */
    @Override
    public void setPassword(String password) {
        mInput.setText(password);
        // Puts the caret at the end, so further typing and deleting act on the end of the new
        // text.
        mInput.setSelection(mInput.length());
    }

    @Override
    public void setPasswordVisibility(boolean isPasswordVisible) {
        mPasswordVisible = isPasswordVisible;
        // Redraws at once, because changing the flag does not change the text and so does not
        // trigger the watcher.
        showCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        int type;
        switch (passwordType) {
            case TEXT:
                type = InputType.TYPE_CLASS_TEXT;
                break;
            case TEXTVISIBLE:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            // Any other type gets the number class, the same one the constructor sets.
            default:
                type = InputType.TYPE_CLASS_NUMBER;
                break;
        }
        mInput.setInputType(type);
    }

    @Override
    public void clearPassword() {
        // Setting empty text runs the watcher, so the cells go blank and any listener gets
        // onTextChanged with an empty string.
        mInput.setText("");
    }
}

/*
 * Compound view of six EditText boxes for entering a six-digit code. One shared TextWatcher moves
 * focus to the next box when a digit is typed and clears any box whose text starts with a
 * non-digit. One shared key listener moves focus back a box when delete is pressed in an empty
 * box. setText fills the boxes from a string, setEditable switches input on or off, and toString
 * joins the boxes' contents.
 */
package com.ralvetra.app.park.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvetra.app.park.R;

public class ParkSpaceIdEditText extends LinearLayout {
    /**
     * Index order is the order that focus moves in and the order that toString joins the boxes.
     */
    private EditText[] mEditTextList = new EditText[6];

    public ParkSpaceIdEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ParkSpaceIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ParkSpaceIdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the ACTION_DOWN of delete is handled, so each press steps back once instead of
            // twice.
            if (keyCode == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                for (int i = 0; i <= 5; i++) {
                    if (mEditTextList[i] == v) {
                        String value = mEditTextList[i].getEditableText().toString();
                        // Focus moves back only from an already empty box that is not box 0;
                        // otherwise the delete key edits the text as usual.
                        if (value.length() == 0) {
                            if (i != 0) {
                                mEditTextList[i].clearFocus();
                                mEditTextList[i - 1].requestFocus();
                            }
                        }
                        // Returning false leaves the key event to the EditText, so the delete
                        // itself is still processed.
                        return false;
                    }
                }
            }
            return false;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override   //输入之前
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override   //输入的过程中
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override   //输入完成后
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            if (value.length() == 0) {
                return;
            }
            //根据EditText 内容焦点跳转
            for (int i = 0; i <= 5; i++) {
                // The Editable is matched by identity to find which box fired, because one watcher
                // serves all six.
                if (mEditTextList[i].getEditableText() == s) {
                    // Only the first character is checked: for example, typing '7' into box 2
                    // moves focus to box 3, while typing 'a' empties box 2.
                    char first = s.toString().charAt(0);
                    if (first >= '0' && first <= '9') {
                        // 焦点转移
                        if (i != 5) {
                            mEditTextList[i].clearFocus();
                            mEditTextList[i + 1].requestFocus();
                        }
                    } else {
                        //只可输入数字
                        mEditTextList[i].setText("");
                    }
                    break;
                }
            }
        }
    };

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The styled attributes are obtained and recycled without any value being read.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ParkSpaceIdEditText, defStyle, 0);
        a.recycle();

        // Passing this view as the root attaches the layout's children to it, so the six boxes are
        // found under it.
        View v = inflate(context, R.layout.park_space_id_edit_text, ParkSpaceIdEditText.this);
        mEditTextList[0] = (EditText) v.findViewById(R.id.num0_edittext);
        mEditTextList[1] = (EditText) v.findViewById(R.id.num1_edittext);
        mEditTextList[2] = (EditText) v.findViewById(R.id.num2_edittext);
        mEditTextList[3] = (EditText) v.findViewById(R.id.num3_edittext);
        mEditTextList[4] = (EditText) v.findViewById(R.id.num4_edittext);
        mEditTextList[5] = (EditText) v.findViewById(R.id.num5_edittext);
        for (int i = 0; i <= 5; i++) {
            mEditTextList[i].addTextChangedListener(mTextWatcher);
            mEditTextList[i].setOnKeyListener(mKeyListener);
        }
    }

    /**
     * params needs at least six characters or charAt throws; extra characters are ignored. Each
     * setText also fires the watcher, which may move focus, so focus is cleared after every box.
     */
    public void setText(String params) {
        for(int i=0; i<mEditTextList.length; i++) {
            String text = String.format("%c", params.charAt(i));
            mEditTextList[i].setText(text);
            mEditTextList[i].clearFocus();
        }
    }

    public void setEditable(boolean isEditable) {
        for(int i=0; i<=5; i++) {
            mEditTextList[i].setClickable(isEditable);
            mEditTextList[i].clearFocus();
            // DigitsKeyListener accepts only digits from the keyboard, while a null key listener
            // stops the box from taking typed input.
            mEditTextList[i].setKeyListener(isEditable ? DigitsKeyListener.getInstance() : null);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<mEditTextList.length; i++) {
            // Empty boxes add nothing, so the result can be shorter than six characters.
            sb.append(mEditTextList[i].getText().toString());
        }

        return sb.toString();
    }
}

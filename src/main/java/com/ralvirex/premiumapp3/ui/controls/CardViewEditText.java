package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.services.SettingsController;

/**
 * An input field in a card, as the account screens use it. The card's stroke shows the state: the
 * settings' secondary colour while focused, red while marked in error (setError with any text,
 * cleared by setError(null) or the next edit), none otherwise. The layout's android:hint,
 * android:inputType and android:imeOptions go to the field; the screen's own watcher and editor
 * action are handed every edit and action of the field.
 */
public class CardViewEditText extends MaterialCardView implements View.OnFocusChangeListener, TextWatcher {
    private final EditText editText;
    private TextWatcher customTextWatcher;
    private TextView.OnEditorActionListener customEditorAction;
    private String error;

    public CardViewEditText(Context context) {
        this(context, null);
    }

    public CardViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setBackground(null);
        // The attribute ids must stay in ascending order for obtainStyledAttributes.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType, android.R.attr.imeOptions});
        editText.setHint(a.getText(0));
        editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        editText.setImeOptions(a.getInt(2, EditorInfo.IME_ACTION_NEXT));
        a.recycle();
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener((v, actionId, event) ->
                customEditorAction != null && customEditorAction.onEditorAction(v, actionId, event));
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        updateStroke(false);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public int getLength() {
        return editText.length();
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
        updateStroke(editText.hasFocus());
    }

    public Typeface getTypeface() {
        return editText.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    public TextWatcher getCustomTextWatcher() {
        return customTextWatcher;
    }

    public void setCustomTextWatcher(TextWatcher customTextWatcher) {
        this.customTextWatcher = customTextWatcher;
    }

    public TextView.OnEditorActionListener getCustomEditorAction() {
        return customEditorAction;
    }

    public void setCustomEditorAction(TextView.OnEditorActionListener customEditorAction) {
        this.customEditorAction = customEditorAction;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Also reached from the card's own constructor, before the field exists.
        if (editText != null) editText.setEnabled(enabled);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        updateStroke(hasFocus);
    }

    private void updateStroke(boolean hasFocus) {
        if (error != null) {
            setStrokeColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            setStrokeColor(hasFocus ? SettingsController.getSecondaryColour() : 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (customTextWatcher != null) customTextWatcher.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (customTextWatcher != null) customTextWatcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (error != null) setError(null);
        if (customTextWatcher != null) customTextWatcher.afterTextChanged(s);
    }
}

/*
 * Builds a label above an input field from a layout, reads each custom attribute through styled,
 * and then fixes the empty and format rules for the life of the view. A text watcher and a focus
 * listener both lead into updateLabel. Label visibility is decided only by the focused flag and
 * the current text length. Losing focus also runs isValid, and an error is set only when
 * validationMessage was given. The host reaches the inner field through getEditText, getText and
 * setText.
 */
package com.velnetor.normallib.base.view.floattextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.normallib.R;

/**
 * A field whose hint (attribute hintText) floats up as a label once it has text or focus. On
 * leaving the field, text that is empty (unless allowEmpty) or not of validatorType shows
 * validationMessage as the field's error.
 */
public class FloatingLabelTextView extends LinearLayout {

    /**
     * These are the values validatorType can take. The default of -1, or any other number, falls
     * to the default branch of isValid, which accepts any non-empty text.
     */
    private static final int ALPHA = 0, ALPHA_NUMERIC = 1, NUMERIC = 2, EMAIL = 3, PHONE = 4;

    private final TextView label;
    private final EditText editText;
    private final boolean allowEmpty;
    private final String validationMessage;
    private final int validatorType;
    /**
     * Holds the last state passed to focus(). Together with the text length, it is the only input
     * to updateLabel.
     */
    private boolean focused;

    public FloatingLabelTextView(Context context) {
        this(context, null);
    }

    public FloatingLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.jrmf_b_floating_label_text_view, this, true);
        label = (TextView) findViewById(R.id.textViewHintTop);
        editText = (EditText) findViewById(R.id.editText);
        // Each styled array holds just the one requested attribute, so index 0 is always read.
        // When hintText is absent, getString gives null and both the label and the hint stay
        // empty.
        String hint = styled(context, attrs, "hintText").getString(0);
        label.setText(hint);
        editText.setHint(hint);
        TypedArray size = styled(context, attrs, "textSize");
        if (size.hasValue(0)) {
            // getDimension already converts sp or dp to pixels, so the size is set in
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.getDimension(0, 0));
        }
        // When the attributes are absent, an empty field passes and the type is -1, which means no
        // format check.
        allowEmpty = styled(context, attrs, "allowEmpty").getBoolean(0, true);
        validationMessage = styled(context, attrs, "validationMessage").getString(0);
        validatorType = styled(context, attrs, "validatorType").getInt(0, -1);
        // The inflated id is cleared. A view with no id saves no instance state, so several of
        // these fields on one screen cannot restore text into each other through a shared id.
        // findViewById(R.id.editText) will no longer find this field.
        editText.setId(View.NO_ID);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. For example, typing the first character shows the label even
                // without focus, and deleting the last one hides it again unless the field is
                // focused.
                updateLabel();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus(hasFocus);
                // Validation runs only when focus leaves the field and a message exists.
                if (!hasFocus && validationMessage != null && !isValid()) {
                    editText.setError(validationMessage);
                }
            }
        });
        // Runs once at start so that an empty, unfocused field begins with its label hidden.
        updateLabel();
    }

    /**
     * One attribute of the layout's. The library's R names the attributes' ids as the library was
     * built; they are looked up in the host's resources by name instead.
     */
    private static TypedArray styled(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return context.obtainStyledAttributes(attrs, new int[]{id});
    }

    /** Floats the label as a focused field does (true), or lets it sink back when the field is empty. */
    public void focus(boolean focus) {
        // This is public so a host can float the label without giving the field real focus.
        focused = focus;
        updateLabel();
    }

    private void updateLabel() {
        // INVISIBLE rather than GONE keeps the label's space, so the field does not jump when the
        // label appears.
        label.setVisibility(focused || editText.length() > 0 ? VISIBLE : INVISIBLE);
    }

    private boolean isValid() {
        // The text is trimmed, so "   " counts as empty and " 123 " is checked as "123".
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            return allowEmpty;
        }
        switch (validatorType) {
            case ALPHA:
                // \p{L} matches a letter of any script, so non-Latin letters pass ALPHA, while
                // digits and spaces fail.
                return text.matches("\\p{L}+");
            case ALPHA_NUMERIC:
                return text.matches("[\\p{L}0-9]+");
            case NUMERIC:
                return text.matches("[0-9]+");
            case EMAIL:
                return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case PHONE:
                // The text must be exactly eleven digits starting with 1. For example,
                // "13800000000" passes, and "+8613800000000" fails because of the + and the
                // length.
                return text.matches("1[0-9]{10}");
            default:
                return true;
        }
    }

    /**
     * This returns the field's live Editable, so edits made through it still fire the watcher and
     * update the label.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}

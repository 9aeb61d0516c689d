/*
 * Checks EditText contents against bit-flag rules and reacts to failures. check tests one field
 * against every flag present in a rule and returns false at the first test that fails. checkAll
 * runs check over a list or array of EditTextSet, each pairing a field with its rule and message;
 * for a failed field whose withAction is true it shows a toast and plays a shake animation, then
 * either goes on or stops at the first failure. Each public method calls Helper.checkPermission
 * first.
 */
package com.renvelio.stdlib.utils;

import android.util.Patterns;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

public class EditTextValidator {

    /**
     * The constructor used decides whether the message is a string or a string resource;
     * toastUsesResId records which, so checkAll picks the matching Helper.toast overload.
     * withAction defaults to true in the constructors without that argument.
     */
    public static class EditTextSet {
        public EditText editText;
        public int      rule;
        public String   toastString;
        public int      toastStringResId;
        public boolean  withAction = true;
        private boolean toastUsesResId = false;

        public EditTextSet(EditText editText, int rule, String toastString) {
            this.editText = editText;
            this.rule = rule;
            this.toastString = toastString;
            this.withAction = true;
            this.toastUsesResId = false;
        }

        public EditTextSet(EditText editText, int rule, String toastString, boolean withAction) {
            this.editText = editText;
            this.rule = rule;
            this.toastString = toastString;
            this.withAction = withAction;
            this.toastUsesResId = false;
        }

        public EditTextSet(EditText editText, int rule, int toastStringResId) {
            this.editText = editText;
            this.rule = rule;
            this.toastStringResId = toastStringResId;
            this.withAction = true;
            this.toastUsesResId = true;
        }

        public EditTextSet(EditText editText, int rule, int toastStringResId, boolean withAction) {
            this.editText = editText;
            this.rule = rule;
            this.toastStringResId = toastStringResId;
            this.withAction = withAction;
            this.toastUsesResId = true;
        }

    }

    /**
     * Each flag sits in its own bit (1, 16, 256, 4096, 65536), so flags combine with |: NOT_EMPTY
     * | EMAIL is 257, and check tests each one with (rule & flag) == flag. A rule of 0 tests
     * nothing and check returns true.
     */
    public static class Rule {
        public static final int NOT_EMPTY      = 1;
        public static final int TRIM_NOT_EMPTY = 1 << 4;


        public static final int EMAIL = 1 << 8;


        public static final int PHONE = 1 << 12;


        public static final int NUMBER = 1 << 16;
    }

    public static boolean check(EditText editText, int rule) {
        Helper.checkPermission();

        // A null field or empty text fails; text of only spaces, such as "  ", passes this test,
        // and TRIM_NOT_EMPTY is the flag that rejects it.
        if ((rule & Rule.NOT_EMPTY) == Rule.NOT_EMPTY) {
            try {
                if (editText == null || editText.getText().toString() == null || editText.getText().toString().isEmpty()) {
                    return false;
                }
                if (editText.getText().toString().length() > 0) {
                } else {
                    return false;
                }
            } catch (NullPointerException ex) {
                return false;
            }
        }

        // trim drops leading and trailing whitespace, so "  " becomes "" and fails while " a "
        // passes.
        if ((rule & Rule.TRIM_NOT_EMPTY) == Rule.TRIM_NOT_EMPTY) {
            try {
                if (editText == null || editText.getText().toString() == null) {
                    return false;
                }
                if (editText.getText().toString().trim().length() > 0) {
                } else {
                    return false;
                }
            } catch (NullPointerException ex) {
                return false;
            }
        }

        if ((rule & Rule.EMAIL) == Rule.EMAIL) {
            if (editText == null) {
                return false;
            }
            try {
                if (Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                } else {
                    return false;
                }
            } catch (NullPointerException ex) {
                return false;
            }

        }

        if ((rule & Rule.PHONE) == Rule.PHONE) {
            if (editText == null) {
                return false;
            }
            try {
                // As with EMAIL, the entire text must match Patterns.PHONE.
                if (Patterns.PHONE.matcher(editText.getText()).matches()) {
                } else {
                    return false;
                }
            } catch (NullPointerException ex) {
                return false;
            }
        }

        if ((rule & Rule.NUMBER) == Rule.NUMBER) {
            if (editText == null) {
                return false;
            }
            try {
                // The * allows zero digits, so "" passes; combine with NOT_EMPTY to require at
                // least one. Only 0 to 9 are allowed, so "-5" and "1.5" fail.
                if (editText.getText().toString().matches("^[0-9]*$")) {
                } else {
                    return false;
                }
            } catch (NullPointerException ex) {
                return false;
            }
        }

        // Reached only when every flag set in rule has passed.
        return true;
    }

    /**
     * Runs with exitOnFail false, so every failing field gets its own toast and shake.
     */
    public static boolean checkAll(List<EditTextSet> listEditText) {
        Helper.checkPermission();

        return checkAll(listEditText, false);
    }

    /**
     * Returns false when any field fails and true otherwise, including for an empty list. With
     * exitOnFail true, fields after the first failure are not checked and show no feedback.
     */
    public static boolean checkAll(List<EditTextSet> listEditText, boolean exitOnFail) {
        Helper.checkPermission();

        boolean result = true;
        for (EditTextSet set : listEditText) {
            if (! check(set.editText, set.rule)) {
                result = false;
                // A null field still makes the result false but shows nothing, since the toast
                // needs its context.
                if (set.withAction && set.editText != null) {
                    if (set.toastUsesResId) {
                        Helper.toast(set.editText.getContext(), set.toastStringResId);
                    } else {
                        Helper.toast(set.editText.getContext(), set.toastString);
                    }
                    // The shake duration comes from Helper.getConfig(), the same source the logger
                    // uses for its settings.
                    YoYo.with(Techniques.Shake).duration(Helper.getConfig().getDefaultAnimationDuration()).playOn(set.editText);
                }

                if (exitOnFail) {
                    break;
                }
            }
        }

        return result;
    }

    public static boolean checkAll(EditTextSet[] listEditText) {
        Helper.checkPermission();

        return checkAll(listEditText, false);
    }

    /**
     * Behaves like the List overload; here a failure with exitOnFail returns false at once instead
     * of breaking out of the loop.
     */
    public static boolean checkAll(EditTextSet[] listEditText, boolean exitOnFail) {
        Helper.checkPermission();

        boolean result = true;
        for (EditTextSet set : listEditText) {
            if (! check(set.editText, set.rule)) {
                if (set.withAction && set.editText != null) {
                    if (set.toastUsesResId) {
                        Helper.toast(set.editText.getContext(), set.toastStringResId);
                    } else {
                        Helper.toast(set.editText.getContext(), set.toastString);
                    }
                    YoYo.with(Techniques.Shake).duration(Helper.getConfig().getDefaultAnimationDuration()).playOn(set.editText);
                }

                if(exitOnFail){
                    return false;
                }
                result = false;
            }
        }

        return result;
    }
}

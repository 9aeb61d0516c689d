/*
 * Declares a validator with an empty body, so it carries only what EditTextValidator provides.
 */
package com.renvelio.pita.android.utils;

import com.renvelio.stdlib.utils.EditTextValidator;

public class E extends EditTextValidator {

}

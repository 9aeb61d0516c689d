/*
 * Plain public-field holder for an email, an old and a new password, and a token.
 */
package com.renvelio.pita.android.network.models;

public class ForgotPasswordClass {
    public String email;
    public String oldPassword;
    public String newPassword;
    public String token;
}

/*
 * ORMLite-mapped record holding a token, a user login, an email and an expiry date, plus an int
 * active flag and timestamps; its id is assigned from the data rather than generated.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TForgotPassword implements Serializable {
    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField
    public String token;

    @DatabaseField
    public String userLogin;

    @DatabaseField
    public String email;

    @DatabaseField
    public Date expireDate;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;
}

package com.renvelio.pita.android.utils;

public class S extends AppPreferences {

}

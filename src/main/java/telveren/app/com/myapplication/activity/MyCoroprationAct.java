/*
 * An activity whose onCreate only hands off to the base class and sets no content view itself.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;

import telveren.app.com.myapplication.BaseActivity;

public class MyCoroprationAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

package com.galtemex.hapusfileduplikat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.galtemex.hapusfileduplikat.R;

/**
 * Drawer row: shows the app's terms and conditions as plain text. Back returns to the home screen.
 */
public class TermsConditionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_page);

        ((TextView) findViewById(R.id.pageTitle)).setText(R.string.terms_conditions);
        ((TextView) findViewById(R.id.pageText)).setText(R.string.terms_conditions_text);
    }
}

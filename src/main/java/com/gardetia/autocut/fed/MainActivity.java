/*
 * Acts as the entry screen. A click starts the system picker for any image type, and only a
 * successful pick carrying an intent forwards the chosen URI to CuiActivity. This activity is not
 * finished, so it stays under the flow.
 */
package com.gardetia.autocut.fed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardetia.autocut.photo.R;

/**
 * The launcher: its one button asks the system picker for a photo, which CuiActivity then opens.
 */
public final class MainActivity extends Activity {
    static final int PICK = 1;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.pick).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK));
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null result intent starts nothing, and the request code keeps out
        // results meant for other requests.
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, CuiActivity.class).setData(data.getData()));
        }
    }
}

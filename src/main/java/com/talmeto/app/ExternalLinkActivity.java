/*
 * Reuses LivechatActivity's page loading under its own layout and adds a button that ends the
 * screen.
 */
package com.talmeto.app;

import android.os.Bundle;

/** Shows the page passed under the "link" extra, such as a game, with a home button. */
public final class ExternalLinkActivity extends LivechatActivity {

    /**
     * Must also hold webview and loading, which the parent looks up.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_external_link;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Home closes this screen, which brings the user back to MainActivity
        findViewById(R.id.btnFab).setOnClickListener(view -> finish());
    }
}

// Shortened name of MaterialDrawer's AccountHeader (the real library, extended over the builder that built it):
// a(Bundle) = saveInstanceState.
package com.mikepenz.materialdrawer;

import android.os.Bundle;

public class a_2 extends AccountHeader {
    a_2(AccountHeaderBuilder builder) {
        super(builder);
    }

    public Bundle a(Bundle savedInstanceState) {
        return saveInstanceState(savedInstanceState);
    }
}

// Shortened name of MaterialDrawer's item type that declares withIdentifier: a(long) = withIdentifier.
package com.mikepenz.materialdrawer.d;

public interface j {
    j a(long identifier);
}

// Shortened name of MaterialRefreshListener.
package com.cjj;

public abstract class e_2 extends MaterialRefreshListener {
}

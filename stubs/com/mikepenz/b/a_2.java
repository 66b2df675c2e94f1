// Shortened name of itemanimators' AlphaCrossFadeAnimator (the real library, extended).
package com.mikepenz.b;

import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;

public class a_2 extends AlphaCrossFadeAnimator {
}

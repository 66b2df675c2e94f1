// androidx.fragment.app.Fragment in the shortened package, as the decompiled downloads screen extends it: the
// same class as the shortened d_2.
package androidx.e.a;

public class Fragment extends d_2 {
}

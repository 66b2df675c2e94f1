// Shortened name of androidx.fragment.app.Fragment, as the decompiled fragments extend it. Extends the real
// Fragment; its lifecycle calls reach both names: a(Bundle) = onCreate, a(inflater, container, state) =
// onCreateView, w() = onResume, x() = onPause, y() = onDestroy. i() = getArguments, k() = getContext,
// m() = getActivity, g(args) = setArguments, a(id) = getString, a(intent) = startActivity.
package androidx.e.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class d_2 extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        w();
    }

    public void w() {
    }

    @Override
    public void onPause() {
        super.onPause();
        x();
    }

    public void x() {
    }

    @Override
    public void onDestroy() {
        y();
        super.onDestroy();
    }

    public void y() {
    }

    public Bundle i() {
        return getArguments();
    }

    public Context k() {
        return getContext();
    }

    public FragmentActivity m() {
        return getActivity();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    // results come back to the host screen, as with the support library the code was written for
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityForResult(intent, requestCode);
    }
}

/*
 * Drives the chat room fragment under Robolectric through signing in, sending a message and
 * logging out, with FirebaseAuth signed out before each test so each one starts without a current
 * user. The signIn helper builds SignInActivity, takes the activity that screen started for a
 * result, and feeds back RESULT_OK with id, idToken and displayName extras, so a test picks
 * success or failure by the token it passes. The first test follows the signed-out path to the
 * sign-in screen and back to the main activity with result code 100; the second signs in first,
 * then sends and logs out.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.google.firebase.auth.FirebaseAuth;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.MainActivityBathuServer;
import com.telratix.pokemongui.UI.Activity.SignInActivity;
import com.telratix.pokemongui.UI.Fragment.ChatRoomFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The chat room and its Google sign-in, with the sign-in and database stand-ins.
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Used only to resolve string resources that the toolbar title is compared against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signOut() {
        // Without this, a user signed in by an earlier test would make the chat room open signed
        // in and the sign-in layout check would fail.
        FirebaseAuth.getInstance().signOut();
    }

    // the sign-in screen, answered by Google's sign-in screen with the account of the token
    private SignInActivity signIn(String idToken) {
        // setup() runs the screen through create, start and resume, and in that pass it starts the
        // sign-in activity for a result; the helper reuses that request's intent so the reply
        // matches what the screen asked for.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
        // An empty token is how the first test reaches the failure path; any other token is
        // treated as a good sign-in.
        shadowOf(screen).receiveResult(google, Activity.RESULT_OK, new Intent()
                .putExtra("id", "42").putExtra("idToken", idToken).putExtra("displayName", "Ann Lee"));
        return screen;
    }

    @Test
    public void signedOutShowsTheSignInViewAndASignInEndsWithResult100() {
        ChatRoomFragment chat = TestServer.open("Chat room");
        // The fragment's host must be MainActivityBathuServer, or this cast throws
        // ClassCastException.
        MainActivityBathuServer main = (MainActivityBathuServer) chat.getActivity();
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.layout_sign_in).getVisibility());
        chat.getView().findViewById(R.id.sign_in_button).performClick();
        // The intent is kept so that the sign-in result can later be returned to this same
        // request.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());

        SignInActivity failed = signIn("");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        // After a failed sign-in the screen stays open, so the user can try again.
        assertFalse(failed.isFinishing());

        SignInActivity screen = signIn("token-42");
        // Success finishes the screen with result code 100 rather than RESULT_OK, and the main
        // activity is expected to react to 100.
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(started, 100, null);
        // The fragment swap is posted, so the main looper must be idled before the fragment tagged
        // main and the toolbar title can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment signedIn = main.getSupportFragmentManager().findFragmentByTag("main");
        assertEquals(app.getString(R.string.menu_chat_room), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, signedIn.getView().findViewById(R.id.layout_chat_room).getVisibility());
    }

    @Test
    public void signedInSendsMessagesWithTheUserNameAndLogsOut() {
        // Signing in before the fragment opens makes it show the chat layout, and the display name
        // given here is the sender name the message row must show.
        signIn("token-7");
        ChatRoomFragment chat = TestServer.open("Chat room");
        View view = chat.getView();
        EditText input = view.findViewById(R.id.messageEditText);
        View send = view.findViewById(R.id.sendButton);
        RecyclerView messages = view.findViewById(R.id.messageRecyclerView);
        // Counting existing messages first keeps the later check independent of how many the list
        // already holds.
        int before = messages.getAdapter().getItemCount();

        input.setText("   ");
        // Text of only spaces counts as empty, so the send button stays disabled.
        assertFalse(send.isEnabled());
        input.setText("Hello there, this message is longer than the fifty characters allowed");
        // Input longer than the limit is cut to 50 characters rather than refused.
        assertEquals(50, input.getText().length());
        input.setText("Hello there");
        assertTrue(send.isEnabled());
        send.performClick();
        // The input is cleared at once on send, but the new row only appears after the main looper
        // is idled.
        assertEquals("", input.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, messages.getAdapter().getItemCount());
        // The new message lands at the old count as its position, that is, appended at the end.
        View row = messages.findViewHolderForAdapterPosition(before).itemView;
        assertEquals("Hello there", ((TextView) row.findViewById(R.id.messageTextView)).getText().toString());
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.messengerTextView)).getText().toString());

        // Logout signs out of FirebaseAuth and shows the sign-in layout again in the same view,
        // without reopening the fragment.
        view.findViewById(R.id.logoutButton).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_sign_in).getVisibility());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}

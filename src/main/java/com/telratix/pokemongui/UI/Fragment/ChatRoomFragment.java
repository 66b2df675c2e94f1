/*
 * Shows a chat room backed by the "messages" node of a Firebase Realtime Database, and switches
 * between a sign-in panel and the chat panel depending on whether FirebaseAuth has a current user.
 * The view-building method does the wiring. It reads the user's display name and photo, builds a
 * GoogleApiClient used for sign-out, and binds a FirebaseRecyclerAdapter that renders each message
 * and scrolls when new ones arrive. The send button pushes new FriendlyMessage entries. A banner
 * ad is added only when the app start count reaches a threshold from the shared config map.
 * Sign-in is handed to SignInActivity, and the overrides w, x and y pass calls to the ad view and
 * connect or disconnect the API client.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseUser;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Model.FriendlyMessage;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.SignInActivity;
import com.telratix.pokemongui.Viewholders.MessageViewHolder;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

public class ChatRoomFragment extends BaseLoadingFragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    private DatabaseReference databaseReference;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private FirebaseRecyclerAdapter<FriendlyMessage, MessageViewHolder> adapter;
    private Button sendButton;
    private Button logoutButton;
    private EditText messageInput;
    private ProgressBar progressBar;
    /**
     * Starts as "anonymous" on each view build and after logout, and is replaced by the signed-in
     * user's display name; every sent message carries it.
     */
    private String userName;
    /**
     * Stays null when the user has no photo, so sent messages then carry a null photo URL and
     * render with the default account icon.
     */
    private String userPhotoUrl;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser currentUser;
    private GoogleApiClient googleApiClient;
    private View signInContainer;
    private View chatContainer;
    private SignInButton signInButton;
    private LinearLayout bannerLayout;
    private AdView adView;
    /**
     * Shared app settings; the banner keys read here must be present when the map is non-null.
     */
    private HashMap<String, Object> config;
    private String roomId;
    private String roomName;


    /**
     * Stores the two arguments under "param1" and "param2" in the Bundle passed to g; the
     * a(Bundle) override reads them back as roomId and roomName.
     */
    public static ChatRoomFragment newInstance(String param1, String param2) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();

        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);

        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // If the Bundle from i() is null, roomId and roomName both stay null.
        if (i() != null) {
            roomId = i().getString("param1");
            roomName = i().getString("param2");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chat_room, container, false);

        chatContainer = rootView.findViewById(R.id.layout_chat_room);
        signInContainer = rootView.findViewById(R.id.layout_sign_in);
        this.config = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout)rootView.findViewById(R.id.layout_banner);
        // Hidden until the start-count check at the end of this method decides to show a banner.
        bannerLayout.setVisibility(View.GONE);
        // Must be created before updateSignInState runs below, because that method calls
        // setVisibility on adView.
        adView = new AdView(m());

        // Initialize Firebase Auth
        userName = "anonymous";

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        if (currentUser == null) {
            // Not signed in, show the sign-in view
            updateSignInState(false);
        } else {
            updateSignInState(true);
            userName = currentUser.getDisplayName();

            // The photo is optional; without one, userPhotoUrl keeps its previous value.
            if (currentUser.getPhotoUrl() != null) {
                userPhotoUrl = currentUser.getPhotoUrl().toString();
            }
        }

        // Assign fields
        signInButton = (SignInButton) rootView.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);

        // Build the Google API client with the sign-in API
        googleApiClient = new GoogleApiClient.Builder(m())
        .enableAutoManage(m(), this)
        .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        messageList = (RecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        layoutManager = new LinearLayoutManager(m());
        // Stacking from the end keeps the newest messages pinned to the bottom, as in a typical
        // chat view.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        // New child entries
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The adapter observes the "messages" child and inflates item_message into a
        // MessageViewHolder for each entry, mapping it to FriendlyMessage.
        adapter = new FirebaseRecyclerAdapter<FriendlyMessage, MessageViewHolder>(FriendlyMessage.class, R.layout.item_message, MessageViewHolder.class, databaseReference.child("messages")) {
            @Override
            protected void populateViewHolder(MessageViewHolder viewHolder, FriendlyMessage friendlyMessage, int position) {
                // The progress bar is hidden when the first item is bound, so it stays visible
                // while the room is empty.
                progressBar.setVisibility(View.INVISIBLE);

                viewHolder.messageTextView.setText(friendlyMessage.getText());
                viewHolder.messengerTextView.setText(friendlyMessage.getName());

                // With no photo URL, the default account drawable is shown; otherwise Glide loads
                // the URL into the image view.
                if (friendlyMessage.getPhotoUrl() == null) {
                    viewHolder.messengerImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(ChatRoomFragment.this.m(), R.drawable.ic_account_circle_black_36dp));
                } else {
                    Glide.with(ChatRoomFragment.this.m())
                    .load(friendlyMessage.getPhotoUrl())
                    .into(viewHolder.messengerImageView);
                }
            }
        };

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                int friendlyMessageCount = adapter.getItemCount();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // If the recycler view is initially being loaded or the user is at the bottom of the list, scroll
                // to the bottom of the list to show the newly added message.
                if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    messageList.scrollToPosition(positionStart);
                }
            }
        });

        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        messageInput = (EditText) rootView.findViewById(R.id.messageEditText);
        // Caps each message at 50 characters.
        messageInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Send is enabled only when the trimmed text is non-empty, so whitespace-only
                // input cannot be sent.
                if (charSequence.toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        sendButton = (Button)rootView.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendlyMessage friendlyMessage = new FriendlyMessage(messageInput.getText().toString(), userName, userPhotoUrl);
                // push() creates a new unique child key, so each send adds an entry under
                // "messages", which the adapter then shows through onItemRangeInserted.
                databaseReference.child("messages").push().setValue(friendlyMessage);
                // Clearing the input fires onTextChanged with empty text, which disables the send
                // button again.
                messageInput.setText("");
            }
        });

        logoutButton = (Button)rootView.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends both the Firebase session and the Google sign-in session, then resets the
                // name and shows the sign-in panel.
                firebaseAuth.signOut();
                Auth.GoogleSignInApi.signOut(googleApiClient);
                userName = "anonymous";
                updateSignInState(false);
            }
        });

        // With no config map, no banner is shown.
        if (config != null) {
            // The banner appears only once the stored start count reaches the Integer under
            // "Admob_Banner_Chat_Room_Number"; the key must hold an Integer.
            if (AppUtils.getStartCount(k()) >= (Integer) this.config.get("Admob_Banner_Chat_Room_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                adView.setAdSize(com.google.android.gms.ads.e_2.a);

                // The ad unit key also comes from config and must be non-null here.
                adView.setAdUnitId(this.config.get("Admob_Banner_Chat_Room_Key").toString());

                bannerLayout.addView(adView);

                adView.a(MyApplication.getInstance().getAdRequest());
            }
        }
        return rootView;
    }

    /**
     * Shows the chat panel and ad view when signed in; otherwise hides both and shows the sign-in
     * panel.
     */
    private void updateSignInState(boolean isSignIn) {
        if (isSignIn) {
            adView.setVisibility(View.VISIBLE);
            chatContainer.setVisibility(View.VISIBLE);
            signInContainer.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.GONE);
            chatContainer.setVisibility(View.GONE);
            signInContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Logger.debug(tag, "onConnectionFailed:" + connectionResult);
        // The error is logged and a short toast is shown; the UI is left as it is.
        Toast.makeText(m(), "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is routed through this listener; the other buttons have their
        // own anonymous listeners.
        if (v.getId() == R.id.sign_in_button) {
            startSignIn();
        }
    }

    /**
     * Request code passed with the sign-in intent to identify its result.
     */
    private static final int RC_SIGN_IN = 100;
    private void startSignIn() {
        // Start signIn flow
        Intent intent = new Intent(m(), SignInActivity.class);
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    public void y() {
        // adView is null if the view was never built, hence the check.
        if (adView != null) {
            adView.c();
        }
        super.y();
        // Automatic management is stopped before disconnecting, so the client is not reconnected
        // for the host activity.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(m());
            googleApiClient.disconnect();
        }
    }

    @Override
    public void x() {
        if (adView != null) {
            adView.b();
        }
        super.x();
        if (googleApiClient != null) {
            // Same teardown as in y: stop automatic management, then disconnect.
            googleApiClient.stopAutoManage(m());
            googleApiClient.disconnect();
        }
    }

    @Override
    public void w() {
        super.w();
        if (adView != null) {
            adView.a();
        }
        if (googleApiClient != null) {
            // Reconnects the client that x or y disconnected.
            googleApiClient.connect();
        }
    }
}

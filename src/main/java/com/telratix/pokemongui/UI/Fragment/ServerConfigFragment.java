/*
 * Lets the user choose one of four playback servers and shows the configured note for the chosen
 * one. initViews checks the row for the saved choice, which AppUtils stores as one of four string
 * ids. A shared click listener moves the check mark, saves the new id and clears two stored
 * favourite-video values. A button opens the policy URL from the config map in WebLicenseActivity.
 * The config map must already hold the four server note keys and the policy key.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.WebLicenseActivity;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.HashMap;

public class ServerConfigFragment extends BaseLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView announcementText;
    private CheckedTextView server1View;
    private CheckedTextView server2View;
    private CheckedTextView server3View;
    private CheckedTextView server4View;
    /**
     * The only checked row; each change unchecks the previous row before checking the new one.
     */
    private CheckedTextView selectedServer;
    private String param1;
    private String param2;
    private HashMap<String, Object> config;
    private Button privacyPolicyButton;

    public ServerConfigFragment() {
        // Required empty public constructor
    }

    /**
     * Packs two strings into the arguments; onCreate copies them back into fields.
     */
    public static ServerConfigFragment newInstance(String param1, String param2) {
        ServerConfigFragment fragment = new ServerConfigFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_config, container, false);
        // Read before initViews, which takes the note texts from it without a null check.
        config = MyApplication.getInstance().getConfig();
        initViews(view);
        NetworkUtils.isNetworkConnected(getActivity());
        return view;
    }

    private void initViews(View view) {
        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        // Clears a check left on a row from an earlier view; on first creation selectedServer is
        // null.
        if (selectedServer != null)
            selectedServer.setChecked(false);
        server1View = (CheckedTextView) view.findViewById(R.id.server_1);
        server2View = (CheckedTextView) view.findViewById(R.id.server_2);
        server3View = (CheckedTextView) view.findViewById(R.id.server_3);
        server4View = (CheckedTextView) view.findViewById(R.id.server_4);
        // The null checks let a layout that lacks some server rows still inflate without failing
        // here.
        if (server1View != null)
            server1View.setOnClickListener(serverClickListener);
        if (server2View != null)
            server2View.setOnClickListener(serverClickListener);
        if (server3View != null)
            server3View.setOnClickListener(serverClickListener);
        if (server4View != null)
            server4View.setOnClickListener(serverClickListener);

        // Maps the saved id to its row and note. For an id outside the four, no row is checked and
        // the announcement keeps its layout text.
        if (AppUtils.getServerConfig(getContext()).equals("yt_server")) {
            selectedServer = server1View;
            announcementText.setText(config.get("ConfigYTServer").toString());
        } else if (AppUtils.getServerConfig(getContext()).equals("new_server")) {
            selectedServer = server2View;
            announcementText.setText(config.get("ConfigServer2").toString());
        } else if (AppUtils.getServerConfig(getContext()).equals("fb_server")) {
            selectedServer = server3View;
            announcementText.setText(config.get("ConfigServer3").toString());
        } else if (AppUtils.getServerConfig(getContext()).equals("bilu_server")) {
            selectedServer = server4View;
            announcementText.setText(config.get("ConfigServer4").toString());
        }
        if (selectedServer != null)
            selectedServer.setChecked(true);

        privacyPolicyButton = (Button) view.findViewById(R.id.btn_privacy_policy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebLicenseActivity.class);
                intent.putExtra("MENU_ABOUT_TITLE", getString(R.string.menu_policy));
                // The URL is read at click time, so it reflects the config map as it is then.
                intent.putExtra("MENU_ABOUT_URL", config.get("PRIVACY_POLICY").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(tag, "onResume");
    }

    /**
     * Shared by all four rows; v.getId() selects which id to save and which note to show.
     */
    private View.OnClickListener serverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedServer != null)
                selectedServer.setChecked(false);
            selectedServer = (CheckedTextView) v;
            selectedServer.setChecked(true);
            // Both stored values are reset to null on every click, even when the row clicked is
            // already selected.
            AppUtils.setString(getContext(),"FAVORITE_VIDEOS_OTHER_SERVER",null);
            AppUtils.setString(getContext(),"FAVORITE_VIDEOS_BACK_UP_SERVER",null);
            // For a view other than the four rows, the check mark still moves, but nothing is
            // saved and the note is unchanged.
            switch (v.getId()) {
                case R.id.server_1:
                    AppUtils.setServerConfig(getContext(), "yt_server");
                    announcementText.setText(config.get("ConfigYTServer").toString());
                    break;
                case R.id.server_2:
                    AppUtils.setServerConfig(getContext(), "new_server");
                    announcementText.setText(config.get("ConfigServer2").toString());
                    break;
                case R.id.server_3:
                    AppUtils.setServerConfig(getContext(), "fb_server");
                    announcementText.setText(config.get("ConfigServer3").toString());
                    break;
                case R.id.server_4:
                    AppUtils.setServerConfig(getContext(), "bilu_server");
                    announcementText.setText(config.get("ConfigServer4").toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

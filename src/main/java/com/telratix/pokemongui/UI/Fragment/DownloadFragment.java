/*
 * Lists saved download records and lets the user start, pause, install or play each one, while
 * mirroring progress that DownloadService broadcasts into the rows. onCreate loads the stored list
 * from AppUtils and merges in progress from DownloadManager, and onActivityCreated hands that list
 * to the adapter. A local broadcast receiver is registered in onResume and unregistered in
 * onPause. Row taps branch on each item's numeric status. Broadcasts update the same items list by
 * position and redraw only on-screen rows.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.e.a.Fragment;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Adapter.DownloadAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Service.DownloadService;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.FileUtils;
import com.telratix.pokemongui.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends Fragment implements ItemListener<DownloadItem> {
    ListView listView;
    Button deleteButton;
    /**
     * Backing list shared by the adapter and the receiver; broadcast positions index into it, and
     * the delete button replaces it.
     */
    private List<DownloadItem> items;

    private DownloadReceiver receiver;

    private DownloadAdapter adapter;

    /**
     * Download folder on external storage; installApk looks here for "<fileName>.apk", and
     * playVideo builds the same folder path for ".mp4" files.
     */
    private File downloadDir;

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        adapter = new DownloadAdapter();
        adapter.setItemListener(this);
        // May be null when nothing is saved; each item that DownloadManager still tracks by URL
        // gets its progress and a finished/length text copied in, and its status set to 4.
        items = AppUtils.getDownloadVideos(getActivity());
        if(items != null) {
            for(DownloadItem downloadItem : items) {
                DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(downloadItem.getUrl());
                if(info!=null){
                    downloadItem.setProgress(info.getProgress());
                    // The speed field holds the formatted finished-of-length text here, not a
                    // rate.
                    downloadItem.setSpeed(FileUtils.formatProgress(info.getFinished(),info.getLength()));
                    downloadItem.setStatus(4);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_view_download, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAllDownloads();
                // Broadcast updates stop before the list is cleared, so old positions are not
                // applied to the new list; onResume registers a fresh receiver.
                unregisterReceiver();
                AppUtils.clearDownloadVideos(getActivity());

                items = AppUtils.getDownloadVideos(getActivity());

               // A null reload becomes an empty list, so the adapter and receiver never see null
               // after a delete.
               if (items == null) {
                    items = new ArrayList<DownloadItem>();
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because listView exists only after onCreateView; the items
        // loaded in onCreate are bound only when non-null.
        listView.setAdapter(adapter);
        if (items != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while the fragment is paused are not seen by it.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    public void onItemSelected(DownloadItem downloadItem) {

    }

    @Override
    public void onItemClick(View view, int position, DownloadItem item) {


        // Status 3 or 1 pauses, 6 installs an APK, 8 plays the video, and any other value, e.g. 0,
        // 4 or 5, calls startDownload with the row position that later broadcasts carry back.
        if (item.getStatus() == 3 || item.getStatus() == 1) {
            pauseDownload(item.getUrl());
        } else if (item.getStatus() == 6 ) {
            installApk(item);
        } else if (item.getStatus() == 8){
            playVideo(item);
        }
        else {
            startDownload(position, item.getUrl(), item);
        }
    }

    private void registerReceiver() {
        // A new receiver is made on each register; only intents with this action reach onReceive.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    private void startDownload(int position, String url, DownloadItem item) {
        DownloadService.start(getContext(), position, url, item);
    }

    private void pauseDownload(String url) {
        DownloadService.pause(getContext(), url);
    }

    private void installApk(DownloadItem item) {
        File myFile = new File(downloadDir, item.getFileName() + ".apk");
        FileUtils.installApk(getContext(), myFile);
    }

    private void cancelAllDownloads() {
        DownloadService.cancelAll(getContext());
    }

    private void playVideo(DownloadItem item) {
        // The file is shared through a FileProvider content URI whose authority is the package
        // name plus ".files", which must match a provider declared for the app; the read flag lets
        // the viewer open it.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".files", new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() +  "/Download/" + item.getFileName() + ".mp4"));
        Logger.info("devlog","Link === " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private boolean isPositionVisible(int position) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // Example: with rows 4 to 9 on screen, position 6 is visible and position 10 is not.
        return first <= position && position <= last;
    }

    private DownloadAdapter.ViewHolder getViewHolder(int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Children are indexed from the first visible row, e.g. position 7 with the first visible
        // row at 5 gives child 2; callers check isPositionVisible first, since getChildAt returns
        // null outside the visible range.
        int wantedChild = position - firstVisiblePosition;
        return (DownloadAdapter.ViewHolder) listView.getChildAt(wantedChild).getTag();
    }

    /**
     * Copies fields from each broadcast DownloadItem onto the entry of items at the broadcast
     * position, and rewrites that row's views directly without notifying the adapter.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || !action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
                return;
            }
            int position = intent.getIntExtra("extra_position", -1);
            DownloadItem item = (DownloadItem) intent.getSerializableExtra("extra_app_info");
            // A missing position extra defaults to -1; such broadcasts, and any without an item,
            // are ignored.
            if (item == null || position == -1) {
                return;
            }
            DownloadItem currItem = items.get(position);
            // Statuses 0 and 3 copy progress and speed and refresh the whole row, while 1 and 4
            // change only the status and redraw the title and size.
            switch (item.getStatus()) {
                case 0:
                    currItem.setStatus(0);
                    currItem.setProgress(item.getProgress());
                    currItem.setSpeed(item.getSpeed());

                    if (isPositionVisible(position)) {
                        DownloadAdapter.ViewHolder holder = getViewHolder(position);
                        holder.titleView.setText(currItem.getTitle());
                        holder.sizeView.setText(currItem.getSize());
                        holder.progressBar.setProgress(currItem.getProgress());
                        holder.speedView.setText(currItem.getSpeed());
                    }
                    break;
                case 1:
                    currItem.setStatus(1);
                    if (isPositionVisible(position)) {
                        DownloadAdapter.ViewHolder holder = getViewHolder(position);
                        holder.titleView.setText(currItem.getTitle());
                        holder.sizeView.setText(currItem.getSize());
                    }
                    break;
                case 3:
                    currItem.setStatus(3);
                    currItem.setProgress(item.getProgress());
                    currItem.setSpeed(item.getSpeed());
                    if (isPositionVisible(position)) {
                        DownloadAdapter.ViewHolder holder = getViewHolder(position);
                        holder.speedView.setText(currItem.getSpeed());
                        holder.progressBar.setProgress(currItem.getProgress());
                        holder.titleView.setText(currItem.getTitle());
                        holder.sizeView.setText(currItem.getSize());
                    }
                    break;
                case 4:
                    currItem.setStatus(4);
                    if (isPositionVisible(position)) {
                        DownloadAdapter.ViewHolder holder = getViewHolder(position);
                        holder.titleView.setText(currItem.getTitle());
                        holder.sizeView.setText(currItem.getSize());
                    }
                    break;
                case 5:
                    currItem.setStatus(5);
                    // Status 5 clears the speed text both in the model and on screen.
                    currItem.setSpeed("");
                    if (isPositionVisible(position)) {
                        DownloadAdapter.ViewHolder holder = getViewHolder(position);
                        holder.titleView.setText(currItem.getTitle());
                        holder.speedView.setText("");
                        holder.sizeView.setText(currItem.getSize());
                    }
                    break;
                case 6:
                    currItem.setStatus(6);
                    currItem.setProgress(item.getProgress());
                    currItem.setSpeed(item.getSpeed());
                    // Status 6 is overwritten with 8 at once, so a later tap on this row plays the
                    // video instead of installing.
                    currItem.setStatus(8);

                    if (isPositionVisible(position)) {
                        DownloadAdapter.ViewHolder holder = getViewHolder(position);
                        holder.titleView.setText(currItem.getTitle());
                        holder.sizeView.setText(currItem.getSize());
                        holder.speedView.setText(currItem.getSpeed());
                        holder.progressBar.setProgress(currItem.getProgress());
                    }
                    // Only this case saves the list, so this finished state persists, while other
                    // status changes stay in memory.
                    AppUtils.saveDownloadVideos(getActivity(), items);
                    break;
                default:
                    break;
            }
        }
    }

}

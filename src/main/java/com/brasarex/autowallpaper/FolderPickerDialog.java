/*
 * Shows a single-choice dialog that lists the folders holding images in the device's media store,
 * each with the count of images directly inside it, and passes the tapped folder's path to an
 * OnPathSelectedListener. showDialog must run first: it sets currentPath, builds the label list,
 * creates the adapter that wraps that same list, and creates the title view. listFolders fills
 * folderNames and, in the same order, the folderPaths field, so a tapped row index maps straight
 * to a path. The back key and goToParent move currentPath up toward rootPath and refresh the
 * shared list in place.
 */
package com.brasarex.autowallpaper;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FolderPickerDialog
{
    /**
     * Receives the absolute path of the tapped folder just before the dialog is dismissed.
     */
    public interface OnPathSelectedListener
    {
        void onPathSelected(String path);
    }

    private Context context;
    private TextView pathView;

    /**
     * Canonical external-storage path; goToParent stops here, and showDialog falls back to it.
     */
    private String rootPath = "";
    /**
     * Folder named in the title; set by showDialog, moved up by goToParent and set to the chosen
     * path on a tap.
     */
    private String currentPath = "";

    /**
     * After showDialog this is the same list object the adapter wraps, so refreshList must change
     * it in place rather than reassign it.
     */
    private List<String> folderNames = null;
    /**
     * Paths matching folderNames index for index; each listFolders call replaces this list.
     */
    private List<String> folderPaths = null;

    private OnPathSelectedListener listener = null;
    private ArrayAdapter<String> adapter = null;

    public FolderPickerDialog(Context context, OnPathSelectedListener listener)
    {
        this.context = context;
        this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.listener = listener;

        // If canonicalisation fails, the absolute path from the constructor's first step is kept,
        // so rootPath is set either way.
        try
        {
            this.rootPath = (new File(this.rootPath)).getCanonicalPath();
        }
        catch (IOException e) { }
    }

    /**
     * Returns false without change when already at rootPath, or when anything throws, for example
     * when refreshList runs before showDialog has built the views. Otherwise it sets currentPath
     * to its parent, refreshes and returns true. The check is a plain string comparison, so
     * currentPath must be canonical like rootPath; showDialog makes it so. Example: at rootPath +
     * "/Pictures/Trips" one call moves to rootPath + "/Pictures".
     */
    private boolean goToParent()
    {
        boolean upDirFileFound = false;

        try
        {
            if (currentPath.equals(rootPath))
                return false;

            File currentFile = new File(currentPath);
            String parentPath = currentFile.getParent();
            currentPath = parentPath;
            refreshList();
            upDirFileFound = true;
        }
        catch (Exception e) { }
        return upDirFileFound;
    }

    /**
     * Builds but does not show the dialog. Its custom title holds pathView, and its rows come from
     * an adapter over listItems with no row preselected (-1). Both pathView and adapter are stored
     * in fields for refreshList. Making it non-cancelable stops back presses and outside touches
     * from dismissing it.
     */
    private AlertDialog.Builder createDialog(String title, List<String> listItems, DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(context);
        pathView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        pathView.setText(title);

        titleLayout.addView(pathView);
        dialog.setCustomTitle(titleLayout);

        adapter = createAdapter(listItems);
        dialog.setSingleChoiceItems(adapter, -1, onClickListener);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Rows use the platform's select_dialog_item layout; getView removes the fixed row height and
     * the ellipsizing, so a long folder label makes the row grow instead of being cut off.
     */
    private ArrayAdapter<String> createAdapter(List<String> dialogItems)
    {
        return new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, android.R.id.text1, dialogItems){
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView)
                {
                    TextView textView = (TextView)view;
                    textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.setEllipsize(null);
                }
                return view;
            }
        };
    }
    /**
     * Scans every image row on the primary external volume, sorted by bucket_display_name; it uses
     * the volume URI on Q and later and EXTERNAL_CONTENT_URI before that. It derives each image's
     * folder and keeps each folder once. For each new folder, a second query counts the images
     * whose DATA, with DISPLAY_NAME removed, equals the folder plus "/", which means files lying
     * directly in it. It returns the labels and replaces the folderPaths field with the matching
     * paths.
     */
    private List<String> listFolders(String dirPath)
    {
        ContentResolver cr = context.getContentResolver();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            imageUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
// Define the columns to retrieve
        String[] proj = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME};

        Cursor albumCursor = cr.query(imageUri, proj, null, null, "bucket_display_name");

        // Iterate through all the albums
        List<String> folderNames = new ArrayList<String>();
        List<String> folderPaths = new ArrayList<String>();
        if (albumCursor != null) {
            while (albumCursor.moveToNext()) {
                int imageCount = 0;
                String path = albumCursor.getString(0);
                String album = albumCursor.getString(1);
                // Rows without a file path are skipped.
                if (path==null) continue;
                // Example: DATA "/storage/emulated/0/Pictures/a.jpg" with name "a.jpg" gives
                // "/storage/emulated/0/Pictures/", then "/storage/emulated/0/Pictures". A null
                // name or a path with no "/" throws here, and the catch skips that row.
                try {
                    path = path.replace(album,"");
                    path = path.substring(0,path.lastIndexOf("/"));
                    if (folderPaths.contains(path))
                        continue;
                }
                catch (Exception e)
                {continue;}

                // count the images lying directly in this folder
                Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME}, //Which columns to return
                                " replace(" +MediaStore.Images.ImageColumns.DATA+","+MediaStore.Images.ImageColumns.DISPLAY_NAME+",'')=?",
                                new String[]{path + "/"},
                                null);// Ordering

                // If the count query returns null, the folder is still listed with a count of 0.
                if (imageCursor!=null) {
                    imageCount = imageCursor.getCount();
                    imageCursor.close();
                }
                folderPaths.add(path);
                // The label keeps the leading slash of the last path segment, so 12 images give
                // "/Pictures (12)".
                folderNames.add(path.substring(path.lastIndexOf("/")) + " (" + imageCount + ")");
            }
            albumCursor.close();
        }
        // The fresh list holds the paths of the latest scan, which the click handler indexes by
        // row.
        this.folderPaths = new ArrayList<String>();
        this.folderPaths.clear();
        this.folderPaths.addAll(folderPaths);

        return folderNames;
    }

    /**
     * Reloads the labels in place, updates the title text and notifies the adapter; it needs
     * showDialog to have created pathView, adapter and folderNames.
     */
    private void refreshList()
    {
        folderNames.clear();
        folderNames.addAll(listFolders(currentPath));
        pathView.setText(currentPath);
        adapter.notifyDataSetChanged();
    }

    /**
     * A missing path, or a path naming a file, falls back to rootPath; if canonicalisation then
     * fails, no dialog is shown.
     */
    public void showDialog(String folder)
    {
        File sourceFolder = new File(folder);
        if (!sourceFolder.exists() || !sourceFolder.isDirectory())
            folder = rootPath;
        try { folder = new File(folder).getCanonicalPath(); }
        catch (IOException e) { return;}
        currentPath = folder;
        folderNames = listFolders(folder);

        // Uses the tapped row index as an index into folderPaths, which lines up with the label
        // list the dialog shows.
        class FolderClickListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                currentPath = folderPaths.get(which);
                listener.onPathSelected(currentPath);
                dialog.dismiss();
            }
        }

        AlertDialog.Builder dialogBuilder = createDialog(context.getString(R.string.btn_select_folder), folderNames, new FolderClickListener());

        // The body can stay empty because an AlertDialog dismisses itself after a button click.
        dialogBuilder.setNegativeButton(R.string.btncancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });

        final AlertDialog dialog = dialogBuilder.create();
        // A back key-down moves up one folder and is always consumed, even at rootPath, so back
        // never closes the dialog; key-up and other keys fall through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;

                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    goToParent();
                    consumed = true;
                }
                return consumed;
            }
        });

        dialog.setTitle(pathView.getText());
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goToParent();
            }
        });
    }
}

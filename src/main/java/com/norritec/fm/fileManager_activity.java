/*
 * Lets the user browse external storage as a file explorer, a save dialog or an open dialog,
 * picked by the TYPE extra of the starting intent, and returns a chosen full path to the caller in
 * the FILENAME result extra. m_path holds the current folder and FileListArray holds its entries.
 * Item clicks, the up button and the folder spinner each set m_path, show it in tv_path, refill
 * the list through CSDCard.getFileList with config.txt excluded, and then call
 * OnAscendToggleBtn_Click to sort and redraw. A long press offers rename, delete and view, and the
 * sort field and order are written to Pref when the activity is destroyed.
 */
package com.norritec.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class fileManager_activity extends Activity {
    /*
    spinner_folder : 0-choose folder , 1-app home folder , 2-sdcard root, 3-download
     */
    final public int SPINNER_IDX_CHOOSE = 0;
    /**
     * The indexes match the item order of spinner_folder; index 0 is the "choose" entry, and
     * selecting it loads nothing.
     */
    final public int SPINNER_IDX_HOME = 1;
    final public int SPINNER_IDX_SDCARD = 2;
    final public int SPINNER_IDX_DOWNLOAD = 3;

    Context context = this;
    String TAG = "filemgr";

    /**
     * Entries of the folder being shown, passed both to CSDCard.getFileList and to the adapter;
     * every sort, rename and delete works on this list by adapter position.
     */
    ArrayList<Filedata> FileListArray = new ArrayList<Filedata>();
    MyFileListAdapter adapter;

    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_TYPE = 1;
    public static final int SORT_BY_SIZE = 2;
    public static final int SORT_BY_DATE = 3;

    public static final int FILEMANAGER_TYPE_EXPLORER = 0;
    public static final int FILEMANAGER_TYPE_SAVEDIALOG = 1;
    public static final int FILEMANAGER_TYPE_OPENDIALOG = 2;

    public static final int FLAG_PATHNAME = 0;
    public static final int FLAG_PATHONLY = 1;

    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_SRC_FILE_NOT_EXIST = -1;
    public static final int ERROR_DST_FILE_ALREADY_EXIST = -2;

    TextView tv_path, tv_filename2;
    Button btn_opensave, btn_extension;
    ToggleButton tb_sortOrder;
    ListView lv;
    EditText et_filename2;
    Spinner spinnerSort, spinner_folder;
    ImageButton ibtn_updir, ibtn_filter;     /* up dir btn */

    String m_Title, m_defFilename, m_file, m_path, m_strFilter;
    /**
     * m_iType is one of the FILEMANAGER_TYPE_* values, m_flag is one of the FLAG_* values, and
     * drawableID is an icon resource, where 0 means dialogs get no icon.
     */
    int m_iType, m_flag, drawableID;

    /**
     * Sort order and sort field as read from Pref at startup; onDestroy compares against them so
     * Pref is written only when the user changed something.
     */
    boolean bAscendOrg;
    int iSortIndex_Org;

    /**
     * Subfolder under external storage used as the default and "home" location; an empty value
     * means the storage root itself.
     */
    String SZ_SDCARD_FOLDER = "";
    /**
     * Name left out of every listing by passing it in the exclude list to getFileList.
     */
    final String SZ_CONFIG_FILE = "config.txt";

    boolean bInitComplete;
    String app_name = "";


    /**
     * Must run right after setContentView, because every later method uses these view fields
     * without a null check.
     */
    public void GetViews() {
        spinnerSort = findViewById(R.id.spinnerSort);
        lv = findViewById(R.id.lv_filelist);
        tb_sortOrder = findViewById(R.id.tb_sortOrder);
        tv_filename2 = findViewById(R.id.tv_filename2);
        et_filename2 = findViewById(R.id.et_filename2);
        btn_opensave = findViewById(R.id.btn_opensave);
        btn_extension = findViewById(R.id.btn_extension);
        spinner_folder = findViewById(R.id.spinner_folder);
        tv_path = findViewById(R.id.tv_path);
        ibtn_filter = findViewById(R.id.ibtn_filter);
        ibtn_updir = findViewById(R.id.ibtn_updir);

    }

    /**
     * Saves the spinner position and the toggle state only when they differ from the values loaded
     * at start; the two Set_SortingPref calls are the int and boolean overloads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //save to preference
        int SortIndex = spinnerSort.getSelectedItemPosition();
        if (SortIndex != iSortIndex_Org) {
            Pref.Set_SortingPref(context, SortIndex);
        }
        boolean bAscend = tb_sortOrder.isChecked();
        if (bAscend != bAscendOrg)
            Pref.Set_SortingPref(context, bAscend);
    }


    /**
     * Returns true without adding any item.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Expects m_Title and m_strFilter to be non-null, which onCreate ensures before calling. The
     * button shows the first filter entry with a leading dot, so "csv,txt" gives ".csv", while
     * "*.*" is shown unchanged. Explorer mode hides the whole file-name row. The two dialog modes
     * use the TITLE extra, or a default Save or Open title when it is empty.
     */
    public void ControlsOnOff(int iType) {

        String[] strFilters = m_strFilter.split(",");//split m_strFilter by "," into strFilters
        if (strFilters[0].compareToIgnoreCase("*.*") == 0)
            btn_extension.setText("*.*");
        else
            btn_extension.setText("." + strFilters[0]);

        switch (iType) {
            case FILEMANAGER_TYPE_EXPLORER:
            default:
                setTitle(R.string.fm_FILE_MANAGER);
                tv_filename2.setVisibility(View.GONE);
                et_filename2.setVisibility(View.GONE);
                btn_opensave.setVisibility(View.GONE);
                btn_extension.setVisibility(View.GONE);

                LinearLayout linear = (LinearLayout) findViewById(R.id.layout_filename);
                linear.setVisibility(View.GONE);
                break;
            case FILEMANAGER_TYPE_SAVEDIALOG:
                if (m_Title.length() == 0) {
                    setTitle(R.string.fm_SAVE);
                } else {
                    setTitle(m_Title);
                }
                btn_opensave.setText(getString(R.string.fm_SAVE));
                break;
            case FILEMANAGER_TYPE_OPENDIALOG:
                if (m_Title.length() == 0)
                    setTitle(R.string.fm_OPEN);
                else
                    setTitle(m_Title);
                btn_opensave.setText(getString(R.string.fm_OPEN));
                break;
        }

    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_listfile);

        // A cancel result is set first, so any finish that comes before a later setResult reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        GetViews();

        // With no SD card the activity shows a toast, returns an empty FILENAME with cancel and
        // finishes, and none of the setup below runs.
        if (CSDCard.isSDExist() == false) {
            Toast.makeText(context, R.string.fm_SDCardNotFound, Toast.LENGTH_LONG).show();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("FILENAME", "");
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        } else {
            //=========== get parameter from intent program
            Bundle bundle = getIntent().getExtras();
            m_Title = bundle.getString("TITLE");
            // Bundle.getInt returns 0 for a missing key, so a missing TYPE means explorer mode and
            // a missing FLAG means FLAG_PATHNAME.
            m_iType = bundle.getInt("TYPE");
            m_strFilter = bundle.getString("FILTER");
            m_defFilename = bundle.getString("DEF_FILE_OR_PATH");
            m_flag = bundle.getInt("FLAG");
            drawableID = bundle.getInt("APP_ICON_ID");
            app_name = bundle.getString("APP_NAME");
            SZ_SDCARD_FOLDER = bundle.getString("SDCARD_FOLDER");

            // Nulls from missing string extras are turned into empty strings or "*.*", so the
            // length checks and split below are never run on null.
            if (app_name == null) app_name = "";
            if (SZ_SDCARD_FOLDER == null) SZ_SDCARD_FOLDER = "";

            if (m_strFilter == null)
                m_strFilter = "*.*";

            if (m_defFilename == null) {
                m_defFilename = "";
                m_path = "";
            }
            if(m_Title == null) m_Title = "";

            ControlsOnOff(m_iType);

            // ================= Initialize UI
            bAscendOrg = Pref.Get_SortingOrder(context);
            tb_sortOrder.setChecked(bAscendOrg);


            //Find default path and filename if possible
            if (m_defFilename.length() != 0) {
                // With FLAG_PATHNAME the default is split by Util into a folder and a preset file
                // name, while FLAG_PATHONLY treats the whole value as a folder. In both cases a
                // folder that CSDCard does not report as a directory is replaced by the storage
                // root plus SZ_SDCARD_FOLDER.
                if (m_flag == FLAG_PATHNAME) {
                    // Get path and filename from m_defFilename
                    m_path = Util.GetPathFromFullPathname(m_defFilename);
                    m_file = Util.GetFilenameFromPathname(m_defFilename);
                    if (CSDCard.IsDirectory(m_path) == false)
                        m_path = Environment.getExternalStorageDirectory().toString() + "/" + SZ_SDCARD_FOLDER;
                } else {
                    m_path = m_defFilename;
                    m_file = "";
                    if (CSDCard.IsDirectory(m_path) == false)
                        m_path = Environment.getExternalStorageDirectory().toString() + "/" + SZ_SDCARD_FOLDER;
                }
            } else {
                // no default given, use the sdcard folder
                m_path = Environment.getExternalStorageDirectory().toString() + "/" + SZ_SDCARD_FOLDER;
                m_file = "";

            }

            tv_path.setText(m_path);
            // A preset name is shown only when one was found; m_file stays empty in FLAG_PATHONLY
            // mode.
            if (m_file.length() != 0)
                et_filename2.setText(m_file);


            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add(SZ_CONFIG_FILE);
            // Fills FileListArray with the entries of m_path that match the filter, before the
            // adapter is created on that list.
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);

            adapter = new MyFileListAdapter(this, FileListArray);
            lv.setAdapter(adapter);

            // Long presses on the list open the menu built in onCreateContextMenu.
            registerForContextMenu(lv); /* enable context menu */

            // Sorts the first listing using the toggle state loaded above and the current spinner
            // position, and passes m_path to the adapter.
            OnAscendToggleBtn_Click(null);

            lv.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Log.v("Listview", "select " + position);

                    // Folders descend into the folder, explorer mode opens files with another app,
                    // and dialog modes copy the file name into the edit box.
                    Filedata r = getFiledata(position);
                    if (r.bFolder) {
                        // folder ,go down to select folder
                        if (m_path.equalsIgnoreCase("/") == false) {
                            m_path += "/" + r.strFilename;
                        } else {
                            m_path += r.strFilename;
                        }
                        tv_path.setText(m_path);
                        ArrayList<String> excludeArray = new ArrayList<String>();
                        excludeArray.add(SZ_CONFIG_FILE);
                        CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
                        OnAscendToggleBtn_Click(null);
                    } else {
                        // file
                        if (m_iType == FILEMANAGER_TYPE_EXPLORER) {
                            // explorer mode
                            String strPath;
                            if (m_path.equalsIgnoreCase("/") == false) {
                                strPath = m_path + "/" + r.strFilename;
                            } else {
                                strPath = m_path + r.strFilename;
                            }
                            Uri uri = Uri.fromFile(new File(strPath));
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            // The extension is the lowercased text after the last dot, so "a.PDF"
                            // gives "pdf". With no dot, lastIndexOf returns -1 and the whole
                            // lowercased path is looked up. MimeTypeMap returns null for an
                            // unknown extension, and the intent then carries no type.
                            String ext = strPath.substring(strPath.lastIndexOf(".") + 1).toLowerCase();
                            String type = mime.getMimeTypeFromExtension(ext);

                            intent.setDataAndType(uri, type);

                            PackageManager manager = getPackageManager();
                            // Apps that can handle the intent are counted first, so a file with no
                            // viewer shows a message instead of an empty chooser.
                            List<ResolveInfo> resolvers = manager.queryIntentActivities(intent, 0);

                            if (resolvers.isEmpty()) {
                                MyDialog.MessageBox(context, app_name, getString(R.string.fm_CANNOT_OPEN_FILE), drawableID);
                            } else {
                                startActivity(Intent.createChooser(intent, getString(R.string.fm_CHOOSE_APP)));
                            }

                        } else {
                            // dialog mode
                            et_filename2.setText(r.strFilename);
                        }
                    }
                }
            });

            /* sorting related */
            iSortIndex_Org = Pref.Get_SortingPref(context);

            spinnerSort.setSelection(iSortIndex_Org);

            spinnerSort.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    Log.v("start selected", String.valueOf(position));
                    boolean bAscend = tb_sortOrder.isChecked();

                    switch (position) {
                        case SORT_BY_NAME:
                            SortbyName(bAscend);
                            ibtn_filter.setImageResource(R.drawable.fm_byname);
                            break;
                        case SORT_BY_TYPE:
                            SortbyType(bAscend);
                            ibtn_filter.setImageResource(R.drawable.fm_bytype);
                            break;
                        case SORT_BY_SIZE:
                            SortbySize(bAscend);
                            ibtn_filter.setImageResource(R.drawable.fm_bysize);
                            break;
                        case SORT_BY_DATE:
                            SortbyDate(bAscend);
                            ibtn_filter.setImageResource(R.drawable.fm_bydate);
                            break;
                        default:
                            break;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ibtn_updir.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Util.Up_Folder giving back the same path is treated as "cannot go higher",
                    // and nothing is reloaded.
                    String sUpDirPath = Util.Up_Folder(m_path);

                    if (sUpDirPath.equalsIgnoreCase(m_path) == false) {
                        m_path = sUpDirPath;
                        tv_path.setText(m_path);
                        // The folder spinner is reset to the "choose" entry because the new path
                        // no longer matches any shortcut; index 0 loads nothing in its listener.
                        spinner_folder.setSelection(SPINNER_IDX_CHOOSE);

                        ArrayList<String> excludeArray = new ArrayList<String>();
                        excludeArray.add(SZ_CONFIG_FILE);
                        CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
                        OnAscendToggleBtn_Click(null);
                    }
                }
            });

            spinner_folder.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Index 1 is the app folder from getSD_AppFolder, index 2 is the storage root,
                    // and any other index other than 0 is the public Downloads folder.
                    if (position != SPINNER_IDX_CHOOSE) {
                        if (position == SPINNER_IDX_HOME)
                            m_path = getSD_AppFolder();
                        else if (position == SPINNER_IDX_SDCARD)
                            m_path = Environment.getExternalStorageDirectory().toString();
                        else
                            m_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

                        tv_path.setText(m_path);
                        ArrayList<String> excludeArray = new ArrayList<String>();
                        excludeArray.add(SZ_CONFIG_FILE);

                        CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
                        OnAscendToggleBtn_Click(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ibtn_filter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon button opens the sort spinner's drop-down as though the spinner
                    // itself were tapped.
                    spinnerSort.performClick();
                }
            });

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // Only the file list gets this menu, with the long-pressed entry's name as its header.
        if (v.getId() == R.id.lv_filelist) {
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
            Filedata r = getFiledata(info.position);
            menu.setHeaderTitle(r.strFilename);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.fm_contextmenu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        Filedata r = getFiledata(info.position);
        // The path is built with a "/" separator for all three actions; rename and delete also
        // capture it as final for their dialog listeners.
        final String strPath = m_path + "/" + r.strFilename;

        if (menuItemIndex == R.id.menu_rename) {
            /***********************************/
            /* Rename                     */
            /***********************************/
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            View Myview = View.inflate(this, R.layout.fm_rename_details, null);
            final EditText input = (EditText) Myview.findViewById(R.id.et_newFilename);
            input.setText(r.strFilename);
            // The name is preselected up to its last dot so typing replaces only the base name;
            // "song.mp3" selects "song", and a name with no dot is selected whole.
            int index = r.strFilename.lastIndexOf(".");
            if (index == -1)
                input.setSelection(0, input.length());
            else
                input.setSelection(0, index);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.fm_RENAME));
            if (drawableID != 0)
                builder.setIcon(drawableID);
            builder.setView(Myview);
            builder.setPositiveButton(context.getResources().getString(R.string.fm_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String strNewfile = input.getText().toString();
                    String strNewPath = m_path + "/" + strNewfile;

                    // CSDCard.RenameFile returns one of the ERROR_* codes; a name that already
                    // exists and all other failures get separate messages.
                    int iRet = CSDCard.RenameFile(strPath, strNewPath);

                    if (iRet == ERROR_SUCCESS) {
                        //call media scanner
                        String[] myRenameFileList = {strPath, strNewPath};
                        // Both the old and the new path are given to the scanner so it is told
                        // about each of them.
                        callMediaScanner(myRenameFileList);

                        // The renamed entry is updated in place and then re-sorted, because a new
                        // name can change its position under the current sort.
                        r.strFilename = strNewfile;
                        Update_Filedata(info.position, r);
                        OnAscendToggleBtn_Click(null);
                    } else if (iRet == ERROR_DST_FILE_ALREADY_EXIST) {
                        MyDialog.MessageBox(context, app_name, getString(R.string.fm_FAIL_RENAME_DST_EXIST), drawableID);
                    } else {
                        MyDialog.MessageBox(context, app_name, getString(R.string.fm_FAIL_TO_RENAME), drawableID);
                    }
                }
            });
            builder.setCancelable(true);
            final AlertDialog alertDialog = builder.create();

            alertDialog.show();
            // popup keyboard
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if (menuItemIndex == R.id.menu_delete) {
            /***********************************/
            /* delete                     */
            /***********************************/
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.fm_DELETE));
            if (drawableID != 0)
                builder.setIcon(drawableID);

            // The confirmation message puts the entry name two line breaks below the prompt.
            builder.setMessage(getString(R.string.fm_DEL_CONFRIM) + "\r\n\r\n" + r.strFilename);
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.fm_OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            boolean bSuccess = CSDCard.Delete_File(strPath);
                            if (bSuccess == false)
                            {
                                MyDialog.MessageBox(context, app_name, getString(R.string.fm_FAIL_TO_DELETE), drawableID);
                            }
                            else {
                                //call media scanner
                                String[] myDeleteFileList = {strPath, strPath};
                                // The scanner takes an array, and here it gets the deleted path
                                // twice.
                                callMediaScanner(myDeleteFileList);

                                // The row is removed by its position with no re-sort, since
                                // removing one entry keeps the order of the rest.
                                Delete_Filedata(info.position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
            builder.setNegativeButton(getString(R.string.fm_CANCEL), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (menuItemIndex == R.id.menu_view) {
            // "View" opens the file the same way an explorer-mode click does, through
            // intentChooser_Handler.
            intentChooser_Handler(strPath);
        }
        return true;
    }

    /**
     * to notify media scanner about changed or deleted files
     **/
    private void callMediaScanner(String paths[]) {
        // The scan runs asynchronously; the callback only logs each scanned path and the URI it
        // resolved to.
        MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorageEx", "Scanned " + path + ":");
                Log.i("ExternalStorageEx", "-> uri=" + uri);
            }
        });
    }


    /**
     * Runs after each list refill or rename. It sorts by the spinner's current field in the
     * toggle's order, then gives the adapter the current path before redrawing. Positions outside
     * 0 to 3 skip sorting but still refresh.
     */
    public void OnAscendToggleBtn_Click(View v) {
        boolean bAscend = tb_sortOrder.isChecked();
        int position = spinnerSort.getSelectedItemPosition();

        switch (position) {
            case SORT_BY_NAME:
                SortbyName(bAscend);
                break;
            case SORT_BY_TYPE:
                SortbyType(bAscend);
                break;
            case SORT_BY_SIZE:
                SortbySize(bAscend);
                break;
            case SORT_BY_DATE:
                SortbyDate(bAscend);
                break;
            default:
                break;
        }
        adapter.set_path(m_path);
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty name does nothing. Otherwise the extension shown on the button is appended when the
     * name has none, or when its extension is none of the filter's extensions and the button is not
     * "*.*". For example, "data" with ".csv" becomes "data.csv".
     */
    public void OnLoadSaveBtn_Click(View v) {
        String strFilename = et_filename2.getText().toString();

        if (strFilename.length() == 0)
            return;

        String strExt = Util.GetFileExtension(strFilename);
        String strDefExt = btn_extension.getText().toString();
        Log.v("fm", "Ext=" + strExt + " DefExt=" + m_strFilter);
        if (strExt.length() == 0) {
            if (strDefExt.compareToIgnoreCase("*.*") != 0) {
                strFilename += strDefExt;
            }
        } else {
            // Each entry of a filter such as "csv,txt" counts, so "data.txt" keeps its extension.
            if (!Arrays.asList(m_strFilter.toLowerCase().split(",")).contains(strExt.toLowerCase()) && (strDefExt.compareToIgnoreCase("*.*") != 0)) {
                strFilename = strFilename + strDefExt;
            }
        }
        String strPathname;
        // At the root no extra separator is added, so "/" plus "a.txt" gives "/a.txt".
        if (m_path.equalsIgnoreCase("/")) {
            strPathname = (m_path + strFilename);
        } else {
            strPathname = (m_path + "/" + strFilename);
        }
        // Whether the file exists decides the next step: save asks before overwriting, and open
        // refuses a missing file.
        boolean bFileExist = CSDCard.IsSDFile_Exist_FullPath(strPathname);

        if (m_iType == FILEMANAGER_TYPE_SAVEDIALOG) {
            // save file
            if (bFileExist) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(app_name);
                if (drawableID != 0)
                    builder.setIcon(drawableID);

                builder.setMessage(strFilename + " " + getString(R.string.fm_OVERWRITE));
                // The path is copied into a final local so the dialog's OK listener can use it
                // after this method returns.
                final String s = strPathname;
                builder.setPositiveButton(getString(R.string.fm_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Overwrite is confirmed only through OK; Cancel closes the dialog
                                // and leaves the activity open.
                                SaveFilename_handler(s);
                            }
                        });
                builder.setNegativeButton(getString(R.string.fm_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                SaveFilename_handler(strPathname);
            }
        } else if (m_iType == FILEMANAGER_TYPE_OPENDIALOG) {
            // load file
            if (bFileExist == false) {
                StringBuilder sb = new StringBuilder();
                sb.append(strFilename).append("\r\n").append(getString(R.string.fm_FILENOTFOUND));
                // The missing name is shown on its own line above the not-found message, and the
                // activity stays open.
                MyDialog.MessageBox(context, app_name, sb.toString(), drawableID);
            } else {
                LoadFilename_Handler(strPathname);
            }
        }
    }


    /**
     * Returns the full path with RESULT_OK and closes the activity; the file itself is not written
     * here.
     */
    public void SaveFilename_handler(String strFullPathname) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILENAME", strFullPathname);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns the full path with RESULT_OK and closes the activity; the file itself is not read
     * here.
     */
    public void LoadFilename_Handler(String strFullPathname) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILENAME", strFullPathname);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Back finishes with RESULT_OK and an empty FILENAME, so a caller tells this apart from a
     * chosen file by the empty name, not by the result code.
     */
    public void EscKeyHandler() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILENAME", "");
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back is handled on the down event and consumed, so the default back handling does not
        // run for it; every other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    EscKeyHandler();
                    return true;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //--------------------------------------------------------------------------------------------------------------
    // Filedata related
    //--------------------------------------------------------------------------------------------------------------

    public Filedata getFiledata(int index) {
        // Returns null for a position outside the list; callers use it with adapter positions.
        int size = FileListArray.size();
        if ((index < 0) || (index >= size))
            return null;
        return FileListArray.get(index);
    }

    public void Add_Filedata(Filedata r) {
        FileListArray.add(r);
    }

    /**
     * No bounds check here: ArrayList.add throws when the index is negative or greater than the
     * size.
     */
    public void Add_Filedata(Filedata r, int index) {
        FileListArray.add(index, r);
    }

    public void Delete_Filedata(int index) {
        int size = FileListArray.size();
        // Out-of-range indexes are ignored, as in Update_Filedata.
        if ((index < 0) || (index >= size))
            return;
        FileListArray.remove(index);
    }

    public int get_FileList_size() {
        return FileListArray.size();
    }

    public void clear_Filedata() {
        FileListArray.clear();
    }

    public void Update_Filedata(int index, Filedata r) {
        int size = FileListArray.size();
        if ((index < 0) || (index >= size))
            return;
        FileListArray.set(index, r);
    }

    /**
     * Collections.sort is stable, so entries that the comparator treats as equal keep their order
     * from before.
     */
    public void SortbyName(boolean bAscend) {
        if (bAscend)
            Collections.sort(FileListArray, new Filedata.SortByNameAscending_Comparator());
        else
            Collections.sort(FileListArray, new Filedata.SortByNameDescending_Comparator());
    }

    public void SortbySize(boolean bAscend) {
        if (bAscend)
            Collections.sort(FileListArray, new Filedata.SortBySizeAscending_Comparator());
        else
            Collections.sort(FileListArray, new Filedata.SortBySizeDescending_Comparator());
    }

    public void SortbyDate(boolean bAscend) {
        if (bAscend)
            Collections.sort(FileListArray, new Filedata.SortByDateAscending_Comparator());
        else
            Collections.sort(FileListArray, new Filedata.SortByDateDescending_Comparator());
    }

    public void SortbyType(boolean bAscend) {
        if (bAscend)
            Collections.sort(FileListArray, new Filedata.SortByTypeAscending_Comparator());
        else
            Collections.sort(FileListArray, new Filedata.SortByTypeDescending_Comparator());
    }

    /**
     * An empty folder setting gives the storage root; otherwise the folder is joined with one
     * slash, so "Docs" gives the root followed by "/Docs".
     */
    public String getSD_AppFolder() {
        String sz_config;
        if (SZ_SDCARD_FOLDER.length() == 0)
            sz_config = Environment.getExternalStorageDirectory().toString();
        else {
            sz_config = Environment.getExternalStorageDirectory().toString() + "/" + SZ_SDCARD_FOLDER;
        }
        return sz_config;
    }

    //-------------------------------------------------------------------------------------------------------
    // intent chooser
    //-------------------------------------------------------------------------------------------------------
    void intentChooser_Handler(String strPath) {
        // Works like the explorer-mode click handler, but a file with no matching app shows a
        // message titled with m_Title, uses the R.string.CANNOT_OPEN_FILE and R.string.CHOOSE_APP
        // strings, and shows no icon.
        Uri uri = Uri.fromFile(new File(strPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = strPath.substring(strPath.lastIndexOf(".") + 1).toLowerCase();
        String type = mime.getMimeTypeFromExtension(ext);

        intent.setDataAndType(uri, type);

        PackageManager manager = getPackageManager();
        List<ResolveInfo> resolvers = manager.queryIntentActivities(intent, 0);

        if (resolvers.isEmpty()) {
            MyDialog.MessageBox(context, m_Title, getString(R.string.CANNOT_OPEN_FILE), 0);
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.CHOOSE_APP)));
        }
    }


}

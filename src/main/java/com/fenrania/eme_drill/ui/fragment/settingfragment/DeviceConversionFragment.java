/*
 * Lists the files under the app's default path and uploads the ones the user has ticked, one at a
 * time. It then asks the upload server to save the collected results as a single code, which is
 * shown in the left input. A second button uses the code typed in the right input to fetch a list
 * of files from the server and shows it in the remote list. Both flows go through the UploadServer
 * taken from the CanBus "SSM_UPLOAD" entry. Upload state lives in localFiles and fileInfos, which
 * the per-file callbacks and the final saveCode call share, and UI updates are posted with
 * runOnUiThread.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.po.FileInfo;
import com.tj.cn.commonutils.AppEnvironment;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.entry.FileItem;
import com.fenrania.eme_drill.ui.adapter.FileLocalAdapter;
import com.fenrania.eme_drill.ui.adapter.FileRemoteAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description：设备转换
 */

public class DeviceConversionFragment extends BaseSettingFragment {
    private static final String TAG = DeviceConversionFragment.class.getSimpleName();
    private EditText etInputLeft, etInputRight;
    private Button btnUpload, btnLoad;
    private RecyclerView recyclerLocal, recyclerRemote;
    private FileLocalAdapter localAdapter;
    /**
     * Backing list of localAdapter, rebuilt on each onCreateView; per-item selection and upload
     * status live on these FileItem objects.
     */
    private List<FileItem> localFiles = new ArrayList<>();
    FileRemoteAdapter remoteAdapter;
    private UploadServer uploadServer;
    /**
     * Replies of successful uploads, collected in order during a batch and sent to saveCode at the
     * end; cleared only when saveCode returns code 200.
     */
    private List<FileInfo> fileInfos;
    List<FileItem> remoteFiles = new ArrayList<>();

    public DeviceConversionFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.device_conversion_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_conversion, container, false);

        // Looked up by key from the bus registry and cast; both buttons depend on it.
        uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        fileInfos = new ArrayList<>();

        etInputLeft = root.findViewById(R.id.etInputLeft);
        etInputRight = root.findViewById(R.id.etInputRight);
        btnUpload = root.findViewById(R.id.btnUpload);
        btnLoad = root.findViewById(R.id.btnLoad);

        recyclerLocal = root.findViewById(R.id.recyclerLocalFiles);
        recyclerRemote = root.findViewById(R.id.recyclerRemoteFiles);

        // The local list is built once per view creation, so files added later show only after the
        // view is recreated.
        List<File> allFiles = getAllFilesRecursive(AppEnvironment.getDefaultPath());

        localFiles.clear();
        for (File allFile : allFiles) {
            localFiles.add(new FileItem(allFile.getName(), allFile.getPath()));
        }


        localAdapter = new FileLocalAdapter();
        localAdapter.setData(localFiles);
        remoteAdapter = new FileRemoteAdapter(getActivity());

        recyclerLocal.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerLocal.setAdapter(localAdapter);

        recyclerRemote.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerRemote.setAdapter(remoteAdapter);

        btnUpload.setOnClickListener(v -> {
            uploadSelectedFiles();
        });
        btnLoad.setOnClickListener(v -> {
            uploadServer.share(etInputRight.getText().toString(), new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.i(TAG, "onSuccess: " + data);
                    Gson gson = new Gson();
                    // The reply is read as a generic map, and its "data" entry is turned back into
                    // JSON so Gson can parse it again as a typed List<FileItem>.
                    Map<String, Object> map = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
                    }.getType());

                    String dataJson = gson.toJson(map.get("data"));

                    Type listType = new TypeToken<List<FileItem>>() {
                    }.getType();
                    remoteFiles = gson.fromJson(dataJson, listType);
                    //刷新UI
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        remoteAdapter.setData(remoteFiles);
                    });
                }

                @Override
                public void onError(String errorMsg) {
                    Log.i(TAG, "onSuccess: " + errorMsg);
                }
            });
        });
        return root;
    }

    /**
     * Depth-first walk that returns plain files only and skips any folder named LOG, in any letter
     * case, at every level. A missing path, a non-directory or an unreadable folder gives an empty
     * list rather than an error. For example, a root holding a.txt, LOG/x.log and data/b.txt
     * yields a.txt and data/b.txt, in listFiles order.
     */
    public List<File> getAllFilesRecursive(String folderPath) {
        List<File> result = new ArrayList<>();
        File dir = new File(folderPath);

        if (!dir.exists() || !dir.isDirectory()) {
            // 路径不存在或不是目录
            return result;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            // 有可能权限不足，返回空列表
            return result;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // 不遍历名字为 LOG 的文件夹
                if (!"LOG".equalsIgnoreCase(file.getName())) {
                    result.addAll(getAllFilesRecursive(file.getAbsolutePath())); // 递归
                }
            } else {
                result.add(file); // 是文件则加入结果
            }
        }

        return result;
    }

    // 上传方法
    private void uploadSelectedFiles() {
        // Only items whose selected flag is set are sent; an empty selection logs and returns
        // without calling the server.
        List<FileItem> selectedFiles = new ArrayList<>();
        for (FileItem item : localFiles) {
            if (item.isSelected()) {
                selectedFiles.add(item);
            }
        }

        if (selectedFiles.isEmpty()) {
            Log.i(TAG, "没有选中文件");
            return;
        }

        // 开始依次上传
        uploadFileSequentially(selectedFiles, 0);
    }

    /**
     * Recursion over index drives the batch. Each upload callback, on success or failure,
     * schedules the call for index + 1 on the UI thread, so files go out strictly one after
     * another and saveCode runs once index reaches the list size. With three selected files the
     * calls are 0, 1, 2 and then 3, which triggers saveCode.
     */
    private void uploadFileSequentially(List<FileItem> files, int index) {
        // 所有文件上传完毕，执行保存操作
        if (index >= files.size()) {
            Log.i(TAG, "所有文件上传完成，执行保存 Code 操作");
            // saveCode receives the FileInfo of every upload whose reply carried data; failed
            // files contribute nothing.
            uploadServer.saveCode(fileInfos, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    FileInfo fileInfo = FileInfo.parseJson(data);
                    Activity activity = getActivity();
                    if (fileInfo != null && fileInfo.getCode() == 200) {
                        fileInfos.clear();
                        // The code is written to the left input only when the reply parses, has
                        // code 200 and carries data, and the fragment is still attached.
                        if (activity != null && fileInfo.getData() != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etInputLeft.setText(fileInfo.getData().getCode() + "");
                            }
                        });
                    }

                    Log.i(TAG, "saveCode 成功: " + data);
                }

                @Override
                public void onError(String errorMsg) {
                    Log.e(TAG, "saveCode 失败: " + errorMsg);
                }
            });
            return;
        }

        FileItem item = files.get(index);
        item.setStatus(FileItem.Status.PENDING);
        // position is the item's index in the full local list, not in the selected sublist,
        // because the adapter is bound to localFiles.
        int position = localFiles.indexOf(item);
        localAdapter.notifyItemChanged(position);

        File file = new File(item.getPath());
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        // 上传当前文件，结果在回调中处理
        uploadServer.shareFile(SysOperator.getProjectId() + "", "1", "day", fileList, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "上传成功: " + data);
                item.setStatus(FileItem.Status.SUCCESS);

                FileInfo fileInfo = FileInfo.parseJson(data);
                if (fileInfo != null) {
                    if (fileInfo.getData() != null) {
                        // Only replies that parse and carry data are kept for saveCode and give
                        // the item its code.
                        fileInfos.add(fileInfo);
                        item.setCode(fileInfo.getData().getCode() + "");
                    }

                }

                Activity activity = getActivity();
                // If the fragment is detached at this point the chain stops: later files are not
                // sent and saveCode is never called.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        localAdapter.notifyItemChanged(position);
                        // 继续上传下一个
                        uploadFileSequentially(files, index + 1);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                Log.e(TAG, "上传失败: " + errorMsg);
                // A failure marks the item and moves on to the next file, so one bad upload does
                // not end the batch.
                item.setStatus(FileItem.Status.FAIL);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        localAdapter.notifyItemChanged(position);
                        // 继续上传下一个
                        uploadFileSequentially(files, index + 1);
                    }
                });
            }
        });
    }
}

/*
 * Checks that the option base data queried at start-up has all returned, and if not, queries again
 * and waits. Each check entry point reads getQueryStatus, which reports QUERYING while any entry
 * that has not yet responded is still querying. showProgressWithTimer shows a progress dialog and
 * starts pollHandler, which checks once a second. When the outstanding list becomes null, it
 * closes the dialogs and calls the callback; after ten polls it shows a timeout dialog instead.
 * The dialog fields and pollCount are shared by the check methods and the poll loop.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbOptionBaseDataCheck {
    /**
     * Created lazily and reused; the HQ module is looked up only while mModuleObj is still null.
     */
    private PbModuleObject moduleObject;
    private PbAlertDialog queryDialog;
    private Dialog progressDialog;
    private PbAlertDialog timeoutDialog;
    /**
     * Counts the polls made since the last showProgressWithTimer; reset at 10 or on a new call.
     */
    private int pollCount = 0;
    private DataResponseCallback callback;

    public interface DataResponseCallback {
        void onOptionDataAllReturn();
    }

    public PbOptionBaseDataCheck(DataResponseCallback callback) {
        this.callback = callback;
    }


    // 启动数据全部返回状态
    public boolean startDataQueryAsync() {
        // Returns true at once if every query has already returned. Otherwise it binds the manager
        // to the current top page and returns startQuery's result.
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }

        boolean bQueryDone = PbHQStartQueryManager.getInstance().checkAllReturn();
        if (bQueryDone) {
            return true;
        } else {
            int nCurPageId = PbUIManager.getInstance().getTopPageId();
            PbHQStartQueryManager.getInstance().setModule(PbMobileApplication.getInstance(), moduleObject, nCurPageId);
            return PbHQStartQueryManager.getInstance().startQuery();
        }
    }

    // 显示请求超时提示
    private void showQueryTimeoutDialog() {
        ArrayList<PbHQStartQueryManager.DataQueryEntry> noResponseList = PbHQStartQueryManager.getInstance().getOptionDataNotResponse();
        // A null list means nothing is outstanding, so no timeout dialog is needed.
        if (noResponseList == null) {
            return;
        }

        Activity curActivity = PbActivityStack.getInstance().currentActivity();
        if (curActivity == null) {
            return;
        }

        // An earlier timeout dialog that is still visible is closed first, so at most one is
        // shown.
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }

        // Neither the back key nor a tap outside closes this dialog.
        timeoutDialog = new PbAlertDialog(curActivity).builder()
                .setTitle(curActivity.getResources().getString(R.string.start_up_query_timeout))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", (v) -> {

                });
        timeoutDialog.show();
    }


    /**
     * @return true 正常继续，/false 中断操作
     */
    public boolean checkOptionDataReturn() {
        boolean netWorkConnected = PbGlobalData.getInstance().getNetWorkStatus();
        // When offline, returns false at once, without querying or showing progress.
        if (!netWorkConnected) {
            return false;
        }

        boolean enterYet = false;
        PbHQStartQueryManager.REQUEST_STATUS requestStatus = getQueryStatus();
        // A QUERYING status always shows progress. If the last request was 12 s ago, the query is
        // sent again and false is returned; if it was 5 s ago, only the progress dialog appears
        // and true is returned.
        if (PbHQStartQueryManager.REQUEST_STATUS.QUERYING == requestStatus) {
            long lCurrentTime = System.currentTimeMillis();
            // 如果最后一次期权基础数据请求＞10秒，说明已经超时了,需要重新查询
            if (lCurrentTime - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) {
                startDataQueryAsync();
                enterYet = true;
            }
            showProgressWithTimer();
        }
        return !enterYet;
    }

    public boolean checkOptionDataReturnWhenReconnect() {
        PbHQStartQueryManager.REQUEST_STATUS requestStatus = getQueryStatus();
        // Anything short of SUCCESS re-queries, starts polling and returns false so the caller
        // waits for the callback.
        if (PbHQStartQueryManager.REQUEST_STATUS.SUCCESS == requestStatus) {
            return true;
        } else {
            startDataQueryAsync();
            showProgressWithTimer();
            return false;
        }
    }

    public void checkOptionDataReturnForTradeLogin() {
        Activity curActivity = PbActivityStack.getInstance().currentActivity();
        if (curActivity == null) {
            return;
        }
        boolean showDialog = false;
        boolean enterYet = false;

        PbHQStartQueryManager.REQUEST_STATUS requestStatus = getQueryStatus();
        // The dialog appears whenever a query is outstanding, but the query is only re-sent when
        // the last request is over 10 s old. That happens right away, before the user answers.
        if (PbHQStartQueryManager.REQUEST_STATUS.QUERYING == requestStatus) {
            showDialog = true;
            long lCurrentTime = System.currentTimeMillis();
            // 如果最后一次期权基础数据请求＞10秒，说明已经超时了,需要重新查询
            if (lCurrentTime - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) {
                enterYet = true;
            }
        }

        if (showDialog) {
            queryDialog = new PbAlertDialog(curActivity).builder();
            queryDialog.setMsg("检测到期权基础数据没有返回,可能影响交易数据显示,是否等待返回后再进入交易?")
                    .setPositiveButton("确认", this::onRetryClick)
                    .setNegativeButton("取消", PbOptionBaseDataCheck::onNegativeClick)
                    .setCancelable(false)
                    .show();
        }

        if (enterYet) {
            startDataQueryAsync();
        }
    }

    /**
     * Confirm starts the poll loop; cancel does nothing, so no callback follows.
     */
    final void onRetryClick(View v) {
        showProgressWithTimer();
    }

    static final void onNegativeClick(View v) {
    }

    private PbHQStartQueryManager.REQUEST_STATUS getQueryStatus() {
        ArrayList<PbHQStartQueryManager.DataQueryEntry> noResponseList = PbHQStartQueryManager.getInstance().getOptionDataNotResponse();
        // SUCCESS also covers a null or empty list, and entries in any status other than QUERYING.
        if (noResponseList != null && noResponseList.size() > 0) {
            for (PbHQStartQueryManager.DataQueryEntry dataQueryEntry : noResponseList) {
                if (dataQueryEntry.status == PbHQStartQueryManager.REQUEST_STATUS.QUERYING) {
                    return PbHQStartQueryManager.REQUEST_STATUS.QUERYING;
                }
            }
        }
        return PbHQStartQueryManager.REQUEST_STATUS.SUCCESS;
    }


    /**
     * Bound to the main looper so dialog work runs on the UI thread even when polls are started
     * elsewhere.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1234:
                    // The first poll runs 1 s after start and each later one 1 s after the last,
                    // so the timeout dialog appears about 11 s after showProgressWithTimer.
                    if (pollCount == 10) {
                        pollCount = 0;
                        dismissDialogs();
                        showQueryTimeoutDialog();
                    } else {
                        ArrayList<PbHQStartQueryManager.DataQueryEntry> noResponseList = PbHQStartQueryManager.getInstance().getOptionDataNotResponse();
                        // Only a null list ends polling; an empty but non-null list keeps the loop
                        // going.
                        if (noResponseList != null) {
                            pollCount++;
                            Message nextPoll = pollHandler.obtainMessage();
                            nextPoll.what = 1234;
                            pollHandler.sendMessageDelayed(nextPoll, 1000);
                        } else {
                            // The trade-login question dialog is closed only on success, not on
                            // timeout.
                            if (queryDialog != null && queryDialog.isShowing()) {
                                queryDialog.dismiss();
                            }
                            dismissDialogs();
                            if (callback != null) {
                                callback.onOptionDataAllReturn();
                            }
                        }
                    }
                    break;
            }
        }
    };

    public void showProgressWithTimer() {
        showProgressDialog();
        Message msg = pollHandler.obtainMessage();
        msg.what = 1234;
        // The counter is reset and an earlier call's pending poll removed, so each call gets a
        // full ten polls and the callback runs once.
        pollCount = 0;
        pollHandler.removeMessages(1234);
        pollHandler.sendMessageDelayed(msg, 1000);
    }

    private void showProgressDialog() {
        Activity curActivity = PbActivityStack.getInstance().currentActivity();
        if (curActivity == null || curActivity.isFinishing()) {
            return;
        }
        // dismissDialogs drops a showing progress dialog, so a new one is built on the current
        // activity. Cancelling it does not stop the poll loop.
        dismissDialogs();
        if (progressDialog == null) {
            progressDialog = new Dialog(curActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_qiquan_loading);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }


    /**
     * Fields are cleared only when their dialog is showing; a dialog that is no longer showing is
     * kept and shown again later.
     */
    private void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
    }
}

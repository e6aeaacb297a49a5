/*
 * Base fragment that ties a page to the UI manager by pager id. On resume, or when shown, it marks
 * the page as top and registers mBaseHandler with that page's listener. On pause, or when hidden,
 * it unregisters it. It also shows the trade reconnect state in an optional banner, tells an
 * optional life-change listener when visibility changes, and schedules an incremental trade query
 * when quotes suggest an open order may have filled. Subclasses build the view in initView and may
 * load data in initData, which runs after the activity is created.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.engine.external.ActivityInfo;
import com.bonree.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public abstract class PbBaseFragment extends Fragment {
    public PbBaseFragment() {
    }

    /**
     * Only a positive id is registered with PbUIManager; the default 0 leaves the page
     * unregistered.
     */
    protected int mPagerId;
    protected int mOwner = -1;
    protected int mReceiver = -1;
    protected TextView mConnectStateText;
    protected Activity mActivity;
    protected RelativeLayout mConnectStateLayout;
    /**
     * Fetched again from PbUIManager on each pause, resume and visibility change. regHandler and
     * unRegHandler use the last fetched value, so one of those callbacks must have run first.
     */
    private PbUIListener uiListener;
    private static final int FAST_CLICK_INTERVAL = 500;
    /**
     * Both timestamps are static, so all instances of every subclass share one click window and
     * one push window.
     */
    private static long lastFastClickTime;
    private static long lastFastPushTime;
    /**
     * Subclasses assign this before onResume; if it is still null, null is what gets registered
     * with the page's listener.
     */
    public Handler mBaseHandler = null;

    private PbInterfaceFragmentLifeChanged lifeChangedListener;
    /**
     * Only stored by the two-argument setter and returned by getOwnerOfListenerObj.
     */
    private Object listenerOwner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(this.getActivity(),this);
        super.onCreate(savedInstanceState);
        PbLog.i("ClassName-->>  " + getClass().getName());
        // Cached after super.onCreate so subclasses can use it without calling getActivity each
        // time.
        this.mActivity = getActivity();
        ActivityInfo.endCreateFragment(this.getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(getClass().getName());
        View rootView = initView();
        ActivityInfo.endTraceFragment(getClass().getName());
        return rootView;
    }

    public abstract View initView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ActivityInfo.startOnActivityCreated(this.getActivity(),getClass().getName());
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, so initData can rely on the host activity having
        // finished its onCreate.
        initData();
        ActivityInfo.endOnActivityCreated(this.getActivity(),getClass().getName());
    }

    public void setPagerId(int nPagerId){
        mPagerId = nPagerId;
    }

    public void initData() {
    }

    public void updateView() {
        // should override in subclass
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(this.getActivity(), this);
        super.onPause();
        if (mPagerId > 0) {
            // Fetched again rather than reusing the field, because the manager may hold a
            // different listener for this id by now.
            uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.unRegHandler();
            }
        }

        if (lifeChangedListener != null) {
            lifeChangedListener.onActivityPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(this.getActivity(),this);
        super.onResume();
        // A fragment hidden by show/hide is skipped here; onHiddenChanged(false) does its
        // registration when it is shown.
        if (!this.isHidden()) {
            if (mPagerId > 0) {
                // Marks this page as top before its listener is fetched and the handler is
                // attached.
                PbUIManager.getInstance().registerTop(mPagerId);
                uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (uiListener != null) {
                    uiListener.regHandler(mBaseHandler);
                }
            }
            // The banner is refreshed only here, on resume; showing a hidden fragment does not
            // re-read the reconnect state.
            readJYConnectState();
        }

        if (lifeChangedListener != null && !isHidden()) {
            lifeChangedListener.onFragmentResumeChanged(true);
        }
        ActivityInfo.endOnResumeFragment(this.getActivity(),this);
    }

    @Override
    public void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Reports not-visible on stop only when hidden; a visible fragment that stops sends no
        // false here.
        if (lifeChangedListener != null && isHidden()) {
            lifeChangedListener.onFragmentResumeChanged(false);
        }
    }

    /**
     * The flag is inverted: true means connected and hides the banner, false shows it. Calls
     * before the view exists or after detach do nothing.
     */
    public void showConnectionStateTip(boolean visible) {// 交易状态提示
        if (mConnectStateLayout != null && isAdded()) {
            if (visible) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty text means the status is none of the four mapped values, so it counts as connected
     * and the banner is hidden. Otherwise the text is set before the banner is shown.
     */
    public void readJYConnectState() {
        String text = getConnectStateText();
        PbLog.d("JyReconnect", "readJYConnectState status" + text);
        if (TextUtils.isEmpty(text)) {
            showConnectionStateTip(true);
        } else {
            if (mConnectStateText != null) {
                mConnectStateText.setText(text);
            }
            showConnectionStateTip(false);
        }
    }

    /**
     * Maps the reconnect status of the current cid to a message. For example, 1706 gives the
     * network-off text, while any unmapped status returns "", which hides the banner.
     */
    private String getConnectStateText() {
        String textSource = "";
        int status = PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid());
        switch (status) {
            case 1707:
                textSource = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1706:
                textSource = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case 1708:
                textSource = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case 1710:
                textSource = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            default:
                break;
        }
        return textSource;
    }

    /**
     * The three generic callbacks that follow change only the text, not the banner's visibility.
     * The onJY* variants also show or hide it.
     */
    public void onDisConnected() {
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_CONNECT_STATE_DISCONNECTED);
        }
    }

    public void onConnecting() {
        if (mConnectStateText != null  && isAdded()) {
            mConnectStateText.setText(R.string.IDS_CONNECT_STATE_CONNECTING);
        }
    }

    public void onJYReconnectWait() {
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }

    public void onJYConnected() {
        PbLog.d("JyReconnect", "onJYConnected");
        showConnectionStateTip(true);
    }

    /**
     * Shows the banner first, then picks the text from networkOff: true gives the network-off
     * message, false gives the trade-off message.
     */
    public void onJYDisConnected(boolean networkOff) {
        PbLog.d("JyReconnect", "onJYDisConnected");
        showConnectionStateTip(false);
        if (mConnectStateText != null  && isAdded()) {
            if (networkOff) {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_NETWORK);
            } else {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_TRADE);
            }
        }
    }

    public void onJYConnecting() {
        PbLog.d("JyReconnect", "onJYConnecting");
        showConnectionStateTip(false);
        if (mConnectStateText != null  && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_CONNECTING);
        }
    }

    public void onJyReconnectWait() {
        PbLog.d("JyReconnect", "onJyReconnectWait");
        showConnectionStateTip(false);
        if (mConnectStateText != null  && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(this.getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        // Mirrors onPause when hidden and onResume when shown, so the handler is attached only
        // while the page is on screen.
        if (hidden) {// fragment处于隐藏状态
            if (mPagerId > 0) {
                uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (uiListener != null) {
                    uiListener.unRegHandler();
                }
            }
        } else {
            if (mPagerId > 0) {
                PbUIManager.getInstance().registerTop(mPagerId);
                uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (uiListener != null) {
                    uiListener.regHandler(mBaseHandler);
                }
            }
        }

        if (lifeChangedListener != null) {
            // The listener receives visibility, so hiding sends false and showing sends true.
            lifeChangedListener.onFragmentResumeChanged(!hidden);
        }
        ActivityInfo.endOnHiddenChanged(this.getActivity(), this, hidden);
    }

    /**
     * Returns true, meaning drop this push, while fewer than time ms have passed since the last
     * accepted push. Only accepted pushes move the timestamp. With time=1000, pushes at 0, 400 and
     * 1100 give accept, drop, accept.
     */
    protected static boolean filterFastPush(long time) {
        if (System.currentTimeMillis() - lastFastPushTime < time) {
            return true;
        }
        lastFastPushTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true when the click may proceed, which needs at least 500 ms since the previous
     * call. The timestamp moves on every call, including rejected ones, so tapping every 300 ms
     * keeps returning false after the first tap.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = time - lastFastClickTime < FAST_CLICK_INTERVAL;
        lastFastClickTime = time;
        return !isFastClick;
    }

    public void regHandler() {
        uiListener.regHandler(mBaseHandler);
    }

    public void unRegHandler() {
        // Clears the registration by passing a null handler to regHandler.
        uiListener.regHandler(null);
    }

    /**
     * Empty hook for subclasses that keep horizontal scroll views in sync.
     */
    public void addHViews(PbCHScrollView view) {

    }

    /**
     * Replaces the listener but leaves any owner set earlier by the two-argument form.
     */
    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listener) {
        lifeChangedListener = listener;
    }

    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listener, Object owner) {
        lifeChangedListener = listener;
        listenerOwner = owner;
    }

    public Object getOwnerOfListenerObj() {
        return listenerOwner;
    }

    /**
     * Returns how many ms to wait before an incremental query, where 0 means no query is needed.
     * If key "127" starts with anything but '0', or is missing, the result is 2000. Otherwise the
     * order price (key "129") is compared with price field 5 (sjjg) and with the average trade
     * price (pjcjj). Example sell order: wtjg 10.50 and sjjg 10.40 differ by 0.10, which is over
     * 0.00009, so the result is 1000.
     */
    private long getPredictDelay(JSONObject object, PbStockRecord stockRecord) {
        char type = '\0';
        String status = object.getAsString("127");
        if (status != null && status.length() > 0) {
            type = status.charAt(0);
        }

        if ('0' != type && '\0' != type) {
            return 2000;
        }

        // Only a key "117" value of exactly 0 is taken as a sell; every other value, including
        // unparsable text read by StringToValue, takes the buy branch.
        boolean isSell = PbSTD.StringToValue(object.getAsString("117")) == 0.0F;
        float wtjg = PbSTD.StringToValue(object.getAsString("129"));
        float sjjg = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float pjcjj = (float) stockRecord.HQRecord.currentCJAveragePrice;

        if (isSell) {
            // A first sell price below 1 returns 0 before any price comparison is made.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            // The 0.00009 margin stands in for float equality, and pjcjj != 0 skips the average
            // when no average is available.
            if (wtjg - sjjg > 0.00009f || (wtjg - pjcjj > 0.00009f && pjcjj != 0)) {
                return 1000;
            } else if ((wtjg - sjjg <= 0.00009f && wtjg - sjjg > -0.00009f)
                    || (wtjg - pjcjj <= 0.00009f && wtjg - pjcjj > -0.00009f && pjcjj != 0)) {
                // When the price is level with a reference, a query is scheduled only if currentCJ
                // is positive.
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            }
        } else {
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            if (sjjg - wtjg > 0.00009f || (pjcjj - wtjg > 0.00009f && pjcjj != 0)) {
                return 1000;
            } else if ((sjjg - wtjg <= 0.00009f && sjjg - wtjg > -0.00009f)
                    || (pjcjj - wtjg <= 0.00009f && pjcjj - wtjg > -0.00009f && pjcjj != 0)) {
                if (stockRecord.HQRecord.currentCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            }
        }

        // Reached when the order price is on the far side of both references, for example a sell
        // priced below both; no query is scheduled.
        return 0;
    }

    /**
     * Scans the order list from GetDRWT_CD against fresh quotes. One PbStockRecord is reused and
     * refilled by getData for each order, and only records flagged bNewUpdated are considered. The
     * first order with a positive delay schedules task 11 and ends the scan, so one scan queues at
     * most one query.
     */
    public void predictWtStatusChanged() {
        JSONArray wtArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        PbStockRecord stockRecord = new PbStockRecord();
        for (int i = 0; i < wtArray.size(); i++) {
            JSONObject object = (JSONObject) wtArray.get(i);
            String market = object.getAsString("54");
            String code = object.getAsString("63");
            int nMarket = PbTradeData.GetHQMarketFromTradeMarket(market, code);
            boolean bRet = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) nMarket, code, true);
            if (bRet && stockRecord.HQRecord.bNewUpdated) {
                long delayTime = getPredictDelay(object, stockRecord);
                if (delayTime > 0) {
                    // Sets a 200 ms floor on the delay.
                    delayTime = delayTime >= 200 ? delayTime : 200;
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(11, () -> {
                        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                        if (user != null) {
                            // Flag "1" sends an incremental query with key "3" set to 6016, flag
                            // "2" asks for a sync, and any other flag, or no user, sends nothing.
                            if ("1".equals(user.getIncreQueryFlag())) {
                                JSONObject param = new JSONObject();
                                param.put("3", 6016);
                                PbJYDataManager.getInstance().tradeIncreaseQuery(param.toJSONString());
                            } else if ("2".equals(user.getIncreQueryFlag())) {
                                PbJYDataManager.getInstance().wtSynFlash();//数据同步闪电
                            }
                        }
                        PbLog.d("根据行情判断可能成交==");
                    }, (int) delayTime), this);
                    return;
                }
            }
        }
    }

    public void predictWtStatusChangedWithHQPush() {
        // No signed-in user or flag "0" disables prediction entirely. Otherwise the scan runs
        // through task 12 with a 1000 ms interval instead of on every push.
        if (PbJYDataManager.getInstance().getCurrentUser() == null
                || "0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
            return;
        }
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(12, () -> {
            predictWtStatusChanged();
        }, 1000, false), this);
    }

    /**
     * Message.getData creates an empty Bundle when none is set, so the overload below always gets
     * a bundle.
     */
    public boolean checkIfNeedDismissProgress(Message msg) {
        return checkIfNeedDismissProgress(msg.getData());
    }

    /**
     * Returns true only for moduleId 90002 with a negative status. Missing keys read as 0, so a
     * bundle without them gives false; moduleId 90002 with status -1 gives true.
     */
    public boolean checkIfNeedDismissProgress(Bundle bundle) {
        int moduleId = bundle.getInt("moduleId");
        if (moduleId != 90002) {
            return false;
        }

        int status = bundle.getInt("status");
        return status < 0; // 失败报文需要取消等待窗口
    }

    @Override
    public void onDestroyView() {
        // The remaining overrides only wrap the super call in matching ActivityInfo start and end
        // calls.
        ActivityInfo.startOnDestroyView(this.getActivity(),getClass().getName());
        super.onDestroyView();
        ActivityInfo.endOnDestroyView(this.getActivity(),getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(this.getActivity(),this);
        super.onStart();
        ActivityInfo.endOnStartFragment(this.getActivity(),this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActivityInfo.startOnViewCreated(this.getActivity(),getClass().getName());
        super.onViewCreated(view, savedInstanceState);
        ActivityInfo.endOnViewCreated(this.getActivity(),getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(this.getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(this.getActivity(), this, isVisibleToUser);
    }
}

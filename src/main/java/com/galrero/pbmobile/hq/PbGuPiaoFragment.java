/*
 * The quotes fragment. initView builds a hidden connection-state row above the index pager's
 * content, and initData asks the quote module for the four index lists. Answers arrive as messages
 * on mBaseHandler, which redraws the pager only while mCurrentPager equals GP_ZHISHU_PAGE.
 * mCurrentPager starts at 0, so updates are ignored until it is set to that value.
 */
package com.galrero.pbmobile.hq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.stub.PbHQServer;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The stock quotes screen, here showing its index page (PbZhiShuPager) under the trade
 * connection tip.
 */
public class PbGuPiaoFragment extends PbBaseFragment {
    /**
     * Stored as mPagerId in the constructor and sent with every quote query.
     */
    public static final int PAGE_ID = 801100;
    public static final int GP_ZHISHU_PAGE = 1;
    public int mCurrentPager;
    PbZhiShuPager zhiShuPager;

    public PbGuPiaoFragment() {
        mPagerId = PAGE_ID;
        // Bound to the main looper, so handleMessage, and therefore updateView, runs on the UI
        // thread whichever thread posts the message.
        mBaseHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages from other modules, and messages that arrive while another page is
                // current, are dropped.
                if (msg.getData().getInt("moduleId") == PbHQServer.MODULE_ID && mCurrentPager == GP_ZHISHU_PAGE) {
                    zhiShuPager.updateView();
                }
            }
        };
    }

    @Override
    public View initView() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        mConnectStateLayout = new RelativeLayout(mActivity);
        mConnectStateText = new TextView(mActivity);
        mConnectStateLayout.addView(mConnectStateText);
        mConnectStateLayout.setVisibility(View.GONE);
        // The row is added first, so it sits above the pager content in the vertical layout.
        root.addView(mConnectStateLayout);
        // The pager receives this fragment as its second argument and builds its content before
        // that content is added to the root.
        zhiShuPager = new PbZhiShuPager(mActivity, this);
        zhiShuPager.initData();
        root.addView(zhiShuPager.mflContent);
        return root;
    }

    @Override
    public void initData() {
        requestForZhishu();
    }

    /**
     * Asks the quote module for the quotes of the four index lists; the answers come to this page.
     */
    public void requestForZhishu() {
        PbModuleObject moduleObject = new PbModuleObject();
        // The controller ignores version 0. The cast below relies on the PbModuleHQ registration
        // being a PbHQServer, which PbMobileApplication sets up.
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        PbHQServer module = (PbHQServer) moduleObject.mModuleObj;
        PbGlobalData data = PbGlobalData.getInstance();
        // One query per list, in the same order that PbStockListActivity and PbHQStartQueryManager
        // read the lists.
        for (ArrayList<PbCodeInfo> list : Arrays.asList(data.getGZZhiSZArray(), data.getGNZhiShengZArray(),
                data.getGNZhiGZQHArray(), data.getGuZhiQQArray())) {
            module.queryQuotes(mPagerId, list);
        }
    }
}

/*
 * Builds a quote screen of four index groups, each with a header row and a block of six cells
 * showing a name and three quote values for codes taken from PbGlobalData. initData inflates the
 * layout, applies theme colors, merges the four code lists into allCodes, binds the cells and
 * fills them. Later, updateView refills the cells and onThemeChanged reapplies the colors. Cell n
 * of a group shows entry n of that group's list, with values looked up through PbHQDataManager by
 * market and contract id. Tapping a header sends UI command 801107 with the group number, and
 * tapping a cell opens the first code in allCodes whose name matches the cell's text with command
 * 801001.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.engine.external.Instrumented;
import com.bonree.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.customui.PbMyListener;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * The class is its own click listener, so one onClick serves the four header rows, the four group
 * blocks and the 24 cells, which it tells apart by view id.
 */
@Instrumented
public class PbZhiShuPager extends PbBasePager implements View.OnClickListener {

	private Context context;
	/**
	 * Set in initData. applyThemeColors and bindItemViews search under it for their views, so
	 * neither can run before initData has inflated it.
	 */
	private View rootView;

	/**
	 * Header rows of the four groups. A click on one sends command 801107 carrying SHANGZ, SHENGZ,
	 * GUZHI or QUANQ under KEY.
	 */
	private RelativeLayout rlShangz;
	private RelativeLayout rlShenz;
	private RelativeLayout rlGuzhi;
	private RelativeLayout rlQuanqiu;

	public static final int VIEW_ONE = 1;
	public static final int VIEW_TWO = 2;
	public static final int VIEW_THREE = 3;
	public static final int VIEW_FOUR = 4;
	public static final int VIEW_FIVE = 5;
	public static final int VIEW_SIX = 6;

	/**
	 * Group blocks, each holding six cells. bindItemViews searches each block for that group's own
	 * cell ids.
	 */
	private View inclShangz;
	private View inclShenz;
	private View inclQuanqiu;
	private View inclGuzhi;

	private ImageView shangzIcon;
	private ImageView shenzIcon;
	private ImageView guzhiIcon;
	private ImageView quanqiuIcon;

	/**
	 * Union of the four code lists in the order shangz, shenz, guzhi, quanqiu, which
	 * openSelectedContract searches by name. It is created once and afterwards only appended to.
	 */
	private ArrayList<PbCodeInfo> allCodes;

	/**
	 * Code lists per group, loaded from PbGlobalData and kept once all four are non-null. Entry n
	 * of a list feeds cell n of the matching view list.
	 */
	private ArrayList<PbCodeInfo> shangzList;
	private ArrayList<PbCodeInfo> shenzList;
	private ArrayList<PbCodeInfo> guzhiList;
	private ArrayList<PbCodeInfo> quanqiuList;
	/**
	 * The six cells of each group in the order bindItemViews adds them. Each cell carries its
	 * child views as tags set by bindItem.
	 */
	private ArrayList<View> shangzViews;
	private ArrayList<View> shenzViews;
	private ArrayList<View> guzhiViews;
	private ArrayList<View> quanqiuViews;

	/**
	 * The cell clicked last and the name text read from it. openSelectedContract compares
	 * selectedName with ContractName in allCodes.
	 */
	private View selectedView;
	private String selectedName;
	private int selectedTab = 1;
	private PbGuPiaoFragment fragment;
	/**
	 * Values put under KEY in the bundle that header clicks send with command 801107. onClick
	 * sends only the first four of them.
	 */
	public static final int SHANGZ = 1;
	public static final int SHENGZ = 2;
	public static final int GUZHI = 3;
	public static final int QUANQ = 4;
	public static final int HANGYE = 5;
	public static final int DIQU = 6;
	public static final int GAILIAN = 7;
	public static final int GEGUPAIXU = 8;


	/**
	 * The fragment is kept so that initData can mark the current pager on it and pull-to-refresh
	 * can ask it for index data.
	 */
	public PbZhiShuPager(Activity activity, PbGuPiaoFragment fragment) {
		super(activity);
		this.context = activity;
		this.fragment = fragment;
	}

	/**
	 * The order of steps matters: bindItemViews must fill the four view lists before refreshQuotes
	 * walks them, or the loops would meet null lists. mergeCodeLists must fill allCodes before any
	 * cell click can resolve a name.
	 */
	@Override
	public void initData() {
		rootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_guzhi_pager, null);
		fragment.mCurrentPager = fragment.GP_ZHISHU_PAGE;
		rlShangz = rootView.findViewById(R.id.rl_shangz);
		rlShenz = rootView.findViewById(R.id.rl_shenz);
		rlGuzhi = rootView.findViewById(R.id.rl_guzhi);
		rlQuanqiu = rootView.findViewById(R.id.rl_quanqiu);

		rlShangz.setOnClickListener(this);
		rlShenz.setOnClickListener(this);
		rlGuzhi.setOnClickListener(this);
		rlQuanqiu.setOnClickListener(this);

		// Created only when absent. mergeCodeLists then appends to whatever the list already
		// holds.
		if (allCodes == null) {
			allCodes = new ArrayList<PbCodeInfo>();
		}

		// A pull first runs the base listener's handling and then asks the fragment for index
		// data. In this class the cells are refilled only by refreshQuotes, reached through
		// initData or updateView.
		PbPullToRefreshLayout refreshView = rootView.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new PbMyListener() {
			@Override
			public void onRefresh(PbPullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				fragment.requestForZhishu();
			}
		});


		// Colors are applied before any cell is filled. The name colors that refreshQuotes sets
		// are separate from this step.
		applyThemeColors();
		mergeCodeLists();
		bindItemViews();
		refreshQuotes();
		// The view is added to the base pager's container only after it is fully filled.
		mflContent.addView(rootView);
	}

	/**
	 * Each block holds six cells under distinct ids per group, and the order of adding fixes two
	 * things. It decides which list index each cell shows, and which index onClick passes to
	 * get(), e.g. incld_three is shangzViews index 2 and shows shangzList entry 2.
	 */
	private void bindItemViews() {
		inclShangz = rootView.findViewById(R.id.incl_shangz);
		inclShenz = rootView.findViewById(R.id.incl_shenz);
		inclGuzhi = rootView.findViewById(R.id.incl_guzhi);
		inclQuanqiu = rootView.findViewById(R.id.incl_quanqiu);

		inclShangz.setOnClickListener(this);
		inclShenz.setOnClickListener(this);
		inclGuzhi.setOnClickListener(this);
		inclQuanqiu.setOnClickListener(this);

		shangzViews = new ArrayList<View>();
		View shanghaiZhishuOne = inclShangz.findViewById(R.id.incld_one);
		bindItem(shanghaiZhishuOne);
		shangzViews.add(shanghaiZhishuOne);
		View shanghaiZhishuTwo = inclShangz.findViewById(R.id.incld_two);
		bindItem(shanghaiZhishuTwo);
		shangzViews.add(shanghaiZhishuTwo);

		View shanghaiZhishuThree = inclShangz.findViewById(R.id.incld_three);
		bindItem(shanghaiZhishuThree);
		shangzViews.add(shanghaiZhishuThree);

		View shanghaiZhishuFour = inclShangz.findViewById(R.id.incld_four);
		bindItem(shanghaiZhishuFour);
		shangzViews.add(shanghaiZhishuFour);

		View shanghaiZhishuFive = inclShangz.findViewById(R.id.incld_five);
		bindItem(shanghaiZhishuFive);
		shangzViews.add(shanghaiZhishuFive);

		View shanghaiZhishuSix = inclShangz.findViewById(R.id.incld_six);
		bindItem(shanghaiZhishuSix);
		shangzViews.add(shanghaiZhishuSix);

		shenzViews = new ArrayList<View>();
		View shenzhenZhishuOne = inclShenz.findViewById(R.id.incld_shenzhenone);
		bindItem(shenzhenZhishuOne);
		shenzViews.add(shenzhenZhishuOne);
		View shenzhenZhishuTwo = inclShenz.findViewById(R.id.incld_shenzhentwo);
		bindItem(shenzhenZhishuTwo);
		shenzViews.add(shenzhenZhishuTwo);
		View shenzhenZhishuThree = inclShenz.findViewById(R.id.incld_shenzhenthree);
		bindItem(shenzhenZhishuThree);
		shenzViews.add(shenzhenZhishuThree);
		View shenzhenZhishuFour = inclShenz.findViewById(R.id.incld_shenzhenfour);
		bindItem(shenzhenZhishuFour);
		shenzViews.add(shenzhenZhishuFour);
		View shenzhenZhishuFive = inclShenz.findViewById(R.id.incld_shenzhenfive);
		bindItem(shenzhenZhishuFive);
		shenzViews.add(shenzhenZhishuFive);
		View shenzhenZhishuSix = inclShenz.findViewById(R.id.incld_shenzhensix);
		bindItem(shenzhenZhishuSix);
		shenzViews.add(shenzhenZhishuSix);

		guzhiViews = new ArrayList<View>();
		View guzhiQiheOne = inclGuzhi.findViewById(R.id.incld_oneb);
		bindItem(guzhiQiheOne);
		guzhiViews.add(guzhiQiheOne);
		View guzhiQiheTwo = inclGuzhi.findViewById(R.id.incld_twob);
		bindItem(guzhiQiheTwo);
		guzhiViews.add(guzhiQiheTwo);
		View guzhiQiheThree = inclGuzhi.findViewById(R.id.incld_threeb);
		bindItem(guzhiQiheThree);
		guzhiViews.add(guzhiQiheThree);
		View guzhiQiheFour = inclGuzhi.findViewById(R.id.incld_fourb);
		bindItem(guzhiQiheFour);
		guzhiViews.add(guzhiQiheFour);
		View guzhiQiheFive = inclGuzhi.findViewById(R.id.incld_fiveb);
		bindItem(guzhiQiheFive);
		guzhiViews.add(guzhiQiheFive);
		View guzhiQiheSix = inclGuzhi.findViewById(R.id.incld_sixb);
		bindItem(guzhiQiheSix);
		guzhiViews.add(guzhiQiheSix);

		quanqiuViews = new ArrayList<View>();
		View quanqiuOne = inclQuanqiu.findViewById(R.id.incld_onec);
		bindItem(quanqiuOne);
		quanqiuViews.add(quanqiuOne);
		View quanqiuTwo = inclQuanqiu.findViewById(R.id.incld_twoc);
		bindItem(quanqiuTwo);
		quanqiuViews.add(quanqiuTwo);
		View quanqiuThree = inclQuanqiu.findViewById(R.id.incld_threec);
		bindItem(quanqiuThree);
		quanqiuViews.add(quanqiuThree);
		View quanqiuFour = inclQuanqiu.findViewById(R.id.incld_fourc);
		bindItem(quanqiuFour);
		quanqiuViews.add(quanqiuFour);
		View quanqiuFive = inclQuanqiu.findViewById(R.id.incld_fivec);
		bindItem(quanqiuFive);
		quanqiuViews.add(quanqiuFive);
		View quanqiuSix = inclQuanqiu.findViewById(R.id.incld_sixc);
		bindItem(quanqiuSix);
		quanqiuViews.add(quanqiuSix);
	}

	/**
	 * Stores the four child views as tags keyed by their own ids, so refreshQuotes reads them with
	 * getTag instead of searching the cell on each refresh. It also routes the cell's own clicks
	 * to onClick.
	 */
	private void bindItem(View item) {
		item.setOnClickListener(this);
		item.setTag(R.id.tv_name, item.findViewById(R.id.tv_name));
		item.setTag(R.id.tv_detail_now_price, item.findViewById(R.id.tv_detail_now_price));
		item.setTag(R.id.tv_detail_price, item.findViewById(R.id.tv_detail_price));
		item.setTag(R.id.tv_detail_zd, item.findViewById(R.id.tv_detail_zd));
	}

	/**
	 * Colors views by theme key: the refresh area background, the four group titles, the four
	 * block backgrounds, and the four horizontal and three vertical divider lines of each block.
	 * Cell names and values are not touched here; refreshQuotes sets those colors.
	 */
	private void applyThemeColors(){
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.refresh_view, "c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_shangz, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_shenz, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gzqh, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qqzs, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_shangz, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_shenz, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_guzhi, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_quanqiu, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_shangz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_shenz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_shenz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_shenz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_shenz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_shenz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_shenz, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_shenz, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_guzhi, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_guzhi, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_guzhi, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_guzhi, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_guzhi, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_guzhi, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_guzhi, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_quanqiu, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_quanqiu, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_quanqiu, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_quanqiu, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_quanqiu, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_quanqiu, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_quanqiu, "c_4_12");
	}

	/**
	 * Reloads all four lists whenever any one of them is null, so a single missing list causes a
	 * full reload. If any list is still null afterwards, nothing is appended and allCodes keeps
	 * its earlier contents.
	 */
	private void mergeCodeLists() {
		if (shangzList == null 
				|| shenzList == null 
				|| guzhiList == null
				|| quanqiuList == null) {
			shangzList = PbGlobalData.getInstance().getGZZhiSZArray();
			shenzList = PbGlobalData.getInstance().getGNZhiShengZArray();
			guzhiList = PbGlobalData.getInstance().getGNZhiGZQHArray();
			quanqiuList = PbGlobalData.getInstance().getGuZhiQQArray();
		}
		if (allCodes == null || shangzList == null || shenzList == null
				|| guzhiList == null || quanqiuList == null) {
			return;
		}
		// Appends in group order. openSelectedContract takes the first name match, so a name
		// present in two groups resolves to the earlier one, e.g. a name in both shangzList and
		// quanqiuList opens the shangz entry.
		allCodes.addAll(shangzList);
		allCodes.addAll(shenzList);
		allCodes.addAll(guzhiList);
		allCodes.addAll(quanqiuList);
	}

	/**
	 * Fills the cells group by group: quanqiu first, then shangz, shenz and guzhi. On a hit, each
	 * cell gets field 17 in the price cell and field 5 in the now-price cell, each with its own
	 * field's color. The zd cell gets field 24 as text with the color of field 23. Cells past the
	 * end of a list keep whatever they showed before, e.g. with four codes, cells five and six are
	 * skipped.
	 */
	private void refreshQuotes() {
		TextView tvName;
		MySimpleTextView nowPrice;
		MySimpleTextView price;
		MySimpleTextView zd;
		// One counter serves all four loops and is reset to 0 before each group, so every group
		// starts at its first code even when the previous list is shorter than six.
		int i = 0;
		for (View item : quanqiuViews) {
			if (i == 6) {
				i = 0;
			}
			// In this group the name color is set before the list checks, so it applies even to
			// cells that end up without a code.
			tvName = (TextView) item.getTag(R.id.tv_name);
			tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			nowPrice = (MySimpleTextView) item.getTag(R.id.tv_detail_now_price);
			price = (MySimpleTextView) item.getTag(R.id.tv_detail_price);
			zd = (MySimpleTextView) item.getTag(R.id.tv_detail_zd);

			// A null quanqiuList ends the whole refresh. Since this group runs first, none of the
			// other three groups is filled.
			if (quanqiuList == null) {
				return;
			}
			// i is not advanced on continue, so once it reaches the list size every remaining cell
			// of the group is skipped.
			if (i >= quanqiuList.size()) {
				continue;
			}

			tvName.setText(quanqiuList.get(i).ContractName);
			// A new record for each cell, which search fills for the given market and contract id;
			// the true branch reads its fields.
			PbStockRecord record = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().search(record,
					quanqiuList.get(i).MarketID, quanqiuList.get(i).ContractID) == true) {
				price.updateTextColor(PbViewTools.getColorByFieldID(record, 17));
				price.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 17));

				nowPrice.updateTextColor(PbViewTools.getColorByFieldID(
						record, 5));
				nowPrice.updateTextAndInvalidateNow(PbViewTools
						.getStringByFieldID(record, 5));

				zd.updateTextColor(PbViewTools.getColorByFieldID(record, 23));
				zd.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 24));
			} else {
				// On a miss only the text becomes --. Colors set by an earlier successful lookup
				// stay on the cell.
				nowPrice.updateTextAndInvalidateNow("--");
				price.updateTextAndInvalidateNow("--");
				zd.updateTextAndInvalidateNow("--");
			}
			i++;
		}

		i = 0;
		for (View item : shangzViews) {
			if (i == 6) {
				i = 0;
			}
			tvName = (TextView) item.getTag(R.id.tv_name);
			nowPrice = (MySimpleTextView) item.getTag(R.id.tv_detail_now_price);
			price = (MySimpleTextView) item.getTag(R.id.tv_detail_price);
			zd = (MySimpleTextView) item.getTag(R.id.tv_detail_zd);


			// A missing or empty shangzList ends the whole refresh, so the shenz and guzhi cells
			// are not updated either.
			if (shangzList == null || shangzList.size() <= 0) {
				return;
			}
			if (i >= shangzList.size()) {
				continue;
			}
			// Unlike the quanqiu group, here the name color is set only for cells that have a
			// code.
			tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			tvName.setText(shangzList.get(i).ContractName);

			PbStockRecord record = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().search(record,
					shangzList.get(i).MarketID,
					shangzList.get(i).ContractID) == true) {
				price.updateTextColor(PbViewTools.getColorByFieldID(record, 17));
				price.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 17));

				nowPrice.updateTextColor(PbViewTools.getColorByFieldID(
						record, 5));
				nowPrice.updateTextAndInvalidateNow(PbViewTools
						.getStringByFieldID(record, 5));

				zd.updateTextColor(PbViewTools.getColorByFieldID(record, 23));
				zd.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 24));
			} else {
				nowPrice.updateTextAndInvalidateNow("--");
				price.updateTextAndInvalidateNow("--");
				zd.updateTextAndInvalidateNow("--");
			}
			i++;
		}

		i = 0;
		for (View item : shenzViews) {
			if (i == 6) {
				i = 0;
			}
			tvName = (TextView) item.getTag(R.id.tv_name);
			nowPrice = (MySimpleTextView) item.getTag(R.id.tv_detail_now_price);
			price = (MySimpleTextView) item.getTag(R.id.tv_detail_price);
			zd = (MySimpleTextView) item.getTag(R.id.tv_detail_zd);


			// A missing or empty shenzList ends the refresh before the guzhi group is updated.
			if (shenzList == null || shenzList.size() <= 0) {
				return;
			}
			if (i >= shenzList.size()) {
				continue;
			}
			tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			tvName.setText(shenzList.get(i).ContractName);

			PbStockRecord record = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().search(record,
					shenzList.get(i).MarketID,
					shenzList.get(i).ContractID) == true) {
				price.updateTextColor(PbViewTools.getColorByFieldID(record, 17));
				price.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 17));

				nowPrice.updateTextColor(PbViewTools.getColorByFieldID(
						record, 5));
				nowPrice.updateTextAndInvalidateNow(PbViewTools
						.getStringByFieldID(record, 5));

				zd.updateTextColor(PbViewTools.getColorByFieldID(record, 23));
				zd.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 24));
			} else {
				nowPrice.updateTextAndInvalidateNow("--");
				price.updateTextAndInvalidateNow("--");
				zd.updateTextAndInvalidateNow("--");
			}
			i++;
		}

		i = 0;
		for (View item : guzhiViews) {
			if (i == 6) {
				i = 0;
			}
			// A null guzhiList only skips the cells instead of ending the method as in the other
			// groups. This group is filled last, so there is nothing after it to skip either way.
			if (guzhiList == null || i >= guzhiList.size()) {
				continue;
			}
			tvName = (TextView) item.getTag(R.id.tv_name);
			nowPrice = (MySimpleTextView) item.getTag(R.id.tv_detail_now_price);
			price = (MySimpleTextView) item.getTag(R.id.tv_detail_price);
			zd = (MySimpleTextView) item.getTag(R.id.tv_detail_zd);


			if (guzhiList.size() <= 0) {
				return;
			}
			if (i >= guzhiList.size()) {
				continue;
			}
			tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			tvName.setText(guzhiList.get(i).ContractName);

			PbStockRecord record = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData_Other().search(record,
					guzhiList.get(i).MarketID,
					guzhiList.get(i).ContractID) == true) {
				price.updateTextColor(PbViewTools.getColorByFieldID(record, 17));
				price.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 17));

				nowPrice.updateTextColor(PbViewTools.getColorByFieldID(
						record, 5));
				nowPrice.updateTextAndInvalidateNow(PbViewTools
						.getStringByFieldID(record, 5));

				zd.updateTextColor(PbViewTools.getColorByFieldID(record, 23));
				zd.updateTextAndInvalidateNow(PbViewTools.getStringByFieldID(
						record, 24));
			} else {
				nowPrice.updateTextAndInvalidateNow("--");
				price.updateTextAndInvalidateNow("--");
				zd.updateTextAndInvalidateNow("--");
			}
			i++;
		}
	}

	/**
	 * Header rows open the group screen through command 801107. A cell click reads the name shown
	 * in that cell and resolves it through openSelectedContract. Clicks on the four group blocks
	 * match no branch and do nothing. No branch returns, so onClickEventEnd runs after every
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, PbZhiShuPager.class);
		// The command receives the bundle under STOCKBUNDLE with the group number under KEY, e.g.
		// KEY is 2 (SHENGZ) for the shenz header.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra("STOCKBUNDLE", bundle);
		int id = v.getId();
		if (id == R.id.rl_shangz) {
			bundle.putInt("KEY", SHANGZ);
			intent.putExtra("STOCKBUNDLE", bundle);
			PbUIManager.getInstance().execUICommand(new PbUICommand(
					801107, mActivity,
					intent, false));
		} else if (id == R.id.rl_shenz) {
			bundle.putInt("KEY", SHENGZ);
			intent.putExtra("STOCKBUNDLE", bundle);
			PbUIManager.getInstance().execUICommand(new PbUICommand(
					801107, mActivity,
					intent, false));
		} else if (id == R.id.rl_guzhi) {
			bundle.putInt("KEY", GUZHI);
			intent.putExtra("STOCKBUNDLE", bundle);
			PbUIManager.getInstance().execUICommand(new PbUICommand(
					801107, mActivity,
					intent, false));
		} else if (id == R.id.rl_quanqiu) {
			bundle.putInt("KEY", QUANQ);
			intent.putExtra("STOCKBUNDLE", bundle);
			PbUIManager.getInstance().execUICommand(new PbUICommand(
					801107, mActivity,
					intent, false));
		} else if (id == R.id.incld_one) {
			// findViewById called on the cell with the cell's own id returns the cell itself, so
			// the name comes from this cell's tv_name. A cell that got no code keeps whatever name
			// text it already had.
			selectedView = shangzViews.get(0);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_one).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_two) {
			selectedView = shangzViews.get(1);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_two).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_three) {
			selectedView = shangzViews.get(2);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_three).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_four) {
			selectedView = shangzViews.get(3);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_four).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_five) {
			selectedView = shangzViews.get(4);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_five).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_six) {
			selectedView = shangzViews.get(5);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_six).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_shenzhenone) {
			selectedView = shenzViews.get(0);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_shenzhenone).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_shenzhentwo) {
			selectedView = shenzViews.get(1);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_shenzhentwo).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_shenzhenthree) {
			selectedView = shenzViews.get(2);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_shenzhenthree).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_shenzhenfour) {
			selectedView = shenzViews.get(3);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_shenzhenfour).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_shenzhenfive) {
			selectedView = shenzViews.get(4);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_shenzhenfive).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_shenzhensix) {
			selectedView = shenzViews.get(5);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_shenzhensix).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_oneb) {
			selectedView = guzhiViews.get(0);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_oneb).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_twob) {
			selectedView = guzhiViews.get(1);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_twob).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_threeb) {
			selectedView = guzhiViews.get(2);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_threeb).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_fourb) {
			selectedView = guzhiViews.get(3);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_fourb).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_fiveb) {
			selectedView = guzhiViews.get(4);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_fiveb).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_sixb) {
			selectedView = guzhiViews.get(5);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_sixb).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_onec) {
			selectedView = quanqiuViews.get(0);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_onec).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_twoc) {
			selectedView = quanqiuViews.get(1);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_twoc).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_threec) {
			selectedView = quanqiuViews.get(2);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_threec).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_fourc) {
			selectedView = quanqiuViews.get(3);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_fourc).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_fivec) {
			selectedView = quanqiuViews.get(4);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_fivec).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		} else if (id == R.id.incld_sixc) {
			selectedView = quanqiuViews.get(5);
			selectedName = ((TextView)selectedView.findViewById(R.id.incld_sixc).findViewById(R.id.tv_name)).getText().toString();
			openSelectedContract();
		}
		MethodInfo.onClickEventEnd();
	}


	/**
	 * Walks allCodes in order and acts on the first code whose ContractName equals selectedName
	 * and has a name table entry. A code with that name but no table or no entry is passed over in
	 * favour of a later match. If no code qualifies, nothing happens.
	 */
	private void openSelectedContract() {
		for(PbCodeInfo item : allCodes){
			if(item.ContractName.equals(selectedName)){
				if (allCodes == null || allCodes.size() <= 0) {
					continue;
				}
				// Name tables are fetched per market. Their items supply the MarketID, ContractID
				// and GroupFlag passed on with the command.
				PbNameTable table = PbHQDataManager.getInstance().getNameTable(
						item.MarketID);
				if (table == null) {
					continue;
				}
				PbNameTableItem nameItem = new PbNameTableItem();
				if (table.getItemData(nameItem, item.MarketID,
						item.ContractID) == false) {
					continue;
				}
				// A visitor without a token is shown the register page when the registration check
				// applies to command 801001. The search then stops instead of trying later
				// matches.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken()
						&& PbGlobalData.getInstance().isNeedCheckRegLogin(
						PbSTD.IntToString(801001),
						false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}
				// The extras come from the name table item, not from the PbCodeInfo. That item is
				// the source of GroupFlag.
				Intent intent = new Intent();
				intent.putExtra("market", nameItem.MarketID);
				intent.putExtra("code", nameItem.ContractID);// 商品码
				intent.putExtra("groupflag", nameItem.GroupFlag);

				// 发送界面切换命令
				PbUIManager.getInstance().execUICommand(new PbUICommand(
						801001, mActivity, intent,
						false));
				// Stops after the first code that is opened, so later entries with the same name
				// are never used.
				return;
			}
		}
	}

	/**
	 * Refills the cell values and name colors from the lists already held. It does not call
	 * mergeCodeLists or rebind the cells.
	 */
	@Override
	public void updateView() {
		refreshQuotes();
	}

	/**
	 * Reapplies only the colors that applyThemeColors covers. Name colors set by refreshQuotes
	 * change on the next updateView.
	 */
	@Override
	public void onThemeChanged() {
		applyThemeColors();
	}
}

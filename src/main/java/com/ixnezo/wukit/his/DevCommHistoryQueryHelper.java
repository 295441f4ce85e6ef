package com.ixnezo.wukit.his;

import android.content.Context;
import android.os.Handler;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommDevHisItem;
import com.ixnezo.clib.CommDevHistoryInfo;
import com.ixnezo.clib.CommDevHistoryItem;
import com.ixnezo.utils.LogHelp.Log;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DevCommHistoryQueryHelper
{
	public static final int MIN_TIME_STAMP = 946656000;

	/**
	 * These fields are static, so every instance shares one pending delay query and one control
	 * delay. Creating a new helper cancels the previous helper's delay query.
	 */
	private static Handler mDelayHandler = new Handler();
	private static Runnable mDelayEvent = null;
	private static boolean mIsDelayQuery = false;
	private static boolean mIsControllerDelay = false;
	private static Runnable mControllerDelayEvent = null;

	private DevCommDBHisHelper mLocHisHelper = null;
	private Class<?> clazz;

	private long mSn = 0;
	private int mHandle = 0;
	private long mDelayControlMs = 5000;
	private long mDelayTimeMs = 10000; // 提后查询时间间隔

	private int maxNum = 10;

	private Context mContext;

	private Stack<HisQuerySection> stackQuerySections = new Stack<>();

	/**
	 * Inclusive range of device history indexes still to fetch.
	 */
	private static class HisQuerySection
	{
		int startIndex;
		int endIndex;
	}

	/**
	 * 获取历史条目 -->需要查找已保存的历史条目 -->记录已读取索引
	 */

	public DevCommHistoryQueryHelper(Context cxt, final int handle, Class<?> cls)
	{
		mHandle = handle;
		clazz = cls;
		handleDelayQueryEvent(false);
		mIsControllerDelay = false;

		BaseWifiDev baseDev = KitShareData.userManager.findWifiDev(mHandle);
		if (baseDev != null)
		{
			mSn = baseDev.getSn();
		}
		mContext = cxt.getApplicationContext();
		mLocHisHelper = new DevCommDBHisHelper(cxt);
		mLocHisHelper.setSaveCheckByTerm(true);

		QueryHisQuerySection();

	}

	/**
	 * 查找需要查询历史部分
	 */
	private void QueryHisQuerySection()
	{
		List<CommDevHisItem> hisItemList = getAllHistories();
		CommDevHistoryInfo commHis = obtainCommHisInfoFromSDK();
		if (commHis != null)
		{
			// Oldest index the device still keeps. Example: index_current 100 and max_count 50
			// give 51.
			int minIndex = commHis.index_current - commHis.max_count + 1;

			int nStartIndex = commHis.index_current;
			if (hisItemList != null && hisItemList.size() > 0)
			{
				CommDevHisItem lastHisItem = hisItemList.get(hisItemList.size() - 1);
				// Resume just below the oldest stored item.
				nStartIndex = lastHisItem.index - 1;
			}
			// Splits the range into chunks of maxNum. With minIndex 51 and an end of 75, the
			// chunks are 51-60, 61-70 and 71-75. The newest chunk ends on top and is fetched
			// first.
			for (int i = minIndex; i <= nStartIndex; i += maxNum)
			{
				HisQuerySection hisQuerySection = new HisQuerySection();
				hisQuerySection.startIndex = i;
				if (nStartIndex > i + maxNum)
				{
					hisQuerySection.endIndex = i + maxNum - 1;

				}
				else
				{
					hisQuerySection.endIndex = nStartIndex;
				}
				stackQuerySections.push(hisQuerySection);
			}
		}
		// The list is newest first, so item i is older than item i-1. Each gap between them
		// becomes a section. Stack.add appends to the top, so gaps are fetched before the chunks.
		if (hisItemList != null && hisItemList.size() > 2)
		{
			for (int i = hisItemList.size() - 1; i > 0; i--)
			{
				int endIndex = hisItemList.get(i).index + 1;
				if (endIndex != hisItemList.get(i - 1).index)
				{
					HisQuerySection hisQuerySection = new HisQuerySection();
					hisQuerySection.startIndex = hisItemList.get(i).index + 1;
					hisQuerySection.endIndex = hisItemList.get(i - 1).index - 1;
					stackQuerySections.add(hisQuerySection);
				}
			}
		}
	}

	/**
	 * Always cancels the pending delay query, so at most one is queued. It optionally queues a new
	 * one after mDelayTimeMs.
	 */
	private void handleDelayQueryEvent(boolean createEvent)
	{

		if (mDelayEvent != null)
		{
			mDelayHandler.removeCallbacks(mDelayEvent);
			mDelayEvent = null;
			Log.Activity.i("remove delay query event");
		}

		if (createEvent)
		{
			mDelayEvent = new Runnable()
			{
				@Override
				public void run()
				{
					Log.Activity.w("start handle delay query");
					mIsDelayQuery = true;
					startQueryHistory();
				}
			};
			mDelayHandler.postDelayed(mDelayEvent, mDelayTimeMs);
		}
	}

	public void setDelayQueryMs(long delayMs)
	{
		if (delayMs > 0)
		{
			mDelayTimeMs = delayMs;
		}
	}

	public void setControlDelayMs(long delayMs)
	{
		if (delayMs > 0)
		{
			mDelayControlMs = delayMs;
		}
	}

	/**
	 * 控制指令执行时，延迟后才进行历史查询
	 */
	public void doControlCmd()
	{
		handleControlDelayEvent(true);
	}

	/**
	 * While the control delay is pending, it cancels the delay query and makes
	 * isContinueQueryHistory return false until it fires.
	 */
	private void handleControlDelayEvent(boolean createEvent)
	{

		if (mControllerDelayEvent != null)
		{
			mDelayHandler.removeCallbacks(mControllerDelayEvent);
			mControllerDelayEvent = null;
			Log.Activity.i("remove control delay event.");
		}

		if (createEvent)
		{
			mControllerDelayEvent = new Runnable()
			{
				@Override
				public void run()
				{
					Log.Activity.w("start handle control delay query");
					mIsControllerDelay = false;
					mIsDelayQuery = false;
					startQueryHistory();
				}
			};
			// 停止延时实时请求
			handleDelayQueryEvent(false);
			// 添加控制后的剩余实时请求
			mIsControllerDelay = true;
			mDelayHandler.postDelayed(mControllerDelayEvent, mDelayControlMs);
		}
	}

	public DevCommDBHisHelper getLocHisHelper()
	{
		return mLocHisHelper;
	}

	/**
	 * 获取所有历史集
	 */
	public <T> List<T> getAllHistories()
	{
		// 只加载数据库中的历史数据
		if (mLocHisHelper != null && clazz != null)
		{
			Log.Activity.i("wwww -----getAllHistories   start");
			List<T> list = mLocHisHelper.take(clazz, mSn);
			Log.Activity.i("wwww -----getAllHistories   end");
			return list;
		}
		return null;
	}

	private void RefreshHisQuerySection(int nStartIndex, int endIndex)
	{
		HisQuerySection topQuerySection = null;
		if (stackQuerySections != null && stackQuerySections.size() > 0)
		{
			topQuerySection = stackQuerySections.peek();
		}
		if (null != topQuerySection && nStartIndex <= topQuerySection.endIndex)
		{
			// If the new range reaches the top section, it absorbs that section's start and
			// replaces it.
			nStartIndex = topQuerySection.startIndex;
			stackQuerySections.pop();

		}
		for (int i = nStartIndex; i <= endIndex; i += maxNum)
		{
			HisQuerySection hisQuerySection = new HisQuerySection();
			hisQuerySection.startIndex = i;
			if (endIndex > i + maxNum)
			{
				hisQuerySection.endIndex = i + maxNum - 1;

			}
			else
			{
				hisQuerySection.endIndex = endIndex;
			}
			stackQuerySections.push(hisQuerySection);
		}

	}

	/**
	 * 根据索引 开始请求历史数据
	 */
	public synchronized boolean startQueryHistory()
	{
		CommDevHistoryInfo info = obtainCommHisInfoFromSDK();
		// A max_count of 0 means the device keeps no history.
		if (info == null || info.max_count == 0 || mLocHisHelper == null)
		{
			return false;
		}
		// 数据有可能没初始化
		int clientIndex = mLocHisHelper.getLastIndex(clazz, mSn);
		Log.Activity.w("newest-summary --> maxCount = " + info.max_count + " ,cur_index = " + info.index_current + ",client_index = " + clientIndex);

		// 客户端索引超出设备历史范围时 设置成min_value

		if (clientIndex > info.index_current || clientIndex < info.index_current - info.max_count)
		{
			clientIndex = info.index_current - info.max_count;
			Log.Activity.e("reset client index to min_value:" + clientIndex);
		}
		clientIndex++;
		RefreshHisQuerySection(clientIndex, info.index_current);

		boolean isNeedQueryHistory = isContinueQueryHistory();
		if (isNeedQueryHistory)
		{
			mIsDelayQuery = false;
			boolean result = sendQueryCmd(info);
			Log.Activity.e("send query cmd : " + clientIndex);
			// 提后执行实时查看请求
			handleDelayQueryEvent(true);
			return result;
		}
		return false;
	}

	private boolean sendQueryCmd(CommDevHistoryInfo info)
	{
		HisQuerySection hisQuerySection = null;
		do
		{
			hisQuerySection = null;
			if (stackQuerySections != null && stackQuerySections.size() > 0)
			{
				hisQuerySection = stackQuerySections.pop();
			}
		}
		while (hisQuerySection != null && (hisQuerySection.startIndex < info.index_current - info.max_count + 1 || hisQuerySection.endIndex > info.index_current));
		if (hisQuerySection != null)
		{
			if (hisQuerySection.endIndex >= hisQuerySection.startIndex)
			{
				int nRet = -1;
				int num = hisQuerySection.endIndex - hisQuerySection.startIndex + 1;
				Log.Activity.d("public hist query startIdx=%d, num=%d", hisQuerySection.startIndex, num);
				// Example: the section 71-75 is sent as start 71, num 5. Only a return of 0 counts
				// as success.
				nRet = CLib.ClSaPublicHistoryQuery(mHandle, hisQuerySection.startIndex, num);
				return nRet == 0;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * 删除当前设备 历史数据
	 */
	public void deleteHistory()
	{
		if (mLocHisHelper != null && clazz != null)
		{
			mLocHisHelper.deleteDevHis(clazz, mSn);
		}
	}

	/**
	 * 从SDK获取设备历史信息
	 */
	public synchronized boolean obtainHisFromSDK()
	{
		boolean haveMore = true;
		CommDevHistoryInfo commHis = obtainCommHisInfoFromSDK();
		if (commHis != null && commHis.items != null)
		{
			ArrayList<CommDevHisItem> datas = new ArrayList<>();
			for (CommDevHistoryItem devComItem : commHis.items)
			{
				if (devComItem != null && devComItem.u instanceof CommDevHisItem)
				{
					datas.add((CommDevHisItem) devComItem.u);
				}
			}
			if (isObtainHistory(commHis))
			{
				mLocHisHelper.save(clazz, datas, mSn);
			}

			Log.Activity.w("commHis.items.length = " + commHis.items.length);

			// A delay query is rescheduled whether or not more sections remain.
			haveMore = isContinueQueryHistory();
			if (haveMore)
			{
				sendQueryCmd(commHis);
				// 延迟执行实时查看请求
				handleDelayQueryEvent(true);
			}
			else
			{
				// 延迟执行实时查看请求
				handleDelayQueryEvent(true);
			}
			return haveMore;

		}
		return false;
	}

	private boolean isObtainHistory(CommDevHistoryInfo commHis)
	{
		if (commHis != null && commHis.items != null)
		{
			// 获取历史没有有效数据时 不需要判断
			if (commHis.items.length == 0)
			{
				return false;
			}
		}
		else
		{
			return false;
		}

		if (mLocHisHelper == null)
		{
			return false;
		}
		// 如果已经被记录则 不需要再获取历史
		if (mLocHisHelper.isHaveIndex(clazz, mSn, commHis.index))
		{
			return false;
		}
		return true;
	}

	public boolean hasQueryFinish()
	{
		return stackQuerySections.empty();
	}

	/**
	 * 获取最新历史记录
	 */
	public <T extends CommDevHisItem> T getNewestItem()
	{
		if (mLocHisHelper != null && clazz != null)
		{
			return mLocHisHelper.getLastItem(clazz, mSn);
		}
		return null;
	}

	/**
	 * 获取未读记录
	 */
	public int getUnReadNum()
	{

		DevHisSummary hisSummary = mLocHisHelper.getHisSummary(mSn);
		int lastReadIndex = 0;

		if (hisSummary != null)
		{
			lastReadIndex = hisSummary.lastReadIndex;
		}

		CommDevHistoryInfo commHisInfo = obtainCommHisInfoFromSDK();
		int delta = lastReadIndex;
		if (commHisInfo != null)
		{
			// Example: index_current 120 and lastReadIndex 100 give 20. Negative values are
			// clamped to 0.
			delta = commHisInfo.index_current - lastReadIndex;
		}
		delta = delta <= 0 ? 0 : delta;

		return delta;
	}

	/**
	 * 设置目前最新已读历史记录
	 * 
	 * @return 是否设置成功
	 */
	public boolean clearUnReadNumOnly()
	{
		CommDevHistoryInfo commHis = obtainCommHisInfoFromSDK();
		if (commHis != null)
		{
			DevHisSummary hisSummary = mLocHisHelper.getHisSummary(mSn);
			if (hisSummary == null)
			{
				hisSummary = new DevHisSummary(mSn);
			}
			hisSummary.lastReadIndex = commHis.index_current;
			return mLocHisHelper.saveHisSummary(hisSummary);
		}
		return false;
	}

	/**
	 * 获取从SDK获取的历史信息
	 */
	private CommDevHistoryInfo obtainCommHisInfoFromSDK()
	{
		// Returns null for an unknown or offline device, which stops most queries.
		BaseWifiDev baseDev = KitShareData.userManager.findWifiDev(mHandle);
		if (baseDev != null && baseDev.isOnline())
		{
			BaseWifiDevInfo devInfo = baseDev.getDevInfo();
			if (devInfo != null)
			{
				return devInfo.historyInfo;
			}
		}
		return null;
	}

	private boolean isContinueQueryHistory()
	{
		if (mIsControllerDelay)
			return false;
		boolean result = false;
		if (stackQuerySections != null && stackQuerySections.size() != 0)
		{
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void setMaxNum(int maxNum)
	{
		this.maxNum = maxNum;
	}

}

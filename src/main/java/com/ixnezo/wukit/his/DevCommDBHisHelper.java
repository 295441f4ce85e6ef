/*
 * Stores history items per device in one SQLite database through DbUtils, with rows filtered by
 * their sn column and ordered by c_index, and also reads and writes summary rows looked up by
 * device serial. save drops invalid or already stored items, trims old rows by count or, after
 * setSaveCheckByTerm(true), by age, and then writes the rest. setMaxCount and setSaveCheckByTerm
 * only affect later saves. Queries return the highest index first, and database errors are caught
 * and turned into null, false or 0.
 */
package com.ixnezo.wukit.his;

import android.content.Context;

import com.ixnezo.clib.CommDevHisItem;
import com.ixnezo.xutils.DbUtils;
import com.ixnezo.xutils.exception.DbException;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class DevCommDBHisHelper
{
	public static final String DB_NAME = "app_database.db";

	/**
	 * Age limit in days, used only when term checking is on; no setter changes it, so it stays at
	 * this value.
	 */
	private static final int DEF_SAVE_TERM = 90; // 最大保存90天记录
	private static final int DEF_SAVE_COUNT = 200; // 最多保存200条记录

	private static final int DB_VERSION = 1;

	private Context mContext = null;
	private DbUtils mDbUtils = null;
	private int mMaxSaveCount;
	private boolean mSaveCheckByTerm;
	private int mMaxSaveTerm;

	public DevCommDBHisHelper(Context context)
	{
		mMaxSaveCount = DEF_SAVE_COUNT;
		mSaveCheckByTerm = false;
		mMaxSaveTerm = DEF_SAVE_TERM;
		// Keeping the application context means the database handle does not hold on to a
		// short-lived caller context.
		mContext = context.getApplicationContext();

		mDbUtils = DbUtils.create(mContext, DB_NAME, DB_VERSION, mDbUpgradeListener);
	}

	/**
	 * The listener body is empty, so a version upgrade runs no migration.
	 */
	private DbUtils.DbUpgradeListener mDbUpgradeListener = new DbUtils.DbUpgradeListener()
	{
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion)
		{

		}
	};

	public <T> List<T> take(Class<?> objClazz, long devSn)
	{
		if (objClazz == null)
		{
			return null;
		}

		List<T> hisItemList = null;

		try
		{
			// The second argument true sorts descending, so the list comes newest index first; a
			// DbException leaves the result null.
			Selector selector = Selector.from(objClazz).expr("sn", "=", devSn).orderBy("c_index", true);

			hisItemList = mDbUtils.findAll(selector);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		return hisItemList;
	}

	/**
	 * 根据条件保存历史数据
	 */
	public boolean save(Class<?> objClazz, ArrayList<CommDevHisItem> hisArr, long devSn)
	{
		if (objClazz == null)
		{
			return false;
		}

		if (hisArr != null && hisArr.size() > 0)
		{
			ArrayList<CommDevHisItem> saveTable = new ArrayList<>();
			for (CommDevHisItem obj : hisArr)
			{
				if (obj != null)
				{
					// Items not flagged valid, or whose index already exists for this device, are
					// dropped; a failed lookup counts as absent, so the item is kept.
					if (obj.valid == true && isHaveIndex(objClazz, devSn, obj.index) == false)
					{
						saveTable.add(obj);
					}
				}
			}

			CommDevHisItem startItem = null;
			// 先找历史最后记录
			if (mSaveCheckByTerm == true)
			{
				// 按照天数来保存

				long now = System.currentTimeMillis() / 1000;
				// This is the cutoff in epoch seconds; with the default 90 days it is now minus
				// 7,776,000.
				now = now - mMaxSaveTerm * 24 * 60 * 60L;
				int maxSaveTerm = (int) now;

				try
				{
					Selector selector = Selector.from(objClazz).expr("sn", "=", devSn).and("timestamp", "<", maxSaveTerm)
							.orderBy("c_index", true);

					// The newest row older than the cutoff becomes the boundary; rows with a lower
					// index are deleted, and the boundary row itself stays.
					startItem = (CommDevHisItem) mDbUtils.findFirst(selector);
				}
				catch (DbException e)
				{
				}
			}
			else
			{
				try
				{
					// With index descending, the offset skips the newest mMaxSaveCount rows; for
					// example, 250 rows indexed 1 to 250 with a limit of 200 give index 50, so
					// rows 1 to 49 are deleted and 201 remain.
					Selector selector = Selector.from(objClazz).expr("sn", "=", devSn).offset(mMaxSaveCount).orderBy("c_index", true);

					startItem = (CommDevHisItem) mDbUtils.findFirst(selector);
				}
				catch (DbException e)
				{
				}
			}
			// Trimming happens before the new items are written, and a lookup or delete error only
			// skips it.
			if (startItem != null && startItem.index > 0)
			{
				try
				{
					WhereBuilder wBuilder = WhereBuilder.b("sn", "=", devSn);
					wBuilder.and("c_index", "<", startItem.index);
					mDbUtils.delete(objClazz, wBuilder);
				}
				catch (DbException e)
				{
				}
			}
			try
			{
				// Returns true even when every item was filtered out and the list is empty; it
				// returns false only for a null class, empty input or a write error.
				mDbUtils.saveOrUpdateAll(saveTable);
				return true;
			}
			catch (DbException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean deleteDevHis(Class<?> objClazz, long devSn)
	{
		if (objClazz == null)
		{
			return false;
		}

		try
		{
			WhereBuilder wBuilder = WhereBuilder.b("sn", "=", devSn);

			mDbUtils.delete(objClazz, wBuilder);
		}
		catch (DbException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 获取当前已保存设备历史最后一条数据
	 */
	public <T extends CommDevHisItem> T getLastItem(Class<?> objClazz, long devSn)
	{
		if (objClazz == null)
		{
			return null;
		}

		T item = null;

		try
		{
			// Descending order makes the first row the highest stored index.
			Selector selector = Selector.from(objClazz).expr("sn", "=", devSn).limit(1).orderBy("c_index", true);
			item = mDbUtils.findFirst(selector);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		return item;
	}

	public int getLastIndex(Class<?> objClazz, long devSn)
	{
		if (objClazz == null)
		{
			return 0;
		}

		CommDevHisItem item = null;

		try
		{
			Selector selector = Selector.from(objClazz).expr("sn", "=", devSn).limit(1).orderBy("c_index", true);

			item = (CommDevHisItem) mDbUtils.findFirst(selector);
		}
		catch (DbException e)
		{
			e.printStackTrace();
			return 0;
		}

		// Zero means both no rows and a failed query, so callers cannot tell them apart.
		if (item == null)
			return 0;
		else
			return item.index;
	}

	public boolean isHaveIndex(Class<?> objClazz, long devSn, int index)
	{
		if (objClazz == null)
		{
			return false;
		}

		CommDevHisItem item = null;

		try
		{
			Selector selector = Selector.from(objClazz).expr("sn", "=", devSn).and("c_index", "=", index);
			item = (CommDevHisItem) mDbUtils.findFirst(selector);
		}
		catch (DbException e)
		{
			return false;
		}

		if (item != null)
		{ // 当数据库中存在对应索引的条目则直接返回true
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 设置保存数据的最大数量
	 */
	public void setMaxCount(int count)
	{
		// Zero or negative counts are ignored, keeping the previous limit.
		if (count > 0)
		{
			mMaxSaveCount = count;
		}
	}

	/**
	 * 是否允许保存按照时间戳
	 */
	public void setSaveCheckByTerm(boolean checkByTerm)
	{
		// True switches save's trimming from count to age, and the count limit is then unused.
		mSaveCheckByTerm = checkByTerm;
	}

	/**
	 * 获取历史记录总结信息
	 */
	public DevHisSummary getHisSummary(long devSn)
	{
		DevHisSummary hisSummary = null;
		try
		{
			// Only the first match is returned, or null when none exists or the query fails.
			hisSummary = mDbUtils.findFirst(Selector.from(DevHisSummary.class).expr(DevHisSummary.COLUMN_DEV_SN, "=", devSn));
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		return hisSummary;
	}

	public boolean saveHisSummary(DevHisSummary clc)
	{
		try
		{
			mDbUtils.saveOrUpdate(clc);
			return true;
		}
		catch (DbException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void clearAll()
	{
		try
		{
			// Drops every table in the database, so the history and summaries of all devices go,
			// not just one device's.
			mDbUtils.dropDb();
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Holds a ViewPager's pages as a list of fragments, with a parallel list of tab entities that
 * gives each page its title by the same index. To load a new batch, a caller calls Clear, then
 * addFragment or addNullFragment, then notifies the pager. getItemPosition makes every old page
 * count as gone, so the pager rebuilds them all. The page count comes from the fragment list
 * alone, so a position with no matching tab falls back to an empty title.
 */
package cn.oblenex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.oblenex.app.entity.CategorysEntity;
import cn.oblenex.app.entity.ChannelTvCategoryListEntity;
import cn.oblenex.app.entity.NewsCategoryListEntity;
import cn.oblenex.app.view.ChannelTvFragment;
import cn.oblenex.app.view.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 ViewPager 的适配器：每个分类标签一页（微新闻、微原创为 NewsFragment，热播剧为 ChannelTvFragment）。
 */
public class BasePageAdapter extends FragmentPagerAdapter {
	/**
	 * Public and indexed by page position; getItem and getCount read it directly.
	 */
	public List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<CategorysEntity> mTabs = new ArrayList<CategorysEntity>();
	private FragmentActivity mActivity;

	public BasePageAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
	}

	/**
	 * 清空所有页。FragmentPagerAdapter 按“ViewPager 的 id + 位置”在 FragmentManager 里找回页面，
	 * 所以旧的 Fragment 要从 FragmentManager 里移除，否则新的一批页面会显示旧的 Fragment。
	 */
	public void Clear() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		// Flushes any pending adds first, so the removals below apply to fragments that are
		// actually attached.
		fm.executePendingTransactions();
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : mFragments) {
			ft.remove(f);
		}
		// Tolerates being called after the activity has saved its state, where a plain commit
		// would throw.
		ft.commitAllowingStateLoss();
		// Runs the removal now, so it is finished before any new fragment for the same position is
		// added.
		fm.executePendingTransactions();
		mFragments.clear();
		mTabs.clear();
	}

	/** 加载失败时的一页：没有数据的 NewsFragment，显示空的网格 */
	public void addNullFragment() {
		mFragments.add(new NewsFragment(mActivity, null, 1));
	}

	/** 每个 NewsCategoryListEntity 一页 NewsFragment，每个 ChannelTvCategoryListEntity 一页 ChannelTvFragment */
	public void addFragment(List<CategorysEntity> tabs, List<Object> list, int mark) {
		// Titles are matched to pages only by index, so tabs and list are expected to line up; an
		// element of any other type adds no page.
		mTabs.addAll(tabs);
		for (Object o : list) {
			if (o instanceof NewsCategoryListEntity) {
				mFragments.add(new NewsFragment(mActivity, (NewsCategoryListEntity) o, mark));
			} else if (o instanceof ChannelTvCategoryListEntity) {
				mFragments.add(new ChannelTvFragment(mActivity,
						(ChannelTvCategoryListEntity) o));
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 内容整批更换，旧页一律重建
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Example: after addNullFragment with no tabs, the count is 1 and position 0 gets "".
		return position < mTabs.size() ? mTabs.get(position).getTitle() : "";
	}
}

/*
 * Shows a pull-to-refresh, paged list of posts for the tab chosen by DiscoverActivity, with a
 * banner pager above it in a collapsing app bar. Refreshes start from initData, a swipe or a
 * broadcast, and load-more starts from the end of the list; both call requestBlogs with the shared
 * page counter. Results come back through onMessage, where code 1 handles failure, code 2 replaces
 * the list and code 3 appends to it. Tab 9 sends the device location and its response is parsed by
 * hand, while other tabs go through Gson; both fill the banner texts and the remarks used on
 * banner clicks. collectIds keeps ids and type names parallel to the shown items, so a tapped item
 * opens MediaActivity with the whole sequence.
 */
package com.dornelin.spacetime.fragment.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.activity.WebActivity;
import com.dornelin.spacetime.activity.discover.DiscoverActivity;
import com.dornelin.spacetime.activity.discover.SendBlogActivity;
import com.dornelin.spacetime.activity.discover.lucky.LuckyActivity;
import com.dornelin.spacetime.adapter.discover.CircleAdapter;
import com.dornelin.spacetime.bean.Blog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.network5.LocationBlogListNetWork;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.LocationHelper;
import com.dornelin.spacetime.widget.LoadRecyclerView;
import com.dornelin.spacetime.widget.ScrollViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子的FRAGMENT的方法类
 */

public class CircleFragment extends BaseFragment {

	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Page requested next: set to 1 on refresh, raised by loadMore, and lowered again when a later
	 * page fails, so the same page is asked for again.
	 */
	private int page = 1;
	private LocationBlogListNetWork netWork;
	private LoadRecyclerView recyclerView;
	private Gson jsonParser;
	/**
	 * Items from the latest refresh; clearBlogs empties this list in place before a new refresh
	 * result replaces it.
	 */
	private List<Blog.AttentionAndFriendOpusArticleVoListBean> blogList;
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver refreshReceiver;
	private ScrollViewPager bannerPager;
	private TextView titleText;

	/**
	 * Parallel lists holding each loaded item's commonId and type name in display order, handed to
	 * MediaActivity on item click.
	 */
	private ArrayList<String> commonIds, typeList;

	/**
	 * Banner texts from the response's system messages; index i lines up with remarks index i when
	 * both are filled from the same response.
	 */
	private List<String> messageContents;
	/**
	 * Count of failed location attempts for tab 9; only a swipe refresh resets it.
	 */
	private int locateRetries = 0;
	private AppBarLayout appBar;
	private View shadowView;
	private ImageView publishButton;
	
	/**
	 * 显示圈子
	 */
	private void showBlogs(List<Blog.AttentionAndFriendOpusArticleVoListBean> opusArticleVoListBeans) {
		// Stops the spinner, then swaps in a new adapter over the given list instead of updating
		// the old one.
		swipeRefresh.setRefreshing(false);
		recyclerView.setAdapter(new CircleAdapter(this, getActivity(), opusArticleVoListBeans));
		refreshBanner();
	}

	/**
	 * 取数据
	 */
	private List<Blog.AttentionAndFriendOpusArticleVoListBean> parseBlogs(String results) {
		// remarks is recreated on every parse, so banner clicks refer to the latest response; the
		// Gson branch below appends into this new list.
		remarks = new ArrayList<>();
		// Tab 9 responses are read field by field; a JSONException ends parsing and returns the
		// items built so far, possibly none, so this branch never returns null.
		if (getTabIndex() == 9) {
			List<Blog.AttentionAndFriendOpusArticleVoListBean> list = new ArrayList<>();
			Blog.AttentionAndFriendOpusArticleVoListBean blog;
			try {
				JSONObject jsonObject = new JSONObject(results);
				if(jsonObject.has("systemMessageList")) {
					JSONArray jsonArray = jsonObject.getJSONArray("systemMessageList");
					if (jsonArray.length() > 0) {
						if(messageContents == null) {
							messageContents = new ArrayList<>();
						}else {
							messageContents.clear();
						}
						if(remarks == null){
							remarks = new ArrayList<>();
						}
						remarks.clear();

						for (int i = 0; i < jsonArray.length(); i++) {
							// content and remark come from the same entry, keeping both lists the
							// same length.
							messageContents.add(jsonArray.getJSONObject(i).getString("content"));

							remarks.add(jsonArray.getJSONObject(i).getString("remark"));
						}
					}
				}
				// getJSONArray throws if gridList is missing, which lands in the catch and yields
				// an empty list.
				JSONArray array = jsonObject.getJSONArray("gridList");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						blog = new Blog.AttentionAndFriendOpusArticleVoListBean();
						JSONObject object = array.getJSONObject(i);
						blog.setCommonId(object.getString("commonId"));
						blog.setTitle(object.getString("title"));
						blog.setCommonUserId(object.getString("commonUserId"));
						blog.setAttentionOrFriendUserNickName(object.getString("commonUserNickName"));
						blog.setCommonUserHeadUrl(object.getString("commonUserHeadUrl"));
						blog.setCreateTime(object.getLong("createTime"));
						blog.setType(object.getInt("type"));
						// atts may be absent or JSON null; then none of the counts are set on the
						// bean.
						if (!object.isNull("atts")) {
							JSONObject jsonOps = object.getJSONObject("atts");
							blog.setVisitCount(jsonOps.getInt("visitCount"));
							blog.setGiftCount(jsonOps.getInt("giftCount"));
							blog.setCommentCount(jsonOps.getInt("commentCount"));
							blog.setShareCount(jsonOps.getInt("shareCount"));
							blog.setAdmireCount(jsonOps.getInt("admireCount"));
							// indexNo is optional even when atts is present.
							if(jsonOps.has("indexNo") && !jsonOps.isNull("indexNo")){
								blog.setIndexNo(jsonOps.getInt("indexNo"));
							}
						}
						list.add(blog);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		if(jsonParser == null) {
			jsonParser = new Gson();
		}
		// Other tabs map the whole response onto Blog and return its article list.
		Blog blog = jsonParser.fromJson(results, Blog.class);
		// messageContents is replaced only when messages are present; otherwise the banner keeps
		// the previous texts.
		if (blog.getSystemMessageList() != null && blog.getSystemMessageList().size() > 0) {
			logMessage("CircleFragment", "----------------size = " + blog.getSystemMessageList().size());
			if(messageContents == null) {
				messageContents = new ArrayList<>();
			}else {
				messageContents.clear();
			}
			for (int i = 0; i < blog.getSystemMessageList().size(); i++) {
				messageContents.add(blog.getSystemMessageList().get(i).getContent());

				remarks.add(blog.getSystemMessageList().get(i).getRemark());
			}
		}
		return blog.getAttentionAndFriendOpusArticleVoList();
	}

	/**
	 * 清除数据
	 */
	private void clearBlogs() {
		if (blogList != null) {
			blogList.clear();
		}
	}

	/**
	 * 首页或者附近的标志
	 */
	private int getTabIndex() {
		// Casts the host to DiscoverActivity. Tabs 0, 1 and 9 get special handling in this class;
		// any other value gets the default title and banner.
		return ((DiscoverActivity) getActivity()).getTabIndex();
	}

	/**
	 * 获取网络请求
	 */
	private void requestBlogs() {
		if (netWork == null) {
			netWork = new LocationBlogListNetWork(this);
		}
		// Tab 9 needs a location fix; with none yet, code 1654 is sent so onMessage can call this
		// method again instead of posting.
		if (getTabIndex() == 9) {
			Location location = LocationHelper.getInstance(getActivity()).
					startLocation();
			if(location == null) {
				sendMessageInt(1654, 500);
				return;
			}
			netWork.init(page, getTabIndex(), location);
		} else {
			netWork.init(page, getTabIndex());
		}
		netWork.post();
	}

	/**
	 * 返回键
	 */
	private void setupToolbar() {
		Toolbar toolbar = findView(R.id.toolbar);
		// The title is left empty; titleText in the layout shows the tab name set in initData.
		toolbar.setTitle("");
		((DiscoverActivity) getActivity()).setSupportActionBar(toolbar);
		((DiscoverActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		toolbar.setNavigationIcon(R.mipmap.icon_back);
	}

	/**
	 * 加载
	 */
	private void loadMore() {
		// Advances before requesting; if the page fails, onMessage case 1 undoes this. E.g. page 3
		// fails, page drops to 2, and the next loadMore asks for 3 again.
		page++;
		requestBlogs();
	}

	/**
	 * 刷新
	 */
	private void refreshBlogs() {
		swipeRefresh.setRefreshing(true);
		// Every refresh restarts at page 1; the location retry counter is not reset here.
		page = 1;
		requestBlogs();
		recyclerView.refresh();
	}

	/**
	 * 刷新广告
	 */
	private void refreshBanner() {
		// Replaces the static pages set in initData with the current message texts.
		bannerPager.refresh(messageContents, null);
		bannerPager.start();
	}

	private List<String> remarks;

	@Override
	public void initData() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		// Queued on the layout so the first refresh, spinner included, runs after initData
		// returns.
		swipeRefresh.post(new RefreshRunnable());
		registerRefreshReceiver();
		// Tab 0 shows R.string.circle, tab 1 R.string.yinyue, and every other tab, 9 included,
		// R.string.date.
		titleText.setText(getString(getTabIndex() == 0 ? R.string.circle :
				getTabIndex() == 1 ? R.string.yinyue : R.string.date));
		List<Integer> iList = new ArrayList<>();
		if (getTabIndex() == 0) {
			iList.add(R.drawable.maker_1);
			iList.add(R.drawable.maker_2);
			iList.add(R.drawable.maker_3);
		} else if (getTabIndex() == 1) {
			iList.add(R.drawable.yinyuebanner1);
			iList.add(R.drawable.yinyuebanner2);
			iList.add(R.drawable.yinyuebanner3);
		} else {
			iList.add(R.drawable.banner_new_1);
			iList.add(R.drawable.banner_new_2);
			iList.add(R.drawable.banner_new_3);
		}

		// Static images shown until a response with system messages replaces them through
		// refreshBanner.
		bannerPager.init(iList);
		bannerPager.start();

		setupToolbar();

		CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) bannerPager.getLayoutParams();
		layoutParams.width = CommonUtils.getScreenWidth(getActivity());
		// Height is 5/8 of the screen width, divided in integers first: a width of 1083 gives
		// 1083/8 = 135, then 675.
		layoutParams.height = CommonUtils.getScreenWidth(getActivity()) / 8 * 5;
		bannerPager.setLayoutParams(layoutParams);
	}

	/**
	 * 配置EVENT
	 */
	@Override
	public void initListener() {

		swipeRefresh.setOnRefreshListener(new CircleRefreshListener());
		recyclerView.setLoadMoreListener(new CircleLoadMoreListener());
		publishButton.setOnClickListener(this);
		// Ties pull-to-refresh and the shadow view to the app bar's collapse state.
		appBar.addOnOffsetChangedListener(new CircleAppBarListener());

		bannerPager.setOnImageClickListener(new ScrollViewPager.OnImageClickListener() {
			@Override
			public void imageClick(int i) {
				logMessage("Circle", "--------------------i = "+i);
				// Banner position i picks remarks entry i: LuckyGod opens LuckyActivity, and any
				// other text that is neither empty nor the word null goes to WebActivity as its
				// string extra.
				if(remarks != null && remarks.size() > 0) {
					if(!isEmptyText(remarks.get(i)) && !remarks.get(i).equals("null")) {
						if("LuckyGod".equals(remarks.get(i))){
							IntentUtils.startActivity(getActivity(), LuckyActivity.class);
							return;
						}
						IntentUtils.startActivityWithString(getActivity(), WebActivity.class, remarks.get(i));
					}
				}
			}
		});
	}

	/**
	 * 加载组件
	 */
	@Override
	public void initView() {
		swipeRefresh = findView(R.id.swipe_refresh_layout);
		recyclerView = findView(R.id.recycler_view);
		bannerPager = findView(R.id.banner_pager);
		titleText = findView(R.id.title_text);
		publishButton = findView(R.id.btn_publish);
		appBar = findView(R.id.app_bar);
		shadowView = findView(R.id.view_shadow);
	}

	@Override
	public int getLayoutId() {
		return R.layout.discover_fragment;
	}

	/**
	 * 圈子接收广播的方法
	 * 刷新数据
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new BroadcastReceiver() {

			// 刷新数据
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshBlogs();
			}
		};
		// Any broadcast with action com.spacetime.dornelin.refresh_circle_or_vxiu triggers a full
		// refresh until onDestroy unregisters it.
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("com" +
				".spacetime.dornelin.refresh_circle_or_vxiu"));
	}

	/**
	 * 重置ADAPETR
	 */
	private void resetAdapter() {
		// Rebuilds the adapter over blogList as it stands, which may be empty or null; used where
		// a response brings no new items.
		recyclerView.setAdapter(new CircleAdapter(this, getActivity(), blogList));
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		// Null only if initData never ran.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 子项的点击事件
	 * @param v 点击的子类
	 * @param id id
	 */
	@Override
	public void onSubClick(View v, int id) {
		if (id == R.id.btn_publish) {
			// Request code 666, with the current tab index as the int extra.
			IntentUtils.startActivityForResultWithIntExtra(getActivity()
					, SendBlogActivity.class, 666, getTabIndex());
		}
	}

	@Override
	public void onPositiveClick(DialogInterface dialog, int which) {
		// Positive button of the location dialog shown in case 1654 opens the system location
		// settings.
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void onMessage(Message msg, int w, Object obj) {
		switch (w) {
			// 请求失败
			case 1:
				// A failed first page rebuilds the adapter over the current list; a failed later
				// page rolls page back so the next load-more repeats it.
				showError(""+obj);
				swipeRefresh.setRefreshing(false);
				if (this.page == 1) {
					resetAdapter();
				} else {
					this.page--;
				}
			break;
			// 刷新数据
			case 2:
				logMessage("CircleFragment", "-----------obj = "+obj);
				if (swipeRefresh.isRefreshing()) {
					swipeRefresh.setRefreshing(false);
				}
				// A body that is empty or the text null keeps the old list and only rebuilds the
				// adapter.
				if(("" + obj).equals("null") || isEmptyText("" + obj)) {
					resetAdapter();
					break;
				}
				// Empties the old list in place before parseBlogs returns a new one.
				clearBlogs();
				blogList = parseBlogs("" + obj);
				// No items: only the banner may change, and the adapter shows the emptied list.
				if (blogList == null || blogList.size() <= 0) {
					if (messageContents != null && messageContents.size() > 0) {
						refreshBanner();
					}
					resetAdapter();
				} else {
					showBlogs(blogList);
					// true restarts the id lists so they match the new first page.
					collectIds(blogList, true);
				}
				break;
			// 加载更多
			case 3:
				List<Blog.AttentionAndFriendOpusArticleVoListBean> l = parseBlogs(""+obj);
				// A null list is taken as the end of the data.
				if(l == null) {
					recyclerView.noMore();
					break;
				}
				// Fewer than 30 items is taken as the last page: append them and stop further
				// load-more.
				if(("" + obj).equals("null") || isEmptyText("" + obj) || (l != null && l.size() < 30)) {
					collectIds(l, false);
					((CircleAdapter) recyclerView.getAdapter()).addItems(l);
					recyclerView.noMore();
					break;
				}
				collectIds(l, false);
				((CircleAdapter) recyclerView.getAdapter()).addItems(parseBlogs("" + obj));
				recyclerView.hideLoad();
				break;
			// 未取到位置，重试定位
			case 1654:
				// Pre-increment: failures 1 to 49 retry and the 50th shows the dialog, so at most
				// 50 location attempts are made per swipe refresh.
				if(++locateRetries < 50) {
					requestBlogs();
					// return leaves onMessage entirely; the spinner stays on while retrying.
					return;
				}
				showTwoButtonDialog("无法准确获取当前位置请打开位置服务重新获取", "去打开", "取消");
				resetAdapter();
				swipeRefresh.setRefreshing(false);
				break;
		}
	}

	/**
	 * Refresh clears both lists first, load-more appends. Type 0 becomes ARTICLE, 2 VXIU, 3 MV,
	 * and any other value, 1 included, HQ.
	 */
	private void collectIds(List<Blog.AttentionAndFriendOpusArticleVoListBean> list, boolean refresh){
		if (commonIds == null) {
			commonIds = new ArrayList<>();
		}
		if (typeList == null) {
			typeList = new ArrayList<>();
		}
		if (refresh) {
			commonIds.clear();
			typeList.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			commonIds.add(list.get(i).getCommonId());
			typeList.add(list.get(i).getType() == 0 ? "ARTICLE" : list.get
					(i).getType() == 2 ? "VXIU" : list.get(i).getType() == 3 ? "MV" : "HQ");
		}
	}

	@Override
	public void onNegativeClick(DialogInterface dialog, int which) {
		// Negative button of the location dialog closes the host activity.
		getActivity().finish();
	}

	/**
	 * Passes MediaActivity the id and type lists for all loaded items, plus the tapped position
	 * and the caller's TAG.
	 */
	public void onItemClick(int pos, String TAG) {
		Intent intent = new Intent(getActivity(), MediaActivity.class);
		intent.putStringArrayListExtra("idList", commonIds);
		intent.putStringArrayListExtra("typeList", typeList);
		intent.putExtra("position", pos);
		intent.putExtra("TAG", TAG);
		getActivity().startActivity(intent);
	}

	class CircleLoadMoreListener implements LoadRecyclerView.LoadMoreListener {
		@Override
		public void onLoadMore() {
			loadMore();
		}
	}

	class CircleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// A user swipe is the only place that resets the location retry count.
			locateRetries = 0;
			refreshBlogs();
		}
	}

	class RefreshRunnable implements Runnable {

		@Override
		public void run() {
			refreshBlogs();
		}
	}

	/**
	 * Pull-to-refresh works only while the bar is fully expanded; the shadow is hidden only while
	 * it is fully collapsed.
	 */
	class CircleAppBarListener extends AppBarStateListener {

		@Override
		public void onStateChanged(AppBarLayout appBarLayout, OffsetState state) {
			if (state == AppBarStateListener.OffsetState.EXPANDED) {
				swipeRefresh.setEnabled(true);
				shadowView.setVisibility(View.VISIBLE);
			} else if (state == AppBarStateListener.OffsetState.COLLAPSED) {
				swipeRefresh.setEnabled(false);
				shadowView.setVisibility(View.GONE);
			} else {
				swipeRefresh.setEnabled(false);
				shadowView.setVisibility(View.VISIBLE);
			}
		}
	}

	public abstract static class AppBarStateListener implements AppBarLayout
			.OnOffsetChangedListener {

		/**
		 * Starts at IDLE, so an initial offset partway through the collapse fires nothing until
		 * the bar reaches an end.
		 */
		private OffsetState state = OffsetState.IDLE;

		public enum OffsetState {
			EXPANDED,//展开
			COLLAPSED,//折叠
			IDLE//中间状态
		}

		@Override
		public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			// Reports only transitions: offset 0 is EXPANDED, an offset whose size reaches the
			// total scroll range is COLLAPSED, and anything between is IDLE. With a range of 600,
			// offsets 0, -300 and -600 give EXPANDED, IDLE and COLLAPSED.
			if (verticalOffset == 0) {
				if (state != OffsetState.EXPANDED) {
					onStateChanged(appBarLayout, OffsetState.EXPANDED);
				}
				state = OffsetState.EXPANDED;
			} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
				if (state != OffsetState.COLLAPSED) {
					onStateChanged(appBarLayout, OffsetState.COLLAPSED);
				}
				state = OffsetState.COLLAPSED;
			} else {
				if (state != OffsetState.IDLE) {
					onStateChanged(appBarLayout, OffsetState.IDLE);
				}
				state = OffsetState.IDLE;
			}
		}

		/**
		 * Called once per change of state, never twice in a row with the same state.
		 */
		public abstract void onStateChanged(AppBarLayout appBarLayout, OffsetState state);

	}

}

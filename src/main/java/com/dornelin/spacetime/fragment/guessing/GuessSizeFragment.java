/*
 * Runs a guessing screen where the user picks a team and a size (A, B or C, plus 大 or 小) for the
 * current or the next match, submits the pick, and then shares or pairs it with an invite code.
 * onRefresh posts a session request. The network helpers report back through onMessage with an
 * integer type. Type 8979 carries the JSON that refreshGuess parses into guessSize, and that parse
 * drives the countdown, the tab drawing in clickButton, the last-results grid and the winners
 * ticker. The two tabs share one set of views. Per-tab state is kept in paired fields
 * (teamsBean1/guessSize1 for the current match, teamsBean2/guessSize2 for the next), and
 * tv_now.isSelected() decides which pair every handler reads or writes. A chat room is joined once
 * a room id arrives (type 9333), and its messages feed the CommentAdapter list.
 */
package com.dornelin.spacetime.fragment.guessing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.UserActivity;
import com.dornelin.spacetime.activity.guessing.GuessingRecordActivity;
import com.dornelin.spacetime.activity.my.DetailActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.base.GlideHelper;
import com.dornelin.spacetime.bean.GuessSize;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.data.vm.UiState;
import com.dornelin.spacetime.dialog.GuessShareDialog;
import com.dornelin.spacetime.dialog.InstantAwardDialog;
import com.dornelin.spacetime.dialog.TipDialog;
import com.dornelin.spacetime.dialog.guessing.GuessHelpDialog;
import com.dornelin.spacetime.dialog.guessing.GuessSearchDialog;
import com.dornelin.spacetime.dialog.guessing.GuessSizeDialog;
import com.dornelin.spacetime.dialog.guessing.RuleDialog;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.PrizeFragment;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.internet.DoubleInviteCode;
import com.dornelin.spacetime.internet.RxJavaNet;
import com.dornelin.spacetime.popupwindow.GuessSizePopup;
import com.dornelin.spacetime.request.AddGuessSizeNetWork;
import com.dornelin.spacetime.request.CreateForecastNetWork;
import com.dornelin.spacetime.request.InstantAwardNetWork;
import com.dornelin.spacetime.request.RoomNoNetWork;
import com.dornelin.spacetime.request.SessionOnlyNetWork;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.IntentUtils;
import com.dornelin.spacetime.utils.LogUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ToastUtils;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.AutoPollRecyclerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GuessSizeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Keeps the PrizeFragment so that each chat message the user sends from here is also passed on
	 * through prizeFragment.dispatchMessage.
	 */
	public GuessSizeFragment(PrizeFragment prizeFragment) {
		new MutableLiveData<>();
		this.prizeFragment = prizeFragment;
	}

	/**
	 * With this constructor prizeFragment stays null, so sent chat messages are not forwarded
	 * anywhere else.
	 */
	public GuessSizeFragment() {
		new MutableLiveData<>();
	}

	/**
	 * et_invite_code is bound to a TextView (R.id.tv_get_code), not an EditText. It shows either
	 * the generated invite code or a prompt to fetch one.
	 */
	private TextView tv_sizeValue, tv_now, tv_next, tv_size_num,
			et_invite_code, tv_head_image, tv_notGuess, tv_statusValue;
	private TextView tv_yesterday_now, tv_yesterday_next, tv_yesterday_none,
			tv_submit, tv_time, tv_rule;
	private TextView tv_cancel_code, tv_submit_code;
	/**
	 * iv_sizeA, iv_sizeB and iv_sizeC mark the chosen option, and at most one of them is visible
	 * at a time. The submit handler reads which one is shown to build the letter A, B or C.
	 */
	private ImageView iv_sizeA, iv_sizeB, iv_sizeC, iv_head_image_1, iv_music_on, iv_music_off,
			iv_rule, iv_instantAward;
	private EditText et_code, et_chat;

	private LinearLayout ll_yesterday, ll_code, ll_result;

	private RecyclerView rv_yesterday, rv_chat;

	private View view_yesterday_now, view_yesterday_next, view_now, view_next;

	// 获奖滚动条
	private AutoPollRecyclerView rv_rule;

	// 开奖倒计时
	private CountDownTimer countDownTimer;

	/**
	 * Created lazily by playMusic. It is paused in onPause and onResume and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Created and registered in initData, then handed to GuessShareDialog when that dialog is
	 * first built.
	 */
	private IWXAPI api;

	/**
	 * Built on the first showPrizeDetail call. onMessage type 8517 fills it only if it already
	 * exists.
	 */
	private InstantAwardDialog instantAwardDialog;

	/**
	 * Reused across calls; showPrizeDetail re-inits it with a new user id before each post.
	 */
	private InstantAwardNetWork instantAwardNetWork;

	// 下拉刷新
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Created on first use and reused by both rule buttons.
	 */
	RuleDialog ruleDialog;

	private PrizeFragment prizeFragment;

	/**
	 * Null until the first type 8979 response is parsed, and set back to null by reset. Most click
	 * handlers return early while it is null.
	 */
	private GuessSize guessSize;

	private GuessSearchDialog guessSearchDialog;

	private GuessShareDialog guessShareDialog;

	// 本场 / 下场 猜选的大小
	private String guessSize1, guessSize2;

	// 本场 / 下场 猜选的队伍
	private GuessIndexPage.DataBean.TeamsBean teamsBean1, teamsBean2;

	// 聊天室 id
	private String chatId;

	/**
	 * Created by the first onRefresh. onResume re-posts it only once it exists.
	 */
	private SessionOnlyNetWork sessionOnlyNetWork;

	private AddGuessSizeNetWork addGuessSizeNetWork;

	/**
	 * Null or empty means no code yet. It is overwritten from the server value whenever
	 * clickButton redraws a tab, set by the generateCode reply, and cleared when
	 * UiState.inviteReset fires.
	 */
	private String inviteCode = null;

	/**
	 * Cached current user. It is reloaded on joining a room (type 12888), and getAvatarUrl reads
	 * it directly without loading it.
	 */
	private User user;

	/**
	 * Set by the joinChatRoom callbacks. While false, addChatMessage rebuilds the list itself when
	 * no adapter exists yet.
	 */
	private boolean isAddChatRoom;

	// 聊天信息
	private List<EMMessage> emMessageList;

	@Override
	public void initData() {
		// The share API object is created and registered with the same app id string. It is later
		// passed to GuessShareDialog.
		api = WXAPIFactory.createWXAPI(getActivity(),
				"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		FrameLayout.LayoutParams layoutParams;

		ImageView chat = (ImageView) findView(R.id.iv_top_bg);

		// 按图片比例计算高度
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				2131230983);
		// The banner is stretched to the screen width and keeps the drawable's aspect ratio. For
		// example, a 1080 px screen and a 750x400 bitmap give 1080*400/750 = 576 px. Multiplying
		// before dividing keeps integer precision.
		layoutParams = (FrameLayout.LayoutParams) chat.getLayoutParams();
		layoutParams.width = CommonUtils.getScreenWidth(getActivity());
		layoutParams.height = layoutParams.width * bitmap.getHeight()
				/ bitmap.getWidth();
		// The negative top margin pulls the banner up by a dimension resource so it sits under the
		// content above it.
		layoutParams.topMargin = -getResources().getDimensionPixelOffset(
				2131165410);
		chat.setLayoutParams(layoutParams);

		// A new drawable is built before each colour change. Calling setColor on a shared instance
		// would recolour every view holding it, as the two ranking views below do share one.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#D03443"));
		gradientDrawable.setCornerRadius(10);

		contentView.findViewById(R.id.tv_num).setBackground(gradientDrawable);

		gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#E27936"));
		gradientDrawable.setCornerRadius(10);

		contentView.findViewById(R.id.tv_size).setBackground(gradientDrawable);

		gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#E27936"));
		gradientDrawable.setCornerRadius(10);

		contentView.findViewById(R.id.guessing_one_ranking).setBackground(gradientDrawable);
		contentView.findViewById(R.id.guessing_three_ranking).setBackground(gradientDrawable);

		gradientDrawable = new GradientDrawable();
		// The colour has an alpha byte of 0x12, so the send box gets a faint translucent black
		// fill.
		gradientDrawable.setColor(Color.parseColor("#12000000"));
		gradientDrawable.setCornerRadius(5);

		contentView.findViewById(R.id.fl_send).setBackgroundDrawable(gradientDrawable);

		gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#05B305"));
		gradientDrawable.setCornerRadius(5);

		contentView.findViewById(R.id.tv_send).setBackgroundDrawable(gradientDrawable);

		gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#C81326"));
		gradientDrawable.setShape(GradientDrawable.OVAL);

		contentView.findViewById(R.id.tv_tips).setBackgroundDrawable(gradientDrawable);

		// onRefresh touches swipeRefreshLayout, so the views from initView must already be bound
		// when this runs.
		onRefresh();

		// Sizes the forecast image from the screen width before any image is loaded into it.
		adjustLayout();

		gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#05B305"));
		// A radius of 100 turns the small underline views into pills. One drawable is shared by
		// all four because they use the same colour.
		gradientDrawable.setCornerRadius(100);

		view_now.setBackground(gradientDrawable);
		view_next.setBackground(gradientDrawable);
		view_yesterday_now.setBackground(gradientDrawable);
		view_yesterday_next.setBackground(gradientDrawable);
	}

	@Override
	public void initListener() {
		// Each view registers this fragment as its listener, and onSubClick holds a case for every
		// one of these ids.
		contentView.findViewById(R.id.popularity_layout_12).setOnClickListener(this);
		contentView.findViewById(R.id.popularity_layout_8).setOnClickListener(this);
		contentView.findViewById(R.id.ll_20).setOnClickListener(this);
		contentView.findViewById(R.id.ll_100).setOnClickListener(this);
		contentView.findViewById(R.id.ll_300).setOnClickListener(this);
		contentView.findViewById(R.id.iv_law).setOnClickListener(this);
		contentView.findViewById(R.id.tv_cs).setOnClickListener(this);
		contentView.findViewById(R.id.tv_tips).setOnClickListener(this);
		tv_yesterday_now.setOnClickListener(this);
		tv_yesterday_next.setOnClickListener(this);
		tv_now.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		et_invite_code.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		iv_rule.setOnClickListener(this);
		contentView.findViewById(R.id.tv_send).setOnClickListener(this);
		contentView.findViewById(R.id.submit).setOnClickListener(this);
		// A pull gesture calls onRefresh, which clears unsaved picks and reloads the data.
		swipeRefreshLayout.setOnRefreshListener(this);
		contentView.findViewById(R.id.tv_forecast).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_guess_size;
	}

	@Override
	public void initView() {
		// Registers the invite-reset observer before the views are bound. The observer writes to
		// tv_submit, et_invite_code and et_code, which this method binds below.
		observeLoginState();
		tv_sizeValue = (TextView) findView(R.id.tv_select_size);
		iv_sizeA = (ImageView) findView(R.id.iv_20);
		iv_sizeB = (ImageView) findView(R.id.iv_100);
		iv_sizeC = (ImageView) findView(R.id.iv_300);
		rv_rule = (AutoPollRecyclerView) findView(R.id.rv_lucky);
		tv_now = (TextView) findView(R.id.tv_now);
		tv_next = (TextView) findView(R.id.tv_next);
		tv_size_num = (TextView) findView(R.id.tv_team);
		tv_yesterday_now = (TextView) findView(R.id.tv_now_player);
		tv_yesterday_next = (TextView) findView(R.id.tv_next_player);
		tv_yesterday_none = (TextView) findView(R.id.tv_no_match);
		ll_yesterday = (LinearLayout) findView(R.id.rl_reslut);
		rv_yesterday = (RecyclerView) findView(R.id.rv_player);
		rv_chat = (RecyclerView) findView(R.id.rv_communication);
		tv_head_image = (TextView) findView(R.id.popularity_name_8);
		tv_notGuess = (TextView) findView(R.id.popularity_name_12);
		et_chat = (EditText) findView(R.id.et_send);
		swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_award);
		tv_submit = (TextView) findView(R.id.submit);
		tv_time = (TextView) findView(R.id.count_down_time);
		iv_instantAward = (ImageView) findView(R.id.iv_forecast);
		tv_statusValue = (TextView) findView(R.id.tv_phase_tips);
		iv_head_image_1 = (ImageView) findView(R.id.iv_team);
		view_now = (View) findView(R.id.v_now);
		view_next = (View) findView(R.id.v_next);
		view_yesterday_now = (View) findView(R.id.v_now_player);
		view_yesterday_next = (View) findView(R.id.v_next_player);
		ll_code = (LinearLayout) findView(R.id.ly_double);
		ll_result = (LinearLayout) findView(R.id.ly_switch);
		tv_cancel_code = (TextView) findView(R.id.invite_double);
		tv_submit_code = (TextView) findView(R.id.guess_self);
		et_invite_code = (TextView) findView(R.id.tv_get_code);
		tv_rule = (TextView) findView(R.id.click_search);
		iv_rule = (ImageView) findView(R.id.click_qa);
		et_code = (EditText) findView(R.id.input_double);
		iv_music_on = (ImageView) findView(R.id.iv_teseluy);
		iv_music_off = (ImageView) findView(R.id.iv_teseluy_play);

		// Both music icons call the same toggle, which decides from the player's state, so it does
		// not matter which icon is visible.
		iv_music_on.setOnClickListener(v -> toggleMusic());

		iv_music_off.setOnClickListener(v -> toggleMusic());

		ImageLoader.loadResource(getActivity(), (ImageView) findView(R.id.iv_teseluy),
				2131231485);
		ImageLoader.loadResource(getActivity(), iv_music_off,
				2131231487);
	}

	@Override
	public void onPause() {
		// Music is paused whenever the screen leaves the foreground, and the icon is reset to the
		// stopped state.
		super.onPause();

		pauseMusic();
	}

	@Override
	public void onDestroy() {
		// The timer's callbacks call onRefresh, which touches views, so it is cancelled before the
		// fragment goes away. The player is released to free its resources.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDestroy();
	}

	/**
	 * Public entry point that other screens can use to reload the data; it does the same work as a
	 * pull-to-refresh.
	 */
	public void refreshGuessInfo() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Clears both tabs' picks that have not been submitted, so a reload discards any team or
		// size chosen but not yet sent.
		teamsBean1 = null;
		guessSize1 = "";
		teamsBean2 = null;
		guessSize2 = "";

		// The spinner is stopped in onMessage by type 8979 or type 1.
		swipeRefreshLayout.setRefreshing(true);

		if (sessionOnlyNetWork == null) {
			sessionOnlyNetWork = new SessionOnlyNetWork(this);
		}

		sessionOnlyNetWork.post();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Asks again for the chat room number on each resume.
		updateChatList();

		if (isNetworkConnected() && PreferenceUtils.getCurrentUser(getActivity()) != null) {
			PreferenceUtils.getCurrentUser(getActivity()).getUserId();
		}

		pauseMusic();

		// work is null on a resume that happens before the first onRefresh has created the
		// request.
		BaseNetWork work = sessionOnlyNetWork;
		if (work != null) {
			work.post();
		}
	}

	@Override
	public void onSubClick(View v, int id) {
		switch (id) {

			// Both the question icon and the search label open the same rule dialog.
			case R.id.click_qa:
			case R.id.click_search: // 规则说明
				if (ruleDialog == null) {
					ruleDialog = new RuleDialog(requireContext());
				}
				ruleDialog.show();
				break;

			// Shows the thirty-round totals anchored under the icon, but only once data is loaded.
			case R.id.iv_law: // 30场次猜选总数
				if (guessSize != null) {
					new GuessSizePopup(getActivity(), guessSize.getThirtyGuessSizeTotal())
							.showAtView(contentView.findViewById(R.id.iv_law));
				}
				break;

			// The three size tiles share one guard: they are ignored with no data, when the
			// selected tab already has a submitted record, or when checkGuessLocked reports the
			// round closed. ll_20, ll_100 and ll_300 map to indexes 0, 1 and 2, which the submit
			// step reads as A, B and C.
			case R.id.ll_100:

				if (guessSize == null || (tv_now.isSelected() ? guessSize.getNowSizeRecord() : guessSize
						.getNextSizeRecord()) != null) {
					return;
				}

				if (checkGuessLocked()) {
					return;
				}

				// isBtn true makes a second tap on the already-shown icon clear the choice.
				updateSizeImage(1, true);

				break;

			case R.id.ll_20:

				if (guessSize == null || (tv_now.isSelected() ? guessSize.getNowSizeRecord() : guessSize
						.getNextSizeRecord()) != null) {
					return;
				}

				if (checkGuessLocked()) {
					return;
				}

				updateSizeImage(0, true);

				break;

			case R.id.ll_300:

				if (guessSize == null || (tv_now.isSelected() ? guessSize.getNowSizeRecord() : guessSize
						.getNextSizeRecord()) != null) {
					return;
				}

				if (checkGuessLocked()) {
					return;
				}

				updateSizeImage(2, true);
				break;

			// Size picker. The checks run in this order: online, the server's lottery-condition
			// message, checkGuessBlocked, then checkGuessLocked. setSizeLabel is the method here
			// that stores the chosen size for the selected tab.
			case R.id.popularity_layout_12: // 猜选大小
				if (isNetworkConnected()) {
					if (!checkLotteryConditions()) {
						return;
					}

					if (checkGuessBlocked()) {
						return;
					}

					if (guessSize != null) {
						if (checkGuessLocked()) {
							return;
						}

						new GuessSizeDialog(getActivity(), this).show();
					}
					break;
				}

				// When offline, the keyboard is hidden and nothing else happens; no message is
				// shown here.
				hideKeyboard();
				break;

			case R.id.popularity_layout_8: // 猜选队伍
				if (isNetworkConnected()) {
					if (!checkLotteryConditions()) {
						return;
					}

					if (checkGuessBlocked()) {
						return;
					}

					if (guessSize != null) {
						if (checkGuessLocked()) {
							return;
						}

						// The team dialog is built once with its listener. Later opens only
						// refresh its team list for the tab that is selected now.
						GuessSearchDialog searchDialog = this.guessSearchDialog;

						if (null == searchDialog) {
							this.guessSearchDialog = new GuessSearchDialog(getContext(), true, "猜选冠军队", buildTeamList(), null);
							this.guessSearchDialog.setOnSelectListener(new GuessSearchDialog.OnSelectListener() {
								@Override
								public void onSelect(boolean isSuccess, GuessIndexPage.DataBean.TeamsBean teamsBean, GuessIndexPage.DataBean.UserRoleVosBean userRoleVosBean) {

									logMessage("GuessSizeFragment", "-----------teamsBean-----" + (teamsBean == null));
									if (null != teamsBean) {

										// The picked team goes into teamsBean1 for the current tab
										// and into teamsBean2 otherwise. clickButton then redraws
										// that same tab with isBtn true, which leaves the invite
										// widgets as they are.
										if (tv_now.isSelected()) {

											teamsBean1 = teamsBean;

										} else {

											teamsBean2 = teamsBean;
										}

										clickButton(!tv_now.isSelected() ? 1 : 0, true);
									}
								}
							});
						} else {
							searchDialog.update(true, "猜选冠军队", buildTeamList(), null);
						}

						this.guessSearchDialog.show();
					}
					break;
				}

				hideKeyboard();
				break;

			case R.id.submit: // 猜选提交

				if (guessSize != null) {

					if (!isNetworkConnected()) {
						hideKeyboard();
						return;
					}

					// The three invite-state labels mean the pick is already submitted. In that
					// case the button skips validation and jumps to the share dialog below.
					String submitLabel = tv_submit.getText().toString();
					if (!submitLabel.equals("邀请新人拼双猜奖加盟友")
							&& !submitLabel.equals("已成功拼对和加盟友")
							&& !submitLabel.equals("邀请时间已过，请邀请拼双猜下一场")) {

						// Returns silently when the selected round is marked closed ("N").
						if (guessSize != null && ((tv_now.isSelected() && "N".equals(guessSize.getCanGuessNow()))
								||
								(tv_next.isSelected() && "N".equals(guessSize.getNextCanGuess())))) {
							return;
						}

						if (contentView.findViewById(R.id.submit).getVisibility() != View.VISIBLE) {
							return;
						}

						// The next tab can also be submitted when the server marks IsTwentyToTen
						// as "Y", even though NextCanGuess is not "Y".
						if (tv_next.isSelected() && !"Y".equals(guessSize.getNextCanGuess())
								&& !"Y".equals(guessSize.getIsTwentyToTen())) {
							showToast("未到猜奖时间");
							return;
						}

						// The selected state on the button marks a submission in flight. A second
						// tap falls through to the break below, and type 8979 or type 1 clears the
						// flag.
						if (!v.isSelected()) {

							if (checkGuessBlocked()) {
								return;
							}

							GuessIndexPage.DataBean.TeamsBean teamsBean = tv_now.isSelected() ? teamsBean1 : teamsBean2;

							String selectedSize = tv_now.isSelected() ? guessSize1 : guessSize2;

							// A submission needs both a team and a non-empty size for the selected
							// tab.
							if (teamsBean != null && !isEmptyText(selectedSize)) {

								if ((guessSize.getNowSizeRecord() != null && tv_now.isSelected())
										|| (guessSize.getNextSizeRecord() != null && tv_next.isSelected())) {

									showToast("不能重复提交");

									return;
								}

								// The letter comes from whichever icon is shown, and it stays
								// empty when none is. isShown also requires every parent view to
								// be visible.
								String sizeStr = "";

								if (iv_sizeA.isShown()) {
									sizeStr = "A";
								} else if (iv_sizeB.isShown()) {
									sizeStr = "B";
								} else if (iv_sizeC.isShown()) {
									sizeStr = "C";
								}

								// The password is lowercased, and inviteCode is lowercased too for
								// the comparison, so the match ignores case.
								String codePwd = et_code.getText().toString().toLowerCase();

								// When the password row is visible, codes under 6 characters are
								// rejected. Users not flagged "isInvite" = "Y" must also enter
								// exactly the current inviteCode. Flagged new users skip that
								// match.
								if (ll_code.getVisibility() == View.VISIBLE) {

									boolean isNewUser = "Y".equals(PreferenceUtils.getString(requireContext(), "isInvite"));

									LogUtils.logDebug(this, "isNewPlayer -> " + isNewUser);

									if (codePwd.length() < 6) {
										showToast("密码无效，请确认后重新填写");
										return;
									}

									if (!isNewUser) {

										if (!TextUtils.isEmpty(inviteCode) && !codePwd.equals(inviteCode.toLowerCase())) {
											showToast("你不符合被邀请条件");
											return;
										}

										if (TextUtils.isEmpty(inviteCode)) {
											showToast("你不符合被邀请条件");
											return;
										}
									}

								} else {
									// With the password row hidden, the confirm button is disabled
									// until a type 0 success enables it again.
									tv_submit_code.setEnabled(false);
								}

								((BaseActivity) getActivity()).showProgress("正在提交...");

								v.setSelected(true);

								if (addGuessSizeNetWork == null) {
									addGuessSizeNetWork = new AddGuessSizeNetWork(this);
								}

								// Sends the team id and number, the stored size label, the icon
								// letter, the selected tab's match info, the invite code and the
								// password.
								addGuessSizeNetWork.init(teamsBean.getTeamId(),
										teamsBean.getTeamNum(),
										selectedSize, sizeStr, tv_now.isSelected() ?
												guessSize.getNowMatchInfo()
												: guessSize.getNextMatchInfo(), inviteCode, codePwd);
								addGuessSizeNetWork.post();

								break;
							}

							showToast("请选择参赛队伍和大小");
							return;
						}

						break;
					}

					// 已提交，分享拼双页面
					GuessSize.SizeRecord record = tv_now.isSelected() ? guessSize.getNowSizeRecord() : guessSize.getNextSizeRecord();
					// Builds the share link from the record's sizeId. Every "https" in the whole
					// string is replaced with "http".
					showShareDialog((ApiEndpoints.BASE_URL + "views/h5/index.html?sizeId=" + record.getSizeId())
							.replace("https", "http"), 1);

					return;
				}

				break;

			case R.id.tv_cs:

				if (isNetworkConnected()) {
					new GuessHelpDialog(getActivity()).show();
					break;
				}

				hideKeyboard();
				break;

			case R.id.tv_forecast:

				if (isNetworkConnected()) {
					// Requests a forecast when online; offline taps only hide the keyboard.
					new CreateForecastNetWork(this).post();
					break;
				}

				hideKeyboard();
				break;

			case R.id.tv_get_code: // 获取拼双密码

				// Once a code exists, tapping does not request another.
				if (!TextUtils.isEmpty(inviteCode)) {
					// 已生成，不再请求
					return;
				}

				if (checkGuessBlocked()) {
					return;
				}

				if (guessSize == null) {
					return;
				}

				// Asks for a code tied to the selected tab's match. On a reply, the code is shown,
				// the leading icon is removed and the code is kept in inviteCode.
				RxJavaNet.callObj(RxJavaNet.Api.generateCode(PreferenceUtils.getSessionId(requireContext()),
						tv_now.isSelected() ? guessSize.getNowMatchInfo()
								: guessSize.getNextMatchInfo()), doubleInviteCode -> {
					if (doubleInviteCode == null) {
						return;
					}

					String code = doubleInviteCode.getInviteCode();

					Log.d("GuessMySize", "onSubClick: " + code + " match ->" + doubleInviteCode.getMatchInfo());

					if (code != null) {
						et_invite_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						et_invite_code.setText(code);
						inviteCode = code;
					}
				});

				break;

			case R.id.tv_next: // 下场

				// Tab taps pass isBtn false, so clickButton also redraws the invite widgets for
				// the new tab.
				clickButton(1, false);
				break;

			case R.id.tv_next_player:

				clickYesterdayButton(1);
				break;

			case R.id.tv_now: // 本场

				clickButton(0, false);
				break;

			case R.id.tv_now_player:

				clickYesterdayButton(0);
				break;

			case R.id.tv_send: // 发送聊天

				if (isNetworkConnected()) {
					// Whitespace is trimmed, and blank messages are dropped without sending.
					String text = getInputText(et_chat).trim();

					if (!isEmptyText(text)) {
						addChatMessage(text);
						et_chat.setText("");
					}

					break;
				}

				hideKeyboard();
				break;

			case R.id.tv_tips:
				if (guessSize != null) {
					// Shows the user's points in a tip dialog once data exists.
					new TipDialog(getActivity(), guessSize.getPoint()).show();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onMessage(Message msg, int type, Object obj) {
		// The integer type tells which request or internal event produced the message.
		switch (type) {

			case 0: // 提交成功

				((BaseActivity) getActivity()).dismissProgress();

				// The new-user flag is switched to "N" after a success, so the looser invite check
				// applies to one submission only.
				if (PreferenceUtils.getString(requireContext(), "isInvite").equals("Y")) {
					PreferenceUtils.putString(requireContext(), "isInvite", "N");
				}

				tv_submit_code.setEnabled(true);
				// Reloads so the new record shows; the parsed reply also clears the submit
				// button's in-flight flag.
				onRefresh();

				break;

			case 1: // 请求失败

				((BaseActivity) getActivity()).dismissProgress();

				showToast(obj + "");

				// A failure releases the in-flight flag so the user can submit again, and stops
				// the spinner.
				tv_submit.setSelected(false);

				swipeRefreshLayout.setRefreshing(false);

				break;

			case 327:

				String forecast = obj + "";

				// The forecast image URL is nested under guessForecast.forecastContent. Invalid
				// JSON is only logged, but the image view has already been made visible.
				if (!isEmptyText(forecast)
						&& !"null".equals(forecast)
						&& !"".equals(forecast)) {

					try {
						iv_instantAward.setVisibility(View.VISIBLE);
						ImageLoader.loadImage(getActivity(), iv_instantAward, new JSONObject(forecast)
								.getJSONObject("guessForecast").getString("forecastContent"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			case 7489:

				// Position 0 holds the newest message, so this scrolls to the latest chat line.
				if (rv_chat != null) {
					rv_chat.scrollToPosition(0);
				}

				break;

			case 8517: // 展示奖金详情

				if (instantAwardDialog != null) {
					instantAwardDialog.bindData("" + obj);
				}

				break;

			case 12888: // 已加入聊天室

				// Reloads the cached user before any messages are converted, because getAvatarUrl
				// reads user directly.
				user = PreferenceUtils.getCurrentUser(getActivity());
				// Local history is loaded only when nothing is buffered yet. getAllMessages is
				// reversed so the newest message comes first, matching addMessage, which inserts
				// at 0.
				if ((emMessageList == null || emMessageList.size() == 0)
						&& EMClient.getInstance().chatManager().getConversation(chatId) != null) {

					if (emMessageList == null) {
						emMessageList = new ArrayList<>();
					}

					emMessageList = EMClient.getInstance().chatManager()
							.getConversation(chatId).getAllMessages();

					Collections.reverse(emMessageList);
				}

				// Always builds a fresh adapter from emMessageList, replacing any earlier one.
				setupChatList();

				if (rv_chat.getAdapter().getItemCount() > 0) {

					((LinearLayoutManager) rv_chat.getLayoutManager())
							.scrollToPositionWithOffset(0, 0);
				}

				sendMessageInt(7489, 500);

				break;

			case 8979: // 猜大小数据

				String data = obj + "";

				// Empty or "null" payloads leave the old data on screen, but the spinner is
				// stopped either way.
				if (!isEmptyText(data) && !"".equals(data) && !"null".equals(data)) {

					refreshGuess(data);

					tv_submit.setSelected(false);
				}

				swipeRefreshLayout.setRefreshing(false);

				break;

			case 8980:

				// Shows the code from the JSON but does not store it in inviteCode.
				DoubleInviteCode doubleInviteCode = new Gson().fromJson(obj.toString(), DoubleInviteCode.class);
				if (doubleInviteCode != null) {
					et_invite_code.setText(doubleInviteCode.getInviteCode());
				}

				break;

			case 9333: // 聊天室 id

				// A repeated room id is ignored, so an existing conversation is not cleared again.
				if (!isEmptyText(chatId) && chatId.equals("" + obj)) {
					return;
				}

				// Switching rooms clears both the buffered messages and the adapter's list before
				// the new room is joined.
				if (!isEmptyText(chatId)) {

					if (emMessageList != null) {
						emMessageList.clear();
					}

					if (rv_chat.getAdapter() != null) {

						((CommentAdapter) rv_chat.getAdapter()).clearMessages();
						rv_chat.getAdapter().notifyDataSetChanged();
					}

				}

				contentView.findViewById(R.id.ll_room).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.tv_no_room).setVisibility(View.GONE);

				// chatId takes the new value even when it is the string "null". Joining is
				// attempted only for a usable id.
				chatId = "" + obj;

				if (!isEmptyText(chatId)
						&& !"".equals(chatId)
						&& !"null".equals(chatId)) {
					joinChatRoom();
				}

				break;

			case 9334: // 无法进入聊天室

				contentView.findViewById(R.id.ll_room).setVisibility(View.INVISIBLE);
				contentView.findViewById(R.id.tv_no_room).setVisibility(View.VISIBLE);

				((TextView) contentView.findViewById(R.id.tv_no_room)).setText("" + obj);

				// Only this exact message makes the notice clickable and opens the profile editor
				// asking for an address. Any other message removes the listener so an old click
				// target is not kept.
				if (("" + obj).equals("请完善个人住址资料后重试")) {
					contentView.findViewById(R.id.tv_no_room).setOnClickListener(view -> {

						Intent intent = new Intent(requireContext(), DetailActivity.class);
						intent.putExtra("needUpdateAddress", true);
						intent.putExtra("id", PreferenceUtils.getCurrentUser(requireContext()).getUserId());
						intent.putExtra("isLook", false);
						startActivity(intent);
					});
				} else {
					contentView.findViewById(R.id.tv_no_room).setOnClickListener(null);
				}

				break;
		}
	}

	// 获取聊天室号
	public void updateChatList() {
		// Asks for the room number only when online.
		if (isNetworkConnected()) {
			new RoomNoNetWork(this).post();
		}
	}

	public void openGuessRecord() {
		// Opens the record screen filtered by the "GUESS_SIZE" type.
		Bundle bundle = new Bundle();
		bundle.putString("type", "GUESS_SIZE");
		IntentUtils.startActivityWithBundle(getActivity(),
				GuessingRecordActivity.class, bundle);
	}

	public void reset() {

		// Drops the data and the chat. Setting chatId to "" makes the next room id count as new,
		// so the room is joined again.
		guessSize = null;

		if (rv_chat != null && rv_chat.getAdapter() != null) {
			((CommentAdapter) rv_chat.getAdapter()).clearMessages();
			rv_chat.getAdapter().notifyDataSetChanged();
		}

		chatId = "";

		teamsBean1 = null;
		guessSize1 = "";
		teamsBean2 = null;
		guessSize2 = "";
	}

	// 拼双状态重置时清空邀请码
	public void observeLoginState() {
		// The observer follows this fragment's lifecycle. A true value clears the invite state and
		// then writes false back, so one reset is handled once. A null value also clears the
		// state, and false does nothing.
		UiState.inviteReset.observe(this, reset -> {
			if (reset != null) {
				if (reset) {
					inviteCode = null;
					tv_submit.setText("提交");
					et_invite_code.setText("点击获取邀请码");
					et_code.setText("");
					UiState.inviteReset.setValue(false);
				}
			} else {
				inviteCode = null;
				et_invite_code.setText("点击获取邀请码");
				et_code.setText("");
				tv_submit.setText("提交");
			}
		});
	}

	public void toggleMusic() {

		// Does nothing until the data provides a background music address.
		if (guessSize == null
				|| isEmptyText(guessSize.getBackgroundMusic())) {
			return;
		}

		boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();

		if (isPlaying) {
			pauseMusic();
		} else {
			playMusic();
		}
	}

	/**
	 * 发送文字消息
	 */
	private void addChatMessage(String content) {

		logMessage("ChatText", "-----------------sendTextMsg");

		// The message is addressed to the current room id.
		EMMessage message = EMMessage.createTxtSendMessage(content, chatId);

		// broadcast true sends the message to the room and also adds it to the local list.
		addChatMessage(message, true);

		// The sent message is also passed to prizeFragment when it is set.
		if (prizeFragment != null) {
			// The same message object is forwarded with a second argument of 0.
			prizeFragment.dispatchMessage(message, 0);
		}
	}

	/**
	 * 添加消息，broadcast 为 true 时发送到聊天室
	 */
	public void addChatMessage(final EMMessage message, boolean broadcast) {

		logMessage("Chatt", "------------to = " + message.getTo());
		logMessage("Chatt", "------------chatId = " + chatId);


		// Messages for another room, or arriving before a room id is known, are dropped.
		if (isEmptyText(chatId) || !message.getTo().equals(chatId)) {
			return;
		}

		logMessage("Chatt", "------------id = " + message.getMsgId());

		// Incoming copies of the user's own messages are skipped because they were added locally
		// when sent.
		if (!broadcast && loadCurrentUser().getUserName().equals(message.getFrom())) {
			return;
		}

		if (broadcast) {
			// These attributes are what toRoleComment and getAvatarUrl read back on every receiver
			// to show the sender's name, id and avatar.
			message.setAttribute("userId", loadCurrentUser().getUserId());
			message.setAttribute("userName", loadCurrentUser().getUserName());
			message.setAttribute("nickName", loadCurrentUser().getNickName());
			message.setAttribute("userImage", loadCurrentUser().getHeadUrl());
			message.setAttribute("sp_instant_award_city", true);

			message.setChatType(EMMessage.ChatType.ChatRoom);
			message.setMessageStatusCallback(new EMCallBack() {
				@Override
				public void onSuccess() {
					logMessage("InstantAward", "---------------success");
				}

				@Override
				public void onError(int i, String s) {
					logMessage("InstantAward", "---------------error_i = " + i
							+ "----------s = " + s);
				}

				@Override
				public void onProgress(int i, String s) {
					logMessage("InstantAward", "---------------success");
				}
			});

			EMClient.getInstance().chatManager().sendMessage(message);
		}

		if (emMessageList != null) {
			logMessage("Chatt", "--------memMessageList.size() = " + emMessageList.size());
		}

		logMessage("Chatt", "--------isAddChatRoom.size() = " + isAddChatRoom);

		// Once the list exists, the message is inserted at the top and a scroll is requested.
		// Before that, it is buffered at index 0 of emMessageList.
		if (rv_chat.getAdapter() != null) {

			((CommentAdapter) rv_chat.getAdapter()).addMessage(toRoleComment(message));
			sendMessageInt(7489, 0);

		} else {

			if (emMessageList == null) {
				emMessageList = new ArrayList<>();
			}

			emMessageList.add(0, message);

			if (emMessageList != null) {
				logMessage("Chatt", "---222222-----memMessageList.size() = " + emMessageList.size());
			}

			// Before the room is joined, the list is built here. After joining, the type 12888
			// handler builds it from the buffer.
			if (!isAddChatRoom) {
				setupChatList();
			}
		}
	}

	/**
	 * 设置大小选择
	 */
	public void setSizeLabel(boolean isLeft) {
		// Stores the label text itself ("大" or "小"), not a code. clickButton shows any value other
		// than "B" or "S" unchanged, so the label displays as entered.
		tv_sizeValue.setText(isLeft ? "大" : "小");
		if (tv_now.isSelected()) {
			guessSize1 = getInputText(tv_sizeValue);
		} else {
			guessSize2 = getInputText(tv_sizeValue);
		}
	}

	// 分享
	public void showShareDialog(String url, int type) {

		((BaseActivity) getActivity()).getApp().clearDialog();

		String title;
		String description;

		// Type 0 and type 1 pick different share texts, and any other type gets empty text.
		if (type == 0) {
			title = "随时随地，看比赛抽奖";
			description = "0成本50%中奖率，百万奖金等你来瓜分！我已多次中大奖！快戳一起赢 >>";
		} else if (type == 1) {
			title = "好听好看好玩好赚";
			description = "快与我拼双猜奖，一起玩哦~100%中奖，你也快戳来试试！>>";
		} else {
			title = "";
			description = "";
		}

		// The dialog is built once. Later calls only change its URL, so the title and description
		// stay as they were at creation.
		GuessShareDialog shareDialog = guessShareDialog;
		if (shareDialog == null) {
			guessShareDialog = new GuessShareDialog(getActivity(), api, url, title, description);
		} else {
			shareDialog.setShareUrl(url);
		}

		guessShareDialog.show();
	}

	// 转化为聊天用户信息
	private MatchTeam.RoleCommentVosForTwoDaysAgoBean toRoleComment(EMMessage emMessage) {
		MatchTeam.RoleCommentVosForTwoDaysAgoBean roleCommentVosForTwoDaysAgoBean =
				new MatchTeam.RoleCommentVosForTwoDaysAgoBean();

		roleCommentVosForTwoDaysAgoBean.setNickName(emMessage
				.getStringAttribute("nickName", ""));

		roleCommentVosForTwoDaysAgoBean.setHeadUrl(getAvatarUrl(emMessage));

		roleCommentVosForTwoDaysAgoBean.setCreateTime(emMessage.getMsgTime());
		roleCommentVosForTwoDaysAgoBean.setUserId(emMessage.getStringAttribute("userId", ""));
		roleCommentVosForTwoDaysAgoBean.setUserName(emMessage.getFrom());
		// The body is cast to a text body, so only text messages can be converted.
		roleCommentVosForTwoDaysAgoBean.setContent(((EMTextMessageBody) emMessage.getBody()).getMessage());

		return roleCommentVosForTwoDaysAgoBean;
	}


	// 获取头像的url:
	//	1. 如果是自己的话,获取用户实时头像;
	//	2. 如果不是自己的话,获取发送消息时附带的头像.
	private String getAvatarUrl(EMMessage message) {

		String avatarUrl;

		// Reads the cached user without loading it, so user must be set before any message is
		// converted.
		if (user.getUserName().equals(message.getFrom())) {

			avatarUrl = user.getHeadUrl();

		} else {

			avatarUrl = message.getStringAttribute("userImage", "");
		}

		return avatarUrl;
	}

	private List<GuessIndexPage.DataBean.TeamsBean> buildTeamList() {

		List<GuessIndexPage.DataBean.TeamsBean> teams = new ArrayList<>();

		// Copies the selected tab's teams field by field into the dialog's bean type. A null team
		// list gives an empty list.
		List<GuessSize.TeamsBean> teamsBeans = tv_now.isSelected() ? guessSize.getNowTeams() :
				guessSize.getNextTeams();
		if (null != teamsBeans) {

			for (int i = 0; i < teamsBeans.size(); i++) {

				GuessIndexPage.DataBean.TeamsBean teamsBean = new GuessIndexPage.DataBean.TeamsBean();

				teamsBean.setId(teamsBeans.get(i).getId());
				teamsBean.setColor(teamsBeans.get(i).getColor());
				teamsBean.setCreateTime(teamsBeans.get(i).getCreateTime());
				teamsBean.setIsFinal(teamsBeans.get(i).getIsFinal());
				teamsBean.setIsModify(teamsBeans.get(i).getIsModify());
				teamsBean.setRemark(teamsBeans.get(i).getRemark());
				teamsBean.setTeamDesc(teamsBeans.get(i).getTeamDesc());
				teamsBean.setTeamId(teamsBeans.get(i).getTeamId());
				teamsBean.setTeamMemberCount(teamsBeans.get(i).getTeamMemberCount());
				teamsBean.setTeamName(teamsBeans.get(i).getTeamName());
				teamsBean.setTeamNo(teamsBeans.get(i).getTeamNo());
				teamsBean.setTeamNum(teamsBeans.get(i).getTeamNum());
				teamsBean.setType(teamsBeans.get(i).getType());

				teams.add(teamsBean);
			}
		}

		return teams;
	}

	// 加载当前用户信息
	private User loadCurrentUser() {

		// Loads the user only once and reuses the cached value after that.
		if (user == null) {
			user = PreferenceUtils.getCurrentUser(getActivity());
		}

		return user;
	}

	// 设置聊天列表
	private void setupChatList() {
		LinearLayoutManager linearLayoutManager;
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		rv_chat.setLayoutManager(linearLayoutManager);
		// reverseLayout places item 0 at the bottom and stackFromEnd fills from the bottom, so the
		// newest message at index 0 appears lowest.
		linearLayoutManager.setReverseLayout(true);
		linearLayoutManager.setStackFromEnd(true);
		rv_chat.setAdapter(new CommentAdapter(getActivity(), toRoleComments(emMessageList)));
	}

	// 转换为聊天用户信息
	private List<MatchTeam.RoleCommentVosForTwoDaysAgoBean>
	toRoleComments(List<EMMessage> emMessageList) {

		List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> roleCommentVosForTwoDaysAgoBeanList = new ArrayList<>();

		// A null or empty list gives an empty list of comments.
		if (emMessageList != null && emMessageList.size() > 0) {

			for (int m = 0; m < emMessageList.size(); m++) {
				roleCommentVosForTwoDaysAgoBeanList.add(toRoleComment(emMessageList.get(m)));
			}
		}

		return roleCommentVosForTwoDaysAgoBeanList;
	}

	// 检查点击限制
	private boolean checkGuessBlocked() {

		// Returns true when a tap must be blocked. Offline taps only hide the keyboard.
		if (!isNetworkConnected()) {

			hideKeyboard();
			return true;
		}

		if (guessSize != null) {

			if (tv_now.isSelected()) {

				Log.d("GuessMy", "tv_now: ");

				// The current tab is blocked unless CanGuessNow is "Y". The toast shows only when
				// there is no record and a team or size is missing on either tab. For example,
				// with teamsBean1 null, guessSize1 "" and no record, the user sees the toast.
				if (!"Y".equals(guessSize.getCanGuessNow())) {
					if (((teamsBean1 == null && isEmptyText(guessSize1))
							|| (teamsBean2 == null && isEmptyText(guessSize2))
					) && guessSize.getNowSizeRecord() == null) {

						showToast("已过猜选时间");
					}

					return true;
				}
			}

			if (tv_next.isSelected()) {
				Log.d("GuessMy", "tv_next: ");
				// The next tab stays blocked unless NextCanGuess or IsTwentyToTen is "Y". The
				// toast is skipped when a record already exists.
				if (!"Y".equals(guessSize.getNextCanGuess())
						&& !"Y".equals(guessSize.getIsTwentyToTen())) {

					if (guessSize.getNextSizeRecord() == null) {
						showToast("未到猜奖时间");
					}

					return true;
				}
			}
		}

		return false;
	}

	// 能否猜奖检查
	private boolean checkLotteryConditions() {

		// With no data loaded yet, the check passes.
		if (guessSize == null) {
			return true;
		}

		String errMsg = (tv_now.isSelected() ? guessSize.getNowLotteryConditions()
				: guessSize.getNextLotteryConditions());

		// A non-empty server message for the selected tab means the user may not guess. The
		// message is shown as given.
		if (!TextUtils.isEmpty(errMsg)) {
			ToastUtils.showShortToast(errMsg);
			return false;
		}

		return true;
	}

	// 开奖倒计时
	private void updateRemainTime() {

		// Any earlier timer is cancelled first, so only one countdown runs at a time.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		// With no data or a countdown of zero or less, zeros are shown and the data is
		// reloaded after 5 s, not at once, so the next round still comes without a stream of
		// requests.
		if (guessSize == null || guessSize.getCountDown() <= 0) {
			showCountDownText("00:00:00");
			countDownTimer = new CountDownTimer(5000, 5000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					onRefresh();
				}
			}.start();
			return;
		}

		// The server value is in seconds. For example, 90 gives a 90000 ms timer that ticks about
		// once a second.
		long duration = guessSize.getCountDown() * 1000;

		countDownTimer = new CountDownTimer(duration, 998) {
			public void onTick(long millisUntilFinished) {
				updateCountDownTime(millisUntilFinished);

				// A tick with less than 988 ms left reloads before onFinish, and onFinish reloads
				// again. The next round's data is therefore requested as the countdown reaches
				// zero.
				if (millisUntilFinished < 988) {
					onRefresh();
				}
			}

			public void onFinish() {
				showCountDownText("00:00:00");
				onRefresh();
			}

		}.start();
	}

	private void updateCountDownTime(long millis) {
		// The formatted text must have at least three parts separated by colons, because
		// showCountDownText reads three.
		showCountDownText("" + CommonUtils.formatCountDown(millis));
	}

	// 调整预告图片尺寸
	private void adjustLayout() {

		// The width is the screen width minus two margins on each side. The height keeps a 296:288
		// ratio. For example, 1080 - 2*30 - 2*15 = 990 gives a height of 990*296/288 = 1017 px.
		int height = CommonUtils.getScreenWidth(getActivity())
				- getResources().getDimensionPixelOffset(2131165382) * 2
				- getResources().getDimensionPixelOffset(2131165378) * 2;

		FrameLayout.LayoutParams linearLayout = (FrameLayout.LayoutParams) iv_instantAward.getLayoutParams();
		linearLayout.width = height;
		linearLayout.height = (height) * 296 / 288;

		iv_instantAward.setLayoutParams(linearLayout);
	}

	// 加入聊天室
	private void joinChatRoom() {

		// On success, type 12888 is posted with the room and isAddChatRoom is set. On error, the
		// flag is cleared and the error is only logged.
		EMClient.getInstance().chatroomManager()
				.joinChatRoom(chatId, new EMValueCallBack<EMChatRoom>() {
					@Override
					public void onSuccess(EMChatRoom value) {
						sendMessageInt(12888, value);
						isAddChatRoom = true;
						logMessage("InstantAward", "----------------------加入聊天室成功");
					}

					@Override
					public void onError(int error, String errorMsg) {

						isAddChatRoom = false;

						logMessage("InstantAward", "----------------------加入聊天室失败 ____error = "
								+ error + "--------------errorMsg = " + errorMsg);
					}
				});
	}

	// 切换本场 / 下场
	private void clickButton(int index, boolean isBtn) {

		// Draws one tab: index 0 is the current match and index 1 is the next match. isBtn true
		// leaves the invite widgets as they are.
		if (guessSize == null) {
			return;
		}

		String txtColor = "#CD2838";

		String txtNg = "#999999";

		view_now.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		view_next.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);

		tv_now.setTextColor(Color.parseColor(index == 0 ? txtColor
				: txtNg));

		tv_next.setTextColor(Color.parseColor(index == 1 ? txtColor
				: txtNg));

		// Both times are taken from the part after the first space, keeping hour and minute. A
		// value whose time part is "20:30:00" shows "20:30".
		tv_now.setText("本场\n开奖时间" + guessSize.getDrawAwardTime().split(" ")[1].split(":")[0] + ":" +
				guessSize.getDrawAwardTime().split(" ")[1].split(":")[1]);

		tv_next.setText("下场\n开赛时间" + guessSize.getNextMatchInfo().split(" ")[1].split(":")[0] + ":" +
				guessSize.getNextMatchInfo().split(" ")[1].split(":")[1]);

		Spannable WordtoSpan = new SpannableString(tv_now.getText());

		// The span starts at index 3 because "本场\n" and "下场\n" are three characters long, so only
		// the time line is resized.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)),
				3, tv_now.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_now.setText(WordtoSpan);

		WordtoSpan = new SpannableString(tv_next.getText());

		WordtoSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)),
				3, tv_next.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_next.setText(WordtoSpan);

		tv_now.setSelected(index == 0);
		tv_next.setSelected(index == 1);

		// m is the submitted record for this tab. If it exists, the record is shown. Otherwise the
		// unsaved picks or the "+" placeholders are shown.
		GuessSize.SizeRecord m = index == 0 ?
				guessSize.getNowSizeRecord() : guessSize.getNextSizeRecord();

		String type;

		if (m != null) {

			tv_size_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			tv_sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);

			tv_size_num.setText("" + m.getGuessTeamNum());

			tv_sizeValue.setText("B".equals(m.getGuessSize()) ? "大" :
					"S".equals(m.getGuessSize()) ? "小" : m.getGuessSize());

			tv_notGuess.setText("已猜选");

			type = m.getType();

			iv_head_image_1.setVisibility(View.VISIBLE);

			ImageLoader.loadWithPlaceholder(getActivity(), iv_head_image_1,
					m.getHeadUrl(),
					2131689571);

			tv_head_image.setText("第" + m.getGuessTeamNum() + "队");


		} else {
			GuessIndexPage.DataBean.TeamsBean teamsBean = index == 0 ? teamsBean1 : teamsBean2;

			String sizeGuess = index == 0 ? guessSize1 : guessSize2;

			// 本场已过猜选时间
			boolean isTimeOver = index == 0 && !"Y".equals(guessSize.getCanGuessNow());

			if (teamsBean != null) {

				tv_size_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
				tv_size_num.setText("" + teamsBean.getTeamNum());

				iv_head_image_1.setVisibility(View.VISIBLE);

				ImageLoader.loadWithPlaceholder(getActivity(), iv_head_image_1,
						"" + teamsBean.getTeamDesc(),
						2131689571);

				tv_head_image.setText("第" + teamsBean.getTeamNum() + "队");

			} else {
				iv_head_image_1.setVisibility(View.GONE);
				tv_size_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTimeOver ? 15 : 36);
				tv_head_image.setText(isTimeOver ? "" : "点击猜选");
				tv_size_num.setText(isTimeOver ? "未猜选" : "+");
			}

			if (sizeGuess != null && !"".equals(sizeGuess) && !"null".equals(sizeGuess)) {

				tv_sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
				tv_sizeValue.setText("B".equals(sizeGuess) ? "大" : "S".equals(sizeGuess) ? "小" : sizeGuess);
				tv_notGuess.setText("已猜选");
			} else {

				tv_notGuess.setVisibility(View.VISIBLE);
				tv_sizeValue.setVisibility(View.VISIBLE);
				tv_sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTimeOver ? 15 : 36);
				tv_notGuess.setText(isTimeOver ? "" : "点击猜选");
				tv_sizeValue.setText(isTimeOver ? "未猜选" : "+");
			}

			type = "";
		}

		// Maps A, B and C to 0, 1 and 2. Any other type, including "" for unsubmitted picks, gives
		// 3, which hides all three icons.
		int idx = "A".equals(type) ? 0 : "B".equals(type) ? 1 : "C".equals(type) ? 2 : 3;

		updateSizeImage(idx, false);

		boolean btnLocked = (tv_now.isSelected() && (guessSize.getNowSizeRecord() != null
				|| "N".equals(guessSize.getCanGuessNow())))
				|| (tv_next.isSelected() && (guessSize.getNextSizeRecord() != null
				|| "N".equals(guessSize.getNextCanGuess())));

		// Replaces any local code with the server's code for the selected tab every time a tab is
		// drawn.
		if (guessSize != null) {

			if (tv_now.isSelected()) {
				inviteCode = guessSize.getNowMatchInviteCode();
			}
			if (tv_next.isSelected()) {
				inviteCode = guessSize.getNextMatchInviteCode();
			}
		}

		// 是否可以拼双
		boolean isNextCanGuess = "Y".equals(guessSize.getCanGuessNow()) && tv_now.isSelected()
				|| "Y".equals(guessSize.getNextCanGuess()) && tv_next.isSelected();

		LogUtils.logDebug(this, "disable sizeRecordsNull-> " + (m == null) + " inviteCode -> " + inviteCode);

		boolean submitText;

		boolean inviteCodeLoading;

		// With a record, the label shows success, an invite prompt or the expired notice depending
		// on isSuccess, the invite code and the open state. With no code the button is hidden.
		if (m != null) {
			String isSuccess = m.getIsSuccess() != null ?
					m.getIsSuccess() : "";

			submitText = "Y".equals(isSuccess);

			inviteCodeLoading = !TextUtils.isEmpty(inviteCode) || submitText;

			if (submitText) {
				tv_submit.setVisibility(View.VISIBLE);

				tv_submit.setText("已成功拼对和加盟友");

			} else if (!TextUtils.isEmpty(inviteCode)) {
				tv_submit.setVisibility(View.VISIBLE);

				if (isNextCanGuess) {
					tv_submit.setText("邀请新人拼双猜奖加盟友");
				} else {
					tv_submit.setText("邀请时间已过，请邀请拼双猜下一场");
				}
			} else {
				tv_submit.setVisibility(View.GONE);

				tv_submit.setText(getString(2131886676));
			}

		} else {

			// Without a record, the submit button is shown unless the round is locked.
			tv_submit.setVisibility(btnLocked ? View.GONE : View.VISIBLE);
			tv_submit.setText(getString(2131886676));
			inviteCodeLoading = false;
			submitText = false;
		}

		// A submitted pick with no invite code turns the invite widgets off.
		if ((submitText && TextUtils.isEmpty(inviteCode)) || (null != m && TextUtils.isEmpty(inviteCode))) {
			isNextCanGuess = false;
		}

		// The password row appears only for an unsubmitted, open tab. The confirm row appears when
		// a code exists or the pairing has succeeded.
		if (!isBtn) {
			updateInviteButton(isNextCanGuess, m == null
					&& isNextCanGuess, inviteCode);

			updateInviteLayout(m == null
					&& isNextCanGuess, inviteCodeLoading);
		}
	}

	// 切换近两场获奖信息
	private void clickYesterdayButton(int index) {

		// Mirrors clickButton's labels for the results tabs and swaps the grid's data to the
		// chosen match.
		if (guessSize == null) {
			return;
		}

		String txtColor = "#CD2838";

		String txtNg = "#999999";

		view_yesterday_now.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		view_yesterday_next.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);

		tv_yesterday_now.setSelected(index == 0);
		tv_yesterday_next.setSelected(index == 1);

		tv_yesterday_now.setTextColor(Color.parseColor(index == 0 ? txtColor : txtNg));
		tv_yesterday_next.setTextColor(Color.parseColor(index == 1 ? txtColor : txtNg));
		tv_yesterday_now.setText("本场\n开奖时间" + guessSize.getDrawAwardTime().split(" ")[1].split(":")[0] + ":" +
				guessSize.getDrawAwardTime().split(" ")[1].split(":")[1]);

		tv_yesterday_next.setText("下场\n开赛时间" + guessSize.getNextMatchInfo().split(" ")[1].split(":")[0] + ":" +
				guessSize.getNextMatchInfo().split(" ")[1].split(":")[1]);


		Spannable WordtoSpan = new SpannableString(tv_yesterday_now.getText());
		WordtoSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)), 3, tv_yesterday_now.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_yesterday_now.setText(WordtoSpan);

		WordtoSpan = new SpannableString(tv_yesterday_next.getText());
		WordtoSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131165342)), 3, tv_yesterday_next.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_yesterday_next.setText(WordtoSpan);


		if (rv_yesterday.getAdapter() == null) {
			// The grid and its adapter are built once with four columns. Later calls only replace
			// the data.
			rv_yesterday.setLayoutManager(new GridLayoutManager(getActivity(), 4));
			rv_yesterday.setAdapter(new YesterdayAdapter(getActivity(), getYesterdayMatches(index)));
		} else {
			((YesterdayAdapter) rv_yesterday.getAdapter()).setData(getYesterdayMatches(index));
			rv_yesterday.getAdapter().notifyDataSetChanged();
		}

	}

	// 查询本场 或 下场获奖者
	private List<GuessSize.YesterdayMatchInfoBean> getYesterdayMatches(int index) {
		// Index 0 returns the current match's winners and any other index returns the next match's
		// winners.
		return index == 0 ?
				guessSize.getYesterdayMatchInfo() : guessSize.getYesterdayNextMatchInfo();
	}

	// 更新大小图标
	private void updateSizeImage(int sizeIc, boolean isBtn) {
		// isBtn 为 true 时再次点击已选中的图标会取消选中
		iv_sizeA.setVisibility(sizeIc == 0 && (!iv_sizeA.isShown() || !isBtn) ? View.VISIBLE : View.GONE);
		iv_sizeB.setVisibility(sizeIc == 1 && (!iv_sizeB.isShown() || !isBtn) ? View.VISIBLE : View.GONE);
		iv_sizeC.setVisibility(sizeIc == 2 && (!iv_sizeC.isShown() || !isBtn) ? View.VISIBLE : View.GONE);
	}

	// 显示颁奖
	private void showPrizeDetail(String userId) {

		// The request is posted before the dialog opens. The dialog is filled when type 8517
		// arrives.
		if (instantAwardNetWork == null) {
			instantAwardNetWork = new InstantAwardNetWork(this);
		}

		instantAwardNetWork.init(userId);

		instantAwardNetWork.post();

		if (instantAwardDialog == null) {
			instantAwardDialog = new InstantAwardDialog(getActivity());
		}

		instantAwardDialog.show();
	}

	// 显示截止时间
	private void showCountDownText(String text) {
		// Expects at least three parts separated by colons; fewer would fail on the array index.
		String[] array = text.split(":");
		tv_time.setText(array[0] + ":" + array[1] + ":" + array[2]);
	}

	// 刷新猜大小数据
	private void refreshGuess(String data) {
		// A reply that parses to null would fail on the next lines, so callers screen out empty
		// and "null" strings first.
		guessSize = new Gson().fromJson(data, GuessSize.class);
		updateRemainTime();

		tv_statusValue.setText(getStatusText(guessSize.getIsMatch()));
		//	获奖滚动条
		setWinners(guessSize.getBackSizeWinners());

		((TextView) contentView.findViewById(R.id.lottery_time))
				.setText(guessSize.getBackMatchInfoTime().split(" ")[0].split("-")[2]
						+ "日" + guessSize.getBackMatchInfoTime().split(" ")[1].split(":")[0] + "点场");
		((TextView) contentView.findViewById(R.id.guess_time)).setText("开奖时间:" +
				guessSize.getDrawAwardTime().split(" ")[1].split(":")[0] + ":" +
				guessSize.getDrawAwardTime().split(" ")[1].split(":")[1]
		);


		// Without a last match, the "no match" note replaces the results block.
		if (guessSize.getBackMatchInfo() != null) {
			((TextView) contentView.findViewById(R.id.tv_num))
					.setText("第" + guessSize.getBackMatchInfo().getGuessTeamNum() + "队");
			((TextView) contentView.findViewById(R.id.tv_size)).setText("B".equals(guessSize.getBackMatchInfo().getGuessSize()) ? "大" : "S".equals(guessSize.getBackMatchInfo().getGuessSize()) ? "小" : guessSize.getBackMatchInfo().getGuessSize());
			((TextView) contentView.findViewById(R.id.tv_votes)).setText(guessSize.getBackMatchInfo().getTotalAdmireCount() + "票");
			tv_yesterday_none.setVisibility(View.GONE);
			ll_yesterday.setVisibility(View.VISIBLE);
		} else {
			tv_yesterday_none.setVisibility(View.VISIBLE);
			ll_yesterday.setVisibility(View.GONE);
		}
		// Keeps the tab the user was on. The first load shows the current tab, because neither tab
		// is selected yet.
		clickButton(tv_next.isSelected() ? 1 : 0, false);
		((TextView) contentView.findViewById(R.id.tv_can_use)).setText("可用鲸币\n" + (!isEmptyText(guessSize.getCanWithdraw()) ? guessSize.getCanWithdraw() : "0"));
		((TextView) contentView.findViewById(R.id.tv_today_profit)).setText("今天收益\n" + (!isEmptyText(guessSize.getTodayBalance()) ? guessSize.getTodayBalance() : "0"));
		((TextView) contentView.findViewById(R.id.tv_his_profit)).setText("历史收益\n" + (!isEmptyText(guessSize.getTotalBalance()) ? guessSize.getTotalBalance() : "0"));
		((TextView) contentView.findViewById(R.id.tv_aball)).setText(guessSize.getABall() + "鲸币");
		((TextView) contentView.findViewById(R.id.tv_bball)).setText(guessSize.getBBall() + "鲸币");
		((TextView) contentView.findViewById(R.id.tv_cball)).setText(guessSize.getCBall() + "鲸币");
		ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_rule);

		// Memory and disk caching are both skipped, so each refresh fetches the rules image again.
		GlideHelper.with(this).load(guessSize.getRULES())
				.apply(new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true)
						.format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
				.into(imageView);

		// Keeps the selected results tab, defaulting to the current match.
		clickYesterdayButton(tv_yesterday_next.isSelected() ? 1 : 0);

		// The forecast image shows only when the display flag is set and a forecast exists.
		if (guessSize.isIsDisplay() && guessSize.getGuessForecast() != null) {
			iv_instantAward.setVisibility(View.VISIBLE);

			ImageLoader.loadImage(getActivity(), iv_instantAward, guessSize.getGuessForecast().getForecastContent());

		} else {
			iv_instantAward.setVisibility(View.GONE);
		}
	}

	//	获奖滚动条
	private void setWinners(List<GuessSize.BackSizeWinnersBean> winners) {
		// The first call builds a horizontal list and starts its auto-scroll. Later calls only
		// swap the data.
		if (rv_rule.getAdapter() == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			rv_rule.setLayoutManager(linearLayoutManager);
			rv_rule.setAdapter(new WinnerAdapter(getActivity(), winners));
			rv_rule.start();
		} else {
			((WinnerAdapter) rv_rule.getAdapter()).setData(winners);
			rv_rule.getAdapter().notifyDataSetChanged();
		}
	}

	// 状态按钮文字
	private String getStatusText(String text) {
		// Unknown states give an empty label.
		String statusText = "";
		if ("SIGN_STOP".equals(text)) {
			statusText = "竞猜选";
		} else if ("DRAW_AWARD".equals(text)) {
			statusText = "开 奖";
		} else if ("MATCH_START".equals(text)) {
			statusText = "下场开赛";
		}
		return statusText;
	}

	// 检查是否锁定
	private boolean checkGuessLocked() {
		// Dereferences guessSize without a check, so callers make sure it is loaded first.
		return (tv_now.isSelected() && ((guessSize.getNowSizeRecord() != null) ||
				"N".equals(guessSize.getCanGuessNow())))
				||
				(tv_next.isSelected() && ((guessSize.getNextSizeRecord() != null) ||
						"N".equals(guessSize.getNextCanGuess())));
	}

	private void updateInviteLayout(boolean submitLoading, boolean inviteCodeLoading) {
		// The first flag shows the pairing choice row and the second shows the password row.
		// Cancel hides the choice row and shows the password row.
		ll_result.setVisibility(submitLoading ? View.VISIBLE : View.GONE);
		ll_code.setVisibility(inviteCodeLoading ? View.VISIBLE : View.GONE);

		if (submitLoading) {

			GradientDrawable gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT,
					new int[]{Color.parseColor("#F98344"),
							Color.parseColor("#F72722"),
							Color.parseColor("#F74B1F")});

			gradientDrawable.setCornerRadius(getResources().getDimension(2131165382));
			tv_cancel_code.setBackground(gradientDrawable);
			tv_submit_code.setBackground(gradientDrawable);

			tv_cancel_code.setOnClickListener(view -> updateInviteLayout(false, true));

			tv_submit_code.setOnClickListener(view -> {
				// With no code yet, confirm runs the submit button's click path. Otherwise a
				// message from a string resource is shown.
				if (TextUtils.isEmpty(inviteCode)) {
					tv_submit.performClick();
				} else {
					ToastUtils.showShortToast(getString(2131886796));
				}
			});
		}

	}

	// 更新拼双邀请
	private void updateInviteButton(Boolean submitLoading, boolean inviteCodeLoading, String inviteCode) {
		// A known code is shown in red without an icon. Otherwise an open round shows a prompt
		// with an icon, and a closed round hides the field.
		if (!TextUtils.isEmpty(inviteCode)) {
			et_invite_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			et_invite_code.setText(inviteCode);
			et_invite_code.setVisibility(View.VISIBLE);
			et_invite_code.setTextColor(Color.parseColor("#C81326"));
		} else {
			if (submitLoading) {
				et_invite_code.setCompoundDrawablesWithIntrinsicBounds(2131231537, 0, 0, 0);
				et_invite_code.setText("点击获取拼双密码");
				et_invite_code.setVisibility(View.VISIBLE);
				et_invite_code.setTextColor(Color.parseColor("#C81326"));
			} else {
				et_code.setVisibility(View.GONE);
				et_invite_code.setTextColor(getResources().getColor(R.color.spacetime_ff999999));
				et_invite_code.setText("点击获取拼双密码");
				et_invite_code.setVisibility(View.GONE);
				et_invite_code.setCompoundDrawablesWithIntrinsicBounds(2131231536, 0, 0, 0);
			}

		}

		// The password field is cleared whether it is shown or hidden, so a stale entry never
		// carries over to another tab.
		if (inviteCodeLoading) {
			et_code.setText("");
			et_code.setVisibility(View.VISIBLE);
		} else {
			et_code.setText("");
			et_code.setVisibility(View.GONE);
		}

	}

	// 切换音乐图标
	public void setMusicIcon(boolean isPlaying) {

		// Skipped before initView binds the icons. The "on" icon is shown while music is stopped.
		if (iv_music_on != null) {
			iv_music_on.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
			iv_music_off.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}

		this.logMessage("PrizeFragmenttt", "------------------isp = " + isPlaying);
	}

	public void pauseMusic() {

		// The icon is reset even when no player exists yet.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}

		setMusicIcon(false);
	}

	private void playMusic() {

		// The player is created on first play and starts once preparation finishes. On completion
		// it restarts and is set to loop.
		if (mediaPlayer == null) {
			try {

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(guessSize.getBackgroundMusic());
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.start();
					}
				});

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.start();
						mediaPlayer.setLooping(true);
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
				// A failed data source releases the player and leaves the icon in the stopped
				// state.
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}
		} else {

			// A player that was paused is resumed rather than rebuilt.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}

		setMusicIcon(true);
	}


	// 本场获奖信息
	class WinnerAdapter extends BaseAdapter<GuessSize.BackSizeWinnersBean> {

		public WinnerAdapter(Context context, List<GuessSize.BackSizeWinnersBean> items) {
			super(context, items);
		}

		@Override
		public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
			super.onViewRecycled(holder);

			// Images are cleared on recycle only while the fragment is still attached to an
			// activity.
			if (GuessSizeFragment.this.getActivity() != null) {
				clearImages(new ImageView[]{((WinnerHolder) holder).iv_icon});
			}
		}

		@Override
		protected int getLayoutId(int viewType) {
			return R.layout.item_guess_lucky;
		}

		@Override
		protected BaseHolder createHolder(View itemView, Context context, int viewType) {
			return new WinnerHolder(itemView, context, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			BaseHolder baseHolder = (BaseHolder) holder;

			Object bean = null;
			if (items != null && items.size() > 0) {
				// The modulo keeps any position inside the list, and a null or empty list binds
				// null.
				bean = items.get(position % items.size());
			}
			baseHolder.initData(position, bean, getItemViewType(position));
		}

		@Override
		public int getItemCount() {
			return items != null && items.size() > 0 ? items.size() : 0;
		}


		public void setData(List<GuessSize.BackSizeWinnersBean> winners) {
			// Replaces the list reference itself, so later changes to the caller's list show on
			// the next refresh.
			items = winners;
			notifyDataSetChanged();
		}
	}

	class WinnerHolder extends BaseHolder<GuessSize.BackSizeWinnersBean> {

		private ImageView iv_icon;

		/**
		 * One translucent oval per holder, used as the avatar background.
		 */
		private GradientDrawable gradientDrawable = new GradientDrawable();

		private TextView tv_bonus1, tv_award;

		public WinnerHolder(View itemView, Context context, int viewType) {
			super(itemView, context, viewType);
			gradientDrawable.setColor(Color.parseColor("#22000000"));
			gradientDrawable.setShape(GradientDrawable.OVAL);
		}

		@Override
		protected void initView(int position) {
			iv_icon = (ImageView) findView(R.id.iv_user);
			tv_bonus1 = (TextView) findView(R.id.tv_count);//	金额
			tv_award = (TextView) findView(R.id.tv_tag);
		}

		@Override
		protected void initListener() {
			iv_icon.setOnClickListener(this);
		}

		@Override
		public <T> void initSubData(int position, int viewType) {
			iv_icon.setBackgroundDrawable(gradientDrawable);

			if (mData != null) {
				ImageLoader.loadWithPlaceholder(mContext, iv_icon,
						mData.getHeadUrl(),
						2131689571);
			}

			tv_bonus1.setVisibility(View.VISIBLE);

			String bonus = String.valueOf(mData.getBonus());

			// 保留一位小数，去掉 ".0"
			if (bonus != null && bonus.contains(".")) {
				// Cuts the bonus to one decimal, then drops ".0". For example, "12.345" becomes
				// "12.3", "5.0" becomes "5", and "10.05" becomes "10.0" and then "10".
				bonus = bonus.substring(0, bonus.indexOf(".") + 2).replace(".0", "");
			}

			tv_bonus1.setText(bonus == null ? "0" : bonus);

			tv_award.setVisibility(View.GONE);

		}

		@Override
		protected void onSubClick(View v, int id) {
			// Tapping the avatar opens that winner's user page.
			IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
		}
	}

	// 近两场获奖信息
	class YesterdayAdapter extends BaseAdapter<GuessSize.YesterdayMatchInfoBean> {

		public YesterdayAdapter(Context context, List<GuessSize.YesterdayMatchInfoBean> items) {
			super(context, items);
		}

		@Override
		public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
			super.onViewRecycled(holder);

			// Clears the avatar image of each recycled row.
			clearImages(new ImageView[]{((YesterdayHolder) holder).iv_icon});
		}

		@Override
		protected int getLayoutId(int viewType) {
			return R.layout.item_instant_award_player;
		}

		@Override
		protected BaseHolder createHolder(View itemView, Context context, int viewType) {
			return new YesterdayHolder(itemView, context, viewType);
		}


		public void setData(List<GuessSize.YesterdayMatchInfoBean> winners) {
			items = winners;
			notifyDataSetChanged();
		}

	}

	/**
	 * Each row takes its vote count and rank from the first entry of TeamMemberCommonVos.
	 */
	class YesterdayHolder extends BaseHolder<GuessSize.YesterdayMatchInfoBean> {

		private ImageView iv_icon;

		private TextView tv_aid_number1, tv_nickName, tv_current_time;  // 助力数; 昵称; 名次

		private GradientDrawable gradientDrawable = new GradientDrawable();

		public YesterdayHolder(View itemView, Context context, int viewType) {
			super(itemView, context, viewType);
			gradientDrawable.setShape(GradientDrawable.OVAL);
			gradientDrawable.setColor(Color.parseColor("#22000000"));
		}

		@Override
		protected void initView(int position) {
			iv_icon = (ImageView) findView(R.id.iv_user);
			tv_nickName = (TextView) findView(R.id.tv_name);
			tv_aid_number1 = (TextView) findView(R.id.tv_vote);
			tv_current_time = (TextView) findView(R.id.tv_rank);
		}

		@Override
		protected void initListener() {
			// The whole row is clickable and opens the award details.
			mView.setOnClickListener(this);
		}

		@Override
		public <T> void initSubData(int position, int viewType) {

			iv_icon.setBackgroundDrawable(gradientDrawable);

			if (mData != null) {

				ImageLoader.loadWithPlaceholder(mContext, iv_icon,
						mData.getHeadUrl(),
						2131689571);

				tv_nickName.setText(mData.getNickName());

				tv_aid_number1.setText(mData.getTeamMemberCommonVos().get(0).getCommonAdmireCount());
				tv_current_time.setText("第" + mData.getTeamMemberCommonVos().get(0).getCommonIndexNo() + "名");
			}

		}

		@Override
		protected void onSubClick(View v, int id) {
			// Requests and shows this winner's award details.
			showPrizeDetail(mData.getUserId());
		}
	}

	// 聊天列表
	class CommentAdapter extends BaseAdapter<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

		public CommentAdapter(Context context, List<MatchTeam.RoleCommentVosForTwoDaysAgoBean> items) {
			super(context, items);
		}

		@Override
		protected BaseHolder createHolder(View itemView, Context context, int viewType) {
			return new CommentHolder(itemView, context, viewType);
		}

		/**
		 * Clears only the adapter's own list. setupChatList builds that list anew, so
		 * emMessageList is not affected.
		 */
		public void clearMessages() {
			if (items != null) {
				items.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
			super.onViewRecycled(holder);

			clearImages(new ImageView[]{((CommentHolder) holder).iv_pic_mine,
					((CommentHolder) holder).iv_pic,
					((CommentHolder) holder).iv_host_pic_mine,
					((CommentHolder) holder).iv_host_pic});
		}

		public void addMessage(MatchTeam.RoleCommentVosForTwoDaysAgoBean message) {

			if (items == null) {
				items = new ArrayList<>();
			}

			items.add(0, message);

			// Inserts at the top and notifies only that position, so existing rows keep their
			// views.
			notifyItemInserted(0);
		}

		@Override
		protected int getLayoutId(int viewType) {
			return R.layout.item_match_speak;
		}
	}

	/**
	 * Each row has an "other" layout and a "mine" layout, and one of them is shown for each
	 * message.
	 */
	class CommentHolder extends BaseHolder<MatchTeam.RoleCommentVosForTwoDaysAgoBean> {

		private RelativeLayout rl_host, rl_mine;

		private TextView tv_content, tv_time, tv_tag1;

		private TextView tv_content_mine, tv_time_mine, tv_tag;

		private ImageView iv_host_pic, iv_pic, iv_host_pic_mine, iv_pic_mine;

		private GradientDrawable gradientDrawable;

		public CommentHolder(View itemView, Context context, int viewType) {
			super(itemView, context, viewType);

		}

		@Override
		protected void initView(int position) {
			rl_host = (RelativeLayout) findView(R.id.ll_other);
			tv_content = (TextView) findView(R.id.tv_content_other);//	评论内容
			iv_host_pic = (ImageView) findView(R.id.iv_user_other);//	头像
			rl_mine = (RelativeLayout) findView(R.id.rl_my);
			tv_content_mine = (TextView) findView(R.id.tv_content_my);//	评论内容
			tv_time_mine = (TextView) findView(R.id.tv_time_my);//	时间
			iv_host_pic_mine = (ImageView) findView(R.id.iv_user_my);//	头像
			tv_time = (TextView) findView(R.id.tv_time_other);//	时间
			tv_tag = (TextView) findView(R.id.tv_tag_my);//	用户标签
			tv_tag1 = (TextView) findView(R.id.tv_tag_other);//	发评论者用户标签
			iv_pic = (ImageView) findView(R.id.iv_cover_other);//	插图
			iv_pic_mine = (ImageView) findView(R.id.iv_cover_my);//	插图
		}

		@Override
		protected void initListener() {
			iv_host_pic_mine.setOnClickListener(this);
			iv_host_pic.setOnClickListener(this);
			rl_host.setOnClickListener(this);
			rl_mine.setOnClickListener(this);
		}

		@Override
		public <T> void initSubData(int position, int viewType) {
			// A message is drawn as the user's own when the user is logged in and the ids match.
			// The tag is hidden when IsJudges is empty or "null".
			String time = getTime(mData.getCreateTime());

			if (isLogin() && loadCurrentUser().getUserId().equals(mData.getUserId())) {

				tv_tag.setVisibility("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges()) ?
						View.GONE : View.VISIBLE);

				tv_tag.setBackgroundDrawable(getTagBackground(mData.getIsJudges()));

				tv_tag.setText(mData.getIsJudges());

				rl_mine.setVisibility(View.VISIBLE);
				rl_host.setVisibility(View.GONE);
				setContentText(tv_content_mine);

				tv_time_mine.setText(time);

				ImageLoader.loadWithPlaceholder(mContext, iv_host_pic_mine,
						mData.getHeadUrl(),
						2131689571);

				if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
					iv_pic_mine.setVisibility(View.VISIBLE);
					ImageLoader.loadImage(mContext, iv_pic_mine, mData.getCoverList().get(0));
				} else {
					iv_pic_mine.setVisibility(View.GONE);
				}

			} else {
				tv_tag1.setVisibility("null".equals(mData.getIsJudges()) || isEmpty(mData.getIsJudges()) ?
						View.GONE : View.VISIBLE);
				tv_tag1.setBackgroundDrawable(getTagBackground(mData.getIsJudges()));
				tv_tag1.setText(mData.getIsJudges());

				rl_mine.setVisibility(View.GONE);
				rl_host.setVisibility(View.VISIBLE);
				tv_time.setText(time);

				setContentText(tv_content);

				ImageLoader.loadWithPlaceholder(mContext, iv_host_pic,
						mData.getHeadUrl(),
						2131689571);

				if (mData.getCoverList() != null && mData.getCoverList().size() > 0) {
					iv_pic.setVisibility(View.VISIBLE);
					ImageLoader.loadImage(mContext, iv_pic, mData.getCoverList().get(0));
				} else {
					iv_pic.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * 内容中 @ 的用户名标红
		 * @param tv_content
		 */
		private void setContentText(TextView tv_content) {
			// Without names to highlight, the content is shown as plain text.
			if (mData.getNameList() != null && mData.getNameList().size() > 0) {
				logI("MatchSpeakActivity", "-------------------cotent = " + mData.getContent());

				String firstName = mData.getNameList().get(0);

				// When the content is exactly "@" plus the first name, the whole text is coloured
				// red through HTML.
				if (mData.getContent().equals("@" + firstName.trim())) {

					tv_content.setText(Html.fromHtml(
							"<font color='#FF0000'>@" +
									firstName + "</font>"));

				} else {
					SpannableString spannableString = new SpannableString(mData.getContent());

					// The start index is one less than the name's position so the "@" in front of
					// it is coloured too. For example, in "hi @Tom ok" with name "Tom", indexOf is
					// 4, so the span runs from 3 to 7 and covers "@Tom". If the name is missing,
					// nothing is coloured.
					int start = mData.getContent().indexOf(firstName.trim()) - 1;
					int end = mData.getContent().indexOf(firstName.trim()) + firstName.length();

					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));

					if (start >= -1)
					spannableString.setSpan(foregroundColorSpan,
							start >= 0 ? start : 0,
							end > mData.getContent().length() ? mData.getContent().length() : end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tv_content.setText(spannableString);
				}
			} else {
				tv_content.setText(mData.getContent());
			}
		}

		@Override
		protected void onSubClick(View v, int id) {

			if (id == R.id.iv_user_my || id == R.id.iv_user_other) {
				IntentUtils.startActivityWithString(mContext, UserActivity.class, mData.getUserId());
			}
		}

		private Drawable getTagBackground(String isJudge) {
			// One drawable per holder is reused. "评委" gets blue and any other tag gets orange.
			if (gradientDrawable == null) {
				gradientDrawable = new GradientDrawable();
				gradientDrawable.setCornerRadius(5F);
				gradientDrawable.setSize(mContext.getResources().getDimensionPixelOffset(2131165385),
						mContext.getResources().getDimensionPixelOffset(2131165341));
			}
			gradientDrawable.setColor(Color.parseColor("评委".equals(isJudge) ? "#478CD1" : "#DC8630"));
			return gradientDrawable;
		}

		private String getTime(long mills) {

			// Under 24 hours, the time alone is shown on the same day as formatDate, and "昨天" is
			// added otherwise. Older messages show a month and day, or the full year when the
			// first "-" piece of formatDate differs. For example, a message 3 hours old whose
			// formatDate differs from now gives "昨天" plus its HH:mm.
			long variable = System.currentTimeMillis() - mills;

			if (variable < 86400000) {

				return (CommonUtils.formatDate(mills).equals(CommonUtils.formatDate(System.currentTimeMillis())) ? "" : "昨天") + timedate(mills).split(" ")[1];

			} else if (CommonUtils.formatDate(mills).equals(CommonUtils.formatDate(System.currentTimeMillis() - (86400000)))) {

				return "昨天" + timedate(mills).split(" ")[1];
			} else if (CommonUtils.formatDate(mills).split("-")[0].equals(
					CommonUtils.formatDate(System.currentTimeMillis()).split("-")[0])) {

				String[] temp = timedate(mills).split(" ")[0].split("-");
				return (temp[1] + "月" + temp[2] + "日\t" + timedate(mills).split(" ")[1]);

			} else {
				String[] temp = timedate(mills).split(" ")[0].split("-");
				return (temp[0] + "年" + temp[1] + "月" + temp[2] + "日\t" + timedate(mills).split(" ")[1]);
			}
		}

		private String timedate(long time) {
			// The "yyyy-MM-dd HH:mm" pattern guarantees one space, so split(" ")[1] is always
			// HH:mm. A new formatter is built on each call.
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdr.format(new Date(time));
		}
	}
}

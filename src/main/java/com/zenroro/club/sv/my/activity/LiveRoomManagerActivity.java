/*
 * Runs a two-tab screen for a live room: one tab lists the room's admins with a used/max counter,
 * and the other shows a paged chat list whose entries can be unbanned. initViews inflates both
 * pages into a HorizontalViewPager and wires their pull-to-refresh listeners. initData styles the
 * first tab and fires loadManagers and loadChats, and each response fills the managers or chats
 * list that a LiveManageAdapter displays. A row action comes back through onAction and opens a
 * confirm dialog; on confirmation removeAdmin or unbanChat posts the change and then drops the row
 * locally by uid instead of reloading. The chat paging state lives in page and hasMore, which the
 * refresh listeners, the loadChats callbacks and updateChatList all read and change.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.HorizontalViewPager;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.bean.http.LiveChatResponse;
import com.zenroro.club.sv.bean.http.LiveManageResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.my.adapter.LiveManageAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间管理页
 */
public class LiveRoomManagerActivity extends BaseActivity implements View.OnClickListener, LiveManageAdapter.ManageActionListener {
    private LayoutInflater inflater;
    private TextView titleText;
    private RelativeLayout backButton;
    private LinearLayout managerTabLayout;
    private TextView managerTab;
    private TextView managerCountText;
    private TextView managerTabLine;
    private LinearLayout chatTabLayout;
    private TextView chatTab;
    private TextView chatTabLine;
    private HorizontalViewPager viewPager;
    /**
     * Index of the tab currently styled as selected; starting at -1 makes the first switchTab(0)
     * call apply its styling instead of being skipped as unchanged.
     */
    private int currentTab = -1;
    /**
     * Holds the most recently shown confirm dialog so onConfirmClick and onCancelClick can dismiss
     * it.
     */
    private CommonDialog confirmDialog;

    //管理员和聊天区列表
    private ListView managerListView;
    private LiveManageAdapter managerAdapter;
    private PullToRefreshListView managerRefreshView;
    private ScrollView managerEmptyScroll;
    private LinearLayout managerEmptyLayout;
    private ImageView managerEmptyImage;
    private TextView managerEmptyText;

    private ListView chatListView;
    private LiveManageAdapter chatAdapter;
    private PullToRefreshListView chatRefreshView;
    private ScrollView chatEmptyScroll;
    private LinearLayout chatEmptyLayout;
    private ImageView chatEmptyImage;
    private TextView chatEmptyText;

    /**
     * These lists are handed to the adapters, so they are edited in place (clear, addAll, remove)
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private List<LiveManageBean> managers = new ArrayList<>();
    private List<LiveManageBean> chats = new ArrayList<>();
    /**
     * 1-based page number of the chat list; it is raised before a load-more request and stepped
     * back when that request fails, so it names the page being fetched or last loaded.
     */
    private int page = 1;
    /**
     * Set from the size of the last chat page in updateChatList; pull-up only requests another
     * page while this is true.
     */
    private boolean hasMore = true;
    /**
     * Last counter values passed to updateCountText, kept so a local removal can show one fewer
     * used slot without a new request.
     */
    private int managerUsed;
    private int managerMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_manager_layout);
        inflater = LayoutInflater.from(this);
        initViews();
        initData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText(getString(R.string.live_manage_title));
        backButton.setOnClickListener(this);

        managerTabLayout = (LinearLayout) findViewById(R.id.live_room_manager_list_layout);
        managerTab = (TextView) findViewById(R.id.live_room_manager_list);
        managerCountText = (TextView) findViewById(R.id.live_room_manager_list_num);
        managerTabLine = (TextView) findViewById(R.id.live_room_manager_list_line);

        chatTabLayout = (LinearLayout) findViewById(R.id.live_room_manager_chat_list_layout);
        chatTab = (TextView) findViewById(R.id.live_room_manager_chat_list);
        chatTabLine = (TextView) findViewById(R.id.live_room_manager_chat_list_line);

        LinearLayout managerCon = (LinearLayout) inflater.inflate(R.layout.live_room_manager_list, null);
        managerRefreshView = (PullToRefreshListView) managerCon.findViewById(R.id.live_room_manage_listview);
        // Pull-up loading is off and scroll loading is on; the manager list then marks itself as
        // having no more data, because admins arrive in one response with no paging.
        managerRefreshView.setPullLoadEnabled(false);
        managerRefreshView.setScrollLoadEnabled(true);
        managerRefreshView.setHasMoreData(false);//不加载更多

        managerRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the whole admin list; the pull-up callback below is left empty
                // because the manager list is never paged.
                loadManagers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        managerListView = managerRefreshView.getRefreshableView();

        managerEmptyScroll = (ScrollView) managerCon.findViewById(R.id.no_content_scrollview);
        managerEmptyLayout = (LinearLayout) managerCon.findViewById(R.id.no_content);
        managerEmptyLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
        managerEmptyImage = (ImageView) managerCon.findViewById(R.id.no_content_img);
        managerEmptyText = (TextView) managerCon.findViewById(R.id.no_content_text);
        // Starts with the empty/error view hidden; the load callbacks show it again if there is
        // nothing to list.
        updateEmptyState(0, 0);

        LinearLayout chatCon = (LinearLayout) inflater.inflate(R.layout.live_room_chat_list, null);
        chatRefreshView = (PullToRefreshListView) chatCon.findViewById(R.id.live_room_chat_listview);
        chatRefreshView.setPullLoadEnabled(false);
        chatRefreshView.setScrollLoadEnabled(true);
        chatRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page and re-enables paging, so updateChatList
                // clears the old rows when the response arrives.
                page = 1;
                hasMore = true;
                loadChats();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page only while the last page was full; when hasMore
                // is false nothing is requested.
                if (hasMore) {
                    page++;
                    loadChats();
                }
            }
        });
        chatListView = chatRefreshView.getRefreshableView();

        chatEmptyScroll = (ScrollView) chatCon.findViewById(R.id.no_content_scrollview);
        chatEmptyLayout = (LinearLayout) chatCon.findViewById(R.id.no_content);
        chatEmptyLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
        chatEmptyImage = (ImageView) chatCon.findViewById(R.id.no_content_img);
        chatEmptyText = (TextView) chatCon.findViewById(R.id.no_content_text);
        updateEmptyState(1, 0);

        // Page order matters: index 0 is the manager page and index 1 the chat page, matching the
        // indices used by switchTab, onClick and updateEmptyState.
        ArrayList<View> views = new ArrayList<>();
        views.add(managerCon);
        views.add(chatCon);

        viewPager = (HorizontalViewPager) findViewById(R.id.live_room_manager_viewpager);
        viewPager.setAdapter(new ContentPagerAdapter(views));
        // Swiping changes tabs through onPageSelected, so tab clicks only need to move the pager
        // and the styling follows.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switchTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * type selects the list (0 manager, 1 chat). state 0 hides the empty view, 1 shows the no-data
     * image and text, 2 shows the network-error image and text; any other state leaves the view
     * unchanged.
     */
    private void updateEmptyState(int type, int state) {
        if (type == 0) {
            if (state == 0) {
                //有数据
                managerEmptyScroll.setVisibility(View.GONE);
            } else {
                //没数据
                if (state == 1) {
                    managerEmptyScroll.setVisibility(View.VISIBLE);
                    managerEmptyImage.setImageResource(R.drawable.no_content_hall);
                    managerEmptyText.setText("暂无数据");
                } else if (state == 2) {
                    managerEmptyScroll.setVisibility(View.VISIBLE);
                    managerEmptyImage.setImageResource(R.drawable.no_content_net);
                    managerEmptyText.setText("你的网络不好，请稍候重试");
                }
            }
        } else if (type == 1) {
            if (state == 0) {
                //有数据
                chatEmptyScroll.setVisibility(View.GONE);
            } else {
                //没数据
                if (state == 1) {
                    chatEmptyScroll.setVisibility(View.VISIBLE);
                    chatEmptyImage.setImageResource(R.drawable.no_content_hall);
                    chatEmptyText.setText("暂无数据");
                } else if (state == 2) {
                    chatEmptyScroll.setVisibility(View.VISIBLE);
                    chatEmptyImage.setImageResource(R.drawable.no_content_net);
                    chatEmptyText.setText("你的网络不好，请稍候重试");
                }
            }
        }
    }

    private void initData() {
        managerTabLayout.setOnClickListener(this);
        chatTabLayout.setOnClickListener(this);
        // Shows a 0 / 0 counter until the admin response supplies the real used and max values.
        updateCountText(0, 0);
        switchTab(0);

        // Both lists load at start-up, so both tabs already have content before the user swipes to
        // them.
        loadManagers();
        loadChats();
    }

    @Override
    public void onAction(boolean isManager, int position) {
        if (isManager) {
            showConfirmDialog(1, "确定撤销该管理员?", managers.get(position));
        } else {
            showConfirmDialog(2, "确定移除?", chats.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_room_manager_list_layout://管理员
                viewPager.setCurrentItem(0);
                break;
            case R.id.live_room_manager_chat_list_layout://聊天室
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void showConfirmDialog(int type, String message, LiveManageBean bean) {
        // A new dialog is built for each action; touching outside is disabled, so only the two
        // buttons close it.
        confirmDialog = new CommonDialog(this);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setText(message);
        // The lambdas capture type and bean, so the confirm handler acts on the row chosen when
        // the dialog opened, not on any later selection.
        confirmDialog.setPositiveButton(getResources().getString(R.string.ok), v -> onConfirmClick(type, bean, v));
        confirmDialog.setNegativeButton(getResources().getString(R.string.cancel), v -> onCancelClick(v));
        confirmDialog.show();
    }

    /**
     * 确定移除
     */
    void onConfirmClick(int type, LiveManageBean bean, View v) {
        // The dialog is dismissed before the network check, so it closes even when the request is
        // abandoned.
        confirmDialog.dismiss();
        // A network type of -1 is treated as no connection: a toast is shown and no request is
        // sent.
        if (NetworkUtils.getNetworkType(this) == -1) {
            CommonUtils.showToast(getApplicationContext(), "网络不稳定");
            return;
        }
        //移除管理员或禁言名单
        if (type == 1) {
            removeAdmin(bean.getUid());
        } else {
            unbanChat(bean.getUid(), bean.getMystery());
        }
    }

    /**
     * 取消移除
     */
    void onCancelClick(View v) {
        confirmDialog.dismiss();
    }

    /**
     * 切换tab
     */
    private void switchTab(int index) {
        // Repeated selection of the same tab is ignored, so the text is not re-spanned needlessly.
        if (index != currentTab) {
            currentTab = index;
            if (index == 0) {//管理员
                managerTab.setTextColor(getResources().getColor(R.color.black));
                managerTabLine.setVisibility(View.VISIBLE);
                setTabTextBold(managerTab, true);
                // The count label sits beside the manager tab title and follows its colour and
                // weight; the chat tab has no count label.
                setTabTextBold(managerCountText, true);
                managerCountText.setTextColor(getResources().getColor(R.color.black));

                chatTab.setTextColor(getResources().getColor(R.color.gray_99));
                chatTabLine.setVisibility(View.INVISIBLE);
                setTabTextBold(chatTab, false);
            } else {//聊天区
                managerTab.setTextColor(getResources().getColor(R.color.gray_99));
                managerTabLine.setVisibility(View.INVISIBLE);
                setTabTextBold(managerTab, false);
                setTabTextBold(managerCountText, false);
                managerCountText.setTextColor(getResources().getColor(R.color.gray_99));

                chatTab.setTextColor(getResources().getColor(R.color.black));
                chatTabLine.setVisibility(View.VISIBLE);
                setTabTextBold(chatTab, true);
            }
        }
    }

    private void setTabTextBold(TextView tab, boolean isBold) {
        // Reading the text through toString drops any earlier span, so the new StyleSpan fully
        // replaces the previous bold or normal style.
        String text = tab.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        StyleSpan colorSpan = null;
        if (isBold) {
            colorSpan = new android.text.style.StyleSpan(android.graphics.Typeface.BOLD);
        } else {
            colorSpan = new android.text.style.StyleSpan(android.graphics.Typeface.NORMAL);
        }
        // The span covers the whole text, from 0 to text.length(); an empty label gets an empty
        // span and stays empty.
        spannableString.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(spannableString);
    }

    /**
     * 加载管理员
     */
    private void loadManagers() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // The room id parameter is filled from SessionInfo's getLevel() value, as are the other
        // requests in this class.
        params.put("roomid", SessionInfo.getInstance().getLevel() + "");
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/live/admin/get"), requestParams, new JsonResponseHandler(LiveManageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both refresh indicators are stopped first, so they end even when the result code
                // is not 1 and nothing else changes.
                managerRefreshView.onPullDownRefreshComplete();
                managerRefreshView.onPullUpRefreshComplete();

                if (response.getResult() == 1) {
                    LiveManageResponse manageResponse = (LiveManageResponse) response;
                    // Only a non-null list with at least one entry counts as data; a null data
                    // block, a null list or an empty list all lead to the no-data state.
                    if (manageResponse.getData() != null && manageResponse.getData().getList() != null && manageResponse.getData().getList().size() > 0) {
                        //更新管理员列表
                        managerRefreshView.setVisibility(View.VISIBLE);
                        updateEmptyState(0, 0);
                        updateManagerList(manageResponse.getData().getList(), manageResponse.getData().getUsed(), manageResponse.getData().getMax());
                    } else {
                        //没有管理员
                        managerRefreshView.setVisibility(View.GONE);
                        updateEmptyState(0, 1);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed request hides the list and shows the network-error view, whatever rows
                // were shown before.
                updateEmptyState(0, 2);
                managerRefreshView.setVisibility(View.GONE);
                managerRefreshView.onPullDownRefreshComplete();
                managerRefreshView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 加载受禁言名单
     */
    private void loadChats() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // The page number is captured when the request is sent; the callbacks compare it with the
        // current page and drop responses that no longer match, for example a page-2 response that
        // arrives after a pull-down has reset page to 1.
        final int requestPage = page;
        params.put("page", page + "");
        params.put("roomid", SessionInfo.getInstance().getLevel() + "");
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/live/chat/getList"), requestParams, new JsonResponseHandler(LiveChatResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (requestPage != page) {
                    return;
                }
                chatRefreshView.onPullDownRefreshComplete();
                chatRefreshView.onPullUpRefreshComplete();

                // A failed result code on the first page only stops the indicators; the existing
                // rows and empty view stay as they were.
                if (response.getResult() == 1) {
                    LiveChatResponse chatResponse = (LiveChatResponse) response;
                    if (chatResponse.getData() != null) {
                        //更新列表
                        if (page == 1) {
                            chatRefreshView.setVisibility(View.VISIBLE);
                            updateEmptyState(1, 0);
                        }
                        // When the list in the response is null or empty, updateChatList decides
                        // between the no-data view on page 1 and ending paging on later pages.
                        updateChatList(chatResponse.getData().getList());
                    } else {
                        if (page == 1) {
                            //获取不到数据
                            chatRefreshView.setVisibility(View.GONE);
                            updateEmptyState(1, 1);
                        }
                    }
                } else if (page > 1) {
                    // Stepping back makes the next pull-up ask for the same page again: if page 3
                    // fails, page returns to 2 and the next pull-up requests 3.
                    page--;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (requestPage != page) {
                    return;
                }
                // A failed later page keeps the rows already loaded, steps page back and stops the
                // indicators.
                if (page == 1) {
                    chatRefreshView.setVisibility(View.GONE);
                    updateEmptyState(1, 2);
                } else {
                    page--;
                }
                chatRefreshView.onPullDownRefreshComplete();
                chatRefreshView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 取消管理员
     */
    private void removeAdmin(final int uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // The admin-removal endpoint takes the user as target_uid, while unbanChat sends it as
        // tuid together with the row's mystery value.
        params.put("target_uid", uid + "");
        params.put("roomid", SessionInfo.getInstance().getLevel() + "");
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/live/admin/remove"), requestParams, new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result code of 1 counts as success; any other code shows the message sent back
                // by the server as a toast.
                if (response != null && response.getResult() == 1) {
                    CommonUtils.showToast(LiveRoomManagerActivity.this, "操作成功");
                    // The row is removed locally by uid instead of reloading the admin list, which
                    // also lowers the counter.
                    removeManagerByUid(uid);
                } else {
                    CommonUtils.showToast(LiveRoomManagerActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToast(LiveRoomManagerActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 取消禁言
     */
    private void unbanChat(final int uid, int mystery) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("tuid", uid + "");
        params.put("roomid", SessionInfo.getInstance().getLevel() + "");
        params.put("mystery", mystery + "");
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/live/chat/unbanChat"), requestParams, new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response != null && response.getResult() == 1) {
                    CommonUtils.showToast(LiveRoomManagerActivity.this, "操作成功");
                    // Removes the unbanned entry from the local chat list without requesting the
                    // page again.
                    removeChatByUid(uid);
                } else {
                    CommonUtils.showToast(LiveRoomManagerActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToast(LiveRoomManagerActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 从列表中移除
     */
    private void removeManagerByUid(int uid) {
        // Only the first row with a matching uid is removed; the break ends the for-each loop
        // right after the list is changed, before the loop would read from it again.
        for (LiveManageBean bean : managers) {
            if (bean.getUid() == uid) {
                managers.remove(bean);
                // managerAdapter is set by this point, because a row action can only come from a
                // list that updateManagerList has already filled.
                managerAdapter.notifyDataSetChanged();
                // The counter drops by one only when a row was actually removed: 3 of 5 becomes 2
                // of 5.
                updateCountText(managerUsed - 1, managerMax);
                break;
            }
        }
        // Removing the last admin switches the tab to the no-data view.
        if (managers.size() <= 0) {
            managerRefreshView.setVisibility(View.GONE);
            updateEmptyState(0, 1);
        }
    }

    /**
     * 从列表中移除
     */
    private void removeChatByUid(int uid) {
        for (LiveManageBean bean : chats) {
            if (bean.getUid() == uid) {
                chats.remove(bean);
                // Unlike the manager list, there is no counter to update after a chat row is
                // removed.
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
        // When the last chat row is removed, the tab switches to the no-data view.
        if (chats.size() <= 0) {
            chatRefreshView.setVisibility(View.GONE);
            updateEmptyState(1, 1);
        }
    }

    /**
     * 更新管理员列表
     */
    private void updateManagerList(List<LiveManageBean> list, int used, int max) {
        // The adapter is created once, on the first non-empty response, and keeps the managers
        // list it was given, so later loads only refill that list.
        if (managerAdapter == null) {
            managerAdapter = new LiveManageAdapter(true, true, managers, this, this);
            managerListView.setAdapter(managerAdapter);
        }
        // Each admin response replaces the whole list, since admins are not paged.
        managers.clear();
        managers.addAll(list);
        managerAdapter.notifyDataSetChanged();
        updateCountText(used, max);
        managerRefreshView.setHasMoreData(false);
    }

    /**
     * 更新受禁言名单列表
     */
    private void updateChatList(List<LiveManageBean> list) {
        if (chatAdapter == null) {
            // Built with false as the second flag where the manager adapter gets true; both share
            // this activity as listener, and onAction's isManager tells the two apart.
            chatAdapter = new LiveManageAdapter(true, false, chats, this, this);
            chatListView.setAdapter(chatAdapter);
        }

        // Page 1 replaces the rows and later pages append, so a pull-down after paging starts from
        // a clean list.
        if (page == 1) {
            chats.clear();
        }
        if (list != null && list.size() > 0) {
            chats.addAll(list);
            chatAdapter.notifyDataSetChanged();
            //判断是否加载更多
            if (list.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            // An empty first page shows the no-data view; an empty later page just ends paging.
            if (page == 1) {
                chatRefreshView.setVisibility(View.GONE);
                updateEmptyState(1, 1);
            } else {
                hasMore = false;
            }
        }
        // Passes the final paging flag to the refresh view, which controls whether scrolling to
        // the bottom can trigger another load.
        chatRefreshView.setHasMoreData(hasMore);
    }

    private void updateCountText(int used, int max) {
        // R.string.live_manage_list_set is formatted with used and then max, and the values are
        // stored so removeManagerByUid can show one fewer used slot.
        String text = String.format(getResources().getString(R.string.live_manage_list_set), used, max);
        managerUsed = used;
        managerMax = max;
        managerCountText.setText(text);
    }
}

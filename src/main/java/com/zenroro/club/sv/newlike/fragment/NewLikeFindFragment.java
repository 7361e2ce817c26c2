/*
 * Shows a paged grid of users fetched from the hot-match endpoint, with a header view for one
 * featured user and an empty-state view for missing data or no network. Once the views are built
 * and the fragment is visible, lazyLoad schedules NewLikeFindRunnable after 200 ms. Later loads
 * come from pull-down, which asks for page 1, and from scrolling to the end, which asks for the
 * next page. loadNewLikes posts the page and sends the reply to showNewLikes or to the empty
 * state, and the callbacks share page, hasMore and loaded. activityRef supplies the context for
 * toasts, images, the progress dialog and navigation.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikeAdapter;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of users from "/v1-1/match/hot". The first entry of page 1 fills the header view, and
 * the remaining entries go to the grid.
 */
public class NewLikeFindFragment extends BaseFragment {

    /**
     * Weak reference to the host activity, taken in initViews; each later use reads it through
     * get().
     */
    private WeakReference<Activity> activityRef;

    private PullToRefreshGridViewWithHeaderFooter refreshGrid;
    private GridViewWithHeaderAndFooter gridView;
    private NewLikeAdapter adapter;

    private View topView;
    private RelativeLayout topLayout;
    private ImageView topPhoto;
    private ImageView topLiveOnline;
    private TextView topNickname;
    private ImageView topAuth;
    private TextView topAge;
    private TextView topConstellation;
    private TextView topOccupation;
    private TextView topNumber;
    /**
     * The user shown in the header, taken from the first entry of page 1. It is null until then,
     * and onTopClick does nothing while it is null.
     */
    private NewLikeResponse.NewLike currentUser;

    private ScrollView emptyScroll;
    private ImageView emptyImage;
    private TextView emptyText;

    private List<NewLikeResponse.NewLike> users = new ArrayList<NewLikeResponse.NewLike>();
    /**
     * Starts at 1. A pull-up raises it, and it is lowered again when that later page fails or
     * comes back with a non-1 result.
     */
    private int page = 1;
    /**
     * Gates pull-up. A short or empty page clears it, and only a pull-down sets it back.
     */
    private boolean hasMore = true;
    /**
     * Set when any reply or failure arrives. Until then, each lazyLoad call made while prepared
     * and visible schedules another first load.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_like_popularity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // isPrepared is set only after initViews, so lazyLoad schedules nothing before the views
        // exist.
        isPrepared = true;
    }

    private void initViews(View view) {
        activityRef = new WeakReference<Activity>(getActivity());
        refreshGrid = (PullToRefreshGridViewWithHeaderFooter) view.findViewById(R.id.new_like_grid_view);
        refreshGrid.setPullLoadEnabled(false);
        refreshGrid.setScrollLoadEnabled(true);
        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                page = 1;
                hasMore = true;
                loadNewLikes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                if (hasMore) {
                    page++;
                    loadNewLikes();
                }
            }

        });
        gridView = refreshGrid.getRefreshableView();

        // The header is inflated with no parent and starts hidden; it becomes visible only when a
        // non-empty list arrives.
        topView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_popularity_top_layout, null);
        topView.setVisibility(View.GONE);
        topLayout = (RelativeLayout) topView.findViewById(R.id.new_like_top_layout);
        topPhoto = (ImageView) topView.findViewById(R.id.new_like_popularity_top_photo);
        topLiveOnline = (ImageView) topView.findViewById(R.id.new_like_popularity_top_live_online);
        topNickname = (TextView) topView.findViewById(R.id.new_like_popularity_top_nickname);
        topAuth = (ImageView) topView.findViewById(R.id.new_like_popularity_top_auth);
        topAge = (TextView) topView.findViewById(R.id.new_like_popularity_top_age);
        topConstellation = (TextView) topView.findViewById(R.id.new_like_popularity_top_constellation);
        topOccupation = (TextView) topView.findViewById(R.id.new_like_popularity_top_occupation);
        topNumber = (TextView) topView.findViewById(R.id.viewtopnumber);
        gridView.addHeaderView(topView);
        topLayout.setOnClickListener(NewLikeFindClickListener.create(this));
        // The header photo's height is set to the screen width, cast to int.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topPhoto.getLayoutParams();
        params.height = (int) ScreenUtils.screenWidth;
        topPhoto.setLayoutParams(params);

        adapter = new NewLikeAdapter(activityRef, users, true);
        gridView.setAdapter(adapter);

        emptyScroll = (ScrollView) view.findViewById(R.id.no_content_scrollview);
        emptyImage = (ImageView) view.findViewById(R.id.no_content_img);
        emptyText = (TextView) view.findViewById(R.id.no_content_text);
        // emptyScroll is not registered as the grid's empty view, so only showEmptyState changes
        // its visibility.
        showEmptyState(0);
    }

    /**
     * Opens UserInfoActivity for the header user, passing its uid as touid and its appface. A
     * click before page 1 has filled the header does nothing.
     */
    final void onTopClick(View v) {
        if(currentUser != null) {
            Intent intent = new Intent();
            intent.setClass(activityRef.get(), UserInfoActivity.class);
            intent.putExtra("touid", currentUser.getUid());
            intent.putExtra("appface", currentUser.getAppface());
            activityRef.get().startActivity(intent);
        }
    }

    /**
     * 0 hides the empty-state view, 1 shows the no-content image and text, and 2 shows the network
     * image and text. Other values change nothing.
     */
    private void showEmptyState(int state) {
        if(state == 0) {
            emptyScroll.setVisibility(View.GONE);
        } else if(state == 1) {
            emptyScroll.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_hall);
            emptyText.setText("暂时没有发现信息");
        } else if(state == 2) {
            emptyScroll.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    @Override
    public void lazyLoad() {
        // Each call posts at most one runnable, and only while prepared, visible and not yet
        // loaded. The Handler is bound to the calling thread's looper and runs the runnable after
        // 200 ms.
        if (isPrepared && isVisible) {
            if (!loaded) {
                Handler handler = new Handler();
                Runnable run = NewLikeFindRunnable.create(this);
                handler.postDelayed(run, 200);
            }
        }
    }

    /**
     * Reloads the current page and leaves page and hasMore unchanged.
     */
    final void refresh(){
        loadNewLikes();
    }

    private void loadNewLikes() {
        // Offline, it shows a toast, dismisses the host's progress dialog and ends the refresh. The
        // cast requires the host to be a BaseActivity.
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            CommonUtils.showToast(getActivity().getApplicationContext(), "没有网络连接,请检查你的网络环境");
            ((BaseActivity)activityRef.get()).dismissProgerssDialog();
            refreshGrid.onPullDownRefreshComplete();
            refreshGrid.onPullUpRefreshComplete();
            // A failed pull-up is undone, so the next try asks for the same page again.
            if (page > 1) {
                page--;
            }
        } else {
            HashMap<String, String> params = CommonUtils.getLoginParams();
            params.put("page", page + "");
            // Sends the login parameters plus the page number. The handler is given
            // NewLikeResponse.class, and onSuccess casts the reply to that type.
            ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/hot"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // loaded is set on every reply, whatever its result, so lazyLoad schedules no
                    // further first load.
                    loaded = true;
                    refreshGrid.onPullDownRefreshComplete();
                    refreshGrid.onPullUpRefreshComplete();
                    if (response.getResult() == 1) {
                        NewLikeResponse response1 = (NewLikeResponse) response;
                        // Missing data shows the no-content view on any page and leaves page and
                        // hasMore unchanged; only page 1 also hides the grid.
                        if (response1 == null || response1.getData() == null) {
                            if(page == 1) {
                                showEmptyState(1);
                                gridView.setVisibility(View.GONE);
                            } else {
                                showEmptyState(1);
                            }
                        } else {
                            // An empty list stops paging on any page. Only page 1 hides the grid
                            // and shows the no-data view.
                            if (response1.getData().getList() == null || response1.getData().getList().size() <= 0) {
                                hasMore = false;
                                if(page == 1) {
                                    showEmptyState(1);
                                    gridView.setVisibility(View.GONE);
                                } else {
                                    refreshGrid.setHasMoreData(hasMore);
                                }
                            } else {
                                // A non-empty list makes both the header and the grid visible
                                // before showNewLikes fills them.
                                topView.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.VISIBLE);
                                showNewLikes(response1.getData().getList());
                            }
                        }
                    } else {
                        // Any other result shows the server message, steps a later page back, and
                        // leaves the views as they were.
                        CommonUtils.showToast(activityRef.get(), response.getMsg());
                        if (page > 1) {
                            page--;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failure on page 1 shows no-content state 1, not the network state, and
                    // hides the grid; a later page steps back by one. loaded is set here as well.
                    if(page == 1) {
                        showEmptyState(1);
                        gridView.setVisibility(View.GONE);
                    } else {
                        page--;
                    }
                    loaded = true;
                    refreshGrid.onPullDownRefreshComplete();
                    refreshGrid.onPullUpRefreshComplete();
                }
            });
        }
    }

    /**
     * On page 1 it clears users, shows the grid and hides the empty view before adding anything;
     * later pages append to users.
     */
    private void showNewLikes(List<NewLikeResponse.NewLike> list) {
        if(page == 1) {
            users.clear();
            gridView.setVisibility(View.VISIBLE);
            showEmptyState(0);
        }

        if (list != null && list.size() > 0) {
            // rest is taken before the header entry is removed, as the entry count minus one. On
            // later pages nothing is removed but the minus one still applies, so a later page of
            // 10 entries gives rest 9 and ends paging just as it would on page 1.
            int rest = list.size() - 1;
            // Only the first entry of page 1 replaces the header user.
            if(page == 1) {
                currentUser = list.get(0);
                topLayout.setVisibility(View.VISIBLE);
                // The photo is loaded only for a non-empty appface; otherwise the header keeps the
                // image it already showed.
                if(currentUser.getAppface() != null && currentUser.getAppface().length() > 0) {
                    CommonUtils.loadImageSimple(activityRef.get(), currentUser.getAppface(), R.drawable.default_newblogface, topPhoto);
                }
                topNumber.setText("1");
                // The live icon shows for any nonzero isLive, while the verified icon shows only
                // when isVerfy is exactly 1.
                if(currentUser.getIsLive() == 0){
                    topLiveOnline.setVisibility(View.GONE);
                } else {
                    topLiveOnline.setVisibility(View.VISIBLE);
                }
                topNickname.setText(currentUser.getNickname());
                if(currentUser.getIsVerfy() == 1) {
                    topAuth.setVisibility(View.VISIBLE);
                } else {
                    topAuth.setVisibility(View.GONE);
                }
                topConstellation.setText(currentUser.getStarname()+"");
                topAge.setText(currentUser.getAge() + "岁");
                if(currentUser.getTrade() != null) {
                    topOccupation.setText(currentUser.getTrade().getName());
                } else {
                    topOccupation.setText("暂无");
                }
                // The header user is removed from the list that was passed in, so only the
                // remaining entries reach users.
                list.remove(0);
            }

            if(list.size() > 0) {
                users.addAll(list);
            }
            adapter.notifyDataSetChanged();
            // The threshold is counted without the first entry. For example, 11 returned
            // leaves 10 and paging continues; 10 returned leaves 9 and this is the last page.
            if (rest < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            // A null or empty list ends paging.
            hasMore = false;
        }
        refreshGrid.setHasMoreData(hasMore);
    }
}

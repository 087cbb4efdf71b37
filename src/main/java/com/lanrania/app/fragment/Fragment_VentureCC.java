/*
 * Shows a pull-to-refresh feed of topics, caches the first page in SharedPreferences, and sends
 * praise, unpraise, share, comment, reply and delete requests for listed items. Every request goes
 * through UtilHttp.sendPost with an int flag, and every reply ends in onSuccess, which branches on
 * that flag; praise, unpraise and share replies first pass through a wrapper from forItem that
 * re-finds the item. Comment, reply and delete run in two steps: a listener callback stores the
 * target's positions and ids in fields and opens an input popup or a confirm dialog, and only the
 * later send or delete call builds the request from those fields. onActivityCreated must open the
 * preferences before initView runs, since initView reads the cache and wires the list.
 */
package com.lanrania.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ws.library.widget.pulltorefresh.PullToRefreshBase;
import com.ws.library.widget.pulltorefresh.PullToRefreshListView;
import com.lanrania.app.R;
import com.lanrania.app.ZibenApp;
import com.lanrania.app.activity.LoginActivity;
import com.lanrania.app.activity.MainActivity;
import com.lanrania.app.activity.MessageReminderActivity;
import com.lanrania.app.activity.VentureTrendAddActivity;
import com.lanrania.app.adapter.VentureAdapter;
import com.lanrania.app.entity.VenturEntity;
import com.lanrania.app.entity.VentureCommentEntity;
import com.lanrania.app.entity.VentureSpreadsEntity;
import com.lanrania.app.listener.OnSharePraiseClick;
import com.lanrania.app.listener.OnVentureCommentClick;
import com.lanrania.app.listener.OnVentureItemDeleteClick;
import com.lanrania.app.listener.OnVentureRealseCommentClick;
import com.lanrania.app.net.MulParamsHttpCallback;
import com.lanrania.app.net.UtilHttp;
import com.lanrania.app.utils.GsonUtils;
import com.lanrania.app.utils.JpushSp;
import com.lanrania.app.utils.Lg;
import com.lanrania.app.utils.LoginSharePreferences;
import com.lanrania.app.utils.OneKeyShareUtil;
import com.lanrania.app.utils.ScreenUtils;
import com.lanrania.app.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feed list of topics. Each request carries one of the flag constants below, and onSuccess
 * switches on that flag to apply the reply. The position and id fields (parentPos, childPos,
 * at_id, ac_id, to_id, deleteEntity) are read when the reply arrives, so they must still describe
 * the item the request was sent for. currIndex is set by forItem to the item a praise, unpraise or
 * share request was sent for just before its reply is applied.
 */
public class Fragment_VentureCC extends Fragment implements MulParamsHttpCallback, OnSharePraiseClick, OnVentureCommentClick, OnVentureRealseCommentClick, OnVentureItemDeleteClick {

    /**
     * Pull-to-refresh wrapper around the ListView; filled by ViewUtils.inject in onCreateView, so
     * it is null before that call.
     */
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    /**
     * Top-right button; a click opens VentureTrendAddActivity for a result, and its return
     * triggers a refresh through onActivityResult.
     */
    @ViewInject(R.id.iv_top_right_fragment)
    private ImageView iv_right_top;
    /**
     * Top-left label made visible in initView; updateMsgUi writes the title and unread count into
     * it, and a click opens MessageReminderActivity.
     */
    @ViewInject(R.id.tv_top_left_fragment)
    private TextView tv_left_top;
    /**
     * Backing list handed to the VentureAdapter constructor; clearing or adding here followed by
     * notifyDataSetChanged changes the rows. Comment branches index it by parentPos, while praise
     * and share branches go through adapter.getList().
     */
    private ArrayList<VenturEntity> entities;
    private VentureAdapter adapter;
    /**
     * Page number last requested. refreshData resets it to 1 and loadMoreData increments it before
     * sending; a failed or empty MORE reply steps it back. Example: 1 becomes 2 on pull-up, a
     * failed reply returns it to 1, so the next pull-up asks for page 2 again.
     */
    private int page = 1;
    /**
     * Flags passed with each request and switched on in onSuccess. ADD_TOPIC also serves as the
     * request code when VentureTrendAddActivity is started.
     */
    private static final int REFRESH = 100;
    private static final int MORE = 101;
    private static final int PRAISE = 102;
    private static final int DEL_PRAISE = 103;
    private static final int SHARE = 104;
    public static final int ADD_TOPIC = 105;
    /**
     * -1 until the first praise, unpraise or share. Those taps set it to the tapped position, and
     * the forItem wrapper overwrites it with the item's current index just before the reply is
     * applied.
     */
    private int currIndex = -1;
    /**
     * Views of the comment input popup, rebuilt each time showInputWindow runs; send reads edt, so
     * it needs the popup to have been shown at least once.
     */
    private Button btn_send;
    private PopupWindow popupWindow;
    private EditText edt;
    /**
     * The comment and delete flags double as the mode values stored in input_type and delete_type,
     * which lets send and delete pick the matching request.
     */
    private static final int ADD_COMMENT = 1005;
    /**
     * Position in entities of the topic a comment, reply or comment delete targets; set by the
     * listener callbacks and read again when the reply is applied.
     */
    private int parentPos;
    /**
     * Local copy of a new comment, built before the add request is sent and completed with the
     * returned cid and type when ADD_COMMENT succeeds.
     */
    private VentureCommentEntity addCommentEntity;
    /**
     * 0 until a comment or reply flow starts; while it is neither ADD_COMMENT nor REPLY_COMMENT,
     * send only dismisses the popup.
     */
    private int input_type = 0;
    /**
     * 0 until a delete flow starts; while it is neither DELETE_COMMENT nor DELETE_TOPIC,
     * confirming the dialog sends nothing.
     */
    private int delete_type = 0;
    private static final int DELETE_COMMENT = 1006;
    private static final int REPLY_COMMENT = 1007;
    /**
     * Index of the comment inside the topic's comment list; the DELETE_COMMENT branch removes the
     * entry at this index.
     */
    private int childPos;
    private static final int DELETE_TOPIC = 1008;
    /**
     * Topic picked for deletion; its at_id is sent as id, and it is removed from the adapter list
     * by object when DELETE_TOPIC succeeds.
     */
    private VenturEntity deleteEntity;
    /**
     * Kept so showInputWindow can anchor the popup at the bottom of this view.
     */
    private View rootView;
    /**
     * Preferences file name and key under which the raw data array of the last successful REFRESH
     * is stored; loadLocalData reads it back at start-up.
     */
    private static final String SP_NAME = "venture";
    private SharedPreferences sp;
    private static final String EDITOR_KEY = "data";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the layout root.
        rootView = inflater.inflate(R.layout.fragemnt_venture_cc, null);
        // Binds the @ViewInject fields and the @OnClick handler against this view; every injected
        // field stays null until this runs.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Must precede initView, because loadLocalData inside it reads from sp.
        sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        initView();
    }

    /**
     * A broadcast with action intent_refresh_data schedules a refresh through refresh();
     * registered in initView and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("intent_refresh_data"))
            {
                refresh();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView, so the receiver stops calling refresh
        // once the fragment is destroyed.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Requests page 1 of the feed with the stored token under flag REFRESH; run on pull-down, and
     * its reply replaces the whole list and the cache.
     */
    private void refreshData()
    {
        // Reset before the params are built, so a later loadMoreData continues from page 2.
        page = 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", "" + page);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.venture-circle.example/topic/feed", params, REFRESH, this);
    }

    private DbUtils dbUtils;

    /**
     * Wires the adapter and its four listener callbacks to this fragment, enables both pull
     * directions, registers the refresh receiver, then shows cached data at once and enters the
     * refreshing state after 500 ms.
     */
    private void initView()
    {
        tv_left_top.setVisibility(View.VISIBLE);
        iv_right_top.setBackgroundResource(R.drawable.icon_venture_top_edit);
        entities = new ArrayList<>();
        // The adapter receives the same entities instance, so later changes to entities need only
        // notifyDataSetChanged.
        adapter = new VentureAdapter(getActivity(), entities);
        adapter.setOnSharePraiseClick(this);
        adapter.setOnVentureCommentClick(this);
        adapter.setOnVentureRealseCommentClick(this);
        adapter.setOnVentureItemDeleteClick(this);
        mListView.setAdapter(adapter);
        // BOTH enables pull-down, which calls refreshData, and pull-up, which calls loadMoreData.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mListView.getRefreshableView();
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
        // By argument order, image loading pauses while the list is dragged but keeps running
        // during flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadMoreData();
            }
        });
        registerForContextMenu(listView);
        IntentFilter filter = new IntentFilter("intent_refresh_data");
        getActivity().registerReceiver(receiver, filter);

        dbUtils = DbUtils.create(ZibenApp.getInstance());
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
        // Cached rows are shown before the network reply arrives, so the list is not empty while
        // the first refresh runs.
        loadLocalData();
        // Enters the refreshing state after a 500 ms delay; refresh() uses the same delay.
        mListView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mListView.setRefreshing();
            }
        }, 500);
    }

    /**
     * Restores the list from the JSON array cached by the last successful REFRESH; a missing or
     * empty string leaves the list as it is.
     */
    private void loadLocalData()
    {
        String json = sp.getString(EDITOR_KEY, null);
        if (StringUtils.isNotEmpty(json))
        {
            ArrayList<VenturEntity> data = GsonUtils.getInstance().fromJson(json, new TypeToken<ArrayList<VenturEntity>>()
            {
            }.getType());
            // Clearing first keeps cached rows from being appended to rows already present.
            entities.clear();
            entities.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Increments page before sending, which is why onSuccess steps it back when a MORE reply fails
     * or has an empty body.
     */
    private void loadMoreData()
    {
        page++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", "" + page);
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        UtilHttp.sendPost("https://api.venture-circle.example/topic/feed", params, MORE, this);
    }

    /**
     * A reply is treated as successful only when its code is 1. An empty body is ignored for every
     * flag except MORE, which ends the pull-up and steps the page back.
     */
    @Override
    public void onSuccess(String json, int flag)
    {
        Lg.i(json);
        if (StringUtils.isNotEmpty(json))
        {
            if (GsonUtils.getCode(json) == 1)
            {
                // Parsed once and used by the feed and comment branches, which read its data
                // field.
                JSONObject object = GsonUtils.getJSONObject(json);
                switch (flag)
                {
                    case REFRESH:
                    case MORE:
                        // data holds the page's topic array; the same array string is what a
                        // REFRESH caches.
                        JSONArray array = object.optJSONArray("data");
                        ArrayList<VenturEntity> data = GsonUtils.getInstance().fromJson(array.toString(), new TypeToken<ArrayList<VenturEntity>>()
                        {
                        }.getType());
                        LogUtils.d("changdu:" + data.size());
                        // Only a refresh clears the list and rewrites the cache, so the cache only
                        // ever holds a first page, while a MORE reply is appended after the
                        // existing rows.
                        if (flag == REFRESH)
                        {
                            sp.edit().putString(EDITOR_KEY, array.toString()).commit();
                            entities.clear();
                        }
                        entities.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Closes the header or footer spinner, whichever pull started the request.
                        mListView.onRefreshComplete();
                        break;
                    case PRAISE:
                        // Marks the item as praised, then bumps the count on the item itself for
                        // type "0" or on its origin for type "1"; other types leave both counts
                        // unchanged.
                        adapter.getList().get(currIndex).setPraisedone(1);

                        // Starts at 1 so an empty count is written as "1"; a stored "4" parses and
                        // becomes "5".
                        int praise = 1;
                        VentureSpreadsEntity spreadsEntity = new VentureSpreadsEntity();
                        spreadsEntity.setId(LoginSharePreferences.getId());
                        spreadsEntity.setReal_name(LoginSharePreferences.getRealName());
                        if ("0".equals(adapter.getList().get(currIndex).getType()))
                        {
                            if (StringUtils.isNotEmpty(adapter.getList().get(currIndex).getPraise_count()))
                            {
                                praise = Integer.parseInt(adapter.getList().get(currIndex).getPraise_count());
                                praise++;
                            }
                            adapter.getList().get(currIndex).setPraise_count(praise + "");
                        } else if ("1".equals(adapter.getList().get(currIndex).getType()))
                        {
                            if (StringUtils.isNotEmpty(adapter.getList().get(currIndex).getOrigin().getPraise_count()))
                            {
                                praise = Integer.parseInt(adapter.getList().get(currIndex).getOrigin().getPraise_count());
                                praise++;
                            }
                            adapter.getList().get(currIndex).getOrigin().setPraise_count(praise + "");
                        }
                        // Builds a new list with the current user first and the old praisers
                        // after, so the newest praiser is shown at the head.
                        ArrayList<VentureSpreadsEntity> arrayList = adapter.getList().get(currIndex).getPraises();
                        ArrayList<VentureSpreadsEntity> arrayList2 = new ArrayList<>();
                        arrayList2.add(spreadsEntity);
                        arrayList2.addAll(arrayList);
                        adapter.getList().get(currIndex).setPraises(arrayList2);
                        adapter.notifyDataSetChanged();

                        break;
                    case DEL_PRAISE:
                        adapter.getList().get(currIndex).setPraisedone(0);
                        // Starts at 0 so an empty count is written as "0"; a stored "4" becomes
                        // "3".
                        int del_praise = 0;
                        if ("0".equals(adapter.getList().get(currIndex).getType()))
                        {
                            if (StringUtils.isNotEmpty(adapter.getList().get(currIndex).getPraise_count()))
                            {
                                del_praise = Integer.parseInt(adapter.getList().get(currIndex).getPraise_count());
                                del_praise--;
                            }
                            adapter.getList().get(currIndex).setPraise_count(del_praise + "");
                        } else if ("1".equals(adapter.getList().get(currIndex).getType()))
                        {
                            if (StringUtils.isNotEmpty(adapter.getList().get(currIndex).getOrigin().getPraise_count()))
                            {
                                del_praise = Integer.parseInt(adapter.getList().get(currIndex).getOrigin().getPraise_count());
                                del_praise--;
                            }
                            adapter.getList().get(currIndex).getOrigin().setPraise_count(del_praise + "");
                        }
                        // Removes praise entries whose id equals the logged-in user's id, so the
                        // user's name disappears from the praiser list.
                        for (int j = 0; j < adapter.getList().get(currIndex).getPraises().size(); j++)
                        {
                            VentureSpreadsEntity spreadsEntity1 = adapter.getList().get(currIndex).getPraises().get(j);
                            if (LoginSharePreferences.getId().equals(spreadsEntity1.getId()))
                            {
                                adapter.getList().get(currIndex).getPraises().remove(spreadsEntity1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case SHARE:
                        // Same shape as PRAISE: flag the item as shared, bump the spread count on
                        // the item or its origin ("4" becomes "5", empty becomes "1"), and put the
                        // current user at the head of the spreads list.
                        adapter.getList().get(currIndex).setSpreaddone(1);
                        int share = 1;
                        if ("0".equals(adapter.getList().get(currIndex).getType()))
                        {
                            if (StringUtils.isNotEmpty(adapter.getList().get(currIndex).getSpread_count()))
                            {
                                share = Integer.parseInt(adapter.getList().get(currIndex).getSpread_count());
                                share++;
                            }
                            adapter.getList().get(currIndex).setSpread_count(share + "");
                        } else if ("1".equals(adapter.getList().get(currIndex).getType()))
                        {
                            if (StringUtils.isNotEmpty(adapter.getList().get(currIndex).getOrigin().getSpread_count()))
                            {
                                share = Integer.parseInt(adapter.getList().get(currIndex).getOrigin().getSpread_count());
                                share++;
                            }
                            adapter.getList().get(currIndex).getOrigin().setSpread_count(share + "");
                        }

                        VentureSpreadsEntity spreadsEntity1 = new VentureSpreadsEntity();
                        spreadsEntity1.setId(LoginSharePreferences.getId());
                        spreadsEntity1.setReal_name(LoginSharePreferences.getRealName());
                        ArrayList<VentureSpreadsEntity> list = adapter.getList().get(currIndex).getSpreads();
                        ArrayList<VentureSpreadsEntity> list2 = new ArrayList<>();
                        list2.add(spreadsEntity1);
                        list2.addAll(list);
                        adapter.getList().get(currIndex).setSpreads(list2);
                        adapter.notifyDataSetChanged();
                        break;
                    case ADD_COMMENT:
                        // The count falls back to 0 when the stored value is empty or not numeric,
                        // so "7" becomes "8" and "" becomes "1".
                        int count = 0;
                        if (StringUtils.isNotEmpty(entities.get(parentPos).getComment_count()) && StringUtils.isNumeric(entities.get(parentPos).getComment_count()))
                        {
                            count = Integer.parseInt(entities.get(parentPos).getComment_count());
                        }
                        count++;
                        entities.get(parentPos).setComment_count(String.valueOf(count));
                        // The response's data object supplies the new comment's cid and type,
                        // copied into the local entity before it is appended to the topic's
                        // comments.
                        JSONObject jsonObject = object.optJSONObject("data");
                        addCommentEntity.setAc_id(jsonObject.optString("cid"));
                        addCommentEntity.setComment_type(jsonObject.optString("type"));
                        entities.get(parentPos).getComments().add(addCommentEntity);
                        adapter.notifyDataSetChanged();
                        break;
                    case DELETE_COMMENT:
                        // "3" becomes "2" and the comment at childPos is removed, so both stored
                        // positions must still point at the topic and comment the user picked.
                        int del_count = Integer.parseInt(entities.get(parentPos).getComment_count());
                        del_count--;
                        entities.get(parentPos).setComment_count(String.valueOf(del_count));
                        entities.get(parentPos).getComments().remove(childPos);
                        adapter.notifyDataSetChanged();
                        break;
                    case REPLY_COMMENT:
                        // Same count rule as ADD_COMMENT; the entity built in
                        // addReplyCommentEntity gets its cid and type from the response and is
                        // appended to the topic's comments.
                        int reply_count = 0;
                        if (StringUtils.isNotEmpty(entities.get(parentPos).getComment_count()) && StringUtils.isNumeric(entities.get(parentPos).getComment_count()))
                        {
                            reply_count = Integer.parseInt(entities.get(parentPos).getComment_count());
                        }
                        reply_count++;
                        entities.get(parentPos).setComment_count(String.valueOf(reply_count));
                        jsonObject = object.optJSONObject("data");
                        replyCommentEntity.setAc_id(jsonObject.optString("cid"));
                        replyCommentEntity.setComment_type(jsonObject.optString("type"));
                        entities.get(parentPos).getComments().add(replyCommentEntity);
                        adapter.notifyDataSetChanged();
                        break;
                    case DELETE_TOPIC:
                        // Removal is by object, not by position, so the match goes through
                        // VenturEntity's equals.
                        adapter.getList().remove(deleteEntity);
                        adapter.notifyDataSetChanged();
                        break;
                }
            } else
            {
                // For a code other than 1, each branch except REFRESH shows the server's message
                // as a toast.
                switch (flag)
                {
                    // A failed refresh clears the stored login and the app's user name and
                    // password, then opens LoginActivity.
                    case REFRESH:
                        mListView.onRefreshComplete();
                        LoginSharePreferences.clear();
                        ZibenApp.getInstance().setPassword(null);
                        ZibenApp.getInstance().setUserName(null);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    case SHARE:
                    case PRAISE:
                    case DEL_PRAISE:
                        ToastUtils.makeText(GsonUtils.getMsg(json));
                        break;
                    // Stepping page back makes the next pull-up ask for the same page again.
                    case MORE:
                        mListView.onRefreshComplete();
                        page--;
                        ToastUtils.makeText(GsonUtils.getMsg(json));
                        break;
                    default:
                        ToastUtils.makeText(GsonUtils.getMsg(json));
                        break;
                }
            }
        } else if (flag == MORE)
        {
            mListView.onRefreshComplete();
            page--;
        }
    }

    /**
     * Captures the topic object at send time; the returned callback re-derives currIndex from that
     * object when the reply comes, because another tap may have overwritten the field in the
     * meantime.
     */
    private MulParamsHttpCallback forItem(final int position)
    {
        // The reply goes to the same topic wherever a refresh has since moved it, and is dropped
        // when the topic is no longer listed.
        final VenturEntity item = adapter.getList().get(position);
        return new MulParamsHttpCallback()
        {
            @Override
            public void onSuccess(String json, int flag)
            {
                // indexOf compares with equals, so whether the item is found after a refresh
                // depends on how VenturEntity defines equality.
                currIndex = adapter.getList().indexOf(item);
                if (currIndex >= 0)
                {
                    Fragment_VentureCC.this.onSuccess(json, flag);
                }
            }
        };
    }

    /**
     * Chooses the id to send by type: at_id for "0", spread_id for "1"; any other type leaves
     * at_id null.
     */
    @Override
    public void praise(int position)
    {
        // forItem replaces this value with the looked-up index before the reply is applied.
        currIndex = position;
        String at_id = null;
        VenturEntity entity = (VenturEntity) adapter.getItem(position);
        if ("0".equals(entity.getType()))
        {
            at_id = entity.getAt_id();
        } else if ("1".equals(entity.getType()))
        {
            at_id = entity.getSpread_id();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("cid", at_id);
        UtilHttp.sendPost("https://api.venture-circle.example/topic/praise_topic", params, PRAISE, forItem(position));
    }

    /**
     * Sends add_spread only while the item's spreaddone is 0, but opens the share sheet on every
     * tap.
     */
    @Override
    public void share(int position)
    {
        currIndex = position;
        String at_id = null;
        VenturEntity entity = (VenturEntity) adapter.getItem(position);
        if (entity.getSpreaddone() == 0)
        {
            if ("0".equals(entity.getType()))
            {
                at_id = entity.getAt_id();
            } else if ("1".equals(entity.getType()))
            {
                at_id = entity.getSpread_id();
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            params.addBodyParameter("at_id", at_id);
            UtilHttp.sendPost("https://api.venture-circle.example/topic/add_spread", params, SHARE, forItem(position));
        }
        String url = null;
        // The first picture, if there is one, becomes the share image; getPics() is dereferenced
        // directly, so it needs a non-null array.
        if (entity.getPics().length > 0)
        {
            url = "http://images.venture-circle.example/" + entity.getPics()[0];
        }
        // The share link is built from at_id regardless of the item's type.
        OneKeyShareUtil.showShare(getActivity(), "创投圈动态", entity.getContent(), "topic", entity.getAt_id(), url);
    }

    /**
     * Mirrors praise, sending the same id choice to the unpraise endpoint under DEL_PRAISE.
     */
    @Override
    public void del_praise(int position, VenturEntity entity)
    {
        currIndex = position;
        String at_id = null;
        VenturEntity entity1 = (VenturEntity) adapter.getItem(position);
        if ("0".equals(entity1.getType()))
        {
            at_id = entity1.getAt_id();
        } else if ("1".equals(entity1.getType()))
        {
            at_id = entity1.getSpread_id();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginSharePreferences.getToken());
        params.addBodyParameter("cid", at_id);
        UtilHttp.sendPost("https://api.venture-circle.example/topic/del_praise_topic", params, DEL_PRAISE, forItem(position));
    }

    /**
     * Bound by ViewUtils to both top-bar views; the add screen starts for a result so that
     * returning from it triggers a refresh.
     */
    @OnClick({R.id.tv_top_left_fragment, R.id.iv_top_right_fragment})
    public void onViewClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.tv_top_left_fragment:
                intent = new Intent(getActivity(), MessageReminderActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_top_right_fragment:
                intent = new Intent(getActivity(), VentureTrendAddActivity.class);
                startActivityForResult(intent, ADD_TOPIC);
                break;
        }
    }


    /**
     * Refreshes on any return, whatever requestCode or resultCode, so an activity cancelled
     * without posting still reloads the feed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    /**
     * Used by the receiver, by onActivityResult and by outside callers; it defers setRefreshing by
     * 500 ms through the list view's message queue.
     */
    public void refresh()
    {
        mListView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mListView.setRefreshing();
            }
        }, 500);
    }

    /**
     * Builds the title string plus "(+N)" in red when the venture notify count is nonzero, e.g. a
     * count of 3 appends "(+3)". Resources come from the static MainActivity.mainActivity, which
     * must be set; the null check lets the call run before the label is injected.
     */
    public void updateMsgUi()
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String str = MainActivity.mainActivity.getResources().getString(R.string.venture_msg);
        ssb.append(str);
        if (JpushSp.getInstance().getVentureNotifyNum() != 0)
        {
            ssb.append("(");
            String msg = "+" + JpushSp.getInstance().getVentureNotifyNum();
            SpannableString ss = new SpannableString(msg);
            ForegroundColorSpan span = new ForegroundColorSpan(MainActivity.mainActivity.getResources().getColor(R.color.red));
            ss.setSpan(span, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            ssb.append(")");
        }
        if(tv_left_top != null)
            tv_left_top.setText(ssb);
    }

    /**
     * Only records the target and opens the confirm dialog; the request goes out from delete() if
     * the user confirms.
     */
    @Override
    public void deleteCommment(int parentPos, int childPos, VentureCommentEntity entity)
    {
        this.parentPos = parentPos;
        this.childPos = childPos;
        ac_id = entity.getAc_id();
        at_id = entity.getAt_id();
        delete_type = DELETE_COMMENT;
        showDeleteWindow();
    }

    /**
     * Shows a full-width dialog at the bottom of the screen; confirm dismisses it and calls
     * delete, which branches on delete_type, so callers must set delete_type and their target
     * fields before calling.
     */
    private void showDeleteWindow()
    {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_mutil_items, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setContentView(convertView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ScreenUtils.getScreenWidth(getActivity());
        wlp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(wlp);
        TextView textView = (TextView) convertView.findViewById(R.id.delete_id);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                delete();
            }
        });
        TextView cancel_id = (TextView) convertView.findViewById(R.id.cancel_id);
        cancel_id.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the request from the fields stored by whichever callback opened the dialog: ac_id and
     * at_id for a comment, deleteEntity for a topic.
     */
    private void delete()
    {
        if (delete_type == DELETE_COMMENT)
        {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", ac_id);
            params.addBodyParameter("at_id", at_id);
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            UtilHttp.sendPost("https://api.venture-circle.example/topic/del_topic_comment", params, DELETE_COMMENT, this);
        } else if (delete_type == DELETE_TOPIC)
        {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", deleteEntity.getAt_id());
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            UtilHttp.sendPost("https://api.venture-circle.example/topic/del_topic", params, DELETE_TOPIC, this);
        }
    }

    /**
     * Ids of the current comment target, overwritten by each replyComment, deleteCommment or
     * realseVentureComment call; the later send or delete reads whatever the last call stored.
     */
    private String ac_id = "";
    private String at_id = "";
    private String to_id = "";
    /**
     * The comment being replied to; addReplyCommentEntity copies its ids and names into the new
     * reply.
     */
    private VentureCommentEntity commentEntity;
    /**
     * Local reply built just before the reply request is sent and appended to the topic when
     * REPLY_COMMENT succeeds.
     */
    private VentureCommentEntity replyCommentEntity;

    /**
     * Stores the topic and comment positions plus the ids a reply needs, then opens the input
     * popup in reply mode.
     */
    @Override
    public void replyComment(int parentPos, int childPos, VentureCommentEntity ventureCommentEntity)
    {
        this.parentPos = parentPos;
        this.childPos = childPos;
        at_id = ventureCommentEntity.getAt_id();
        ac_id = ventureCommentEntity.getAc_id();
        to_id = ventureCommentEntity.getUser_id();
        commentEntity = ventureCommentEntity;
        input_type = REPLY_COMMENT;
        showInputWindow();
    }

    /**
     * Builds a new focusable popup at the bottom of rootView on each call, routes its send button
     * to send(), and toggles the soft keyboard so it shows with the popup.
     */
    private void showInputWindow()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_input, null);
        edt = (EditText) view.findViewById(R.id.input_comment);
        btn_send = (Button) view.findViewById(R.id.btn_send);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//要为popupWindow设置一个背景才有效
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        btn_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                send();
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        //设置为键盘显示
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Dismisses the popup before checking the input, so empty text closes the popup and only shows
     * a toast.
     */
    protected void send()
    {
        if (popupWindow != null)
            popupWindow.dismiss();
        if (input_type == REPLY_COMMENT)
        {
            sendReplyComment();
        } else if (input_type == ADD_COMMENT)
        {
            sendComment();
        }

    }

    /**
     * Sends at_id as id, the target comment's ac_id as rec_id and its author as to_id; the local
     * reply entity is built first so the REPLY_COMMENT branch has something to append.
     */
    private void sendReplyComment()
    {
        String content = edt.getText().toString().trim();
        if (StringUtils.isEmpty(content))
        {
            ToastUtils.makeText("请输入回复内容");
        } else
        {
            addReplyCommentEntity(content);
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            params.addBodyParameter("id", at_id);
            params.addBodyParameter("rec_id", ac_id);
            params.addBodyParameter("to_id", to_id);
            params.addBodyParameter("content", content);
            Lg.i("动态at_id:" + at_id + "   rec_id:" + ac_id + "   to_id" + to_id);
            UtilHttp.sendPost("https://api.venture-circle.example/topic/add_topic_comment_rec", params, REPLY_COMMENT, this);
        }
    }

    /**
     * Makes the current user the author, puts the replied-to comment's author in id2, name2 and
     * to_id, and its ac_id in rec_id; ac_id and comment_type are filled in from the response
     * later.
     */
    private void addReplyCommentEntity(String content)
    {
        replyCommentEntity = new VentureCommentEntity();
        replyCommentEntity.setAdd_time(String.valueOf(System.currentTimeMillis()));
        replyCommentEntity.setAt_id(commentEntity.getAt_id());
        replyCommentEntity.setComment_id(null);
        replyCommentEntity.setComment_type(null);
        replyCommentEntity.setContent(content);
        replyCommentEntity.setId2(commentEntity.getUser_id());
        replyCommentEntity.setLogo(null);
        replyCommentEntity.setName2(commentEntity.getReal_name());
        replyCommentEntity.setPraise_count(null);
        replyCommentEntity.setReal_name(LoginSharePreferences.getRealName());
        replyCommentEntity.setRec_id(commentEntity.getAc_id());
        replyCommentEntity.setTo_id(commentEntity.getUser_id());
        replyCommentEntity.setUser_id(LoginSharePreferences.getId());
    }

    /**
     * Builds the local comment before sending so the ADD_COMMENT branch can append it; the request
     * carries the topic's at_id as id.
     */
    private void sendComment()
    {
        String content = edt.getText().toString().trim();
        if (StringUtils.isEmpty(content))
        {
            ToastUtils.makeText("请输入评论内容");
        } else
        {
            addCommentEntity();
            addCommentEntity.setContent(content);
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", LoginSharePreferences.getToken());
            params.addBodyParameter("content", content);
            params.addBodyParameter("id", at_id);
            UtilHttp.sendPost("https://api.venture-circle.example//topic/add_topic_comment", params, ADD_COMMENT, this);
        }
    }

    /**
     * Stores the topic's at_id and position, then opens the input popup in add-comment mode.
     */
    @Override
    public void realseVentureComment(int parentPos, VenturEntity entity)
    {
        at_id = entity.getAt_id();
        this.parentPos = parentPos;
        input_type = ADD_COMMENT;
        showInputWindow();
    }

    /**
     * Builds a top-level comment: only at_id, time and the current user are set, the reply fields
     * stay null, and sendComment sets the content right after.
     */
    private void addCommentEntity()
    {
        addCommentEntity = new VentureCommentEntity();
        addCommentEntity.setAdd_time(String.valueOf(System.currentTimeMillis()));
        addCommentEntity.setAt_id(at_id);
        addCommentEntity.setComment_id(null);
        addCommentEntity.setComment_type(null);
        addCommentEntity.setId2(null);
        addCommentEntity.setLogo(null);
        addCommentEntity.setName2(null);
        addCommentEntity.setPraise_count(null);
        addCommentEntity.setReal_name(LoginSharePreferences.getRealName());
        addCommentEntity.setRec_id(null);
        addCommentEntity.setTo_id(null);
        addCommentEntity.setUser_id(LoginSharePreferences.getId());
    }

    /**
     * Only records the topic and opens the confirm dialog; delete() sends the topic request if the
     * user confirms.
     */
    @Override
    public void onVentureItemDelete(VenturEntity entity)
    {
        this.deleteEntity = entity;
        delete_type = DELETE_TOPIC;
        showDeleteWindow();
    }

    public void getSize()
    {
        ImageView imageView = new ImageView(getActivity());
        imageView.getMaxWidth();
    }
}

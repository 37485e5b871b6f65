/*
 * Shows the user's friend list and lets them search it, open a chat with a friend, or delete a
 * friend. Every step runs as a message to hxContactHandler, so the list is built and shown on the
 * thread that created the activity. Loading first reads the contact names from the EaseMob SDK and
 * fills in each one from the local namemap table. If that gives no list, the friends are fetched
 * from the app server, shown, and written back into namemap on a worker thread. A long press asks
 * for confirmation, deletes the friend on the server, and on success removes the stored row index
 * from FriendList.
 */
package cn.dradedex.runlake.huanxin;

import cn.dradedex.runlake.application.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dradedex.runlake.AddFriends;
import cn.dradedex.runlake.R;
import cn.dradedex.runlake.application.Myapp;
import cn.dradedex.runlake.bean.Friend;
import cn.dradedex.runlake.bean.FriendsResponse;
import cn.dradedex.runlake.util.MyDateBaseUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind the friend list. FriendList is the data, and each change replaces the adapter
 * rather than updating the one in place.
 */
public class Main_HX_Contact_Activity extends Activity {


    /**
     * Message codes for hxContactHandler. Each code either starts a load step or reports that one
     * has finished.
     */
    private static  final int go_get_hx_friends = 0;
    private static  final int get_hx_friends_over = 1;
    private static  final int go_get_nbh_friends = 2;
    private static  final int get_nbh_friends_over = 3;
    private static final int insertdb = 4;
    private static final int deleteposition = 5;
    /**
     * Index in FriendList of the friend picked by the last long press, kept until the
     * deleteposition message arrives. Being static, it is shared by every instance of this
     * activity.
     */
    private static int localdeleteposition = 0;
    /**
     * When set to true, the next onResume reloads the list from the server and clears the flag
     * again.
     */
    public static boolean shouldRefresh = false;

    private ImageButton ib_query_clear;
    private EditText et_query;
    private ListView lv_myfriends;
    /**
     * Holds friends loaded from the local cache or from the server. getNbhFriends replaces the
     * whole list, and getHxFriends adds to it from a background thread.
     */
    private List<cn.dradedex.runlake.bean.Friend> FriendList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private Context context;
    private ImageView iv_goback;
    private ImageView iv_friends_add;
    private RequestQueue contactRequestQueue;
    private ListViewMainAdapter adapter;
    private AlertDialog deleteDialog;

    /**
     * The Handler is created in a field initializer, so it runs messages on the looper of the
     * thread that built the activity. This keeps every adapter and ListView update on that thread.
     */
    private Handler hxContactHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case go_get_hx_friends:
                    getHxFriends();
                    break;

                case get_hx_friends_over:
                    adapter = new ListViewMainAdapter(context, FriendList);
                    lv_myfriends.setAdapter(adapter);
                    break;

                case go_get_nbh_friends:
                    getNbhFriends();
                    break;

                // Reached after the server request, whether it worked or not. A list that is still
                // empty only shows a toast, and nothing is cached.
                case get_nbh_friends_over:
                    if (FriendList != null) {
                        if (FriendList.size() > 0) {
                            adapter = new ListViewMainAdapter(context, FriendList);
                            lv_myfriends.setAdapter(adapter);
                            // The DB write is queued only after the list is on screen, so caching
                            // never delays showing it.
                            hxContactHandler.sendEmptyMessage(insertdb);
                        } else {
                            Myapp.showToast("一个好友都没有,快去添加好友吧.");
                        }
                    }
                    break;
                case insertdb:
                    insertOrUpdateDb(FriendList);
                    break;
                // Removes the row chosen on long press and rebuilds the adapter. Any search filter
                // is therefore dropped, and the full list shows again.
                case deleteposition:
                    Myapp.e("testaaa", "收到了更新界面的msg");
                    FriendList.remove(localdeleteposition);
                    adapter = new ListViewMainAdapter(context, FriendList);
                    lv_myfriends.setAdapter(adapter);
                default:
                    break;

            }
        }
    };


    /**
     * Static entry point for other screens that want to open the friend list.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Main_HX_Contact_Activity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_runfriends);
        context = Main_HX_Contact_Activity.this;
        contactRequestQueue = Volley.newRequestQueue(context);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contactRequestQueue.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when another part of the app has raised the flag. A plain return to this
        // screen keeps the list as it is.
        if (shouldRefresh){
            shouldRefresh = false;
            hxContactHandler.sendEmptyMessage(go_get_nbh_friends);
        }
    }

    private void initView() {

        iv_goback = (ImageView) findViewById(R.id.iv_goback);
        iv_friends_add = (ImageView) findViewById(R.id.iv_friends_add);
        et_query = (EditText) findViewById(R.id.et_query);
        ib_query_clear = (ImageButton) findViewById(R.id.ib_query_clear);

        ib_query_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_query.getText().clear();
            }
        });

        et_query.addTextChangedListener(new MyTextChangeListener());

        lv_myfriends = (ListView) findViewById(R.id.lv_myfriends);
        // Starts the load chain: the EaseMob contacts first, then the server as fallback.
        hxContactHandler.sendEmptyMessage(go_get_hx_friends);


        lv_myfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter and not from FriendList, because while a search filter is
                // active the row positions match the filtered items.
                String huanxinName = adapter.getItem(position).getHx_name();
                String nickName = adapter.getItem(position).getNickname();
                ChatActivity.actionStart(Main_HX_Contact_Activity.this,huanxinName,nickName);
            }
        });

        lv_myfriends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the filtered row position back into an index in FriendList. deleteposition
                // later removes from FriendList at that index, not from the adapter.
                localdeleteposition = FriendList.indexOf(adapter.getItem(position));
                String uname = adapter.getItem(position).getNickname();
                String uid = adapter.getItem(position).getId();
                showDeleteDialog(uname, uid);
                return true;
            }
        });

    }


    /**
     * Toggles the dialog: a call while it shows dismisses it instead of showing it. The dialog is
     * built once and reused.
     */
    private void showProgressDialog() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("拼命加载好友列表中..");
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    private void dissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //退出
    @Override
    public void onBackPressed() {
        // Closes a loading dialog that may still be up before the activity is finished.
        dissProgressDialog();
        goback();
        super.onBackPressed();
    }


    /**
     * Has the public void (View) form that a layout's android:onClick can call. Nothing in this
     * class sets it as a listener.
     */
    public void MyClick(View view) {
        switch (view.getId()) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.iv_friends_add:
                startActivity(new Intent(Main_HX_Contact_Activity.this, AddFriends.class));
                break;

        }
    }

    private void goback() {
        // if i need do somethis ,here do it

    }

    private void getNbhFriends() {
        showProgressDialog();
        // The friends request sends only the user's login code, held in Myapp.code, as a query
        // parameter.
        String url = Constant.baseUrl + Constant.getFriendsUrl + "?code=" + Myapp.code;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dissProgressDialog();
                Myapp.e("main hx activity", "我的好友:" + response);
                FriendsResponse friendsResponse = null;
                try {
                    // Malformed JSON is logged and leaves friendsResponse null, so FriendList
                    // keeps its current contents.
                    friendsResponse = Myapp.gson.fromJson(response, FriendsResponse.class);
                } catch (JsonSyntaxException e) {
                    Myapp.e("main hx activity", e.getMessage());
                }
                if (friendsResponse != null) {
                    if (friendsResponse.isSuccess()) {
                        // FriendList is replaced only when the server reports success. Bad JSON or
                        // a failed request still goes on to get_nbh_friends_over and shows the old
                        // data.
                        FriendList = friendsResponse.getData();
                    }
                }
                hxContactHandler.sendEmptyMessage(get_nbh_friends_over);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissProgressDialog();
                // A network error ends the same way as a reply, so the dialog is closed and the
                // screen is updated either way.
                hxContactHandler.sendEmptyMessage(get_nbh_friends_over);
            }
        });
        contactRequestQueue.add(stringRequest);
    }


    /**
     * Caches friends in the namemap table, keyed by uid, on a new thread so the database work
     * stays off the UI thread. Each friend has its own try, so one failing row does not stop the
     * rest.
     */
    public void insertOrUpdateDb(final List<Friend> list) {

        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    Friend tempFriend = list.get(i);
                    try {

                        Cursor tempCurspr = MyDateBaseUtils.getCursor("namemap",
                                "uid", tempFriend.getId());

                        // A row for this uid already exists. In that case only the avatar URL is
                        // refreshed, and the other columns are left as stored.
                        if (tempCurspr.moveToFirst()) {

                            String tempStr = tempCurspr.getString(tempCurspr
                                    .getColumnIndex("logourl"));
                            tempCurspr.close();
                            // The update runs only when the stored logourl is non-null and differs
                            // from the server photo. A row whose logourl is null is never updated
                            // here.
                            if (tempStr != null
                                    && !tempStr.equals(tempFriend.getPhoto())) {
                                ContentValues tempContentValues = new ContentValues();
                                tempContentValues.put("logourl",
                                        tempFriend.getPhoto());
                                int resultCount = MyDateBaseUtils.updateValue(
                                        "namemap", tempContentValues, "uid=?",
                                        new String[] { tempFriend.getId() });
                                if (resultCount > 0) {
                                    Myapp.e("tab1", "更新数据库成功");
                                } else {
                                    Myapp.e("tab1", "更新数据库失败");
                                }
                            }
                        } else {
                            // No row for this uid yet, so the whole record is inserted, including
                            // hx_sec and sex.
                            tempCurspr.close();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("uid", tempFriend.getId());
                            contentValues.put("nickname",
                                    tempFriend.getNickname());
                            contentValues.put("hx_name",
                                    tempFriend.getHx_name());
                            contentValues.put("hx_sec", tempFriend.getHx_sec());
                            contentValues.put("logourl",
                                    tempFriend.getPhoto());
                            contentValues.put("sex",
                                    tempFriend.getSex());
                            if (MyDateBaseUtils.insert2Db("namemap",
                                    contentValues) > 0) {
                                Myapp.e("tab1",
                                        "插入数据库成功:"
                                                + contentValues.toString());
                            } else {
                                Myapp.e("tab1",
                                        "插入数据库失败:"
                                                + contentValues.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Myapp.e( "addfriend",e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * 从环信服务器获取好友名集合,并从本地数据库补全好友信息
     */
    private void getHxFriends() {
        new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected List<String> doInBackground(Void... params) {
                List<String> usernames = null;
                try {
                    // The contact names come from the EaseMob SDK. Each name is then looked up by
                    // hx_name in the local table to build a Friend.
                    usernames = EMContactManager.getInstance().getContactUserNames();
                    for (String string : usernames) {
                        Cursor cursor = MyDateBaseUtils.getHxNameCursor("namemap", "hx_name", string);
                        // Returning null here means the list is rebuilt from the server. Friends
                        // already added to FriendList in this loop stay in it.
                        if (cursor.getCount() == 0) { cursor.close(); return null; } // 本地没有该好友的资料,去服务器获取
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                        String hx_name = cursor.getString(cursor.getColumnIndex("hx_name"));
                        String hx_sec = cursor.getString(cursor.getColumnIndex("hx_sec"));
                        String logourl = cursor.getString(cursor.getColumnIndex("logourl"));
                        cursor.close();
                        Friend tempFriend = new Friend();
                        tempFriend.setId(uid);
                        tempFriend.setNickname(nickname);
                        tempFriend.setHx_name(hx_name);
                        tempFriend.setHx_sec(hx_sec);
                        tempFriend.setPhoto(logourl);
                        FriendList.add(tempFriend);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // A non-empty list here means every contact was found locally. For example,
                // contacts a and b, both cached, add 2 Friends and return a list of size 2, which
                // leads to get_hx_friends_over. If getContactUserNames throws, usernames is still
                // null and the server is used instead.
                return usernames;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                // An empty or null result leads to the server request. A non-empty one shows the
                // list built from the local cache.
                if (result != null && result.size() > 0) {
                    hxContactHandler.sendEmptyMessage(get_hx_friends_over);
                } else {
                    Myapp.showToastDebug("获取到的好友集合为空了,去获取南北湖服务器上的数据");
                    hxContactHandler.sendEmptyMessage(go_get_nbh_friends);
                }
            }

        }.execute();
    }

    /**
     * Watches the search box to show or hide the clear button and to filter the adapter.
     */
    public class MyTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button only shows while there is text to clear.
            if (TextUtils.isEmpty(s)) {
                ib_query_clear.setVisibility(View.GONE);
            } else {
                ib_query_clear.setVisibility(View.VISIBLE);
            }
            // Before the first load finishes there is no adapter, so typing then does not filter
            // anything.
            if (adapter != null) {
                adapter.getFileter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Asks for confirmation before deleting. The friend's server id is passed on to deleteFriend
     * only when the user taps the positive button.
     */
    private void showDeleteDialog(String name,String id){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("警告");
        builder.setMessage("确定要删除"+" :"+name+"吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFriend(id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    private void deleteFriend(String id){
        // The friend is removed on the server by login code and friend id. The list on screen
        // changes only after a successful reply.
        String url = Constant.baseUrl + Constant.delFidUrl + "?code="+Myapp.code+"&id="+id;
        StringRequest deleteRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!TextUtils.isEmpty(response)){
                    Myapp.e("deleteFriend","删除好友结果:"+response);
                    cn.dradedex.runlake.bean.Response deleteResponse = null;
                    try {
                        deleteResponse = Myapp.gson.fromJson(response, cn.dradedex.runlake.bean.Response.class);
                    } catch (JsonSyntaxException e) {
                        Myapp.showToast("连接服务器失败了,请检查网络并重试..");
                    }
                    if(deleteResponse != null){
                        if(deleteResponse.isSuccess()){
                            Myapp.showToast("删除好友成功");
                            // The row is removed through the handler using localdeleteposition,
                            // which was saved when the dialog was opened.
                            hxContactHandler.sendEmptyMessage(deleteposition);
                            Myapp.e("testaaa","发送更新ui的信息");
                        }else{
                            Myapp.showToast(deleteResponse.getMessage());
                        }
                    }else{
                        // Reached when the reply is non-empty but cannot be parsed. A toast has
                        // already been shown in the catch above.
                        Myapp.e("deleteFriend","gson解析失败,没有生成对象");
                    }
                }else{
                    Myapp.showToast("删除好友失败,请重试..");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Myapp.showToast("连接服务器失败了,请检查网络并重试..");
            }
        });
        contactRequestQueue.add(deleteRequest);
    }

}

/*
 * Lets the user pick one gift from a grid and give it to another user, tracking the balance shown.
 * onCreateView shows the cached 粉币 balance, wires the grid's tap callback and loads the gift list;
 * a tap marks one gift as selected, and the send button posts that gift to the give endpoint. A
 * successful give stores the balance the server returns and closes the dialog; server errors are
 * shown as toasts. The gifts list and the selected gift are shared by the grid callback, the list
 * request and the send button.
 */
package com.dalsafen.tuoxiangl.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsafen.tuoxiangl.R;
import com.dalsafen.tuoxiangl.adapter.GiftGridViewAdapter;
import com.dalsafen.tuoxiangl.been.Gift;
import com.dalsafen.tuoxiangl.constant.CommonSettingProvider;
import com.dalsafen.tuoxiangl.utils.JsonUtil;
import com.dalsafen.tuoxiangl.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 赠送礼物: the gifts (Gift/lst) in a grid; the one chosen is given to the user (Gift/givegifts),
 * its price in 粉币 taken from the giver by the server.
 */
public class FragmentGiftDialog extends DialogFragment implements View.OnClickListener {

    private String nickname;
    private String userId;
    private GiftGridViewAdapter adapter;
    /**
     * Starts empty and is replaced whole by the list response; taps before it arrives iterate
     * nothing.
     */
    private List<Gift> gifts = new ArrayList<>();
    /**
     * Stays null until a grid tap, which is what the send button checks before sending.
     */
    private Gift selected;
    private TextView fenbiTv;

    /**
     * Nickname and target id go into the arguments bundle, which the framework restores when it
     * recreates the fragment, so onCreate can always read them.
     */
    public static FragmentGiftDialog newInstance(String nickname, String userId) {
        FragmentGiftDialog dialog = new FragmentGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        bundle.putString("userId", userId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        nickname = getArguments().getString("nickname");
        userId = getArguments().getString("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift, container, false);
        ((TextView) view.findViewById(R.id.gift_title_tv)).setText("送礼物给 " + nickname);
        fenbiTv = (TextView) view.findViewById(R.id.gift_fenbi_tv);
        // A null or empty cached balance shows as "0".
        showFenbi(CommonSettingProvider.getFenBi(getActivity()));
        view.findViewById(R.id.send_gift_btn).setOnClickListener(this);
        GridView gridView = (GridView) view.findViewById(R.id.gift_grid);
        adapter = new GiftGridViewAdapter(getActivity());
        adapter.setOnGridViewClickListener(new GiftGridViewAdapter.OnGridViewClickListener() {
            @Override
            public void click(Gift gift) {
                // Compares by identity, so exactly the tapped gift is marked and every other one
                // is cleared.
                for (Gift g : gifts) {
                    g.setSelected(g == gift);
                }
                selected = gift;
                // The list is handed to the adapter again so the grid redraws the new highlight.
                adapter.setGifts(gifts);
            }
        });
        gridView.setAdapter(adapter);
        // Sent after the adapter exists, because the response callback fills that adapter.
        getGifts();
        return view;
    }

    private void showFenbi(String fenbi) {
        fenbiTv.setText("粉币余额：" + (TextUtils.isEmpty(fenbi) ? "0" : fenbi));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_gift_btn) {
            if (selected == null) {
                ToastUtils.show(getActivity(), "请选择礼物");
            } else {
                sendGift(selected);
            }
        }
    }

    private void getGifts() {
        OkGo.post("https://api.example/index.php/Gift/lst")
                .tag(this)
                .upJson(JsonUtil.objectToJson(new HashMap<String, Object>()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        // An empty "error" means success; otherwise its text is shown to the user
                        // as is.
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // The "list" value is turned back into JSON and parsed into Gift
                            // beans; a missing list gives an empty grid, as stringToArray returns
                            // an empty list.
                            gifts = JsonUtil.stringToArray(JsonUtil.objectToJson(dataMap.get("list")), Gift[].class);
                            adapter.setGifts(gifts);
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    private void sendGift(Gift gift) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonSettingProvider.getId(getActivity()));
        params.put("touserid", userId);
        params.put("giftid", gift.getId());
        // One gift per send; the server takes its price from the giver's 粉币.
        params.put("num", 1);
        OkGo.post("https://api.example/index.php/Gift/givegifts")
                .tag(this)
                .upJson(JsonUtil.objectToJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, Object> dataMap = JsonUtil.jsonToMap(s);
                        String error = dataMap.get("error").toString();
                        if (TextUtils.isEmpty(error)) {
                            // The server sends the giver's new balance; it is cached so other
                            // screens read the updated value.
                            String fenbi = dataMap.get("fenbi").toString();
                            CommonSettingProvider.setFenBi(getActivity(), fenbi);
                            ToastUtils.show(getActivity(), "赠送成功！");
                            // Closes only after success, so on an error the user can choose again.
                            dismiss();
                        } else {
                            ToastUtils.show(getActivity(), error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }
}

/*
 * Collects a real name and ID card number, then acts on them according to the fromKey extra. For
 * key 3 it calls identityAuth and hands the reply fields, plus the entered values, back to the
 * caller. For keys 1 and 2 it passes the values to SetPayPwdActivity without a server call, and
 * any other key only validates. Key 1 also guards leaving: both the back icon and the system Back
 * key ask for confirmation through a dialog before finishing.
 */
package com.velnetor.normallib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.fragment.InputPwdErrorDialogFragment;
import com.velnetor.normallib.base.interfaces.DialogStyleListener;
import com.velnetor.normallib.base.utils.KeyboardUtil;
import com.velnetor.normallib.base.utils.NoDoubleClickUtils;
import com.velnetor.normallib.base.utils.StringUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.base.view.TitleBar;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.WalletResultListener;
import com.velnetor.normallib.wallet.widget.NoEmojiEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityAuthenActivity extends BaseActivity {
    private Button nextButton;
    private NoEmojiEditText nameEdit;
    private NoEmojiEditText idCardEdit;
    /**
     * Stays -1 until initData reads the extra, and remains -1 when no extras arrive, in which case
     * submit only validates.
     */
    private int fromKey = -1;

    /** Started for a result under the request code fromKey; key 3 answers it with 1001. */
    public static void start(Activity activity, int fromKey) {
        Intent intent = new Intent(activity, IdentityAuthenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, fromKey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_identity_authen;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameEdit = (NoEmojiEditText) findViewById(R.id.cet_name);
        idCardEdit = (NoEmojiEditText) findViewById(R.id.cet_idCardNum);
        nextButton = (Button) findViewById(R.id.btn_next);
        KeyboardUtil.popInputMethod(nameEdit);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("实名认证");
        if (extras != null) {
            fromKey = extras.getInt("fromKey");
            // Key 3 ends this flow with a submission, so the button is relabelled from its layout
            // text.
            if (fromKey == 3) {
                nextButton.setText("确认提交");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            if (fromKey == 1) {
                showGiveUpDialog();
            } else {
                finish();
            }
        } else if (vId == R.id.btn_next) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                submit();
            }
        }
    }

    private void submit() {
        // Both fields are trimmed before the checks. An empty name, or a number that fails
        // StringUtil.isIDCard, stops here with a toast.
        String name = nameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }
        String idCardNum = idCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        if (fromKey == 3) {
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
            WalletHttpManager.identityAuth(context, userId, thirdToken, name, idCardNum, new WalletResultListener<String>() {
                @Override
                public void success(String result) {
                    DialogDisplay.getInstance().dialogLoadingDismiss();
                    // getString throws if any of the three keys is missing. The exception message
                    // is then toasted, and the screen stays open without setting a result.
                    try {
                        JSONObject jObject = new JSONObject(result);
                        String isNewUser = jObject.getString("isNewUser");
                        String authState = jObject.getString("authState");
                        String authReqCode = jObject.getString("authReqCode");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("authState", authState);
                        bundle.putString("authReqCode", authReqCode);
                        bundle.putString("identity", name);
                        bundle.putString("identityNum", idCardNum);
                        bundle.putString("isNewUser", isNewUser);
                        intent.putExtras(bundle);
                        // The caller started this screen for a result and reads back result code
                        // 1001 with these five strings.
                        setResult(1001, intent);
                        finish();
                    } catch (JSONException e) {
                        ToastUtil.showToast(context, e.getMessage());
                    }
                }

                @Override
                public void failed(String code, String msg) {
                    DialogDisplay.getInstance().dialogLoadingDismiss();
                    ToastUtil.showToast(context, msg);
                }


            });
        } else if (fromKey == 1 || fromKey == 2) {

            // This screen is not finished here, so it stays beneath the password screen.
            SetPayPwdActivity.startForIdentity(IdentityAuthenActivity.this, name, idCardNum, 4);

        }
    }

    /**
     * Created on first use and then reused, so repeated Back presses show the same dialog
     * instance.
     */
    InputPwdErrorDialogFragment giveUpDialog;

    private void showGiveUpDialog() {

        if (giveUpDialog == null) {
            giveUpDialog = DialogDisplay.getInstance().dialogLeftAndRight(context, "您确定放弃实名认证吗？", "确定", "取消", new DialogStyleListener() {

                @Override
                public void left() {
                    // The left button confirms giving up and closes the screen. The right button
                    // adds no action of its own.
                    finish();
                }

                @Override
                public void right() {
                }

            });
        }

        giveUpDialog.show(getSupportFragmentManager(), "input_pwd_error");
    }

    @Override
    public void onBackPressed() {
        // Only key 1 intercepts the system Back key; other keys fall through to the default
        // behaviour.
        if (fromKey == 1) {
            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Drives a bottom-sheet wheel picker for choosing a province and then a city, shared as one
 * instance until destroy is called. showBottomPop fills the wheel with provinces (level 0) or the
 * last loaded cities (level 1). Its confirm button passes the centered name and area code to the
 * listener. loadCities fetches the cities of the selected province and reopens the sheet at level
 * 1 when any arrive. selProvince and selCity persist across sheets, so each reopening starts on
 * the previous choice.
 */
package com.velnetor.normallib.wallet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnetor.normallib.R;
import com.velnetor.normallib.base.fragment.DialogDisplay;
import com.velnetor.normallib.base.utils.ScreenUtil;
import com.velnetor.normallib.base.utils.ToastUtil;
import com.velnetor.normallib.wallet.http.HttpListener;
import com.velnetor.normallib.wallet.http.WalletHttpManager;
import com.velnetor.normallib.wallet.http.model.CitiesResponse;
import com.velnetor.normallib.wallet.http.model.CityInfo;
import com.velnetor.normallib.wallet.http.model.ProvinceInfo;
import com.velnetor.normallib.wallet.ui.GetDepositActivity;
import com.velnetor.normallib.wallet.widget.WheelView;

import java.util.List;

/**
 * 选择开户行辅助函数
 */
public class SelectSubBankUtils {

    /**
     * Null before the first getInstance and again after destroy.
     */
    private static SelectSubBankUtils subBankUtils;

    private SelectSubBankUtils(Activity activity, List<ProvinceInfo> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        // With a province list, the first sheet starts on index 0. loadCities also has a province
        // to use before any confirm.
        if (provinces != null)
            selProvince = 0;
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore their activity and
     * provinces until destroy clears it.
     */
    public synchronized static SelectSubBankUtils getInstance(Activity activity, List<ProvinceInfo> provinces) {
        if (subBankUtils == null) {
            subBankUtils = new SelectSubBankUtils(activity, provinces);
        }
        return subBankUtils;
    }

    /**
     * Rebuilt on every showBottomPop, after the previous one is dismissed.
     */
    Dialog dialog;
    private WheelView wheelView;
    // 最初打开在默认定位位置，选择就选中临时变量
    int selProvince = -1;
    /**
     * -1 means no city chosen yet, so the city wheel starts at its first entry.
     */
    int selCity = -1;

    Activity activity;

    /**
     * Replaced by each successful loadCities. Until then it is null, so a level 1 sheet only shows
     * a toast.
     */
    List<CityInfo> cities;
    List<ProvinceInfo> provinces;

    /**
     * 显示地址选择弹窗
     *
     * @param level    级别 0 省份 1 城市
     * @param listener 选中后的回调
     */
    public void showBottomPop(final int level, final OnSelectResultListener listener) {
        // 第一步：防止弹出多个弹窗
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // 初始化弹窗
        dialog = new Dialog(activity, R.style.Jrmf_w_ActionSheetDialogStyle);
        View mainView = LayoutInflater.from(activity).inflate(R.layout.jrmf_w_dialog_select_sub_bank, null);
        wheelView = (WheelView) mainView.findViewById(R.id.wheelView);
        wheelView.setLineColor(activity.getResources().getColor(R.color.jrmf_b_title_bar_color));
        View tv_quit = mainView.findViewById(R.id.tv_quit);
        View tv_confirm = mainView.findViewById(R.id.tv_confirm);

        // 第二步：向wheelView填充数据
        addDataToWheelView(level);
        // 第三步：显示弹窗
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.setContentView(mainView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        params.height = ScreenUtil.dp2px(activity, 300);
        params.width = ScreenUtil.getScreenWidth(activity);
        window.setAttributes(window.getAttributes());
        // The sheet appears only when the wheel got items. A level 1 request with no cities ends
        // with the toast from addDataToWheelView and no sheet.
        if (wheelView.getDataSize() > 0)
            dialog.show();

        // 第四步：点击事件
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //回调
                String name = onSelected(level);
                // onSelected runs first, so the index read here is the one it just stored. An
                // empty name sends an empty code and leaves the sheet open.
                String code = name.length() == 0 ? "" : level == 0 ? provinces.get(selProvince).areacode : cities.get(selCity).areacode;
                listener.onResult(level, name, code);
            }
        });

        tv_quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 添加到数据到wheelView
     *
     * @param level 级别 0 省份 1 城市
     */
    private void addDataToWheelView(int level) {
        if (level == 0) {
            for (int i = 0; i < provinces.size(); i++) {
                String item = provinces.get(i).areaname;
                wheelView.addData(item);
            }
            // The province wheel always loops, whatever its size, while the city wheel goes
            // through setWheelViewCircle.
            wheelView.setCircle(true);
            int st = 0;
            // Reopening starts on the last confirmed province instead of the top.
            if (selProvince >= 0) st = selProvince;
            wheelView.setCenterItem(st);

        } else if (level == 1) {
            if (cities != null && cities.size() > 0) {
                setWheelViewCircle(cities);
                for (int i = 0; i < cities.size(); i++) {
                    String item = cities.get(i).areaname;
                    wheelView.addData(item);
                }
                int st = 0;
                if (selCity >= 0) st = selCity;
                wheelView.setCenterItem(st);
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.jrmf_w_no_city));
            }
        }
    }

    public void loadCities(String userId, String thirdToken, final OnSelectResultListener listener) {
        // Needs a valid selProvince, which the constructor sets to 0 only when provinces was
        // non-null.
        String provinceCode = provinces.get(selProvince).areacode;
        // The cast requires the activity to be a GetDepositActivity; any other activity throws
        // ClassCastException here.
        DialogDisplay.getInstance().dialogLoading(activity, "加载中...", (GetDepositActivity) activity);
        WalletHttpManager.getCityList(activity, userId, thirdToken, provinceCode, new HttpListener<CitiesResponse>() {

            @Override
            public void onSuccess(CitiesResponse response) {
                DialogDisplay.getInstance().dialogLoadingDismiss();
                // A missing or empty list only closes the loading dialog. It shows nothing and
                // keeps the previous cities.
                if (response.dataList != null && response.dataList.cityList != null && response.dataList.cityList.size() > 0) {
                    cities = response.dataList.cityList;
                    showBottomPop(1, listener);
                }
            }

            @Override
            public void onFault(String errorCode, String errorMessage) {
                ToastUtil.showToast(activity, errorMessage);
                DialogDisplay.getInstance().dialogLoadingDismiss();
            }
        });

    }

    /**
     * 记录选中位置并关闭弹窗，返回选中的名称
     */
    final String onSelected(int level) {
        String area = (String) wheelView.getCenterItem();
        // With no centered item this returns an empty string and leaves both indices and the sheet
        // unchanged.
        if (area == null) {
            area = "";
        } else {
            if (level == 0) {
                // Choosing a different province, say index 5 after index 2, sets selCity to -1.
                // The next city wheel then starts at its first entry instead of reusing an index
                // from the old list.
                if (selProvince != wheelView.getCenterIndex()) {
                    // 重置城市索引
                    selCity = -1;
                }
                selProvince = wheelView.getCenterIndex();
            } else if (level == 1) {
                selCity = wheelView.getCenterIndex();
            }
            dialog.dismiss();
        }
        return area;
    }

    /**
     * 数据多于5条时循环滚动，否则不循环
     */
    @SuppressWarnings("rawtypes")
    private void setWheelViewCircle(List list) {
        if (list == null || list.size() <= 0) return;
        // Six items loop; five or fewer stop at both ends.
        if (list.size() > 5) wheelView.setCircle(true);
        else wheelView.setCircle(false);
    }

    public interface OnSelectResultListener {
        /**
         * type is the level the sheet was opened with, and code is empty whenever name is empty.
         */
        public void onResult(int type, String name, String code);
    }

    public static void destroy() {
        // Does nothing before the first getInstance or after an earlier destroy.
        if (subBankUtils != null) {
            subBankUtils.onDestroy();
        }
    }

    private void onDestroy() {
        // Clearing the static instance lets the next getInstance take a new activity and
        // provinces. A sheet still showing goes with its activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        subBankUtils = null;
    }

}
